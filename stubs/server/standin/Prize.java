/*
 * Keeps sign-in, points, lottery and coupon state on the user objects that server.rpc finds by
 * userId or tokenId, and changes the prize counts inside the seed JSON itself. The constructor
 * wires three account rpc methods, the marketing proxy that dispatches on serviceName, and the
 * gift box page. Every entry point is synchronized on this instance. Coupons are added lazily by
 * issue, which only the coupon status, coupon list and claim services call; the gift box lists
 * just the coupons already stored. The lottery roll is derived from the user id and that user's
 * draw count, so the same history gives the same result.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the sign-in and prize services: the account rpc's award.signDay,
 * account.querySignInLog and award.getAwardDetail, and the marketing proxy (/mkt/service/proxy,
 * plain JSON {"serviceName","callType","params"} in, {"returnCode","errorMsg","serviceName","result"}
 * out) with the lottery (prize list, chances, draw, history) and the attendance / year-end
 * coupons and their claim, and the gift box page /mkt/wap/gift/list?tokenId= (what the user won).
 * Each user's days, points (empiricalValue), chances, draws and coupons are kept on the user's
 * object of server.rpc.users; the prizes come from data/prize.json.
 */
public class Prize implements StandInServer.Handler {
	static final String QQJ = "MKT00000000000000002";
	static final String NZJ = "MKT00000000000000003";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ISO_LOCAL_DATE;

	private final Rpc rpc;
	private final JSONObject seed = StandInServer.seed("prize");

	public Prize(StandInServer server) {
		rpc = server.rpc;
		server.route("/mkt/service/proxy", this);
		server.route("/mkt/wap/gift/", this::giftBox);
		rpc.method("award.signDay", (params, request) -> signDay(params));
		rpc.method("account.querySignInLog", (params, request) -> signInLog(params));
		rpc.method("award.getAwardDetail", (params, request) -> awardDetail(params));
	}

	// ---------------- account rpc ----------------

	private synchronized JSONObject signDay(JSONObject params) throws Exception {
		JSONObject user = rpc.user("userId", params.optString("userId"));
		if (user == null) {
			return Rpc.fail("100002", "用户不存在，请重新登录");
		}
		if (user.has("tokenId") && !user.optString("tokenId").equals(params.optString("tokenId"))) {
			return Rpc.fail("100003", "登录已失效，请重新登录");
		}
		LocalDate today = LocalDate.now();
		Set<LocalDate> days = signedDays(user);
		if (days.contains(today)) {
			return Rpc.fail("100001", "今天已经签到过了");
		}
		String now = LocalDateTime.now().format(TIME);
		array(user, "signDays").put(now);
		days.add(today);
		int points = seed.optInt("signPoints");
		user.put("empiricalValue", String.valueOf(user.optInt("empiricalValue") + points));
		array(user, "awards").put(new JSONObject().put("ruleName", seed.optString("signRule"))
				.put("awardValue", points).put("createTime", now));
		int attDay = run(days, today);
		// One chance a sign-in; two on every 50th day in a row.
		user.put("ltyLeftCnt", user.optInt("ltyLeftCnt") + (attDay % 50 == 0 ? 2 : 1));
		JSONObject reply = Rpc.ok(new JSONObject().put("attDay", attDay).put("awardValue", points));
		return reply.put("message", "签到成功，获得" + points + "成长值");
	}

	private synchronized JSONObject signInLog(JSONObject params) throws Exception {
		JSONObject user = rpc.user("userId", params.optString("userId"));
		if (user == null) {
			return Rpc.fail("100002", "用户不存在，请重新登录");
		}
		LocalDate start = LocalDate.parse(params.optString("startDate"));
		LocalDate end = LocalDate.parse(params.optString("endDate"));
		JSONArray list = new JSONArray();
		JSONArray all = array(user, "signDays");
		for (int i = 0; i < all.length(); i++) {
			LocalDate day = LocalDate.parse(all.getString(i).substring(0, 10));
			if (!day.isBefore(start) && !day.isAfter(end)) {
				list.put(all.getString(i));
			}
		}
		LocalDate anchor = end.isAfter(LocalDate.now()) ? LocalDate.now() : end;
		return Rpc.ok(new JSONObject().put("totalResults", list.length())
				.put("attDay", run(signedDays(user), anchor)).put("list", list));
	}

	private synchronized JSONObject awardDetail(JSONObject params) throws Exception {
		JSONObject user = rpc.user("userId", params.optString("userId"));
		if (user == null) {
			return Rpc.fail("100002", "用户不存在，请重新登录");
		}
		LocalDate start = LocalDate.parse(params.optString("startDate"));
		LocalDate end = LocalDate.parse(params.optString("endDate"));
		JSONArray lists = new JSONArray();
		int count = 0;
		JSONArray awards = array(user, "awards");
		for (int i = 0; i < awards.length(); i++) {
			JSONObject award = awards.getJSONObject(i);
			LocalDate day = LocalDate.parse(award.getString("createTime").substring(0, 10));
			if (!day.isBefore(start) && !day.isAfter(end)) {
				lists.put(award);
				count += award.optInt("awardValue");
			}
		}
		return Rpc.ok(new JSONObject().put("countValue", count).put("lists", lists));
	}

	/** The plain page of the user's gifts: shake draws (UserCentre), lottery wins and claimed coupons' prizes. */
	private synchronized StandInServer.Reply giftBox(StandInServer.Request request) throws Exception {
		JSONObject user = rpc.user("tokenId", request.query.get("tokenId"));
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>礼品盒</title></head><body>");
		for (int i = 0; user != null && i < array(user, "gifts").length(); i++) {
			html.append("<p>摇一摇：").append(user.getJSONArray("gifts").getString(i)).append("</p>");
		}
		for (int i = 0; user != null && i < array(user, "ltyJoins").length(); i++) {
			JSONObject join = user.getJSONArray("ltyJoins").getJSONObject(i);
			if ("1".equals(join.optString("isHit"))) {
				html.append("<p>在线抽奖：").append(join.getString("prizeName")).append(" ").append(join.getString("ltyDt")).append("</p>");
			}
		}
		for (int i = 0; user != null && i < array(user, "coupons").length(); i++) {
			JSONObject coupon = user.getJSONArray("coupons").getJSONObject(i);
			if ("0".equals(coupon.optString("isExch"))) {
				html.append("<p>").append(coupon.getString("couponDesc")).append("：").append(coupon.getString("prizeName"))
						.append(" ").append(coupon.getString("exchDt")).append("</p>");
			}
		}
		return StandInServer.Reply.html(html.append("</body></html>").toString());
	}

	// ---------------- marketing proxy ----------------

	@Override
	public synchronized StandInServer.Reply handle(StandInServer.Request request) throws Exception {
		JSONObject call = new JSONObject(request.text());
		String service = call.optString("serviceName");
		JSONObject params = call.optJSONObject("params") == null ? new JSONObject() : call.getJSONObject("params");
		JSONObject user = rpc.user("userId", params.optString("userId"));
		JSONObject reply = new JSONObject().put("serviceName", service);
		if (user == null) {
			return StandInServer.Reply.json(reply.put("returnCode", "200002").put("errorMsg", "用户不存在")
					.put("result", new JSONObject().put("errorMsg", "用户不存在")));
		}
		JSONObject result;
		switch (service) {
		case "mkt_lty_prize_list_req":
			result = new JSONObject().put("list", withUrls(seed.getJSONArray("lottery"), request.base));
			break;
		case "mkt_myltysign_info_req":
			result = new JSONObject().put("ltyHitCnt", user.optInt("ltyHitCnt"))
					.put("ltyLeftCnt", user.optInt("ltyLeftCnt")).put("signinCardCnt", user.optInt("signinCardCnt"))
					.put("signinCardLeftCnt", user.optInt("signinCardLeftCnt"));
			break;
		case "mkt_lty_myJoin_req":
			if (user.optInt("ltyLeftCnt") <= 0) {
				return StandInServer.Reply.json(reply.put("returnCode", "200001").put("errorMsg", "抽奖机会已用完")
						.put("result", new JSONObject().put("errorMsg", "抽奖机会已用完")));
			}
			result = draw(user, request.base);
			break;
		case "mkt_lty_myJoinHis_list_req":
			result = history(user, params, request.base);
			break;
		case "mkt_qqjnzj_sts_req":
			result = couponStatus(user);
			break;
		case "mkt_cpn_list_req":
			result = coupons(user, params, request.base);
			break;
		case "mkt_cpn_prize_list_req":
			JSONObject campaign = campaign(params.optString("mktId"));
			JSONArray prizes = campaign == null ? new JSONArray() : withUrls(campaign.getJSONArray("prizes"), request.base);
			result = new JSONObject().put("totalResults", String.valueOf(prizes.length())).put("list", prizes);
			break;
		case "mkt_cpn_exch_mgr_req":
			String error = claim(user, params);
			if (error != null) {
				return StandInServer.Reply.json(reply.put("returnCode", "200003").put("errorMsg", error));
			}
			result = new JSONObject();
			break;
		default:
			return StandInServer.Reply.json(reply.put("returnCode", "999999").put("errorMsg", "unknown service " + service));
		}
		return StandInServer.Reply.json(reply.put("returnCode", "000000").put("errorMsg", "").put("result", result));
	}

	/**
	 * Uses a chance; the roll (0-99, from the user and the number of draws) falls on a prize
	 * whose hit rates, in percent, are laid end to end, as long as it has any left.
	 */
	private JSONObject draw(JSONObject user, String base) throws Exception {
		JSONArray joins = array(user, "ltyJoins");
		int left = user.optInt("ltyLeftCnt") - 1;
		user.put("ltyLeftCnt", left);
		int roll = Math.floorMod((user.optString("userId") + "#" + joins.length()).hashCode(), 100);
		JSONObject won = null;
		JSONArray lottery = seed.getJSONArray("lottery");
		for (int i = 0, edge = 0; i < lottery.length() && won == null; i++) {
			JSONObject prize = lottery.getJSONObject(i);
			edge += prize.optInt("prizeHitRate");
			if (roll < edge && prize.optInt("prizeLeftNum") > 0) {
				won = prize;
				prize.put("prizeLeftNum", String.valueOf(prize.optInt("prizeLeftNum") - 1));
			}
		}
		JSONObject join = new JSONObject().put("ltyDt", LocalDateTime.now().format(TIME)).put("isHit", won == null ? "0" : "1");
		String detail;
		if (won != null) {
			user.put("ltyHitCnt", user.optInt("ltyHitCnt") + 1);
			join.put("prizeId", won.getString("prizeId")).put("prizeName", won.getString("prizeName"))
					.put("prizeDesc", won.optString("prizeDesc")).put("prizeUrl", base + "/img/" + won.getString("prizeId") + ".png");
			detail = "恭喜您抽中了{" + won.getString("prizeName") + "}";
		} else {
			detail = "很遗憾，本次没有抽中，{再接再厉}";
		}
		joins.put(join);
		// 0 won with chances left, 1 won and none left, 2 lost with chances left, 3 lost and none left.
		int flag = (won == null ? 2 : 0) + (left > 0 ? 0 : 1);
		return new JSONObject().put("errorMsg", "").put("ltyHitCnt", user.optInt("ltyHitCnt")).put("ltyLeftCnt", left)
				.put("ltyHitFlag", flag).put("ltyJoinDetail", detail);
	}

	/** The draws between startDt and endDt (yyyyMMdd); hitMode "1" keeps the wins only. */
	private JSONObject history(JSONObject user, JSONObject params, String base) throws Exception {
		DateTimeFormatter digits = DateTimeFormatter.BASIC_ISO_DATE;
		LocalDate start = LocalDate.parse(params.optString("startDt"), digits);
		LocalDate end = LocalDate.parse(params.optString("endDt"), digits);
		JSONArray list = new JSONArray();
		JSONArray joins = array(user, "ltyJoins");
		for (int i = joins.length() - 1; i >= 0; i--) {
			JSONObject join = joins.getJSONObject(i);
			LocalDate day = LocalDate.parse(join.getString("ltyDt").substring(0, 10));
			if (day.isBefore(start) || day.isAfter(end) || ("1".equals(params.optString("hitMode")) && !"1".equals(join.optString("isHit")))) {
				continue;
			}
			list.put(new JSONObject(join.toString()).put("ltyDt", join.getString("ltyDt").substring(0, 10))
					.put("userId", user.optString("userId")).put("username", user.optString("nickname"))
					.put("userTel", user.optString("phone")));
		}
		return new JSONObject().put("totalResults", String.valueOf(list.length())).put("list", list);
	}

	private JSONObject couponStatus(JSONObject user) throws Exception {
		JSONObject qqj = claimable(user, QQJ);
		JSONObject nzj = claimable(user, NZJ);
		return new JSONObject().put("hasQqj", qqj == null ? "0" : "1")
				.put("qqjTip", qqj == null ? "" : "您获得了" + qqj.getString("couponDesc"))
				.put("qqjTipGet", qqj == null ? "" : "请到在线抽奖的领奖处领取")
				.put("hasNzj", nzj == null ? "0" : "1")
				.put("nzjTip", nzj == null ? "" : "您获得了" + nzj.getString("couponDesc"))
				.put("nzjTipGet", nzj == null ? "" : "请到在线抽奖的领奖处领取")
				.put("hasAct", "0").put("actPrizeTip", "").put("actPrizeTipGet", "").put("actLink", "");
	}

	private JSONObject claimable(JSONObject user, String mktId) throws Exception {
		JSONArray coupons = issue(user);
		for (int i = 0; i < coupons.length(); i++) {
			JSONObject coupon = coupons.getJSONObject(i);
			if (coupon.getString("mktId").equals(mktId) && "1".equals(coupon.getString("isExch"))
					&& "0".equals(expired(coupon))) {
				return coupon;
			}
		}
		return null;
	}

	private JSONObject coupons(JSONObject user, JSONObject params, String base) throws Exception {
		String mktIds = "," + params.optString("mktId") + ",";
		JSONArray list = new JSONArray();
		JSONArray coupons = issue(user);
		for (int i = 0; i < coupons.length(); i++) {
			JSONObject coupon = coupons.getJSONObject(i);
			if (mktIds.contains("," + coupon.getString("mktId") + ",")) {
				String isExpire = expired(coupon);
				list.put(new JSONObject(coupon.toString()).put("isExpire", isExpire)
						.put("couponUrl", base + "/img/" + coupon.getString("couponId") + ".png")
						.put("exchExpireTip", "1".equals(isExpire) ? "已过期" : "请于" + coupon.getString("exchEndDt") + "前领取"));
			}
		}
		return new JSONObject().put("totalResults", String.valueOf(list.length())).put("list", list);
	}

	/** Marks the coupon claimed with the prize of exchContent ("prizeId∮count"). */
	private String claim(JSONObject user, JSONObject params) throws Exception {
		JSONObject coupon = null;
		JSONArray coupons = issue(user);
		for (int i = 0; i < coupons.length(); i++) {
			if (coupons.getJSONObject(i).getString("couponId").equals(params.optString("couponId"))) {
				coupon = coupons.getJSONObject(i);
			}
		}
		if (coupon == null || !coupon.getString("mktId").equals(params.optString("mktId"))) {
			return "兑换券不存在";
		}
		if (!"1".equals(coupon.getString("isExch"))) {
			return "该奖品已领取";
		}
		if ("1".equals(expired(coupon))) {
			return "兑换券已过期";
		}
		String prizeId = params.optString("exchContent").split("∮")[0];
		JSONArray prizes = campaign(coupon.getString("mktId")).getJSONArray("prizes");
		for (int i = 0; i < prizes.length(); i++) {
			JSONObject prize = prizes.getJSONObject(i);
			if (prize.getString("prizeId").equals(prizeId)) {
				if (prize.optInt("prizeLeftNum") <= 0) {
					return "该奖品已领完";
				}
				prize.put("prizeLeftNum", String.valueOf(prize.optInt("prizeLeftNum") - 1));
				coupon.put("isExch", "0").put("exchDt", LocalDate.now().format(DAY)).put("prizeId", prizeId)
						.put("prizeName", prize.getString("prizeName")).put("prizeDesc", prize.optString("prizeDesc"));
				return null;
			}
		}
		return "请选择一个奖品";
	}

	/**
	 * Gives the user the coupons earned so far and not yet given: an attendance coupon for every
	 * past month signed in on each of its days, a year-end coupon for every past year with 300
	 * signed days. Each can be claimed until the end of the month after the one it was earned for.
	 */
	private JSONArray issue(JSONObject user) throws Exception {
		JSONArray coupons = array(user, "coupons");
		Set<String> given = new TreeSet<String>();
		for (int i = 0; i < coupons.length(); i++) {
			given.add(coupons.getJSONObject(i).getString("couponId"));
		}
		Set<LocalDate> days = signedDays(user);
		YearMonth now = YearMonth.now();
		Set<YearMonth> months = new TreeSet<YearMonth>();
		Set<Integer> years = new TreeSet<Integer>();
		for (LocalDate day : days) {
			months.add(YearMonth.from(day));
			years.add(day.getYear());
		}
		for (YearMonth month : months) {
			if (month.isBefore(now) && !given.contains("QQJ" + month) && full(days, month)) {
				coupons.put(coupon(QQJ, "QQJ" + month, month.getYear() + "年" + month.getMonthValue() + "月全勤奖",
						month.atEndOfMonth(), month.plusMonths(1).atEndOfMonth()));
			}
		}
		for (int year : years) {
			long count = days.stream().filter(d -> d.getYear() == year).count();
			if (year < now.getYear() && count >= 300 && !given.contains("NZJ" + year)) {
				coupons.put(coupon(NZJ, "NZJ" + year, year + "年年终奖", LocalDate.of(year, 12, 31),
						LocalDate.of(year + 1, 1, 31)));
			}
		}
		return coupons;
	}

	private JSONObject coupon(String mktId, String couponId, String desc, LocalDate earned, LocalDate until)
			throws Exception {
		JSONObject campaign = campaign(mktId);
		return new JSONObject().put("mktId", mktId).put("couponId", couponId).put("couponDesc", desc)
				.put("couponName", campaign.getString("couponName")).put("couponMainTitle", campaign.getString("couponMainTitle"))
				.put("couponSubTitle", campaign.getString("couponSubTitle")).put("couponDt", earned.format(DAY))
				.put("sendDt", earned.format(DAY)).put("sendReason", desc).put("isSend", "1").put("isExch", "1")
				.put("exchEndDt", until.format(DAY)).put("exchDt", "").put("exchId", couponId)
				.put("prizeId", "").put("prizeName", "").put("prizeDesc", "").put("prizeUrl", "");
	}

	private static String expired(JSONObject coupon) {
		return LocalDate.now().isAfter(LocalDate.parse(coupon.optString("exchEndDt"))) ? "1" : "0";
	}

	private JSONObject campaign(String mktId) throws Exception {
		JSONArray campaigns = seed.getJSONArray("coupons");
		for (int i = 0; i < campaigns.length(); i++) {
			if (campaigns.getJSONObject(i).getString("mktId").equals(mktId)) {
				return campaigns.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONArray withUrls(JSONArray prizes, String base) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < prizes.length(); i++) {
			JSONObject prize = new JSONObject(prizes.getJSONObject(i).toString());
			list.put(prize.put("prizeUrl", base + "/img/" + prize.getString("prizeId") + ".png").put("prizeStatus", "1"));
		}
		return list;
	}

	private static boolean full(Set<LocalDate> days, YearMonth month) {
		for (int d = 1; d <= month.lengthOfMonth(); d++) {
			if (!days.contains(month.atDay(d))) {
				return false;
			}
		}
		return true;
	}

	/** The days in a row signed up to the day (or up to the day before, when it is not signed). */
	private static int run(Set<LocalDate> days, LocalDate day) {
		if (!days.contains(day)) {
			day = day.minusDays(1);
		}
		int run = 0;
		while (days.contains(day)) {
			run++;
			day = day.minusDays(1);
		}
		return run;
	}

	private static Set<LocalDate> signedDays(JSONObject user) throws Exception {
		Set<LocalDate> days = new TreeSet<LocalDate>();
		JSONArray all = array(user, "signDays");
		for (int i = 0; i < all.length(); i++) {
			days.add(LocalDate.parse(all.getString(i).substring(0, 10)));
		}
		return days;
	}

	private static JSONArray array(JSONObject user, String name) throws Exception {
		if (user.optJSONArray(name) == null) {
			user.put(name, new JSONArray());
		}
		return user.getJSONArray(name);
	}
}
