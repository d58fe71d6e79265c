/*
 * Shows the signed-in user's profile, lets them pick school-related fields through a chooser
 * screen, and saves a new gender to the server. onCreate calls initView, which fills every field
 * from values saved in LoginUtils settings. Row taps go to onClick. The school, campus,
 * department, major and class choosers all return through onActivityResult, and the shared field
 * type records which level was asked for. Picking a gender is the one change this class sends to
 * the server: updateUserInfoRequestEntity builds an AES-encrypted JSON body, getResultManager
 * posts it, and mListener handles the reply, saving "userSex" locally on success. The other chosen
 * fields only change the views.
 */
package com.jalvoza.campus.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.AES;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.cmcc.campus.plus.core.views.NewToast;
import com.cmcc.campus.plus.core.views.WebImageView;
import com.jalvoza.campus.HomeBaseActivity;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.userinfo.bean.CollectionResp;
import com.jalvoza.campus.login.manager.getResultManager;
import com.jalvoza.campus.utils.ErrorCodeDefinition;
import com.jalvoza.campus.utils.HttpUrl;
import com.jalvoza.campus.utils.LoginUtils;
import com.jalvoza.campus.utils.ToolHelper;
import com.cylalix.wicity.core.StringUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserInfoActivity extends HomeBaseActivity implements
		View.OnClickListener {
	private TextView phone;

	private WebImageView iv_userlog;

	private String logurl;
	private TextView jf;
	private TextView school;

	private Button btnSubmit;

	private Calendar calendar = Calendar.getInstance();

	private TextView uname;

	private TextView classes;

	private TextView department;

	private TextView sex;

	/**
	 * Sex code sent to the server and saved as "userSex". It is the 1-based position in sexNames,
	 * as a string from "1" to "3".
	 */
	private String sexValue;

	/**
	 * The order fixes the server codes: index 0 (male) is "1", index 1 (female) is "2", and index
	 * 2 (undisclosed) is "3".
	 */
	private String[] sexNames = new String[] { "男", "女", "保密" };

	private TextView tv_xi;
	private TextView xiaoqu;

	/**
	 * Receives the result of the gender update. OnStart shows a progress dialog, and each end
	 * callback (cancel, error, parsed) closes it.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<CollectionResp> mListener = new AbstractWebLoadManager.OnWebLoadListener<CollectionResp>() {

		public void OnStart() {
			ToolHelper.showDialog(ModifyUserInfoActivity.this, "");
		}

		@Override
		public void OnCancel() {
			ToolHelper.dissDialog();
		}

		@Override
		public void OnError(String error) {
			ToolHelper.dissDialog();
		}

		@Override
		public void OnPaserComplete(CollectionResp t) {
			ToolHelper.dissDialog();
			try {
				if (t != null) {
					if (ErrorCodeDefinition.isSuccess(t.getResult())) {
						// sexValue still holds the code picked in the dialog that started this
						// request, so the saved setting matches what was sent and what initView
						// will show next time.
						LoginUtils.getInstance(ModifyUserInfoActivity.this)
								.SetSettingString("userSex", sexValue);
						NewToast.makeToast(getApplicationContext(),
								"信息修改成功！", 3000).show();
					} else {
						// Shows the message that ErrorCodeDefinition maps to the result code if
						// there is one, otherwise the server's own resultdesc.
						if (!StringUtil.isEmpty(ErrorCodeDefinition
								.returnCode(t.getResult()))) {
							NewToast.makeToast(getApplicationContext(),
									ErrorCodeDefinition.returnCode(t
											.getResult()), 3000).show();
						} else {
							NewToast.makeToast(getApplicationContext(),
									t.getResultdesc(), 3000).show();
						}
					}
				} else {
					// A null parsed response gets the generic modify_fail message.
					ToolHelper.toast(ModifyUserInfoActivity.this,
							R.string.modify_fail);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while handling the response also ends in the generic failure
				// toast.
				ToolHelper.toast(ModifyUserInfoActivity.this,
						R.string.modify_fail);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// The views are looked up only after super.onCreate has run, since initView calls
		// findViewById on each one.
		initView();
	}

	private void initView() {
		uname = (TextView) findViewById(R.id.nickname);
		classes = (TextView) findViewById(R.id.classes);
		department = (TextView) findViewById(R.id.department);
		sex = (TextView) findViewById(R.id.sex);
		school = (TextView) findViewById(R.id.school);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		phone = (TextView) findViewById(R.id.phone);
		tv_xi = (TextView) findViewById(R.id.tv_xi);
		xiaoqu = (TextView) findViewById(R.id.schoolzone);

		// The submit button is the view wired to this activity's onClick here.
		btnSubmit.setOnClickListener(this);
		jf = (TextView) findViewById(R.id.jf);
		iv_userlog = (WebImageView) findViewById(R.id.user_log);
		uname.setText(LoginUtils.getInstance(this).getSettingStr("username",
				""));
		try {
			// userSex holds a 1-based code, so 1 is subtracted to index sexNames: "2" gives index
			// 1, which is female. A non-numeric or out-of-range value throws inside the try, and
			// the sex view then keeps its layout text.
			if (!LoginUtils.getInstance(this).getSettingStr("userSex", "")
					.equals(""))
				sex.setText(sexNames[Integer.parseInt(LoginUtils.getInstance(
						this).getSettingStr("userSex", "")) - 1]);
		} catch (Exception e) {

		}
		school.setText(LoginUtils.getInstance(this).getSettingStr(
				"school_name", ""));
		// The school id is kept as the view's tag, next to the displayed name.
		school.setTag(LoginUtils.getInstance(this).getSettingStr("school_id",
				""));

		classes.setText(LoginUtils.getInstance(this).getSettingStr(
				"school_grade", ""));
		department.setText(LoginUtils.getInstance(this).getSettingStr(
				"school_profession", ""));
		phone.setText(LoginUtils.getInstance(this)
				.getSettingStr("phone", ""));
		tv_xi.setText(LoginUtils.getInstance(this).getSettingStr(
				"serisename", ""));
		xiaoqu.setText(LoginUtils.getInstance(this).getSettingStr(
				"schoolZoneName", ""));
		// logurl is kept in a field because onClick also checks it before opening the avatar
		// viewer.
		logurl = LoginUtils.getInstance(this).getSettingStr("userlogourl", "");
		if (!TextUtils.isEmpty(logurl))
			iv_userlog.setURLAsync(logurl);
		jf.setText(LoginUtils.getInstance(this).getSettingStr(
				"currentLevelValue", ""));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_userlog:
			// The avatar opens full screen only when a logo URL is saved.
			if (!TextUtils.isEmpty(logurl)) {
				intent = new Intent(this, ImageShowActivity.class);
				intent.putExtra(ImageShowActivity.show_type, ImageShowActivity.Show_USER_ICON);
				startActivity(intent);
			}
			break;
		case R.id.ll_uname:
			intent = new Intent(this, ModifyEditActivity.class);
			// Request code 0 marks the nickname editor. In onActivityResult, every code other than
			// 1 is treated as this result.
			startActivityForResult(intent, 0);
			break;
		case R.id.erweima:
			intent = new Intent(this, ImageShowActivity.class);
			intent.putExtra(ImageShowActivity.show_type, ImageShowActivity.SHOW_ERWEIMA);
			startActivity(intent);
			break;
		case R.id.ll_school:
			// The school is locked once one is shown, unless the saved userType is "0". A missing
			// userType defaults to "-1" and so counts as locked. For example, userType "1" with
			// school "A" shows a toast instead of the chooser.
			if (!TextUtils.isEmpty(school.getText())
					&& !"0".equals(PreferenceUtils.getInstance().getSettingStr(
							"userType", "-1"))) {
				Toast.makeText(this, "学校暂不可更改", Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(this, UserChooseSchoolActivity.class);
				// Every chooser launch uses request code 1, so type is set before starting it.
				// onActivityResult reads type to know which field the returned name belongs to.
				type = UserChooseSchoolActivity.TYPE_Shool;
				intent.putExtra(UserChooseSchoolActivity.TYPE, UserChooseSchoolActivity.TYPE_Shool);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.ll_schoolzone:
			if (TextUtils.isEmpty(school.getText())) {
				NewToast.makeToast(getApplicationContext(), "请您先选择学校",
						3000).show();
			} else {
				intent = new Intent(this, UserChooseSchoolActivity.class);
				type = UserChooseSchoolActivity.TYPE_XIAOQU;
				intent.putExtra(UserChooseSchoolActivity.TYPE, UserChooseSchoolActivity.TYPE_XIAOQU);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.ll_depart:
			if (TextUtils.isEmpty(school.getText())) {
				NewToast.makeToast(getApplicationContext(), "请您先选择学校",
						3000).show();
			} else {
				intent = new Intent(this, UserChooseSchoolActivity.class);
				type = UserChooseSchoolActivity.TYPE_YUAN;
				intent.putExtra(UserChooseSchoolActivity.TYPE, UserChooseSchoolActivity.TYPE_YUAN);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.ll_xi:
			// The chooser levels depend on each other in this order: school, then department, then
			// major (tv_xi), then class. The toast names the first level that is still empty.
			if (TextUtils.isEmpty(school.getText())) {
				NewToast.makeToast(getApplicationContext(), "请您先选择学校",
						3000).show();
			} else if (TextUtils.isEmpty(department.getText())) {
				NewToast.makeToast(getApplicationContext(), "请您先选择院系",
						3000).show();
			} else {
				intent = new Intent(this, UserChooseSchoolActivity.class);
				type = UserChooseSchoolActivity.TYPE_XI;
				intent.putExtra(UserChooseSchoolActivity.TYPE, UserChooseSchoolActivity.TYPE_XI);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.ll_class:

			if (TextUtils.isEmpty(school.getText())) {
				NewToast.makeToast(getApplicationContext(), "请您先选择学校",
						3000).show();
			} else if (TextUtils.isEmpty(department.getText())) {
				NewToast.makeToast(getApplicationContext(), "请您先选择院系",
						3000).show();
			} else if (TextUtils.isEmpty(tv_xi.getText())) {
				NewToast.makeToast(getApplicationContext(), "请您先选择专业",
						3000).show();
			} else {
				type = UserChooseSchoolActivity.TYPE_CLASS;
				intent = new Intent(this, UserChooseSchoolActivity.class);
				intent.putExtra(UserChooseSchoolActivity.TYPE, UserChooseSchoolActivity.TYPE_CLASS);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.ll_sex:
			// None of the options is preselected (-1), and tapping one applies it and sends the
			// update at once; there is no confirm button.
			new AlertDialog.Builder(this)
					.setTitle("请选择性别")
					.setSingleChoiceItems(sexNames, -1,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									sex.setText(sexNames[which]);
									// The 0-based position becomes the 1-based code: which = 2
									// gives "3".
									sexValue = String.valueOf(which + 1);
									dialog.dismiss();
									// sexValue must be set before this request is built, because
									// updateUserInfoRequestEntity reads it into the "gender"
									// parameter.
									getResultManager manager = new getResultManager(
											ModifyUserInfoActivity.this,
											HttpUrl.REG_URL, getResultManager.type_decode);
									manager.setManagerListener(mListener);
									manager
											.startManager(updateUserInfoRequestEntity());
								}
							}).create().show();
			break;
		case R.id.ll_rePsd:
			Intent resetPwdIntent = new Intent(this, CampusResetpwdActivity.class);
			resetPwdIntent.putExtra(CampusResetpwdActivity.TYPE_FLAGE, CampusResetpwdActivity.TYPE_RESETPASSWORD);
			startActivity(resetPwdIntent);
			break;
		case R.id.ll_chengzhangzhi:
			Intent awardIntent = new Intent(this, AwardDetailActivity.class);
			startActivity(awardIntent);
			break;
		default:
			break;
		}

	}

	/**
	 * Which chooser level is pending. It stays -1 until one of the chooser rows is tapped.
	 */
	int type = -1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK is handled. Any other result leaves every field as it was.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 1) {
				if (type == UserChooseSchoolActivity.TYPE_Shool) {
					// The chooser returns the chosen name as the intent's action string.
					school.setText(data.getAction() + "");
					// A new school empties department, major and class, since those belong to the
					// previous school.
					department.setText("");
					tv_xi.setText("");
					classes.setText("");
				} else if (type == UserChooseSchoolActivity.TYPE_CLASS) {
					classes.setText(data.getAction() + "");
				} else if (type == UserChooseSchoolActivity.TYPE_YUAN) {
					// A new department empties the major and class below it, in the same way.
					department.setText(data.getAction() + "");
					tv_xi.setText("");
					classes.setText("");
				} else if (type == UserChooseSchoolActivity.TYPE_XI) {
					tv_xi.setText(data.getAction() + "");
					classes.setText("");

				} else if (type == UserChooseSchoolActivity.TYPE_XIAOQU) {
					xiaoqu.setText(data.getAction() + "");

				}
			} else {
				// Any other request code (the nickname editor uses 0) sets the displayed nickname.
				uname.setText(data.getAction() + "");
			}
			break;
		default:
			break;
		}
	}

	private void showDateDialog() {
		// Opens a date picker that starts at the date held in calendar. The picked year, month and
		// day are written back into calendar before updateDate is called.
		new MyDatePickerDialog(ModifyUserInfoActivity.this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, monthOfYear);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						updateDate();
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void updateDate() {
		String myFormat = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
	}

	/**
	 * A date picker whose five-argument constructor relabels the positive button with R.string.ok.
	 * The dialog itself is passed as that button's click listener, so DatePickerDialog's own
	 * handling, which reports the date to callBack, still runs.
	 */
	public class MyDatePickerDialog extends DatePickerDialog {
		public MyDatePickerDialog(Context context, int theme,
				DatePickerDialog.OnDateSetListener callBack, int year,
				int monthOfYear, int dayOfMonth) {
			super(context, theme, callBack, year, monthOfYear, dayOfMonth);
		}

		public MyDatePickerDialog(Context context,
				DatePickerDialog.OnDateSetListener callBack, int year,
				int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
			this.setButton(getString(R.string.ok), this);
		}

	}

	/**
	 * 构建修改性别的加密请求实体
	 * 
	 * @return 请求实体，构建失败时为 null
	 */
	private HttpEntity updateUserInfoRequestEntity() {
		JSONObject method = new JSONObject();
		JSONObject params;
		try {
			// Body before encryption: {"method":"account.updatepeople","params":{"tokenId":<saved
			// token or "">,"gender":<sexValue>}}. The whole JSON string is AES-encrypted and sent
			// as a UTF-8 string entity.
			method.put("method", "account.updatepeople");
			params = new JSONObject();
			params.put("tokenId", LoginUtils.getInstance(
					getApplicationContext()).getSettingStr("usertokenId", ""));
			params.put("gender", sexValue);
			method.put("params", params);
			return new StringEntity(AES.encrypt(method.toString()),
					"UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;

	}

	@Override
	public int getResId() {
		// The layout resource that HomeBaseActivity inflates for this screen.
		return R.layout.modify_info;
	}
}
