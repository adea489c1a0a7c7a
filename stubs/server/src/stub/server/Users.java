/*
 * Stand-in for the maker's user centre (api.example app/*.action: accounts, SMS codes, sessions per device,
 * profile, points), its upload hosts (app.example, upload.example) and its pages (points list on app.example,
 * membership on wap.vendor.example and the recharge server). SMS codes are printed to stdout, not sent.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class Users {
	private static final String[] TEXT_FIELDS = { "Name", "Signature", "Address", "Company", "Occupation", "School", "Hometown", "Icon" };
	private static final String[] NUMBER_FIELDS = { "Sex", "Birthday", "PhonePublic" };
	/** PointType -> name used in getPoint's Share*PointNum / isTodayShare* fields. */
	private static final Map<Integer, String> SHARES = Map.of(5, "WeiBo", 6, "WeiXin", 7, "WeiXinFriends", 8, "Qq");
	private static final String[] OPEN_IDS = { "weixinopen_openid", "qq_openid", "sina_openid" };

	private static JsonObject settings;
	private static final Map<String, JsonObject> users = new LinkedHashMap<>();
	private static final Map<String, String> codes = new HashMap<>();
	private static final Map<String, String> devices = new HashMap<>();
	private static final Map<String, byte[]> uploads = new HashMap<>();
	private static final Random random = new Random();
	private static int nextId;

	static synchronized void register(StubServer s) {
		settings = Data.load("users");
		users.clear();
		codes.clear();
		devices.clear();
		uploads.clear();
		nextId = 10001;
		for (JsonElement e : settings.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject().deepCopy();
			users.put(u.get("UserId").getAsString(), u);
			nextId = Math.max(nextId, u.get("UserId").getAsInt() + 1);
		}
		String login = "/app/app_terminal_login!", user = "/app/app_terminal_user!";
		s.on(login + "getCaptcha.action", Users::getCaptcha);
		s.on(login + "checkCaptcha.action", Users::checkCaptcha);
		s.on(login + "register.action", Users::registerUser);
		s.on(login + "login.action", Users::login);
		s.on(login + "updatePassword.action", Users::updatePassword);
		s.on(login + "updateMsisdn.action", Users::updateMsisdn);
		s.on(login + "logout.action", Users::logout);
		s.on(login + "checkMsisdnExist.action", Users::checkMsisdnExist);
		s.on(login + "oathLogin.action", Users::oathLogin);
		s.on(login + "autoLogin.action", Users::autoLogin);
		s.on(login + "hasPwd.action", Users::hasPwd);
		s.on(user + "getUserInfo.action", Users::getUserInfo);
		s.on(user + "updateUserInfo.action", Users::updateUserInfo);
		s.on("/app/point!getPoint.action", Users::getPoint);
		s.on("/app/point!updatePoint.action", Users::updatePoint);
		s.on("/app/upload!index.action", Users::upload);
		s.on("/app/upload/files/*", Users::uploaded);
		s.on("/user_center!pointListLayOut.action", Users::pointList);
		s.on("/app/member_info!load.action", Users::memberInfo);
		s.on("/memberrechargeclient/member_recharge_client!getInitRechargeInfo.action", Users::rechargeInfo);
	}

	/** The user with this id (live state), or null. */
	public static synchronized JsonObject byId(String userId) {
		return userId == null ? null : users.get(userId);
	}

	/** A copy of the user as it is now, for a reader outside the server's threads (a test). */
	public static synchronized JsonObject snapshot(String userId) {
		return users.get(userId).deepCopy();
	}

	/** The SMS code last sent to this phone for this operation (1 register, 2 password, 3 change phone), or null. */
	public static synchronized String lastCode(String phone, int operType) {
		return codes.get(phone + "#" + operType);
	}

	/** The user with this phone number (live state), or null. */
	static JsonObject byPhone(String phone) {
		for (JsonObject u : users.values()) {
			if (!isEmpty(phone) && phone.equals(str(u, "Msisdn"))) {
				return u;
			}
		}
		return null;
	}

	private static JsonObject user(Req req) {
		return byId(req.param("UserId"));
	}

	private static JsonObject newUser() {
		JsonObject u = new JsonObject();
		u.addProperty("UserId", String.valueOf(nextId++));
		for (String f : new String[] { "Msisdn", "Password", "Name", "Signature", "Address", "Company", "Occupation", "School", "Hometown", "Icon" }) {
			u.addProperty(f, "");
		}
		for (String f : NUMBER_FIELDS) {
			u.addProperty(f, 0);
		}
		u.addProperty("Points", 0);
		u.addProperty("Balance", "0.00");
		u.addProperty("Level", "普通会员");
		u.add("log", new JsonArray());
		users.put(u.get("UserId").getAsString(), u);
		return u;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static Reply ok(String notice, JsonObject data) {
		JsonObject r = new JsonObject();
		r.addProperty("code", 1);
		r.addProperty("notice", notice);
		r.add("data", data == null ? new JsonObject() : data);
		return Reply.json(r);
	}

	private static Reply fail(String notice) {
		JsonObject r = new JsonObject();
		r.addProperty("code", 0);
		r.addProperty("notice", notice);
		return Reply.json(r);
	}

	private static JsonObject data(Object... keyValues) {
		return Reply.GSON.toJsonTree(mapOf(keyValues)).getAsJsonObject();
	}

	private static Map<String, Object> mapOf(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	private static void signOn(Req req, JsonObject u) {
		if (!isEmpty(req.param("IMEI"))) {
			devices.put(req.param("IMEI"), str(u, "UserId"));
		}
	}

	private static boolean codeOk(String phone, int op, String code) {
		return !isEmpty(code) && code.equals(codes.get(phone + "#" + op));
	}

	private static int intParam(Req req, String name, int fallback) {
		try {
			return Integer.parseInt(req.param(name));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static synchronized Reply getCaptcha(Req req) {
		String phone = req.param("Msisdn");
		int op = intParam(req, "OperType", 0);
		if (isEmpty(phone)) {
			return fail("手机号不能为空");
		}
		boolean known = byPhone(phone) != null;
		if ((op == 1 || op == 3) && known) {
			return fail("该手机号已注册");
		}
		if (op == 2 && !known) {
			return fail("该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone + "#" + op, code);
		System.out.println("[stub sms] to " + phone + " (OperType " + op + "): 您的验证码是" + code);
		return ok("验证码已发送", null);
	}

	private static synchronized Reply checkCaptcha(Req req) {
		return codeOk(req.param("Msisdn"), intParam(req, "OperType", 0), req.param("VerificationCode"))
				? ok("验证码正确", null) : fail("验证码错误");
	}

	private static synchronized Reply registerUser(Req req) {
		String phone = req.param("Msisdn");
		if (!codeOk(phone, 1, req.param("VerificationCode"))) {
			return fail("验证码错误");
		}
		if (byPhone(phone) != null) {
			return fail("该手机号已注册");
		}
		if (isEmpty(req.param("Password"))) {
			return fail("密码不能为空");
		}
		JsonObject u = user(req) != null ? user(req) : newUser();
		u.addProperty("Msisdn", phone);
		u.addProperty("Password", req.param("Password"));
		codes.remove(phone + "#1");
		signOn(req, u);
		return ok("注册成功", data("UserId", str(u, "UserId")));
	}

	private static synchronized Reply login(Req req) {
		JsonObject u = byPhone(req.param("Msisdn"));
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (isEmpty(str(u, "Password")) || !str(u, "Password").equals(req.param("Password"))) {
			return fail("密码错误");
		}
		JsonObject current = user(req);
		if (current != null && current != u) {
			for (String key : OPEN_IDS) {
				if (!isEmpty(str(current, key)) && isEmpty(str(u, key))) {
					u.addProperty(key, str(current, key));
					current.addProperty(key, "");
				}
			}
		}
		signOn(req, u);
		return ok(current != null && current != u ? "绑定成功" : "登录成功", data("UserId", str(u, "UserId")));
	}

	private static synchronized Reply updatePassword(Req req) {
		String phone = req.param("Msisdn");
		if (!codeOk(phone, 2, req.param("VerificationCode"))) {
			return fail("验证码错误");
		}
		JsonObject u = byPhone(phone);
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (isEmpty(req.param("Password"))) {
			return fail("密码不能为空");
		}
		u.addProperty("Password", req.param("Password"));
		codes.remove(phone + "#2");
		signOn(req, u);
		return ok("密码修改成功", data("UserId", str(u, "UserId")));
	}

	private static synchronized Reply updateMsisdn(Req req) {
		JsonObject u = user(req);
		String phone = req.param("Msisdn");
		int op = intParam(req, "OperType", 3);
		if (u == null) {
			return fail("用户不存在");
		}
		if (!codeOk(phone, op, req.param("VerificationCode"))) {
			return fail("验证码错误");
		}
		if (byPhone(phone) != null) {
			return fail("该手机号已被使用");
		}
		u.addProperty("Msisdn", phone);
		codes.remove(phone + "#" + op);
		return ok("手机号修改成功", null);
	}

	private static synchronized Reply logout(Req req) {
		JsonObject u = user(req);
		if (u == null) {
			return fail("用户不存在");
		}
		String imei = req.param("IMEI");
		devices.entrySet().removeIf(e -> e.getValue().equals(str(u, "UserId")) && (isEmpty(imei) || imei.equals(e.getKey())));
		return ok("注销成功", null);
	}

	private static synchronized Reply checkMsisdnExist(Req req) {
		return byPhone(req.param("Msisdn")) != null ? ok("该手机号已注册，请直接绑定", null) : fail("该手机号未注册");
	}

	/** PlatformType 6 WeChat, 7 QQ, 8 Sina; a given UserId gets the open id bound, else the owner of it, else a new user. */
	private static synchronized Reply oathLogin(Req req) {
		int type = intParam(req, "PlatformType", 0);
		String openId = req.param("OpenId");
		if (type < 6 || type > 8 || isEmpty(openId)) {
			return fail("授权信息不完整");
		}
		String key = OPEN_IDS[type - 6];
		JsonObject owner = null;
		for (JsonObject u : users.values()) {
			if (openId.equals(str(u, key))) {
				owner = u;
			}
		}
		JsonObject u = user(req) != null ? user(req) : owner;
		if (u == null) {
			u = newUser();
			u.addProperty("Name", req.param("NickName") == null ? "" : req.param("NickName"));
			u.addProperty("Icon", req.param("Avatar") == null ? "" : req.param("Avatar"));
		}
		if (owner != null && owner != u) {
			owner.addProperty(key, "");
		}
		u.addProperty(key, openId);
		signOn(req, u);
		return ok("登录成功", data("UserId", str(u, "UserId"), "UserName", str(u, "Name")));
	}

	private static synchronized Reply autoLogin(Req req) {
		JsonObject u = byId(devices.get(String.valueOf(req.param("IMEI"))));
		return u == null ? ok("", data("Status", 1))
				: ok("自动登录成功", data("Status", 0, "UserId", str(u, "UserId"), "Msisdn", str(u, "Msisdn")));
	}

	/** Status 1 = the account has no password (a third-party account); sent at the top and in data. */
	private static synchronized Reply hasPwd(Req req) {
		JsonObject u = user(req);
		if (u == null) {
			return fail("用户不存在");
		}
		int status = isEmpty(str(u, "Password")) ? 1 : 0;
		JsonObject r = new JsonObject();
		r.addProperty("code", 1);
		r.addProperty("notice", "");
		r.addProperty("Status", status);
		r.add("data", data("Status", status));
		return Reply.json(r);
	}

	private static synchronized Reply getUserInfo(Req req) {
		JsonObject u = user(req);
		if (u == null) {
			return fail("用户不存在");
		}
		JsonObject d = new JsonObject();
		for (String f : TEXT_FIELDS) {
			d.addProperty(f, str(u, f));
		}
		for (String f : NUMBER_FIELDS) {
			d.add(f, u.get(f));
		}
		for (String f : OPEN_IDS) {
			d.addProperty(f, str(u, f));
		}
		d.addProperty("Msisdn", str(u, "Msisdn"));
		d.addProperty("HasPhone", isEmpty(str(u, "Msisdn")) ? 1 : 0);
		d.addProperty("PointNum", str(u, "Points"));
		d.addProperty("SignIn", doneToday(u, 0) ? 1 : 0);
		d.add("SignPointNum", settings.get("signPoints"));
		return ok("", d);
	}

	/** One field at a time: only the fields sent change; "empty" clears a text field. */
	private static synchronized Reply updateUserInfo(Req req) {
		JsonObject u = user(req);
		if (u == null) {
			return fail("用户不存在");
		}
		int changed = 0;
		for (String f : TEXT_FIELDS) {
			if (req.param(f) != null) {
				u.addProperty(f, "empty".equals(req.param(f)) ? "" : req.param(f));
				changed++;
			}
		}
		for (String f : NUMBER_FIELDS) {
			if (req.param(f) != null) {
				u.addProperty(f, Long.parseLong(req.param(f)));
				changed++;
			}
		}
		return changed == 0 ? fail("没有要修改的资料") : ok("修改成功", null);
	}

	private static boolean doneToday(JsonObject u, int type) {
		String today = LocalDate.now().toString();
		for (JsonElement e : u.getAsJsonArray("log")) {
			JsonObject entry = e.getAsJsonObject();
			if (entry.get("type").getAsInt() == type && str(entry, "time").startsWith(today)) {
				return true;
			}
		}
		return false;
	}

	private static synchronized Reply getPoint(Req req) {
		JsonObject u = user(req);
		if (u == null) {
			return fail("用户不存在");
		}
		int points = u.get("Points").getAsInt(), shared = 0;
		for (JsonElement e : u.getAsJsonArray("log")) {
			shared += SHARES.containsKey(e.getAsJsonObject().get("type").getAsInt()) ? e.getAsJsonObject().get("num").getAsInt() : 0;
		}
		JsonObject d = new JsonObject();
		d.addProperty("PointNum", String.valueOf(points));
		d.addProperty("DeductionAmount", String.format("%.2f", points / settings.get("pointsPerYuan").getAsDouble()));
		d.addProperty("SharePoint", String.valueOf(shared));
		for (Map.Entry<Integer, String> share : SHARES.entrySet()) {
			d.addProperty("Share" + share.getValue() + "PointNum", settings.getAsJsonObject("sharePoints").get(String.valueOf(share.getKey())).getAsString());
			d.addProperty("isTodayShare" + share.getValue(), doneToday(u, share.getKey()) ? 1 : 0);
		}
		return ok("", d);
	}

	/** PointType 0 = daily sign-in, 5..8 = a share on one platform; each counts once a day, amounts from the data. */
	private static synchronized Reply updatePoint(Req req) {
		JsonObject u = user(req);
		int type = intParam(req, "PointType", -1);
		if (u == null) {
			return fail("用户不存在");
		}
		if (type != 0 && !SHARES.containsKey(type)) {
			return fail("不支持的积分类型");
		}
		if (doneToday(u, type)) {
			return fail(type == 0 ? "今天已经签到过了" : "今天已经分享过了，明天再来吧");
		}
		int num = type == 0 ? settings.get("signPoints").getAsInt() : settings.getAsJsonObject("sharePoints").get(String.valueOf(type)).getAsInt();
		JsonObject entry = new JsonObject();
		entry.addProperty("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
		entry.addProperty("type", type);
		entry.addProperty("num", num);
		entry.addProperty("note", type == 0 ? "每日签到" : "分享奖励");
		u.getAsJsonArray("log").add(entry);
		u.addProperty("Points", u.get("Points").getAsInt() + num);
		return ok(type == 0 ? "签到成功" : "分享成功，获得" + num + "积分", data("PointNum", String.valueOf(num)));
	}

	/** The picture (of a user, or of a web page holding a token) is the first multipart file part, or the raw body; it is served back from this server. */
	private static synchronized Reply upload(Req req) {
		JsonObject u = user(req);
		if (u == null && req.param("token") == null) {
			return fail("用户不存在");
		}
		byte[] bytes = req.files().isEmpty() ? req.body() : req.files().values().iterator().next();
		String type = String.valueOf(req.header("Content-Type"));
		if (bytes.length == 0 || (req.files().isEmpty() && (type.contains("form") || type.contains("json")))) {
			return fail("没有收到图片");
		}
		String name = (u == null ? "web" : str(u, "UserId")) + "-" + (uploads.size() + 1) + ".jpg";
		uploads.put(name, bytes);
		return ok("上传成功", data("Icon", "http://" + req.host + "/app/upload/files/" + name));
	}

	private static synchronized Reply uploaded(Req req) {
		byte[] bytes = uploads.get(req.path.substring(req.path.lastIndexOf('/') + 1));
		if (bytes == null) {
			return Reply.status(404, "文件不存在");
		}
		boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
		return Reply.bytes(bytes, png ? "image/png" : "image/jpeg");
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
				+ "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
	}

	private static synchronized Reply pointList(Req req) {
		JsonObject u = byId(req.param("userId"));
		if (u == null) {
			return Reply.text(page("我的积分", "<p>用户不存在</p>"), "text/html; charset=utf-8");
		}
		StringBuilder rows = new StringBuilder();
		JsonArray log = u.getAsJsonArray("log");
		for (int i = log.size() - 1; i >= 0; i--) {
			JsonObject e = log.get(i).getAsJsonObject();
			rows.append("<tr><td>").append(str(e, "time")).append("</td><td>").append(Framework.esc(str(e, "note")))
					.append("</td><td>+").append(str(e, "num")).append("</td></tr>");
		}
		return Reply.text(page("我的积分", "<p>当前积分：<b>" + str(u, "Points") + "</b>分</p>"
				+ (rows.length() == 0 ? "<p>暂无积分记录</p>" : "<table><tr><th>时间</th><th>来源</th><th>积分</th></tr>" + rows + "</table>")),
				"text/html; charset=utf-8");
	}

	/** Read as corea.basentity.Response<String>: data is the member card page. */
	private static synchronized Reply memberInfo(Req req) {
		JsonObject u = byId(req.param("userId"));
		if (u == null) {
			return Reply.json(mapOf("messageCode", "0", "message", "用户不存在"));
		}
		String name = isEmpty(str(u, "Name")) ? str(u, "Msisdn") : str(u, "Name");
		String html = page("会员卡", "<p>会员：" + Framework.esc(name) + "</p><p>等级：" + Framework.esc(str(u, "Level"))
				+ "</p><p>余额：￥" + str(u, "Balance") + "</p><p>积分：" + str(u, "Points") + "分</p>");
		return Reply.json(mapOf("messageCode", "1", "message", "", "data", html));
	}

	/** Read as corea.basentity.Response4Java<List<MemberRechargeInfo>>: the recharge offers of the data file. */
	private static synchronized Reply rechargeInfo(Req req) {
		return Reply.json(mapOf("success", true, "code", 1, "message", "", "data", settings.getAsJsonArray("recharge")));
	}
}
