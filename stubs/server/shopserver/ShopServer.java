// Local replacement of the app's shop server (the real one can't be had): answers the code's hosts on
// 127.0.0.1 (http on 80, https on 443), computing each answer from one in-memory store seeded from data.json.
package shopserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer {

	/** One request: host, path, the query and form values. */
	public static class Req {
		public String host, path, method;
		public final Map<String, String> p = new HashMap<String, String>();

		public String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		/** "?act=x" when the request names an act, else "": what a route key adds to the path. */
		String act() {
			return p.containsKey("act") ? "?act=" + get("act") : "";
		}

		public int num(String k, int def) {
			try {
				return Integer.parseInt(get(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** The loopback address the code's hosts point at (stubs/server/hosts); 127.0.0.1 unless shop.ip says. */
	static final String IP = System.getProperty("shop.ip", "127.0.0.1");
	private static ShopServer running;
	public final Store store;
	private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
	/** The requests ("path" or "path?act=x") that came over plain http, not https. */
	public final Set<String> plain = ConcurrentHashMap.newKeySet();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private byte[] placeholder;

	public ShopServer(Store store) {
		this.store = store;
		Account.register(this);
		Home.register(this);
		Goods.register(this);
		Market.register(this);
		Orders.register(this);
		AfterSale.register(this);
		Money.register(this);
		Partners.register(this);
		Points.register(this);
		Trials.register(this);
		OldHome.register(this);
	}

	/** Starts the server once per JVM, on the ports given by shop.http.port / shop.https.port (80 / 443). */
	public static synchronized ShopServer start() throws Exception {
		if (running == null) {
			ShopServer s = new ShopServer(Store.load());
			s.listen(Integer.getInteger("shop.http.port", 80), Integer.getInteger("shop.https.port", 443));
			running = s;
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("shop server listening on " + IP);
	}

	/** Registers a route: "path" for every host, "path?act=x" for one act value, "host path" for one host. */
	public void on(String key, Handler h) {
		routes.put(key, h);
	}

	void listen(int http, int https) throws Exception {
		HttpHandler h = new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				serve(ex);
			}
		};
		HttpServer plain = HttpServer.create(new InetSocketAddress(IP, http), 50);
		plain.createContext("/", h);
		servers.add(plain);
		String ks = System.getProperty("javax.net.ssl.trustStore");
		if (ks != null && https > 0) {
			char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
			KeyStore store = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(ks);
			store.load(in, pw);
			in.close();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, pw);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer secure = HttpsServer.create(new InetSocketAddress(IP, https), 50);
			secure.setHttpsConfigurator(new HttpsConfigurator(ssl));
			secure.createContext("/", h);
			servers.add(secure);
		}
		for (HttpServer s : servers) {
			s.setExecutor(Executors.newFixedThreadPool(4));
			s.start();
		}
	}

	private void serve(HttpExchange ex) {
		try {
			Req r = new Req();
			r.method = ex.getRequestMethod();
			String host = ex.getRequestHeaders().getFirst("Host");
			r.host = host == null ? "" : host.replaceAll(":\\d+$", "");
			r.path = ex.getRequestURI().getPath();
			parse(ex.getRequestURI().getRawQuery(), r.p);
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			parse(new String(body.toByteArray(), StandardCharsets.UTF_8), r.p);
			if (!(ex instanceof HttpsExchange)) {
				plain.add(r.path + r.act());
			}
			String lower = r.path.toLowerCase();
			// Every path ending in an image extension gets the same 120 by 120 grey PNG, labelled
			// image/png even for a .jpg, before any route is consulted and whether or not such a
			// picture exists; a real shop server sends the stored picture instead.
			if (lower.matches(".*\\.(png|jpg|jpeg|gif|bmp|webp)$")) {
				send(ex, 200, "image/png", placeholder());
				return;
			}
			Handler h = route(r);
			Object answer;
			int status = 200;
			if (h == null) {
				status = 404;
				answer = fail("404", "unknown request " + r.path);
			} else {
				synchronized (store) {
					answer = h.handle(r);
				}
			}
			if (answer instanceof byte[]) {
				send(ex, status, "application/octet-stream", (byte[]) answer);
			} else {
				String text = answer instanceof String ? (String) answer : new GsonBuilder().serializeNulls().create().toJson((JsonElement) answer);
				send(ex, status, answer instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
						text.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				send(ex, 500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private Handler route(Req r) {
		String act = r.act();
		String[] keys = { r.host + " " + r.path + act, r.host + " " + r.path, r.path + act, r.path };
		for (String k : keys) {
			if (routes.containsKey(k)) {
				return routes.get(k);
			}
		}
		return null;
	}

	private static void parse(String s, Map<String, String> into) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private synchronized byte[] placeholder() throws Exception {
		if (placeholder == null) {
			BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0xB0BEC5));
			g.fillRect(0, 0, 120, 120);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			placeholder = out.toByteArray();
		}
		return placeholder;
	}

	// ---- answer builders shared by the endpoint classes

	public static JsonObject ok(String code, String msgKey, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty(msgKey, msg);
		return o;
	}

	public static JsonObject fail(String code, String msg) {
		JsonObject o = ok(code, "msg", msg);
		o.addProperty("message", msg);
		return o;
	}

	/** A row's field as text, "" when the row or the field is missing or null. */
	public static String str(JsonObject o, String k) {
		return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	/** A row's field as a number, 0 when it is missing or null. */
	public static double num(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0;
	}

	/** A row's field as a number, 0 when it is missing, null or not a number. */
	public static double looseNum(JsonObject o, String k) {
		try {
			return Double.parseDouble(str(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** An amount rounded to the cent. */
	public static double money(double v) {
		return Math.round(v * 100) / 100.0;
	}

	public static JsonArray arr(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject o : rows) {
			a.add(o);
		}
		return a;
	}

	public static JsonElement json(String s) {
		return JsonParser.parseString(s);
	}

	/**
	 * The store's seed: stubs/server/data.json, then each file of stubs/server/data/ in name order. A table row
	 * whose id is already there adds its fields to that row; other rows are added; objects are merged.
	 */
	static JsonObject readSeed() throws Exception {
		JsonObject seed = read(new File("stubs/server/data.json"));
		File[] parts = new File("stubs/server/data").listFiles();
		if (parts != null) {
			Arrays.sort(parts);
			for (File part : parts) {
				merge(seed, read(part));
			}
		}
		return seed;
	}

	private static JsonObject read(File f) throws Exception {
		InputStreamReader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8);
		try {
			return JsonParser.parseReader(in).getAsJsonObject();
		} finally {
			in.close();
		}
	}

	private static void merge(JsonObject into, JsonObject part) {
		for (Map.Entry<String, JsonElement> e : part.entrySet()) {
			JsonElement have = into.get(e.getKey());
			if (have != null && have.isJsonArray() && e.getValue().isJsonArray()) {
				for (JsonElement row : e.getValue().getAsJsonArray()) {
					JsonObject same = null;
					for (JsonElement old : have.getAsJsonArray()) {
						if (row.isJsonObject() && row.getAsJsonObject().has("id") && old.isJsonObject()
								&& row.getAsJsonObject().get("id").equals(old.getAsJsonObject().get("id"))) {
							same = old.getAsJsonObject();
						}
					}
					if (same != null) {
						merge(same, row.getAsJsonObject());
					} else {
						have.getAsJsonArray().add(row);
					}
				}
			} else if (have != null && have.isJsonObject() && e.getValue().isJsonObject()) {
				merge(have.getAsJsonObject(), e.getValue().getAsJsonObject());
			} else {
				into.add(e.getKey(), e.getValue());
			}
		}
	}

	static JsonArray arr(JsonObject o, String k) {
		if (!o.has(k)) {
			o.add(k, new JsonArray());
		}
		return o.getAsJsonArray(k);
	}
}
