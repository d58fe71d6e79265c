/*
 * Looks up this app's own resources by their string name at run time and turns them into
 * drawables, strings, animations, colors, inflated views or raw ids. ThemeManager is a
 * process-wide singleton: init must run once with a Context before getInstance is used, and every
 * later init returns the first instance and ignores its argument. Each lookup asks the
 * PackageManager for the Resources of the app's own package, resolves the name with getIdentifier
 * under a fixed resource type, then loads the value. Any exception is printed and turned into null
 * or -1 instead of being thrown.
 */
package com.cylalix.campus.core.manager;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class ThemeManager extends ContextWrapper {

    /**
     * Set by the first init call and never reset, so it keeps the first Context for the life of
     * the process.
     */
    private static ThemeManager sInstance;

    private PackageManager packageManager;
    private Context context;

    public static ThemeManager init(Context context) {
        if (sInstance == null) {
            sInstance = new ThemeManager(context);
        }
        return sInstance;
    }

    public static ThemeManager getInstance() {
        if (sInstance == null) {
            // Calling getInstance before init fails here instead of handing back null.
            throw new IllegalArgumentException("You must call init() method before call getInstance()");
        }
        return sInstance;
    }

    /**
     * Private so instances only come from init; the ContextWrapper base is what answers the
     * getPackageManager and getSystemService calls below.
     */
    private ThemeManager(Context base) {
        super(base);
        this.context = base;
        packageManager = getPackageManager();
    }

    //当前包名
    private String getPkgName() {
        return context.getPackageName();
    }

    // 取得Drawable
    public Drawable getDrawable(String resName) {
        Drawable drawable = null;
        String packageName = getPkgName();
        try {
            Resources res = packageManager.getResourcesForApplication(packageName);
            // getIdentifier returns 0 for an unknown name, and getDrawable(0) throws, so a missing
            // drawable comes back as null through the catch.
            int resid = res.getIdentifier(resName, "drawable", packageName);
            drawable = res.getDrawable(resid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    // 取得Drawable id
    public int getDrawableIdByName(String resName) {
        // -1 only marks an exception while fetching Resources; an unknown name still yields 0 from
        // getIdentifier, so callers of this and the other IdByName methods must treat both 0 and
        // -1 as not found.
        int resId = -1;
        String packageName = getPkgName();
        try {
            Resources res = packageManager.getResourcesForApplication(packageName);
            resId = res.getIdentifier(resName, "drawable", packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

    // 取得String
    public String getString(String resName) {
        String string = null;
        String packageName = getPkgName();
        try {
            Resources res = packageManager.getResourcesForApplication(packageName);
            int resid = res.getIdentifier(resName, "string", packageName);
            string = res.getString(resid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    // 取得Anim
    public Animation getAnimation(String resName) {
        Animation animation = null;
        String packageName = getPkgName();
        try {
            Resources res = packageManager.getResourcesForApplication(packageName);
            int resid = res.getIdentifier(resName, "anim", packageName);
            // The animation is loaded through the stored Context rather than res; both belong to
            // this app's package, so the id found above is valid for it.
            animation = AnimationUtils.loadAnimation(context, resid);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return animation;
    }

    // 取得Color
    public int getColor(String resName) {
        // -1 is 0xFFFFFFFF as an ARGB int, the same value as opaque white, so a failed lookup
        // cannot be told apart from a real white color.
        int color = -1;
        String packageName = getPkgName();
        try {
            Resources res = packageManager.getResourcesForApplication(packageName);
            int resid = res.getIdentifier(resName, "color", packageName);
            color = res.getColor(resid);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    //获取控件
    public View getView(String resName) {
        View view = null;
        String packageName = getPkgName();
        try {
            Resources res = packageManager.getResourcesForApplication(packageName);
            int resId = res.getIdentifier(resName, "layout", packageName);

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root the inflated layout's own root layout parameters are not applied,
            // and the caller gets a detached view to attach itself.
            view = inflater.inflate(resId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    //取得颜色状态列表
    public ColorStateList getSelectColor(String resName) {
        ColorStateList color = null;
        String packageName = getPkgName();
        try {
            Resources res = packageManager.getResourcesForApplication(packageName);
            // The name is resolved under the drawable type and then loaded as a color state list;
            // a name not found there ends in the catch and returns null.
            int resid = res.getIdentifier(resName, "drawable", packageName);
            color = res.getColorStateList(resid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    //根据命名获取布局
    public View getLayout(String resName) {
        // Same steps as getView: resolves a layout name and inflates it without a parent.
        View view = null;
        String packageName = getPkgName();
        try {
            Resources res = packageManager.getResourcesForApplication(packageName);
            int resId = res.getIdentifier(resName, "layout", packageName);

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(resId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    // 取得layout id
    public int getLayoutIdByName(String resName) {
        int resId = -1;
        String packageName = getPkgName();
        try {
            Resources res = packageManager.getResourcesForApplication(packageName);
            // Returns the raw layout id without inflating, for callers that inflate it or set it
            // as content themselves.
            resId = res.getIdentifier(resName, "layout", packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

    public int getViewIdByName(String idName) {
        int resId = -1;
        String packageName = getPkgName();
        try {
            Resources res = packageManager.getResourcesForApplication(packageName);
            // Resolves view id names, the ids used with findViewById on views inflated from this
            // package.
            resId = res.getIdentifier(idName, "id", packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

    // 取得dimen id
    public int getDimenIdByName(String idName) {
        int resId = -1;
        String packageName = getPkgName();
        try {
            Resources res = packageManager.getResourcesForApplication(packageName);
            // Returns only the dimen id; the size itself must still be read through Resources by
            // the caller.
            resId = res.getIdentifier(idName, "dimen", packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

    // 取得style id
    public int getStyleIdByName(String idName) {
        int resId = -1;
        String packageName = getPkgName();
        try {
            Resources res = packageManager.getResourcesForApplication(packageName);
            // Returns the style id, with 0 for an unknown name as in the other id lookups.
            resId = res.getIdentifier(idName, "style", packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

}
