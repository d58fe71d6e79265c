/*
 * Runs as a started service that downloads one APK from the url passed in the start intent, shows
 * progress in a status-bar notification, then opens the package installer on the saved file.
 * onCreate gets the notification manager. onStartCommand reads the url, builds the notification
 * through setUpNotification and starts a FinalHttp download. The download callbacks change the
 * shared RemoteViews and Notification fields and post them again under the same id. Success and
 * failure both end in stopSelf, and onDestroy cancels the notification, so each notify replaces
 * the earlier view in place instead of adding a new one.
 */
package com.jalvoza.campus.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.userinfo.util.FileUtils;
import com.cylalix.wicity.core.afinal.FinalHttp;
import com.cylalix.wicity.core.afinal.http.AjaxCallBack;

import java.io.File;

/** 下载apk的服务 */
public class DownloadService extends Service {
	/** 获取文件传递过来的intent的value值，获取下载文件的路径 */
	public static final String INTENT_URL = "url";
	/** 下载的文件存入本地的路径 */
	private static final String savePath = FileUtils.SDPATH;
	/** 下载的文件保存的全路径文件名 */
	private static final String saveFileName = savePath + "campus.apk";
	/** 通知的显示ID */
	private static final int NOTIFY_ID = 0;
	/**
	 * Initial text of the progress line, shown until the first onLoading callback rewrites it.
	 */
	private String notify_name = "apk正在下载...";
	/**
	 * Reset on every start command; the percentage shown is computed afresh in onLoading.
	 */
	private int progress;
	/**
	 * Set to this service when the instance is built, and used as the Toast context on failure.
	 */
	private Context mContext = this;
	/** 文件下载的路径 */
	private String apkUrl;
	/** 更新显示下载进度条 */
	RemoteViews contentview;
	/** 状态栏显示apk下载进度进度条的对象 */
	Notification mNotification;
    /** 通知显示下载进度信息的对象 */
 	private NotificationManager mNotificationManager;
 	boolean canceled;
    /** 下载线程 */
    private Thread downLoadThread;  
	@Override
	public IBinder onBind(Intent intent) {
		// No binder is offered; all work is driven by start intents handled in onStartCommand.
		return null;
	}
	
	/** Called when the service is first created. */
	@Override
	public void onCreate() {
		super.onCreate();
		// Fetched once here and used by every notify and by the cancel in onDestroy; onCreate
		// always runs before onStartCommand, so it is set by then.
		mNotificationManager = (NotificationManager) 
		getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// 开始进行更新包的下载操作
		if (intent != null) {
			// Without the extra, apkUrl keeps the value set by an earlier start, so a repeated
			// start without a url downloads that earlier url again.
			if (intent.hasExtra(INTENT_URL))
				apkUrl = (String) intent.getExtras().get(INTENT_URL);
		}
		progress =0;
		
		// Posted before the url check, so the notification appears for every start command, even
		// one with no url.
		setUpNotification();

		if (!TextUtils.isEmpty(apkUrl)) {
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(30 * 1000);
			finalHttp.download(
					apkUrl, // 这里是下载的路径
					saveFileName,
					// 这是保存到本地的目录
					new AjaxCallBack<File>() {

						@Override
						public void onStart() {
							super.onStart();

						}

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
							// Multiplying by 100.0 first keeps the division in double; for example
							// current 512000 of count 2048000 gives 25.0, cast to 25, where long
							// division would stay 0 until the end.
							int percent = (int) (current * 100.0 / count);
							//先更新文字(id:R.id.tv_progress)
							contentview.setTextViewText(R.id.tv_progress,"正在下载..." +percent+ "%");
							//更新进度条(对应id:R.id.progressbar)
							contentview.setProgressBar(R.id.progressbar, 100, percent, false);
							// Wraps an empty Intent, so tapping the notification opens nothing;
							// FLAG_UPDATE_CURRENT reuses the same request code 0 entry.
							PendingIntent contentIntent = PendingIntent.getActivity(DownloadService.this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
							mNotification.contentIntent = contentIntent;
							// Posting again under NOTIFY_ID replaces the shown notification, so
							// the bar moves in place.
							mNotificationManager.notify(NOTIFY_ID, mNotification);
						}

						@Override
						public void onSuccess(File t) {
							super.onSuccess(t);
							// 完成时把通知更新掉
							//先更新文字(id:R.id.tv_progress)
							contentview.setTextViewText(R.id.tv_progress,"下载完成...");
							PendingIntent contentIntent = PendingIntent.getActivity(DownloadService.this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
				            mNotification.contentIntent = contentIntent;
				            mNotificationManager.notify(NOTIFY_ID, mNotification);
							mNotification.flags = Notification.FLAG_AUTO_CANCEL;
							if (t != null) {// 安装
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								
								intent.setDataAndType(
										Uri.parse("file://" + t.getPath()),
										"application/vnd.android.package-archive");
								// Needed because startActivity is called from a Service, which has
								// no task of its own.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								// The installer is started first; stopping then runs onDestroy,
								// which removes the finished notification.
								DownloadService.this.stopSelf();
							}
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							super.onFailure(t, strMsg);
							// onDestroy takes the progress notification away.
							Toast.makeText(mContext, "apk下载失败", Toast.LENGTH_SHORT).show();
							DownloadService.this.stopSelf();
						}
					});
		}

		// If the process is killed, the system restarts the service and hands it the last intent
		// again, so the download starts over from onStartCommand.
		return START_REDELIVER_INTENT;
	}
	@Override
	public void onDestroy() 
    {
        // mNotification is null when no start command has run, and then there is nothing to
        // cancel.
        if (mNotification != null) 
        {
            mNotificationManager.cancel(NOTIFY_ID);
        }

        super.onDestroy();
    }

    /**设置Notification */
    private void setUpNotification()   
    {   	
    	// 创建一个状态栏进度的通知
    	  int icon = R.drawable.ic_launcher;
    	  CharSequence tickerText = "开始下载";
    	  long when = System.currentTimeMillis();
    	  mNotification = new Notification(icon, tickerText, when);
    	  // An ongoing event cannot be swiped away by the user while the download runs.
    	  mNotification.flags = Notification.FLAG_ONGOING_EVENT;
    	 
    	  // 使用自定义布局显示下载进度
    	  contentview = new RemoteViews(getPackageName(), R.layout.update_download_notification_layout);
    	  // 设置需要动态更新的文本(id:R.id.tv_progress)
    	  contentview.setTextViewText(R.id.tv_progress, notify_name);
    	  // The download callbacks later change this same RemoteViews object, so it must be
    	  // assigned here before the download starts.
    	  mNotification.contentView = contentview;
    	  // 点击状态栏时不做任何操作
    	  PendingIntent contentIntent = PendingIntent.getActivity(DownloadService.this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
    	  mNotification.contentIntent = contentIntent;
           
    	  mNotificationManager.notify(NOTIFY_ID, mNotification);
    }
    
}
