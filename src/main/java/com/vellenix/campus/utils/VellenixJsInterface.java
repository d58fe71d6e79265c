/*
 * Exposes methods to JavaScript in a WebView so pages can open native screens, store and read
 * named text records in a local database, clear the WebView cache and broadcast a close request.
 * Opening a content page first records the calling Activity in VellenixActivityManager under the
 * page's url, then starts ContentActivity with the raw JSON. A save replaces any rows already
 * stored under the same name. Each method catches its own exceptions and reports failure through a
 * false return or an empty string.
 */
package com.vellenix.campus.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.vellenix.campus.ContentActivity;
import com.vellenix.campus.FreshFiexdActivity;
import com.vellenix.campus.OrientationActivity;
import com.vellenix.campus.WeeksCourseActivity;
import com.vellenix.campus.json.JSONObject;
import com.vellenix.campus.orm.VellenixCacheData;
import com.cylalix.common.core.jsinterface.JavaScriptInterfaceTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义js接口
 *
 */
@SuppressLint("SimpleDateFormat")
public class VellenixJsInterface extends JavaScriptInterfaceTools {

    /**
     * buildWebview casts this to Activity, so the caller is pushed onto the stack only when the
     * interface was built with an Activity context.
     */
    private Context context;
    private final String database = "vellenix_campus_cache";
    public VellenixJsInterface(Context c) {
        super(c);
        this.context = c;
    }

    /**
     * @description:通过js打开新的内容页面，并记录当前activity
     */
    @JavascriptInterface
    public boolean buildWebview(String jsonParam){
        // The two try blocks are separate, so a malformed jsonParam, a missing url or a failed
        // cast only skips the stack push; the content page still opens, and status reflects only
        // the launch.
        boolean status = false;
        try{
            JSONObject jsonObject = new JSONObject(jsonParam);
            Activity activity = (Activity) context;
            String content_url = jsonObject.getString("url");
            Map<String, Activity> map = new HashMap<String, Activity>();
            map.put(content_url, activity);
            VellenixActivityManager.getInstance().pushOneActivity(map);
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            Intent intent = new Intent();
            intent.setClass(context, ContentActivity.class);
            Bundle bundle = new Bundle();
            // ContentActivity receives the whole JSON string under cacheData, not just the url.
            bundle.putString("cacheData",jsonParam);
            intent.putExtras(bundle);
            context.startActivity(intent);
            status = true;
        }catch(Exception e){
            e.printStackTrace();
        }
        return status;
    }
    
    @JavascriptInterface
    public boolean buildWeeksCourse(){
    	// Returns true once startActivity returns without throwing; a thrown exception leaves it
    	// false.
    	boolean status = false;
    	try{
    		Intent intent = new Intent();
    		intent.setClass(context, WeeksCourseActivity.class);
    		context.startActivity(intent);
    		status = true;
    	}catch(Exception e){
    		 e.printStackTrace();
    	}
    	return status;
    }
    
    @JavascriptInterface
    public boolean buildOrientation(){
    	boolean status = false;
    	try{
    		Intent intent = new Intent();
    		intent.setClass(context, OrientationActivity.class);
    		context.startActivity(intent);
    		status = true;
    	}catch(Exception e){
    		 e.printStackTrace();
    	}
    	return status;
    }
    
    /**
     * 课表存储
     * @param result
     */
    @JavascriptInterface
    public void sendOnAndroid(String result){
    	//记录课程到本地数据库
    	try{
    		//WeeksCourseCache 缓存课表
    		saveRecord("WeeksCourseCache", result);
    		System.out.println("WeeksCourseCache Set："+result);
    	}catch(Exception e){
    		 e.printStackTrace();
    	}
    }

    /**
     * 记录保存到数据库
     * @param name 记录名称
     * @param content 记录内容
     * @return
     */
    @JavascriptInterface
    public boolean saveRecord(String name,String content){
         boolean status = false;
         try{
             SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
             FinalDb db = FinalDb.create(context, database);
             // 转义单引号，防止SQL注入
             String safeName = name == null ? null : name.replace("'", "''");
             // Deleting first makes a save replace earlier content, so saving WeeksCourseCache
             // twice leaves only the second result.
             db.deleteByWhere(VellenixCacheData.class,
                     "recordName='"+safeName+"'"
             );
             VellenixCacheData data = new VellenixCacheData();
             data.setRecordName(name);
             data.setRecordContent(content);
             // The timestamp has minute precision and uses the default time zone.
             data.setCreateDate(sdf.format(new Date()));
             db.save(data);
             status = true;
         }catch(Exception e){
             e.printStackTrace();
         }
         return status;
    }

    /**
     * 根据记录名称查找记录
     * @param name 记录名称
     * @return
     */
    @JavascriptInterface
    public String findRecord(String name){
        String result = "";
        try{
            FinalDb db = FinalDb.create(context, database);
            // 转义单引号，防止SQL注入
            String safeName = name == null ? null : name.replace("'", "''");
            List<VellenixCacheData> list = db.findAllByWhere(VellenixCacheData.class,
                    "recordName='"+safeName+"'"
            );
            // If several rows match, the loop leaves the content of the last one; no match leaves
            // the empty string.
            for(int i=0;i<list.size();i++){
                result = list.get(i).getRecordContent();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 清除缓存
     */
    @JavascriptInterface
    public void clearCache(){
        VellenixTools vellenixTools = new VellenixTools(context);
        vellenixTools.clearWebViewCache();
    }

    /**
     * 关闭开启的页面
     */
    @JavascriptInterface
    public void closeActivity(){
        Intent intent = new Intent();
        // Only the broadcast is sent here; any closing is done by receivers registered for this
        // action.
        intent.setAction("com.vellenix.campus.CONTENT_CLOSE");
        context.sendBroadcast(intent);
    }
    
    /**
     * 透明应用跳转
     * @param param
     */
    @JavascriptInterface
    public boolean buildTransparent(String param){
        boolean status = false;
        try{
            Intent intent = new Intent();
            intent.setClass(context, FreshFiexdActivity.class);
            Bundle bundle = new Bundle();
            // The parameter is passed on unparsed under FreshFiexdCacheData.
            bundle.putString("FreshFiexdCacheData", param );
            intent.putExtras(bundle);
            context.startActivity(intent);
            status = true;
        }catch(Exception e){
            e.printStackTrace();
        }
        return status;
    }
    
}
