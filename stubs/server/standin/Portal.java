package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the campus portal server, which can't be had: the home page's
 * /andschoolportal/client/index.action?method=... (getBgConfig, adsScroll, columnList, navigationList,
 * updateVersion), the client files updateVersion points at (/andschoolportal/download/NAME), the
 * news subscriptions (/campus_cms/cmswap/subScriberList) and their page (mySubScriber), the
 * page-visit statistics (/stats_campus/common/proxy), and whether today's question was answered
 * (/todayTask/wap/question/checkAnswerToday?tokenId=, a bare 1 or 0). State in memory, seeded from data/portal.json:
 * <ul>
 * <li>ads, apps and columns each name the sites (school ids, "*" for all) they are shown at; an app
 * may name the user types it is for and the client version it needs (sinceVersion);</li>
 * <li>versions of the client: updateVersion answers isUpdate when a newer one exists, forced when
 * one of the newer ones is forced, and the newest one's download URL;</li>
 * <li>channels with their items; a user's subscriptions (by user id), or the default channels for
 * a user without any, which the page changes; each channel answers its latest item and its item
 * count;</li>
 * <li>the tokens whose user answered today's question;</li>
 * <li>the visits the statistics proxy received, in {@link #visits}.</li>
 * </ul>
 * Image and download URLs point at this server.
 */
public class Portal implements StandInServer.Handler {

	public final JSONObject bgConfig;
	public final JSONArray versions;
	public final JSONArray ads;
	public final JSONArray apps;
	public final JSONArray columns;
	public final JSONArray channels;
	public final JSONArray defaultChannels;
	public final JSONObject subscriptions;
	/** The tokens whose user answered today's question. */
	public final JSONArray answeredToday;
	/** The params of every statistics post received. */
	public final List<JSONObject> visits = new ArrayList<JSONObject>();
	private final Rpc rpc;

	public Portal(StandInServer server) {
		rpc = server.rpc;
		JSONObject seed = StandInServer.seed("portal");
		bgConfig = seed.optJSONObject("bgConfig");
		versions = seed.optJSONArray("versions");
		ads = seed.optJSONArray("ads");
		apps = seed.optJSONArray("apps");
		columns = seed.optJSONArray("columns");
		channels = seed.optJSONArray("channels");
		defaultChannels = seed.optJSONArray("defaultChannels");
		subscriptions = seed.optJSONObject("subscriptions");
		answeredToday = seed.optJSONArray("answeredToday");
		server.route("/andschoolportal/", this);
		server.route("/campus_cms/cmswap/subScriberList", this::subscriptions);
		server.route("/campus_cms/cmswap/mySubScriber", this::subscriptionPage);
		server.route("/stats_campus/common/proxy", this::statistics);
		server.route("/todayTask/wap/question/checkAnswerToday", request -> StandInServer.Reply.text(
				contains(answeredToday, String.valueOf(request.query.get("tokenId"))) ? "1" : "0"));
	}

	@Override
	public synchronized StandInServer.Reply handle(StandInServer.Request request) throws Exception {
		if (request.path.startsWith("/andschoolportal/download/")) {
			return download(request.path.substring(request.path.lastIndexOf('/') + 1));
		}
		Map<String, String> params = request.params();
		String site = params.containsKey("siteid") ? params.get("siteid") : "";
		String method = String.valueOf(params.get("method"));
		switch (method) {
		case "getBgConfig":
			return bgConfig(request, "loadingImg".equals(params.get("byType")));
		case "adsScroll":
			JSONArray adList = new JSONArray();
			for (int i = 0; i < ads.length(); i++) {
				JSONObject ad = ads.getJSONObject(i);
				if (atSite(ad, site)) {
					adList.put(new JSONObject().put("id", ad.get("id")).put("imgUrl", image(request, ad.optString("img")))
							.put("title", ad.optString("title")).put("url", ad.optString("url"))
							.put("askLogin", ad.optInt("askLogin")));
				}
			}
			return ok(adList);
		case "columnList":
			JSONArray appList = new JSONArray();
			String userType = params.containsKey("user_type") ? params.get("user_type") : "";
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				JSONArray types = app.optJSONArray("userTypes");
				if (atSite(app, site) && (types == null || contains(types, userType))
						&& compareVersions(app.optString("sinceVersion", "0"), params.get("version_no")) <= 0) {
					appList.put(new JSONObject().put("id", app.get("id")).put("appName", app.optString("appName"))
							.put("title", app.optString("title")).put("imgUrl", image(request, app.optString("img")))
							.put("wapUrl", app.optString("wapUrl")).put("askLogin", app.optInt("askLogin"))
							.put("hasTitle", app.optInt("hasTitle")).put("type", "wap").put("appUrl", "")
							.put("appVersion", "").put("appSize", "").put("appDes", ""));
				}
			}
			return ok(appList);
		case "navigationList":
			JSONArray firstLevel = new JSONArray();
			for (int i = 0; i < columns.length(); i++) {
				if (atSite(columns.getJSONObject(i), site)) {
					firstLevel.put(column(request, columns.getJSONObject(i)));
				}
			}
			return ok(new JSONObject().put("firstLevelList", firstLevel));
		case "updateVersion":
			return update(request, parseInt(params.get("version_no")));
		default:
			return StandInServer.Reply.json(new JSONObject().put("status", "1").put("message", "unknown method " + method));
		}
	}

	private StandInServer.Reply bgConfig(StandInServer.Request request, boolean loading) throws Exception {
		JSONObject config = new JSONObject();
		if (loading) {
			config.put("bgImg", image(request, bgConfig.optString("loadingImg")));
		} else {
			config.put("bgType", bgConfig.optString("bgColor").isEmpty() ? "img" : "color");
			config.put("bgColor", bgConfig.optString("bgColor"));
			config.put("bgImg", bgConfig.optString("bgImg").isEmpty() ? "" : image(request, bgConfig.optString("bgImg")));
		}
		return ok(new JSONArray().put(config));
	}

	/** A column with its sub-columns; a column that names an icon carries it in its iconList. */
	private JSONObject column(StandInServer.Request request, JSONObject column) throws Exception {
		JSONObject out = new JSONObject();
		for (String key : new String[] { "name", "orderNo", "template", "templateHigh", "type", "askLogin",
				"title_visible", "module_size", "createDate", "wap_url" }) {
			if (column.has(key)) {
				out.put(key, column.get(key));
			}
		}
		out.put("html5url", "");
		if (column.has("icon")) {
			out.put("iconList", new JSONArray().put(new JSONObject().put("srcs", image(request, column.optString("icon")))));
		}
		JSONArray sons = new JSONArray();
		JSONArray given = column.optJSONArray("sonList");
		for (int i = 0; given != null && i < given.length(); i++) {
			sons.put(column(request, given.getJSONObject(i)));
		}
		return out.put("sonList", sons);
	}

	private StandInServer.Reply update(StandInServer.Request request, int client) throws Exception {
		JSONObject newest = null;
		boolean forced = false;
		for (int i = 0; i < versions.length(); i++) {
			JSONObject version = versions.getJSONObject(i);
			if (version.optInt("code") > client) {
				forced |= version.optInt("forced") == 1;
				if (newest == null || version.optInt("code") > newest.optInt("code")) {
					newest = version;
				}
			}
		}
		JSONObject reply = new JSONObject().put("status", 0).put("isUpdate", newest == null ? 0 : 1);
		if (newest != null) {
			reply.put("data", new JSONObject().put("download_url",
					request.base + "/andschoolportal/download/" + newest.optString("file"))
					.put("forced", forced ? 1 : 0).put("version_name", newest.optString("name")));
		}
		return StandInServer.Reply.json(reply);
	}

	/** The client file of a version: bytes of the version's size. */
	private StandInServer.Reply download(String file) {
		for (int i = 0; i < versions.length(); i++) {
			JSONObject version = versions.optJSONObject(i);
			if (file.equals(version.optString("file"))) {
				byte[] bytes = new byte[version.optInt("size")];
				for (int b = 0; b < bytes.length; b++) {
					bytes[b] = (byte) (b * 31 + version.optInt("code"));
				}
				return new StandInServer.Reply(200, "application/vnd.android.package-archive", bytes);
			}
		}
		return StandInServer.Reply.notFound();
	}

	/** POST {"user_id"}: the user's subscribed channels (the default ones when the user has none). */
	private synchronized StandInServer.Reply subscriptions(StandInServer.Request request) throws Exception {
		String userId = request.body.length == 0 ? "" : new JSONObject(request.text()).optString("user_id");
		JSONArray ids = subscriptions.optJSONArray(userId);
		if (ids == null || ids.length() == 0) {
			ids = defaultChannels;
		}
		JSONArray result = new JSONArray();
		for (int i = 0; i < channels.length(); i++) {
			JSONObject channel = channels.getJSONObject(i);
			if (contains(ids, channel.optString("id"))) {
				JSONArray items = channel.optJSONArray("items");
				JSONObject latest = items.length() == 0 ? new JSONObject() : items.getJSONObject(items.length() - 1);
				result.put(new JSONObject().put("id", channel.get("id")).put("name", channel.optString("name"))
						.put("logo", image(request, channel.optString("logo"))).put("subject", latest.optString("title"))
						.put("createTime", latest.has("time") ? String.valueOf(latest.optLong("time")) : "")
						.put("total", String.valueOf(items.length())));
			}
		}
		return StandInServer.Reply.json(new JSONObject().put("code", "000000").put("message", "成功").put("result", result));
	}

	/**
	 * ?tokenId=&state=: the plain page of the user's subscriptions. State 0 lists the channels the user
	 * has not subscribed, each linked to subscribe it, state 1 the user's channels, each linked to drop
	 * it: the link is the same page with id=CHANNEL, which it subscribes or drops before listing.
	 */
	private synchronized StandInServer.Reply subscriptionPage(StandInServer.Request request) throws Exception {
		JSONObject user = rpc.user("tokenId", request.query.get("tokenId"));
		boolean mine = "1".equals(request.query.get("state"));
		String id = request.query.get("id");
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
		JSONArray ids = user == null ? null : subscriptions.optJSONArray(user.getString("userId"));
		if (ids == null || ids.length() == 0) {
			ids = defaultChannels;
		}
		JSONArray kept = new JSONArray();
		for (int i = 0; user != null && i < channels.length(); i++) {
			String channel = channels.getJSONObject(i).getString("id");
			boolean subscribed = mine ? contains(ids, channel) && !channel.equals(id) : contains(ids, channel) || channel.equals(id);
			if (subscribed) {
				kept.put(channel);
			}
			if (subscribed == mine) {
				html.append("<p>").append(channels.getJSONObject(i).getString("name")).append(" <a href=\"mySubScriber?tokenId=")
						.append(request.query.get("tokenId")).append("&state=").append(mine ? 1 : 0).append("&id=")
						.append(channel).append("\">").append(mine ? "取消订阅" : "订阅").append("</a></p>");
			}
		}
		if (user != null && id != null) {
			subscriptions.put(user.getString("userId"), kept);
		}
		return StandInServer.Reply.html(html.append("</body></html>").toString());
	}

	/** POST {"method":"statsticService","params":{...}}: keeps the visit. */
	private synchronized StandInServer.Reply statistics(StandInServer.Request request) throws Exception {
		JSONObject call = new JSONObject(request.text());
		if (!"statsticService".equals(call.optString("method")) || call.optJSONObject("params") == null) {
			return StandInServer.Reply.json(new JSONObject().put("retCode", "999999").put("message", "unknown method"));
		}
		visits.add(call.getJSONObject("params"));
		return StandInServer.Reply.json(new JSONObject().put("retCode", "000000").put("message", "成功"));
	}

	private static StandInServer.Reply ok(Object data) throws Exception {
		return StandInServer.Reply.json(new JSONObject().put("status", "0").put("data", data));
	}

	private static String image(StandInServer.Request request, String name) {
		return request.base + "/img/" + name + ".png";
	}

	private static boolean atSite(JSONObject item, String site) {
		JSONArray sites = item.optJSONArray("sites");
		return sites == null || contains(sites, "*") || contains(sites, site);
	}

	private static boolean contains(JSONArray array, String value) {
		for (int i = 0; i < array.length(); i++) {
			if (array.optString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static int parseInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Compares dotted version numbers ("1.4.1"); a missing version counts as 0. */
	static int compareVersions(String a, String b) {
		String[] x = a == null ? new String[0] : a.split("\\.");
		String[] y = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? parseInt(x[i]) : 0) - (i < y.length ? parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
