/*
 * Hosts a full-screen WebView page whose address, title and title-bar mode come from the launching
 * intent's extras, and adds app-side handling around it. URL navigation goes through
 * WebViewClientBase: payment URLs are turned into a PayTask call on a worker thread, non-web
 * schemes go to other apps, and everything else loads in place while pageUrl tracks the current
 * page. File-upload requests from the page go through WebChromeClientBase into a gallery/camera
 * dialog, whose activity results come back in onActivityResult and are handed to the single
 * pending mCallBack. Back navigation is shared by the title bar, the left button and the hardware
 * key, and all three defer to the page's own back() script while isInTodayAnser is set.
 */
package com.jalvoza.campus.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.cmcc.campus.plus.core.utils.DebugTools;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.cylalix.common.core.WebViewActivity;
import com.jalvoza.campus.R;
import com.jalvoza.campus.utils.HttpUrl;
import com.jalvoza.campus.utils.ToolHelper;
import com.jalvoza.campus.views.CommonTitleView;
import com.jalvoza.campus.views.custom.DialogItem;
import com.jalvoza.campus.views.custom.Tools;
import com.cylalix.common.core.jsinterface.JavaScriptInterfaceTools;
import com.cylalix.wicity.core.Device;
import com.cylalix.wicity.core.StorageUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the host activity for the WebView, as its click listener for the back, forward and
 * refresh buttons, and as its download listener.
 */
public class BrowserWapActivity extends WebViewActivity implements View.OnClickListener, DownloadListener {
    /**
     * Stays false until onCreate has finished setting up the page; getUpdateLog reports it.
     */
    public boolean shouldUpdate = false;
    /**
     * Taken from the "hasTitle" extra: 1 hides the title bar, and any other value, including a
     * missing extra read as 0, shows it.
     */
    private int hasTitle;
    private CommonTitleView mTitleView;
    private WebView appWebView;

    private ImageButton btn_left;
    private ImageButton btn_right;
    private ImageButton b_refresh;
    private Context mContext;
    /**
     * Pairs the loading dialog shown in onPageStarted with its dismissal in onPageFinished, so
     * only one dialog is open at a time.
     */
    private boolean isFirstDialog = false;

    /**
     * Content URI of the last gallery pick, or the file URI the camera was told to write to; the
     * camera result case delivers this field rather than reading the returned intent.
     */
    private Uri mImageCaptureUri;
    /**
     * File URI the crop activity writes to; it is delivered when the CROP_FROM_CAMERA result
     * arrives.
     */
    private Uri mImageCapedUri;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them along with
     * FILECHOOSER_RESULTCODE, so all of them must stay distinct.
     */
    private static final int PICK_FROM_FILE = 1;

    private static final int PICK_FROM_CAMERA = 2;

    private static final int CROP_FROM_CAMERA = 3;
    /**
     * Rows of the photo-source dialog, filled once by addAvatar during onCreate; a second call
     * would add duplicate rows.
     */
    private List<DialogItem> mItems = new ArrayList<DialogItem>();

    private String url;

    /** The page the WebView shows or is about to load; read by the JavaScript tools off the UI thread. */
    private volatile String pageUrl;

    /**
     * Static, so it is shared across instances; it is set to true whenever a chooser request is
     * accepted.
     */
    public static boolean isFromChoosePic = false;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ADJUST_RESIZE shrinks the window when the keyboard opens so page inputs stay visible,
        // and STATE_HIDDEN keeps the keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mContext = this;

        // Builds the dialog rows before any page can ask for a file.
        addAvatar();
        mTitleView = (CommonTitleView) findViewById(R.id.title_layout);
        btn_left = (ImageButton) findViewById(R.id.b_left);
        btn_right = (ImageButton) findViewById(R.id.b_right);
        b_refresh = (ImageButton) findViewById(R.id.b_refresh);
        appWebView = (WebView) findViewById(R.id.wap);
        WebSettings webSettings = appWebView.getSettings();
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
        appWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Most WebSettings are set both here and in the lines below, and the last call wins: the
        // layout algorithm ends as NARROW_COLUMNS and the default zoom ends as the value picked
        // from the screen density.
        updateWebViewSettings();
        appWebView.setWebChromeClient(webChromeClient);
        // Exposes a JavaScriptInterfaceTools bound to this activity to page scripts under the name
        // vellenixTools; showsOwnPage is the check those tools can make against the current page.
        appWebView.addJavascriptInterface(new JavaScriptInterfaceTools(this), "vellenixTools");
        appWebView.getSettings().setJavaScriptEnabled(true);
        appWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        appWebView.setDownloadListener(this);
        appWebView.setWebViewClient(webViewClient);
        appWebView.getSettings().setSupportMultipleWindows(true);
        // This MEDIUM value is overwritten by the density switch a few lines down.
        appWebView.getSettings().setDefaultZoom(
                WebSettings.ZoomDensity.valueOf(WebSettings.ZoomDensity.MEDIUM.toString()));
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int density = dm.densityDpi;
        // Density buckets map to zoom levels: 240 dpi (high) gives FAR, 160 gives MEDIUM, 120
        // gives CLOSE, and 320 and the TV bucket give FAR; any other value, for example 480, falls
        // back to MEDIUM.
        if (density == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (density == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (density == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        // Overrides the SINGLE_COLUMN set above.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            appWebView.getSettings().setDisplayZoomControls(false);
        }
        // With the preference unset the default of true is used, so images load; turning the
        // setting off blocks network images.
        boolean noPhoto = !PreferenceUtils.getInstance()
                .getSettingBool(this.getString(R.string.photo_model), true);

        appWebView.getSettings().setBlockNetworkImage(noPhoto);
        // Without extras nothing is loaded and the title and bottom bar keep their layout
        // defaults.
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            url = bundle.getString("url");
            title = bundle.getString("title");

            DebugTools.showLogE("title:(" + title + ")++++browserurl:(" + url + ")");

            hasTitle = bundle.getInt("hasTitle");

            if (hasTitle == 1) {
                mTitleView.setVisibility(View.GONE);
            } else {
                mTitleView.setVisibility(View.VISIBLE);
            }
            mTitleView.setTilte(title);
            appWebView.loadUrl(url);

            // The bottom bar is shown only when the URL contains "isdakai=ture" as written; the
            // unconditional VISIBLE before the check is always replaced by the branch that
            // follows.
            bottom_layout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(url) && url.contains("isdakai=ture")) {
                bottom_layout.setVisibility(View.VISIBLE);
            } else {
                bottom_layout.setVisibility(View.GONE);
            }
        }
        // Both history buttons start disabled, and onPageFinished enables them according to the
        // WebView's back and forward history.
        btn_left.setEnabled(false);
        btn_right.setEnabled(false);
        // The title bar's back arrow asks the page to handle back while isInTodayAnser is set;
        // otherwise it steps back in history, or closes the screen once there is no history left.
        mTitleView.setOnBackLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isInTodayAnser) {
                    appWebView.loadUrl("javascript:back()");
                } else {
                    if (appWebView.canGoBack()) {
                        webViewBack();
                    } else {
                        finish();
                    }
                }
            }
        });

        // Marks setup as complete for getUpdateLog.
        shouldUpdate = true;
    }

    private LinearLayout bottom_layout;

    @Override
    public int getResId() {
        return R.layout.app_wap;
    }

    /**
     * The WebView teardown is posted to run 500 ms later on the view's own queue, after
     * super.onDestroy has returned; the cookie sync is stopped right away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        appWebView.postDelayed(new Runnable() {

            @Override
            public void run() {
                appWebView.clearFocus();

                appWebView.clearCache(true);
                appWebView.clearHistory();
                appWebView.clearFormData();
                appWebView.stopLoading();
                appWebView.destroy();

            }
        }, 500);
        CookieSyncManager.getInstance().stopSync();

    }

    /**
     * Results are handled only while a page upload callback is pending; after a result is
     * delivered, gotoUpdate clears mCallBack.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (mCallBack != null) {
            // Any cancelled or failed result gives the page null, which also frees mCallBack for
            // the next chooser request.
            if (resultCode != RESULT_OK) {
                mCallBack.onReceiveValue(null);
                mCallBack = null;

            } else {
                switch (requestCode) {
                // Gallery pick: delivers the picked content URI, or null when the result carries
                // no data.
                case PICK_FROM_FILE:
                    mImageCaptureUri = intent.getData();
                    if (intent != null && intent.getData() != null) {
                        gotoUpdate(intent.getData());
                    } else {
                        mCallBack.onReceiveValue(null);
                        mCallBack = null;
                    }

                    break;
                // The camera writes to mImageCaptureUri, which doTakePhoto set before launching
                // it.
                case PICK_FROM_CAMERA:
                    gotoUpdate(mImageCaptureUri);
                    break;
                case CROP_FROM_CAMERA:
                    gotoUpdate(mImageCapedUri);
                    break;
                // Result of selectImage; the URI comes from the returned intent and is null when
                // the intent is missing.
                case FILECHOOSER_RESULTCODE:
                    Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

                    gotoUpdate(result);
                    break;
                default:
                    break;
                }

            }
        }
    }

    /**
     * Single client instances that onCreate installs on the WebView.
     */
    WebChromeClientBase webChromeClient = new WebChromeClientBase();
    WebViewClientBase webViewClient = new WebViewClientBase();
    /**
     * The one pending upload callback from the page; while it is non-null, openFileChooser ignores
     * new requests, so every path that finishes a request must set it back to null.
     */
    ValueCallback<Uri> mCallBack;

    /**
     * Passes the URI, or null, to the pending callback exactly once and then clears it; does
     * nothing when no request is pending.
     */
    private void gotoUpdate(Uri result) {

        if (null != mCallBack) {

            if (result != null) {
                mCallBack.onReceiveValue(result);
                mCallBack = null;
            } else {
                mCallBack.onReceiveValue(null);
                mCallBack = null;
            }
        }
    }

    /**
     * Request code for the system content chooser started by selectImage.
     */
    public final static int FILECHOOSER_RESULTCODE = 5432;
    public final static int FROME_SCANE_CODE = 256;

    /**
     * Opens the system chooser for any openable image; the result arrives in onActivityResult
     * under FILECHOOSER_RESULTCODE.
     */
    public void selectImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra("return-data", true);
        startActivityForResult(Intent.createChooser(intent, "选择图片"), FILECHOOSER_RESULTCODE);
    }

    /**
     * Shows the photo-source dialog built from mItems; dismissing it without picking a row sends
     * null so the page's request does not stay open.
     */
    private void gotoChoosePic() {
        Tools.createCustomDialog(mContext, mItems, R.style.CustomDialogNew)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        gotoUpdate(null);
                    }
                });
    }

    /**
     * The first row is a title with no click action; the next two launch the gallery or the
     * camera, and the last sends null to the pending callback when there is one.
     */
    private void addAvatar() {
        mItems.add(new DialogItem(R.string.choose_photo, R.layout.custom_dialog_title));
        mItems.add(new DialogItem(R.string.photo_album, R.layout.custom_dialog_normal) {
            @Override
            public void onClick() {
                doPickPhotoFromGallery();
            }
        });
        mItems.add(new DialogItem(R.string.photo_take, R.layout.custom_dialog_normal) {
            @Override
            public void onClick() {
                doTakePhoto();
            }
        });
        mItems.add(new DialogItem(R.string.share_cancel, R.layout.custom_dialog_cancel) {
            @Override
            public void onClick() {
                super.onClick();
                if (null != mCallBack) {
                    mCallBack.onReceiveValue(null);
                    mCallBack = null;
                }
            }
        });
    }

    /**
     * Picks from the external image collection; the result returns as PICK_FROM_FILE.
     */
    protected void doPickPhotoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PICK_FROM_FILE);
    }

    /**
     * Returns external storage's wicity/images folder, creating it and any missing parents on
     * first use; the result of mkdirs is not checked.
     */
    public File getTempFireDir() {
        File externalStorage = StorageUtil.getExternalStorageDirectory();
        File myMediaDir = new File(externalStorage, "wicity/images");
        if (!myMediaDir.exists()) {
            myMediaDir.mkdirs();
        }
        return myMediaDir;
    }

    /**
     * Launches the camera with an output file; when no camera app is installed the exception is
     * only logged, so mCallBack stays set until another result or a dialog cancel clears it.
     */
    protected void doTakePhoto() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The current-millisecond timestamp in the file name gives each shot its own file, for
        // example tmp_voteJoin_<millis>.png in the folder from getTempFireDir.
        mImageCaptureUri = Uri.fromFile(new File(getTempFireDir(), "tmp_voteJoin_"
                + String.valueOf(System.currentTimeMillis()) + ".png"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        try {
            intent.putExtra("return-data", true);
            startActivityForResult(intent, PICK_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks a crop activity for a square crop (aspect 3 by 3) scaled to 300 by 300 pixels and
     * written to a new timestamped file; the result returns as CROP_FROM_CAMERA.
     */
    public void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        mImageCapedUri = Uri.fromFile(new File(getTempFireDir(), "tmp_voteJoin_cap_"
                + String.valueOf(System.currentTimeMillis()) + ".png"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCapedUri);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_FROM_CAMERA);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Handles the left, right and refresh buttons; each history button disables itself when its
     * direction has no history left.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        // Left follows the same rule as the title back arrow, except that with no history it
        // disables itself rather than finishing.
        case R.id.b_left:

            if (isInTodayAnser) {

                appWebView.loadUrl("javascript:back()");
            } else {
                if (appWebView.canGoBack()) {
                    webViewBack();
                } else {
                    btn_left.setEnabled(false);
                }
            }

            break;

        case R.id.b_right:
            if (appWebView.canGoForward()) {
                appWebView.goForward();
            } else {
                btn_right.setEnabled(false);
            }
            break;
        // Reloads the current page, keeping its history.
        case R.id.b_refresh:
            appWebView.reload();

            break;
        default:
            break;
        }
    }

    private String title;


    /**
     * The back key runs the page's back() and consumes the event while isInTodayAnser is set;
     * otherwise it steps back in history and returns false, and with no history it falls through
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isInTodayAnser) {

                appWebView.loadUrl("javascript:back()");
                return true;
            } else {
                if (appWebView.canGoBack()) {
                    webViewBack();
                    return false;
                }
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set from the page title in onReceivedTitle; while true, every back action calls the page's
     * back() instead of using WebView history.
     */
    private boolean isInTodayAnser = false;

    /**
     * Tracks the page title for the title bar and the back mode, and sends every file-upload entry
     * point to one openFileChooser.
     */
    public class WebChromeClientBase extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String newTitle) {
            super.onReceivedTitle(view, newTitle);

            // Titles that look like addresses, meaning they contain "192.", ".com" or ".html",
            // leave both the title bar and isInTodayAnser unchanged.
            if ((view != null) && !TextUtils.isEmpty(view.getTitle())
                    && (view.getTitle().indexOf("192.") == -1) && (view.getTitle().indexOf(".com") == -1)
                    && (view.getTitle().indexOf(".html") == -1)) {
                // Either of the two fixed titles, or any title containing "#", switches back
                // handling to the page script; every other title switches it back to WebView
                // history.
                if ("今日任务".equals(newTitle) || "操作成功".equals(newTitle)) {
                    isInTodayAnser = true;

                } else if (!TextUtils.isEmpty(newTitle) && newTitle.contains("#")) {
                    isInTodayAnser = true;
                    newTitle.substring(0, newTitle.length() - 1);

                } else {
                    isInTodayAnser = false;
                }

                // The bar shows the WebView's current title, which is the same value the filter
                // above checked.
                mTitleView.setTilte(view.getTitle());

            }

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * The variants with more parameters drop the extras and funnel into the two-argument
         * openFileChooser.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        /**
         * Wraps the array callback so a single URI arrives as a one-element array and null stays
         * null; it returns true even when a request is already pending and this one is ignored.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            openFileChooser(new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri value) {
                    filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
                }
            });
            return true;
        }

        /**
         * Accepts a request only when none is pending; a second request made while the dialog is
         * open is dropped and its callback is never called.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

            if (null == mCallBack) {
                isFromChoosePic = true;
                mCallBack = uploadMsg;
                gotoChoosePic();
            }
        }
    }

    private static final Map<String, String> needDealJSMap = new HashMap<String, String>();
    static {
        needDealJSMap.put("onlineExchanges.jsp", "javascript:checkBack('back')");
        needDealJSMap.put("online?", "javascript:closeSession()");
        needDealJSMap.put("dispatch-error.jsp", "javascript:closeSession()");
    }

    /**
     * Decides where each navigation goes and drives the loading dialog and the history-button
     * state.
     */
    public class WebViewClientBase extends WebViewClient {
        /**
         * Always returns true, so the WebView never loads a URL by itself; every branch either
         * loads it explicitly, hands it to PayTask, or passes it to another app.
         */
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            PayTask payTask = new PayTask(BrowserWapActivity.this);
            // A non-empty result means the URL is a payment page: h5Pay runs on a new thread, and
            // any return URL it yields is loaded on the UI thread.
            final String orderInfo = payTask.fetchOrderInfoFromH5PayUrl(url);
            if (!TextUtils.isEmpty(orderInfo)) {
                new Thread(new Runnable() {
                    public void run() {
                        System.out.println("payTask:::" + orderInfo);
                        final H5PayResultModel result = payTask.h5Pay(orderInfo, true);
                        if (!TextUtils.isEmpty(result.getReturnUrl())) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    view.loadUrl(result.getReturnUrl());

                                }
                            });
                        }
                    }
                }).start();

            } else {
                // Schemes other than http, https and ftp go to startExtApp, for example a tel:
                // URL; an empty URL goes to the load branch.
                if (!TextUtils.isEmpty(url) && !url.startsWith("http") && !url.startsWith("https")
                        && !url.startsWith("ftp")) {
                    startExtApp(url);
                } else {
                    // Records the target before loading so that showsOwnPage sees it without
                    // waiting for onPageStarted.
                    pageUrl = url;
                    view.loadUrl(url);
                }
            }
            return true;
        }

        /**
         * Updates pageUrl for every page start, including redirects and back or forward moves that
         * skip shouldOverrideUrlLoading.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageUrl = url;
            if (!isFirstDialog) {
                ToolHelper.showDialog(mContext, "数据加载中...");
                isFirstDialog = true;
            }

        }

        public void onLoadResource(WebView view, String url) {
        }

        /**
         * Dismisses the loading dialog and calls updateLog once per shown dialog, then syncs the
         * history buttons with the WebView.
         */
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (isFirstDialog) {
                ToolHelper.dissDialog();
                isFirstDialog = false;
                updateLog();
            }

            if (!view.canGoBack()) {
                btn_left.setEnabled(false);
            } else {
                btn_left.setEnabled(true);
            }
            if (!view.canGoForward()) {
                btn_right.setEnabled(false);
            } else {
                btn_right.setEnabled(true);
            }
            appWebView.requestFocus();
        }

        /**
         * Always cancels the load when there are too many redirects.
         */
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            cancelMsg.sendToTarget();
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return false;
        }

        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {

        }

        /**
         * Any certificate error cancels that load.
         */
        @SuppressLint("NewApi")
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            handler.cancel();
        }

    }

    /**
     * Font sizes in points, applied by updateWebViewSettings: minimum 8, default 16, default
     * fixed-width 13.
     */
    private static int minimumFontSize;
    private static int minimumLogicalFontSize;
    private static int defaultFontSize;
    private static int defaultFixedFontSize;

    static {
        minimumFontSize = 8;
        minimumLogicalFontSize = 8;
        defaultFontSize = 16;
        defaultFixedFontSize = 13;
    }

    /**
     * Downloads are not saved here; the URL is handed to whichever app handles ACTION_VIEW for it,
     * and the user agent, disposition, MIME type and length are not used.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreate before the clients are installed; it also sets the fonts, DOM storage,
     * geolocation and the plugin state.
     */
    public void updateWebViewSettings() {
        WebSettings webSettings = appWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDefaultFontSize(defaultFontSize);
        webSettings.setDefaultFixedFontSize(defaultFixedFontSize);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLightTouchEnabled(true);
        webSettings.setMinimumFontSize(minimumFontSize);
        webSettings.setMinimumLogicalFontSize(minimumLogicalFontSize);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);

        setPluginState(webSettings, "ON_DEMAND");
        // The geolocation database goes in the app-private "database" directory, which getDir
        // creates if it is absent.
        String appCachePath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(appCachePath);
    }

    private Method setPluginStateMethod;

    private Object pluginState_ON_DEMAND;

    /**
     * Sets plugin state by reflection, resolving the method and the ON_DEMAND constant once and
     * caching them in fields; the pluginState argument is only checked for null, and ON_DEMAND is
     * always the value applied.
     */
    private void setPluginState(final WebSettings settings, final String pluginState) {
        if (Device.isFroyoOrHigher() && pluginState != null) {
            // If the lookup throws, the cached constant stays null and the invoke below is
            // skipped; it is retried on the next call.
            if (this.setPluginStateMethod == null) {
                try {
                    final Class<WebSettings> settingsClass = WebSettings.class;
                    final Class<?> pluginStateClass = Class.forName("android.webkit.WebSettings$PluginState");
                    final Field pluginStateOnDemandField = pluginStateClass.getField("ON_DEMAND");
                    pluginStateOnDemandField.setAccessible(true);
                    this.pluginState_ON_DEMAND = pluginStateOnDemandField.get(null);
                    this.setPluginStateMethod = settingsClass.getDeclaredMethod("setPluginState", pluginStateClass);
                    this.setPluginStateMethod.setAccessible(true);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures from the invoke are swallowed, so the settings keep their current plugin
            // state.
            try {
                if (this.pluginState_ON_DEMAND != null) {
                    this.setPluginStateMethod.invoke(settings, this.pluginState_ON_DEMAND);
                }
            } catch (final Exception ign) {
            }
        }
    }

    private void webViewBack() {

        appWebView.goBack();

    }


    /**
     * Reports whether onCreate has completed.
     */
    @Override
    public boolean getUpdateLog() {
        return shouldUpdate;
    }

    /**
     * Whether the page shown is on the host this screen was opened with, as written or as the
     * server setting routes it: only such pages reach the SMS, contact and cache calls of the
     * JavaScript tools.
     */
    public boolean showsOwnPage() {
        // Before any page has started, the check passes.
        if (pageUrl == null) {
            return true;
        }
        // A page passes when its host equals the host of the launch URL, or the host of that URL
        // after HttpUrl.route maps it; with no launch URL it fails.
        String host = Uri.parse(pageUrl).getHost();
        return url != null && (TextUtils.equals(host, Uri.parse(url).getHost())
                || TextUtils.equals(host, Uri.parse(HttpUrl.route(url)).getHost()));
    }

    /**
     * Hands a non-web URL to another app through intent-URI parsing; returns false for an empty or
     * javascript scheme, for a parse failure, or when no activity starts.
     */
    private boolean startExtApp(String url) {
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
        }

        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme) || "javascript".equals(scheme)) {
            return false;
        }

        Intent intent = null;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (Exception e) {
            return false;
        }

        // Clearing the component and the selector leaves the system to resolve the intent from its
        // action and data alone, and the BROWSABLE category limits the match to activities that
        // accept links.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);

        try {
            startActivity(intent);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
