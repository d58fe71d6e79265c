/*
 * Each rpc method answers through Rpc.ok or Rpc.fail and changes the rpc's user objects in place.
 * sendCode stores a code under purpose:phone: "login" for login, "1" for registration and "4" for
 * a password reset. takeCode removes a code only when it matches, so each code works once, and a
 * newer code replaces an older one. Login counts failures in errorNumber; while it is above zero a
 * correct password also needs the login code. A successful login or a password reset sets the
 * count back to 0. A new user's userId is 10001 plus the number of users so far, so it is 10003
 * when two exist. userInfo turns a growth value of 250 into LV3, with LV4 next at 300. The school
 * tree is searched depth first by organization id: a school's faculties, then their nested
 * children. querySchools pages from 1, so pageNo 2 at pageSize 20 gives matches 20 to 39.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the account server's login, registration and password methods and its school
 * directory, on the account rpc (/aam/rpc), and for the SMS gateway it sends codes through: each
 * code it "sends" is kept and printed. Users live in the rpc's shared list (data/users.json),
 * schools with their campuses, faculties, majors and classes in data/schools.json.
 * <p>
 * Identifier fields arrive encoded as the app's EncryptUtil does it (DES/ECB/PKCS5Padding, key the
 * 8 bytes of the shared key, Base64 text that may hold line breaks); passwords as that encoding of
 * the 32-hex MD5 text, which is what a user's "password" keeps. Replies encode phone and email the
 * same way.
 */
public class Account {

	/** The account fields' key, the same constant as the app's EncryptUtil.USER_SERCRETKEY. */
	static final String USER_KEY = "uSeRk3y8";
	static final String CODE_WRONG = "100094";

	private final Rpc rpc;
	private final JSONArray schools = StandInServer.seed("schools").optJSONArray("schools");
	/** Codes sent, by purpose and phone ("login:138...", "1:138...", "4:138..."). */
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final Random random = new Random();

	public Account(StandInServer server) {
		rpc = server.rpc;
		rpc.method("account.login", (p, r) -> login(p, r));
		rpc.method("people.getUserInfo", (p, r) -> userInfo(p, r));
		rpc.method("activeCode.dynamicCodeMsg", (p, r) -> sendCode("login", decode(p.optString("phone"))));
		rpc.method("activeCode.phoneMsg", (p, r) -> phoneMsg(p));
		rpc.method("account.createCustmer", (p, r) -> create(p));
		rpc.method("account.setpwd", (p, r) -> setPassword(p));
		rpc.method("school.queryAllSchool", (p, r) -> querySchools(p));
		rpc.method("school.queryChildOrg", (p, r) -> list(children(p.optString("pid")), "schoolOrganizationId",
				"organizationName"));
		rpc.method("school.querySchooZoneBySchoolId", (p, r) -> {
			JSONObject school = school(p.optString("schoolId"));
			return list(school == null ? null : school.optJSONArray("zones"), "schoolZoneId", "zoneName");
		});
	}

	private synchronized JSONObject login(JSONObject params, StandInServer.Request request) throws Exception {
		JSONObject user = rpc.user("phone", decode(params.optString("account")));
		if (user == null) {
			return Rpc.fail("100001", "账号不存在");
		}
		int errors = user.optInt("errorNumber");
		// After a failed attempt the account asks for the code sent by activeCode.dynamicCodeMsg.
		if (errors > 0 && !takeCode("login:" + user.getString("phone"), params.optString("code"))) {
			return Rpc.fail(CODE_WRONG, "验证码过期或错误").put("result", new JSONObject().put("errorNumber", errors));
		}
		if (!user.optString("password").equals(decode(params.optString("password")))) {
			user.put("errorNumber", errors + 1);
			return Rpc.fail("100002", "账号或密码错误").put("result",
					new JSONObject().put("errorNumber", errors + 1));
		}
		user.put("errorNumber", 0);
		user.put("loginTimes", String.valueOf(user.optInt("loginTimes") + 1));
		user.put("tokenId", UUID.randomUUID().toString().replace("-", ""));
		user.put("ticket", UUID.randomUUID().toString().replace("-", ""));
		JSONObject result = new JSONObject();
		for (String key : new String[] { "userId", "tokenId", "nickname", "empiricalValue", "credit", "ticket",
				"loginTimes", "city", "usertype" }) {
			result.put(key, user.optString(key));
		}
		result.put("errorNumber", 0);
		result.put("account", user.optString("phone"));
		result.put("realNameAuthStatus", "0");
		result.put("phone", encode(user.optString("phone")));
		result.put("email", encode(user.optString("email")));
		return Rpc.ok(result);
	}

	private JSONObject userInfo(JSONObject params, StandInServer.Request request) throws Exception {
		JSONObject user = rpc.user("userId", params.optString("userId"));
		if (user == null) {
			return Rpc.fail("100001", "用户不存在");
		}
		JSONObject school = school(user.optString("schoolId"));
		JSONObject vo = new JSONObject();
		for (String key : new String[] { "birthday", "city", "createtime", "userId", "gender", "nickname", "usertype",
				"signName", "interests", "name", "schoolId", "facultyId", "seriesId", "gradeId", "schoolZoneId" }) {
			vo.put(key, user.optString(key));
		}
		vo.put("account", user.optString("phone"));
		vo.put("phone", encode(user.optString("phone")));
		vo.put("email", encode(user.optString("email")));
		vo.put("avatar", request.base + "/img/avatar_" + user.optString("userId"));
		vo.put("schoolName", school == null ? "" : school.optString("school_name"));
		if (school != null) {
			vo.put("shortName", school.optString("shortName"));
		}
		vo.put("facultyName", orgName(user.optString("facultyId")));
		vo.put("seriesName", orgName(user.optString("seriesId")));
		vo.put("gradeName", orgName(user.optString("gradeId")));
		vo.put("schoolZoneName", zoneName(school, user.optString("schoolZoneId")));
		// The user's one growth value, which award.signDay and user.createFeedback add to.
		int value = user.optInt("empiricalValue");
		JSONObject result = new JSONObject().put("userVO", vo);
		result.put("currentLevelValue", String.valueOf(value));
		result.put("levelName", "LV" + (value / 100 + 1));
		result.put("nextlevelName", "LV" + (value / 100 + 2));
		result.put("nextLevelValue", String.valueOf((value / 100 + 1) * 100));
		result.put("tokenCount", user.optString("credit"));
		return Rpc.ok(result);
	}

	/** type 1: a code to register a new phone; type 4: a code to reset a known phone's password. */
	private JSONObject phoneMsg(JSONObject params) throws Exception {
		String phone = decode(params.optString("phone"));
		String type = params.optString("type");
		boolean known = rpc.user("phone", phone) != null;
		if ("1".equals(type) && known) {
			return Rpc.fail("100010", "该手机号已注册");
		}
		if ("4".equals(type) && !known) {
			return Rpc.fail("100001", "该手机号未注册");
		}
		return sendCode(type, phone);
	}

	private JSONObject sendCode(String purpose, String phone) throws Exception {
		if (phone.isEmpty() || !phone.matches("\\d{11}")) {
			return Rpc.fail("100011", "手机号格式错误");
		}
		if ("login".equals(purpose) && rpc.user("phone", phone) == null) {
			return Rpc.fail("100001", "该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(purpose + ":" + phone, code);
		System.out.println("[stand-in SMS] to " + phone + ": 验证码 " + code);
		return Rpc.ok(null);
	}

	/** True when the code is the one sent for the key; a matching code is used up. */
	private boolean takeCode(String key, String code) {
		return code != null && !code.isEmpty() && codes.remove(key, code);
	}

	private synchronized JSONObject create(JSONObject params) throws Exception {
		String phone = decode(params.optString("phone"));
		if (rpc.user("phone", phone) != null) {
			return Rpc.fail("100010", "该手机号已注册");
		}
		if (!takeCode("1:" + phone, params.optString("code"))) {
			return Rpc.fail(CODE_WRONG, "验证码过期或错误");
		}
		if (school(params.optString("schoolId")) == null) {
			return Rpc.fail("100012", "学校不存在");
		}
		String password = decode(params.optString("password"));
		if (!password.matches("[0-9a-f]{32}")) {
			return Rpc.fail("100013", "密码格式错误");
		}
		JSONObject user = new JSONObject();
		user.put("userId", String.valueOf(10001 + rpc.users.length()));
		user.put("phone", phone);
		user.put("email", "");
		user.put("password", password);
		user.put("nickname", params.optString("nickname").trim());
		user.put("name", "");
		user.put("gender", "");
		user.put("usertype", "1");
		user.put("city", params.optString("city"));
		for (String key : new String[] { "schoolId", "schoolZoneId", "facultyId", "seriesId", "entranceYear",
				"referralCode", "comeFrom" }) {
			user.put(key, params.optString(key));
		}
		user.put("gradeId", params.optString("gradeId"));
		user.put("credit", "0");
		user.put("empiricalValue", "0");
		user.put("loginTimes", "0");
		user.put("createtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		rpc.users.put(user);
		return Rpc.ok(new JSONObject().put("userId", user.getString("userId")));
	}

	private synchronized JSONObject setPassword(JSONObject params) throws Exception {
		String phone = decode(params.optString("phoneoremail"));
		JSONObject user = rpc.user("phone", phone);
		if (user == null) {
			user = rpc.user("email", phone);
		}
		if (user == null) {
			return Rpc.fail("100001", "账号不存在");
		}
		if (!takeCode("4:" + user.getString("phone"), params.optString("code"))) {
			return Rpc.fail(CODE_WRONG, "验证码过期或错误");
		}
		user.put("password", decode(params.optString("newpassword")));
		user.put("errorNumber", 0);
		return Rpc.ok(null);
	}

	private JSONObject querySchools(JSONObject params) throws Exception {
		String name = params.optString("schoolName");
		int size = Math.max(1, params.optInt("pageSize", 20));
		int page = Math.max(1, params.optInt("pageNo", 1));
		JSONArray matches = new JSONArray();
		for (int i = 0; i < schools.length(); i++) {
			JSONObject school = schools.getJSONObject(i);
			if (name.isEmpty() || school.optString("school_name").contains(name)) {
				matches.put(school);
			}
		}
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(matches.length(), page * size); i++) {
			JSONObject school = matches.getJSONObject(i);
			list.put(new JSONObject().put("school_id", school.getString("school_id")).put("school_name",
					school.getString("school_name")));
		}
		return Rpc.ok(new JSONObject().put("list", list).put("total", matches.length()).put("pageNo", page));
	}

	private static JSONObject list(JSONArray rows, String idKey, String nameKey) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			list.put(new JSONObject().put(idKey, row.getString(idKey)).put(nameKey, row.getString(nameKey)));
		}
		return Rpc.ok(new JSONObject().put("list", list));
	}

	private JSONObject school(String id) {
		for (int i = 0; i < schools.length(); i++) {
			if (schools.optJSONObject(i).optString("school_id").equals(id)) {
				return schools.optJSONObject(i);
			}
		}
		return null;
	}

	/** The faculties of a school, or the majors of a faculty, or the classes of a major. */
	private JSONArray children(String pid) {
		JSONObject school = school(pid);
		if (school != null) {
			return school.optJSONArray("faculties");
		}
		JSONObject org = org(pid);
		return org == null ? null : org.optJSONArray("children");
	}

	private JSONObject org(String id) {
		for (int i = 0; i < schools.length(); i++) {
			JSONObject found = org(schools.optJSONObject(i).optJSONArray("faculties"), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static JSONObject org(JSONArray orgs, String id) {
		for (int i = 0; orgs != null && i < orgs.length(); i++) {
			JSONObject org = orgs.optJSONObject(i);
			if (org.optString("schoolOrganizationId").equals(id)) {
				return org;
			}
			JSONObject found = org(org.optJSONArray("children"), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private String orgName(String id) {
		JSONObject org = id.isEmpty() ? null : org(id);
		return org == null ? "" : org.optString("organizationName");
	}

	private static String zoneName(JSONObject school, String id) {
		JSONArray zones = school == null ? null : school.optJSONArray("zones");
		for (int i = 0; zones != null && i < zones.length(); i++) {
			if (zones.optJSONObject(i).optString("schoolZoneId").equals(id)) {
				return zones.optJSONObject(i).optString("zoneName");
			}
		}
		return "";
	}

	/** A field as the app's EncryptUtil encodes it; "" stays "". */
	static String encode(String value) throws Exception {
		if (value == null || value.isEmpty()) {
			return "";
		}
		byte[] bytes = des(Cipher.ENCRYPT_MODE).doFinal(value.getBytes(StandardCharsets.UTF_8));
		return Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(bytes) + "\n";
	}

	/** A field the app encoded; "" when it can't be read. */
	static String decode(String value) {
		try {
			return new String(des(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(value)),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	private static Cipher des(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(USER_KEY.getBytes(StandardCharsets.UTF_8), 8), "DES"));
		return cipher;
	}
}
