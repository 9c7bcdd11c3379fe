// Stand-in for the project's outside servers (login, wallet, Zalo open API, payment gateway, tracking): one
// in-process HTTP server on loopback. Each request goes to the first area handler (LoginApi, WalletApi, ...) that
// serves its path and `do` parameter; a request that none serves gets 404. The code reaches it through the Java
// system property `m6.server`, set to url().
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInServer {

	/** One area's share of the servers' answers, with the helpers that the areas share. */
	public abstract static class Api {
		/** The answer, or null for a request that this area does not serve. */
		public abstract Reply handle(Request request) throws IOException;

		/** A 200 answer carrying this JSON. */
		static Reply json(JsonObject answer) {
			return new Reply(200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		}

		static boolean empty(String s) {
			return s == null || s.isEmpty();
		}
	}

	/** The areas' handlers, asked in this order: one line each. */
	private static List<Api> areas() {
		List<Api> apis = new ArrayList<Api>();
		apis.add(new TrackingApi());
		apis.add(new LoginHelpersApi());
		apis.add(new LoginApi());
		apis.add(new WalletApi());
		apis.add(new EventButtonApi());
		apis.add(new ZaloApi());
		return apis;
	}

	public static final class Request {
		public final String method;
		public final String path;
		public final Headers headers;
		public final byte[] body;
		/** The query's and the form body's fields together (the body's win). */
		public final Map<String, String> params;

		Request(String method, String path, Headers headers, byte[] body, Map<String, String> params) {
			this.method = method;
			this.path = path;
			this.headers = headers;
			this.body = body;
			this.params = params;
		}

		public String param(String name) {
			return params.get(name);
		}

		/** The `do` parameter, e.g. "Bootstrap.show", or "" when there is none. */
		public String action() {
			String action = params.get("do");
			return action == null ? "" : action;
		}
	}

	public static final class Reply {
		public final int status;
		public final String contentType;
		public final byte[] body;

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Reply text(int status, String text) {
			return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private final HttpServer server;
	private final List<Api> apis = areas();

	private StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
	}

	/** Starts a server on loopback; port 0 takes a free port. */
	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer(port);
		s.server.start();
		return s;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			Request request = read(exchange);
			Reply reply = null;
			synchronized (this) {
				for (Api api : apis) {
					reply = api.handle(request);
					if (reply != null)
						break;
				}
			}
			if (reply == null)
				reply = Reply.text(404, "no stand-in for " + request.path + " do=" + request.action());
			System.out.println("standin: " + request.method + " " + request.path + " do=" + request.action() + " -> " + reply.status);
			exchange.getResponseHeaders().set("Content-Type", reply.contentType);
			exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply.body);
			out.close();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			if (exchange.getResponseCode() == -1)
				exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	private static Request read(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) > 0; )
			buf.write(chunk, 0, n);
		byte[] body = buf.toByteArray();
		Map<String, String> params = new LinkedHashMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded"))
			parseForm(new String(body, StandardCharsets.UTF_8), params);
		return new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), exchange.getRequestHeaders(), body, params);
	}

	private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}
}
