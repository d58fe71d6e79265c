/*
 * Overrides paserJSON of AbstractWebLoadManager to turn an encrypted server response into a
 * CampusUserInfo. The text is decrypted with AES.decrypt and parsed as JSON, and only a
 * Campuser.PR_RET value of "000000" goes on. The "result" member is then parsed and handed to
 * paserWicityerUserInfo, which copies level and task counters from that object and profile fields
 * from its nested "userVO" object. The retcode field carries the status code from paserJSON into
 * the helper.
 */
package com.jalvoza.campus.login.loginbean;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.AES;
import com.jalvoza.campus.utils.LoginUtils;
import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wicity.core.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与服务器通讯返回信息生成用户bean
 */
public class CampuserUserInfoManager extends
		AbstractWebLoadManager<CampusUserInfo> {

	/**
	 * Written by paserJSON before paserWicityerUserInfo is called and read again there, so that
	 * order must hold.
	 */
	private String retcode = null;
	/**
	 * Kept so the helper can reach LoginUtils when saving the user type.
	 */
	Context context;

	public CampuserUserInfoManager(Context context, String url) {
		super(context, url);
		this.context = context;
	}

	@Override
	protected CampusUserInfo paserJSON(String jsonresult) {
		// Null or empty text returns null before any decryption is attempted.
		if (TextUtils.isEmpty(jsonresult)) {
			return null;
		}
		// The body arrives encrypted, so it must be decrypted before JSON parsing.
		jsonresult = AES.decrypt(jsonresult);
		JSONObject jsonObject = DataUtils.stringToJsonObject(jsonresult);
		retcode = StringUtil.optString(jsonObject, Campuser.PR_RET);
		// Only the exact string "000000" leads to a result; any other code, or none, returns null.
		if ("000000".equals(retcode)) {
			CampusUserInfo campuser = new CampusUserInfo();
			campuser.setRetCode(retcode);
			// org.json optString gives "" for an absent key, and the JSONObject constructor below
			// rejects that.
			String jsonsta = jsonObject.optString(Campuser.PR_RESULT);
			JSONObject resultObject = null;
			try {
				// If "result" is not a JSON object, resultObject stays null and the call returns
				// null even though the code was "000000".
				resultObject = new JSONObject(jsonsta);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			campuser = paserWicityerUserInfo(campuser, resultObject);
			return campuser;
		}
		return null;

	}

	private CampusUserInfo paserWicityerUserInfo(CampusUserInfo campuser,
			JSONObject jsonObject) {
		// A null object discards the CampusUserInfo the caller built and returns null, so the
		// retCode set on it is never seen.
		if (jsonObject == null) {
			return null;
		}

		String nextlevelName = StringUtil.optString(jsonObject, "nextlevelName");
		String tokenCount = StringUtil.optString(jsonObject, "tokenCount");
		String currentLevelValue = StringUtil.optString(jsonObject,
				"currentLevelValue");
		String levelName = StringUtil.optString(jsonObject, "levelName");
		String unclaimedTask = StringUtil.optString(jsonObject,
				"unclaimedTask");
		String unfinishTaskCount = StringUtil.optString(jsonObject,
				"unfinishTaskCount");
		String finishTaskCount = StringUtil.optString(jsonObject,
				"finishTaskCount");
		String nextLevelValue = StringUtil.optString(jsonObject,
				"nextLevelValue");
		String levelImgPath = StringUtil.optString(jsonObject, "levelImgPath");
		String getTaskCount = StringUtil.optString(jsonObject, "getTaskCount");
		String thirdUid = StringUtil.optString(jsonObject, "thirdUid");
		String thirdSys = StringUtil.optString(jsonObject, "thirdSys");

		// optJSONObject returns null when "userVO" is absent or is not an object; the top-level
		// fields below are still copied in that case.
		JSONObject result = jsonObject.optJSONObject("userVO");

		// Each top-level value is replaced by "" when null, so each of these setters receives a
		// non-null string.
		if (nextlevelName == null)
			nextlevelName = "";
		campuser.setNextlevelName(nextlevelName);
		if (tokenCount == null)
			tokenCount = "";
		campuser.setTokenCount(tokenCount);
		if (currentLevelValue == null)
			currentLevelValue = "";
		campuser.setCurrentLevelValue(currentLevelValue);
		if (levelName == null)
			levelName = "";
		campuser.setLevelName(levelName);
		if (unclaimedTask == null)
			unclaimedTask = "";
		campuser.setUnclaimedTask(unclaimedTask);
		if (unfinishTaskCount == null)
			unfinishTaskCount = "";
		campuser.setUnfinishTaskCount(unfinishTaskCount);
		if (finishTaskCount == null)
			finishTaskCount = "";
		campuser.setFinishTaskCount(finishTaskCount);
		if (nextLevelValue == null)
			nextLevelValue = "";
		campuser.setNextLevelValue(nextLevelValue);
		if (levelImgPath == null)
			levelImgPath = "";
		campuser.setLevelImgPath(levelImgPath);
		if (getTaskCount == null)
			getTaskCount = "";
		campuser.setGetTaskCount(getTaskCount);
		if (thirdSys == null)
			thirdSys = "" ;
		campuser.setThirdSys(thirdSys);
		if (thirdUid == null)
			thirdUid = "" ;
		campuser.setThirdUid(thirdUid);

		// userVO values reach their setters as returned, without the empty-string substitution,
		// except shortName.
		if (result != null) {
			String birthday = StringUtil.optString(result, "birthday");
			String phone = StringUtil.optString(result, "phone");
			String useremail = StringUtil.optString(result, "email");
			String city = StringUtil.optString(result, "city");
			String createtime = StringUtil.optString(result, "createtime");
			String maritalstatus = StringUtil
					.optString(result, "maritalstatus");
			String userId = StringUtil.optString(result, "userId");
			String gender = StringUtil.optString(result, "gender");
			String nickname = StringUtil.optString(result, "nickname");
			String usertype = StringUtil.optString(result, "usertype");
			// As a side effect, the user type is saved under "userType" through LoginUtils each
			// time a userVO is parsed, before the remaining fields are read.
			LoginUtils.getInstance(context).SetSettingString("userType", usertype);
			String bloodtype = StringUtil.optString(result, "bloodtype");
			String avatar = StringUtil.optString(result, "avatar");
			// The faculty name is stored as the profession.
			String profession = StringUtil.optString(result, "facultyName");
			String gradeName = StringUtil.optString(result, "gradeName");
			// 校园名称

			String schoolName = StringUtil.optString(result, "schoolName");
			String shortName = StringUtil.optString(result, "shortName");
			// An empty or null shortName is replaced by the fixed default "和校园".
			if (TextUtils.isEmpty(shortName)) {
				shortName = "和校园";
			}
			campuser.setSchoolShortName(shortName);
			// Repeats the code already set in paserJSON, since the same object was passed in.
			campuser.setRetCode(retcode);
			campuser.setGradeId(StringUtil.optString(result, "gradeId"));
			campuser.setAccount(StringUtil.optString(result, "account"));
			campuser.setSign(StringUtil.optString(result, "signName"));
			campuser.setLike(StringUtil.optString(result, "interests"));
			campuser.setName(StringUtil.optString(result, "name"));

			campuser.setSchoolId(StringUtil.optString(result, "schoolId"));
			campuser.setFacultId(StringUtil.optString(result, "facultyId"));

			campuser.setSeriesId(StringUtil.optString(result, "seriesId"));
			campuser.setSeriesName(StringUtil.optString(result, "seriesName"));
			campuser.setSchoolZoneId(StringUtil.optString(result, "schoolZoneId"));
			campuser.setSchoolZoneName(StringUtil.optString(result, "schoolZoneName"));
			campuser.setBirthday(birthday);
			campuser.setPhone(phone);
			campuser.setEmail(useremail);
			campuser.setCity(city);
			campuser.setCreatetime(createtime);
			campuser.setMaritalstatus(maritalstatus);
			campuser.setUserId(userId);
			campuser.setGender(gender);
			campuser.setNickname(nickname);
			campuser.setUsertype(usertype);
			campuser.setBloodtype(bloodtype);
			campuser.setAvatar(avatar);
			campuser.setProfession(profession);
			campuser.setGradeName(gradeName);
			campuser.setSchoolName(schoolName);

		}
		// The same instance that was passed in is returned, now filled.
		return campuser;
	}

}
