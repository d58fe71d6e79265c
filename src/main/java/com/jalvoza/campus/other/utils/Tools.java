/*
 * Static helpers for the app: service endpoint strings, shared image-loading options, a timestamp,
 * DES-encrypted strings describing the device and user, a local IP lookup and regex checks.
 * getEcryptKey and getAnalysis both read the user id from LoginUtils and combine it with the
 * device id, model and OS release before calling Des.encryptDES with a fixed key. getAnalysis also
 * adds the IP address from getLocalIpAddress, and isNumeric builds on regex.
 */
package com.jalvoza.campus.other.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.cmcc.campus.plus.core.utils.PhoneUtils;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.cmcc.campus.plus.core.utils.des.Des;
import com.jalvoza.campus.utils.LoginUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 */
public class Tools {
	public static String SMART_BUS_IP = "http://203.0.113.199:1080/";
	public static String SMART_BUS_URL = SMART_BUS_IP + "index.php";
	/**
	 * The token and version code are read once, when Tools is first initialised, so later changes
	 * to those settings do not change this string.
	 */
	public static String GIFT_URL = "http://203.0.113.198:18083/mkt/service/proxy/?t="+PreferenceUtils.getInstance().getSettingStr("usertokenId", "")+"&v="+ PreferenceUtils.getInstance().getSettingStr("app_version_code", ""); 
	public static String BUS_APPID = "YOUR_APP_ID";
	
	
	
	/**
	 * The string ends in "code=", so callers append the code value.
	 */
	public static String AD_BASE_URL = "http://203.0.113.196:9001/app_adManage/ad/in!ads.action?accessType=01&appid="
			+ Tools.BUS_APPID + "&code=";

	public static Integer refreshTime = 5;
	public static String GJDSKEYT="gjdskeyt";
	
	
	private static DisplayImageOptions options;
	
	private static String CQCPKGNAME = "com.cmcc.wificity";
	/**
	 * Built on first call and then shared. RGB_565 stores 2 bytes per pixel instead of 4, with no
	 * alpha channel.
	 */
	public static DisplayImageOptions getImageOptions() {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.cacheInMemory()
					.cacheOnDisc()
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return options;
	}	
	
/**
 * Returns null for empty text or text that fails to parse as a JSON object.
 */
private static JSONObject createJSONObject(String data) {
        
        JSONObject jsonObject = null ;
        if ( !TextUtils.isEmpty(data)) {
            try {
                jsonObject = new JSONObject(data) ;
               
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null ;
            }
        }        
        return jsonObject ;
    }

	public static String createdDate() {
		// Uses the device's default time zone and gives a 19-character, second-precision value.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = formatter.format(new java.util.Date());
		return time;
	}

	/**
	 * DES-encrypts "Android,date,deviceId,model,androidRelease,userId".
	 * @param context
	 * @return the encrypted string, or "" on failure
	 */
	public static String getEcryptKey(Context context) {
		String ecryptStr = "";
		try {
			String secretKey = "CHANGEME";
			// Fields are joined by commas in a fixed order. Because the date is included, the
			// encrypted result changes every second, and a missing user id leaves an empty last
			// field.
			String keySource = "Android,"
					+ Tools.createdDate() + ","
					+ PhoneUtils.getDeviceId(context) + "," + Build.MODEL + ","
					+ "android" + Build.VERSION.RELEASE + "," + LoginUtils.getInstance(context).getSettingStr("user_userId", "");
			ecryptStr = Des.encryptDES(keySource, secretKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ecryptStr;
	}

	/**
	 * DES-encrypts a "~"-separated string of user id, device id, model,
	 * OS version, local IP and phone.
	 * @param context
	 * @return the encrypted string, or "" on failure
	 */
	public static String getAnalysis(Context context) {
		String ecryptStr = "";
		try {
			String secretKey = "CHANGEME";
			// The doubled "~" leaves an empty fifth field between the OS version and the IP, so
			// there are seven fields in all.
			String keySource = LoginUtils.getInstance(context).getSettingStr("user_userId", "")
					+ "~"
					+ PhoneUtils.getDeviceId(context) + "~"
					+ Build.MODEL
					+ "~"
					+ "android" + Build.VERSION.RELEASE
					+ "~"
					+ "~"
					+ getLocalIpAddress()
					+ "~"
					+ LoginUtils.getInstance(context).getSettingStr("phone", "");
			ecryptStr = Des.encryptDES(keySource, secretKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ecryptStr;
	}
	
	
	
    //获取IP地址
 	public static String getLocalIpAddress() {  
 	    try {  
 	        // Returns the first non-loopback address found, which may be IPv6, and depends on the
 	        // order in which interfaces are listed. It returns "" when there is none or on
 	        // SocketException.
 	        for (Enumeration<NetworkInterface> en = NetworkInterface  
 	                .getNetworkInterfaces(); en.hasMoreElements();) {  
 	            NetworkInterface intf = en.nextElement();  
 	            for (Enumeration<InetAddress> enumIpAddr = intf  
 	                    .getInetAddresses(); enumIpAddr.hasMoreElements();) {  
 	                InetAddress inetAddress = enumIpAddr.nextElement();  
 	                if (!inetAddress.isLoopbackAddress()) {   
 	                	String ipaddress = inetAddress.getHostAddress().toString(); 
 	                    return ipaddress;  
 	                }  
 	            }  
 	        }  
 	    } catch (SocketException ex) {  
 	        ex.printStackTrace();  
 	    }  
 	    return "";  
 	}  

     public static boolean regex(String Str, String regex) {
     	// The pattern is compiled on every call, and find() matches anywhere in Str unless the
     	// pattern is anchored.
     	Pattern p = Pattern.compile(regex);
     	Matcher m = p.matcher(Str);
     	return m.find();
     }
     
     /**
      * 判断Str是否为正整数
      * @param Str
      * @return
      */
     public static boolean isNumeric(String Str) {
         // The anchors force a whole-string match: "120" passes, while "0", "012" and "-5" fail.
         return regex(Str, "^[1-9]\\d*$");
     }
}
