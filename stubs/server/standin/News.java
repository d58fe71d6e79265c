package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the app-message (news) server (/cqCityAppFM/news/*.action), which can't be had.
 * Each user (user_id) has the news of data/news.json; a news item is read ("1") or unread ("0")
 * and may be deleted. The actions take url-encoded forms and answer JSON:
 * <ul>
 * <li>getNewsAction: the user's kept news of a type and read state, pageCount a page;</li>
 * <li>getNewsDetailNewsAction: one news item, as an array of one, with upper-case keys;</li>
 * <li>updateDelNewsStatusByIdAction: deletes the listed news (ids, app ids by position);</li>
 * <li>updateReadNewsStatusByIdAction, updateReadNewsStatusAllAction: marks one or all read.</li>
 * </ul>
 * The updates answer {flag, message}, flag "1" when every listed item was found, else "0".
 */
public class News implements StandInServer.Handler {

	private static final Map<StandInServer, News> SERVERS = new WeakHashMap<StandInServer, News>();

	private final Map<String, List<JSONObject>> news = new LinkedHashMap<String, List<JSONObject>>();

	public News(StandInServer server) {
		server.route("/cqCityAppFM/news/", this);
		synchronized (SERVERS) {
			SERVERS.put(server, this);
		}
		JSONObject users = StandInServer.seed("news").optJSONObject("users");
		try {
			for (Iterator<String> it = users.keys(); it.hasNext();) {
				String user = it.next();
				List<JSONObject> list = new ArrayList<JSONObject>();
				JSONArray items = users.getJSONArray(user);
				for (int i = 0; i < items.length(); i++) {
					list.add(items.getJSONObject(i).put("user_id", user).put("is_del", "0"));
				}
				news.put(user, list);
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed news", e);
		}
	}

	/** The news service of a running server. */
	public static News of(StandInServer server) {
		synchronized (SERVERS) {
			return SERVERS.get(server);
		}
	}

	/** The news item with the id, deleted or not, or null. */
	public synchronized JSONObject item(String id) {
		for (List<JSONObject> items : news.values()) {
			for (JSONObject item : items) {
				if (item.optString("news_id").equals(id)) {
					return item;
				}
			}
		}
		return null;
	}

	@Override
	public synchronized StandInServer.Reply handle(StandInServer.Request request) throws Exception {
		Map<String, String> form = request.params();
		String action = request.path.substring(request.path.lastIndexOf('/') + 1);
		switch (action) {
		case "getNewsAction.action":
			return list(form);
		case "getNewsDetailNewsAction.action":
			JSONArray detail = new JSONArray();
			JSONObject item = find(form.get("news_id"), null);
			if (item != null) {
				JSONObject upper = new JSONObject();
				for (Iterator<String> it = item.keys(); it.hasNext();) {
					String key = it.next();
					upper.put(key.toUpperCase(), item.get(key));
				}
				detail.put(upper);
			}
			return StandInServer.Reply.json(detail);
		case "updateDelNewsStatusByIdAction.action":
			return update(form, "is_del", form.get("is_del"));
		case "updateReadNewsStatusByIdAction.action":
			return update(form, "news_is_read", form.get("news_is_read"));
		case "updateReadNewsStatusAllAction.action":
			List<JSONObject> items = news.get(form.get("user_id"));
			for (JSONObject one : items == null ? new ArrayList<JSONObject>() : items) {
				one.put("news_is_read", form.get("news_is_read"));
			}
			return result(items != null, items == null ? "用户不存在" : "操作成功");
		default:
			return StandInServer.Reply.notFound();
		}
	}

	private StandInServer.Reply list(Map<String, String> form) throws Exception {
		String type = form.get("news_type");
		String read = form.get("news_is_read");
		List<JSONObject> kept = new ArrayList<JSONObject>();
		List<JSONObject> items = news.get(form.get("user_id"));
		for (JSONObject item : items == null ? new ArrayList<JSONObject>() : items) {
			if ("0".equals(item.optString("is_del")) && (empty(type) || type.equals(item.optString("news_type")))
					&& (empty(read) || read.equals(item.optString("news_is_read")))) {
				kept.add(item);
			}
		}
		kept.sort((a, b) -> b.optString("NEWS_SENDTIME").compareTo(a.optString("NEWS_SENDTIME")));
		int count = number(form.get("pageCount"), 20);
		int from = (number(form.get("pageNum"), 1) - 1) * count;
		JSONArray page = new JSONArray();
		for (JSONObject item : kept.subList(Math.min(from, kept.size()), Math.min(from + count, kept.size()))) {
			page.put(item);
		}
		return StandInServer.Reply.json(new JSONObject().put("list", page));
	}

	/** Sets the field on each listed news item (news_id and app_id comma lists, by position). */
	private StandInServer.Reply update(Map<String, String> form, String field, String value) throws Exception {
		List<String> ids = Arrays.asList(String.valueOf(form.get("news_id")).split(","));
		List<String> apps = Arrays.asList(String.valueOf(form.get("app_id")).split(","));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < ids.size(); i++) {
			JSONObject item = find(ids.get(i), i < apps.size() ? apps.get(i) : null);
			if (item != null) {
				found.add(item);
			}
		}
		boolean all = !found.isEmpty() && found.size() == ids.size();
		if (all) {
			for (JSONObject item : found) {
				item.put(field, value);
			}
		}
		return result(all, all ? "操作成功" : "消息不存在");
	}

	/** The kept news item with the id (and app id, when given), or null. */
	private JSONObject find(String id, String app) {
		for (List<JSONObject> items : news.values()) {
			for (JSONObject item : items) {
				if (item.optString("news_id").equals(id) && "0".equals(item.optString("is_del"))
						&& (app == null || app.equals(item.optString("app_id")))) {
					return item;
				}
			}
		}
		return null;
	}

	private static StandInServer.Reply result(boolean ok, String message) throws Exception {
		return StandInServer.Reply.json(new JSONObject().put("flag", ok ? "1" : "0").put("message", message));
	}

	private static boolean empty(String text) {
		return text == null || text.length() == 0;
	}

	private static int number(String text, int otherwise) {
		try {
			return Math.max(1, Integer.parseInt(text));
		} catch (Exception e) {
			return otherwise;
		}
	}
}
