/*
 * Keeps a process-wide stack of maps, each pairing a string key with an Activity, reached through
 * a lazily created singleton. Callers push entries, read the top entry and remove the top entry,
 * and each push or pop logs the new stack size.
 */
package com.vellenix.campus.utils;

import android.app.Activity;
import android.util.Log;

import java.util.Map;
import java.util.Stack;

/**
 * @description:Activity栈管理类
 */
public class VellenixActivityManager {
    private String TAG = VellenixActivityManager.class.getName();

    /**
     * 当前界面所在的Activity栈
     */
    private Stack<Map<String, Activity>> activityStack;

    private static VellenixActivityManager instance;

    private VellenixActivityManager(){}
    /**
     * 单例模式
     * @return
     */
    public static VellenixActivityManager getInstance(){
        if(instance == null){
            instance = new VellenixActivityManager();
        }
        return instance;
    }

    /**
     * push 一个activity
     * @param actvity
     */
    public void pushOneActivity(Map<String, Activity> actvity){
        // The stack exists only after the first push, so getLastActivity throws if called before
        // any push or when the stack is empty.
        if(activityStack == null){
            activityStack = new Stack<Map<String,Activity>>();
        }
        activityStack.add(actvity);
        Log.d(TAG, "push after size = "+activityStack.size());
    }

    /**
     * 获取最后一个activity
     * @return
     */
    public Map<String, Activity> getLastActivity(){
        return activityStack.lastElement();
    }

    /**
     * 移除一个activity
     */
    public void popOneActivity(){
        // Popping with no stack, or with an empty one, changes nothing and logs size 0.
        if(activityStack != null && activityStack.size() > 0){
            activityStack.remove(activityStack.lastElement());
        }
        Log.d(TAG, "remove after size = "+(activityStack == null ? 0 : activityStack.size()));
    }

}
