/*
 * create and history share the feedback list of the seeded state and are synchronized on this
 * object. create needs a known user, non-blank text, and a catalogType that is "more" or a seeded
 * feedbackTypeId; it then appends the entry and credits the award. history lists that user's
 * entries newest first, and an unknown tokenId gives an empty page. parts splits the body at each
 * "--boundary" line, taking the headers up to the blank line and the bytes up to the CRLF before
 * the next delimiter. upload keeps only parts named file, and it answers status 1 when the userId
 * is unknown or nothing was stored.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the feedback service: the rpc methods user.getFeedbackType (the categories) and
 * user.createFeedback (stores a user's feedback, adds the seed's awardValue to the user's
 * empiricalValue, the growth value people.getUserInfo reports, and lists it in the user's awards
 * as a sign-in's), the picture upload /flyCityClient/services/multiFileUpload (multipart parts
 * named "file", kept by server.files; answers {"status":"0","message":[{"imgPath"}]}) and the
 * feedback-history page /todayTask/wap/feedback/index?tokenId= (the feedback of the user with that
 * tokenId). Seeded from data/feedback.json.
 */
public class Feedback {
	private final StandInServer server;
	private final JSONObject state = StandInServer.seed("feedback");

	public Feedback(StandInServer server) {
		this.server = server;
		server.rpc.method("user.getFeedbackType", this::types);
		server.rpc.method("user.createFeedback", this::create);
		server.route("/flyCityClient/services/multiFileUpload", this::upload);
		server.route("/todayTask/wap/feedback/", this::history);
	}

	private JSONObject types(JSONObject params, StandInServer.Request request) throws Exception {
		JSONArray types = state.getJSONArray("types");
		JSONArray result = new JSONArray();
		for (int i = 0; i < types.length(); i++) {
			JSONObject type = new JSONObject(types.getJSONObject(i).toString());
			type.put("imgUrl", request.base + "/img/feedback_" + type.getString("typeCode") + ".png");
			result.put(type);
		}
		return Rpc.ok(result);
	}

	private synchronized JSONObject create(JSONObject params, StandInServer.Request request) throws Exception {
		JSONObject user = server.rpc.user("userId", params.optString("userId"));
		if (user == null) {
			return Rpc.fail("100002", "用户不存在");
		}
		String content = params.optString("feedbackContent").trim();
		if (content.isEmpty()) {
			return Rpc.fail("100003", "反馈内容不能为空");
		}
		String catalog = params.optString("catalogType");
		if (!"more".equals(catalog) && type(catalog) == null) {
			return Rpc.fail("100004", "反馈类型不存在");
		}
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		JSONArray images = params.optJSONArray("imgList") == null ? new JSONArray() : params.getJSONArray("imgList");
		state.getJSONArray("feedback").put(new JSONObject().put("userId", user.getString("userId"))
				.put("feedbackContent", content).put("catalogType", catalog).put("imgList", images)
				.put("createDate", date));
		int award = state.getInt("awardValue");
		user.put("empiricalValue", String.valueOf(user.optInt("empiricalValue") + award));
		user.append("awards", new JSONObject().put("ruleName", state.getString("awardRule")).put("awardValue", award)
				.put("createTime", date));
		return Rpc.ok(new JSONObject().put("awardValue", award).put("userId", user.getString("userId"))
				.put("createDate", date));
	}

	private JSONObject type(String id) throws Exception {
		JSONArray types = state.getJSONArray("types");
		for (int i = 0; i < types.length(); i++) {
			if (types.getJSONObject(i).getString("feedbackTypeId").equals(id)) {
				return types.getJSONObject(i);
			}
		}
		return null;
	}

	private StandInServer.Reply upload(StandInServer.Request request) throws Exception {
		JSONObject reply = new JSONObject();
		if (server.rpc.user("userId", request.query.get("userId")) == null) {
			return StandInServer.Reply.json(reply.put("status", "1").put("message", new JSONArray()));
		}
		JSONArray paths = new JSONArray();
		for (Part part : parts(request)) {
			if ("file".equals(part.name)) {
				paths.put(new JSONObject().put("imgPath", server.files.store(part.fileName, part.bytes)));
			}
		}
		return StandInServer.Reply.json(reply.put("status", paths.length() > 0 ? "0" : "1").put("message", paths));
	}

	private synchronized StandInServer.Reply history(StandInServer.Request request) throws Exception {
		JSONObject user = server.rpc.user("tokenId", request.query.get("tokenId"));
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>历史记录</title></head><body>");
		JSONArray all = state.getJSONArray("feedback");
		for (int i = all.length() - 1; user != null && i >= 0; i--) {
			JSONObject item = all.getJSONObject(i);
			if (item.getString("userId").equals(user.getString("userId"))) {
				html.append("<p>").append(item.getString("createDate")).append("<br>")
						.append(item.getString("feedbackContent").replace("&", "&amp;").replace("<", "&lt;"));
				JSONArray images = item.getJSONArray("imgList");
				for (int j = 0; j < images.length(); j++) {
					html.append("<br><img width=\"80\" src=\"").append(images.getJSONObject(j).optString("imgPath"))
							.append("\">");
				}
				html.append("</p>");
			}
		}
		html.append("</body></html>");
		return StandInServer.Reply.html(html.toString());
	}

	/** One part of a multipart/form-data body. */
	static class Part {
		String name;
		String fileName;
		byte[] bytes;
	}

	static List<Part> parts(StandInServer.Request request) {
		List<Part> parts = new ArrayList<Part>();
		int at = request.contentType.indexOf("boundary=");
		if (at < 0) {
			return parts;
		}
		String boundary = request.contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
		byte[] body = request.body;
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headerStart = start + delimiter.length + 2;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			int next = indexOf(body, delimiter, headerStart);
			if (headerEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
			Part part = new Part();
			part.name = attribute(headers, "name");
			part.fileName = attribute(headers, "filename");
			part.bytes = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			parts.add(part);
			start = next;
		}
		return parts;
	}

	private static String attribute(String headers, String name) {
		int at = headers.indexOf(" " + name + "=\"");
		if (at < 0) {
			at = headers.indexOf(";" + name + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int from = at + name.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
