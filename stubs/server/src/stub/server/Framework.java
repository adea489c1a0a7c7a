/*
 * Stand-in for the maker's framework server (FrameworkA/*: visits, sign-in provider keys, enterprise and client
 * parameters, client registration, update check, Baidu push binding, advice) and the home shells' ad calls, plus
 * plain solid-colour images (/img/RRGGBB[_WxH].png) for pictures that the data names.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import javax.imageio.ImageIO;

public class Framework {
	private static JsonObject data;
	private static final List<Map<String, String>> visits = new ArrayList<>();
	private static final Map<String, String> clients = new HashMap<>();
	private static final Map<String, Map<String, String>> pushBindings = new HashMap<>();
	private static final List<Map<String, String>> advices = new ArrayList<>();

	static synchronized void register(StubServer s) {
		data = Data.load("framework");
		visits.clear();
		clients.clear();
		pushBindings.clear();
		advices.clear();
		s.on("/FrameworkA/UpdateECClientVisitInfo", Framework::visit);
		s.on("/FrameworkA/LoginAuthorize", Framework::loginAuthorize);
		s.on("/FrameworkA/GetECClientParams", Framework::ecClientParams);
		s.on("/FrameworkA/GetECMobileClientParams", Framework::mobileClientParams);
		s.on("/FrameworkA/RegistMobileClient", Framework::registClient);
		s.on("/FrameworkA/CheckClientVersion", Framework::checkVersion);
		s.on("/FrameworkA/UpdateBaiduPushParams", Framework::baiduPush);
		s.on("/FrameworkA/SubmitAdviceToECECC", Framework::advice);
		s.on("/shellh/GetShellHInfo", req -> ads(req, "shellh"));
		s.on("/shelle/GetShellEInfo", req -> ads(req, "shelle"));
		s.on("/ad/*", Framework::adPage);
		s.on("/index.html", Framework::webHome);
		s.on("/img/*", Framework::image);
	}

	/** The area's data (enterprise parameters, newest client, ads), for a run or a test to change. */
	public static synchronized JsonObject data() {
		return data;
	}

	/** Visits reported by clients, oldest first. */
	public static synchronized List<Map<String, String>> visits() {
		return new ArrayList<>(visits);
	}

	/** The Baidu push channel bound to a phone number, or null when none is bound. */
	public static synchronized String pushChannel(String msisdn) {
		Map<String, String> b = pushBindings.get(msisdn);
		return b == null ? null : b.get("baidu_channelid");
	}

	private static boolean ours(Req req) {
		String ecid = req.param("ecid") != null ? req.param("ecid") : req.param("ECECCID");
		return data.get("ecid").getAsString().equals(ecid);
	}

	private static String str(String key) {
		return data.get(key).getAsString();
	}

	private static synchronized Reply visit(Req req) {
		Map<String, String> v = new TreeMap<>(req.params());
		v.put("time", String.valueOf(System.currentTimeMillis()));
		visits.add(v);
		return Reply.json(Map.of("result", ours(req)));
	}

	private static synchronized Reply loginAuthorize(Req req) throws Exception {
		if (!ours(req)) {
			return Reply.json(Map.of("messageCode", "0", "message", "企业不存在"));
		}
		JsonObject accounts = data.getAsJsonObject("accounts");
		JsonObject d = new JsonObject();
		d.addProperty("ecid", str("ecid"));
		d.addProperty("ecname", str("ecname"));
		d.addProperty("sinaWeiBoDeveloperAccount", des(accounts.get("sina").getAsString()));
		d.addProperty("qqDeveloperAccount", des(accounts.get("qq").getAsString()));
		d.addProperty("weixinDeveloperAccount", des(accounts.get("weixin").getAsString()));
		d.addProperty("baiduDeveloperAccount", des(accounts.get("baidu").getAsString()));
		for (String key : new String[] { "qqappkey", "wechatsecret", "qq_accredit", "wx_accredit", "wb_accredit" }) {
			d.add(key, data.get(key));
		}
		JsonObject r = new JsonObject();
		r.addProperty("messageCode", "1");
		r.addProperty("message", "");
		r.add("data", d);
		return Reply.json(r);
	}

	private static synchronized Reply ecClientParams(Req req) {
		JsonObject info = new JsonObject();
		if (ours(req)) {
			info.add("registtype", data.get("registtype"));
			info.add("msisdntype", data.get("msisdntype"));
		}
		JsonObject r = new JsonObject();
		r.addProperty("result", ours(req));
		r.add("info", info);
		return Reply.json(r);
	}

	private static synchronized Reply mobileClientParams(Req req) throws Exception {
		if (!ours(req)) {
			return xml(false, "企业不存在");
		}
		JsonObject accounts = data.getAsJsonObject("accounts");
		JsonObject regToicp = data.getAsJsonObject("regToicp");
		String hostPort = req.self.substring("http://".length());
		return xml(true, "", "MCRegistType", str("mcRegistType"), "CentralServer", req.self, "ModuleServer", req.self,
				"UdpServer", hostPort, "RegToicpCMCC", regToicp.get("CMCC").getAsString(),
				"RegToicpUNICOM", regToicp.get("UNICOM").getAsString(), "RegToicpTELECOM", regToicp.get("TELECOM").getAsString(),
				"HTTPPollTimeRule", str("httpPollTimeRule"),
				"SinaWeiBoDeveloperAccount", des(accounts.get("sina").getAsString()),
				"TWeiBoDeveloperAccount", des(accounts.get("tweibo").getAsString()),
				"QQDeveloperAccount", des(accounts.get("qq").getAsString()),
				"WeiXinDeveloperAccount", des(accounts.get("weixin").getAsString()),
				"BaiduDeveloperAccount", des(accounts.get("baidu").getAsString()),
				"StartUpCheckUpdate", str("startUpCheckUpdate"));
	}

	private static synchronized Reply registClient(Req req) {
		String imei = req.param("IMEI");
		if (!ours(req) || imei == null || imei.isEmpty()) {
			return xml(false, "终端信息不完整");
		}
		String id = clients.computeIfAbsent(imei, k -> String.valueOf(100000 + clients.size() + 1));
		return xml(true, "注册成功", "UserID", id);
	}

	private static synchronized Reply checkVersion(Req req) {
		if (!ours(req)) {
			return xml(false, "企业不存在");
		}
		JsonObject c = data.getAsJsonObject("client");
		int newest = c.get("VersionCode").getAsInt();
		int version = Integer.parseInt(req.param("Version") == null ? "0" : req.param("Version"));
		return xml(true, newest > version ? "发现新版本" : "已是最新版本", "VersionCode", String.valueOf(newest),
				"VersionName", c.get("VersionName").getAsString(), "DownloadUrl", c.get("DownloadUrl").getAsString(),
				"Description", c.get("Description").getAsString());
	}

	private static synchronized Reply baiduPush(Req req) {
		String msisdn = req.param("LoginMsisdn");
		if (!ours(req) || msisdn == null) {
			return xml(false, "参数错误");
		}
		if ("0".equals(req.param("Bind"))) {
			pushBindings.remove(msisdn);
			return xml(true, "解绑成功");
		}
		pushBindings.put(msisdn, new TreeMap<>(req.params()));
		return xml(true, "绑定成功");
	}

	private static synchronized Reply advice(Req req) {
		if (!ours(req)) {
			return xml(false, "企业不存在");
		}
		Map<String, String> a = new TreeMap<>(req.params());
		a.put("time", String.valueOf(System.currentTimeMillis()));
		advices.add(a);
		return xml(true, "感谢您的反馈");
	}

	private static synchronized Reply ads(Req req, String shell) {
		JsonArray info = new JsonArray();
		JsonArray list = data.getAsJsonObject("ads").getAsJsonArray(shell);
		for (int i = 0; ours(req) && i < list.size(); i++) {
			JsonObject ad = list.get(i).getAsJsonObject();
			JsonObject item = new JsonObject();
			item.addProperty("ad_title", ad.get("title").getAsString());
			item.addProperty("ad_imgurl", "http://" + req.host + "/img/" + ad.get("color").getAsString() + "_640x320.png");
			item.addProperty("ad_linkurl", "http://" + req.host + "/ad/" + shell + "/" + i);
			info.add(item);
		}
		JsonObject r = new JsonObject();
		r.addProperty("result", ours(req));
		r.add("info", info);
		return Reply.json(r);
	}

	private static synchronized Reply adPage(Req req) {
		String[] parts = req.path.split("/");
		JsonArray list = data.getAsJsonObject("ads").getAsJsonArray(parts.length > 3 ? parts[2] : "");
		int i = parts.length > 3 ? Integer.parseInt(parts[3]) : -1;
		if (list == null || i < 0 || i >= list.size()) {
			return Reply.status(404, "广告不存在");
		}
		JsonObject ad = list.get(i).getAsJsonObject();
		return Reply.text("<html><head><meta charset=\"utf-8\"><title>" + esc(ad.get("title").getAsString())
				+ "</title></head><body><h2>" + esc(ad.get("title").getAsString()) + "</h2><p>"
				+ esc(ad.get("text").getAsString()) + "</p></body></html>", "text/html; charset=utf-8");
	}

	/** The web module's home page: the enterprise's name, a link into a native module and the picture upload. */
	private static synchronized Reply webHome(Req req) {
		return Reply.text("<html><head><meta charset=\"utf-8\"><title>" + esc(data.get("ecname").getAsString())
				+ "</title><script>function uploaded(r){document.getElementById('r').innerText=r;}</script></head><body><h2>"
				+ esc(data.get("ecname").getAsString()) + "</h2><p><a href=\"native://?module_id=3&module_type=3&title=资讯\">资讯</a></p>"
				+ "<p><button onclick=\"window.android.invoke('uploadLocalFile','{&quot;upload_url&quot;:&quot;http://upload.example/app/upload!index.action?&quot;,"
				+ "&quot;content_type&quot;:&quot;image/*&quot;,&quot;token&quot;:&quot;web&quot;}','uploaded')\">上传图片</button></p><p id=\"r\"></p></body></html>",
				"text/html; charset=utf-8");
	}

	/** /img/RRGGBB.png or /img/RRGGBB_WxH.png: one solid rectangle in that colour. */
	private static Reply image(Req req) throws Exception {
		return png(req.path.substring(req.path.lastIndexOf('/') + 1).replace(".png", ""));
	}

	/** RRGGBB or RRGGBB_WxH: one solid rectangle in that colour (also News' files). */
	static Reply png(String name) throws Exception {
		String[] parts = name.split("_");
		String[] size = parts.length > 1 ? parts[1].split("x") : new String[] { "200", "200" };
		BufferedImage img = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new Color(Integer.parseInt(parts[0], 16)));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return Reply.bytes(out.toByteArray(), "image/png");
	}

	/** util.Response's reply: <Response><Result/><Notice/> and the given tag/value pairs. */
	static Reply xml(boolean result, String notice, String... tagValues) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Response><Result>")
				.append(result).append("</Result><Notice>").append(esc(notice)).append("</Notice>");
		for (int i = 0; i + 1 < tagValues.length; i += 2) {
			sb.append('<').append(tagValues[i]).append('>').append(esc(tagValues[i + 1])).append("</").append(tagValues[i]).append('>');
		}
		return Reply.xml(sb.append("</Response>").toString());
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** SecurityUtil.desDecrypt's counterpart: DES/CBC/PKCS5Padding, key and IV "602727wg", Base64. */
	static String des(String plain) throws Exception {
		byte[] key = "602727wg".getBytes(StandardCharsets.UTF_8);
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)), new IvParameterSpec(key));
		return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
	}
}
