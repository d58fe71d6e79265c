/*
 * Splash screen that shows a bundled image and, in the background, fetches the current
 * launch-image URL to store for the next start. The URL passes between launches through the
 * "is_loading_url" preference, so each launch shows the image saved by an earlier one. After a
 * fixed 3-second delay it opens HomePageActivity and finishes, whether or not either load has
 * completed.
 */
package com.jalvoza.campus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.cmcc.campus.plus.core.views.WebImageView;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.bean.LauchImageBean;
import com.jalvoza.campus.activity.manager.LoadImgBeanManager;
import com.jalvoza.campus.utils.IPUtils;

public class LuauchActivity extends Activity {
    /**
     * A single handler is kept so onDestroy can remove the delayed switch it posts.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebImageView iv=new WebImageView(this);
        iv.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT));
        iv.setImageResource(R.drawable.laucher);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        setContentView(iv);
        // This value is written by loadImage's listener on an earlier launch. When it is empty,
        // only the bundled image is shown.
        String url=PreferenceUtils.getInstance().getSettingStr("is_loading_url","");
        if (!TextUtils.isEmpty(url)){
            iv.setURLAsync(url);
        }
        loadImage();
        // The delay is fixed at 3000 ms and does not wait for the image download or the URL fetch.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(LuauchActivity.this,HomePageActivity.class));
                finish();
            }
        },3000);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early (back) drops the pending switch to the home page.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * Errors and cancellation are ignored, so a failed fetch leaves the previously saved URL in
     * place.
     */
    public void loadImage(){
        LoadImgBeanManager manager = new LoadImgBeanManager( LuauchActivity.this, IPUtils.lauchImg);
        manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<LauchImageBean>() {
            @Override
            public void OnStart() {
            }
            @Override
            public void OnCancel() {
            }
            @Override
            public void OnError(String error) {
            }
            @Override
            public void OnPaserComplete(LauchImageBean bean) {
                // Only the preference is updated, so the image shown now does not change until the
                // next launch.
                PreferenceUtils.getInstance().SetSettingString("is_loading_url",bean.bgImg);
            }
        });
        manager.startManager();
    }
}
