/*
 * Each HTTP exchange goes through serve, which picks the handler registered under the longest
 * matching path prefix, wraps the exchange in a Request and writes back that handler's Reply. A
 * path no prefix matches gets a 404, and any exception a handler throws becomes a 500 whose body
 * is the exception's text. start registers every service before it starts the server, and all
 * services share its one files and rpc instances.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's servers (portal, account rpc, push, marketing, timetable, uploads, ...),
 * which can't be had here. One HTTP server on the JDK's com.sun.net.httpserver dispatches by path
 * prefix to a handler per service; each handler keeps its state in memory, seeded from its file in
 * stubs/server/data, and computes every answer from that state and the request.
 *
 * Run on its own: java -cp target/test-classes:target/classes:android-all.jar standin.StandInServer 8765
 */
public class StandInServer {

	/** One request as a handler sees it. */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> query;
		public final byte[] body;
		public final String contentType;
		/** Scheme, host and port this server is reached at, for the URLs it hands out. */
		public final String base;

		Request(String method, String path, Map<String, String> query, byte[] body, String contentType,
				String base) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.body = body;
			this.contentType = contentType == null ? "" : contentType;
			this.base = base;
		}

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		/** The query parameters, and the form fields of a url-encoded body. */
		public Map<String, String> params() {
			Map<String, String> all = new LinkedHashMap<String, String>(query);
			if (contentType.startsWith("application/x-www-form-urlencoded")) {
				all.putAll(parse(text()));
			}
			return all;
		}
	}

	/** An answer: a status, a content type and the bytes. */
	public static class Reply {
		final int status;
		final String contentType;
		final byte[] body;

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Reply text(String text) {
			return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply html(String html) {
			return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply json(Object json) {
			return new Reply(200, "application/json; charset=utf-8",
					String.valueOf(json).getBytes(StandardCharsets.UTF_8));
		}

		public static Reply notFound() {
			return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	public interface Handler {
		Reply handle(Request request) throws Exception;
	}

	private final HttpServer http;
	private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
	/** Uploads and pictures; every service that stores or hands out a file uses it. */
	public final Files files = new Files();
	/** The account rpc; services add their methods to it. */
	public final Rpc rpc = new Rpc();

	public StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
	}

	/** Starts a server on the port (0 for any free one) with every service's handler. */
	public static StandInServer start(int port) throws IOException {
		StandInServer server = new StandInServer(port);
		server.route("/files/", server.files);
		server.route("/img/", server.files);
		server.route("/aam/rpc", server.rpc);
		// Each service's constructor registers its routes and rpc methods.
		new Plugins(server);
		new Account(server);
		new Feedback(server);
		new Portal(server);
		new Prize(server);
		new Timetable(server);
		new UserCentre(server);
		new Push(server);
		new News(server);
		server.http.start();
		return server;
	}

	/** Registers the handler of every path that starts with the prefix; the longest prefix wins. */
	public void route(String prefix, Handler handler) {
		routes.put(prefix, handler);
	}

	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The seed of a service: stubs/server/data/NAME.json. */
	public static JSONObject seed(String name) {
		try {
			File file = new File(dataDir(), name + ".json");
			return new JSONObject(new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("seed " + name, e);
		}
	}

	static File dataDir() {
		String dir = System.getProperty("standin.data");
		return new File(dir != null ? dir : "stubs/server/data");
	}

	public static Map<String, String> parse(String encoded) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (encoded == null || encoded.isEmpty()) {
			return map;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	private void serve(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			String path = exchange.getRequestURI().getPath();
			Handler handler = null;
			String best = "";
			for (Map.Entry<String, Handler> route : routes.entrySet()) {
				if (path.startsWith(route.getKey()) && route.getKey().length() > best.length()) {
					best = route.getKey();
					handler = route.getValue();
				}
			}
			Request request = new Request(exchange.getRequestMethod(), path,
					parse(exchange.getRequestURI().getRawQuery()), readAll(exchange.getRequestBody()),
					exchange.getRequestHeaders().getFirst("Content-Type"), base());
			reply = handler == null ? Reply.notFound() : handler.handle(request);
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply.body);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("stand-in server at " + server.base());
	}
}
