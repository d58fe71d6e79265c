/*
 * A title bar built from the common_title layout, with a back button, a title and an optional
 * right-hand text. Its XML attributes set the texts and visibility, and by default the back button
 * finishes the hosting Activity. Callers can replace the back and right-hand listeners later.
 */
package com.jalvoza.campus.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvoza.campus.R;

public class CommonTitleView extends LinearLayout {
    private ImageView activityBack;
    private TextView titleName;
    private TextView rightName;

    public CommonTitleView(Context context) {
        this(context, null);
    }

    /**
     * Reads right_visiable (default false), title_txt, right_txt and isVisible (default true),
     * then recycles the TypedArray before using the values.
     */
    public CommonTitleView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.common_title, this);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CommonTitle);
        boolean right_visiable = a.getBoolean(R.styleable.CommonTitle_right_visiable, false);
        String title_txt = a.getString(R.styleable.CommonTitle_title_txt);
        String right_txt = a.getString(R.styleable.CommonTitle_right_txt);
        boolean isVisible = a.getBoolean(R.styleable.CommonTitle_isVisible, true);
        a.recycle();
        activityBack = (ImageView) findViewById(R.id.btn_back);
        titleName = (TextView) findViewById(R.id.title_name);
        rightName = (TextView) findViewById(R.id.right_name);
        if(right_visiable){
            rightName.setVisibility(VISIBLE);
        }else{
            rightName.setVisibility(GONE);
        }
        // This cast runs at construction, so a non-Activity context throws ClassCastException even
        // if back is never pressed.
        final Activity activity = (Activity) context;
        activityBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // An empty or missing attribute keeps whatever text the layout already has.
        if(!TextUtils.isEmpty(title_txt)){
            titleName.setText(title_txt);
        }
        if(!TextUtils.isEmpty(right_txt)){
            rightName.setText(right_txt);
        }
        // isVisible false hides the whole bar, not just its parts.
        if(!isVisible){
            setVisibility(GONE);
        }
    }

    public void setTitle(int resId) {
        String  title = getContext().getString(resId);
        setTilte(title);
    }

    public void setTilte(String title){
        titleName.setText(title);
    }

    /**
     * Replaces the default finish() listener set in the constructor.
     */
    public void setOnBackLisener(OnClickListener onClickListener){
        activityBack.setOnClickListener(onClickListener);
    }

    public void setRightListener(OnClickListener onClickListener){
        rightName.setOnClickListener(onClickListener);
    }
    public View getRightBtn(){
        return rightName;
    }
    /**
     * Expects View.VISIBLE, INVISIBLE or GONE.
     */
    public void setRightBtnVisible(int visible){
        rightName.setVisibility(visible);
    }
}
