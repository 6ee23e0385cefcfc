/*
 * Stand-in for the app's backend (RequestTask.REMOTEURL), which can't be had here.
 * One POST endpoint speaking RequestTask's protocol: the body is {task, data, sid, ver, dev, dtype},
 * the answer {success: OK|FAIL|NEEDLOGIN, data, sid, error}. Its data live in memory, seeded from seed.json.
 * It listens on 127.0.0.1 on a free port and points the app at itself through RemoteHelper.URL_PROPERTY.
 */
package com.evvenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.net.RemoteHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BackendServer {

	/** An action's work on the data. */
	public interface Action {
		Object run(Call call) throws Exception;
	}

	/** Answered as FAIL with this message. */
	public static class Fail extends Exception {
		public Fail(String message) {
			super(message);
		}
	}

	static class NeedLogin extends RuntimeException {
	}

	/** One request: its data and the session's user. */
	public class Call {
		/** The request's data as sent: a JSON object, a string, a number or null. */
		public final Object raw;
		/** The request's data when it is a JSON object, else empty. */
		public final JSONObject data;
		/** The app's version code. */
		public final int ver;
		String sid;

		Call(Object raw, String sid, int ver) {
			this.ver = ver;
			this.raw = raw;
			this.data = raw instanceof JSONObject ? (JSONObject) raw : new JSONObject();
			this.sid = sid;
		}

		/** This client's session, opened (and its sid handed out with the answer) when it has none. */
		public JSONObject session() {
			if (sid == null || !sessions.containsKey(sid)) {
				sid = UUID.randomUUID().toString();
				sessions.put(sid, new JSONObject());
			}
			return sessions.get(sid);
		}

		/** The logged-in user, or null. */
		public JSONObject userOrNull() {
			JSONObject session = sid == null ? null : sessions.get(sid);
			return session == null || !session.containsKey("userId") ? null : find("users", session.getLongValue("userId"));
		}

		/** The logged-in user; answers NEEDLOGIN without one. */
		public JSONObject user() {
			JSONObject user = userOrNull();
			if (user == null)
				throw new NeedLogin();
			return user;
		}
	}

	static final int PAGE_SIZE = 10;

	final Random random = new Random();

	final JSONObject db;
	final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	/** The SMS codes sent, by mobile. */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Map<String, Action> actions = new HashMap<String, Action>();
	/** The uploaded files (the image store behind FileHelper), by the name the upload answered. */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private HttpServer server;

	public BackendServer() throws Exception {
		InputStream in = BackendServer.class.getResourceAsStream("/seed.json");
		db = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
		actions.put("SysPropAction.getClientProps", call -> ((JSONObject) db.getJSONObject("clientProps").clone()).fluentPut("imgdomain", fileUrl()));
		actions.put("SysPropAction.checkVersion", call -> {// the newest version, when it is newer than the app's
			JSONObject version = db.getJSONObject("version");
			return version.getIntValue("versionCode") > call.ver ? version : null;
		});
		AccountActions.register(this);
		PlaceActions.register(this);
		ActivityActions.register(this);
		HomeActions.register(this);
		OrderActions.register(this);
		CommentActions.register(this);
		UgcActions.register(this);
		SearchActions.register(this);
		OrganiserActions.register(this);
		CircleActions.register(this);
		OldActivityActions.register(this);
		ChatActions.register(this);
		ExpertActions.register(this);
		WalletActions.register(this);
	}

	/** Starts a server on 127.0.0.1 at a free port and points the app at it. */
	public static BackendServer start() throws Exception {
		BackendServer backend = new BackendServer();
		backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		backend.server.createContext("/appinvoke", backend::handle);
		backend.server.createContext("/upload", backend::upload);
		backend.server.createContext("/file/", backend::serveFile);
		backend.server.start();
		System.setProperty(RemoteHelper.URL_PROPERTY, backend.url());
		return backend;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/appinvoke";
	}

	/** Where the stand-in serves its pictures: the app's picture domain. */
	String fileUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/file/";
	}

	public void stop() {
		server.stop(0);
		System.clearProperty(RemoteHelper.URL_PROPERTY);
	}

	/** Publishes a new version of the app (a release on the real server): SysPropAction.checkVersion offers it to older apps. */
	public synchronized void publish(JSONObject version) {
		db.put("version", version);
	}

	/** The SMS code last sent to a mobile (what the user would read on the phone). */
	public synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/** Makes and "sends" a new SMS code for the mobile. */
	String sendCode(String mobile) throws Fail {
		if (mobile == null || !mobile.matches("1\\d{10}"))
			throw new Fail("请输入正确的手机号码");
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		return code;
	}

	/** Checks and uses up the code sent to the mobile. */
	void checkCode(String mobile, String code) throws Fail {
		if (code == null || !code.equals(smsCodes.get(mobile)))
			throw new Fail("验证码错误");
		smsCodes.remove(mobile);
	}

	JSONObject findBy(String table, String key, Object value) {
		for (JSONObject row : rows(table))
			if (value != null && value.equals(row.get(key)))
				return row;
		return null;
	}

	/** Adds a row with the next id. */
	JSONObject insert(String table, JSONObject row) {
		JSONArray array = db.getJSONArray(table);
		if (array == null) {
			array = new JSONArray();
			db.put(table, array);
		}
		long id = 1;
		for (JSONObject r : rows(table))
			id = Math.max(id, r.getLongValue("id") + 1);
		row.put("id", id);
		array.add(row);
		return row;
	}

	/** The rows of a table. */
	public List<JSONObject> rows(String table) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray array = db.getJSONArray(table);
		if (array != null)
			for (Object o : array)
				rows.add((JSONObject) o);
		return rows;
	}

	public JSONObject find(String table, long id) {
		for (JSONObject row : rows(table))
			if (row.getLongValue("id") == id)
				return row;
		return null;
	}

	/** One page of a list as the app's load-more lists read it: {data, start, hasMore}. */
	static JSONObject page(List<JSONObject> list, int start) {
		int end = Math.min(list.size(), start + PAGE_SIZE);
		JSONObject page = new JSONObject();
		page.put("data", new JSONArray(new ArrayList<Object>(list.subList(Math.min(start, end), end))));
		page.put("start", end);
		page.put("hasMore", end < list.size());
		return page;
	}

	synchronized JSONObject answer(JSONObject req) {
		JSONObject res = new JSONObject();
		Action action = actions.get(req.getString("task"));
		Call call = new Call(req.get("data"), req.getString("sid"), req.getIntValue("ver"));
		try {
			if (action == null)
				throw new Fail("接口不存在：" + req.getString("task"));
			Object data = action.run(call);
			res.put("success", "OK");
			res.put("data", data);
		} catch (NeedLogin e) {
			res.put("success", "NEEDLOGIN");
		} catch (Fail e) {
			res.put("success", "FAIL");
			res.put("error", e.getMessage());
		} catch (Exception e) {
			res.put("success", "FAIL");
			res.put("error", "服务出错：" + e);
		}
		if (call.sid != null)
			res.put("sid", call.sid);
		return res;
	}

	void handle(HttpExchange exchange) {
		try {
			byte[] out;
			int status = 200;
			try {
				JSONObject req = JSON.parseObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
				out = answer(req).toJSONString().getBytes(StandardCharsets.UTF_8);
			} catch (Exception e) {
				status = 400;
				out = ("bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
			}
			send(exchange, status, out, "application/json;charset=UTF-8");
		} catch (Exception e) {
			exchange.close();
		}
	}

	/** POST /upload: stores the body as a new file and answers {name}. */
	void upload(HttpExchange exchange) {
		try {
			byte[] body = readAll(exchange.getRequestBody());
			String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
			synchronized (this) {
				files.put(name, body);
			}
			JSONObject res = new JSONObject();
			res.put("name", name);
			send(exchange, 200, res.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
		} catch (Exception e) {
			exchange.close();
		}
	}

	/** GET /file/{name}[@processing]: an uploaded file, 404 when there is none by that name. */
	void serveFile(HttpExchange exchange) {
		try {
			String name = exchange.getRequestURI().getPath().substring("/file/".length());
			if (name.indexOf('@') >= 0)
				name = name.substring(0, name.indexOf('@'));
			byte[] body;
			synchronized (this) {
				body = files.get(name);
			}
			if (body == null)
				send(exchange, 404, "no such file".getBytes(StandardCharsets.UTF_8), "text/plain");
			else
				send(exchange, 200, body, "image/jpeg");
		} catch (Exception e) {
			exchange.close();
		}
	}

	static void send(HttpExchange exchange, int status, byte[] out, String type) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1)
			buf.write(b, 0, n);
		in.close();
		return buf.toByteArray();
	}
}
