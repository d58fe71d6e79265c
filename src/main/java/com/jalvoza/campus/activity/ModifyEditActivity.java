/*
 * Edits the user's nickname. The header's right_name view is made visible, and clicking it sends
 * the EditText text with the saved token as an AES-encrypted "account.updatepeople" request.
 * mListener shows a progress dialog while the request runs. On success it saves the name under
 * "username", broadcasts a login_success action, sets Tools.UerInfoFlag, returns the name as the
 * result and finishes. On failure it shows an error toast and keeps the screen open. A separate
 * flow made of getTaskData, getUpdate and wsTaskListener sends an "award.compNoti" request and
 * closes the screen on every outcome except start.
 */
package com.jalvoza.campus.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.AES;
import com.cmcc.campus.plus.core.views.NewToast;
import com.jalvoza.campus.HomeBaseActivity;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.userinfo.bean.CollectionResp;
import com.jalvoza.campus.activity.userinfo.manager.UserUpdateManager;
import com.jalvoza.campus.login.manager.getResultManager;
import com.jalvoza.campus.utils.ErrorCodeDefinition;
import com.jalvoza.campus.utils.HttpUrl;
import com.jalvoza.campus.utils.LoginUtils;
import com.jalvoza.campus.utils.Tools;
import com.cylalix.wicity.core.StringUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyEditActivity extends HomeBaseActivity {
	/**
	 * The success handler reads this field to save the new name. onCreate also keeps a local
	 * reference to the same view for the click listener.
	 */
	EditText et;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		et=(EditText) findViewById(R.id.et);
		initView();
		View view = findViewById(R.id.right_name);
		final EditText et=(EditText) findViewById(R.id.et);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click builds a new manager, so repeated clicks send repeated requests.
				getResultManager manager = new getResultManager(ModifyEditActivity.this, HttpUrl.REG_URL, getResultManager.type_decode);
				manager.setManagerListener(mListener);
				manager.startManager(updateUserInfoRequestEntity(et.getText().toString()));

			}
		});
	}
	/**
	 * Each showDialog call replaces this reference, so dismissDialog can only close the most
	 * recent dialog.
	 */
	private ProgressDialog mProgressDialog;
	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	@Override
	public void showToast(String message) {
		NewToast.makeToast(getApplicationContext(), message, 3000).show();
	}
	private void showDialog() {
		mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading_message));
		// Because the dialog is cancelable, the user may already have closed it with back. The
		// isShowing check in dismissDialog covers that case.
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}
	private AbstractWebLoadManager.OnWebLoadListener<CollectionResp> mListener = new AbstractWebLoadManager.OnWebLoadListener<CollectionResp>() {
		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnCancel() {
			dismissDialog();
		}

		@Override
		public void OnError(String error) {
			dismissDialog();
		}

		@Override
		public void OnPaserComplete(CollectionResp resp) {
			dismissDialog();
			if (resp != null) {
				try {
					if (ErrorCodeDefinition.isSuccess(resp.getResult())) {
						// This saves the text the field holds when the response arrives, which may
						// differ from the text that was sent.
						LoginUtils.getInstance(ModifyEditActivity.this).SetSettingString("username",et.getText().toString());
						NewToast.makeToast(getApplicationContext(), "信息修改成功！", 3000).show();
						Intent broadcast = new Intent(
								"com.jalvoza.campus.login_success");
						sendBroadcast(broadcast);
						Tools.UerInfoFlag=true;
						// The nickname is passed as the Intent's action string, so the caller
						// reads it with getAction().
						setResult(RESULT_OK,
								new Intent(et
										.getText()
										.toString()));
						finish();
					} else {
						// A message mapped from the result code is preferred. The server's own
						// resultdesc is shown only when that mapping is empty.
						if(!StringUtil.isEmpty(ErrorCodeDefinition.returnCode(resp.getResult()))){
							NewToast.makeToast(getApplicationContext(), ErrorCodeDefinition.returnCode(resp.getResult()), 3000).show();
						}else{
							NewToast.makeToast(getApplicationContext(), resp.getResultdesc(), 3000).show();
						}
					}
				}catch (Exception e){
					e.printStackTrace();
					showToast(getString(R.string.modify_fail));
				}
			} else {
				showToast(getString(R.string.modify_fail));
			}
		}
	};
	private void initView() {
		
	}
	/**
	 * Builds {"method":"account.updatepeople","params":{"tokenId":...,"nickname":...}} and
	 * encrypts it the same way as getUpdate. It returns null if building or encoding fails.
	 */
	private HttpEntity updateUserInfoRequestEntity(String nickname) {
		JSONObject method = new JSONObject();
		try {
			method.put("method", "account.updatepeople");
			JSONObject params = new JSONObject();
			params.put("tokenId", LoginUtils.getInstance(ModifyEditActivity.this).getSettingStr("usertokenId",""));
			params.put("nickname", nickname);
			method.put("params", params);
			return new StringEntity(AES.encrypt(method.toString()), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Sends the "award.compNoti" request, whose outcome is handled by wsTaskListener.
	 */
	private void getTaskData() {
		UserUpdateManager regManager = new UserUpdateManager(this, HttpUrl.REG_URL);
		regManager.setManagerListener(wsTaskListener);
		regManager.startManager(getUpdate());
	}
	private HttpEntity getUpdate() {
		JSONObject method = new JSONObject();
		try {
			method.put("method", "award.compNoti");
			JSONObject params = new JSONObject();
			// An empty token is sent when none is saved.
			String tokenId = LoginUtils.getInstance(getApplicationContext()).getSettingStr("usertokenId","");
			params.put("tokenId", tokenId);
			params.put("ruleId", "000002");
			method.put("params", params);
			return new StringEntity(AES.encrypt(method.toString()), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Cancel, error and a parsed response all finish the activity. Only a first element equal to
	 * "000000" with a non-null second element shows a toast first.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<String[]> wsTaskListener = new AbstractWebLoadManager.OnWebLoadListener<String[]>() {
		@Override
		public void OnStart() {
		}
		@Override
		public void OnCancel() {
			finish();
		}
		@Override
		public void OnError(String error) {
			finish();
		}
		@Override
		public void OnPaserComplete(String[] data) {
			if (data[0] != null &&"000000".equals(data[0])) {
				if(data[1] != null){
					NewToast.makeToast(getApplicationContext(),data[1],3000).show();
				}
			}
			finish();
		}
	};



	@Override
	public int getResId() {
		return R.layout.activity_edit_modify;
	}

}
