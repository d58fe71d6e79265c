/*
 * A WebView subclass that sets itself up on construction for script-heavy pages and sends the
 * page's file-upload requests to a native picture chooser. Construction finds the hosting
 * Activity, using its parent if it is nested. It then builds the chooser dialog items, applies the
 * settings and installs the two nested clients. When a page asks for a file, WebChromeClientBase
 * stores the page's ValueCallback in mCallBack and opens the dialog. The gallery and camera items
 * start activities for result on the hosting Activity, and the cancel paths answer the callback
 * with null and clear it. A new request is accepted only while mCallBack is null.
 */
package com.jalvoza.campus.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.cmcc.campus.plus.core.views.NewToast;
import com.jalvoza.campus.R;
import com.jalvoza.campus.views.custom.DialogItem;
import com.jalvoza.campus.views.custom.Tools;
import com.cylalix.wicity.core.Device;
import com.cylalix.wicity.core.StorageUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义接口WebView
 */
@SuppressWarnings("deprecation")
public class AppWapView extends WebView {

    /**
     * Request codes passed to the hosting Activity's startActivityForResult, so its result handler
     * can tell which action returned.
     */
    private static final int PICK_FROM_FILE = 1;
    private static final int PICK_FROM_CAMERA = 2;
    private static final int CROP_FROM_CAMERA = 3;
    private static final int UPLOAD_PIC = 4;
    private static final int LOGIN = 5;
    private Activity activity;
    private String userAgentsString = "android";
    /**
     * Shared by every instance and applied on each updateWebViewSettings call: minimum 8, default
     * 16, monospace 13.
     */
    private static int minimumFontSize = 8;
    private static int minimumLogicalFontSize = 8;
    private static int defaultFontSize = 16;
    private static int defaultFixedFontSize = 13;
    /**
     * Both client fields are field initializers, and Java runs them after super() and before any
     * constructor body. So webChromeClient and webViewClient are already non-null when init()
     * installs them, even though webViewClient is declared below the constructors.
     */
    WebChromeClientBase webChromeClient = new WebChromeClientBase();
    private List<DialogItem> mItems = new ArrayList<DialogItem>();
    /**
     * The page's pending upload callback. While it is non-null a chooser is in progress, and
     * openFileChooser ignores further requests.
     */
    ValueCallback<Uri> mCallBack;
    /**
     * Filled by reflection in setPluginState on its first call. The values are cached per
     * instance, so later calls to updateWebViewSettings skip the lookup.
     */
    private Object pluginState_ON_DEMAND;
    private Method setPluginStateMethod;// 插件的开关支持
    private boolean isCanKeyBack = false;

    public AppWapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AppWapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppWapView(Context context) {
        super(context);
        init();
    }

    WebViewClientBase webViewClient = new WebViewClientBase();

    @SuppressLint("NewApi")
    private void init() {
        // The view must be created with an Activity context, or this cast throws
        // ClassCastException. The parent is used for nested activities so that the picker and
        // camera results are delivered to the outer Activity.
        activity = (Activity) getContext();
        if (activity.getParent() != null) {
            activity = activity.getParent();
        }
        // Each constructor runs init once, so the four dialog items are added once per view.
        addAvatar();
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        updateWebViewSettings();
        setWebChromeClient(webChromeClient);
        setWebViewClient(webViewClient);

        // setDisplayZoomControls exists from API 11. Pinch zoom stays on through
        // setBuiltInZoomControls, and only the on-screen buttons are hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 禁用缩放按钮
            getSettings().setDisplayZoomControls(false);
        }
        // 根据photo_model 的值，设置是否加载网络图片
        getSettings()
                .setBlockNetworkImage(!PreferenceUtils.getInstance().getSettingBool(
                        activity.getString(R.string.photo_model), true));
    }

    /**
     * 更新WebView的Setting
     */
    public void updateWebViewSettings() {
        // The method is public and can be called again to reapply every setting. The plugin
        // reflection is reused from its first lookup.
        WebSettings webSettings = getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDefaultFontSize(defaultFontSize);
        webSettings.setDefaultFixedFontSize(defaultFixedFontSize);
        // Together with setSupportMultipleWindows(true), pages may open new windows without a user
        // gesture. window.open then goes to the chrome client's onCreateWindow.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // With overview mode and a wide viewport, the page is laid out at its own viewport width
        // and zoomed out to fit, and text columns are narrowed to the screen.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLightTouchEnabled(true);
        webSettings.setMinimumFontSize(minimumFontSize);
        webSettings.setMinimumLogicalFontSize(minimumLogicalFontSize);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        setPluginState(webSettings,"ON_DEMAND"); // 打开插件开关
    }

    /**
     * 打开网页中插件的开关（如播放）
     */
    private void setPluginState(WebSettings webSettings, String pluginState) {
        // PluginState exists from API 8. The enum, its field and the setter are looked up by name,
        // so if any of them is missing the exception is caught and the setting is left unchanged.
        if (Device.isFroyoOrHigher()
                && null != pluginState) {
            // The lookup runs only while the method is still null. After a failed lookup, the next
            // call tries again.
            if (null == this.setPluginStateMethod) {
                try {
                    Class<WebSettings> cls = WebSettings.class;
                    Class<?> pluginStateCls = Class
                            .forName("android.webkit.WebSettings$PluginState");
                    // The field name is fixed, so the constant fetched is always ON_DEMAND. The
                    // pluginState argument only gates the call by being non-null.
                    Field stateField = pluginStateCls
                            .getField("ON_DEMAND");
                    stateField.setAccessible(true);
                    // The enum constant is a static field, so get takes no instance.
                    this.pluginState_ON_DEMAND = stateField.get(null);
                    this.setPluginStateMethod = cls.getDeclaredMethod(
                            "setPluginState", new Class[] { pluginStateCls });
                    this.setPluginStateMethod.setAccessible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // If the field was found but the method was not, invoke fails, and the empty catch
                // discards that failure as well.
                if (null != this.pluginState_ON_DEMAND) {
                    this.setPluginStateMethod.invoke(webSettings,
                            this.pluginState_ON_DEMAND);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The dialog from Tools.createCustomDialog gets a cancel listener that answers the page with
     * null. This completes its upload request and clears mCallBack, so the next openFileChooser is
     * accepted.
     */
    private void gotoChoosePic() {
        Tools.createCustomDialog(getContext(), mItems, R.style.CustomDialogNew)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mCallBack != null) {
                            mCallBack.onReceiveValue(null);
                            mCallBack = null;
                        }
                    }
                });
    }

    /**
     * The items are added in order: a title row with no click action, then album, camera and
     * cancel.
     */
    private void addAvatar() {
        mItems.add(new DialogItem(R.string.choose_photo,
                R.layout.custom_dialog_title));

        mItems.add(new DialogItem(R.string.photo_album,
                R.layout.custom_dialog_normal) {

            @Override
            public void onClick() {
                doPickPhotoFromGallery();
            }
        });

        mItems.add(new DialogItem(R.string.photo_take,
                R.layout.custom_dialog_normal) {

            @Override
            public void onClick() {
                doTakePhoto();
            }
        });

        mItems.add(new DialogItem(R.string.share_cancel,
                R.layout.custom_dialog_cancel) {

            @Override
            public void onClick() {
                super.onClick();
                // Answers null just as the dialog's cancel listener does, so both ways of backing
                // out leave mCallBack null.
                if (mCallBack != null) {
                    mCallBack.onReceiveValue(null);
                    mCallBack = null;
                }
            }
        });
    }

    protected void doPickPhotoFromGallery() {
        final Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        activity.startActivityForResult(intent, PICK_FROM_FILE);
    }

    /**
     * Creates the images folder under external storage on first use and returns the folder either
     * way.
     */
    public File getTempFireDir() {
        File folder = new File(
                StorageUtil.getExternalStorageDirectory(),
                "wicity/images");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * mImageCaptureUri holds the file URI handed to the camera as EXTRA_OUTPUT, and each
     * doTakePhoto call replaces it.
     */
    private Uri mImageCaptureUri;
    private Uri mImageCapedUri;

    protected void doTakePhoto() {// 相机
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The millisecond timestamp gives each capture its own file, for example
        // tmp_voteJoin_1700000000000.png.
        mImageCaptureUri = Uri.fromFile(new File(getTempFireDir(),
                "tmp_voteJoin_" + System.currentTimeMillis()
                        + ".png"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        try {
            intent.putExtra("return-data", true);
            // If no camera app handles the intent, ActivityNotFoundException is printed and no
            // activity starts.
            activity.startActivityForResult(intent, PICK_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    private String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionName;
    }

    /**
     * webclient
     */
    public class WebViewClientBase extends WebViewClient {

        public WebViewClientBase() {
            super();
        }

        /**
         * Empty override, so load errors get no handling beyond the WebView's own.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
        }

        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg,
                Message continueMsg) {
            // Sending cancelMsg stops the redirect chain rather than following it.
            cancelMsg.sendToTarget();
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            // Returning false leaves every key event to the WebView.
            return false;
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            // The default WebViewClient handler cancels the load, so pages with certificate errors
            // do not load.
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * 重载查看网页点击事件，后续操作点击事件，均交给webview加载
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          // mailto: and tel: links go to the system through ACTION_VIEW, and the method returns
          // true so the WebView does not try to load them itself.
          if (url != null
              && (url.startsWith(WebView.SCHEME_MAILTO) || url.startsWith("tel:"))) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            AppWapView.this.getContext().startActivity(intent);
          } else if (url != null&&url.contains("index.php?m=activities&c=toupiao&a=succeed")){
            NewToast.makeToast(activity,"成功",3000).show();
            return super.shouldOverrideUrlLoading(view, url);
          } else {
            return super.shouldOverrideUrlLoading(view, url);
          }
          return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Takes focus back after each page finishes, so the page can receive keyboard input.
            requestFocus();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

    };

    public class WebChromeClientBase extends WebChromeClient {

        public WebChromeClientBase() {
            super();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * html 选择文件
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // Only the first request is taken while one is pending. A later uploadMsg is neither
            // stored nor answered.
            if (mCallBack == null) {
                mCallBack = uploadMsg;
                gotoChoosePic();
            }
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            return super.onConsoleMessage(consoleMessage);
        }

    }

}
