/*
 * Shows one home-screen column as a vertical layout holding either a native template, inflated by
 * name from the schema, or an embedded web page, plus an edit toolbar that moves this view among
 * its siblings and toggles a stored show/hide flag. setAppContent picks the branch from the
 * ColumnSchema and binds each child schema to an image view whose taps go to jump, either directly
 * or after a whitelist request through getWiteList. After a move, resetLocation scrolls the
 * ScrollView passed in through setScrollView so the view sits centred, offset by the static adView
 * and parentView. The login checks and the timetable loading both read the stored "is_login"
 * preference.
 */
package com.jalvoza.campus.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.AES;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.cmcc.campus.plus.core.views.WebImageView;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.bean.ColumnSchema;
import com.jalvoza.campus.activity.bean.CourseSheet;
import com.jalvoza.campus.activity.manager.CommonManger;
import com.jalvoza.campus.activity.manager.CourseSheetManager;
import com.jalvoza.campus.adapter.CourseSheetAdapter;
import com.jalvoza.campus.login.aam.ActiveCode;
import com.jalvoza.campus.utils.HttpUrl;
import com.jalvoza.campus.utils.LoginUtils;
import com.jalvoza.campus.utils.ToolHelper;
import com.jalvoza.campus.utils.Tools;
import com.cylalix.campus.core.manager.ThemeManager;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AppEditView extends LinearLayout {

    /**
     * Static, so one value is shared by every instance; resetLocation adds its bottom edge to the
     * scroll target, and null counts as 0.
     */
    public static View adView;
    /**
     * Also shared by all instances; its top is added to the scroll offset in resetLocation, and
     * null counts as 0.
     */
    public static View parentView;
    /**
     * Values passed to setMode: MODE_NORMAL hides the edit toolbar, while MODE_EDIT shows both the
     * toolbar and this view.
     */
    public static final int MODE_NORMAL = 1;
    public static final int MODE_EDIT = 2;
    /**
     * A column whose name equals this value is shown in the web view; every other name goes down
     * the native template path.
     */
    public static final String FLAG_H5 = "template0";
    public static final String FLAG_ACCOUNT = "个人账单";
    ColumnSchema columnSchema;
    private WebView wapView;// 内置wap页面
    private Button move_up;
    private Button move_down;
    private Button visible_control;
    private View edit_tool;
    private ScrollView scrollView;
    /**
     * 根据columname 匹配 每个模块的layout 文件名称
     */
    public static final String[][] MODEL_NAMES = new String[][]{
            {"template1", "1"},
            {"template2", "2"},
            {"template3", "3"},
            {"template3_L", "3_l"},
            {"template3_R", "3_r"},
            {"template4", "4"},
            {"template4_L", "4_l"},
            {"template4_R", "4_r"},
            {"template_KCB", "_kcb"},
            {"template4_RN", "4_rn"},
            {"template4_LN", "4_ln"},
    };
    /**
     * Stays null until setAppContent finds a matching layout resource; later branches test it
     * before use.
     */
    private View nativeView;

    private int mode;
    /**
     * Holds the user's chosen visibility separately from the view's real visibility; the toggle
     * button changes only this value and the button label.
     */
    private int lastVisibility = View.VISIBLE;
    private int index;
    private Context context;
    /**
     * Scans the parent's children by identity and returns the last index that holds this view, or
     * 0 when it is not found. The view must be attached, because a null parent would throw here.
     */
    private int getCurrentIndex() {
        ViewGroup parent = (ViewGroup) getParent();
        int currentIndex = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View item = parent.getChildAt(i);
            if (item == AppEditView.this) {
                currentIndex = i;
            }
        }
        return currentIndex;
    }

    public int getMode() {
        return mode;
    }

    /**
     * MODE_NORMAL hides only the toolbar and leaves this view's own visibility alone. MODE_EDIT
     * also forces the view visible so hidden columns can be edited. Any other value is stored with
     * no visible effect.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == MODE_EDIT) {
            setVisibility(View.VISIBLE);
            edit_tool.setVisibility(View.VISIBLE);
        } else if (mode == MODE_NORMAL) {
            edit_tool.setVisibility(View.GONE);
        }
    }

    public AppEditView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public AppEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    @SuppressLint("NewApi")
    public AppEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        initView();
    }

    private void initView() {
        // The inflated layout must contain edit_tool, c_wap, visible_control, move_up and
        // move_down, because init looks them up without null checks.
        LayoutInflater.from(getContext()).inflate(
                R.layout.home_app_edit, this);
        setOrientation(LinearLayout.VERTICAL);
        init();
    }

    private void init() {
        // Set directly first because setMode, called at the end of init, needs edit_tool, which is
        // only found a few lines below.
        mode = MODE_NORMAL;

        edit_tool = findViewById(R.id.edit_tool);
        wapView = (WebView) findViewById(R.id.c_wap);
        visible_control = (Button) findViewById(R.id.visible_control);
        move_up = (Button) findViewById(R.id.move_up);
        move_down = (Button) findViewById(R.id.move_down);
        // One listener serves all three toolbar buttons and picks the action from the clicked
        // view's id.
        OnClickListener itemClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.visible_control:
                        changeVisibility();
                        break;
                    case R.id.move_up:
                        ViewGroup parent = (ViewGroup) getParent();
                        int currentIndex = getCurrentIndex();
                        // Does nothing when the view is already first. Otherwise it removes the
                        // view and reinserts it one slot earlier, so children A,B,this become
                        // A,this,B.
                        if (currentIndex > 0) {
                            parent.removeView(AppEditView.this);
                            parent.addView(AppEditView.this, currentIndex - 1);
                            resetLocation();
                        }
                        break;
                    case R.id.move_down:
                        parent = (ViewGroup) getParent();
                        currentIndex = getCurrentIndex();
                        // Does nothing when the view is already last. After removal the later
                        // siblings shift left, so adding at currentIndex+1 puts this view after
                        // its old next sibling: this,B,C becomes B,this,C.
                        if (currentIndex < parent.getChildCount() - 1) {
                            parent.removeView(AppEditView.this);
                            parent.addView(AppEditView.this, currentIndex + 1);
                            resetLocation();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        visible_control.setOnClickListener(itemClick);
        move_up.setOnClickListener(itemClick);
        move_down.setOnClickListener(itemClick);
        setMode(MODE_NORMAL);
    }

    /**
     * 显示控件后，自动布局到正确位置
     */
    private void resetLocation() {
        // Does nothing until setScrollView has been called. The 100 ms delay lets the reinserted
        // view be laid out before getTop and getHeight are read.
        if (scrollView != null) {
            scrollView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    int pTop = adView == null ? 0 : adView.getBottom();
                    pTop += parentView == null ? 0 : parentView.getTop();

                    // Subtracts half of the spare viewport height so the view ends up centred. For
                    // example, pTop 300, getTop 1000, scroll height 800 and view height 200 give
                    // 1300 - 300 = 1000.
                    int top = pTop + getTop() - (scrollView.getHeight() - getHeight()) / 2;

                    scrollView.smoothScrollTo(0, top);
                }
            }, 100);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    public int getLastVisibility() {
        return lastVisibility;
    }

    /**
     * Updates the button label only for GONE or VISIBLE; any other value is stored but leaves the
     * label as it was.
     */
    public void setLastVisibility(int lastVisibility) {
        this.lastVisibility = lastVisibility;
        if (lastVisibility == View.GONE) {
            visible_control.setText("显示");
        } else if (lastVisibility == View.VISIBLE) {
            visible_control.setText("隐藏");
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Flips the stored flag between VISIBLE and GONE and sets the label to the action the next tap
     * will perform. It does not change this view's actual visibility.
     */
    private void changeVisibility() {
        if (lastVisibility == View.VISIBLE) {
            lastVisibility = View.GONE;
            visible_control.setText("显示");
        } else if (lastVisibility == View.GONE) {
            lastVisibility = View.VISIBLE;
            visible_control.setText("隐藏");
        }
    }

    /**
     * Multiplies by screen density and adds 0.5 before truncating, which rounds to the nearest
     * pixel: 10 dp at density 2.0 gives 20.5, which becomes 20.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    public void setAppContent(final ColumnSchema columnSchema) {
        this.columnSchema = columnSchema;
        // The schema is also stored as the view tag so that code holding only the View can read it
        // back.
        setTag(columnSchema);
        if (columnSchema != null) {
            ThemeManager themeManager = ThemeManager.getInstance();
            if (!FLAG_H5.equals(columnSchema.getColumname())) {// 原生

                wapView.setVisibility(View.GONE);
                // Takes the first row whose key ends with the column name and whose layout
                // resource exists. For "template4_RN" that is row "template4_RN", which loads
                // home_index_apps_model_n4_rn. The name "template3" matches only row "template3",
                // because "template3_L" does not end with it.
                for (int i = 0; i < MODEL_NAMES.length; i++) {
                    if (MODEL_NAMES[i][0].endsWith(columnSchema.getColumname())) {
                        int id = getResources().getIdentifier("home_index_apps_model_n" + MODEL_NAMES[i][1], "layout", getContext().getPackageName());

                        if (id > 0) {
                            nativeView = LayoutInflater.from(getContext()).inflate(id, null);
                            // Added after the inflated children, so the template appears below the
                            // edit toolbar and the web view.
                            addView(nativeView);
                            break;
                        }
                    }
                }
                if (nativeView != null) {
                    nativeView.setVisibility(View.VISIBLE);

                    TextView title = ((TextView) nativeView.findViewById(R.id.title));
                    View title_sep = nativeView.findViewById(R.id.title_sep);
                    if (title != null) {
                        // A title_visible of "1" hides both the title and its separator. Any
                        // template that has a title view is therefore expected to have title_sep
                        // as well.
                        if ("1".equals(columnSchema.getTitle_visible())) {
                            title.setVisibility(View.GONE);
                            title_sep.setVisibility(GONE);

                        } else {
                            title.setText(columnSchema.getDescription());
                        }
                    }

                    // Children of this column open only after the whitelist request in
                    // getWiteList. Every other column calls jump directly.
                    if("校园迎新".equals(columnSchema.getDescription())){
                        if (columnSchema.getSchemas() != null) {
                            for (int i = 0; i < columnSchema.getSchemas().size(); i++) {
                                final ColumnSchema item = columnSchema.getSchemas().get(i);
                                // Child i is bound to the image view named "pageimg" + (i + 1).
                                // Children with no such id, or whose view is missing from this
                                // layout, get no image.
                                if (themeManager.getViewIdByName("pageimg" + (i + 1)) != -1) {
                                    WebImageView imgView = (WebImageView) findViewById(themeManager.getViewIdByName("pageimg" + (i + 1)));
                                    if (imgView != null) {
                                        imgView.setVisibility(View.VISIBLE);
                                        imgView.setURLAsync(item.getIconUrl());
                                        imgView.setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                getWiteList(item);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        // Returns before the mode reset at the end of the method, so this column
                        // keeps its current mode.
                        return;
                    }else{
                        if (columnSchema.getSchemas() != null) {
                            for (int i = 0; i < columnSchema.getSchemas().size(); i++) {
                                final ColumnSchema item = columnSchema.getSchemas().get(i);
                                if (themeManager.getViewIdByName("pageimg" + (i + 1)) != -1) {
                                    WebImageView imgView = (WebImageView) findViewById(themeManager.getViewIdByName("pageimg" + (i + 1)));
                                    if (imgView != null) {
                                        imgView.setVisibility(View.VISIBLE);
                                        imgView.setURLAsync(item.getIconUrl());
                                        imgView.setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                jump(item);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // No template layout matched, so nothing else is set up and the mode is left
                    // as it was.
                    return;
                }

            } else {// H5

                wapView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) wapView.getLayoutParams();
                // templatehigh is taken as dp and converted to pixels for the web view's fixed
                // height.
                params.height = dip2px(getContext(), columnSchema.templatehigh);
                wapView.setLayoutParams(params);
                if (nativeView != null) {
                    nativeView.setVisibility(View.GONE);
                }
                wapView.loadUrl(columnSchema.channelhmtl5url);
            }
            // Matches "template_KCB" and any suffix of it, and hides the native template for such
            // columns. All other columns are reset to MODE_NORMAL here.
            if("template_KCB".endsWith(columnSchema.getColumname())){
            nativeView.setVisibility(View.GONE);
            }else {
                setMode(MODE_NORMAL);
            }
        }
    }

    public void jump(ColumnSchema item) {
        if (item != null) {
            // An item with askLogin 1 sends a logged-out user to login and stops there. Otherwise
            // type 1 treats jumpUrl as an Activity class name loaded by reflection, and every
            // other type opens jumpUrl in the in-app web view.
            if (item.getAskLogin() == 1 && !PreferenceUtils.getInstance().getSettingBool("is_login", false)) {
                LoginUtils.getInstance(getContext()).toLogin();
            } else if (item.getType() == 1) {
                try {
                    Intent intent = new Intent(context, Class.forName(item.getJumpUrl()));
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                LoginUtils.getInstance(context).toWebview(Tools.buildUrl(item.getJumpUrl()),
                        item.getDescription());
            }

        }
    }

    public void jump(ColumnSchema item, ActiveCode activeCode) {
        if (item != null) {
            if (item.getAskLogin() == 1 && !PreferenceUtils.getInstance().getSettingBool("is_login", false)) {
                LoginUtils.getInstance(getContext()).toLogin();
            } else {
                // Blocks the jump, with a toast, only when the whitelist reply succeeded with
                // retCode "000000" and hasAnswer is 0. A null reply or any other retCode still
                // goes on to the jump.
                if (activeCode != null && "000000".equals(activeCode.getRetCode())) {
                    if (activeCode.getHasAnswer() == 0) {
                        Toast.makeText(getContext(), "对不起，您的号码未经过本校验证，不能使用本功能 ", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (item.getType() == 1) {
                    try {
                        Intent intent = new Intent(context, Class.forName(item.getJumpUrl()));
                        context.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    LoginUtils.getInstance(context).toWebview(Tools.buildUrl(item.getJumpUrl()),
                            item.getDescription());
                }
            }

        }
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }
    /**
     * Timestamps are formatted with the default locale, so the weekday name from E follows the
     * device language.
     */
    SimpleDateFormat format = new SimpleDateFormat("MM月dd日 E ");

    /**
     * 获取课程表信息
     */
    private void getKCB(ColumnSchema schema, View nativeView) {
        final ListView listview = (ListView) nativeView.findViewById(R.id.listview_kcb);
        final WebImageView defultImg = (WebImageView) nativeView.findViewById(R.id.defultImg);
        final TextView tv_date = (TextView) nativeView.findViewById(R.id.tv_date);
        boolean isLogin = PreferenceUtils.getInstance().getSettingBool("is_login", false);
        if (isLogin) {
            // Requests the timetable for the stored user id, which is empty when none is saved.
            // The listener only fills in views captured from nativeView, so it must belong to a
            // course-table template.
            CourseSheetManager manager = new CourseSheetManager(getContext(), "http://203.0.113.10:8380/interface/TimetablehomePages?user_id=" + LoginUtils.getInstance(context).getSettingStr("user_userId", ""));
            manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<CourseSheet>() {
                @Override
                public void OnStart() {

                }

                @Override
                public void OnCancel() {

                }

                @Override
                public void OnError(String errorCode) {

                }

                /**
                 * 获取课程表数据
                 */
                @Override
                public void OnPaserComplete(CourseSheet result) {
                    if (result != null && result.getData() != null && result.getData().size() > 0) {
                        CourseSheetAdapter adapter = new CourseSheetAdapter(getContext(), result.getData());
                        listview.setAdapter(adapter);
                        defultImg.setVisibility(GONE);
                        listview.setVisibility(VISIBLE);
                        if (result.getCurrentDate().trim().length() > 0) {
                            // currentDate is expected to be epoch milliseconds as a decimal
                            // string; a non-numeric value makes Long.parseLong throw.
                            tv_date.setText(format.format(new Date(Long.parseLong(result.getCurrentDate().trim()))));
                        }
                    } else {
                        if (result != null && result.getCurrentDate() != null && result.getCurrentDate().trim().length() > 0) {
                            tv_date.setText(format.format(new Date(Long.parseLong(result.getCurrentDate().trim()))));
                        }
                        // An empty or missing timetable shows the no-course animation in place of
                        // the list, but still shows the date when the server sent one.
                        loadAnima(defultImg, R.anim.no_corse_loading);
                        defultImg.setVisibility(VISIBLE);
                        listview.setVisibility(GONE);
                    }
                }
            });
            manager.startManager();
        } else {
            loadAnima(defultImg, R.anim.not_login_loading);
            defultImg.setVisibility(VISIBLE);
            listview.setVisibility(GONE);
        }

    }

    /**
     * The resource must be an animation-list, because the drawable is cast to AnimationDrawable
     * and started right away.
     */
    private void loadAnima(ImageView iv, int resId) {
        iv.setImageResource(resId);
        AnimationDrawable anim = (AnimationDrawable) iv.getDrawable();
        anim.start();
    }

    /**
     * 请求白名单
     */
    public void getWiteList(final ColumnSchema columnSchema) {
        // The loading dialog opened in OnStart is closed on cancel, on error and on completion.
        // Only completion goes on to the whitelist-aware jump; errors simply drop the tap.
        CommonManger manger = new CommonManger(getContext(), HttpUrl.REG_URL, true);
        manger.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<ActiveCode>() {

            @Override
            public void OnStart() {
                ToolHelper.showDialog(getContext(), "加载中...");
            }

            @Override
            public void OnCancel() {
                ToolHelper.dissDialog();
            }


            @Override
            public void OnError(String errorCode) {
                ToolHelper.dissDialog();
            }

            @Override
            public void OnPaserComplete(ActiveCode result) {
                ToolHelper.dissDialog();
                jump(columnSchema, result);
            }
        });
        manger.startManager(buildWihitListEntity());

    }

    /**
     * 信息服务白名单 生成HttpEntity
     */
    private HttpEntity buildWihitListEntity() {
        // Builds {"method":"school.havaWhitePermission","params":{"userId":...}} and sends the
        // AES.encrypt output of that text as a UTF-8 string body.
        JSONObject object = new JSONObject();
        try {
            object.put("method", "school.havaWhitePermission");
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("userId", LoginUtils.getInstance(getContext()).getSettingStr("user_userId",""));
            object.put("params", paramsObject);
            return new StringEntity(AES.encrypt(object.toString()), "UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON or the entity threw, so the request is then started
        // with a null body.
        return null;
    }
}
