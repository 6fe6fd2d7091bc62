/*
 * Stand-in for the SDK maker's passport and log server (/user/sdk_passport.php and /user/point.php),
 * a sign-in service that can't be reached here. It is not the real server: it keeps accounts and
 * code sessions in memory, answers each "do" from what it was sent, and does not check the sign.
 * Starting it sets the system property eltator.server to its address.
 */
package com.eltator.mobile.stubs;

import com.eltator.mobile.net.utilss.MD5;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PassportServer {

	public static final int NAME_TAKEN = 101, WRONG_PASSWORD = 102, NO_ACCOUNT = 103, WRONG_CODE = 104, NOT_CHECKED = 105;

	private static PassportServer instance;

	/** The last form received, and the last code "sent" by text or mail. */
	public volatile Map<String, String> lastForm;
	public volatile String lastCode;

	private final List<Account> accounts = new ArrayList<>();
	private final Map<String, Account> codeSessions = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Random random = new Random();

	private static class Account {
		String uname, pwd, uid, uuid;
		boolean guest, checked;
	}

	/** Starts the one server of this JVM, or hands back the running one. */
	public static synchronized PassportServer start() throws IOException {
		if (instance == null) {
			instance = new PassportServer();
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", instance::handle);
			server.start();
			System.setProperty("eltator.server", "http://127.0.0.1:" + server.getAddress().getPort());
		}
		return instance;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		lastForm = form;
		String path = exchange.getRequestURI().getPath();
		Object answer = path.equals("/user/sdk_passport.php") ? answer(form) : path.equals("/user/point.php") ? ok() : null;
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = (answer instanceof Map ? new Gson().toJson(answer) : answer.toString()).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Object answer(Map<String, String> form) {
		String act = String.valueOf(form.get("do"));
		Account account = find(form.get("uname"));
		String session = form.get("phpsessid");
		switch (act) {
		case "reg":
			if (account != null) {
				return fail(NAME_TAKEN);
			}
			return withAccount(ok(), add(form.get("uname"), form.get("pwd"), form.get("uuid"), false));
		case "login":
			if (account == null || !form.get("pwd").equals("2".equals(form.get("type")) ? MD5.getMD5String(account.pwd) : account.pwd)) {
				return fail(WRONG_PASSWORD);
			}
			Map<String, Object> login = withAccount(ok(), account);
			login.put("sessionid", newSession());
			return login;
		case "autogetuuid":
			if (accounts.stream().noneMatch(a -> a.uuid.equals(form.get("uuid")))) {
				Account guest = add(null, Integer.toString(100000 + random.nextInt(900000)), form.get("uuid"), true);
				guest.uname = "guest" + guest.uid;
			}
			// fall through: list them as getuuid does
		case "getuuid":
			List<Map<String, String>> data = new ArrayList<>();
			for (Account a : accounts) {
				if (a.uuid.equals(form.get("uuid"))) {
					data.add(Map.of("uname", a.uname, "pwd", MD5.getMD5String(a.pwd)));
				}
			}
			Map<String, Object> history = ok();
			history.put("data", data);
			return history;
		case "loginlog":
			return account == null ? fail(NO_ACCOUNT) : ok();
		case "bindemail":
			return account != null && account.pwd.equals(form.get("pwd")) ? 1 : WRONG_PASSWORD;
		case "bind_phone_code":
		case "bind_mail_code":
		case "getpwd_mobile_code":
		case "getpwd_mail_code":
			if (account == null) {
				return fail(NO_ACCOUNT);
			}
			session = session == null ? newSession() : session;
			lastCode = String.format("%06d", random.nextInt(1000000));
			codes.put(session, lastCode);
			codeSessions.put(session, account);
			account.checked = false;
			Map<String, Object> sent = ok();
			sent.put("sessionid", session);
			return sent;
		case "bind_phone":
		case "bind_mail":
		case "getpwd_mobile_check":
		case "getpwd_mail_check":
			if (session == null || !form.get("code").equals(codes.get(session))) {
				return fail(WRONG_CODE);
			}
			codeSessions.get(session).checked = true;
			return ok();
		case "getpwd_mail_reset":
			Account checked = codeSessions.get(session);
			if (checked == null || !checked.checked || checked != account) {
				return fail(NOT_CHECKED);
			}
			account.pwd = form.get("newpwd");
			return ok();
		case "update_account":
			Account guest = accounts.stream().filter(a -> a.guest && a.uid.equals(form.get("uid"))).findFirst().orElse(null);
			if (guest == null || account != null) {
				return fail(guest == null ? NO_ACCOUNT : NAME_TAKEN);
			}
			guest.uname = form.get("uname");
			guest.pwd = form.get("pwd");
			guest.guest = false;
			return withAccount(ok(), guest);
		case "password":
			if (account == null || !account.pwd.equals(form.get("pwd"))) {
				return fail(WRONG_PASSWORD);
			}
			account.pwd = form.get("newpwd");
			return ok();
		default: // mac, unlogin
			return ok();
		}
	}

	private Account find(String uname) {
		return accounts.stream().filter(a -> a.uname.equals(uname)).findFirst().orElse(null);
	}

	private Account add(String uname, String pwd, String uuid, boolean guest) {
		Account account = new Account();
		account.uname = uname;
		account.pwd = pwd;
		account.uuid = uuid;
		account.guest = guest;
		account.uid = Integer.toString(accounts.size() + 1);
		accounts.add(account);
		return account;
	}

	private String newSession() {
		return Long.toHexString(random.nextLong());
	}

	private static Map<String, Object> ok() {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("ret", 1);
		return answer;
	}

	private static Map<String, Object> fail(int error) {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("ret", 0);
		answer.put("error", error);
		return answer;
	}

	private static Map<String, Object> withAccount(Map<String, Object> answer, Account account) {
		answer.put("uid", account.uid);
		answer.put("uname", account.uname);
		return answer;
	}
}
