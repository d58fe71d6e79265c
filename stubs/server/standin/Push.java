package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the push server (/push_campus/service/api), which can't be had. Messages are kept
 * per device ("campus_<device id>") and per user (login name), each in its own box; a user's box
 * starts with that user's messages of data/push.json, a device's box starts empty, and the
 * operator adds to a box with {@link #send}. Every message of a box has its own msgId, a read flag
 * ("0" unread, "1" read), and marks for deleted and delivered. pushGroupFlag is "1" for a message
 * to a device (shown to whoever uses it) and "0" for one to a user.
 * <ul>
 * <li>android/pullByLoginName, android/pullByDeviceId: the undelivered messages of the user and
 * the device (a device pulls its bound user's messages too), marked delivered;</li>
 * <li>client/android/getUserMessageList, getDeviceMessageList: the kept messages, 20 a page;</li>
 * <li>deleteMsg, setAllReadFlag, updateReadFlag: delete or mark read;</li>
 * <li>acceptResultNotification: a device's receipt of a pushed message (marks it delivered);</li>
 * <li>bindAndoridMobile, unBindMobile: bind a device to a login name and release it.</li>
 * </ul>
 * Its XMPP endpoint listens on the HTTP port + 1: XML stanzas over a socket, where a device opens its
 * stream and logs in (jabber:iq:auth) with its id as user name; a message sent to that device goes out
 * at once as a notification IQ (androidpn:iq:notification), delivered when the receipt comes.
 */
public class Push implements StandInServer.Handler {

	private static final int PAGE = 20;
	private static final Map<StandInServer, Push> SERVERS = new WeakHashMap<StandInServer, Push>();

	private final JSONObject users = StandInServer.seed("push").optJSONObject("users");
	private final Map<String, List<JSONObject>> boxes = new LinkedHashMap<String, List<JSONObject>>();
	/** Device id ("campus_...") to the login name it is bound to. */
	private final Map<String, String> bindings = new LinkedHashMap<String, String>();
	/** Device id ("campus_...") logged in at the XMPP endpoint to its stream. */
	private final Map<String, PrintWriter> online = new LinkedHashMap<String, PrintWriter>();
	private int nextId = 7001;
	private int nextMsgId = 1;

	public Push(StandInServer server) throws IOException {
		server.route("/push_campus/service/api", this);
		synchronized (SERVERS) {
			SERVERS.put(server, this);
		}
		ServerSocket xmpp = new ServerSocket(URI.create(server.base()).getPort() + 1, 50,
				InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try {
				while (true) {
					Socket socket = xmpp.accept();
					new Thread(() -> stream(socket)).start();
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}).start();
	}

	/**
	 * A device's XMPP stream: opened (no SASL mechanisms among its features, so the client logs in by
	 * jabber:iq:auth), logged in, then open for its messages until the device closes it. The auth fields
	 * and the roster (empty) are answered; presence and the client's IQ results are read and passed over.
	 */
	private void stream(Socket socket) {
		String device = null;
		String id = null;
		String type = null;
		PrintWriter out = null;
		try {
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
			XmlPullParser in = XmlPullParserFactory.newInstance().newPullParser();
			in.setInput(socket.getInputStream(), "UTF-8");
			for (int event = in.next(); event != XmlPullParser.END_DOCUMENT; event = in.next()) {
				String name = event == XmlPullParser.START_TAG ? in.getName() : "";
				if (name.equals("stream:stream")) {
					out.println("<stream:stream from=\"push\" id=\"" + Integer.toHexString(socket.getPort())
							+ "\" version=\"1.0\" xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\">"
							+ "<stream:features/>");
				} else if (name.equals("iq")) {
					id = in.getAttributeValue(null, "id");
					type = in.getAttributeValue(null, "type");
				} else if (name.equals("query") && "jabber:iq:roster".equals(in.getAttributeValue(null, "xmlns"))) {
					out.println("<iq type=\"result\" id=\"" + id + "\"><query xmlns=\"jabber:iq:roster\"/></iq>");
				} else if (name.equals("query") && "get".equals(type)) {
					out.println("<iq type=\"result\" id=\"" + id + "\"><query xmlns=\"jabber:iq:auth\">"
							+ "<username/><password/><resource/></query></iq>");
				} else if (name.equals("username") && "set".equals(type)) {
					device = in.nextText();
					synchronized (this) {
						online.put(device, out);
						out.println("<iq type=\"result\" id=\"" + id + "\"/>");
					}
				}
			}
		} catch (Exception e) {
			// the device closed its stream
		}
		synchronized (this) {
			online.remove(device, out);
		}
	}

	/** Whether the device ("campus_...") is logged in at the XMPP endpoint. */
	public synchronized boolean online(String deviceId) {
		return online.containsKey(deviceId);
	}

	/** The push service of a running server. */
	public static Push of(StandInServer server) {
		synchronized (SERVERS) {
			return SERVERS.get(server);
		}
	}

	/** The operator's send: a new unread message in the box of a device ("campus_...") or user. */
	public synchronized JSONObject send(String to, String title, String content, String uri) throws Exception {
		JSONObject message = new JSONObject().put("id", String.valueOf(nextId++)).put("title", title)
				.put("content", content).put("uri", uri).put("createDate", now()).put("pushGroupFlag", to.startsWith("campus_") ? "1" : "0");
		box(to).add(keep(message));
		PrintWriter device = online.get(to);
		if (device != null) {
			StringBuilder iq = new StringBuilder("<iq type=\"set\" id=\"").append(message.getString("msgId"))
					.append("\"><notification xmlns=\"androidpn:iq:notification\">");
			for (String key : new String[] { "id", "title", "content", "uri", "msgId", "pushGroupFlag" }) {
				String name = key.equals("content") ? "message" : key;
				iq.append('<').append(name).append('>').append(message.optString(key).replace("&", "&amp;")
						.replace("<", "&lt;")).append("</").append(name).append('>');
			}
			device.println(iq.append("</notification></iq>"));
		}
		return message;
	}

	/** The login name a device is bound to, or null. */
	public synchronized String boundTo(String deviceId) {
		return bindings.get(deviceId);
	}

	/** The kept (not deleted) messages of a box, newest first. */
	public synchronized List<JSONObject> kept(String owner) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject message : box(owner)) {
			if (!message.optBoolean("deleted")) {
				list.add(message);
			}
		}
		Collections.sort(list, (a, b) -> b.optString("createDate").compareTo(a.optString("createDate")));
		return list;
	}

	@Override
	public synchronized StandInServer.Reply handle(StandInServer.Request request) throws Exception {
		String op = request.path.substring(request.path.lastIndexOf('/') + 1);
		Map<String, String> query = request.params();
		switch (op) {
		case "pullByLoginName":
			return messages(pull(query.get("loginName"), query.get("deviceId")));
		case "pullByDeviceId":
			return messages(pull(bindings.get(query.get("deviceId")), query.get("deviceId")));
		case "getUserMessageList":
			return messages(page(query.get("pageNo"), query.get("loginName"), query.get("deviceId")));
		case "getDeviceMessageList":
			return messages(page(query.get("pageNo"), null, query.get("deviceId")));
		case "updateReadFlag":
			return done(mark(query.get("msgId"), "flag", "1"), "已读");
		default:
			break;
		}
		JSONObject body = new JSONObject(request.text()).optJSONObject("body");
		if (body == null) {
			return done(0, "no body");
		}
		switch (op) {
		case "deleteMsg":
			int deleted = 0;
			for (String msgId : body.optString("msgId").split(";")) {
				deleted += mark(msgId, "deleted", true);
			}
			return done(deleted, "删除" + deleted + "条消息");
		case "setAllReadFlag":
			int read = 0;
			for (String owner : new String[] { body.optString("deviceId", null), body.optString("userId", null) }) {
				if (owner != null) {
					for (JSONObject message : kept(owner)) {
						message.put("flag", "1");
						read++;
					}
				}
			}
			return done(read, "已读" + read + "条消息");
		case "acceptResultNotification":
			String deviceId = body.optString("deviceid");
			int accepted = 0;
			for (JSONObject message : boxes.containsKey(deviceId) ? kept(deviceId) : new ArrayList<JSONObject>()) {
				if (message.optString("msgId").equals(body.optString("msgId"))) {
					message.put("delivered", true);
					accepted++;
				}
			}
			return done(accepted, accepted > 0 ? "已接收" : "设备没有这条消息");
		case "bindAndoridMobile":
			bindings.put(body.optString("deviceid"), body.optString("mobile"));
			return done(1, "绑定成功");
		case "unBindMobile":
			boolean bound = body.optString("mobile").equals(bindings.get(body.optString("deviceid")));
			if (bound) {
				bindings.remove(body.optString("deviceid"));
			}
			return done(bound ? 1 : 0, bound ? "解绑成功" : "设备未绑定该账号");
		default:
			return StandInServer.Reply.notFound();
		}
	}

	private List<JSONObject> box(String owner) {
		List<JSONObject> box = boxes.get(owner);
		if (box == null) {
			box = new ArrayList<JSONObject>();
			JSONArray seeded = users.optJSONArray(owner);
			try {
				for (int i = 0; seeded != null && i < seeded.length(); i++) {
					box.add(keep(new JSONObject(seeded.getJSONObject(i).toString())));
				}
			} catch (Exception e) {
				throw new IllegalStateException("seed push", e);
			}
			boxes.put(owner, box);
		}
		return box;
	}

	private JSONObject keep(JSONObject message) {
		try {
			return message.put("msgId", "M" + nextMsgId++).put("flag", "0");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private List<JSONObject> pull(String user, String device) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (String owner : new String[] { device, user }) {
			if (owner != null && owner.length() > 0) {
				for (JSONObject message : kept(owner)) {
					if (!message.optBoolean("delivered")) {
						message.put("delivered", true);
						list.add(message);
					}
				}
			}
		}
		return list;
	}

	private List<JSONObject> page(String pageNo, String user, String device) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (String owner : new String[] { device, user }) {
			if (owner != null && owner.length() > 0) {
				all.addAll(kept(owner));
			}
		}
		Collections.sort(all, (a, b) -> b.optString("createDate").compareTo(a.optString("createDate")));
		int from = (Math.max(1, parseInt(pageNo)) - 1) * PAGE;
		return all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()));
	}

	/** Sets the field on every kept message with the msgId; how many there were. */
	private int mark(String msgId, String field, Object value) throws Exception {
		int count = 0;
		for (String owner : boxes.keySet()) {
			for (JSONObject message : kept(owner)) {
				if (message.optString("msgId").equals(msgId)) {
					message.put(field, value);
					count++;
				}
			}
		}
		return count;
	}

	private static StandInServer.Reply messages(List<JSONObject> list) throws Exception {
		JSONArray array = new JSONArray();
		for (JSONObject message : list) {
			JSONObject out = new JSONObject();
			for (String key : new String[] { "id", "title", "content", "uri", "createDate", "flag", "msgId",
					"pushGroupFlag" }) {
				out.put(key, message.opt(key));
			}
			array.put(out);
		}
		return StandInServer.Reply.json(new JSONObject().put("message", array));
	}

	private static StandInServer.Reply done(int count, String message) throws Exception {
		return StandInServer.Reply.json(new JSONObject().put("result", count > 0 ? "0" : "1").put("message", message));
	}

	private static int parseInt(String text) {
		try {
			return Integer.parseInt(text);
		} catch (Exception e) {
			return 1;
		}
	}

	private static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}
}
