/*
 * Lets the user pick a school, campus, faculty, major or class from a server-backed list, and
 * either returns the pick to the caller or saves it to the user's profile. onCreate reads the
 * level and mode from the intent, takes the parent id pid from stored settings or intent extras,
 * and calls getSchoolData. getSchoolData posts an AES-encrypted JSON request through SchoolManager
 * and fills SchoolAdapter with the result. Typing in the search box runs getSchoolData again and
 * sets keyWord, which the adapter also uses to highlight matches and to build paged school
 * requests. Tapping a row either returns the SchoolBean as a result or calls modifySchoolData,
 * which on success stores the new id and name, clears the lower levels and broadcasts a
 * login-success intent.
 */
package com.jalvoza.campus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.cmcc.campus.plus.core.views.AbstractAutoLoadPostAdapter;
import com.cmcc.campus.plus.core.views.AutoLoadPostListView;
import com.cmcc.campus.plus.core.views.NewToast;
import com.jalvoza.campus.CampusApplication;
import com.jalvoza.campus.HomeBaseActivity;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.bean.SchoolBean;
import com.jalvoza.campus.activity.bean.SchoolListResponseBean;
import com.jalvoza.campus.activity.manager.SchoolManager;
import com.jalvoza.campus.activity.manager.UserModifySchoolManager;
import com.jalvoza.campus.login.loginbean.CampusUserInfo;
import com.jalvoza.campus.login.loginbean.CampuserUserInfoManager;
import com.jalvoza.campus.utils.AES;
import com.jalvoza.campus.utils.HttpUrl;
import com.jalvoza.campus.utils.LoginUtils;
import com.jalvoza.campus.utils.ToolHelper;
import com.jalvoza.campus.utils.Tools;
import com.cylalix.wicity.core.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择学校页面
 * 
 */
public class UserChooseSchoolActivity extends HomeBaseActivity {
	/**
	 * Level codes read from the TYPE extra; each one selects the title, where pid comes from,
	 * which request is sent and which settings keys a successful change writes.
	 */
	public static final int TYPE_Shool = 0, TYPE_YUAN = 1, TYPE_XI = 2,
			TYPE_CLASS = 3, TYPE_XIAOQU = 4;
	public static final String TYPE = "type";
	private AutoLoadPostListView listview;
	private EditText editText;
	private View tishi, iv;
	SchoolAdapter schoolAdapter;
	/**
	 * True when the caller only wants a pick returned as a result; false means a tapped row is
	 * sent to the server as a profile change.
	 */
	private boolean isQuery = false;
	/**
	 * Id of the parent organisation whose children are listed; it is sent as pid for child queries
	 * and as schoolId for campus queries, and is not set for the school level.
	 */
	public String pid;
	public int currentType;
	/**
	 * Last text typed in the search box; SchoolAdapter uses it for highlighting and for the
	 * school-name filter on later pages.
	 */
	public String keyWord;
	/**
	 * Reported through getUpdateLog; it is set to true just before updateLog() runs at the end of
	 * onCreate.
	 */
	public boolean shouldUpdate = false;
	/**
	 * True while a getSchoolData request is pending; OnError and OnPaserComplete reset it, and any
	 * call made while it is true is ignored.
	 */
	private boolean isRequest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.loginList.add(UserChooseSchoolActivity.this);
		setContentView(R.layout.user_choose_school);
		// Views are looked up before the switch below, because every branch changes their
		// visibility or the title.
		initView();
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}
		// A missing extra gives -1, which matches no case, so no title is set and no list is
		// loaded.
		currentType = intent.getIntExtra(TYPE, -1);
		isQuery = intent.getBooleanExtra("isQuery", false);

		// Both views start hidden; only the school level shows the icon, and it shows the hint
		// only in pick mode.
		iv.setVisibility(View.GONE);
		tishi.setVisibility(View.GONE);
		switch (currentType) {
		case TYPE_Shool:
			if (!isQuery) {
				((TextView) findViewById(R.id.title_name)).setText("修改学校");
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.title_name)).setText("选择学校");
				tishi.setVisibility(View.VISIBLE);
			}
			getSchoolData(SchoolManager.TYPE_SHOOL, "");
			break;
		case TYPE_YUAN:
			if (!isQuery) {
				((TextView) findViewById(R.id.title_name)).setText("修改院系");
				// In edit mode the parent id is the user's stored school; in pick mode the caller
				// passes it, for example the id of a school chosen in an earlier pick.
				pid = LoginUtils.getInstance(UserChooseSchoolActivity.this)
						.getSettingStr("school_id", "");

			} else {
				((TextView) findViewById(R.id.title_name)).setText("选择院系");
				pid = getIntent().getStringExtra("schoolId");
			}
			getSchoolData(SchoolManager.YPTE_CHILD, "");
			break;

		case TYPE_XI:
			if (!isQuery) {
				((TextView) findViewById(R.id.title_name)).setText("修改专业");
				// The faculty id saved by a faculty change is the parent of the majors listed
				// here.
				pid = LoginUtils.getInstance(UserChooseSchoolActivity.this)
						.getSettingStr("facultyId", "");
			} else {
				((TextView) findViewById(R.id.title_name)).setText("选择专业");
				pid = getIntent().getStringExtra("facultyId");
			}
			getSchoolData(SchoolManager.YPTE_CHILD, "");
			break;
		case TYPE_CLASS:
			if (!isQuery) {
				((TextView) findViewById(R.id.title_name)).setText("修改班级");
				// Classes hang under the major, whose id a major change stores under serisid.
				pid = LoginUtils.getInstance(UserChooseSchoolActivity.this)
						.getSettingStr("serisid", "");

			} else {
				((TextView) findViewById(R.id.title_name)).setText("选择班级");
				pid = getIntent().getStringExtra("seriesId");
			}
			getSchoolData(SchoolManager.YPTE_CHILD, "");
			break;
		case TYPE_XIAOQU:
			if (!isQuery) {
				((TextView) findViewById(R.id.title_name)).setText("修改校区");
				// Campuses are looked up by school id, so this reads the same key as the faculty
				// level.
				pid = LoginUtils.getInstance(UserChooseSchoolActivity.this)
						.getSettingStr("school_id", "");
			} else {
				((TextView) findViewById(R.id.title_name)).setText("选择校区");
				pid = getIntent().getStringExtra("schoolId");
			}
			getSchoolData(SchoolManager.TYPE_XIAOQU, "");
			break;
		}
		shouldUpdate = true;
		updateLog();
	}

	private void initView() {
		listview = (AutoLoadPostListView) findViewById(R.id.listview);
		editText = (EditText) findViewById(R.id.search);
		tishi = findViewById(R.id.tishi);
		iv = findViewById(R.id.iv);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter holds SchoolBean items, so the cast matches what getSchoolData and
				// loadMoreItem put in.
				SchoolBean schoolBean = (SchoolBean) parent.getAdapter().getItem(
						position);
				if (isQuery) {
					Intent intent = new Intent();
					intent.putExtra("schoolbean", schoolBean);
					UserChooseSchoolActivity.this.setResult(RESULT_OK, intent);
					UserChooseSchoolActivity.this.finish();
				} else {
					// In edit mode the tap becomes a server update; the activity finishes only
					// when that update reports success.
					modifySchoolData(schoolBean.getId(), schoolBean.getName());
				}

			}
		});

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every keystroke, including deletions down to empty text, which asks for
				// the unfiltered first page again.
				doSearch(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Sends one list request for the given SchoolManager type; name is used only in the
	 * school-level body, as the schoolName filter.
	 */
	private void getSchoolData(int type, final String name) {
		if (!isRequest) {
			isRequest = true;
			SchoolManager mn = new SchoolManager(UserChooseSchoolActivity.this,
					HttpUrl.REG_URL, type);
			mn.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<SchoolListResponseBean>() {

				@Override
				public void OnStart() {
				}

				@Override
				public void OnCancel() {

				}

				@Override
				public void OnError(String result) {
					isRequest = false;
				}

				@Override
				public void OnPaserComplete(SchoolListResponseBean result) {
					isRequest = false;
					if (result == null) {
						ToolHelper.toast(UserChooseSchoolActivity.this,
								R.string.http_fail);
					} else if (result.getSchools() != null
							&& result.getSchools().size() > 0) {
						// The first non-empty result creates the adapter and attaches it; later
						// results replace its rows in place, so the list view keeps the same
						// adapter.
						if (schoolAdapter == null) {
							schoolAdapter = new SchoolAdapter(
									UserChooseSchoolActivity.this,
									result.getSchools());
							// Only the school list pages through buildHttpEntity, so auto-loading
							// is switched off for every other level.
							if (currentType != TYPE_Shool) {
								schoolAdapter.setHasMoreData(false);
							}
							listview.setAdapter(schoolAdapter);
						} else {
							schoolAdapter.updateList(result.getSchools());
						}

					} else {
						// An empty or missing list clears rows already shown instead of leaving
						// stale results from an earlier search.
						if (schoolAdapter != null) {
							schoolAdapter.updateList(new ArrayList<SchoolBean>());
						}
						if (currentType == TYPE_XIAOQU) {
							ToolHelper.toast(UserChooseSchoolActivity.this,
									"该学校暂未配置校区");
						} else {
							ToolHelper.toast(UserChooseSchoolActivity.this,
									"获取的数据为空~");
						}

					}
				}
			});
			// The body builder is chosen by request type; school requests always ask for page 1,
			// and the adapter fetches later pages.
			if (type == SchoolManager.TYPE_SHOOL) {
				HttpEntity entity;
				try {

					// The JSON text is AES-encrypted and sent as a UTF-8 string; any failure here
					// is only printed, so no request is sent.
					entity = new StringEntity(
							AES.encrypt(getSchoolPostString(name, 1)), "UTF-8");
					mn.startManager(entity, "application/json");
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (type == SchoolManager.TYPE_XIAOQU) {
				HttpEntity entity;
				try {

					entity = new StringEntity(AES.encrypt(getXiaoquString()),
							"UTF-8");
					mn.startManager(entity, "application/json");
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				HttpEntity entity;
				try {

					entity = new StringEntity(
							AES.encrypt(getChildOrgString()), "UTF-8");
					mn.startManager(entity, "application/json");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Builds the child-organisation query for the current pid, used for faculties, majors and
	 * classes.
	 */
	private String getChildOrgString() throws JSONException {

		JSONObject obj = new JSONObject();

		obj.put("method", "school.queryChildOrg");
		JSONObject params = new JSONObject();
		params.put("pid", pid);
		obj.put("params", params);

		return obj.toString();
	}

	private String getXiaoquString() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("method", "school.querySchooZoneBySchoolId");
		JSONObject params = new JSONObject();
		params.put("schoolId", pid);
		obj.put("params", params);
		return obj.toString();
	}

	/**
	 * Both numbers go out as strings; for example name "" and page 2 give pageNo "2", pageSize
	 * "20" and no schoolName key.
	 */
	private String getSchoolPostString(String name, int page)
			throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("method", "school.queryAllSchool");
		JSONObject params = new JSONObject();
		params.put("pageNo", page + "");
		params.put("pageSize", "20");
		if (!TextUtils.isEmpty(name)) {
			params.put("schoolName", name);
		}
		obj.put("params", params);
		return obj.toString();
	}

	/**
	 * Rounds dp to pixels; at density 2.0, 45 dp gives 45*2+0.5 = 90.5, which truncates to 90.
	 */
	private int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 修改学校信息
	 * 
	 * @param schoolId
	 * @param schoolName
	 */
	private void modifySchoolData(final String schoolId,final String schoolName) {
		// The request body comes from the two-String getSchoolPostString overload, not the paged
		// school query.
		UserModifySchoolManager mn = new UserModifySchoolManager(
				UserChooseSchoolActivity.this, HttpUrl.REG_URL);
		mn.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<SchoolListResponseBean>() {
			@Override
			public void OnStart() {
				// A progress dialog shows while the request runs; the cancel, error and completion
				// callbacks each dismiss it.
				ToolHelper.showDialog(UserChooseSchoolActivity.this, "");
			}

			@Override
			public void OnCancel() {
				ToolHelper.dissDialog();
			}

			@Override
			public void OnError(String result) {
				ToolHelper.toast(UserChooseSchoolActivity.this,
						R.string.http_fail);
				ToolHelper.dissDialog();
			}

			@Override
			public void OnPaserComplete(SchoolListResponseBean result) {
				ToolHelper.dissDialog();
				// Only this status string counts as success; any other status or a null result
				// shows the failure toast and leaves settings unchanged.
				if (result != null && "000000".equals(result.getStatus())) {
					NewToast.makeToast(getApplicationContext(), "信息修改成功！",
							3000).show();
					switch (currentType) {
					case TYPE_Shool:
						// A school change stores the new school, refreshes the user info for the
						// stored user id, then clears faculty, major and class, which all depended
						// on the old school.
						LoginUtils.getInstance(UserChooseSchoolActivity.this)
								.SetSettingString("school_id", schoolId);
						LoginUtils.getInstance(UserChooseSchoolActivity.this)
								.SetSettingString("school_name", schoolName);
						getUserInfo(LoginUtils.getInstance(
								getApplicationContext()).getSettingStr(
								"user_userId", ""));
						clearYuan();
						clearXi();
						clearClass();
						break;
					case TYPE_YUAN:
						// A faculty change clears the major and class below it, but keeps the
						// school.
						LoginUtils.getInstance(UserChooseSchoolActivity.this)
								.SetSettingString("facultyId", schoolId);
						LoginUtils.getInstance(UserChooseSchoolActivity.this)
								.SetSettingString("school_profession", schoolName);
						clearXi();
						clearClass();
						break;
					case TYPE_XI:
						// Majors and classes store only non-empty values, so a blank id or name
						// keeps the previous setting.
						if (!StringUtil.isNullOrEmpty(schoolId))
							LoginUtils.getInstance(
									UserChooseSchoolActivity.this)
									.SetSettingString("serisid", schoolId);
						if (!StringUtil.isNullOrEmpty(schoolName))
							LoginUtils.getInstance(
									UserChooseSchoolActivity.this)
									.SetSettingString("serisename", schoolName);
						clearClass();
						break;
					case TYPE_CLASS:
						if (!StringUtil.isNullOrEmpty(schoolId))
							LoginUtils.getInstance(
									UserChooseSchoolActivity.this)
									.SetSettingString("gradeId", schoolId);
						if (!StringUtil.isNullOrEmpty(schoolName))
							LoginUtils.getInstance(
									UserChooseSchoolActivity.this)
									.SetSettingString("school_grade", schoolName);
						break;
					case TYPE_XIAOQU:
						LoginUtils.getInstance(UserChooseSchoolActivity.this)
								.SetSettingString("schoolZoneId", schoolId);
						LoginUtils.getInstance(UserChooseSchoolActivity.this)
								.SetSettingString("schoolZoneName", schoolName);
						break;
					}

					// Listeners for this broadcast are told the profile changed, and
					// Tools.UerInfoFlag is set before finishing.
					Intent broadcast = new Intent(
							"com.jalvoza.campus.login_success");
					sendBroadcast(broadcast);
					Tools.UerInfoFlag = true;
					// The chosen name travels as the action string of the result intent, so the
					// caller reads it with getAction.
					UserChooseSchoolActivity.this.setResult(RESULT_OK,
							new Intent(schoolName));
					UserChooseSchoolActivity.this.finish();
				} else {
					ToolHelper.toast(UserChooseSchoolActivity.this,
							R.string.http_fail);
				}
			}
		});
		HttpEntity entity;
		try {
			entity = new StringEntity(AES.encrypt(getSchoolPostString(
					schoolId, schoolName)), "UTF-8");
			mn.startManager(entity, "application/json");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On error the stored school short name is set to null and the home title reset if that view
	 * exists; on a matching return code the short name is saved and another login-success
	 * broadcast is sent.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<CampusUserInfo> mInfoListener = new AbstractWebLoadManager.OnWebLoadListener<CampusUserInfo>() {

		@Override
		public void OnStart() {
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnError(String result) {

			PreferenceUtils.getInstance().SetSettingString("shcool_shortname",
					null);
			if (HomePageActivity.txtHome != null) {
				HomePageActivity.txtHome.setText("和校园");
			}
		}

		@Override
		public void OnPaserComplete(CampusUserInfo result) {
			if (result != null && result.getRetCode() != null
					&& result.getRetCode().equals("000000")) {
				// Set to false before the short name is written; an exception while saving or
				// broadcasting is swallowed.
				CampusApplication.isFinishLogin = false;
				try {

					LoginUtils.getInstance(UserChooseSchoolActivity.this)
							.SetSettingString("shcool_shortname",
									result.getSchoolShortName());
					sendBroadcast(new Intent(
							"com.jalvoza.campus.login_success"));
				} catch (Exception e) {
				}
			}
		}
	};

	private void getUserInfo(String userid) {
		CampuserUserInfoManager mn = new CampuserUserInfoManager(
				UserChooseSchoolActivity.this, HttpUrl.REG_URL);
		mn.setManagerListener(mInfoListener);
		mn.startManager(getUserInfoRequestEntity(userid));
	}

	/**
	 * Returns null when the JSON or the UTF-8 entity cannot be built, and that null is passed to
	 * startManager.
	 */
	private HttpEntity getUserInfoRequestEntity(String userid) {

		JSONObject obj = new JSONObject();
		try {
			obj.put("method", "people.getUserInfo");
			JSONObject params = new JSONObject();
			params.put("userId", userid);
			obj.put("params", params);

			return new StringEntity(AES.encrypt(obj.toString()),
					"UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Two-String overload that builds the update request: the stored user id and the chosen org id
	 * as enterpriseId; schoolName is not sent.
	 */
	private String getSchoolPostString(String schoolId, String schoolName)
			throws JSONException {

		JSONObject obj = new JSONObject();

		obj.put("method", "school.updateOrgInfo");

		JSONObject params = new JSONObject();
		params.put("userId", LoginUtils.getInstance(getApplicationContext())
				.getSettingStr("user_userId", ""));
		params.put("enterpriseId", schoolId);
		obj.put("params", params);
		return obj.toString();
	}

	/**
	 * List adapter for the organisation rows; it also builds paged requests and parses their
	 * encrypted responses for auto-loading.
	 */
	class SchoolAdapter extends AbstractAutoLoadPostAdapter<SchoolBean> {

		public SchoolAdapter(Context context, List<SchoolBean> datas) {
			super(context, datas);
		}

		/**
		 * Replaces all rows with the given list and refreshes the view; an empty list leaves the
		 * list blank.
		 */
		public void updateList(ArrayList<SchoolBean> data) {
			clear();
			addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				// A fresh 45 dp centred TextView is built for every row; convertView is not
				// reused.
				TextView view = new TextView(UserChooseSchoolActivity.this);
				view.setGravity(Gravity.CENTER);
				view.setTextSize(16);
				SchoolBean data = getItem(position);
				view.setText(data.getName());
				XmlResourceParser xrp = UserChooseSchoolActivity.this.getResources().getXml(
						R.color.tab_school_text_color);
				ColorStateList cl = ColorStateList
						.createFromXml(UserChooseSchoolActivity.this.getResources(), xrp);
				view.setTextColor(cl);
				view.setHeight(dip2px(UserChooseSchoolActivity.this, 45));
				SpannableStringBuilder builder = new SpannableStringBuilder(
						view.getText().toString());
				// Only the first occurrence is coloured: name "ABCB" with keyWord "B" gives pos 1
				// and a span over [1, 2).
				if (!TextUtils.isEmpty(keyWord)
						&& view.getText().toString().contains(keyWord)) {
					ForegroundColorSpan blueSpan = new ForegroundColorSpan(
							0xff00afec);
					int pos = view.getText().toString().indexOf(keyWord);
					builder.setSpan(blueSpan, pos, pos + keyWord.length(),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					view.setText(builder);
				}
				return view;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		public HttpEntity buildHttpEntity(int totalItemCount) {
			if (currentType == SchoolManager.TYPE_SHOOL) {
				HttpEntity entity = null;
				try {
					entity = new StringEntity(
							AES.encrypt(getSchoolPostString(keyWord,
									totalItemCount / 20 + 1)), "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return entity;
			} else {
				return null;
			}
		}

		@Override
		public String buildUrl() {
			return HttpUrl.REG_URL;
		}

		@Override
		public List<SchoolBean> loadMoreItem(String result) {
			List<SchoolBean> list = new ArrayList<SchoolBean>();
			if (StringUtil.isNullOrEmpty(result)) {
				return new ArrayList<SchoolBean>();
			}
			result = AES.decrypt(result);
			if (currentType == SchoolManager.TYPE_SHOOL) {
				try {
					SchoolListResponseBean rsp = new SchoolListResponseBean();
					JSONObject json = new JSONObject(result);
					JSONObject resultJson = json.optJSONObject("result");
					JSONArray array = resultJson.optJSONArray("list");
					if (array != null && array.length() > 0) {

						ArrayList<SchoolBean> schools = new ArrayList<SchoolBean>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject data = array.optJSONObject(i);
							SchoolBean schoolBean = new SchoolBean();
							// School rows use school_id and school_name, while the other branch
							// reads schoolOrganizationId and organizationName.
							schoolBean.setId(data.optString("school_id"));
							schoolBean.setName(data.optString("school_name"));
							schools.add(schoolBean);
						}
						rsp.setSchools(schools);
						return rsp.getSchools();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return list;
			} else {
				try {
					SchoolListResponseBean rsp = new SchoolListResponseBean();
					JSONObject json = new JSONObject(result);
					JSONObject resultJson = json.optJSONObject("result");
					JSONArray array = resultJson.optJSONArray("list");
					if (array != null && array.length() > 0) {

						ArrayList<SchoolBean> schools = new ArrayList<SchoolBean>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject data = array.optJSONObject(i);
							SchoolBean schoolBean = new SchoolBean();
							schoolBean.setId(data
									.optString("schoolOrganizationId"));
							schoolBean.setName(data
									.optString("organizationName"));
							schools.add(schoolBean);
						}
						rsp.setSchools(schools);
						return rsp.getSchools();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return list;
			}

		}
	}

	@Override
	public int getResId() {
		return R.layout.user_choose_school;
	}

	@Override
	public boolean getUpdateLog() {
		return shouldUpdate;
	}

	/**
	 * Clearing writes empty strings rather than removing the keys, so later reads with an empty
	 * default see the same value.
	 */
	private void clearYuan() {
		LoginUtils.getInstance(this).SetSettingString("facultyId", "");
		LoginUtils.getInstance(this).SetSettingString("school_profession", "");
	}

	private void clearXi() {
		LoginUtils.getInstance(this).SetSettingString("serisid", "");
		LoginUtils.getInstance(this).SetSettingString("serisename", "");
	}

	private void clearClass() {
		LoginUtils.getInstance(this).SetSettingString("gradeId", "");
		LoginUtils.getInstance(this).SetSettingString("school_grade", "");
	}

	private void doSearch(String s) {
		keyWord = s;
		// Maps the activity level to a SchoolManager request type: school and campus have their
		// own types, and every other level uses the child query on pid.
		getSchoolData(currentType == TYPE_Shool ? SchoolManager.TYPE_SHOOL
				: currentType == TYPE_XIAOQU ? SchoolManager.TYPE_XIAOQU : SchoolManager.YPTE_CHILD, s);
	}
}
