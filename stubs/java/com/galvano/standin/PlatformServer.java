package com.galvano.standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN for the Galvano platform servers (branch, account, contents, common, push, billing, game bill),
 * which are this product's own servers and can't be had here. One small HTTP server on 127.0.0.1 that keeps
 * its state in memory and reads its games (and notices) from stubs/platform-data.json. It answers in the
 * envelope the client reads: {"result":1, ...data} on success, another result code with "message" otherwise.
 * The account host (/account: login, join, SNS verify, password, email) and the contents host (/content: friends, profile,
 * SNS on/off, invitations, client error logs)
 * answer like the push host instead: {"status":1,"result":{..}} or {"status":0,"error":{"errorCode":..,"errorType":..}};
 * they read the client_secret, gcode, udid and (contents) Authorization: Bearer request headers.
 *
 * Start it: mvn -q compile exec:java -Dexec.classpathScope=compile -Dexec.mainClass=com.galvano.standin.PlatformServer [-Dstandin.port=18080]
 */
public class PlatformServer {

	public static final String DATA_FILE = "stubs/platform-data.json";

	interface Api {
		JSONObject answer(Map<String, String> params) throws Exception;
	}

	/** an account or contents api: reads the request headers too, and the raw body (exchange attribute "body") */
	interface HostApi {
		JSONObject answer(Map<String, String> params, HttpExchange ex) throws Exception;
	}

	private final HttpServer server;
	private final JSONObject data;
	private final Map<String, Api> apis = new LinkedHashMap<String, Api>();
	private final Map<String, HostApi> hostApis = new LinkedHashMap<String, HostApi>();
	// push: the token of each user of a game ("gcode/uid"), push on/off, and the messages sent to the user (none while push is off)
	private final Map<String, String> pushTokens = new ConcurrentHashMap<String, String>();
	private final Map<String, Boolean> pushOn = new ConcurrentHashMap<String, Boolean>();
	private final Map<String, List<String>> pushMessages = new ConcurrentHashMap<String, List<String>>();
	/** billing: payments by payment key, each {owner, and once saved: product_id, order_id, receipt, provided} */
	private final Map<String, JSONObject> payments = new LinkedHashMap<String, JSONObject>();
	/**
	 * account: users by userkey, each {userkey, email (null for guests), pw, nickname, udid (guests), email_cert, phone_cert,
	 * birthday, gender, created, invited_count, games: {gcode: true}, friends: {userkey: {status, reg_date}},
	 * sns: {google|facebook|google_play: account}, verified: {service: account verified and not yet connected},
	 * invited: {phone number: the SMS invitation sent to it}}
	 */
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private int nextUserkey = 1001;
	/** userkey of each access token issued */
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** contents: the client error log bodies received */
	private final List<String> clientErrorLogs = Collections.synchronizedList(new ArrayList<String>());

	public PlatformServer(int port, String dataFile) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);

		apis.put("/gbranch/branch/getzone", this::branch);
		apis.put("/sys/notice/list", p -> notices(p, "notice", "notice"));
		apis.put("/sys/image-notice/list", p -> notices(p, "image_notice", "imageNotice"));
		apis.put("/sys/banner/list", p -> notices(p, "banner", "banner"));
		apis.put("/sys/urgent-notice/info", p -> {
			JSONObject list = notices(p, "urgent_notice", "info");
			JSONArray items = list.optJSONArray("info");
			return items == null ? list : list.put("info", items.length() > 0 ? items.get(0) : null);
		});
		apis.put("/push/token/setting.json", this::pushSetting);
		apis.put("/push/token/logout.json", this::pushLogout);
		apis.put("/push/token/alarmOn.json", p -> pushAlarm(p, true));
		apis.put("/push/token/alarmOff.json", p -> pushAlarm(p, false));
		apis.put("/push/msg/insert.json", this::pushInsert);
		apis.put("/bill/market/info.json", this::marketInfo);
		apis.put("/bill/payment/key.json", this::paymentKey);
		apis.put("/bill/payment/receipt.json", this::saveReceipt);
		apis.put("/bill/payment/restore.json", this::restore);
		apis.put("/item/info", this::itemInfo);
		apis.put("/item/provide", this::itemProvide);
		hostApis.put("/account/auth/login", this::login);
		hostApis.put("/account/auth/join", this::join);
		hostApis.put("/content/friends/list", this::friendsList);
		hostApis.put("/content/friends/add", this::friendsAdd);
		hostApis.put("/content/friends/status", this::friendsStatus);
		hostApis.put("/content/friends/search", this::friendsSearch);
		hostApis.put("/content/friends/invited", this::friendsInvited);
		hostApis.put("/content/profile/info", this::profileInfo);
		hostApis.put("/content/logs/client/add", this::clientLog);
		hostApis.put("/account/google/verify", (p, ex) -> snsVerify("3", p.get("google_access_token"), ex));
		hostApis.put("/account/facebook/verify", (p, ex) -> snsVerify("4", p.get("fb_access_token"), ex));
		hostApis.put("/content/sns/onoff", this::snsOnOff);
		hostApis.put("/account/password/find", this::findPassword);
		hostApis.put("/content/profile/additional", this::additionalInfo);
		hostApis.put("/account/email/add", this::emailAdd);
		hostApis.put("/account/password/check", (p, ex) -> withUser(ex, user -> user.getString("pw").equals(p.get("pw")) ? accountOk(null) : accountError(-114, "wrong password")));
		hostApis.put("/account/password/change", (p, ex) -> withUser(ex, user -> {
			if (p.get("pw") == null || p.get("pw").length() < 6) {
				return accountError(-124, "invalid password");
			}
			user.put("pw", p.get("pw"));
			return accountOk(null);
		}));
		// the certification mail: the stand-in certifies the email at once
		hostApis.put("/account/email/auth", (p, ex) -> withUser(ex, user -> {
			if (user.isNull("email")) {
				return accountError(-115, "no email");
			}
			user.put("email_cert", 1);
			return accountOk(null);
		}));
		hostApis.put("/content/profile/email", this::emailChange);
		hostApis.put("/content/invitation/users", this::invitationUsers);
		hostApis.put("/content/invitation/sms", this::invitationSms);
		JSONArray seeded = data.optJSONArray("users");
		for (int i = 0; seeded != null && i < seeded.length(); i++) {
			JSONObject user = seeded.getJSONObject(i);
			newUser(user.getString("email"), user.getString("pw"), null).put("email_cert", user.optInt("email_cert"));
		}
	}

	public PlatformServer start() {
		server.start();
		return this;
	}

	/** http://127.0.0.1:port */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** the client error log bodies the contents host received */
	public List<String> clientErrorLogs() {
		synchronized (clientErrorLogs) {
			return new ArrayList<String>(clientErrorLogs);
		}
	}

	JSONObject game(Map<String, String> params) throws Exception {
		return data.getJSONObject("games").optJSONObject(String.valueOf(params.get("gcode")));
	}

	static JSONObject ok() throws Exception {
		return new JSONObject().put("result", 1);
	}

	static JSONObject refuse(int code, String message) throws Exception {
		return new JSONObject().put("result", code).put("message", message);
	}

	private JSONObject branch(Map<String, String> params) throws Exception {
		if (game(params) == null) {
			return refuse(101, "unknown game code " + params.get("gcode"));
		}
		String base = base();
		return ok().put("account", base + "/account").put("content", base + "/content").put("sys", base + "/sys")
				.put("bill", base + "/bill").put("push", base + "/push").put("game_server", base + "/game").put("game_cdn", base + "/cdn");
	}

	/** the game's items of one kind for the device's MCC and language; a path starting with / gets this server's base */
	private JSONObject notices(Map<String, String> params, String kind, String key) throws Exception {
		JSONObject game = game(params);
		if (game == null) {
			return refuse(101, "unknown game code " + params.get("gcode"));
		}
		JSONArray all = game.optJSONArray(kind), items = new JSONArray();
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject item = new JSONObject(all.getJSONObject(i).toString());
			if (!item.optString("lan", params.get("lan")).equals(params.get("lan")) || !item.optString("mcc", params.get("mcc")).equals(params.get("mcc"))) {
				continue;
			}
			for (String path : new String[] { "image_path", "image_path2", "banner_path" }) {
				if (item.optString(path).startsWith("/")) {
					item.put(path, base() + item.getString(path));
				}
			}
			items.put(item);
		}
		return ok().put(key, items);
	}

	/** a small PNG for any /cdn/ path: notice, banner and push images */
	private static byte[] image() throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", png);
		return png.toByteArray();
	}

	/** the push host's envelope: {"status":1} or {"status":0,"error":{"errorCode":..,"errorType":..}} */
	static JSONObject pushAnswer(int errorCode, String errorType) throws Exception {
		if (errorCode == 0) {
			return new JSONObject().put("status", 1);
		}
		return new JSONObject().put("status", 0).put("error", new JSONObject().put("errorCode", errorCode).put("errorType", errorType));
	}

	private static String pushKey(Map<String, String> params) {
		return params.get("gcode") + "/" + params.get("uid");
	}

	private JSONObject pushSetting(Map<String, String> params) throws Exception {
		if (params.get("uid") == null || params.get("token") == null || params.get("token").isEmpty()) {
			return pushAnswer(301, "INVALID_TOKEN");
		}
		pushTokens.put(pushKey(params), params.get("token"));
		pushOn.put(pushKey(params), true);
		return pushAnswer(0, null);
	}

	/** refuses a token that is not the one the user registered */
	private JSONObject pushTokenCheck(Map<String, String> params) throws Exception {
		String token = pushTokens.get(pushKey(params));
		return token != null && token.equals(params.get("token")) ? null : pushAnswer(302, "UNKNOWN_TOKEN");
	}

	private JSONObject pushLogout(Map<String, String> params) throws Exception {
		JSONObject refused = pushTokenCheck(params);
		if (refused != null) {
			return refused;
		}
		pushTokens.remove(pushKey(params));
		pushOn.remove(pushKey(params));
		return pushAnswer(0, null);
	}

	private JSONObject pushAlarm(Map<String, String> params, boolean on) throws Exception {
		JSONObject refused = pushTokenCheck(params);
		if (refused != null) {
			return refused;
		}
		pushOn.put(pushKey(params), on);
		return pushAnswer(0, null);
	}

	private JSONObject pushInsert(Map<String, String> params) throws Exception {
		if (!pushTokens.containsKey(pushKey(params))) {
			return pushAnswer(303, "UNKNOWN_USER");
		}
		List<String> messages = pushMessages.computeIfAbsent(pushKey(params), k -> new ArrayList<String>());
		if (pushOn.getOrDefault(pushKey(params), false)) {
			messages.add(params.get("title") + "\n" + params.get("msg"));
		}
		return pushAnswer(0, null).put("count", messages.size());
	}

	JSONObject gameBySecret(Map<String, String> params) throws Exception {
		JSONObject games = data.getJSONObject("games");
		for (Iterator<String> codes = games.keys(); codes.hasNext();) {
			JSONObject game = games.getJSONObject(codes.next());
			if (game.getString("client_secret").equals(params.get("client_secret"))) {
				return game;
			}
		}
		return null;
	}

	/** game and user a billing request is for ("secret/userkey"), or null */
	private String owner(Map<String, String> params) throws Exception {
		String user = params.get("userkey");
		return gameBySecret(params) == null || user == null || user.isEmpty() ? null : params.get("client_secret") + "/" + user;
	}

	/** what CryptUtil.deCrypt reads: text XOR key, in Base64 */
	static String encrypt(String text, String key) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= keyBytes[i % keyBytes.length];
		}
		return Base64.getEncoder().encodeToString(bytes);
	}

	private JSONObject marketInfo(Map<String, String> params) throws Exception {
		JSONObject game = gameBySecret(params);
		JSONObject info = game == null ? null : game.getJSONObject("market_info").optJSONObject(params.get("market_code"));
		if (info == null) {
			return refuse(301, "no market info for market code " + params.get("market_code"));
		}
		if ("1".equals(params.get("market_code"))) {
			info = new JSONObject(info.toString()).put("public_key", StandInKeys.publicKey());
		} else if ("3".equals(params.get("market_code"))) {
			info = new JSONObject(info.toString()).put("publicKey", StandInKeys.publicKey());
		}
		JSONObject market = new JSONObject();
		for (Iterator<String> keys = info.keys(); keys.hasNext();) {
			String key = keys.next();
			market.put(key, encrypt(info.getString(key), params.get("client_secret")));
		}
		return ok().put("market_info", market);
	}

	private JSONObject paymentKey(Map<String, String> params) throws Exception {
		String owner = owner(params);
		if (owner == null) {
			return refuse(302, "unknown game or user");
		}
		String key = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
		payments.put(key, new JSONObject().put("owner", owner));
		return ok().put("payment_key", key);
	}

	private JSONObject saveReceipt(Map<String, String> params) throws Exception {
		JSONObject payment = payments.get(params.get("payment_key"));
		if (payment == null || !payment.getString("owner").equals(owner(params))) {
			return refuse(311, "payment key not issued to this user");
		}
		if (payment.has("receipt")) {
			return refuse(312, "payment key already used");
		}
		payment.put("product_id", params.get("product_id")).put("order_id", params.get("order_id"))
				.put("receipt", params.get("transaction"));
		return ok();
	}

	/** payment keys issued to the user and never completed, as text: ["key1","key2"] */
	private JSONObject restore(Map<String, String> params) throws Exception {
		JSONArray keys = new JSONArray();
		for (Map.Entry<String, JSONObject> e : payments.entrySet()) {
			if (e.getValue().getString("owner").equals(owner(params)) && !e.getValue().has("receipt")) {
				keys.put(e.getKey());
			}
		}
		return keys.length() == 0 ? refuse(313, "no payment to restore") : ok().put("payment_key", keys.toString());
	}

	/** game bill: items provided to the user */
	private JSONObject itemInfo(Map<String, String> params) throws Exception {
		JSONArray items = new JSONArray();
		for (Map.Entry<String, JSONObject> e : payments.entrySet()) {
			if (e.getValue().getString("owner").equals(owner(params)) && e.getValue().has("provided")) {
				items.put(new JSONObject().put("payment_key", e.getKey()).put("product_id", e.getValue().getString("product_id")));
			}
		}
		return ok().put("items", items);
	}

	/** game bill: provides the item of a payment whose receipt was saved, once */
	private JSONObject itemProvide(Map<String, String> params) throws Exception {
		JSONObject payment = payments.get(params.get("payment_key"));
		if (payment == null || !payment.getString("owner").equals(owner(params)) || !payment.has("receipt")) {
			return refuse(321, "no saved receipt for this payment key");
		}
		if (payment.has("provided")) {
			return refuse(322, "item already provided");
		}
		payment.put("provided", true);
		return ok().put("product_id", payment.getString("product_id"));
	}

	/** the account and contents hosts' envelope on success: {"status":1,"result":{..}} */
	static JSONObject accountOk(JSONObject payload) throws Exception {
		return new JSONObject().put("status", 1).put("result", payload == null ? new JSONObject() : payload);
	}

	/** the account and contents hosts' envelope on failure: {"status":0,"error":{"errorCode":..,"errorType":..}} */
	static JSONObject accountError(int code, String type) throws Exception {
		return new JSONObject().put("status", 0).put("error", new JSONObject().put("errorCode", code).put("errorType", type));
	}

	/** whether the client_secret header is the one of the game the gcode header names */
	private boolean clientKnown(Headers headers) throws Exception {
		JSONObject game = data.getJSONObject("games").optJSONObject(String.valueOf(headers.getFirst("gcode")));
		return game != null && game.getString("client_secret").equals(headers.getFirst("client_secret"));
	}

	/** the user of the request's Authorization: Bearer token, or null */
	private JSONObject bearerUser(Headers headers) {
		String auth = headers.getFirst("Authorization");
		String userkey = auth == null || !auth.startsWith("Bearer ") ? null : tokens.get(auth.substring(7).trim());
		return userkey == null ? null : users.get(userkey);
	}

	private synchronized JSONObject newUser(Object email, String pw, String udid) throws Exception {
		int userkey = nextUserkey++;
		String nickname = email == JSONObject.NULL ? "guest" + userkey : ((String) email).substring(0, ((String) email).indexOf('@'));
		JSONObject user = new JSONObject().put("userkey", userkey).put("email", email).put("pw", pw).put("nickname", nickname)
				.put("udid", udid).put("email_cert", 0).put("phone_cert", 0).put("birthday", "null").put("gender", 0)
				.put("created", System.currentTimeMillis() / 1000).put("invited_count", 0)
				.put("games", new JSONObject()).put("friends", new JSONObject()).put("sns", new JSONObject()).put("verified", new JSONObject()).put("invited", new JSONObject());
		users.put(String.valueOf(userkey), user);
		return user;
	}

	private JSONObject userWhere(String field, String value) {
		for (JSONObject user : users.values()) {
			if (value != null && value.equals(user.opt(field))) {
				return user;
			}
		}
		return null;
	}

	/** records the game the user logs in to, issues new tokens and answers them */
	private JSONObject loggedIn(JSONObject user, Headers headers) throws Exception {
		user.getJSONObject("games").put(headers.getFirst("gcode"), true);
		String access = UUID.randomUUID().toString().replace("-", ""), refresh = UUID.randomUUID().toString().replace("-", "");
		tokens.put(access, String.valueOf(user.getInt("userkey")));
		return accountOk(new JSONObject().put("access_token", access).put("refresh_token", refresh).put("userkey", user.getInt("userkey")));
	}

	private JSONObject login(Map<String, String> params, HttpExchange ex) throws Exception {
		Headers headers = ex.getRequestHeaders();
		if (!clientKnown(headers)) {
			return accountError(-102, "invalid client");
		}
		String type = params.get("login_type");
		JSONObject user;
		if ("1".equals(type)) {
			user = userWhere("email", params.get("uid"));
			if (user == null) {
				return accountError(-100, "no such user");
			}
			if (!user.getString("pw").equals(params.get("pw"))) {
				return accountError(-114, "wrong password");
			}
		} else if ("2".equals(type)) {
			String udid = headers.getFirst("udid");
			if (udid == null || udid.isEmpty()) {
				return accountError(-104, "no device id");
			}
			user = userWhere("udid", udid);
			if (user == null) {
				user = newUser(JSONObject.NULL, "", udid);
			}
		} else if (SNS.containsKey(type)) {
			String account = snsAccount(type, "8".equals(type) ? params.get("account") : params.get("access_token"));
			if (account == null) {
				return accountError(-105, "invalid sns token");
			}
			user = snsUser(SNS.get(type), account);
			if (user == null) {
				user = newUser(JSONObject.NULL, "", null);
				user.put("nickname", account.substring(0, account.indexOf('@') < 0 ? account.length() : account.indexOf('@')));
				user.getJSONObject("sns").put(SNS.get(type), account);
			}
		} else {
			return accountError(-101, "unsupported login type");
		}
		return loggedIn(user, headers);
	}

	private JSONObject join(Map<String, String> params, HttpExchange ex) throws Exception {
		Headers headers = ex.getRequestHeaders();
		String email = params.get("email"), pw = params.get("pw");
		if (!clientKnown(headers)) {
			return accountError(-102, "invalid client");
		}
		if (email == null || email.indexOf('@') < 1 || !email.contains(".")) {
			return accountError(-115, "invalid email");
		}
		if (pw == null || pw.length() < 6) {
			return accountError(-124, "invalid password");
		}
		if (userWhere("email", email) != null) {
			return accountError(-113, "duplicate email");
		}
		return loggedIn(newUser(email, pw, null), headers);
	}

	/** the SNS login types (Google, Facebook, Google Play) and the service each is */
	static final Map<String, String> SNS = Map.of("3", "google", "4", "facebook", "8", "google_play");

	/** the account an SNS token stands for: the sign-in stand-ins hand out "gtoken-" / "fbtoken-" + account; Google Play sends the account */
	static String snsAccount(String loginType, String token) {
		String prefix = "3".equals(loginType) ? "gtoken-" : "4".equals(loginType) ? "fbtoken-" : "";
		return token == null || !token.startsWith(prefix) || token.length() == prefix.length() ? null : token.substring(prefix.length());
	}

	private JSONObject snsUser(String service, String account) throws Exception {
		for (JSONObject user : users.values()) {
			if (account.equals(user.getJSONObject("sns").optString(service, null))) {
				return user;
			}
		}
		return null;
	}

	/** verify: the SNS account may be connected to the user unless another user has it (-121 Google, -122 Facebook) */
	private JSONObject snsVerify(String loginType, String token, HttpExchange ex) throws Exception {
		JSONObject user = bearerUser(ex.getRequestHeaders());
		if (user == null) {
			return accountError(-103, "invalid token");
		}
		String account = snsAccount(loginType, token);
		if (account == null) {
			return accountError(-105, "invalid sns token");
		}
		JSONObject owner = snsUser(SNS.get(loginType), account);
		if (owner != null && owner != user) {
			return "3".equals(loginType) ? accountError(-121, "google account already connected") : accountError(-122, "facebook account already connected");
		}
		user.getJSONObject("verified").put(SNS.get(loginType), account);
		return accountOk(null);
	}

	/** on/off: connects the verified SNS account to the user, or disconnects it */
	private JSONObject snsOnOff(Map<String, String> params, HttpExchange ex) throws Exception {
		JSONObject user = bearerUser(ex.getRequestHeaders());
		if (user == null) {
			return accountError(-103, "invalid token");
		}
		String service = SNS.get(params.get("login_type"));
		if (service == null || ("1".equals(params.get("on")) && !user.getJSONObject("verified").has(service))) {
			return accountError(-100, "no verified sns account");
		}
		if ("1".equals(params.get("on"))) {
			user.getJSONObject("sns").put(service, user.getJSONObject("verified").remove(service));
		} else {
			user.getJSONObject("sns").remove(service);
		}
		return accountOk(new JSONObject().put("services", services(user)));
	}

	/** find password: answers for a known, certified email (-115 malformed, -100 unknown, -141 not certified) */
	private JSONObject findPassword(Map<String, String> params, HttpExchange ex) throws Exception {
		String email = params.get("email");
		if (email == null || email.indexOf('@') < 1 || !email.contains(".")) {
			return accountError(-115, "invalid email");
		}
		JSONObject user = userWhere("email", email);
		if (user == null) {
			return accountError(-100, "no such user");
		}
		if (user.getInt("email_cert") != 1) {
			return accountError(-141, "email not certified");
		}
		return accountOk(null);
	}

	interface UserApi {
		JSONObject answer(JSONObject user) throws Exception;
	}

	/** answers for the user of the bearer token (-103 without one) */
	private JSONObject withUser(HttpExchange ex, UserApi api) throws Exception {
		JSONObject user = bearerUser(ex.getRequestHeaders());
		return user == null ? accountError(-103, "invalid token") : api.answer(user);
	}

	private static boolean validEmail(String email) {
		return email != null && email.indexOf('@') > 0 && email.contains(".");
	}

	/** the game's invitation settings (messages, game info, limits) from the data file */
	private JSONObject invitation(HttpExchange ex) throws Exception {
		return data.getJSONObject("games").getJSONObject(String.valueOf(ex.getRequestHeaders().getFirst("gcode"))).getJSONObject("invitation");
	}

	/** the phone's contacts, each with flag 1 (an SMS invitation may go to it) or 0 (the user invited it already) */
	private JSONObject invitationUsers(Map<String, String> params, HttpExchange ex) throws Exception {
		return withUser(ex, user -> {
			JSONObject invitation = invitation(ex);
			JSONArray contacts = new JSONArray(params.getOrDefault("mdnlist", "[]")), answer = new JSONArray();
			for (int i = 0; i < contacts.length(); i++) {
				JSONObject contact = contacts.getJSONObject(i);
				answer.put(new JSONObject(contact.toString()).put("flag", user.getJSONObject("invited").has(contact.optString("addr_mdn")) ? 0 : 1));
			}
			JSONObject gameinfo = new JSONObject(invitation.getJSONObject("gameinfo").toString());
			gameinfo.put("game_img_url", base() + gameinfo.getString("game_img_url"));
			return accountOk(new JSONObject().put("total_send_count", user.getInt("invited_count")).put("msg", invitation.getJSONObject("msg"))
					.put("gameinfo", gameinfo).put("mdnlist", answer));
		});
	}

	/** sends an SMS invitation: once a number (-235), up to the game's total limit (-236); -124 without a number or message */
	private JSONObject invitationSms(Map<String, String> params, HttpExchange ex) throws Exception {
		return withUser(ex, user -> {
			String phone = params.get("phone"), msg = params.get("msg");
			if (phone == null || phone.isEmpty() || msg == null || msg.isEmpty()) {
				return accountError(-124, "send failed");
			}
			if (user.getJSONObject("invited").has(phone)) {
				return accountError(-235, "invitation limit for this number");
			}
			if (user.getInt("invited_count") >= invitation(ex).getJSONObject("gameinfo").getInt("total_limit_cnt")) {
				return accountError(-236, "invitation total limit");
			}
			user.getJSONObject("invited").put(phone, msg);
			user.put("invited_count", user.getInt("invited_count") + 1);
			return accountOk(new JSONObject().put("flag", 0).put("send_total_cnt", user.getInt("invited_count")));
		});
	}

	/** a guest adds an email and password to the account (-113 taken, -115 malformed, -124 password too short) */
	private JSONObject emailAdd(Map<String, String> params, HttpExchange ex) throws Exception {
		return withUser(ex, user -> {
			if (!validEmail(params.get("email"))) {
				return accountError(-115, "invalid email");
			}
			if (params.get("pw") == null || params.get("pw").length() < 6) {
				return accountError(-124, "invalid password");
			}
			if (userWhere("email", params.get("email")) != null) {
				return accountError(-113, "duplicate email");
			}
			user.put("email", params.get("email")).put("pw", params.get("pw")).put("email_cert", 0);
			return accountOk(null);
		});
	}

	/** changes the user's email, which then needs certifying again (-113 taken by another user, -115 malformed) */
	private JSONObject emailChange(Map<String, String> params, HttpExchange ex) throws Exception {
		return withUser(ex, user -> {
			if (!validEmail(params.get("email"))) {
				return accountError(-115, "invalid email");
			}
			if (userWhere("email", params.get("email")) != null) {
				return accountError(-113, "duplicate email");
			}
			user.put("email", params.get("email")).put("email_cert", 0);
			return accountOk(null);
		});
	}

	/** additional info: the user's gender (1/2) and birthday (yyyyMMdd), each optional */
	private JSONObject additionalInfo(Map<String, String> params, HttpExchange ex) throws Exception {
		JSONObject user = bearerUser(ex.getRequestHeaders());
		if (user == null) {
			return accountError(-103, "invalid token");
		}
		if (params.containsKey("gender")) {
			user.put("gender", Integer.parseInt(params.get("gender")));
		}
		if (params.containsKey("birthday")) {
			user.put("birthday", params.get("birthday"));
		}
		return accountOk(null);
	}

	/** a user as the friend apis list them: with the friendship's date and status, or the user's creation date and 0 */
	private static JSONObject userItem(JSONObject user, JSONObject friendship) throws Exception {
		return new JSONObject().put("userkey", user.getInt("userkey")).put("nickname", user.getString("nickname"))
				.put("reg_date", friendship == null ? user.getLong("created") : friendship.getLong("reg_date"))
				.put("status", friendship == null ? 0 : friendship.getInt("status"));
	}

	private JSONObject friendsList(Map<String, String> params, HttpExchange ex) throws Exception {
		JSONObject user = bearerUser(ex.getRequestHeaders());
		if (user == null) {
			return accountError(-103, "invalid token");
		}
		String gcode = String.valueOf(ex.getRequestHeaders().getFirst("gcode"));
		JSONObject friends = user.getJSONObject("friends");
		JSONArray all = new JSONArray(), inGame = new JSONArray(), recommend = new JSONArray();
		for (Iterator<String> keys = friends.keys(); keys.hasNext();) {
			String key = keys.next();
			JSONObject item = userItem(users.get(key), friends.getJSONObject(key));
			all.put(item);
			if (users.get(key).getJSONObject("games").has(gcode)) {
				inGame.put(item);
			}
		}
		List<Map.Entry<String, JSONObject>> newestFirst = new ArrayList<Map.Entry<String, JSONObject>>(users.entrySet());
		Collections.reverse(newestFirst);
		for (Map.Entry<String, JSONObject> e : newestFirst) {
			if (recommend.length() < 10 && e.getValue() != user && !friends.has(e.getKey())) {
				recommend.put(userItem(e.getValue(), null));
			}
		}
		return accountOk(new JSONObject().put("friends", all).put("game_friends", inGame).put("recommend_users", recommend));
	}

	private JSONObject friendsAdd(Map<String, String> params, HttpExchange ex) throws Exception {
		JSONObject user = bearerUser(ex.getRequestHeaders());
		if (user == null) {
			return accountError(-103, "invalid token");
		}
		String friend = params.get("f_userkey");
		if (friend == null || !users.containsKey(friend) || users.get(friend) == user) {
			return accountError(-100, "no such user");
		}
		if (user.getJSONObject("friends").has(friend)) {
			return accountError(-116, "already friends");
		}
		user.getJSONObject("friends").put(friend, new JSONObject().put("status", 1).put("reg_date", System.currentTimeMillis() / 1000));
		return accountOk(null);
	}

	private JSONObject friendsStatus(Map<String, String> params, HttpExchange ex) throws Exception {
		JSONObject user = bearerUser(ex.getRequestHeaders());
		if (user == null) {
			return accountError(-103, "invalid token");
		}
		JSONObject friendship = user.getJSONObject("friends").optJSONObject(String.valueOf(params.get("f_userkey")));
		if (friendship == null) {
			return accountError(-100, "no such user");
		}
		friendship.put("status", Integer.parseInt(params.get("f_status")));
		return accountOk(null);
	}

	private JSONObject friendsSearch(Map<String, String> params, HttpExchange ex) throws Exception {
		JSONObject user = bearerUser(ex.getRequestHeaders());
		if (user == null) {
			return accountError(-103, "invalid token");
		}
		String nickname = params.get("nickname") == null ? "" : params.get("nickname");
		if (nickname.length() < 2) {
			return accountError(-131, "nickname too short");
		}
		if (nickname.length() > 12) {
			return accountError(-130, "nickname too long");
		}
		JSONArray forbidden = data.optJSONArray("forbidden_nicknames");
		for (int i = 0; forbidden != null && i < forbidden.length(); i++) {
			if (nickname.toLowerCase().contains(forbidden.getString(i).toLowerCase())) {
				return accountError(-132, "forbidden word");
			}
		}
		JSONObject friends = user.getJSONObject("friends");
		JSONArray found = new JSONArray();
		for (Map.Entry<String, JSONObject> e : users.entrySet()) {
			if (e.getValue() != user && e.getValue().getString("nickname").contains(nickname)) {
				found.put(userItem(e.getValue(), friends.optJSONObject(e.getKey())));
			}
		}
		return accountOk(new JSONObject().put("users", found));
	}

	private JSONObject friendsInvited(Map<String, String> params, HttpExchange ex) throws Exception {
		JSONObject user = bearerUser(ex.getRequestHeaders());
		if (user == null) {
			return accountError(-103, "invalid token");
		}
		return accountOk(new JSONObject().put("invited_count", user.getInt("invited_count")));
	}

	/** the accounts of the user: joyple (connected for an email account, not for a guest), and the SNS accounts connected */
	private static JSONArray services(JSONObject user) throws Exception {
		JSONArray services = new JSONArray();
		services.put(new JSONObject().put("service_type", "joyple").put("service_id", user.isNull("email") ? "" : user.getString("email")).put("is_connected", user.isNull("email") ? 0 : 1));
		for (String service : new String[] { "google", "facebook" }) {
			if (user.getJSONObject("sns").has(service)) {
				services.put(new JSONObject().put("service_type", service).put("service_id", user.getJSONObject("sns").getString(service)).put("is_connected", 1));
			}
		}
		return services;
	}

	private JSONObject profileInfo(Map<String, String> params, HttpExchange ex) throws Exception {
		JSONObject user = bearerUser(ex.getRequestHeaders());
		if (user == null) {
			return accountError(-103, "invalid token");
		}
		JSONObject info = new JSONObject();
		for (String key : new String[] { "userkey", "email", "nickname", "email_cert", "phone_cert", "birthday", "gender" }) {
			info.put(key, user.get(key));
		}
		return accountOk(new JSONObject().put("user_info", info).put("services", services(user)));
	}

	private JSONObject clientLog(Map<String, String> params, HttpExchange ex) throws Exception {
		clientErrorLogs.add((String) ex.getAttribute("body"));
		return accountOk(null);
	}

	private void handle(HttpExchange ex) throws IOException {
		if (ex.getRequestURI().getPath().startsWith("/cdn/")) {
			byte[] png = image();
			ex.getResponseHeaders().set("Content-Type", "image/png");
			ex.sendResponseHeaders(200, png.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(png);
			}
			return;
		}
		int status = 200;
		String body;
		try {
			Api api = apis.get(ex.getRequestURI().getPath());
			HostApi hostApi = hostApis.get(ex.getRequestURI().getPath());
			if (api != null) {
				body = api.answer(params(ex)).toString();
			} else if (hostApi != null) {
				body = hostApi.answer(params(ex), ex).toString();
			} else {
				status = 404;
				body = refuse(404, "no such api " + ex.getRequestURI().getPath()).toString();
			}
		} catch (Exception e) {
			status = 500;
			body = "{\"result\":500,\"message\":" + JSONObject.quote(e.toString()) + "}";
		}
		System.out.println("[stand-in] " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + body);
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** query, form and JSON body parameters, all as strings */
	private static Map<String, String> params(HttpExchange ex) throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>();
		split(ex.getRequestURI().getRawQuery(), params);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ex.getRequestBody().transferTo(buf);
		String body = buf.toString(StandardCharsets.UTF_8.name()).trim();
		ex.setAttribute("body", body);
		if (body.startsWith("{")) {
			JSONObject json = new JSONObject(body);
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				params.put(key, String.valueOf(json.get(key)));
			}
		} else {
			split(body, params);
		}
		return params;
	}

	private static void split(String query, Map<String, String> params) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	public static void main(String[] args) throws Exception {
		PlatformServer server = new PlatformServer(Integer.getInteger("standin.port", 18080), DATA_FILE).start();
		System.out.println("Galvano platform stand-in server on " + server.base() + " (Ctrl-C stops it)");
	}
}
