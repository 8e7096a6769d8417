// Stand-in for the Bmob cloud, which can't be had here: an HTTP server on 127.0.0.1 (a free port)
// with in-memory tables and files, answering the SDK's "/8/..." requests. start() points the
// setting bmob.host at it. Every reply is HTTP 200 with {"result":{"code","message"},"data":{...}};
// a code other than 200 is an error.
package cn.bmob.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class BmobServer {
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final Object LOCK = new Object();
	private static final SecureRandom RANDOM = new SecureRandom();

	private static HttpServer server;
	private static int port;

	/** Rows by table, in insertion order. */
	private static final Map<String, List<Row>> tables = new HashMap<String, List<Row>>();
	/** Uploaded files by id. */
	private static final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
	private static long sequence;
	private static int smsCount;

	private BmobServer() {
	}

	private static final class Row {
		final long seq;
		final JsonObject data;

		Row(long seq, JsonObject data) {
			this.seq = seq;
			this.data = data;
		}
	}

	private static final class StoredFile {
		final String name;
		final byte[] bytes;

		StoredFile(String name, byte[] bytes) {
			this.name = name;
			this.bytes = bytes;
		}
	}

	/** A failed request: its code and message go into the reply's result. */
	private static final class BmobError extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		BmobError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/**
	 * Starts the server once per JVM, sets the system property bmob.host to
	 * "http://127.0.0.1:port" and returns the port.
	 */
	public static synchronized int start() {
		if (server == null) {
			try {
				HttpServer s = HttpServer.create(
						new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
				s.createContext("/", new Handler());
				s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "BmobServer");
						t.setDaemon(true);
						return t;
					}
				}));
				startDaemon(s);
				server = s;
				port = s.getAddress().getPort();
			} catch (IOException e) {
				throw new IllegalStateException("BmobServer cannot start", e);
			}
		}
		System.setProperty("bmob.host", "http://127.0.0.1:" + port);
		return port;
	}

	/**
	 * Starts the server from a daemon thread, so that its dispatcher thread (which takes the
	 * starter's daemon flag) does not keep the JVM alive.
	 */
	private static void startDaemon(final HttpServer s) {
		Thread starter = new Thread(new Runnable() {
			@Override
			public void run() {
				s.start();
			}
		}, "BmobServer start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Empties every table and forgets every file. */
	public static void reset() {
		synchronized (LOCK) {
			tables.clear();
			files.clear();
			smsCount = 0;
		}
	}

	/** Copies of the rows of a table, in insertion order (users keep their password here). */
	public static List<JsonObject> rows(String table) {
		synchronized (LOCK) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (Row row : table(table)) {
				list.add(row.data.deepCopy());
			}
			return list;
		}
	}

	private static final class Handler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				String path = exchange.getRequestURI().getPath();
				byte[] body = exchange.getRequestBody().readAllBytes();
				if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
					serveFile(exchange, path);
					return;
				}
				JsonObject reply;
				try {
					if (!"POST".equals(exchange.getRequestMethod())) {
						throw new BmobError(405, "POST " + path + " only.");
					}
					JsonObject params = params(body);
					synchronized (LOCK) {
						reply = ok(dispatch(path, params));
					}
				} catch (BmobError e) {
					reply = error(e.code, e.getMessage());
				} catch (RuntimeException e) {
					e.printStackTrace();
					reply = error(500, "server error: " + e);
				}
				send(exchange, 200, "application/json; charset=UTF-8",
						reply.toString().getBytes(StandardCharsets.UTF_8));
			} finally {
				exchange.close();
			}
		}
	}

	private static JsonObject params(byte[] body) throws BmobError {
		JsonElement request;
		try {
			request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
		} catch (JsonParseException e) {
			throw new BmobError(107, "invalid json: " + e.getMessage());
		}
		if (!request.isJsonObject()) {
			throw new BmobError(107, "invalid json: not an object.");
		}
		JsonElement params = request.getAsJsonObject().get("params");
		return params != null && params.isJsonObject() ? params.getAsJsonObject() : new JsonObject();
	}

	private static JsonObject dispatch(String path, JsonObject params) throws BmobError {
		switch (path) {
		case "/8/secret":
			JsonObject secret = new JsonObject();
			secret.addProperty("secretKey", randomId(16));
			return secret;
		case "/8/init":
			return new JsonObject();
		case "/8/find":
			return find(params);
		case "/8/create":
			return create(params);
		case "/8/update":
			return update(params);
		case "/8/signup":
			return signup(params);
		case "/8/login":
			return login(params);
		case "/8/login_or_signup":
			return loginOrSignup(params);
		case "/8/email_verify":
			return mail(params, "verify");
		case "/8/reset":
			return mail(params, "reset");
		case "/8/timestamp":
			JsonObject time = new JsonObject();
			time.addProperty("S", System.currentTimeMillis() / 1000);
			return time;
		case "/8/push":
			return push(params);
		case "/8/requestSmsCode":
			return requestSmsCode(params);
		case "/8/upload":
			return upload(params);
		default:
			throw new BmobError(404, "unknown request " + path + ".");
		}
	}

	// ---- tables

	private static List<Row> table(String name) {
		List<Row> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Row>();
			tables.put(name, rows);
		}
		return rows;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String randomId(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	private static String newObjectId() {
		String id;
		do {
			id = randomId(10);
		} while (findById(id) != null);
		return id;
	}

	private static Row findById(String objectId) {
		for (List<Row> rows : tables.values()) {
			for (Row row : rows) {
				if (objectId.equals(string(row.data, "objectId"))) {
					return row;
				}
			}
		}
		return null;
	}

	/** Adds a row with the given fields and a new objectId, createdAt and updatedAt. */
	private static JsonObject insert(String table, JsonObject fields) {
		JsonObject data = fields.deepCopy();
		data.remove("objectId");
		data.remove("createdAt");
		data.remove("updatedAt");
		String time = now();
		data.addProperty("objectId", newObjectId());
		data.addProperty("createdAt", time);
		data.addProperty("updatedAt", time);
		table(table).add(new Row(++sequence, data));
		return data;
	}

	private static String string(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
	}

	private static JsonObject object(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	private static String required(JsonObject o, String key) throws BmobError {
		String value = string(o, key);
		if (value == null || value.length() == 0) {
			throw new BmobError(109, key + " is required.");
		}
		return value;
	}

	private static JsonObject publicUser(JsonObject user) {
		JsonObject copy = user.deepCopy();
		copy.remove("password");
		return copy;
	}

	// ---- comparing values

	private static int rank(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return 0;
		}
		if (e.isJsonPrimitive()) {
			JsonPrimitive p = e.getAsJsonPrimitive();
			return p.isBoolean() ? 1 : p.isNumber() ? 2 : 3;
		}
		return 4;
	}

	private static int compare(JsonElement a, JsonElement b) {
		int ra = rank(a);
		int rb = rank(b);
		if (ra != rb) {
			return Integer.compare(ra, rb);
		}
		switch (ra) {
		case 0:
			return 0;
		case 1:
			return Boolean.compare(a.getAsBoolean(), b.getAsBoolean());
		case 2:
			return new BigDecimal(a.getAsString()).compareTo(new BigDecimal(b.getAsString()));
		case 3:
			return a.getAsString().compareTo(b.getAsString());
		default:
			return a.toString().compareTo(b.toString());
		}
	}

	private static boolean same(JsonElement a, JsonElement b) {
		if (rank(a) == 2 && rank(b) == 2) {
			return compare(a, b) == 0;
		}
		if (rank(a) == 0 || rank(b) == 0) {
			return rank(a) == rank(b);
		}
		return a.equals(b);
	}

	private static boolean matches(JsonObject row, JsonObject where) throws BmobError {
		for (Map.Entry<String, JsonElement> condition : where.entrySet()) {
			JsonElement value = row.get(condition.getKey());
			JsonElement wanted = condition.getValue();
			boolean operators = false;
			if (wanted.isJsonObject()) {
				for (Map.Entry<String, JsonElement> op : wanted.getAsJsonObject().entrySet()) {
					if (!op.getKey().startsWith("$")) {
						continue;
					}
					operators = true;
					// Only $gt is accepted and any other $ operator is refused with code 102,
					// while the Bmob cloud also takes operators such as $lt and $in.
					if (!op.getKey().equals("$gt")) {
						throw new BmobError(102, "unsupported operator " + op.getKey() + ".");
					}
					if (rank(value) != rank(op.getValue()) || rank(value) == 0
							|| compare(value, op.getValue()) <= 0) {
						return false;
					}
				}
			}
			if (!operators && !same(value, wanted)) {
				return false;
			}
		}
		return true;
	}

	// ---- requests

	/** {"c":table,"where":{...},"order":"-a,b","limit":n} -> {"results":[rows]} */
	private static JsonObject find(JsonObject params) throws BmobError {
		String table = required(params, "c");
		JsonObject where = object(params, "where");
		List<Row> found = new ArrayList<Row>();
		for (Row row : table(table)) {
			if (where == null || matches(row.data, where)) {
				found.add(row);
			}
		}
		String order = string(params, "order");
		if (order != null && order.trim().length() > 0) {
			Collections.sort(found, ordering(order));
		}
		int limit = params.has("limit") ? params.get("limit").getAsInt() : 0;
		JsonArray results = new JsonArray();
		for (Row row : found) {
			if (limit > 0 && results.size() >= limit) {
				break;
			}
			results.add("_User".equals(table) ? publicUser(row.data) : row.data.deepCopy());
		}
		JsonObject data = new JsonObject();
		data.add("results", results);
		return data;
	}

	/** Sorts by each key in turn; ties go by insertion order in the direction of the first key. */
	private static Comparator<Row> ordering(String order) {
		final String[] keys = order.split(",");
		return new Comparator<Row>() {
			@Override
			public int compare(Row a, Row b) {
				boolean firstDescending = false;
				for (int i = 0; i < keys.length; i++) {
					String key = keys[i].trim();
					boolean descending = key.startsWith("-");
					if (descending) {
						key = key.substring(1);
					}
					if (i == 0) {
						firstDescending = descending;
					}
					int c = BmobServer.compare(a.data.get(key), b.data.get(key));
					if (c != 0) {
						return descending ? -c : c;
					}
				}
				int c = Long.compare(a.seq, b.seq);
				return firstDescending ? -c : c;
			}
		};
	}

	/** {"c":table,"data":{...}} -> {"objectId","createdAt"} */
	private static JsonObject create(JsonObject params) throws BmobError {
		String table = required(params, "c");
		JsonObject fields = object(params, "data");
		JsonObject row = insert(table, fields != null ? fields : new JsonObject());
		JsonObject data = new JsonObject();
		data.addProperty("objectId", string(row, "objectId"));
		data.addProperty("createdAt", string(row, "createdAt"));
		return data;
	}

	/** {"c":table,"objectId":id,"data":{...}} -> {"updatedAt"} */
	private static JsonObject update(JsonObject params) throws BmobError {
		String table = required(params, "c");
		String objectId = required(params, "objectId");
		JsonObject row = null;
		for (Row r : table(table)) {
			if (objectId.equals(string(r.data, "objectId"))) {
				row = r.data;
			}
		}
		if (row == null) {
			throw new BmobError(101, "object not found for " + objectId + ".");
		}
		JsonObject fields = object(params, "data");
		if (fields != null) {
			for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
				if (!e.getKey().equals("objectId") && !e.getKey().equals("createdAt")) {
					row.add(e.getKey(), e.getValue().deepCopy());
				}
			}
		}
		row.addProperty("updatedAt", now());
		JsonObject data = new JsonObject();
		data.addProperty("updatedAt", string(row, "updatedAt"));
		return data;
	}

	private static JsonObject userNamed(String username) {
		for (Row row : table("_User")) {
			if (username.equals(string(row.data, "username"))) {
				return row.data;
			}
		}
		return null;
	}

	/** {"c":"_User","data":{"username","password",...}} -> the user, with sessionToken */
	private static JsonObject signup(JsonObject params) throws BmobError {
		JsonObject fields = object(params, "data");
		String username = required(fields, "username");
		required(fields, "password");
		if (userNamed(username) != null) {
			throw new BmobError(202, "username '" + username + "' already taken.");
		}
		JsonObject user = fields.deepCopy();
		user.addProperty("sessionToken", randomId(32));
		return publicUser(insert("_User", user));
	}

	/** {"c":"_User","data":{"username","password"}} -> the user, with sessionToken */
	private static JsonObject login(JsonObject params) throws BmobError {
		JsonObject fields = object(params, "data");
		String username = string(fields, "username");
		String password = string(fields, "password");
		JsonObject user = username == null ? null : userNamed(username);
		if (user == null || password == null || !password.equals(string(user, "password"))) {
			throw new BmobError(101, "username or password incorrect.");
		}
		return publicUser(user);
	}

	/**
	 * {"data":{"authData":{"weibo":{"uid",...}}},"c":"_User"}: the user with that platform's uid
	 * (or openid), made when there is none yet.
	 */
	private static JsonObject loginOrSignup(JsonObject params) throws BmobError {
		JsonObject authData = object(object(params, "data"), "authData");
		if (authData == null || authData.size() == 0) {
			throw new BmobError(301, "authData is required.");
		}
		Map.Entry<String, JsonElement> platform = authData.entrySet().iterator().next();
		JsonObject account = platform.getValue().isJsonObject() ? platform.getValue().getAsJsonObject() : null;
		String idKey = account != null && account.has("uid") ? "uid" : "openid";
		String id = string(account, idKey);
		if (id == null || id.length() == 0) {
			throw new BmobError(301, "authData." + platform.getKey() + " has no uid.");
		}
		for (Row row : table("_User")) {
			JsonObject known = object(object(row.data, "authData"), platform.getKey());
			if (id.equals(string(known, idKey))) {
				object(row.data, "authData").add(platform.getKey(), account.deepCopy());
				row.data.addProperty("updatedAt", now());
				return publicUser(row.data);
			}
		}
		JsonObject user = new JsonObject();
		String username;
		do {
			username = randomId(10);
		} while (userNamed(username) != null);
		user.addProperty("username", username);
		JsonObject auth = new JsonObject();
		auth.add(platform.getKey(), account.deepCopy());
		user.add("authData", auth);
		user.addProperty("sessionToken", randomId(32));
		return publicUser(insert("_User", user));
	}

	/**
	 * {"data":{"email"}}: for a known e-mail the mail is recorded in table "_Mail" (type, email)
	 * -> {}.
	 */
	private static JsonObject mail(JsonObject params, String type) throws BmobError {
		String email = required(object(params, "data"), "email");
		boolean known = false;
		for (Row row : table("_User")) {
			known |= email.equals(string(row.data, "email"));
		}
		if (!known) {
			throw new BmobError(205, "no user found with email '" + email + "'.");
		}
		JsonObject mail = new JsonObject();
		mail.addProperty("type", type);
		mail.addProperty("email", email);
		insert("_Mail", mail);
		// The mail is only recorded and printed; the Bmob cloud sends it to the address.
		System.out.println("BmobServer: " + type + " mail to " + email);
		return new JsonObject();
	}

	/** {"data":{"data":{...},"where":{...}}}: stored as a row of "_Push" -> {} */
	private static JsonObject push(JsonObject params) throws BmobError {
		JsonObject push = object(params, "data");
		if (push == null || object(push, "data") == null) {
			throw new BmobError(109, "data is required.");
		}
		// The message is only stored as a _Push row and reaches no device, whereas Bmob push
		// delivers it to devices.
		insert("_Push", push);
		return new JsonObject();
	}

	/** {"mobilePhoneNumber"}: a 6-digit code, logged and stored in "_SmsCode" -> {"smsId"} */
	private static JsonObject requestSmsCode(JsonObject params) throws BmobError {
		String phone = string(params, "mobilePhoneNumber");
		if (phone == null || phone.trim().length() == 0) {
			throw new BmobError(301, "mobilePhoneNumber is required.");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		int smsId = ++smsCount;
		// The code is printed and stored but no text message is sent, unlike the Bmob cloud, which
		// sends it to the phone.
		System.out.println("BmobServer: SMS code " + code + " for " + phone);
		JsonObject sms = new JsonObject();
		sms.addProperty("phone", phone);
		sms.addProperty("code", code);
		sms.addProperty("smsId", smsId);
		insert("_SmsCode", sms);
		JsonObject data = new JsonObject();
		data.addProperty("smsId", smsId);
		return data;
	}

	/** {"filename","content": base64} -> {"filename","url"}; the url serves the bytes back. */
	private static JsonObject upload(JsonObject params) throws BmobError {
		String filename = required(params, "filename");
		String content = string(params, "content");
		if (content == null) {
			throw new BmobError(109, "content is required.");
		}
		byte[] bytes;
		try {
			bytes = Base64.getDecoder().decode(content);
		} catch (IllegalArgumentException e) {
			throw new BmobError(301, "content is not base64.");
		}
		String id = randomId(10);
		while (files.containsKey(id)) {
			id = randomId(10);
		}
		files.put(id, new StoredFile(filename, bytes));
		JsonObject data = new JsonObject();
		data.addProperty("filename", filename);
		data.addProperty("url", "http://127.0.0.1:" + port + "/files/" + id + "/"
				+ URLEncoder.encode(filename, StandardCharsets.UTF_8).replace("+", "%20"));
		return data;
	}

	// ---- HTTP

	private static void serveFile(HttpExchange exchange, String path) throws IOException {
		String rest = path.substring("/files/".length());
		int slash = rest.indexOf('/');
		String id = slash < 0 ? rest : rest.substring(0, slash);
		StoredFile file;
		synchronized (LOCK) {
			file = files.get(id);
		}
		if (file == null) {
			send(exchange, 404, "text/plain; charset=UTF-8",
					("no file " + id).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = URLConnection.guessContentTypeFromName(file.name);
		send(exchange, 200, type != null ? type : "application/octet-stream", file.bytes);
	}

	private static JsonObject ok(JsonObject data) {
		return reply(200, "ok", data);
	}

	private static JsonObject error(int code, String message) {
		return reply(code, message, new JsonObject());
	}

	private static JsonObject reply(int code, String message, JsonObject data) {
		JsonObject result = new JsonObject();
		result.addProperty("code", code);
		result.addProperty("message", message);
		JsonObject reply = new JsonObject();
		reply.add("result", result);
		reply.add("data", data);
		return reply;
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.getResponseHeaders().set("Cache-Control", "no-cache");
		// A length of 0 would mean a chunked reply; -1 is an empty body.
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
