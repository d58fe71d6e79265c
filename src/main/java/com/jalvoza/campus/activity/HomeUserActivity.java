/*
 * Shows the signed-in user's profile page (name, points, sex icon, avatar, school line) and
 * switches between logged-in and logged-out layouts based on the stored "is_login" flag,
 * refreshing on resume and on login or logout broadcasts. Clicks open other screens, and most of
 * them first check "is_login" and otherwise send the user to login. Changing the avatar runs
 * through several external activities: the dialog built in addAvatar, gallery or camera,
 * onActivityResult, the crop in startPhotoZoom, then gotoUpdate and processPhotoUpdate for the
 * upload. The two Uri fields carry that state between steps and are saved across recreation.
 * Logout unbinds the push account, sends a logout request whose start clears stored user settings,
 * then broadcasts LOGOUT_SUCCESS.
 */
package com.jalvoza.campus.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.PhoneUtils;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.jalvoza.campus.HomeBaseActivity;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.userinfo.SignCalendarActivity;
import com.jalvoza.campus.activity.userinfo.bean.CollectionResp;
import com.jalvoza.campus.database.CampusDatabase;
import com.jalvoza.campus.login.aam.ActiveCode;
import com.jalvoza.campus.login.aam.ActiveCodeLoadManager;
import com.jalvoza.campus.login.loginbean.CampusUserInfo;
import com.jalvoza.campus.login.loginbean.CampuserUserInfoManager;
import com.jalvoza.campus.login.manager.getResultManager;
import com.jalvoza.campus.utils.AES;
import com.jalvoza.campus.utils.ErrorCodeDefinition;
import com.jalvoza.campus.utils.HttpUrl;
import com.jalvoza.campus.utils.IPUtils;
import com.jalvoza.campus.utils.LoginUtils;
import com.jalvoza.campus.utils.ToolHelper;
import com.jalvoza.campus.utils.Tools;
import com.jalvoza.campus.views.RoundImageView;
import com.jalvoza.campus.views.custom.DialogItem;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.cylalix.wicity.core.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import org.androidpn.client.manager.AbstractManager;
import org.androidpn.client.manager.PushUitls;
import org.androidpn.client.manager.ReturnBean;
import org.androidpn.client.manager.UnBindAccount;

public class HomeUserActivity extends HomeBaseActivity implements View.OnClickListener {
	private View login_ly;
	private View login;
	private View modify_pwd;
	private ImageView iv_sex;
	private View zhuxiao;
	private TextView uname;
	private TextView jf;
	private RoundImageView iv_userlog;
	private TextView school_info;
	private View sign_btn;
	private View myorder;
	private View my_message;
	private View lastLine;
	private View my_jp;
	private String pwd;
	private String userName;
	/**
	 * Holds the cropped image decoded in processPhotoUpdate, so the upload listener can show it in
	 * the avatar view once the server reports success.
	 */
	Bitmap bitmap;

	/**
	 * The image to be cropped: the camera output file set in doTakePhoto, or the gallery item
	 * returned to onActivityResult.
	 */
	private Uri mImageCaptureUri;
	/**
	 * Request codes that onActivityResult switches on to tell the gallery, camera and crop results
	 * apart.
	 */
	private static final int PICK_FROM_FILE = 1;
	private static final int PICK_FROM_CAMERA = 2;
	private static final int CROP_FROM_CAMERA = 3;
	/**
	 * Output file of the crop step, set in startPhotoZoom before launching and read again when
	 * CROP_FROM_CAMERA returns.
	 */
	private Uri mImageCapedUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera or crop activity can cause this activity to be recreated, so both Uris are
		// restored here; without them onActivityResult would work with null.
		if (savedInstanceState != null) {
			mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");
			mImageCapedUri = savedInstanceState.getParcelable("mImageCapedUri");
		}
		setContentView(R.layout.userinfo_info);
		// initView must run before isLoging, which changes the visibility of views it looks up;
		// addAvatar fills the avatar dialog items once per creation.
		initView();
		isLoging();
		addAvatar();
	}

	private void initView() {
		login = findViewById(R.id.login);
		modify_pwd = findViewById(R.id.modify_pwd);
		my_jp = findViewById(R.id.my_jp);
		myorder = findViewById(R.id.myorder);
		my_message = findViewById(R.id.my_message);
		zhuxiao = findViewById(R.id.zhuxiao);
		lastLine = findViewById(R.id.line);
		login.setOnClickListener(this);
		modify_pwd.setOnClickListener(this);
		zhuxiao.setOnClickListener(this);
		my_jp.setOnClickListener(this);

		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		uname = (TextView) findViewById(R.id.uname);
		jf = (TextView) findViewById(R.id.jf);
		school_info = (TextView) findViewById(R.id.school_info);
		sign_btn = findViewById(R.id.sign_btn);
		iv_userlog = (RoundImageView) findViewById(R.id.iv_userlog);
		iv_userlog.setOnClickListener(this);
		login_ly = findViewById(R.id.login_ly);
		sign_btn.setOnClickListener(this);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// this activity.
		registerLoginReceiver();
		myorder.setOnClickListener(this);
		my_message.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads stored profile values every time the page becomes visible, so edits made on
		// other screens show on return.
		String school_name = LoginUtils.getInstance(this).getSettingStr("school_name", "");
		LoginUtils.getInstance(this).getSettingStr("school_grade", "");
		String school_profession = LoginUtils.getInstance(this).getSettingStr("school_profession", "");
		PreferenceUtils.getInstance().getSettingStr("serisename", "");
		jf.setText(LoginUtils.getInstance(this).getSettingStr("currentLevelValue", ""));

		uname.setText(LoginUtils.getInstance(this).getSettingStr("username", ""));
		String logurl = LoginUtils.getInstance(this).getSettingStr("userlogourl", "");
		// Empty sex value hides the icon, "2" shows the girl icon, "1" the man icon, and any other
		// number hides it; any non-empty value must be numeric text, since parseInt is applied to
		// it.
		if (PreferenceUtils.getInstance().getSettingStr("userSex", "")
				.equals("") == false
				&& Integer.parseInt(PreferenceUtils.getInstance().getSettingStr(
						"userSex", "")) == 2) {
			iv_sex.setImageResource(R.drawable.gril);
			iv_sex.setVisibility(View.VISIBLE);
		} else if (PreferenceUtils.getInstance().getSettingStr("userSex", "")
				.equals("") == false
				&& Integer.parseInt(PreferenceUtils.getInstance().getSettingStr(
						"userSex", "")) == 1) {
			iv_sex.setImageResource(R.drawable.man);
			iv_sex.setVisibility(View.VISIBLE);
		} else {
			iv_sex.setVisibility(View.GONE);
		}
		// No stored avatar URL falls back to the logged-out placeholder image.
		if (TextUtils.isEmpty(logurl) == false) {
			iv_userlog.setURLAsync(logurl);
		} else {
			iv_userlog.setImageResource(R.drawable.unlogin_logo);
		}
		// Builds profession then school on two lines, e.g. "Math" and "North U" give "Math\nNorth
		// U"; with only a school the text starts as "\nNorth U" and the leading newline is cut off
		// below; with neither it is empty.
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(school_profession))
			sb.append(school_profession);
		if (!TextUtils.isEmpty(school_name))
			sb.append("\n" + school_name);
		String str = sb.toString();
		if (str.startsWith("\n")) {
			str = str.substring(1, str.length());
		}
		school_info.setText("" + str);
	}

	private void unregisterLoginReceiver() {
		unregisterReceiver(mLoginSuccessReceiver);
	}

	/**
	 * One receiver listens for both the login and the logout action.
	 */
	private void registerLoginReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jalvoza.campus.login_success");
		intentFilter.addAction("com.jalvoza.campus.action.LOGOUT_SUCCESS");
		registerReceiver(mLoginSuccessReceiver, intentFilter);
	}

	private final BroadcastReceiver mLoginSuccessReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// isLoging re-applies the whole layout from "is_login" for either action; the login
			// branch then also makes the logout row visible.
			isLoging();
			if ("com.jalvoza.campus.login_success".equalsIgnoreCase(intent
					.getAction())) {
				zhuxiao.setVisibility(View.VISIBLE);
				lastLine.setVisibility(View.VISIBLE);
			}
		}

	};

	/**
	 * Logged in shows the profile block, hides the login button and shows the logout row and its
	 * separator, loading the avatar only if a URL is stored; logged out does the reverse and
	 * clears the points text.
	 */
	private void isLoging() {
		boolean isLogin = PreferenceUtils.getInstance().getSettingBool(
				"is_login", false);
		if (isLogin) {
			login_ly.setVisibility(View.VISIBLE);
			login.setVisibility(View.GONE);
			uname.setText(LoginUtils.getInstance(this).getSettingStr(
					"username", ""));
			String logurl = LoginUtils.getInstance(this).getSettingStr(
					"userlogourl", "");
			zhuxiao.setVisibility(View.VISIBLE);
			lastLine.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(logurl) == false) {
				iv_userlog.setURLAsync(logurl);
			}
		} else {
			login.setVisibility(View.VISIBLE);
			login_ly.setVisibility(View.GONE);
			zhuxiao.setVisibility(View.GONE);
			lastLine.setVisibility(View.GONE);
			jf.setText("");
		}
	}

	@Override
	public int getResId() {
		return R.layout.userinfo_info;
	}

	@Override
	public void onClick(android.view.View v) {
		switch (v.getId()) {

		case R.id.my_message:
			if (PreferenceUtils.getInstance().getSettingBool("is_login",
					false)) {
				Intent intent_message = new Intent();
				intent_message.setClass(this, ModifyUserInfoActivity.class);
				startActivity(intent_message);
			} else {
				Toast.makeText(HomeUserActivity.this, "请先登录",
						Toast.LENGTH_SHORT).show();
				LoginUtils.getInstance(
						HomeUserActivity.this).toLogin();
			}
			break;
		case R.id.modify_pwd:// 修改密码
			Intent intent = new Intent(this, CampusResetpwdActivity.class);
			// Tags the intent with TYPE_RESETPASSWORD under the TYPE_FLAGE key.
			intent.putExtra(CampusResetpwdActivity.TYPE_FLAGE, CampusResetpwdActivity.TYPE_RESETPASSWORD);
			startActivity(intent);
			break;
		case R.id.iv_userlog:
			gotoChoosePic();
			break;
		case R.id.sign_btn:// 签到
			if (PreferenceUtils.getInstance().getSettingBool("is_login", false)) {
				Intent intent_sign = new Intent(this, SignCalendarActivity.class);
				startActivity(intent_sign);
			} else {
				Toast.makeText(HomeUserActivity.this, "请先登录", Toast.LENGTH_SHORT)
						.show();
				LoginUtils.getInstance(HomeUserActivity.this).toLogin();
			}
			break;
		case R.id.login:// 账号登录
			Intent loginIntent = new Intent(this, CampusLoginActivity.class);
			startActivity(loginIntent);
			break;
		case R.id.my_qdjl:
			if (PreferenceUtils.getInstance().getSettingBool("is_login", false)) {
				Intent intent_sign = new Intent(this, AwardDetailActivity.class);
				startActivity(intent_sign);
			} else {
				Toast.makeText(HomeUserActivity.this, "请先登录", Toast.LENGTH_SHORT)
						.show();
				LoginUtils.getInstance(HomeUserActivity.this).toLogin();
			}
			break;
		case R.id.my_jp:
			if (PreferenceUtils.getInstance().getSettingBool("is_login", false)) {
				// Opens the gift detail address, built by Tools.buildUrl, in a web view with the
				// given title.
				LoginUtils.getInstance(this).toWebview(
						Tools.buildUrl(IPUtils.gift_detail), "礼品盒");

			} else {
				Toast.makeText(HomeUserActivity.this, "请先登录", Toast.LENGTH_SHORT)
						.show();
				LoginUtils.getInstance(HomeUserActivity.this).toLogin();
			}
			break;
		case R.id.my_tuijian:
			if (PreferenceUtils.getInstance().getSettingBool("is_login", false)) {
				startActivity(new Intent(this, InviteActivity.class));
			} else {
				Toast.makeText(HomeUserActivity.this, "请先登录", Toast.LENGTH_SHORT)
						.show();
				LoginUtils.getInstance(HomeUserActivity.this).toLogin();
			}
			break;
		case R.id.bt_help:
			if (PreferenceUtils.getInstance().getSettingBool("is_login", false)) {
				Intent intent_message = new Intent();
				intent_message.setClass(this, CampusFeedBackMainActivity.class);
				startActivity(intent_message);
			} else {
				Toast.makeText(HomeUserActivity.this, "请先登录",
						Toast.LENGTH_SHORT).show();
				LoginUtils.getInstance(
						HomeUserActivity.this).toLogin();
			}
			break;
		case R.id.bt_ceshi:// 直播测试
			if (PreferenceUtils.getInstance().getSettingBool("is_login", false)) {
				Intent intent_live = new Intent(this,
						LivePreviewListActivity.class);
				startActivity(intent_live);
			} else {
				Toast.makeText(HomeUserActivity.this, "请先登录",
						Toast.LENGTH_SHORT).show();
				LoginUtils.getInstance(
						HomeUserActivity.this).toLogin();
			}
			break;
		case R.id.bt_shake: // 摇一摇
			if (PreferenceUtils.getInstance().getSettingBool("is_login", false)) {
				Intent intent_shake = new Intent(this, SensorActivity.class);
				startActivity(intent_shake);
			} else {
				Toast.makeText(HomeUserActivity.this, "请先登录",
						Toast.LENGTH_SHORT).show();
				LoginUtils.getInstance(
						HomeUserActivity.this).toLogin();
			}
			break;
		case R.id.ll_share:
		if(true){
			// The share dialog uses the launcher icon as thumbnail; its callbacks are empty, so
			// the share outcome is not acted on here.
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
			UMImage thumb = new UMImage(this, bitmap);
		    new ShareAction(this).setDisplayList(
			        SHARE_MEDIA.SINA,
			        SHARE_MEDIA.QQ,
			        SHARE_MEDIA.QZONE,
			        SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE,
			        SHARE_MEDIA.SMS
			        )
			        .withText("有趣有料有活力，有品有范有学识，下载准儿没错！")
			        .withTitle("和高校，开启你的校园之旅")
			        .withTargetUrl("http://203.0.113.10:50003/push_campus/service/api/common/client/downpage?plg_nld=1&plg_uin=1&plg_nld=1&plg_usr=1&plg_vkey=1&plg_dev=1")
			        .withMedia(thumb)
			        .setCallback(new UMShareListener() {
			            @Override
			            public void onResult(SHARE_MEDIA share_media) {
			            }

			            @Override
			            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			            }

			            @Override
			            public void onCancel(SHARE_MEDIA share_media) {
			            }
			        })
			        .open(); 
		}
			break;
		case R.id.zhuxiao:
			// The push unbind is sent before homeToLogout, whose Logout may clear the
			// "useraccount" value that unbindPushAccount reads.
			unbindPushAccount();
			homeToLogout();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the upload address from the stored user id and token, writes the cropped image from
	 * mImageCapedUri into tempFile as PNG, and posts that file; any exception while reading or
	 * writing is caught and ignored, and the upload still proceeds with whatever tempFile
	 * contains.
	 */
	private void processPhotoUpdate(final File tempFile) {
		String url = "http://203.0.113.10:50012/flyCityClient/services/fileEntityUpload?userId="
				+ LoginUtils.getInstance(this).getSettingStr("user_userId", "")
				+ "&tokenId="
				+ LoginUtils.getInstance(this).getSettingStr("usertokenId", "");
		if (null != tempFile) {
			try {
				bitmap = MediaStore.Images.Media.getBitmap(
						getContentResolver(), mImageCapedUri);
				// PNG is lossless, so the quality argument of 80 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, new FileOutputStream(
						tempFile));
			} catch (Exception e) {
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			FileEntity fileEntity = new FileEntity(tempFile ,
					options.outMimeType);
			// type_nomorl is passed to getResultManager, and the result is parsed as a
			// CollectionResp in the listener below.
			getResultManager manager = new getResultManager(this, url, getResultManager.type_nomorl);
			manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<CollectionResp>() {

				@Override
				public void OnStart() {
					ToolHelper.showDialog(HomeUserActivity.this, "");
				}

				@Override
				public void OnCancel() {
					ToolHelper.dissDialog();
				}

				// The temp file is removed on error and on completion; a cancel leaves it on disk.
				@Override
				public void OnError(String msg) {
					ToolHelper.dissDialog();
					if (tempFile.exists()) {
						tempFile.delete();
					}
				}

				@Override
				public void OnPaserComplete(CollectionResp bean) {
					ToolHelper.dissDialog();
					if (tempFile.exists()) {
						tempFile.delete();
					}
					if (null != bean
							&& ErrorCodeDefinition.isSuccess(bean.getResult())) {
						Toast.makeText(HomeUserActivity.this, "上传头像成功！",
								Toast.LENGTH_SHORT).show();
						// The bitmap decoded before the upload is shown at once rather than
						// waiting to reload it from the new URL.
						if (bitmap != null)
							iv_userlog.setImageBitmap(bitmap);
						LoginUtils.getInstance(HomeUserActivity.this)
								.SetSettingString("userlogourl",
										bean.getMsg() + ".jpg");
						LoginUtils.getInstance(
								HomeUserActivity.this.getApplicationContext())
								.SetSettingString("userLoginlogourl",
										bean.getMsg() + ".jpg");
						LoginUtils.getInstance(
								HomeUserActivity.this.getApplicationContext())
								.SetSettingString("userlogourl_big",
										bean.getMsg() + "_big.jpg");
						Intent broadcast = new Intent("com.jalvoza.campus.user.logo");
						LoginUtils.getInstance(
								HomeUserActivity.this.getApplicationContext())
								.getSettingStr("userlogourl", "");
						sendBroadcast(broadcast);
					}
				}

			});
			manager.startManager(fileEntity);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Persists both Uris so the restore in onCreate can pick them up if the activity is
		// rebuilt while the camera or crop screen is open.
		super.onSaveInstanceState(outState);
		outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
		outState.putParcelable("mImageCapedUri", mImageCapedUri);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration made in initView; unregistering a receiver that is not
		// registered throws, so the two must stay paired.
		unregisterLoginReceiver();
	}

	/**
	 * Filled once by addAvatar and passed to the custom dialog each time the avatar is tapped;
	 * calling addAvatar again would add duplicate entries.
	 */
	private List<DialogItem> mItems = new ArrayList<DialogItem>();

	private void gotoChoosePic() {
		// 自定义 样式
		com.jalvoza.campus.views.custom.Tools.createCustomDialog(this, mItems,
				R.style.CustomDialogNew);
	}

	/**
	 * Adds a title row, then gallery and camera rows that start the picture flow, and a cancel row
	 * that only runs the base DialogItem onClick.
	 */
	private void addAvatar() {
		mItems.add(new DialogItem(R.string.choose_photo,
				R.layout.custom_dialog_title));
		mItems.add(new DialogItem(R.string.photo_album,
				R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				// 从相册获取
				doPickPhotoFromGallery();

			}
		});
		mItems.add(new DialogItem(R.string.photo_take,
				R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				doTakePhoto();
			}
		});
		mItems.add(new DialogItem(R.string.share_cancel,
				R.layout.custom_dialog_cancel) {
			@Override
			public void onClick() {
				super.onClick();
			}
		});
	}

	/**
	 * The gallery returns the chosen image Uri in the result intent's data, which PICK_FROM_FILE
	 * reads.
	 */
	protected void doPickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, PICK_FROM_FILE);
	}

	/**
	 * Ensures wicity/images exists under the storage directory given by StorageUtil; the mkdirs
	 * result is not checked, so later file creation can fail if it does not exist.
	 */
	public File getTempFireDir() {
		File file = StorageUtil.getExternalStorageDirectory();
		File filedir = new File(file, "wicity/images");
		if (!filedir.exists()) {
			filedir.mkdirs();
		}
		return filedir;
	}

	/**
	 * Names the capture file with the current milliseconds so each shot gets a new file, and
	 * stores its Uri first because the camera writes there and PICK_FROM_CAMERA reads the field,
	 * not the result data.
	 */
	protected void doTakePhoto() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(getTempFireDir(), "tmp_voteJoin_"
				+ String.valueOf(System.currentTimeMillis()) + ".png");
		mImageCaptureUri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		// If no app can handle the capture intent the exception is only logged and nothing else
		// happens.
		try {
			intent.putExtra("return-data", true);
			startActivityForResult(intent, PICK_FROM_CAMERA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The share library gets every result first, including its own request codes, before
		// cancelled or failed results are dropped below.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		
		if (resultCode != RESULT_OK) {

			return;
		}

		switch (requestCode) {

		case PICK_FROM_FILE:

			if (data != null) {
				// The picked Uri overwrites mImageCaptureUri, so the crop step reads from the
				// gallery item instead of an earlier camera file.
				mImageCaptureUri = data.getData();
				if (mImageCaptureUri != null)
					startPhotoZoom(mImageCaptureUri);
			}
			break;
		case PICK_FROM_CAMERA:

			// Uses the file Uri stored in doTakePhoto, since the camera writes to that
			// EXTRA_OUTPUT file.
			startPhotoZoom(mImageCaptureUri);
			break;

		case CROP_FROM_CAMERA:

			// The crop wrote its output to the file set in startPhotoZoom, so that stored Uri is
			// uploaded.
			gotoUpdate(mImageCapedUri);

			break;
		}

	}

	/**
	 * Requests a square crop (aspect 3:3) scaled to 300 by 300 pixels, written to a new
	 * timestamped "cap" file whose Uri is stored before launch so the result handler can find it.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		File file = new File(getTempFireDir(), "tmp_voteJoin_cap_"
				+ String.valueOf(System.currentTimeMillis()) + ".png");
		mImageCapedUri = Uri.fromFile(file);
		intent.putExtra("output", mImageCapedUri);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_FROM_CAMERA);
	}

	/**
	 * A null Uri does nothing; otherwise a separate timestamped file is created empty for
	 * processPhotoUpdate to fill and upload, and a creation failure is only logged.
	 */
	private void gotoUpdate(Uri result) {
		if (result != null) {
			File tempFile = new File(getTempFireDir(), "tmp_voteJoin_"
					+ String.valueOf(System.currentTimeMillis()) + ".png");
			if (!tempFile.exists()) {
				try {
					tempFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			processPhotoUpdate(tempFile);
		}
	}

	/**
	 * On return code "000000" stores the avatar path with the same ".jpg" and "_big.jpg" suffixes
	 * used after an upload; all other outcomes are ignored.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<CampusUserInfo> mInfoListener = new AbstractWebLoadManager.OnWebLoadListener<CampusUserInfo>() {

		@Override
		public void OnStart() {
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnError(String error) {
		}

		@Override
		public void OnPaserComplete(CampusUserInfo result) {
			if (null != result
					&& result.getRetCode() != null
					&& result.getRetCode().equals("000000")) {
				LoginUtils.getInstance(HomeUserActivity.this).SetSettingString(
						"userlogourl", result.getAvatar() + ".jpg");
				LoginUtils.getInstance(
						HomeUserActivity.this.getApplicationContext())
						.SetSettingString("userLoginlogourl",
								result.getAvatar() + ".jpg");
				LoginUtils.getInstance(
						HomeUserActivity.this.getApplicationContext())
						.SetSettingString("userlogourl_big",
								result.getAvatar() + "_big.jpg");
			}
		}
	};

	/**
	 * Builds {"method":"people.getUserInfo","params":{"userId":id}}, encrypts the JSON text with
	 * AES and wraps it as a UTF-8 body; returns null if building or encoding fails.
	 */
	private HttpEntity getUserInfoRequestEntity(String id) {
		JSONObject httpParams = new JSONObject();
		try {
			httpParams.put("method", "people.getUserInfo");
			JSONObject params = new JSONObject();
			params.put("userId", id);
			httpParams.put("params", params);
			return new StringEntity(AES.encrypt(httpParams
					.toString()), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void getUserInfo(String id) {
		// Sends the request to REG_URL, and mInfoListener handles the reply.
		CampuserUserInfoManager manager = new CampuserUserInfoManager(this, HttpUrl.REG_URL);
		manager.setManagerListener(mInfoListener);
		manager.startManager(getUserInfoRequestEntity(id));
	}

	/**
	 * Sends the device id and the stored account name to the push server; the callbacks are empty,
	 * so the result is not checked.
	 */
	private void unbindPushAccount() {
		UnBindAccount manager = new UnBindAccount(PushUitls.sUrl);
		manager.setLoadListener(new AbstractManager.OnLoadListener<ReturnBean>() {

			@Override
			public void start() {
			}

			@Override
			public void end(ReturnBean bean) {
			}
		});
		String account = LoginUtils.getInstance(this).getSettingStr(
				"useraccount", "");
		manager.unBind(PhoneUtils.getDeviceId(this), account);
	}

	/*
	 * 注销操作
	 */
	private void homeToLogout() {
		// Sends the logout request with the stored token to REG_URL; local cleanup happens in
		// mExitListener.
		ActiveCodeLoadManager manager = new ActiveCodeLoadManager(this,
				HttpUrl.REG_URL);
		manager.setManagerListener(mExitListener);
		manager.startManager(outLoginJsonString(LoginUtils.getInstance(
				this).getSettingStr("usertokenId", "")));
	}

	/**
	 * 退出登陆实体
	 * 
	 * @param tokenId
	 */
	private HttpEntity outLoginJsonString(String tokenId) {
		JSONObject httpParams = new JSONObject();
		try {
			httpParams.put("method", "account.logout");
			JSONObject params = new JSONObject();
			params.put("tokenId", tokenId);
			httpParams.put("params", params);

			return new StringEntity(AES.encrypt(httpParams
					.toString()), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	private AbstractWebLoadManager.OnWebLoadListener<ActiveCode> mExitListener = new AbstractWebLoadManager.OnWebLoadListener<ActiveCode>() {

		@Override
		public void OnStart() {
			// Local logout runs as soon as the request starts, so the stored session is cleared
			// whatever the server later answers; the other callbacks do nothing.
			Logout();
			
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnError(String error) {
		}

		@Override
		public void OnPaserComplete(ActiveCode result) {
		}

	};
	
	/**
	 * Clears stored school, profile, token and login flags, then broadcasts LOGOUT_SUCCESS; the
	 * receiver in this activity then calls isLoging, which now reads "is_login" as false and shows
	 * the login button.
	 */
	protected void Logout() {
		notifiRead();
		LoginUtils.getInstance(this).SetSettingString("school_id", null);
		LoginUtils.getInstance(this).SetSettingString("school_name", null);
		LoginUtils.getInstance(this).SetSettingString("school_grade", null);
		LoginUtils.getInstance(this).SetSettingString("school_profession", null);
		LoginUtils.getInstance(this).SetSettingString("userType", null);
		LoginUtils.getInstance(this).SetSettingString("school_name", null);
		PreferenceUtils.getInstance().SetSettingString("user_ticket", "");
		PreferenceUtils.getInstance().SetSettingString("phone", "");
		PreferenceUtils.getInstance().SetSettingString("mail", "");
		PreferenceUtils.getInstance().SetSettingString("username", "");
		PreferenceUtils.getInstance().SetSettingString("userType", "");
		PreferenceUtils.getInstance().SetSettingString("userstatus", "");
		PreferenceUtils.getInstance().SetSettingString("usertokenId", "");
		PreferenceUtils.getInstance().SetSettingString("ticket", "");
		PreferenceUtils.getInstance().SetSettingString("userSex", "");
		PreferenceUtils.getInstance().SetSettingString("userLoginCity", "");
		PreferenceUtils.getInstance().SetSettingString("userlogourl", "");
		LoginUtils.getInstance(this).SetSettingString("userLoginlogourl", "");
		LoginUtils.getInstance(this).SetSettingString("userlogourl_big", "");
		PreferenceUtils.getInstance().SetSettingString("userLoginBirthday", "");
		PreferenceUtils.getInstance().SetSettingString( "shcool_shortname", null);
		PreferenceUtils.getInstance().SetSettingString("userLoginSign", "");
		PreferenceUtils.getInstance().SetSettingString("userLoginLike", "");
		PreferenceUtils.getInstance().SetSettingString("currentLevelValue", "");
		PreferenceUtils.getInstance().SetSettingString("userLoginBlood", "");

		 // Reads "useraccount" to clear its saved password in the database before the account
		 // value may be cleared below.
		 CampusDatabase.getInstance(this).cleanPassword(LoginUtils.getInstance(this).getSettingStr("useraccount", ""));
		// "is_save_pwd" counts as true when unset, so the account name is kept unless it was
		// turned off; the stored password is cleared either way.
		boolean savepwd = PreferenceUtils.getInstance().getSettingBool(
				"is_save_pwd", true);
		if (savepwd == false) {
			PreferenceUtils.getInstance().SetSettingString("useraccount", "");
			PreferenceUtils.getInstance().SetSettingString("userpassword", "");
		}
			PreferenceUtils.getInstance().SetSettingString("userpassword", "");
		PreferenceUtils.getInstance().SetSettingString("user_userId", "");
		// 是否自动登录和是否登录
		PreferenceUtils.getInstance().SetSettingBoolean("is_auto_login", false);
		PreferenceUtils.getInstance().SetSettingBoolean("is_login", false);
		PreferenceUtils.getInstance().SetSettingBoolean("is_qq_login", false);
		PreferenceUtils.getInstance().SetSettingBoolean("is_first_login", false);
		
		PreferenceUtils.getInstance().SetSettingBoolean("userExitLogin", true);

		PreferenceUtils.getInstance().SetSettingBoolean("cpt_isLogin", false);
		PreferenceUtils.getInstance().SetSettingBoolean("cpt_KTing", false);
		PreferenceUtils.getInstance().SetSettingBoolean("littleLoginFlag", false);
		PreferenceUtils.getInstance().SetSettingBoolean("campusLoginFlag", false);
		
		Intent broadcast = new Intent("com.jalvoza.campus.action.LOGOUT_SUCCESS");
		sendBroadcast(broadcast);

		// The logout row and separator are also hidden here directly, in addition to what the
		// broadcast triggers.
		zhuxiao.setVisibility(View.GONE);
		lastLine.setVisibility(View.GONE);
	}
	
	private void notifiRead() {
		// Broadcasts the push client's read-message action before the user data is cleared.
		Intent serverIntent = new Intent("org.androidpn.client.feinno.cqmc.READ_MESSAGE");
		sendBroadcast(serverIntent);
	}
}
