/*
 * Collects the entrance year and the school placement (school, zone, faculty, major, class), then
 * forwards the chosen ids to CampusRegisterActivity. Each placement row opens
 * UserChooseSchoolActivity with request code 1 and records the level in `type`. onActivityResult
 * reads `type` to decide which label and id the returned SchoolBean fills, and which lower levels
 * to clear. The levels form a chain: zone and faculty need a school, major needs a faculty, and
 * class needs a major. Each picker is sent its parent id.
 */
package com.jalvoza.campus.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.campus.plus.core.views.NewToast;
import com.jalvoza.campus.CampusApplication;
import com.jalvoza.campus.HomeBaseActivity;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.bean.SchoolBean;
import com.jalvoza.campus.dialog.DatePickerPopupWindow;
import com.jalvoza.campus.utils.Tools;

import java.util.Calendar;

public class CampusRegisterCompleteActivity extends HomeBaseActivity implements
		View.OnClickListener {


	private ProgressDialog mProgressDialog;

	private String schoolId;
	private String facultyId;
	private String seriesId;
	private String classId;
	private String schoolZoneId;

	TextView tv_enterYear, tv_school, tv_xueyuan, tv_zhuanye, tv_banji,tv_xiaoqu;

	SchoolBean bean = null;
	/**
	 * Holds the level of the last picker launched, and stays -1 until the first one. Because every
	 * picker uses request code 1, this field is the only way onActivityResult knows what came
	 * back.
	 */
	int type = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.loginList.add(this);
		initUI();
		CampusApplication.getInstance().signupActivityList.add(this);
		CampusApplication.getInstance().EmailsignupActivityList.add(this);
	}

	public void initUI() {

		tv_school = (TextView) findViewById(R.id.tv_school);
		tv_xueyuan = (TextView) findViewById(R.id.tv_xueyuan);
		tv_zhuanye = (TextView) findViewById(R.id.tv_zhuanye);

		tv_banji = (TextView) findViewById(R.id.tv_banji);
		tv_enterYear = (TextView) findViewById(R.id.tv_enterYear);
		tv_xiaoqu = (TextView) findViewById(R.id.tv_xiaoqu);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			registerUser();
			break;
		case R.id.rv_enterYear:
			// Only the YEAR field of the picked Calendar is kept, written as its decimal text.
			DatePickerPopupWindow datePop = new DatePickerPopupWindow(this,
					R.style.Theme_CustomDialog, false) {
				@Override
				public void onOkClick(Calendar calendar) {
					tv_enterYear.setText("" + calendar.get(Calendar.YEAR));
				}
			};
			datePop.show();
			break;

		case R.id.rv_school:
			// The school picker gets no parent id. Its result resets every lower level.
			Intent intent = new Intent(this, UserChooseSchoolActivity.class);
			type = UserChooseSchoolActivity.TYPE_Shool;
			intent.putExtra(UserChooseSchoolActivity.TYPE, UserChooseSchoolActivity.TYPE_Shool);
			intent.putExtra("isQuery", true);
			startActivityForResult(intent, 1);

			break;

		case R.id.rv_xiaoqu:
			// The guards test the label text, not the id. A school label with no id would pass and
			// send a null schoolId.
			if (TextUtils.isEmpty(tv_school.getText())) {
				NewToast.makeToast(this, "请你先选择学校", Toast.LENGTH_SHORT).show();
			} else {
				Intent zoneIntent = new Intent(this, UserChooseSchoolActivity.class);
				type = UserChooseSchoolActivity.TYPE_XIAOQU;
				zoneIntent.putExtra(UserChooseSchoolActivity.TYPE, UserChooseSchoolActivity.TYPE_XIAOQU);
				zoneIntent.putExtra("isQuery", true);
				zoneIntent.putExtra("schoolId", schoolId);
				startActivityForResult(zoneIntent, 1);

			}
			break;

		case R.id.rv_xueyuan:
			if (TextUtils.isEmpty(tv_school.getText())) {
				NewToast.makeToast(this, "请你先选择学校", Toast.LENGTH_SHORT).show();
			} else {
				Intent facultyIntent = new Intent(this, UserChooseSchoolActivity.class);
				type = UserChooseSchoolActivity.TYPE_YUAN;
				facultyIntent.putExtra(UserChooseSchoolActivity.TYPE, UserChooseSchoolActivity.TYPE_YUAN);
				facultyIntent.putExtra("isQuery", true);
				facultyIntent.putExtra("schoolId", schoolId);
				startActivityForResult(facultyIntent, 1);

			}

			break;
		case R.id.rv_zhuanye:
			if (TextUtils.isEmpty(tv_school.getText())) {
				NewToast.makeToast(this, "请你先选择学校", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(tv_xueyuan.getText())) {
				NewToast.makeToast(this, "请你先选择学院", Toast.LENGTH_SHORT).show();
			} else {

				Intent majorIntent = new Intent(this, UserChooseSchoolActivity.class);
				type = UserChooseSchoolActivity.TYPE_XI;
				majorIntent.putExtra(UserChooseSchoolActivity.TYPE, UserChooseSchoolActivity.TYPE_XI);
				majorIntent.putExtra("isQuery", true);
				// The major list is scoped by faculty, and the class list below by major.
				majorIntent.putExtra("facultyId", facultyId);
				startActivityForResult(majorIntent, 1);

			}
			break;
		case R.id.rv_banji:
			if (TextUtils.isEmpty(tv_school.getText())) {
				NewToast.makeToast(this, "请你先选择学校", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(tv_xueyuan.getText())) {
				NewToast.makeToast(this, "请你先选择学院", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(tv_zhuanye.getText())) {
				NewToast.makeToast(this, "请你先选择专业", Toast.LENGTH_SHORT).show();
			} else {
				type = UserChooseSchoolActivity.TYPE_CLASS;
				Intent classIntent = new Intent(this, UserChooseSchoolActivity.class);
				classIntent.putExtra(UserChooseSchoolActivity.TYPE, UserChooseSchoolActivity.TYPE_CLASS);
				classIntent.putExtra("isQuery", true);
				classIntent.putExtra("seriesId", seriesId);
				startActivityForResult(classIntent, 1);

			}
			break;
		}
	}

	@Override
	public int getResId() {
		return R.layout.regist_complet;
	}

	/**
	 * Only the year and school labels are required. Missing zone, faculty, major or class ids are
	 * passed as null, and CampusRegisterActivity drops empty ones. This activity stays open
	 * underneath.
	 */
	public void registerUser() {
		if (TextUtils.isEmpty(tv_enterYear.getText())) {
			NewToast.makeToast(this, "请选择入学年份", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(tv_school.getText())) {
			NewToast.makeToast(this, "请选择学校", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, CampusRegisterActivity.class);
			intent.putExtra("schoolId", schoolId);
			intent.putExtra("facultyId", facultyId);
			intent.putExtra("seriesId", seriesId);
			intent.putExtra("classId", classId);
			intent.putExtra("enterYear", tv_enterYear.getText().toString());
			intent.putExtra("schoolZoneId", schoolZoneId);
			startActivity(intent);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, since all pickers share code 1.
		switch (resultCode) {
		case RESULT_OK:
			SchoolBean bean = null;
			if (data != null) {
				bean = (SchoolBean) data.getSerializableExtra("schoolbean");
			}
			// Picking a school clears the zone, faculty, major and class, labels and ids, even when
			// no bean came back. The ordering checks then force those to be chosen again.
			if (type == UserChooseSchoolActivity.TYPE_Shool) {

				if (bean != null) {

					tv_school.setText(bean.getName());
					schoolId = bean.getId();
				}
				tv_xueyuan.setText("");
				tv_zhuanye.setText("");
				tv_banji.setText("");
				tv_xiaoqu.setText("");
				schoolZoneId = facultyId = seriesId = classId = null;

			}
              // This chain is separate from the school block above, so the zone, class, faculty
              // and major cases are tested after it runs.
              if(type==UserChooseSchoolActivity.TYPE_XIAOQU){
				if (bean != null) {

					tv_xiaoqu.setText(bean.getName());
					schoolZoneId = bean.getId();
				}
            	  
              }else
			if (type == UserChooseSchoolActivity.TYPE_CLASS) {
				if (bean != null) {
					tv_banji.setText(bean.getName());
					classId = bean.getId();
				}

			} else if (type == UserChooseSchoolActivity.TYPE_YUAN) {
				if (bean != null) {
					tv_xueyuan.setText(bean.getName());
					facultyId = bean.getId();
				}
				tv_zhuanye.setText("");
				tv_banji.setText("");
				seriesId = classId = null;
			} else if (type == UserChooseSchoolActivity.TYPE_XI) {
				if (bean != null) {
					tv_zhuanye.setText(bean.getName());
					seriesId = bean.getId();

				}
				tv_banji.setText("");
				classId = null;
			}
			break;
		default:
			break;
		}

	}

	private void showDialog() {
		mProgressDialog = ProgressDialog.show(this, null,
				getString(R.string.loading_message));
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	/**
	 * The null check covers the case where showDialog has never been called.
	 */
	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

}
