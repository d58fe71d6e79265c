package com.tytx.plugin.manager;

import android.os.Environment;

import com.tytx.plugin.bean.ProxyModel;

import java.io.File;

/**
 * Stand-in for the plugin loader's manager (com.tytx.plugin), which can't be had here. Plugin
 * packages are placed at external storage tytx/plugins/NAME.apk; loading plugin ID looks for its
 * package "lib_cqmc_ID" there and hands the listener a model when it is a file, null when not. It
 * runs no plugin code and draws no "new" marks.
 */
public class ProxyManager {
	private static ProxyManager sInstance;
	private OnProxyListener listener;
	private boolean showDebug;

	public interface OnProxyListener {
		void OnProxyLoad();

		void OnProxyEnd(ProxyModel model);
	}

	public static synchronized ProxyManager getInstance() {
		if (sInstance == null) {
			sInstance = new ProxyManager();
		}
		return sInstance;
	}

	/** The loader's id of a plugin: here the plugin's own id. */
	public String getRealAppId(String pluginId) {
		return pluginId;
	}

	/** Clears the plugin's "new" mark; the stand-in keeps none. */
	public void removeAppPoint(String appId) {
	}

	public String getToApkPath(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "tytx/plugins");
		dir.mkdirs();
		return new File(dir, name + ".apk").getPath();
	}

	public void setOnProxyListener(OnProxyListener listener) {
		this.listener = listener;
	}

	public void setShowDebug(boolean showDebug) {
		this.showDebug = showDebug;
	}

	public void loadProxyApp(String appId) {
		if (listener != null) {
			listener.OnProxyLoad();
		}
		File apk = new File(getToApkPath("lib_cqmc_" + appId));
		ProxyModel model = apk.isFile() ? new ProxyModel(appId) : null;
		if (listener != null) {
			listener.OnProxyEnd(model);
		}
	}
}
