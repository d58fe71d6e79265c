/*
 * Application subclass that, when the process starts, sets networking to prefer IPv4 and
 * initializes the project's persistence, cache, image, preference and logging helpers. It then
 * starts a background task, configures the shared image loader, reads the device id and creates a
 * location client. onCreate sets the singleton sInstance first, so getInstance works for
 * everything that runs afterward. init(Activity) builds a fallback instance through the Activity
 * constructor only when no instance exists yet. Beyond startup, it tracks activities that
 * clearActivityList finishes together, and exposes many public static fields that other code reads
 * and writes as global state.
 */
package com.cmcc.campus;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.cmcc.campus.plus.core.manager.CacheFileManager;
import com.cmcc.campus.plus.core.manager.PersistentHelper;
import com.cmcc.campus.plus.core.utils.PhoneUtils;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.cmcc.campus.plus.core.utils.SomeTask;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.jalvoza.campus.utils.HttpUrl;
import com.cylalix.wicity.core.CacheUtils;
import com.cylalix.wicity.core.Log;
import com.cylalix.wicity.core.manager.ImageManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BaseWicityApplication extends Application {
	public static BaseWicityApplication sInstance;
	public static final String TAG = "App";
	private static final String CACHE_FOLDER_NAME = "images";
	public static String IMEI_ID;
	public static final String IMAGE_LOADER_SERVICE = "image_loader";
	private static final int MEMORY_DIVIDER = 8;
	/**
	 * Activities registered through addActivity, kept in insertion order. Duplicates are kept, and
	 * clearActivityList finishes and drops all of them.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	public static int iNumGJDS = 0;
	public static boolean isOrdered = false;
	public static String CHANNEL_ID = "109";
	public static String CITY_ID = "500000";
	public static String isDetailZf = "1";
	public static Activity homeMainActivity;
	public static double currentLatitude = 0;
	public static double currentLongitude = 0;
	public static final String caipiaoAppId = "AP500000000000010670";
	public static final String guahaoAppId = "AP500000000000010403";
	public static final String movieAppId = "AP500000000000010316";
	public static final String newspapersAppId = "AP500000000000010934";
	public static final String tourAppId = "AP500000000000010917";
	public static final String guideAppId = "AP500000000000011404";
	public static final String wegpayAppId = "AP500000000000010437";
	public static List<Activity> login_activityList = new LinkedList<Activity>();

	public static List<Activity> zf_yygh_activityList = new LinkedList<Activity>();
	public static List<Activity> yygh_activityList = new LinkedList<Activity>();
	public static List<Activity> zf_activityList = new LinkedList<Activity>();

	public static List<Activity> zf_myBookDetailActivity = new LinkedList<Activity>();
	public List<Activity> signupActivityList = new ArrayList<Activity>();
	public List<Activity> EmailsignupActivityList = new ArrayList<Activity>();

	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes. The field is static, so setDiskCacheSize changes the
	 * value that every instance sees.
	 */
	private static int DISK_CACHE_SIZE = 10 * 1024 * 1024;
	public static boolean isColse = false;
	public static boolean isZDGLReSume = true;
	public static boolean isFinishLogin = false;
	static {
		// Runs once when the class is loaded, before any instance exists; if the native library
		// cannot be found, loading this class fails with UnsatisfiedLinkError.
		System.loadLibrary("campus");
	}

	protected String getCacheFolderName() {
		return CACHE_FOLDER_NAME;
	}

	protected int getDiskCacheSize() {
		return DISK_CACHE_SIZE;
	}

	protected void setDiskCacheSize(int cache) {
		DISK_CACHE_SIZE = cache;
	}

	protected int getMemoryDivider() {
		return MEMORY_DIVIDER;
	}

	public BaseWicityApplication() {

	}

	/**
	 * Construction path used by init(Activity): it runs the same setup steps as onCreate with the
	 * activity as the context, but skips Log.init and the background task and does not assign
	 * sInstance itself.
	 */
	public BaseWicityApplication(Activity activity) {
		System.setProperty("java.net.preferIPv4Stack", "true");
		System.setProperty("java.net.preferIPv6Addresses", "false");
		PersistentHelper.init(activity);
		CacheFileManager.init(activity);
		CacheUtils.init(activity);
		ImageManager.init(activity);
		PreferenceUtils.init(activity);
		initImageLoader(activity);
		initIMEI(activity);
		initLoc(activity);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any helper is initialized, so code reached from those helpers can already
		// obtain the instance through getInstance.
		sInstance = this;
		// Set before any network use in this process, so socket connections prefer IPv4 addresses
		// over IPv6.
		System.setProperty("java.net.preferIPv4Stack", "true");
		System.setProperty("java.net.preferIPv6Addresses", "false");
		PersistentHelper.init(this);
		CacheFileManager.init(this);
		CacheUtils.init(this);
		ImageManager.init(this);

		// Logging is initialized before SomeTask starts, so the task runs with logging already set
		// up.
		Log.init(this, false);
		SomeTask task = new SomeTask();
		task.execute();

		PreferenceUtils.init(this);
		initImageLoader(this);
		initIMEI(this);
		initLoc(this);
	}

	public static void init(Activity activity) {
		// Only the first call builds an instance; later calls, and calls after onCreate has run,
		// leave sInstance unchanged.
		if (sInstance == null) {
			sInstance = new BaseWicityApplication(activity);
		}
	}

	// 设置百度Loc key--通过应用ID,注册应用时获得的key，全局使用
	private String mBaiduStrKey = "YOUR_BAIDU_KEY";
	public static final String mStrKey = "YOUR_BAIDU_AK";
	private BDLocationListener mLocationListener;

	private void initIMEI(Context context) {
		// Stores the id in the static IMEI_ID so other code can read it without a Context.
		IMEI_ID = PhoneUtils.getDeviceId(context);
	}

	public String getPhonenum() {
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number(); // 获取本机号码
	}

	private void initImageLoader(Context context) {
		// Thread priority is NORM_PRIORITY - 2 = 5 - 2 = 3, below normal. LIFO order serves the
		// newest request first. Only one size per image is kept in memory. Disk cache files are
		// named by the MD5 of the URL.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new BaseImageDownloader(context) {
					@Override
					protected HttpURLConnection createConnection(String url) throws IOException {
						// Every image URL is first rewritten by HttpUrl.route, and the connection
						// is opened to the address it returns.
						return super.createConnection(HttpUrl.route(url));
					}
				})
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public static BaseWicityApplication getInstance() {
		return sInstance;
	}

	public static BaseWicityApplication getApplication(Context context) {
		// Throws ClassCastException if the application context is not this class or a subclass of
		// it.
		return (BaseWicityApplication) context.getApplicationContext();
	}

	// LocationClient类
	public LocationClient mLocationClient = null;

	public void initLoc(Context context) {
		// Creates the client at most once per instance, so repeated calls keep the first context
		// and key.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(context);
			mLocationClient.setAK(mStrKey);
		}
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void clearActivityList() {
		// Finishes each tracked activity, then empties the list so finished activities are neither
		// held nor finished again.
		for (Activity activity : activityList) {
			activity.finish();
		}

		activityList.clear();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	public static ImageLoader getLoader(Context context) {
		return ((ImageLoader) context.getApplicationContext().getSystemService(BaseWicityApplication.IMAGE_LOADER_SERVICE));
	}

	/**
	 * Example with si=false and 1536 bytes: unit is 1024, exp = (int)(log 1536 / log 1024) = 1,
	 * the prefix is 'K' + 'i', and 1536/1024 = 1.5, giving "1.5 KiB". With si=true, 1500 gives
	 * "1.5 kB". Values below the unit, including negatives, return plain "N B".
	 */
	private static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit)
			return bytes + " B";
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		// exp - 1 is a valid index because exp is at least 1 here; Long.MAX_VALUE gives exp 6,
		// which selects the last letter, 'E'.
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		// String.format uses the default locale, so the decimal separator may not be '.'.
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	public List<Activity> getActivityList() {
		// Returns the live list, not a copy; changes made by the caller affect what
		// clearActivityList finishes.
		return activityList;
	}

	/**
	 * Reference set from outside and held for the life of the application until setViewPager(null)
	 * replaces it.
	 */
	private ViewPager viewPager;

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public ViewPager getViewPager() {
		return this.viewPager;
	}

}
