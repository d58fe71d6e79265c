/*
 * Each rpc method and HTTP handler looks up a user through rpc.user and then changes that user
 * object in place, for example its token, organisation ids, referral code, avatar or draw count.
 * The synchronized methods keep those changes from interleaving within this class. The schools and
 * gifts are read once from their seeds, and each win lowers a gift's stock in that loaded copy.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the servers behind the user centre: on the account rpc the profile update
 * (account.updatepeople), the school/faculty/major/class/campus change (school.updateOrgInfo), the
 * referral code (user.getReferralCode) and the logout (account.logout); the enroll server's school
 * search (/enroll/api/school/getSchool, AES reply); the marketing server's shake draw
 * (/mkt/getLottery, plain JSON); and the avatar upload (/flyCityClient/services/fileEntityUpload),
 * whose pictures it serves back at /flyCityClient/avatar/KEY.jpg and KEY_big.jpg.
 * Users are the rpc's shared list; schools come from data/schools.json; the draw's gifts, their
 * stock and chance and the draws a user has a day from data/usercentre.json.
 */
public class UserCentre {
	private static final String TOKEN_INVALID = "100003";

	private final Rpc rpc;
	private final JSONArray schools = StandInServer.seed("schools").optJSONArray("schools");
	private final JSONObject lottery = StandInServer.seed("usercentre");
	private final Map<String, byte[]> avatars = new ConcurrentHashMap<String, byte[]>();
	private final Random random = new Random();

	public UserCentre(StandInServer server) {
		rpc = server.rpc;
		rpc.method("account.updatepeople", (p, r) -> updatePeople(p));
		rpc.method("school.updateOrgInfo", (p, r) -> updateOrgInfo(p));
		rpc.method("user.getReferralCode", (p, r) -> referralCode(p));
		rpc.method("account.logout", (p, r) -> logout(p));
		server.route("/enroll/api/school/getSchool", this::getSchool);
		server.route("/mkt/getLottery", this::lottery);
		server.route("/flyCityClient/services/fileEntityUpload", this::upload);
		server.route("/flyCityClient/avatar/", this::avatar);
	}

	private synchronized JSONObject updatePeople(JSONObject params) throws Exception {
		JSONObject user = rpc.user("tokenId", params.optString("tokenId"));
		if (user == null) {
			return Rpc.fail(TOKEN_INVALID, "登录已失效，请重新登录");
		}
		if (params.has("nickname")) {
			String nickname = params.optString("nickname").trim();
			if (nickname.isEmpty()) {
				return Rpc.fail("100020", "昵称不能为空");
			}
			if (nickname.length() > 16) {
				return Rpc.fail("100021", "昵称不能超过16个字");
			}
			user.put("nickname", nickname);
		}
		if (params.has("gender")) {
			String gender = params.optString("gender");
			if (!gender.matches("[123]")) {
				return Rpc.fail("100022", "性别取值错误");
			}
			user.put("gender", gender);
		}
		return Rpc.ok(null);
	}

	/** enterpriseId is a school, one of the user's school's campuses, or a faculty, major or class under the user's choice above it. */
	private synchronized JSONObject updateOrgInfo(JSONObject params) throws Exception {
		JSONObject user = rpc.user("userId", params.optString("userId"));
		if (user == null) {
			return Rpc.fail("100001", "用户不存在");
		}
		String id = params.optString("enterpriseId");
		JSONObject school = school(id);
		if (school != null) {
			// A new school drops the campus, faculty, major and class chosen under the old one.
			if (!id.equals(user.optString("schoolId"))) {
				user.put("schoolId", id).put("schoolZoneId", "").put("facultyId", "").put("seriesId", "").put("gradeId", "");
			}
			return Rpc.ok(null);
		}
		school = school(user.optString("schoolId"));
		if (school == null) {
			return Rpc.fail("100012", "请先选择学校");
		}
		if (find(school.optJSONArray("zones"), "schoolZoneId", id) != null) {
			user.put("schoolZoneId", id);
		} else if (find(school.optJSONArray("faculties"), "schoolOrganizationId", id) != null) {
			user.put("facultyId", id).put("seriesId", "").put("gradeId", "");
		} else if (find(children(school, user.optString("facultyId")), "schoolOrganizationId", id) != null) {
			user.put("seriesId", id).put("gradeId", "");
		} else if (find(children(school, user.optString("seriesId")), "schoolOrganizationId", id) != null) {
			user.put("gradeId", id);
		} else {
			return Rpc.fail("100014", "所选组织不属于该用户的学校");
		}
		return Rpc.ok(null);
	}

	private synchronized JSONObject referralCode(JSONObject params) throws Exception {
		JSONObject user = rpc.user("userId", params.optString("userId"));
		if (user == null) {
			return Rpc.fail("100001", "用户不存在");
		}
		String code = user.optString("myReferralCode");
		while (code.isEmpty()) {
			String next = "";
			for (int i = 0; i < 6; i++) {
				next += "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32));
			}
			if (rpc.user("myReferralCode", next) == null) {
				code = next;
				user.put("myReferralCode", code);
			}
		}
		return Rpc.ok(new JSONObject().put("referralCode", code));
	}

	private synchronized JSONObject logout(JSONObject params) throws Exception {
		JSONObject user = rpc.user("tokenId", params.optString("tokenId"));
		if (user == null) {
			return Rpc.fail(TOKEN_INVALID, "登录已失效");
		}
		user.remove("tokenId");
		return Rpc.ok(null);
	}

	/** Body {"schoolName"} (plain JSON); the reply is the AES text of {retCode, result:{list}}. */
	private StandInServer.Reply getSchool(StandInServer.Request request) throws Exception {
		String body = request.text().trim();
		String name = body.isEmpty() ? "" : new JSONObject(body).optString("schoolName").trim();
		JSONArray list = new JSONArray();
		for (int i = 0; i < schools.length(); i++) {
			JSONObject school = schools.getJSONObject(i);
			if (school.optString("school_name").contains(name)) {
				list.put(new JSONObject().put("school_id", school.getString("school_id")).put("school_name",
						school.getString("school_name")));
			}
		}
		JSONObject reply = Rpc.ok(new JSONObject().put("list", list));
		return StandInServer.Reply.text(Rpc.aes(javax.crypto.Cipher.ENCRYPT_MODE, reply.toString()));
	}

	/**
	 * One shake: retCode "0" and the gift when a gift in stock is drawn (its stock and the user's
	 * draws of the day go down), "1" no gift, "2" no draws left today, "3" not logged in.
	 */
	private synchronized StandInServer.Reply lottery(StandInServer.Request request) throws Exception {
		JSONObject user = rpc.user("tokenId", request.query.get("tokenId"));
		if (user == null) {
			return StandInServer.Reply.json(new JSONObject().put("retCode", "3").put("retDesc", "请先登录"));
		}
		String today = LocalDate.now().toString();
		if (!today.equals(user.optString("drawDay"))) {
			user.put("drawDay", today).put("draws", 0);
		}
		if (user.optInt("draws") >= lottery.optInt("drawsPerDay")) {
			return StandInServer.Reply.json(new JSONObject().put("retCode", "2").put("retDesc", "今天的机会用完了，明天再来吧"));
		}
		user.put("draws", user.optInt("draws") + 1);
		JSONArray gifts = lottery.optJSONArray("gifts");
		for (int i = 0; i < gifts.length(); i++) {
			JSONObject gift = gifts.getJSONObject(i);
			if (gift.optInt("stock") > 0 && random.nextInt(100) < gift.optInt("chance")) {
				gift.put("stock", gift.optInt("stock") - 1);
				user.append("gifts", gift.getString("title"));
				return StandInServer.Reply.json(new JSONObject().put("retCode", "0")
						.put("retDesc", "恭喜你摇到了" + gift.getString("title") + "！")
						.put("title", gift.getString("title")).put("cost", gift.optString("cost"))
						.put("resume", gift.optString("resume")));
			}
		}
		return StandInServer.Reply.json(new JSONObject().put("retCode", "1").put("retDesc", "很遗憾，这次什么也没摇到"));
	}

	/** The picture is the request body; userId and tokenId in the query must be a logged-in user's. */
	private synchronized StandInServer.Reply upload(StandInServer.Request request) throws Exception {
		JSONObject user = rpc.user("userId", request.query.get("userId"));
		if (user == null || !user.optString("tokenId").equals(request.query.get("tokenId"))) {
			return StandInServer.Reply.json(Rpc.fail(TOKEN_INVALID, "登录已失效，请重新登录"));
		}
		if (request.body.length == 0) {
			return StandInServer.Reply.json(Rpc.fail("100030", "上传的文件为空"));
		}
		String key = user.getString("userId") + "_" + avatars.size();
		avatars.put(key, request.body);
		String avatar = request.base + "/flyCityClient/avatar/" + key;
		user.put("avatar", avatar);
		return StandInServer.Reply.json(new JSONObject().put("retCode", "000000").put("message", "上传成功")
				.put("avatar", avatar));
	}

	/** KEY.jpg and KEY_big.jpg both answer the uploaded picture. */
	private StandInServer.Reply avatar(StandInServer.Request request) {
		String name = request.path.substring(request.path.lastIndexOf('/') + 1);
		byte[] bytes = avatars.get(name.replaceAll("(_big)?\\.jpg$", ""));
		return bytes == null ? StandInServer.Reply.notFound() : new StandInServer.Reply(200, "image/png", bytes);
	}

	private JSONObject school(String id) {
		return find(schools, "school_id", id);
	}

	/** The children of the faculty or major with the id, anywhere under the school. */
	private static JSONArray children(JSONObject school, String id) {
		JSONObject org = id.isEmpty() ? null : org(school.optJSONArray("faculties"), id);
		return org == null ? null : org.optJSONArray("children");
	}

	private static JSONObject org(JSONArray orgs, String id) {
		JSONObject found = find(orgs, "schoolOrganizationId", id);
		for (int i = 0; found == null && orgs != null && i < orgs.length(); i++) {
			found = org(orgs.optJSONObject(i).optJSONArray("children"), id);
		}
		return found;
	}

	private static JSONObject find(JSONArray rows, String key, String value) {
		for (int i = 0; rows != null && i < rows.length(); i++) {
			if (rows.optJSONObject(i).optString(key).equals(value)) {
				return rows.optJSONObject(i);
			}
		}
		return null;
	}
}
