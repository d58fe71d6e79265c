package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the plugin server: it serves each plugin's package at /plugins/PLUGINID.apk (the
 * bytes of its "package" text in data/plugins.json) and gives each plugin's info in the keys of the
 * app's PluginInfoBean, with CLIENTURL pointing here and PROPERTY the package's MD5.
 */
public class Plugins implements StandInServer.Handler {
	private final StandInServer server;
	private final Map<String, JSONObject> plugins = new ConcurrentHashMap<String, JSONObject>();

	public Plugins(StandInServer server) {
		this.server = server;
		JSONArray seed = StandInServer.seed("plugins").optJSONArray("plugins");
		for (int i = 0; i < seed.length(); i++) {
			plugins.put(seed.optJSONObject(i).optString("PLUGINID"), seed.optJSONObject(i));
		}
		server.route("/plugins/", this);
	}

	/** The plugin's info as the app reads it, or null for an unknown id. */
	public JSONObject info(String id) throws Exception {
		JSONObject plugin = plugins.get(id);
		if (plugin == null) {
			return null;
		}
		JSONObject info = new JSONObject();
		for (Iterator<String> keys = plugin.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!"package".equals(key)) {
				info.put(key, plugin.get(key));
			}
		}
		info.put("CLIENTURL", server.base() + "/plugins/" + id + ".apk");
		info.put("PROPERTY", String.format("%032x",
				new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes(plugin)))));
		return info;
	}

	private static byte[] bytes(JSONObject plugin) {
		return plugin.optString("package").getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public StandInServer.Reply handle(StandInServer.Request request) {
		String name = request.path.substring("/plugins/".length());
		JSONObject plugin = name.endsWith(".apk") ? plugins.get(name.substring(0, name.length() - 4)) : null;
		return plugin == null ? StandInServer.Reply.notFound()
				: new StandInServer.Reply(200, "application/vnd.android.package-archive", bytes(plugin));
	}
}
