/*
 * Bridge object handed to web pages through WebView JavaScript interfaces, letting page script
 * dial, compose or send SMS, read stored settings, read or add contacts, open the scanner or home
 * screen, and show or hide loading dialogs, all through the Context given at construction. Methods
 * that send SMS directly, read contacts or read cached settings first call ownPage, which refuses
 * them when the host is a BrowserWapActivity showing a page not of its own site. scan and
 * findCantactAsyn cast the Context to Activity and WebViewActivity, so those calls need such a
 * host. Failures are mostly printed and reported as false or an empty result.
 */
package com.cylalix.common.core.jsinterface;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.gsm.SmsManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.jalvoza.campus.activity.BrowserWapActivity;
import com.jalvoza.campus.activity.HomePageActivity;
import com.jalvoza.campus.activity.userinfo.util.UserLoginTools;
import com.jalvoza.campus.qr.lib.CaptureActivity;
import com.jalvoza.campus.utils.LoginUtils;
import com.jalvoza.campus.utils.ToolHelper;
import com.vellenix.campus.json.JSONArray;
import com.vellenix.campus.json.JSONObject;
import com.cylalix.common.core.WebViewActivity;

import java.io.File;
import java.util.ArrayList;

public class JavaScriptInterfaceTools {
    /**
     * The hosting screen; it starts activities and, in some methods, is cast to a concrete
     * Activity type.
     */
    private Context context;

    public JavaScriptInterfaceTools(Context context) {
        this.context = context;
    }

    /**
     * 短信直发、联系人和缓存只给本站页面：浏览器里跟随到别的主机的页面得不到
     */
    private boolean ownPage() {
        // Any host that is not a BrowserWapActivity counts as its own page, so only that browser
        // can ever refuse.
        return !(context instanceof BrowserWapActivity) || ((BrowserWapActivity) context).showsOwnPage();
    }

    @JavascriptInterface
    public boolean dial(String num) {
        // The number is appended as given; ACTION_DIAL only fills in the dialer, and the user
        // still places the call.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + num);
            intent.setData(data);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @param phoneNumber 电话
     * @param message     内容
     * @param type        1 打开系统短信界面，2 直接发送
     * @return 是否成功
     */
    @JavascriptInterface
    public boolean sendMessage(String phoneNumber, String message, int type) {
        // Type 1 only opens the SMS composer for the user to confirm, type 2 sends in the
        // background, and any other type does nothing and returns true.
        switch (type) {
            case 1:
                try {
                    // A number that fails isGlobalPhoneNumber opens nothing but still returns
                    // true.
                    if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
                        Uri uri = Uri.parse("smsto:" + phoneNumber);
                        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                        it.putExtra("sms_body", message);
                        context.startActivity(it);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            case 2:
                if (!ownPage()) {
                    return false;
                }
                try {
                    SmsManager smsManager = SmsManager.getDefault();
                    // divideMessage splits text longer than one SMS into parts, and each part is
                    // sent separately to the same number.
                    ArrayList<String> texts = smsManager.divideMessage(message);
                    for (String text : texts) {
                        smsManager.sendTextMessage(phoneNumber, null, text,
                                null, null);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            default:
                return true;
        }

    }

    /**
     * 查询缓存信息
     *
     * @param key
     * @return value
     */
    @JavascriptInterface
    public String findCacheData(String key) {
        // Returns an empty string both for refused pages and for keys with no stored value, so the
        // page cannot tell the two apart.
        if (!ownPage()) {
            return "";
        }
        LoginUtils loginUtils = LoginUtils.getInstance(context);
        // The key comes straight from the page and is read from the LoginUtils settings.
        return loginUtils.getSettingStr(key, "");
    }

    @JavascriptInterface
    public void scan() {
        // The result arrives in the host Activity's onActivityResult with request code 0; a host
        // that is not an Activity throws ClassCastException here.
        Intent intent = new Intent(context, CaptureActivity.class);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    @JavascriptInterface
    public void tabBack() {
        Intent back = new Intent();
        // Broadcasts this action with no extras to whatever receivers listen for it.
        back.setAction("com.jalvoza.campus.homeback.action");
        context.sendBroadcast(back);
    }

    @JavascriptInterface
    public void toast(String content) {
        // The application context is used so the toast does not depend on the activity's lifetime.
        Toast.makeText(context.getApplicationContext(), content,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * pc-跳转到登入页
     */
    @JavascriptInterface
    public void toLogin() {
        LoginUtils loginUtils = LoginUtils.getInstance(context);
        loginUtils.toLogin();
    }

    /**
     * pc-判断是否登入
     *
     * @return 是否已登入
     */
    @JavascriptInterface
    public boolean isLogin() {
        LoginUtils loginUtils = LoginUtils.getInstance(context);
        return loginUtils.isUserLogin();

    }

    /**
     * 同步获取电话联系人
     */
    @JavascriptInterface
    public String findContact() {
        // Result is a JSON array of objects with name and a phoneNumber array of number objects;
        // refused pages get an empty array, and an error returns what was gathered before it.
        JSONArray contanctList = new JSONArray();
        if (!ownPage()) {
            return contanctList.toString();
        }
        try {

            String phoneNumber;
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, null);
            // For every contact row a second query fetches its phone rows by contact_id, so the
            // work grows with one extra query per contact.
            while (cursor.moveToNext()) {
                // 获取联系人名字
                int nameFieldColumnIndex = cursor
                        .getColumnIndex("display_name");
                String name = cursor.getString(nameFieldColumnIndex);
                JSONObject contanct = new JSONObject();
                contanct.put("name", name);
                // 获取联系人ID
                String contactId = cursor.getString(cursor
                        .getColumnIndex("_id"));
                // 获取联系人电话
                Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        "contact_id=" + contactId, null, null);
                JSONArray numberArrays = new JSONArray();
                while (phoneCursor.moveToNext()) {
                    phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                    JSONObject numbers = new JSONObject();
                    numbers.put("number", phoneNumber);
                    numberArrays.put(numbers);
                }
                contanct.put("phoneNumber", numberArrays);
                contanctList.put(contanct);
                // Each phone cursor is closed before moving to the next contact.
                phoneCursor.close();
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return contanctList.toString();

    }

    /**
     * 异步获取电话联系人，结果回调页面的cantactAsyn
     */
    @JavascriptInterface
    public void findCantactAsyn() {
        if (!ownPage()) {
            return;
        }
        // Same queries as findContact, but run off the main thread; the result is handed back by
        // calling the page function cantactAsyn.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                JSONArray contanctList = new JSONArray();
                try {
                    String phoneNumber;
                    ContentResolver cr = context.getContentResolver();
                    Cursor cursor = cr.query(
                            ContactsContract.Contacts.CONTENT_URI, null, null,
                            null, null);
                    while (cursor.moveToNext()) {
                        // 获取联系人名字
                        int nameFieldColumnIndex = cursor
                                .getColumnIndex("display_name");
                        String name = cursor.getString(nameFieldColumnIndex);
                        JSONObject contanct = new JSONObject();
                        contanct.put("name", name);
                        // 获取联系人ID
                        String contactId = cursor.getString(cursor
                                .getColumnIndex("_id"));
                        // 获取联系人电话
                        Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                "contact_id=" + contactId, null, null);
                        JSONArray numberArrays = new JSONArray();
                        while (phoneCursor.moveToNext()) {
                            phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                            JSONObject numbers = new JSONObject();
                            numbers.put("number", phoneNumber);
                            numberArrays.put(numbers);
                        }
                        contanct.put("phoneNumber", numberArrays);
                        contanctList.put(contanct);
                        phoneCursor.close();
                    }
                    cursor.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return contanctList.toString();

            }

            @Override
            protected void onPostExecute(String result) {
                // 转义后放入单引号字符串，避免联系人内容破坏脚本
                String escaped = result.replace("\\", "\\\\").replace("'", "\\'");
                // onPostExecute runs on the main thread, where WebView calls must be made; the
                // cast requires the host to be a WebViewActivity.
                WebView view = ((WebViewActivity) context).getWebView();
                view.loadUrl("javascript:cantactAsyn('" + escaped + "')");
            }

        }.execute();

    }

    @JavascriptInterface
    public void showDialog(String msg) {
        // An empty or null message is replaced by the default loading text.
        if (TextUtils.isEmpty(msg)) {
            msg = "数据加载中...";
        }
        // ToolHelper.shouldShowJsWindow gates all three showDialog forms, so pages can be kept
        // from opening dialogs.
        if (ToolHelper.shouldShowJsWindow) {
            ToolHelper.showDialog(context, msg);
        }
    }

    @JavascriptInterface
    public void showDialog() {
        if (ToolHelper.shouldShowJsWindow) {
            ToolHelper.showDialog(context, "数据加载中...");
        }
    }

    @JavascriptInterface
    public void showDialog(String msg, String info) {
        if (ToolHelper.shouldShowJsWindow) {
            ToolHelper.showDialog(context, msg, info);
        }
    }

    @JavascriptInterface
    public void dissDialog() {
        // Closes the dialog without checking shouldShowJsWindow, so a page can always dismiss one.
        ToolHelper.dissDialog();
    }

    /**
     * 分享（当前为空实现）
     *
     * @param shareTitle   分享标题
     * @param sharedContxt 分享内容
     * @param intentFile   分享的文件
     */
    @JavascriptInterface
    public void toShare(String shareTitle, String sharedContxt, File intentFile) {
    }

    /**
     * 刷新用户信息
     */
    @JavascriptInterface
    public void updateUserInfo() {
        // Refreshes the stored user info through UserLoginTools; nothing is returned to the page.
        UserLoginTools.getInstance(context).updateUsedrinfo();
    }

    /**
     * 返回首页
     */
    @JavascriptInterface
    public void backToMain() {
        // Starts HomePageActivity with no intent flags, on top of the current screens.
        Intent intent = new Intent(context,
                HomePageActivity.class);
        context.startActivity(intent);
    }

    /**
     * 新增或编辑已有联系人
     */
    @JavascriptInterface
    public void saveExist(String name, String number) {
        // Each setType call replaces the previous type, so the intent carries only the raw_contact
        // item type.
        Intent it = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        it.setType("vnd.android.cursor.item/person");
        it.setType("vnd.android.cursor.item/contact");
        it.setType("vnd.android.cursor.item/raw_contact");
        // The name extra is added only when non-empty, while the phone extra is always added, even
        // when null.
        if (!TextUtils.isEmpty(name))
            it.putExtra("name", name);
        // 添加电话，类型为工作电话
        it.putExtra("phone", number);
        it.putExtra("phone_type", ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        context.startActivity(it);
    }

    /**
     * 新添加联系人
     */
    @JavascriptInterface
    public void saveToAddressList(String name, String number1, String number2,
                                  String number3) {
        addContacts(name, number1, number2, number3);
    }

    public void addContacts(String name, String number1, String number2,
                            String number3) {
        // setType below clears the data URI set here, so the intent carries only the person dir
        // type and the extras.
        Intent it = new Intent(Intent.ACTION_INSERT,
                Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
        it.setType("vnd.android.cursor.dir/person");
        // Appending an empty string turns a null name into the text "null" instead of omitting it.
        it.putExtra("name", name + "");
        // 添加电话
        it.putExtra("phone", number1);
        it.putExtra("secondary_phone", number2);
        it.putExtra("tertiary_phone", number3);
        context.startActivity(it);
    }
}
