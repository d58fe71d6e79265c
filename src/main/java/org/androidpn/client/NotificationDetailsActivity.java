/*
 * Shows one message's title, body, time and an optional link button, in one of two modes chosen by
 * the "Numble" intent extra. In push mode (1, the default) the fields come from notification
 * extras. The activity cancels the matching system notification and, for unread messages, marks
 * the local push record and calls the server's read-flag URL. In message mode a serialized
 * UserMessage fills the views through setData, which posts a read-status update to the server for
 * unread news. Every onCreate ends by broadcasting the READ_MESSAGE action, and a successful
 * status update broadcasts it again.
 */
package org.androidpn.client;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.views.NewToast;
import com.jalvoza.campus.CampusApplication;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.BrowserWapActivity;
import com.jalvoza.campus.database.PushMsgDatabase;
import com.jalvoza.campus.message.person.ResultBean;
import com.jalvoza.campus.message.person.ResultManager;
import com.jalvoza.campus.message.person.UserMeaasgeDetailManager;
import com.jalvoza.campus.message.person.UserMessage;
import com.jalvoza.campus.utils.HttpUrl;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import org.androidpn.client.manager.PushUitls;
import org.androidpn.client.manager.UpdateMessageManager;

public class NotificationDetailsActivity extends Activity {

	/**
	 * In push mode this holds the NOTIFICATION_ID extra, which is both the system notification id
	 * (after parsing) and the local database key; in message mode setData overwrites it with the
	 * app news id.
	 */
	String notificationId = "";
	String notificationApiKey;
	String notificationTitle = "";
	String notificationMessage;
	String notificationUri;
	String notificationTime;
	/**
	 * Appended to the read-flag URL in push mode.
	 */
	String notificationMsgId = "";
	/**
	 * The address the detail button opens; both modes set it before any click can read it.
	 */
	String nUri;
	TextView titleTv;
	TextView msgTv;
	TextView message_time;

	private Button btn_click;
	private Context mContext;
	private UserMessage mUserMessage;
	private String news_id;
	private String getDetailMessageUrl = HttpUrl.Message_HOST
			+ "/cqCityAppFM/news/getNewsDetailNewsAction.action";
	private String updateReadNewsStatusUrl = HttpUrl.Message_HOST
			+ "/cqCityAppFM/news/updateReadNewsStatusByIdAction.action";
	private ProgressDialog mProgressDialog = null;
	/**
	 * Any value other than 1 selects message mode; a missing extra falls back to 1, so push mode
	 * is the default.
	 */
	private int mNumble = 1;

	/**
	 * Built when the activity instance is constructed, so it reflects PushUitls.sUrl as it is at
	 * that moment.
	 */
	private String update_url = PushUitls.sUrl + "/updateReadFlag";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CampusApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_push_msg_detail);
		mContext = this;

		// Must run before either branch, because both write straight into the views it looks up.
		initUI();

		Intent intent = getIntent();
		mNumble = intent.getIntExtra("Numble", 1);
		if (mNumble == 1) {
			notificationId = intent.getStringExtra("NOTIFICATION_ID");
			notificationApiKey = intent
					.getStringExtra("NOTIFICATION_API_KEY");
			notificationTitle = intent
					.getStringExtra("NOTIFICATION_TITLE");
			notificationMessage = intent
					.getStringExtra("NOTIFICATION_MESSAGE");
			notificationUri = intent.getStringExtra("NOTIFICATION_URI");
			notificationTime = intent.getStringExtra("NOTIFICATION_TIME");
			notificationMsgId = intent
					.getStringExtra("NOTIFICATION_MSGID");
			// A null or non-numeric id makes parseInt throw; the empty catch swallows it, so the
			// system notification simply stays posted.
			try {

				CancelNotification(this, Integer.parseInt(notificationId));
			} catch (Exception e) {

			}
			createView(notificationTitle, notificationMessage, notificationUri);
			// A missing or empty extra counts the same as "1": both mark the local record with 0
			// and send the server read flag, while any other value skips both.
			String isRead = getIntent().getStringExtra("isRead");
			if (TextUtils.isEmpty(isRead) || isRead.equals("1")) {
				PushMsgDatabase.getInstance(this).updatePushMessage(
						notificationId, 0);
				updateReadFlag(notificationMsgId);
			}

			titleTv.setText(notificationTitle);
			msgTv.setText(notificationMessage);
			message_time.setText(notificationTime);
			nUri = notificationUri;
			// Push mode shows the button for any non-blank URI, whatever its scheme; message mode
			// applies a stricter check in setData.
			if (!StringUtil.isNullOrWhitespaces(nUri)) {
				btn_click.setVisibility(View.VISIBLE);
			} else {
				btn_click.setVisibility(View.GONE);
			}
		} else {
			news_id = getIntent().getStringExtra("MESSAGE_ID");

			mUserMessage = (UserMessage) getIntent().getSerializableExtra(
					"MESSAGE_DETAIL");
			setData(mUserMessage);
		}

		// The listener reads nUri when clicked, not when registered, so it uses whatever value the
		// active mode stored.
		btn_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent wapIntent = new Intent(mContext,
						BrowserWapActivity.class);
				wapIntent.putExtra("url", nUri);
				wapIntent.putExtra("title", getString(R.string.app_name));
				startActivity(wapIntent);
			}
		});

		// Sent on every creation in both modes, whether or not the message was already read.
		notifiRead();

	}

	private void initUI() {
		titleTv = (TextView) findViewById(R.id.message_title_tv);
		msgTv = (TextView) findViewById(R.id.message_tv);
		message_time = (TextView) findViewById(R.id.message_time);
		btn_click = (Button) findViewById(R.id.btn_click);
	}

	private static JSONObject createJSONObject(String jsonStr) {
		JSONObject obj = null;
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				obj = new JSONObject(jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
				obj = null;
			}
		}
		return obj;
	}

	private void notifiRead() {
		Intent intent = new Intent("org.androidpn.client.feinno.cqmc.READ_MESSAGE");
		sendBroadcast(intent);
	}

	/**
	 * Removes the posted notification with this id from the status bar; an id with nothing posted
	 * has no effect.
	 */
	public static void CancelNotification(Context ctx, int notifyId) {
		NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		nMgr.cancel(notifyId);
	}

	// Simply create and return the view
	private View createView(String title, String message, final String uri) {

		// Builds a padded vertical layout that holds a bold, centred title, the centred message
		// and a centred OK button.
		LinearLayout vPadding = new LinearLayout(this);

		vPadding.setBackgroundColor(0xffeeeeee);
		vPadding.setOrientation(LinearLayout.VERTICAL);
		vPadding.setPadding(5, 5, 5, 5);
		vPadding.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		TextView textTitle = new TextView(this);
		textTitle.setText(title);
		textTitle.setTextSize(18);
		textTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		textTitle.setTextColor(Color.BLACK);
		textTitle.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams textTitlelParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textTitlelParams.setMargins(30, 30, 30, 0);
		textTitle.setLayoutParams(textTitlelParams);
		vPadding.addView(textTitle);

		TextView textDetails = new TextView(this);
		textDetails.setText(message);
		textDetails.setTextSize(14);

		textDetails.setTextColor(0xff333333);
		textDetails.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams detailslParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		detailslParams.setMargins(30, 10, 30, 20);
		textDetails.setLayoutParams(detailslParams);
		vPadding.addView(textDetails);

		Button okButton = new Button(this);
		okButton.setText("Ok");
		okButton.setWidth(100);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View click) {
				if (uri != null && uri.length() > 0
						&& (uri.startsWith("http:") || uri.startsWith("https:")
								|| uri.startsWith("tel:") || uri
								.startsWith("geo:"))) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
					startActivity(intent);
				}
				// Runs whether or not an external view was started, so OK always closes the
				// details screen.
				NotificationDetailsActivity.this.finish();
			}
		});

		LinearLayout buttonLayout = new LinearLayout(this);
		buttonLayout.setGravity(Gravity.CENTER);
		buttonLayout.addView(okButton);

		vPadding.addView(buttonLayout);

		return vPadding;
	}

	private void updateReadFlag(String msgId) {
		// The id is concatenated without URL encoding, and a null id gives the literal text
		// "msgId=null".
		String url = update_url + "?msgId=" + msgId;
		UpdateMessageManager manager = new UpdateMessageManager(this, url);
		// Each callback is empty, so the outcome and any error of the read-flag request are
		// ignored.
		manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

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
			public void OnPaserComplete(String t) {

			}
		});
		// No request entity is passed; the message id travels only in the query string.
		manager.startManager(null);
	}

	private void getDetailMessage() {
		UserMeaasgeDetailManager mManager = new UserMeaasgeDetailManager(this,
				getDetailMessageUrl);
		mManager.setManagerListener(mListener);
		mManager.startManager(getUserDteailMessageJson(news_id));
	}

	private void updateState() {
		ResultManager mManager = new ResultManager(this, updateReadNewsStatusUrl);
		mManager.setManagerListener(mUpdateState);
		mManager.startManager(updateReadNewsStatusJson());
	}

	/**
	 * Encodes a single news_id field as a UTF-8 form body, such as news_id=42.
	 */
	private HttpEntity getUserDteailMessageJson(String news_id) {
		HttpEntity entity = null;
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("news_id", news_id));
		try {
			entity = new UrlEncodedFormEntity(list, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Reads mUserMessage, so it may only be called after that field is set, which message mode
	 * does before setData; the body looks like news_id=..&app_id=..&msh_type=..&news_is_read=1.
	 */
	private HttpEntity updateReadNewsStatusJson() {
		HttpEntity entity = null;
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("news_id", mUserMessage.getNews_id()));
		list.add(new BasicNameValuePair("app_id", mUserMessage.getApp_id()));
		list.add(new BasicNameValuePair("msh_type", mUserMessage.getMsh_type()));
		list.add(new BasicNameValuePair("news_is_read", "1"));
		try {
			entity = new UrlEncodedFormEntity(list, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Fills the views from a UserMessage and decides whether the link button appears.
	 */
	private void setData(UserMessage t) {
		if (t != null) {
			// In this data "0" means unread, so only unread news causes a server status update.
			if (t.getNews_is_read().equals("0")) {
				updateState();
			}
			notificationTitle = t.getNews_title();
			notificationMessage = t.getNews_content();
			// The server can send the literal text "null"; in that case, as with a real null, the
			// view keeps its layout text.
			if (notificationTitle != null && !notificationTitle.equals("null")) {
				titleTv.setText(notificationTitle);
			}
			msgTv.setText(notificationMessage);
			if (t.getNews_sendtime() != null && !t.getNews_sendtime().equals("null")) {
				message_time.setText(t.getNews_sendtime());
			}
			t.getApp_id();
			notificationId = t.getApp_news_id();
			notificationUri = t.getApp_url();
			nUri = notificationUri;
			if (!StringUtil.isNullOrWhitespaces(nUri)) {
				if (nUri.contains("com.cmcc.wificity") || nUri.startsWith("http")
						|| nUri.startsWith("Http")
						|| nUri.startsWith("HTTP")) {
					btn_click.setVisibility(View.VISIBLE);

				} else {
					btn_click.setVisibility(View.GONE);
				}
			} else {
				btn_click.setVisibility(View.GONE);
			}

		} else {
			// With no message every view keeps its layout text and only a toast appears.
			showToast("暂无数据");
		}
	}

	/**
	 * The dialog is cancelable, so the back key can dismiss it before the load finishes.
	 */
	private void showDialog() {
		mProgressDialog = ProgressDialog.show(this, null,
				getString(R.string.loading_message));
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	/**
	 * Checks for null and isShowing, so it can run when no dialog was ever created or after the
	 * user cancelled it.
	 */
	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void showToast(String messager) {
		NewToast.makeToast(getApplicationContext(), messager, 3000).show();
	}

	/**
	 * Callbacks for the detail request: a progress dialog is shown on start and dismissed on error
	 * or completion, and completion passes the parsed message to setData.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<UserMessage> mListener = new AbstractWebLoadManager.OnWebLoadListener<UserMessage>() {

		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			dismissDialog();

		}

		@Override
		public void OnPaserComplete(UserMessage t) {
			dismissDialog();
			setData(t);
		}
	};

	/**
	 * Callbacks for the read-status update: only completion acts, and start, cancel and error are
	 * ignored.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<ResultBean> mUpdateState = new AbstractWebLoadManager.OnWebLoadListener<ResultBean>() {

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
		public void OnPaserComplete(ResultBean t) {
			// A flag of "1" confirms the update and broadcasts READ_MESSAGE again; a null result
			// or any other flag shows a toast.
			if (t != null && t.getFlag().equals("1")) {
				notifiRead();
			} else {
				showToast("更新失败");
			}
		}
	};
}
