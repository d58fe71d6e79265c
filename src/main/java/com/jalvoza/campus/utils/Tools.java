/*
 * Static helpers shared across the app: string-to-int and password checks, service and
 * package-version lookups, the local IP address, token appending for URLs, and the exit flow.
 * Exiting starts in exitApp, which may show a confirmation dialog. It then calls logoutAndExit on
 * a new thread, which adjusts login flags, calls Logout to blank stored user preferences, and then
 * calls ExitApp to finish the Activity and release the image cache. Most methods read or write
 * settings through the PreferenceUtils singleton, so their keys are shared with the rest of the
 * app.
 */
package com.jalvoza.campus.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cmcc.campus.entity.ResourceSchema;
import com.cmcc.campus.plus.core.utils.ImageUtils;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.jalvoza.campus.CampusApplication;
import com.jalvoza.campus.R;
import com.jalvoza.campus.database.CampusDatabase;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {
    public static boolean isTest = false;
    public static boolean pageFlag = true;
    public static boolean UerInfoFlag = false;
    public static boolean IsFirstLauncher = true;
    public static ResourceSchema sResourceSchema;
    public static ArrayList<Activity> userList = new ArrayList<Activity>();
    public static ArrayList<Activity> photoList = new ArrayList<Activity>();
    public static ArrayList<Activity> activityList = new ArrayList<Activity>();
    public static ArrayList<Activity> cityActivitiesList = new ArrayList<Activity>();
    public static ArrayList<Activity> loginList = new ArrayList<Activity>();

    /**
     * 解析Str的int
     */
    public static int parseStrToInt(String src) {
        // Returns 0 for null, blank or unparsable input; the blank check trims but the parse does
        // not, so " 12" passes the check, throws in parseInt and also yields 0.
        int result = 0;
        if (null != src && !src.trim().equals("")) {
            try {
                result = Integer.parseInt(src);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;

    }

    /**
     * 某service是否运行
     */

    public static boolean isRunning(Context mContext, String serviceName) {
        // Matches serviceName against the full class name of each running service that
        // ActivityManager reports, and returns false when none match.
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = am
                .getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName()
                    .equals(serviceName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public static String getVersionName(Context context) {
        // An empty string is returned when the app's own package info cannot be found.
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    public static int getAppVersion(Context context, String packageName) {
        // Returns 0 when packageName is not installed, since NameNotFoundException is swallowed.
        int version = 0;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);
            version = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;

    }

    /**
     * 退出提示框
     */
    public static void exitApp(final Context context) {
        // A stored ifnotshow of 0, which is also the default when absent, shows the dialog; any
        // other value logs out and exits at once. Cancel only dismisses the dialog.
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                "exithint", Activity.MODE_PRIVATE);
        int notShow = mySharedPreferences.getInt("ifnotshow", 0);
        if (notShow == 0) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.app_exit_tips)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    logoutAndExit(context);
                                }
                            })
                    .setNegativeButton(R.string.cancel, null).create()
                    .show();
        } else {
            logoutAndExit(context);
        }
    }

    private static void logoutAndExit(final Context context) {
        // The work runs on a new thread, so the caller returns before the preferences are cleared.
        new Thread() {
            public void run() {
                super.run();
                // is_auto_login is set only when a login was active, and must be read before
                // is_login is cleared just below, or the check would always be false.
                if (PreferenceUtils.getInstance().getSettingBool("is_login",
                        false)) {
                    PreferenceUtils.getInstance().SetSettingBoolean(
                            "is_auto_login", true);
                }
                PreferenceUtils.getInstance().SetSettingBoolean("is_login",
                        false);
                Logout(context);
                ExitApp(context);
            }
        }.start();
    }

    /**
     * 退出初始化所有登录信息
     */
    private static void Logout(Context mContext) {
        // Blanks each cached profile field, including usertokenId, which buildUrl reads.
        PreferenceUtils.getInstance().SetSettingString("user_ticket", "");
        PreferenceUtils.getInstance().SetSettingString("phone", "");
        PreferenceUtils.getInstance().SetSettingString("mail", "");
        PreferenceUtils.getInstance().SetSettingString("username", "");
        PreferenceUtils.getInstance().SetSettingString("userType", "");
        PreferenceUtils.getInstance().SetSettingString("userstatus", "");
        PreferenceUtils.getInstance().SetSettingString("usertokenId", "");
        PreferenceUtils.getInstance().SetSettingString("ticket", "");
        PreferenceUtils.getInstance().SetSettingString("userSex", "");
        PreferenceUtils.getInstance().SetSettingString("userLoginCity", "");
        PreferenceUtils.getInstance().SetSettingString("userlogourl", "");
        // 生日
        PreferenceUtils.getInstance().SetSettingString("userLoginBirthday", "");
        PreferenceUtils.getInstance().SetSettingString("userLoginSign", "");
        PreferenceUtils.getInstance().SetSettingString("userLoginLike", "");
        PreferenceUtils.getInstance().SetSettingString("userLoginBlood", "");
        // is_save_pwd defaults to true, so credentials are kept unless it was stored as false.
        // When they are cleared, the account name passed to cleanPassword is read before the
        // useraccount preference is blanked.
        boolean isSave = PreferenceUtils.getInstance().getSettingBool(
                "is_save_pwd", true);
        if (!isSave) {
            CampusDatabase.getInstance(mContext).cleanPassword(
                    LoginUtils.getInstance(mContext).getSettingStr(
                            "useraccount", ""));
            PreferenceUtils.getInstance().SetSettingString("useraccount", "");
            PreferenceUtils.getInstance().SetSettingString("userpassword", "");
        }
        PreferenceUtils.getInstance().SetSettingString("user_userId", "");
        PreferenceUtils.getInstance().SetSettingBoolean("is_login", false);
        PreferenceUtils.getInstance().SetSettingBoolean("cpt_isLogin", false);
        PreferenceUtils.getInstance().SetSettingBoolean("cpt_KTing", false);
    }

    /**
     * 退出应用
     */

    public static void ExitApp(Context mContext) {
        // mContext must be an Activity, since it is cast to one before finish is called.
        CampusApplication.isColse = false;
        ((Activity) mContext).finish();
        ImageUtils.getInstance().releaseImageAll();// 退出清空缓存
        System.gc();
    }

    /**
     * 获取本地连接地址
     */
    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address of any interface, which may be IPv4 or IPv6
            // depending on enumeration order. Returns null when no such address exists or the
            // interfaces cannot be read.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = nif
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }

    public static boolean regex(String psd, String regex) {
        // Null or empty input never matches; otherwise matches() requires the whole string to fit
        // the pattern, which is compiled on each call.
        if (TextUtils.isEmpty(psd)) {
            return false;
        } else {
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(psd);
            return m.matches();
        }
    }

    public static boolean psdNotice(String psd) {
        // The pattern matches a password made only of symbols, only of digits, only of upper-case
        // letters or only of lower-case letters. For example, "12345678" fits the digit branch and
        // gets the toast, while "abc12345" fits no branch and, at eight characters, is accepted.
        String regex = "[^A-Za-z0-9]*|\\d*|[A-Z]*|[a-z]*";
        boolean ret = false;
        if (regex(psd, regex) || psd.length() < 8) {
            // 您的密码安全等级低，请使用8位或以上数字字母组合
            Toast.makeText(CampusApplication.getInstance(), "您的密码安全等级低，请使用8位或以上数字字母组合", Toast.LENGTH_SHORT).show();
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * 对url进行处理
     */
    public static String buildUrl(String url) {
        // The token is added only while is_login is true, joined with & if the URL already has a
        // query and with ? otherwise: "page?a=1" becomes "page?a=1&tokenId=" followed by the
        // token.
        if (PreferenceUtils.getInstance().getSettingBool("is_login", false)) {
            if (url.contains("?")) {
                url += "&tokenId="
                        + PreferenceUtils.getInstance().getSettingStr(
                        "usertokenId", "");
            } else {
                url += "?tokenId="
                        + PreferenceUtils.getInstance().getSettingStr(
                        "usertokenId", "");
            }
        }

        return url;
    }
}
