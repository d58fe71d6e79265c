/*
 * Every answer is computed from the seeded JSON and the given day. today keeps a user's courses
 * whose weekdays include the day and whose week range includes the current semester week, and
 * homeCard reshapes that same result for the card. share remembers each code it hands out, so a
 * later page request with that code as fft can show the shared text.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/**
 * Stand-in for the timetable server: /interface/TimetableisSettings (today's courses of a user:
 * the date, the semester and its current week, the courses held today), /interface/TimetablehomePages
 * (the same courses for the home page's card), /interface/TimetableurlParAES
 * (a share code for "user,semester,term_begin,weeks,max_lesson", kept for the share page) and the
 * plain web pages under /timetable/html/. State: data/timetable.json (semesters, one timetable per user
 * id, page titles) plus the share codes handed out.
 */
public class Timetable implements StandInServer.Handler {

	private final JSONObject state = StandInServer.seed("timetable");

	/** Share code → the shared "user,semester,term_begin,weeks,max_lesson". */
	private final Map<String, String> shares = new ConcurrentHashMap<String, String>();

	public Timetable(StandInServer server) {
		server.route("/interface/", this);
		server.route("/timetable/html/", this);
	}

	@Override
	public StandInServer.Reply handle(StandInServer.Request request) throws Exception {
		if (request.path.equals("/interface/TimetableisSettings")) {
			return StandInServer.Reply.json(today(request.params().get("user_id"), LocalDate.now()));
		}
		if (request.path.equals("/interface/TimetablehomePages")) {
			return StandInServer.Reply.json(homeCard(request.params().get("user_id"), LocalDate.now()));
		}
		if (request.path.equals("/interface/TimetableurlParAES")) {
			return StandInServer.Reply.json(share(request.params().get("url_cc")));
		}
		if (request.path.startsWith("/timetable/html/")) {
			return page(request.path.substring("/timetable/html/".length()), request.query);
		}
		return StandInServer.Reply.notFound();
	}

	private JSONObject semester(String id) throws Exception {
		JSONArray semesters = state.getJSONArray("semesters");
		for (int i = 0; i < semesters.length(); i++) {
			if (semesters.getJSONObject(i).getString("semester_id").equals(id)) {
				return semesters.getJSONObject(i);
			}
		}
		return null;
	}

	/** The week of the semester on the day, counted from its first day (week 1 before it starts). */
	private static int week(JSONObject semester, LocalDate day) throws Exception {
		LocalDate begin = LocalDate.parse(semester.getString("term_begin").substring(0, 10));
		long days = ChronoUnit.DAYS.between(begin, day);
		return days < 0 ? 1 : (int) (days / 7) + 1;
	}

	JSONObject today(String userId, LocalDate day) throws Exception {
		JSONObject reply = new JSONObject();
		reply.put("time", day.format(DateTimeFormatter.ofPattern("M月d日 EEEE", Locale.CHINA)));
		reply.put("time_2", day.toString());
		JSONObject timetable = userId == null ? null : state.getJSONObject("timetables").optJSONObject(userId);
		if (timetable == null) {
			return reply;
		}
		JSONObject semester = semester(timetable.getString("semester_id"));
		int week = week(semester, day);
		JSONObject data = new JSONObject(semester.toString());
		data.put("weeks", String.valueOf(week));
		reply.put("data", data);
		JSONArray datas = new JSONArray();
		JSONArray courses = timetable.getJSONArray("courses");
		int dayOfWeek = day.getDayOfWeek().getValue();
		for (int i = 0; i < courses.length(); i++) {
			JSONObject course = courses.getJSONObject(i);
			JSONArray weeks = course.getJSONArray("weeks");
			boolean held = false;
			for (int d = 0; d < course.getJSONArray("days").length(); d++) {
				held |= course.getJSONArray("days").getInt(d) == dayOfWeek;
			}
			if (!held || week < weeks.getInt(0) || week > weeks.getInt(1)) {
				continue;
			}
			JSONObject item = new JSONObject();
			item.put("course_id", course.getString("course_id"));
			item.put("gradeId", timetable.getString("gradeId"));
			item.put("lesson", course.getString("lesson"));
			item.put("course_name", course.getString("course_name"));
			item.put("address", course.getString("address"));
			item.put("teacher", course.getString("teacher"));
			datas.put(item);
		}
		if (datas.length() > 0) {
			reply.put("datas", datas);
		}
		return reply;
	}

	/** The home page's course card: the day (epoch ms) and today's courses, lessons as a list. */
	private JSONObject homeCard(String userId, LocalDate day) throws Exception {
		JSONObject reply = new JSONObject();
		reply.put("date", String.valueOf(day.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()));
		JSONArray courses = today(userId, day).optJSONArray("datas");
		JSONArray data = new JSONArray();
		for (int i = 0; courses != null && i < courses.length(); i++) {
			JSONObject course = courses.getJSONObject(i);
			JSONObject item = new JSONObject();
			item.put("teacher", course.getString("teacher"));
			item.put("course_name", course.getString("course_name"));
			item.put("address", course.getString("address"));
			item.put("lesson", new JSONArray(java.util.Arrays.asList(course.getString("lesson").replace("节", "").split("-"))));
			data.put(item);
		}
		reply.put("data", data);
		return reply;
	}

	/** A share code for the user's own semester; a code of a user or semester not kept here gets none. */
	private JSONObject share(String urlCc) throws Exception {
		JSONObject reply = new JSONObject();
		String[] parts = urlCc == null ? new String[0] : urlCc.split(",");
		JSONObject timetable = parts.length == 5 ? state.getJSONObject("timetables").optJSONObject(parts[0]) : null;
		if (timetable == null || !timetable.getString("semester_id").equals(parts[1])) {
			reply.put("msg", "参数错误");
			return reply;
		}
		StringBuilder cc = new StringBuilder();
		for (byte b : java.util.Base64.getDecoder().decode(Rpc.aes(Cipher.ENCRYPT_MODE, urlCc))) {
			cc.append(String.format("%02x", b));
		}
		shares.put(cc.toString(), urlCc);
		reply.put("cc", cc.toString());
		return reply;
	}

	/** A plain page titled from the state, naming its query and, for a share code, the shared timetable. */
	private StandInServer.Reply page(String name, Map<String, String> query) throws Exception {
		String title = state.getJSONObject("pages").optString(name, null);
		if (title == null) {
			return StandInServer.Reply.notFound();
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>" + query + "</p>" + (query.containsKey("fft") ? "<p>" + shares.get(query.get("fft")) + "</p>" : "")
				+ "</body></html>";
		return StandInServer.Reply.html(html);
	}
}
