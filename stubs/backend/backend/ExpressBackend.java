// Replacement for the app's backend (a server not to be had here): serves the app's API at
// 127.0.0.1 port 80 from a plain data file, for both of the app's host names (see stubs/hosts).
//
// Data file, one record a line, fields split by tabs; '#' starts a comment:
//   courier <id> <jd> <wd> <gsmc> <bsxm> <bsdj> <fzpq> <sjhm> <bstx>
//   order   <ddbh> <Token> <jd> <wd> <waiting|accepted|cancelled> <courier id> <kddh>
// Avatars (up/<bstx>) are files in the data file's folder.
//
// Start: java -cp target/classes backend.ExpressBackend <data file>
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExpressBackend {
	/** How near a courier must be to be listed, in metres. */
	static final double NEAR_METRES = 5000;
	/** A courier's pace, in metres a minute. */
	static final double PACE_METRES_PER_MINUTE = 200;

	static class Courier {
		String id, gsmc, bsxm, bsdj, fzpq, sjhm, bstx;
		double jd, wd;
	}

	static class Order {
		String ddbh, token, state, courierId, kddh;
		double jd, wd;

		boolean isOpen() {
			return !state.equals("cancelled");
		}
	}

	private final Path folder;
	private final Map<String, Courier> couriers = new LinkedHashMap<>();
	private final List<Order> orders = new ArrayList<>();
	private final HttpServer server;

	private ExpressBackend(Path dataFile) throws IOException {
		folder = dataFile.toAbsolutePath().getParent();
		for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t", -1);
			if (f[0].equals("courier")) {
				Courier c = new Courier();
				c.id = f[1];
				c.jd = Double.parseDouble(f[2]);
				c.wd = Double.parseDouble(f[3]);
				c.gsmc = f[4];
				c.bsxm = f[5];
				c.bsdj = f[6];
				c.fzpq = f[7];
				c.sjhm = f[8];
				c.bstx = f[9];
				couriers.put(c.id, c);
			} else if (f[0].equals("order")) {
				Order o = new Order();
				o.ddbh = f[1];
				o.token = f[2];
				o.jd = Double.parseDouble(f[3]);
				o.wd = Double.parseDouble(f[4]);
				o.state = f[5];
				o.courierId = f[6];
				o.kddh = f.length > 7 ? f[7] : "";
				orders.add(o);
			} else {
				throw new IOException("unknown record: " + line);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this::handle);
	}

	/** Starts serving the data file's couriers and orders. */
	public static ExpressBackend start(Path dataFile) throws IOException {
		ExpressBackend backend = new ExpressBackend(dataFile);
		backend.server.start();
		return backend;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start(Paths.get(args[0]));
		System.out.println("Backend replacement serving " + args[0] + " at http://127.0.0.1:80/");
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		String body;
		if (path.startsWith("/up/")) {
			Path file = folder.resolve(path.substring(4)).normalize();
			if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "image/png", Files.readAllBytes(file));
			}
			return;
		} else if (path.equals("/home/index")) {
			body = near(q, q.getOrDefault("gsmc", ""));
		} else if (path.equals("/api/fwdd/ddydinit")) {
			body = "{\"bs\":" + near(q, "") + "}";
		} else if (path.equals("/api/fwdd/dfws")) {
			body = dfws(q.getOrDefault("Token", ""));
		} else if (path.equals("/api/fwdd/sfjb")) {
			body = sfjb(find(q));
		} else if (path.equals("/api/fwdd/qxdd")) {
			Order o = find(q);
			if (o != null) {
				o.state = "cancelled";
			}
			body = "{\"a\":\"" + (o != null ? 1 : 0) + "\"}";
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	/** The couriers within NEAR_METRES of (wd, jd), of company gsmc unless it is empty. */
	private String near(Map<String, String> q, String gsmc) {
		double wd = Double.parseDouble(q.get("wd"));
		double jd = Double.parseDouble(q.get("jd"));
		StringBuilder json = new StringBuilder("[");
		for (Courier c : couriers.values()) {
			if (distance(wd, jd, c.wd, c.jd) <= NEAR_METRES && (gsmc.isEmpty() || gsmc.equals(c.gsmc))) {
				json.append(json.length() > 1 ? "," : "").append(json(c));
			}
		}
		return json.append("]").toString();
	}

	private String dfws(String token) {
		int open = 0;
		Order accepted = null;
		for (Order o : orders) {
			if (o.token.equals(token) && o.isOpen()) {
				open++;
				if (o.state.equals("accepted") && accepted == null) {
					accepted = o;
				}
			}
		}
		String json = "{\"sm\":" + open;
		if (accepted != null) {
			json += ",\"ddbh\":" + quote(accepted.ddbh) + ",\"kddh\":" + quote(accepted.kddh);
		}
		return json + "}";
	}

	private String sfjb(Order o) {
		Courier c = o == null ? null : couriers.get(o.courierId);
		if (c == null || !o.state.equals("accepted")) {
			return "{\"a\":\"0\"}";
		}
		long metres = Math.round(distance(o.wd, o.jd, c.wd, c.jd));
		long minutes = (long) Math.ceil(metres / PACE_METRES_PER_MINUTE);
		return "{\"a\":\"1\",\"bs\":" + json(c) + ",\"jl\":\"" + metres + "\",\"fz\":\"" + minutes + "\"}";
	}

	/** The open order ddbh of the user with Token, or null. */
	private Order find(Map<String, String> q) {
		for (Order o : orders) {
			if (o.ddbh.equals(q.get("ddbh")) && o.token.equals(q.get("Token")) && o.isOpen()) {
				return o;
			}
		}
		return null;
	}

	private static String json(Courier c) {
		return "{\"jd\":" + c.jd + ",\"wd\":" + c.wd + ",\"gsmc\":" + quote(c.gsmc) + ",\"bsxm\":" + quote(c.bsxm)
				+ ",\"bsdj\":" + quote(c.bsdj) + ",\"fzpq\":" + quote(c.fzpq) + ",\"sjhm\":" + quote(c.sjhm)
				+ ",\"bstx\":" + quote(c.bstx) + "}";
	}

	private static String quote(String s) {
		StringBuilder out = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				out.append('\\').append(ch);
			} else if (ch < 0x20) {
				out.append(String.format("\\u%04x", (int) ch));
			} else {
				out.append(ch);
			}
		}
		return out.append('"').toString();
	}

	/** Metres between two points on the earth (haversine). */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(a));
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(key, URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return q;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
