package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the account server's rpc (/aam/rpc). The request body is the AES envelope of
 * {"method","params"}; the reply is the AES envelope of {"retCode","message","result"}, success
 * being "000000" (the app's AES: AES/ECB/PKCS5Padding, key "CampusPlusAES128", Base64 text).
 * Each service registers its methods; the users they share live in {@link #users}, seeded from
 * data/users.json, one JSONObject per user that any method may read and change.
 */
public class Rpc implements StandInServer.Handler {

	/** One rpc method: params in, the reply's JSON out (see ok and fail). */
	public interface Method {
		JSONObject call(JSONObject params, StandInServer.Request request) throws Exception;
	}

	private static final byte[] AES_KEY = "CampusPlusAES128".getBytes(StandardCharsets.US_ASCII);

	private final Map<String, Method> methods = new ConcurrentHashMap<String, Method>();
	/** The users, from data/users.json. */
	public final JSONArray users = StandInServer.seed("users").optJSONArray("users");

	public void method(String name, Method method) {
		methods.put(name, method);
	}

	@Override
	public StandInServer.Reply handle(StandInServer.Request request) throws Exception {
		JSONObject call = new JSONObject(aes(Cipher.DECRYPT_MODE, request.text().trim()));
		Method method = methods.get(call.optString("method"));
		JSONObject reply = method == null ? fail("999999", "unknown method " + call.optString("method"))
				: method.call(call.optJSONObject("params") == null ? new JSONObject() : call.getJSONObject("params"),
						request);
		return StandInServer.Reply.text(aes(Cipher.ENCRYPT_MODE, reply.toString()));
	}

	public static JSONObject ok(Object result) throws Exception {
		return new JSONObject().put("retCode", "000000").put("message", "成功").put("result",
				result == null ? JSONObject.NULL : result);
	}

	public static JSONObject fail(String retCode, String message) throws Exception {
		return new JSONObject().put("retCode", retCode).put("message", message);
	}

	/** The user whose field has the value, or null. */
	public JSONObject user(String field, String value) {
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.optJSONObject(i);
			if (value != null && value.equals(user.optString(field, null))) {
				return user;
			}
		}
		return null;
	}

	static String aes(int mode, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(AES_KEY, "AES"));
		if (mode == Cipher.ENCRYPT_MODE) {
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		}
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}
}
