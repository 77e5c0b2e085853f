/* Stand-in for the app's servers, on 127.0.0.1 only: the version server (:8082/v), the signing address of the
 * image bucket (:8082/lua), the REST back end (:80/cmscp/rest/...), the resource package server
 * (:80/UIHtml5TemplateAndroid<N>.zip) and the image bucket "travel-img" (:80, OSS virtual-host or path style).
 * Users and trips come from stubs/stubserver-data.json; everything the app sends is kept in memory. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

	// what the version server answers, read at each request
	public volatile int resVer = 13, minVer = 1, newVer = 1;
	public volatile String url = "http://updates.example/ziyoke01.apk";

	static final String SERVER_IP = "http://www.travel-server.example/cmscp/";
	static final String ACCESS_KEY_ID = "StubAccessKeyId";
	static final String ACCESS_KEY_SECRET = "StubAccessKeySecret";
	static final String BUCKET = "travel-img";
	static final String BUCKET_HOST = "oss-cn-beijing.aliyuncs.com";
	static final String REST = "/cmscp/rest/";

	private final JSONObject data;
	private final File packagesDir;
	private final Map<String, JSONObject> lastBodies = new HashMap<>();
	private final Map<Integer, JSONArray> trails = new HashMap<>();
	private final Map<Integer, JSONObject> pushRegs = new HashMap<>();
	private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
	private HttpServer versionServer, mainServer;
	private ExecutorService pool;

	public StubServer(File dataFile, File packagesDir) {
		try {
			this.data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalArgumentException("cannot read " + dataFile, e);
		}
		this.packagesDir = packagesDir;
	}

	public void start() throws IOException {
		pool = Executors.newFixedThreadPool(4);
		versionServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 8082), 0);
		versionServer.createContext("/", ex -> serve(ex, false));
		versionServer.setExecutor(pool);
		mainServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		mainServer.createContext("/", ex -> serve(ex, true));
		mainServer.setExecutor(pool);
		versionServer.start();
		mainServer.start();
	}

	public void stop() {
		if (versionServer != null) versionServer.stop(0);
		if (mainServer != null) mainServer.stop(0);
		if (pool != null) pool.shutdownNow();
	}

	/* Read-back for tests */

	public synchronized JSONObject lastBody(String transType) {
		return lastBodies.get(transType);
	}

	public synchronized JSONArray trailOf(int userId) {
		JSONArray trail = trails.get(userId);
		return trail == null ? new JSONArray() : copy(trail);
	}

	public byte[] object(String key) {
		return objects.get(key);
	}

	/* Dispatch */

	private void serve(HttpExchange ex, boolean port80) throws IOException {
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			byte[] in = ex.getRequestBody().readAllBytes();
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "");
			if (!port80) {
				if (method.equals("POST") && path.equals("/v")) {
					JSONObject v = new JSONObject().put("serverip", SERVER_IP).put("url", url)
							.put("resVer", resVer).put("minVer", minVer).put("newVer", newVer);
					reply(ex, 200, "application/json", v.toString());
				} else if (method.equals("POST") && path.equals("/lua")) {
					String content = form(new String(in, StandardCharsets.UTF_8)).get("content");
					reply(ex, 200, "text/plain", "OSS " + ACCESS_KEY_ID + ":" + sign(content == null ? "" : content));
				} else {
					reply(ex, 404, "text/plain", "");
				}
			} else if (host.equals(BUCKET + "." + BUCKET_HOST)) {
				bucket(ex, method, path.substring(1), in);
			} else if (host.equals(BUCKET_HOST) && path.startsWith("/" + BUCKET + "/")) {
				bucket(ex, method, path.substring(BUCKET.length() + 2), in);
			} else if (method.equals("GET") && path.matches("/UIHtml5TemplateAndroid\\d+\\.zip")) {
				File f = new File(packagesDir, path.substring(1));
				if (f.isFile()) reply(ex, 200, "application/zip", Files.readAllBytes(f.toPath()));
				else reply(ex, 404, "text/plain", "");
			} else if (method.equals("POST") && path.startsWith(REST)) {
				rest(ex, path.substring(REST.length()), new JSONObject(new String(in, StandardCharsets.UTF_8)));
			} else {
				reply(ex, 404, "text/plain", "");
			}
		} catch (Exception e) {
			reply(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	/**
	 * Neither PUT nor GET looks at the Authorization header here, unlike OSS, which checks a given
	 * signature against the secret and answers 403 when it does not match.
	 */
	private void bucket(HttpExchange ex, String method, String key, byte[] in) throws Exception {
		if (method.equals("PUT")) {
			objects.put(key, in);
			StringBuilder md5 = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(in)) md5.append(String.format("%02X", b));
			ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
			reply(ex, 200, "text/plain", new byte[0]);
		} else if (method.equals("GET") && objects.containsKey(key)) {
			reply(ex, 200, "application/octet-stream", objects.get(key));
		} else {
			// A missing key gives 404 with an empty body here, whereas OSS sends 404 with an XML
			// NoSuchKey error; HEAD, DELETE and other methods also end here, though OSS serves
			// them.
			reply(ex, 404, "text/plain", "");
		}
	}

	/* REST back end */

	private void rest(HttpExchange ex, String api, JSONObject req) throws Exception {
		JSONObject head = req.optJSONObject("head");
		JSONObject body = req.optJSONObject("body");
		if (head == null) head = new JSONObject();
		if (body == null) body = new JSONObject();
		String transType = head.optString("transType");
		int userId = body.optInt("userId");
		String retCode = "0000";
		JSONObject out = new JSONObject();
		synchronized (this) {
			lastBodies.put(transType, body);
			if (api.equals("user/login")) {			// D03
				JSONObject u = userBy("telcard", body.optString("telcard"));
				if (u != null && u.getString("passWord").equals(body.optString("passWord"))) {
					out.put("user", publicUser(u));
					out.put("easemobAccount", u.getString("easemobAccount"));
					out.put("easemobAccountPassword", u.getString("easemobAccountPassword"));
					ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
				} else {
					retCode = "1001";				// unknown user or wrong password
				}
			} else if (api.equals("travel/lbs/create")) {		// T01: current position
				JSONArray p = new JSONArray().put(body.optDouble("longitude", 0)).put(body.optDouble("latitude", 0))
						.put(body.optDouble("altitude", 0)).put(System.currentTimeMillis()).put(1);
				trail(userId).put(p);
			} else if (api.equals("travel/lbs/trajectory")) {	// T04: footprint points
				JSONArray list = body.optJSONArray("trailList");
				for (int i = 0; list != null && i < list.length(); i++) trail(userId).put(list.get(i));
			} else if (api.equals("travel/lbs/get")) {			// T02: my points
				out.put("trailList", trailOf(userId));
			} else if (api.equals("travel/lbs/getAll")) {		// T03: each member's last point
				out.put("trailList", members(body.optInt("travelId")));
			} else if (api.equals("sys/jpush/reg")) {			// 903
				pushRegs.put(userId, new JSONObject().put("phoneId", body.opt("phoneId")).put("jpushId", body.opt("jpushId")));
			} else {
				reply(ex, 404, "text/plain", "");
				return;
			}
		}
		JSONObject h = new JSONObject().put("transType", transType).put("msgKey", head.optString("msgKey")).put("retCode", retCode);
		reply(ex, 200, "application/json", new JSONObject().put("head", h).put("body", out).toString());
	}

	private JSONArray members(int travelId) throws JSONException {
		JSONArray result = new JSONArray();
		JSONArray trips = data.getJSONArray("trips");
		for (int i = 0; i < trips.length(); i++) {
			JSONObject trip = trips.getJSONObject(i);
			if (trip.getInt("id") != travelId) continue;
			JSONArray ids = trip.getJSONArray("members");
			for (int j = 0; j < ids.length(); j++) {
				int id = ids.getInt(j);
				JSONArray trail = trails.get(id);
				JSONArray last = trail == null || trail.length() == 0 ? null : trail.getJSONArray(trail.length() - 1);
				result.put(new JSONObject()
						.put("user", publicUser(userBy("id", String.valueOf(id))))
						.put("isLeader", id == trip.getInt("leaderId"))
						.put("latitude", last == null ? -1 : last.getDouble(1))
						.put("longitude", last == null ? -1 : last.getDouble(0))
						.put("time", last == null ? 0 : last.getLong(3)));
			}
		}
		return result;
	}

	private JSONObject userBy(String field, String value) throws JSONException {
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString(field).equals(value)) return users.getJSONObject(i);
		}
		return null;
	}

	private static JSONObject publicUser(JSONObject u) throws JSONException {
		return new JSONObject().put("id", u.getInt("id")).put("nickName", u.getString("nickName"))
				.put("gender", u.getString("gender")).put("headPortrait", u.getString("headPortrait"));
	}

	private JSONArray trail(int userId) {
		return trails.computeIfAbsent(userId, k -> new JSONArray());
	}

	private static JSONArray copy(JSONArray a) {
		try {
			return new JSONArray(a.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/* Helpers */

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	private static String sign(String content) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(ACCESS_KEY_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
	}

	private static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
		reply(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] out) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("text") || type.endsWith("json") ? "; charset=UTF-8" : ""));
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
