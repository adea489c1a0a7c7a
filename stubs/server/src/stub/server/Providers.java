/*
 * Stand-in for the sign-in providers' web APIs that OathLoginManager calls after an SDK stand-in (stubs/sdk) has
 * signed in: WeChat api.weixin.qq.com sns/oauth2/access_token and sns/userinfo, Weibo api.weibo.com
 * 2/users/show.json. Reached over https through the JVM proxy (Tunnel). They answer for the stand-ins' test user:
 * the open id that the stand-in put into the code or token ("wxcode.<millis>.<openid>", "sina.<millis>.<uid>"),
 * nickname = system property stub.nickname (default 测试用户). Errors in the providers' own forms.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Providers {
	/** The hosts answered here; the run's certificate is made for them. */
	static final String[] HOSTS = { "api.weixin.qq.com", "api.weibo.com" };

	private static String wxAppId;
	private static String wxSecret;
	/** WeChat access token -> open id. */
	private static final Map<String, String> tokens = new HashMap<>();
	private static final Set<String> usedCodes = new HashSet<>();

	static synchronized void register(StubServer s) {
		JsonObject framework = Data.load("framework");
		wxAppId = framework.getAsJsonObject("accounts").get("weixin").getAsString().split("\\|")[0];
		wxSecret = framework.get("wechatsecret").getAsString();
		tokens.clear();
		usedCodes.clear();
		s.on("/sns/oauth2/access_token", Providers::wxAccessToken);
		s.on("/sns/userinfo", Providers::wxUserInfo);
		s.on("/2/users/show.json", Providers::weiboUser);
	}

	private static String nickname() {
		return System.getProperty("stub.nickname", "测试用户");
	}

	private static Reply wxError(int code, String message) {
		JsonObject r = new JsonObject();
		r.addProperty("errcode", code);
		r.addProperty("errmsg", message);
		return Reply.json(r);
	}

	/** The authorization code of the WeChat stand-in, for this app's id and secret, once. */
	private static synchronized Reply wxAccessToken(Req req) {
		if (!wxAppId.equals(req.param("appid")) || !wxSecret.equals(req.param("secret"))) {
			return wxError(40125, "invalid appsecret");
		}
		String code = String.valueOf(req.param("code"));
		String[] parts = code.split("\\.", 3);
		if (!"authorization_code".equals(req.param("grant_type")) || parts.length < 3 || !"wxcode".equals(parts[0])) {
			return wxError(40029, "invalid code");
		}
		if (!usedCodes.add(code)) {
			return wxError(40163, "code been used");
		}
		String token = "wxat-" + UUID.randomUUID();
		tokens.put(token, parts[2]);
		JsonObject r = new JsonObject();
		r.addProperty("access_token", token);
		r.addProperty("expires_in", 7200);
		r.addProperty("refresh_token", "wxrt-" + UUID.randomUUID());
		r.addProperty("openid", parts[2]);
		r.addProperty("scope", "snsapi_userinfo");
		return Reply.json(r);
	}

	private static synchronized Reply wxUserInfo(Req req) {
		String openId = tokens.get(String.valueOf(req.param("access_token")));
		if (openId == null) {
			return wxError(40001, "invalid credential, access_token is invalid or not latest");
		}
		if (!openId.equals(req.param("openid"))) {
			return wxError(40003, "invalid openid");
		}
		JsonObject r = new JsonObject();
		r.addProperty("openid", openId);
		r.addProperty("nickname", nickname());
		r.addProperty("sex", 0);
		r.addProperty("province", "");
		r.addProperty("city", "");
		r.addProperty("country", "CN");
		r.addProperty("headimgurl", "http://avatar.example/wx/" + openId + "/132");
		r.add("privilege", new JsonArray());
		return Reply.json(r);
	}

	/** The token of the Sina stand-in names its uid; another uid or token is refused as Weibo does (HTTP 400). */
	private static Reply weiboUser(Req req) {
		String uid = req.param("uid");
		String[] parts = String.valueOf(req.param("access_token")).split("\\.", 3);
		if (uid == null || parts.length < 3 || !"sina".equals(parts[0]) || !parts[2].equals(uid)) {
			return Reply.status(400, "{\"error\":\"invalid_access_token\",\"error_code\":21332,\"request\":\"/2/users/show.json\"}");
		}
		JsonObject r = new JsonObject();
		r.addProperty("id", uid);
		r.addProperty("idstr", uid);
		r.addProperty("screen_name", nickname());
		r.addProperty("name", nickname());
		r.addProperty("profile_image_url", "http://avatar.example/weibo/" + uid + "/50");
		r.addProperty("avatar_large", "http://avatar.example/weibo/" + uid + "/180");
		return Reply.json(r);
	}
}
