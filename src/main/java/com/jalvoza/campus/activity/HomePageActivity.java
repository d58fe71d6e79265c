/*
 * Builds the campus home screen, which has two tabs switched from the title bar: a main page with
 * banner ads, an app grid and editable app columns, and a news list. Each block follows the same
 * pattern. It first reads a cached copy through BufferReaderHelper, keyed by the bean's simple
 * class name, and shows it if one exists. It then always fetches fresh data from the network and
 * saves each good response in the background under that same key. onCreate also starts the
 * push-message service, checks for a client update, styles the title bar from the server and
 * attempts auto-login. onResume reloads every block.
 */
package com.jalvoza.campus.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.manager.PersistentHelper;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.jalvoza.campus.CampusApplication;
import com.jalvoza.campus.HomeBaseActivity;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.bean.ColumnSchema;
import com.jalvoza.campus.activity.bean.HPAdResponseBean;
import com.jalvoza.campus.activity.bean.HPAppBean;
import com.jalvoza.campus.activity.bean.HPAppResponseBean;
import com.jalvoza.campus.activity.bean.HPNewsResponseBean;
import com.jalvoza.campus.activity.bean.TitleBarBg;
import com.jalvoza.campus.activity.fragment.AppsFragment;
import com.jalvoza.campus.activity.manager.ClientUpdateManger;
import com.jalvoza.campus.activity.manager.ColumnManager;
import com.jalvoza.campus.activity.manager.GetTitleBarBgManger;
import com.jalvoza.campus.activity.manager.HPAdManager;
import com.jalvoza.campus.activity.manager.HPAppManager;
import com.jalvoza.campus.activity.manager.HPNewsManager;
import com.jalvoza.campus.activity.userinfo.bean.UpdateClientBean;
import com.jalvoza.campus.adapter.HomeNewsListAdapter;
import com.jalvoza.campus.dialog.DingYueDialog;
import com.jalvoza.campus.service.DownloadService;
import com.jalvoza.campus.utils.BitmapUtil;
import com.jalvoza.campus.utils.BufferReaderHelper;
import com.jalvoza.campus.utils.IPUtils;
import com.jalvoza.campus.utils.LoginUtils;
import com.jalvoza.campus.utils.ToolHelper;
import com.jalvoza.campus.utils.Tools;
import com.jalvoza.campus.views.ADBean;
import com.jalvoza.campus.views.AdvsView;
import com.jalvoza.campus.views.GridAppViews;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import org.androidpn.client.feinno.PullMessageService;

/**
 * Both currentPos and isFirst are shared by the tab buttons, the right title button and
 * setRightBg, so one tab switch changes all three views.
 */
public class HomePageActivity extends HomeBaseActivity implements View.OnClickListener {
	public static final int POS_MAIN = 0;
	public static final int POS_GONGGAO = 1;
	/**
	 * Starts at -1 so the first setPos(POS_MAIN) call never matches it and always applies the
	 * main-tab styling.
	 */
	public int currentPos = -1;
	private GridAppViews gridappview;
	private TextView txtGonggao;
	public static TextView txtHome;
	ImageButton bt_right;
	private ListView newsListview;
	private HomeNewsListAdapter homeNewsListAdapter;
	private AdvsView advsView;
	private View gps_logo;
	private TextView u_name, txt_unread;
	private ScrollView mainView;
	private AppsFragment appsFragment;
	Dialog updateDialog;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be assigned before initView(), because initView ends in setPos, which calls
		// setRightBg, and setRightBg sets this button's background.
		bt_right = (ImageButton) findViewById(R.id.imgb_main);
		isFirst = true;
		initView();
		// Assigned before setTitleBar() starts its request, because the completion callback paints
		// this view.
		ll_title = findViewById(R.id.rl_parent);
		setTitleBar();
		startService(new Intent(HomePageActivity.this, PullMessageService.class));

		bt_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The right button depends on the tab: on the news tab it opens the subscription
				// popup anchored to itself, and on the main tab it opens the user page.
				if (POS_GONGGAO == currentPos) {
					DingYueDialog addPopWindow = new DingYueDialog(
							HomePageActivity.this);
					addPopWindow.showPopupWindow(bt_right);
				} else {
					Intent intent = new Intent(HomePageActivity.this,
							HomeUserActivity.class);
					HomePageActivity.this.startActivity(intent);
				}

			}
		});
		checkUpdateClient();
		LoginUtils.getInstance(this).autoLogin();
	}

	/**
	 * The cached schema is shown right away, and getEditApps(false) then only refreshes the cache
	 * for the next visit. With no cache, getEditApps(true) both shows and caches the network
	 * result.
	 */
	private void getEditAppsWithBuffer() {
		BufferReaderHelper brh = BufferReaderHelper.getInstance();
		brh.setListener(new BufferReaderHelper.BufferLoadListener() {

			@Override
			public void onLoadStart() {
			}

			@Override
			public void onLoadEnd(Object object) {
				if (object != null) {
					ColumnSchema bean = (ColumnSchema) object;
					appsFragment.setZdyyApps(bean.getSchemas());
					getEditApps(false);
				} else {
					getEditApps(true);
				}
			}
		});
		brh.startTask(ColumnSchema.class.getSimpleName());
	}

	/**
	 * isShown decides whether a fresh result is pushed to appsFragment. Whatever isShown is, a
	 * non-empty schema list is always persisted, while an empty list or a null bean is ignored.
	 */
	private void getEditApps(final boolean isShown) {
		ColumnManager columnManager = new ColumnManager(
				HomePageActivity.this,
				IPUtils.edit_app_view_ip
						+ "&siteid="
						+ siteId());
		columnManager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<ColumnSchema>() {

			@Override
			public void OnStart() {

			}

			@Override
			public void OnCancel() {

			}

			@Override
			public void OnError(String errorType) {

			}

			@Override
			public void OnPaserComplete(final ColumnSchema bean) {
				if (null != bean && bean.getSchemas().size() > 0) {
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							PersistentHelper.getInstance().saveObject(bean,
									ColumnSchema.class.getSimpleName());
							return null;
						}
					}.execute();
					if (isShown) {
						appsFragment.setZdyyApps(bean.getSchemas());
					}
				}
			}
		});
		columnManager.startManager();
	}

	/**
	 * 初始化
	 * 
	 */
	private void initView() {
		gps_logo = findViewById(R.id.gps_logo);
		u_name = (TextView) findViewById(R.id.u_name);
		txt_unread = (TextView) findViewById(R.id.tv_unread);

		txtHome = (TextView) findViewById(R.id.title_left);
		txtHome.setBackgroundResource(R.color.white);
		txtGonggao = (TextView) findViewById(R.id.title_right);

		txtHome.setOnClickListener(this);
		txtHome.setText(LoginUtils.getInstance(HomePageActivity.this)
				.getSettingStr("shcool_shortname", "和高校"));// 学校短名称
		txtGonggao.setOnClickListener(this);
		gps_logo.setOnClickListener(this);
		u_name.setOnClickListener(this);

		advsView = (AdvsView) findViewById(R.id.advview);
		advsView.setOnAdvsClickLinstener(new AdvsView.OnAdvsClickLinstener() {

			@Override
			public void OnAdvsClick(ADBean bean) {
				if (1 == bean.getAskLogin()
						&& !PreferenceUtils.getInstance().getSettingBool(
								"is_login", false)) {
					LoginUtils.getInstance(HomePageActivity.this).toLogin();
				} else {
					LoginUtils.getInstance(HomePageActivity.this).toWebview(
							Tools.buildUrl(bean.getUrl()), bean.getTitle());
				}
			}
		});

		// The school short name in this view changes when a login or logout broadcast arrives, so
		// the two title containers are invalidated to force a redraw.
		txtHome.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				findViewById(R.id.rl_parent).invalidate();
				findViewById(R.id.ll_title).invalidate();

			}
		});

		appsFragment = (AppsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.apps);
		mainView = (ScrollView) findViewById(R.id.scrollView);
		// The fragment is given the page's ScrollView, and the view is scrolled to the top so the
		// page opens at its start.
		appsFragment.setScrollView(mainView);
		appsFragment.getScrollView().scrollTo(0, 0);

		gridappview = (GridAppViews) findViewById(R.id.gridappview);
		newsListview = (ListView) findViewById(R.id.news_listview);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerLoginReceiver();
		// Shows the main tab on first display.
		setPos(POS_MAIN);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the school chooser or the login screen reloads
		// each block for the current siteId().
		getADlist();
		getApplistWithBuffer();
		getEditAppsWithBuffer();
		getNewslistWithBuffer();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			setPos(POS_MAIN);
			break;
		case R.id.gps_logo:
			startActivity(new Intent(this, ChooseSchoolActivity.class));
			break;
		case R.id.title_right:
			setPos(POS_GONGGAO);
			// updateLog runs only on the first switch to the news tab during this activity's life,
			// because isFirst is then cleared.
			if (isFirst) {
				updateLog("新闻公告");
			}
			isFirst = false;
			break;
		default:
			break;
		}
	}

	/** The logged-in user's school, or else the home school chosen in ChooseSchoolActivity. */
	private String siteId() {
		String schoolId = LoginUtils.getInstance(getApplicationContext()).getSettingStr("school_id", "");
		return schoolId.length() > 0 ? schoolId
				: LoginUtils.getInstance(getApplicationContext()).getSettingStr(LoginUtils.HOME_SCHOOL_ID, "");
	}

	private void unregisterLoginReceiver() {
		unregisterReceiver(mLoginSuccessReceiver);
	}

	private void registerLoginReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jalvoza.campus.login_success");
		intentFilter.addAction("com.jalvoza.campus.action.LOGOUT_SUCCESS");
		registerReceiver(mLoginSuccessReceiver, intentFilter);
	}

	/**
	 * Login and logout both refresh the school short name, since the stored "shcool_shortname"
	 * setting may have changed; if it is missing, the default label is shown.
	 */
	private final BroadcastReceiver mLoginSuccessReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			txtHome.setText(LoginUtils.getInstance(context)
					.getSettingStr("shcool_shortname", "和高校"));// 学校短名称
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterLoginReceiver();
	}

	/**
	 * In both branches the same network listener is attached and started. The cached branch only
	 * adds a first display of the stored ads. A response counts as valid only when its status is
	 * "0" and its ad list is non-empty.
	 */
	private void getADlist() {
		final HPAdManager hpAdManager = new HPAdManager(this,
				IPUtils.hp_ad_ip
						+ "&siteid="
						+ siteId());
		BufferReaderHelper brh = BufferReaderHelper.getInstance();
		brh.setListener(new BufferReaderHelper.BufferLoadListener() {

			@Override
			public void onLoadStart() {
			}

			@Override
			public void onLoadEnd(Object object) {
				if (object != null) {
					HPAdResponseBean bean = (HPAdResponseBean) object;
					advsView.setVisibility(View.VISIBLE);
					advsView.setAdsData(bean.getAdList());
					hpAdManager
							.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<HPAdResponseBean>() {

								@Override
								public void OnStart() {

								}

								@Override
								public void OnCancel() {

								}

								@Override
								public void OnError(String errorType) {

								}

								@Override
								public void OnPaserComplete(
										final HPAdResponseBean bean) {
									if (null != bean
											&& "0".equals(bean.getStatus())
											&& bean.getAdList() != null
											&& bean.getAdList().size() > 0) {
										advsView.setVisibility(View.VISIBLE);
										advsView.setAdsData(bean.getAdList());
										new AsyncTask<Void, Void, Void>() {
											@Override
											protected Void doInBackground(
													Void... params) {
												PersistentHelper
														.getInstance()
														.saveObject(
																bean,
																HPAdResponseBean.class
																		.getSimpleName());
												return null;
											}
										}.execute();
									}
								}
							});
					hpAdManager.startManager();
				} else {
					hpAdManager
							.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<HPAdResponseBean>() {

								@Override
								public void OnStart() {

								}

								@Override
								public void OnCancel() {

								}

								@Override
								public void OnError(String errorType) {

								}

								@Override
								public void OnPaserComplete(
										final HPAdResponseBean bean) {
									if (null != bean
											&& "0".equals(bean.getStatus())
											&& bean.getAdList() != null
											&& bean.getAdList().size() > 0) {
										advsView.setVisibility(View.VISIBLE);
										advsView.setAdsData(bean.getAdList());
										new AsyncTask<Void, Void, Void>() {
											@Override
											protected Void doInBackground(
													Void... params) {
												PersistentHelper
														.getInstance()
														.saveObject(
																bean,
																HPAdResponseBean.class
																		.getSimpleName());
												return null;
											}
										}.execute();
									}
								}
							});
					hpAdManager.startManager();
				}
			}
		});
		brh.startTask(HPAdResponseBean.class.getSimpleName());

	}

	/**
	 * 从本地获取最新新闻
	 */
	private void getNewslistWithBuffer() {
		BufferReaderHelper brh = BufferReaderHelper.getInstance();
		brh.setListener(new BufferReaderHelper.BufferLoadListener() {

			@Override
			public void onLoadStart() {
			}

			@Override
			public void onLoadEnd(Object object) {
				if (object != null) {
					HPNewsResponseBean bean = (HPNewsResponseBean) object;
					homeNewsListAdapter = new HomeNewsListAdapter(
							HomePageActivity.this, bean.getNewsList());
					newsListview.setAdapter(homeNewsListAdapter);
					getNewslist();
				} else {
					getNewslist();
				}
			}
		});
		brh.startTask(HPNewsResponseBean.class.getSimpleName());
	}

	/**
	 * The token is appended straight onto the URL, and the request body is a JSON object holding
	 * only "user_id". A valid response needs the status "000000" and a non-null news list. A valid
	 * list replaces the adapter and is cached.
	 */
	private void getNewslist() {
		final HPNewsManager hpNewsManager = new HPNewsManager(this,
				IPUtils.dingyue_ip + PreferenceUtils.getInstance()
						.getSettingStr("usertokenId", ""));
		hpNewsManager
				.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<HPNewsResponseBean>() {

					@Override
					public void OnStart() {

					}

					@Override
					public void OnCancel() {

					}

					@Override
					public void OnError(String errorType) {

					}

					@Override
					public void OnPaserComplete(final HPNewsResponseBean bean) {
						if (null != bean && "000000".equals(bean.getStatus())
								&& bean.getNewsList() != null
								&& bean.getNewsList().size() >= 0) {
							homeNewsListAdapter = new HomeNewsListAdapter(
									HomePageActivity.this, bean.getNewsList());
							newsListview.setAdapter(homeNewsListAdapter);
							new AsyncTask<Void, Void, Void>() {
								@Override
								protected Void doInBackground(Void... params) {
									PersistentHelper.getInstance().saveObject(
											bean,
											HPNewsResponseBean.class
													.getSimpleName());
									return null;
								}
							}.execute();
						}
					}
				});
		// If building the JSON body or the UTF-8 entity throws, the stack trace is printed and no
		// request is started.
		try {
			JSONObject json = new JSONObject();
			json.put(
					"user_id",
					LoginUtils.getInstance(getApplicationContext())
							.getSettingStr("user_userId", ""));
			hpNewsManager.startManager(new StringEntity(json.toString(),
					"UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 从本地获取应用
	 */
	private void getApplistWithBuffer() {
		BufferReaderHelper brh = BufferReaderHelper.getInstance();
		brh.setListener(new BufferReaderHelper.BufferLoadListener() {

			@Override
			public void onLoadStart() {
			}

			@Override
			public void onLoadEnd(Object object) {
				if (object != null) {
					HPAppResponseBean bean = (HPAppResponseBean) object;
					// The cached list is copied into a new ArrayList before it reaches the grid.
					List<HPAppBean> hpLists = new ArrayList<HPAppBean>();
					hpLists.addAll(bean.getAppList());
					gridappview.setAdsData(hpLists);
					getApplist();
				} else {
					getApplist();
				}
			}
		});
		brh.startTask(HPAppResponseBean.class.getSimpleName());
	}

	private void getApplist() {
		// The query combines siteId(), a fixed version number and the stored "userType". An empty
		// user type is still sent as an empty parameter.
		final HPAppManager hpAppManager = new HPAppManager(this,
				IPUtils.hp_app_ip
						+ "&siteid="
						+ siteId()
						+ "&version_no="
						+ "1.4.1"
						+ "&user_type="
						+ LoginUtils.getInstance(HomePageActivity.this)
								.getSettingStr("userType", ""));
		hpAppManager
				.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<HPAppResponseBean>() {

					@Override
					public void OnStart() {

					}

					@Override
					public void OnCancel() {

					}

					@Override
					public void OnError(String errorType) {

					}

					@Override
					public void OnPaserComplete(final HPAppResponseBean bean) {
						List<HPAppBean> hpLists = new ArrayList<HPAppBean>();
						// Any non-null app list replaces the grid and is cached, even an empty
						// one, which clears the grid.
						if (null != bean && bean.getAppList() != null) {
							hpLists.addAll(bean.getAppList());
							gridappview.setAdsData(hpLists);
							new AsyncTask<Void, Void, Void>() {
								@Override
								protected Void doInBackground(Void... params) {
									PersistentHelper.getInstance().saveObject(
											bean,
											HPAppResponseBean.class
													.getSimpleName());
									return null;
								}
							}.execute();
						}
					}
				});
		hpAppManager.startManager();
	}

	/**
	 * Calling again with the current position does nothing. Otherwise the selected tab gets a
	 * white background with title-colored text, the other tab gets a transparent background with
	 * white text, and the matching content view is made visible. Example: with currentPos -1,
	 * setPos(0) shows the ScrollView, hides the news list and sets currentPos to 0.
	 */
	private void setPos(int position) {
		if (currentPos != position) {
			if (position == POS_MAIN) {
				txtHome.setBackgroundResource(R.color.white);
				txtGonggao.setBackgroundResource(R.color.transparent);
				txtHome.setTextColor(getResources().getColor(R.color.common_title_bg));
				txtGonggao.setTextColor(getResources().getColor(R.color.white));
				newsListview.setVisibility(View.GONE);
				mainView.setVisibility(View.VISIBLE);
			} else {
				txtGonggao.setBackgroundResource(R.color.white);
				txtHome.setBackgroundResource(R.color.transparent);
				txtGonggao.setTextColor(getResources().getColor(R.color.common_title_bg));
				txtHome.setTextColor(getResources().getColor(R.color.white));
				newsListview.setVisibility(View.VISIBLE);
				mainView.setVisibility(View.GONE);
			}
			currentPos = position;
			setRightBg();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed and turned into the double-press exit check; all other
		// keys return false.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			press2exitApp();
			handled = true;
		}
		return handled;
	}

	/**
	 * Static, so the double-press window is shared by every caller of press2exitApp.
	 */
	private static boolean isExit = false;

	/**
	 * The first press sets the flag, shows a toast and schedules a reset after 3000 ms. A second
	 * press before then ends the process. Example: presses at 0 s and 2 s exit, but presses at 0 s
	 * and 4 s only show the toast twice.
	 */
	public static void press2exitApp() {
		if (isExit) {
			isExit = false;
			System.exit(0);
		} else {
			isExit = true;
			ToolHelper.toast(CampusApplication.getInstance(), "在按一次退出应用");
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 3000);
		}
	}

	// -----------------------------------------更新start--------------------------------------
	public void checkUpdateClient() {
		// The installed versionCode is sent with app_type=1. When the response has isUpdate == 1,
		// a forced update starts downloading at once, and any other update asks the user first.
		ClientUpdateManger clientUpdateManger = new ClientUpdateManger(
				HomePageActivity.this, IPUtils.update_clent
						+ "&app_type=1&version_no=" + getVersionCode(this));
		clientUpdateManger
				.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<UpdateClientBean>() {

					@Override
					public void OnStart() {
					}

					@Override
					public void OnCancel() {
					}

					@Override
					public void OnError(String errorType) {
					}

					@Override
					public void OnPaserComplete(final UpdateClientBean bean) {
						if (1 == bean.isUpdate) {
							if (1 == bean.forced) {
								startDownLoadApkService(bean.download_url);
								Toast.makeText(HomePageActivity.this,
										"正在下载最新apk", Toast.LENGTH_SHORT)
										.show();
							} else {
								showUpdateDialog(bean.download_url);
							}
						}
					}
				});
		clientUpdateManger.startManager();
	}

	public static int getVersionCode(Context context) {
		// Falls back to 1 when the package lookup fails, so the server still receives a number.
		int versionCode = 1;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public void showUpdateDialog(final String url) {
		// The Dialog object is created once and reused, but its content view is inflated again on
		// every call, so the listeners always capture the latest url.
		if (updateDialog == null) {
			updateDialog = new Dialog(HomePageActivity.this,
					R.style.Theme_CustomDialog);
		}
		View dialogContentView = LayoutInflater.from(HomePageActivity.this)
				.inflate(R.layout.update_dialog, null);
		updateDialog.setContentView(dialogContentView);
		dialogContentView.findViewById(R.id.button_ok).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						updateDialog.dismiss();
						startDownLoadApkService(url);
					}
				});
		dialogContentView.findViewById(R.id.button_cancel).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						updateDialog.dismiss();

					}
				});
		// Only the two buttons close the dialog; touches outside it do not.
		updateDialog.setCanceledOnTouchOutside(false);
		updateDialog.show();
	}

	private void startDownLoadApkService(String url) {
		Intent intent = new Intent(HomePageActivity.this, DownloadService.class);
		intent.putExtra("url", url);
		startService(intent);
	}

	private View ll_title;

	private boolean isFirst = true;

	/**
	 * Each row pairs an identifier with its display label.
	 */
	public static final String[][] APPS = new String[][] {
			new String[] { "yinxinxitong", "迎新系统" },
			new String[] { "qiandaoyouli", "签到有礼" },
			new String[] { "xiaoyuanyingyeting", "校园营业厅" },
			new String[] { "wenyiyuan", "文艺院" } };

	/**
	 * 设置点击不同功能时候的右侧图标
	 */
	private void setRightBg() {
		// Matches the behaviour of the right button in onCreate: the user icon on the main tab and
		// the action icon on the news tab.
		if (currentPos == POS_MAIN) {
			bt_right.setBackgroundResource(R.drawable.tab_mine_selected);
		} else {
			bt_right.setBackgroundResource(R.drawable.title_action);
		}
	}

	@Override
	public int getResId() {
		// Supplies the layout that HomeBaseActivity inflates, so the findViewById calls in
		// onCreate and initView depend on it.
		return R.layout.home_page_layout;
	}

	/**
	 * 设置导航栏样式
	 */
	public void setTitleBar() {
		GetTitleBarBgManger getTitleBarBgManger = new GetTitleBarBgManger(
				HomePageActivity.this, IPUtils.titleBg);
		getTitleBarBgManger
				.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<TitleBarBg>() {

					@Override
					public void OnStart() {

					}

					@Override
					public void OnCancel() {

					}

					@Override
					public void OnError(String errorType) {

					}

					@Override
					public void OnPaserComplete(TitleBarBg bean) {
						if (bean != null) {
							// A non-empty bgColor takes priority. The image URL is loaded only
							// when bgColor is empty, and with neither set, the title keeps its
							// current background.
							if (!TextUtils.isEmpty(bean.bgColor)) {
								ll_title.setBackgroundColor(Color
										.parseColor(bean.bgColor));
							} else if (!TextUtils.isEmpty(bean.bgImg)) {
								BitmapUtil.getInstance().setURLAsync(
										bean.bgImg, ll_title);
							}
						}

					}
				});
		getTitleBarBgManger.startManager();

	}
}
