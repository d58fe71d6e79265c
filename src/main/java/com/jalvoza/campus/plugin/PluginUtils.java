/*
 * Downloads plugin packages, checks each against an MD5 hash, and hands them to ProxyManager to
 * load. pluginUpdate first looks for a download already running, then for a local package whose
 * hash matches bean.PROPERTY, and otherwise opens PluginUpdateActivity. That activity answers with
 * an ACTION_CHOOSE broadcast, and the receiver registered in the constructor then starts
 * downLoadThing. Running downloads sit in an in-memory list that PluginWidgetService reads, and
 * progress reaches it through ACTION_DOWNLOADING broadcasts. A finished download is recorded in
 * PluginDatabase, copied to the path ProxyManager gives for the plugin, checked again and then
 * loaded.
 */
package com.jalvoza.campus.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.Toast;

import com.jalvoza.campus.utils.ToolHelper;
import com.jalvoza.campus.utils.Tools;
import com.tytx.plugin.bean.ProxyModel;
import com.tytx.plugin.manager.ProxyManager;
import com.cylalix.wicity.core.afinal.FinalHttp;
import com.cylalix.wicity.core.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class PluginUtils {

	/**
	 * Built by the first getInstance call; later calls return it and ignore their own context
	 * argument.
	 */
	public static PluginUtils mInstance;

	/**
	 * Must be created before pluginPathChild, because getSDPath uses single-level mkdir.
	 */
	public static String pluginPathParent = Environment.getExternalStorageDirectory() + "/cqmc/";
	public static String pluginPathChild = Environment.getExternalStorageDirectory() + "/cqmc/plugins/";

	// 判断service是否已开启
	public boolean isServiceStart = false;

	/**
	 * Downloads in progress. An entry is added when a download starts and removed by name when it
	 * succeeds or fails. isDownloadInfoExist looks entries up by appId instead.
	 */
	private List<PluginInfo> downloadInfos;

	private Context context;

	/**
	 * The receiver is registered on the application context, so it keeps getting ACTION_CHOOSE
	 * answers after the calling screen closes.
	 */
	public PluginUtils(Context context) {
		this.context = context;
		initDownloadList();
		// PluginUpdateActivity's answer: 1 (确定) downloads the plugin and shows the progress window.
		context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// A missing "choose" extra reads as 0 and is ignored.
				if (intent.getIntExtra("choose", 0) == 1) {
					downLoadThing(c, false, (PluginInfoBean) intent.getSerializableExtra("plugin"));
					// Called after downLoadThing has already added its list entry; otherwise the
					// non-empty check in startWidgtService would stop the window from starting.
					startWidgtService();
				}
			}
		}, new IntentFilter(ACTION_CHOOSE));
	}

	public static PluginUtils getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PluginUtils(context);
		}
		return mInstance;
	}

	/**
	 * Extras are "name", "progress" (0–100) and "statue": "0" while loading, "1" when done, "-1"
	 * on failure.
	 */
	public static String ACTION_DOWNLOADING = "com.jalvoza.campus.plugin.downloading";
	/**
	 * The "flag" extra is "1" when a download entry is added and "-1" when one is removed.
	 */
	public static String ACTION_MODIFY = "com.jalvoza.campus.plugin.modify";
	public static String ACTION_CHOOSE = "com.jalvoza.campus.plugin.choose";

	public interface UserChoose {
		void choose(int position);
	}

	/**
	 * 升级
	 * 
	 * @param bean
	 * @return 始终返回false
	 */
	public boolean pluginUpdate(PluginInfoBean bean) {
		final String appId = bean.PLUGINID;
		// 1.检验是否在下载列表
		if (PluginUtils.getInstance(context).isDownloadInfoExist(appId)) {
			Toast.makeText(context, "应用已经在下载", Toast.LENGTH_SHORT).show();
		} else {// 2.不在下载列表,检查本地有没有安装包
			// Same path that getSDPath produces for this plugin id.
			String savePathString = PluginUtils.pluginPathChild + bean.PLUGINID + ".cqmc";
			File file = new File(savePathString);

			boolean loaded = false;
			if (file.exists() && isPluginFileValid(savePathString, bean)) {// 存在文件并且校验成功
				// 直接加载应用
				String apkPath = ProxyManager.getInstance().getToApkPath("lib_cqmc_" + appId);
				// Rehashed after the copy because copyFile catches its own errors, so a failed or
				// partial copy only shows up as a hash mismatch.
				copyFile(savePathString, apkPath);
				if (isPluginFileValid(apkPath, bean)) {
					ProxyManager.getInstance().loadProxyApp(appId);
					loaded = true;
				}
			}
			// Reached when the file is missing, its hash is wrong, or the copied file's hash is
			// wrong.
			if (!loaded) {// 本地不存在安装包或文件损坏
					// 跳转到更新详情页
				Intent intent = new Intent(context, PluginUpdateActivity.class);
				intent.putExtra("plugin", bean);
				((Activity)context).startActivity(intent);
			}
		}

		return false;
	}

	/**
	 * getSDPath deletes any earlier package at the target path before the transfer starts.
	 */
	public void downLoadThing(final Context context, boolean isResume, final PluginInfoBean bean) {

		PluginInfo downloadInfo=new PluginInfo();
		downloadInfo.name=bean.NAME;
		downloadInfo.progress=0;
		downloadInfo.statue="0";
		downloadInfo.appId=bean.PLUGINID;
		addDownloadInfo(downloadInfo);
		Intent intent = new Intent(ACTION_MODIFY);
		intent.putExtra("flag", "1");
		context.sendBroadcast(intent);

		final String sdpath = getSDPath(bean.NAME, bean.PLUGINID);

		FinalHttp fh = new FinalHttp();
		fh.download(bean.CLIENTURL, sdpath, isResume, new AjaxCallBack<File>() {

			@Override
			public void onLoading(long count, long current) {
				// Worked in long arithmetic so that 100*current can't overflow int; for example
				// count 2,000,000 and current 500,000 give 25. A count of 0 would divide by zero.
				int barsize = (int) (100 * current / count);
				Intent intent=new Intent(ACTION_DOWNLOADING);
				intent.putExtra("name", bean.NAME);
				intent.putExtra("progress", barsize);
				intent.putExtra("statue", "0");
				context.sendBroadcast(intent);
			}

			@Override
			public void onSuccess(File t) {
				// A hash mismatch goes through onFailure, which also deletes the bad file and
				// clears the list entry.
				if (!isPluginFileValid(sdpath, bean)) {
					onFailure(null, "文件校验失败");
					return;
				}
				// Clears any earlier record for this id before the new bean is stored.
				PluginDatabase.getInstance(context).deletePlugin(bean.PLUGINID);
				PluginDatabase.getInstance(context).addPlugin(bean);
				Toast.makeText(context, (bean.NAME + "下载成功"), Toast.LENGTH_SHORT).show();
				
				// Removed before the broadcasts go out, so receivers that read getDownLoadInfos
				// see the updated list.
				removeDownloadInfo(bean.NAME);
				
				Intent intent = new Intent(ACTION_MODIFY);
				intent.putExtra("flag", "-1");
				intent.putExtra("name", bean.NAME);
				context.sendBroadcast(intent);

				Intent downloadingIntent=new Intent(ACTION_DOWNLOADING);
				downloadingIntent.putExtra("name", bean.NAME);
				downloadingIntent.putExtra("progress", 100);
				downloadingIntent.putExtra("statue", "1");
				context.sendBroadcast(downloadingIntent);
				
				String apkPath = ProxyManager.getInstance().getToApkPath("lib_cqmc_" + bean.PLUGINID);
				copyFile(sdpath, apkPath);
				if (isPluginFileValid(apkPath, bean)) {
					jump(bean.PLUGINID);
				} else {
					Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				Toast.makeText(context, (bean.NAME + "下载失败"), Toast.LENGTH_SHORT).show();

				removeDownloadInfo(bean.NAME);
				
				// Unlike the success path, this broadcast carries no "name".
				Intent flagIntent = new Intent(ACTION_MODIFY);
				flagIntent.putExtra("flag", "-1");
				context.sendBroadcast(flagIntent);
				
				Intent intent=new Intent(ACTION_DOWNLOADING);
				intent.putExtra("name", bean.NAME);
				intent.putExtra("progress", 0);
				intent.putExtra("statue", "-1");
				context.sendBroadcast(intent);
				
				// Deletes a partial or unverified package so that the next pluginUpdate can't
				// reuse it.
				File file = new File(sdpath);
				if (file.exists()) {
					file.delete();
				}
				System.out.println("下载失败原因=" + strMsg);
				super.onFailure(t, strMsg);
			}

		});
	}

	/**
	 * Builds the directory tree parent first, because mkdir makes only one level. Returns
	 * pluginPathChild + id + ".cqmc" after deleting any file already there.
	 */
	private String getSDPath(String pluginName, String pluginId) {
		// 创建目录
		File parent = new File(pluginPathParent);
		if (!parent.exists()) {
			parent.mkdir();
		}

		File plugins = new File(pluginPathChild);
		if (!plugins.exists()) {// 不存在
			plugins.mkdir();// 创建文件夹
		}

		String savePathString =PluginUtils.pluginPathChild + pluginId  + ".cqmc";

		// 文件存在则先删除
		File file = new File(savePathString);
		if (file.exists()) {
			file.delete();
		}
		return savePathString;
	}

	private void initDownloadList() {
		downloadInfos = new ArrayList<PluginInfo>();
	}

	/**
	 * The comparison is case-sensitive against the lowercase hex from getFileMD5, so PROPERTY must
	 * be 32 lowercase hex digits. A missing or unreadable file gives null and therefore false.
	 */
	private boolean isPluginFileValid(String path, PluginInfoBean bean) {
		String md5 = getFileMD5(new File(path));
		return md5 != null && md5.equals(bean.PROPERTY);
	}

	/**
	 * Does nothing when Tools.isTest is set. The listener is set before loadProxyApp so the load
	 * and end callbacks reach it: it shows a dialog while loading, shows a toast if the result is
	 * null, and then closes the dialog.
	 */
	private void jump(String id) {
		if (!Tools.isTest) {
			ProxyManager.getInstance().setOnProxyListener(new ProxyManager.OnProxyListener() {
				@Override
				public void OnProxyLoad() {
					ToolHelper.showDialog(context, "加载中...");
				}

				@Override
				public void OnProxyEnd(ProxyModel proxyModel) {
					if (proxyModel == null) {
						Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
					}
					ToolHelper.dissDialog();
				}
			});
			ProxyManager.getInstance().setShowDebug(true);
			// 根据插件Id来跳转
			ProxyManager.getInstance().loadProxyApp(id);
		}
	}

	/**
	 * Updates only the first entry whose name matches; an unknown name changes nothing.
	 */
	public void updataDownloadInfo(String name,int prograss,String statue){
		if(downloadInfos!=null){
			for (int i = 0; i < downloadInfos.size(); i++) {
				if(downloadInfos.get(i).name.equals(name)){
					downloadInfos.get(i).progress=prograss;
					downloadInfos.get(i).statue=statue;
					return;
				}
			}
		}
	}
	
	public void addDownloadInfo(PluginInfo downloadInfo) {
		if (downloadInfos != null) {
			downloadInfos.add(downloadInfo);
		}
	}

	/**
	 * The argument is compared with PluginInfo.name, and only the first match is removed.
	 */
	public void removeDownloadInfo(String packageName) {
		if (downloadInfos != null) {
			for (int i = 0; i < downloadInfos.size(); i++) {
				if (downloadInfos.get(i).name.equals(packageName)) {
					downloadInfos.remove(i);
					return;
				}
			}
		}
	}

	/**
	 * Returns the live list, so callers see later additions and removals.
	 */
	public List<PluginInfo> getDownLoadInfos(){
		return this.downloadInfos;
	}
	
	/**
	 * One display line per entry, in list order; the array is empty when nothing is downloading.
	 */
	public String[] getDownloadInfo() {
		String[] messages = null;
		if (downloadInfos != null) {
			messages = new String[downloadInfos.size()];
			for (int i = 0; i < downloadInfos.size(); i++) {

				messages[i] = "应用名称 : " + downloadInfos.get(i).name +
						"， 下载进度 : "+downloadInfos.get(i).progress;
			}
		}
		return messages;
	}

	// 判断下载列表是否已经包含该应用
	public boolean isDownloadInfoExist(String appId) {
		boolean isExist = false;
		if (downloadInfos != null) {
			for (int i = 0; i < downloadInfos.size(); i++) {
				if (downloadInfos.get(i).appId.equals(appId)) {
					return true;
				}
			}
		}
		return isExist;
	}

	/**
	 * 复制单个文件
	 * 
	 * @param oldPath
	 *            String 原文件路径
	 * @param newPath
	 *            String 复制后路径
	 */
	public void copyFile(String oldPath, String newPath) {
		int bytesum = 0;
		int byteread = 0;
		File oldfile = new File(oldPath);
		File newFile = new File(newPath);
		File batFile = new File(newPath + ".bat");
		try {
			if (oldfile.exists()) { // 文件存在时
				if (newFile.exists()) {// 存在，更名
					newFile.renameTo(batFile);
				}
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				FileOutputStream fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1024];
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread; // 字节数 文件大小
					fs.write(buffer, 0, byteread);
				}

				if (batFile.exists()) {// 备份存在则删除
					batFile.delete();
				}

				inStream.close();
				fs.close();
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			if (batFile.exists()) {// 存在，恢复原文件
				batFile.renameTo(newFile);
			}
			e.printStackTrace();

		}

	}

	/***
	 * 
	 * 取得文件的md5值
	 **/
	public String getFileMD5(File file) {
		String md5 = null;
		if (file.isFile()) {
			MessageDigest digest = null;
			FileInputStream in = null;
			byte buffer[] = new byte[1024];
			int len;
			try {
				digest = MessageDigest.getInstance("MD5");
				in = new FileInputStream(file);
				while ((len = in.read(buffer, 0, 1024)) != -1) {
					digest.update(buffer, 0, len);
				}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				return md5;
			}
			BigInteger bigInt = new BigInteger(1, digest.digest());
			md5 = String.format("%032x", bigInt);

		}
		return md5;
	}

	public void stopWidgtService() {
		if (isServiceStart) {
			context.stopService(new Intent(context, PluginWidgetService.class));
			isServiceStart = false;
		}

	}

	/**
	 * Starts the window only once, and only while at least one download is listed; isServiceStart
	 * keeps repeated calls from starting it again.
	 */
	public void startWidgtService() {
		if (!isServiceStart&&getDownLoadInfos().size()>0) {
			context.startService(new Intent(context, PluginWidgetService.class));
			isServiceStart = true;
		}
	}

	/**
	 * @param appId
	 * @param newPluginInfoBean
	 * @return 需要更新则返回true，否则返回false
	 */
	public boolean isNeedUpdate(String appId, PluginInfoBean newPluginInfoBean) {
		boolean isNeedUpdate = true;
		try {
			if (PluginDatabase.getInstance(context).isPluginExist(appId)) {
				PluginInfoBean bean = PluginDatabase.getInstance(context).getPluginById(appId);
				if (Integer.parseInt(bean.CLIENTVER) < Integer.parseInt(newPluginInfoBean.CLIENTVER)) {
						pluginUpdate(newPluginInfoBean);
						isNeedUpdate = true;
				}else{
					isNeedUpdate = false;
				}
			} else {
				pluginUpdate(newPluginInfoBean);
				isNeedUpdate = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isNeedUpdate;
	}
}
