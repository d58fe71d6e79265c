/*
 * Static helpers for device queries: package presence and version, dp to pixel conversion, network
 * type, preferred APN, whether certain system property files exist, intent resolution and the top
 * running activity. Each method stands alone and reads fresh state through the Context or the file
 * system on every call. Only DENSITY is computed once, when the class loads.
 */
package com.jalvoza.campus.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CampusUtils {
    /**
     * 私有构造。
     */
    private CampusUtils() {
    }

    public static boolean isApplicationInstalled(Context context, String packageName) {
        // An empty name returns false before the context check, so a null context with an empty
        // name does not throw.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (context == null) {
            throw new IllegalArgumentException("context may not be null.");
        }

        boolean installed = false;
        try {
            // Only existence matters; the lookup throws NameNotFoundException when the package is
            // absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            installed = true;
        } catch(PackageManager.NameNotFoundException e)
        {
            installed = false;
        }

        return installed;
    }

    public static boolean isApplicationUpdatable(Context context, String packageName, int newVersionCode) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (context == null) {
            throw new IllegalArgumentException("context may not be null.");
        }

        boolean updatable = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // For example installed versionCode 12 with newVersionCode 13 gives true; an equal
            // code gives false, and a missing package also gives false.
            updatable = packageInfo.versionCode < newVersionCode;
        } catch(PackageManager.NameNotFoundException e)
        {
            updatable = false;
        }

        return updatable;
    }
    /**
     * 获取dp表示的与像素的关系密度系数
     */
    public static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    public static int dipToPixel(int dip) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; at density
        // 1.5, 3 dp gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (dip * DENSITY + 0.5f);
    }

    public static float pixelToDip(float pixel) {
        // Undoes the rounding offset of dipToPixel before dividing; at density 1.5, 5 px gives 4.5
        // / 1.5 = 3.0.
        return (pixel - 0.5f) / DENSITY;
    }

    public static Boolean isMOBILE(Context context){
        ConnectivityManager cm =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // 没有可用网络
        if (info == null) {
            return false;
        }
        String typeName = info.getTypeName();
        // Uppercasing makes the match case-insensitive; any other type, such as WIFI, returns
        // false.
        if(typeName.toUpperCase().equals("MOBILE")){
            return true;
        }else
        {
            return false;
        }
    }

    public static String getAPN(Context context) {
        Cursor cursor = null;
        String apnName = null;
        try {
            Uri uri = Uri.parse("content://telephony/carriers/preferapn"); // PREFERRED_APN_URI

            // Any exception during the query or the read, such as one raised when access is
            // refused, ends in a null result.
            cursor = context.getContentResolver().query(uri, null, null, null,
                    null);
            if(cursor!=null){
                // Only the first row is read.
                if (cursor.moveToNext()) {
                    String proxy = cursor.getString(cursor.getColumnIndex("proxy"));

                    // 代理为10.0.0.172时为CMWAP，否则为CMNET
                    if(proxy.equals("10.0.0.172")) {
                        apnName = "CMWAP" ;
                    }
                    else
                        apnName =  "CMNET";
                }
            }
        }catch(Exception e){
            apnName = null;
        }finally
        {
            // The finally block closes the cursor on every path, including after an exception.
            if(cursor!=null){
                cursor.close();
            }
        }
        return apnName ;
    }


    public static boolean isOMS() {
        // True when getPropertyStream opened either property file; the stream is used only for
        // this null test.
        return getPropertyStream()!=null;
    }

    private static FileInputStream getPropertyStream(){
        FileInputStream fis=null;
        try {
            // The primary file is checked first; the product file is tried only when it is absent.
            File file = new File("/opl/etc/properties.xml");
            if (file.exists()) {
                fis =  new FileInputStream(new File("/opl/etc/properties.xml"));
            }else {
                File productFile = new File("/opl/etc/product_properties.xml");
                if (productFile.exists()) {
                    fis =  new FileInputStream(new File("/opl/etc/product_properties.xml"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            fis = null;
        }

        return fis;
    }
    // Method to check whether an intent resolves to at least one component
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        // MATCH_DEFAULT_ONLY limits the match to activities accepting CATEGORY_DEFAULT, the ones
        // startActivity would pick for an implicit intent.
        return list.size() > 0;
    }
    private static final String VIDEOTITLEKEY = "VIDEOTITLE";
    private static String VIDEO_PACKAGENAME = "com.cylalix.videoplayer";


    /**
     * Returns null for empty input or for text that fails to parse; the parse error is printed,
     * not thrown.
     */
    private static JSONObject createJSONObject(String data) {
        JSONObject jsonobject = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                jsonobject = new JSONObject(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonobject;
    }


    public  static ComponentName getTopActivity(Context context) {
        ComponentName cn = null;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent one, whose top activity is returned.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);

        if (list != null) {
            ActivityManager.RunningTaskInfo taskinfo = list.get(0);
            cn = taskinfo.topActivity;
        }

        return cn;
    }


    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            // For a negative byte, toHexString sign-extends it, so -1 gives "ffffffff"; the next
            // steps pad to two digits or keep the last two. For example {10, -1} becomes "0A:FF".
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }
}
