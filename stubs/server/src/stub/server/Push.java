/*
 * Stand-in for the maker's push server (PushB/*: message types, each user's messages and their pages, new-message
 * search, blocking a type, user logs, type icons, the Baidu push key and binding) and the framework's system-log
 * upload (FrameworkA/SubmitSystemLog). A message is handed out as new once; commands wait per user until a search.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

import static stub.server.Framework.esc;
import static stub.server.Framework.xml;

public class Push {
	private static JsonObject data;
	private static final Map<Integer, JsonObject> types = new LinkedHashMap<>();
	private static final Map<String, JsonObject> messages = new LinkedHashMap<>();
	private static final Set<String> delivered = new HashSet<>();
	private static final Map<String, Set<Integer>> blocked = new HashMap<>();
	private static final Map<String, List<String>> commands = new HashMap<>();
	private static final List<String> userLogs = new ArrayList<>();
	private static final List<Map<String, String>> systemLogs = new ArrayList<>();
	private static final Map<String, Map<String, String>> bindings = new HashMap<>();

	static void register(StubServer s) {
		reset();
		s.on("/PushB/SearchNMSPushs", Push::search);
		s.on("/PushB/ReceiveNMS", Push::receive);
		s.on("/PushB/ReceiveNMSContent", Push::page);
		s.on("/PushB/SyncMsgType", Push::syncTypes);
		s.on("/PushB/GetMsgTypeInfo", Push::typeInfo);
		s.on("/PushB/MsgTypeSet", Push::setType);
		s.on("/PushB/SubmitUserLog", Push::userLog);
		s.on("/PushB/File", Push::file);
		s.on("/PushB/GetECParams", Push::ecParams);
		s.on("/PushB/SyncPushNotification", Push::bind);
		s.on("/FrameworkA/SubmitSystemLog", Push::systemLog);
	}

	/** Back to the seed data: every message new again, nothing blocked, queued or logged. */
	public static synchronized void reset() {
		data = Data.load("push");
		types.clear();
		messages.clear();
		delivered.clear();
		blocked.clear();
		commands.clear();
		userLogs.clear();
		systemLogs.clear();
		bindings.clear();
		for (JsonElement e : data.getAsJsonArray("types")) {
			types.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
		}
		long now = System.currentTimeMillis();
		for (JsonElement e : data.getAsJsonArray("messages")) {
			JsonObject m = e.getAsJsonObject().deepCopy();
			m.addProperty("time", now - m.get("ago").getAsLong() * 60000);
			messages.put(m.get("push").getAsString(), m);
		}
	}

	/** An operator's command for a user's client (e.g. CMD_UPLOAD_VIEW_LOG), sent with the user's next search. */
	public static synchronized void command(String msisdn, String cmd) {
		commands.computeIfAbsent(msisdn, k -> new ArrayList<>()).add(cmd);
	}

	/** The <Log> lines received, oldest first. */
	public static synchronized List<String> userLogs() {
		return new ArrayList<>(userLogs);
	}

	public static synchronized List<Map<String, String>> systemLogs() {
		return new ArrayList<>(systemLogs);
	}

	/** The Baidu channel synced for a phone number, or null. */
	public static synchronized Map<String, String> binding(String msisdn) {
		return bindings.get(msisdn);
	}

	private static boolean ours(Req req) {
		String ecid = req.param("ECID") != null ? req.param("ECID") : req.param("ECECCID");
		return data.get("ecid").getAsString().equals(ecid);
	}

	private static synchronized Reply search(Req req) {
		String msisdn = req.param("LoginMsisdn");
		if (!ours(req) || msisdn == null || msisdn.isEmpty()) {
			return xml(false, "参数错误");
		}
		StringBuilder sb = new StringBuilder();
		for (JsonObject m : messages.values()) {
			String push = m.get("push").getAsString();
			if (m.get("to").getAsString().equals(msisdn) && !delivered.contains(push)
					&& !blocked.getOrDefault(msisdn, Set.of()).contains(m.get("type").getAsInt())) {
				delivered.add(push);
				sb.append("<NMSPush From=\"").append(esc(data.get("from").getAsString())).append("\" Content=\"").append(esc(push)).append("\"/>");
			}
		}
		List<String> cmds = commands.remove(msisdn);
		for (int i = 0; cmds != null && i < cmds.size(); i++) {
			sb.append("<Cmd Id=\"").append(i + 1).append("\">").append(esc(cmds.get(i))).append("</Cmd>");
		}
		return Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><Response><Result>true</Result><Notice></Notice>" + sb + "</Response>");
	}

	private static synchronized Reply receive(Req req) {
		JsonObject m = req.param("PushID") == null ? null : messages.get(req.param("PushID"));
		if (!ours(req) || m == null || !m.get("to").getAsString().equals(req.param("LoginMsisdn"))) {
			return xml(false, "消息不存在");
		}
		delivered.add(m.get("push").getAsString());
		String subject = m.get("subject").getAsString();
		return xml(true, "", "MsgID", m.get("msg").getAsString(), "MsgTypeID", m.get("type").getAsString(),
				"MsgTypeVersion", types.get(m.get("type").getAsInt()).get("version").getAsString(),
				"From", data.get("from").getAsString(), "Subject", subject, "Content", subject + "\n" + pageUrl(req, m),
				"SendTime", m.get("time").getAsString(), "IsReport", flag(m, "report"), "IsPrivate", flag(m, "private"));
	}

	private static String flag(JsonObject m, String key) {
		return m.has(key) ? m.get(key).getAsString() : "0";
	}

	private static String pageUrl(Req req, JsonObject m) {
		return req.self + "/PushB/ReceiveNMSContent?PushID=" + m.get("push").getAsString();
	}

	/** The message's page (the client keeps it as Index.htm); its link leads back to the page on this server. */
	private static synchronized Reply page(Req req) {
		JsonObject m = req.param("PushID") == null ? null : messages.get(req.param("PushID"));
		if (m == null) {
			return Reply.status(404, "消息不存在");
		}
		String subject = esc(m.get("subject").getAsString());
		return Reply.text("<html><head><meta charset=\"utf-8\"><title>" + subject + "</title></head><body><h3>" + subject
				+ "</h3><p>" + esc(m.get("text").getAsString()) + "</p><p><a href=\"" + pageUrl(req, m) + "\">查看原文</a></p></body></html>",
				"text/html; charset=utf-8");
	}

	private static synchronized Reply syncTypes(Req req) {
		if (!ours(req)) {
			return xml(false, "企业不存在");
		}
		Set<Integer> off = blocked.getOrDefault(String.valueOf(req.param("LoginMsisdn")), Set.of());
		StringBuilder sb = new StringBuilder();
		for (JsonObject t : types.values()) {
			sb.append("<MsgType ID=\"").append(t.get("id").getAsInt()).append("\" Name=\"").append(esc(t.get("name").getAsString()))
					.append("\" IconKey=\"").append(t.get("icon").getAsString()).append("\" Version=\"").append(t.get("version").getAsInt())
					.append("\" Order=\"").append(t.get("order").getAsInt()).append("\" Status=\"")
					.append(off.contains(t.get("id").getAsInt()) ? 1 : 0).append("\"/>");
		}
		return Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><Response><Result>true</Result><Notice></Notice>" + sb + "</Response>");
	}

	private static synchronized Reply typeInfo(Req req) {
		JsonObject t = types.get(parse(req.param("MsgTypeID")));
		if (!ours(req) || t == null) {
			return xml(false, "消息类型不存在");
		}
		return xml(true, "", "ECID", data.get("ecid").getAsString(), "IconKey", t.get("icon").getAsString(),
				"Name", t.get("name").getAsString(), "Version", t.get("version").getAsString(), "Order", t.get("order").getAsString());
	}

	/** Action 1 blocks the type for the user, 0 opens it again. */
	private static synchronized Reply setType(Req req) {
		String msisdn = req.param("LoginMsisdn");
		int type = parse(req.param("MsgTypeID"));
		if (!ours(req) || msisdn == null || msisdn.isEmpty() || !types.containsKey(type)) {
			return xml(false, "参数错误");
		}
		Set<Integer> off = blocked.computeIfAbsent(msisdn, k -> new HashSet<>());
		if ("1".equals(req.param("Action"))) {
			off.add(type);
		} else {
			off.remove(type);
		}
		return xml(true, "设置成功");
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return -1;
		}
	}

	/** The raw <Request> body: each <Logs><Log> line is kept. */
	private static synchronized Reply userLog(Req req) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		NodeList logs = f.newDocumentBuilder().parse(new ByteArrayInputStream(req.body())).getElementsByTagName("Log");
		for (int i = 0; i < logs.getLength(); i++) {
			userLogs.add(logs.item(i).getTextContent());
		}
		return xml(true, "提交成功");
	}

	private static synchronized Reply systemLog(Req req) {
		if (req.param("FileData") == null || req.param("FileData").isEmpty()) {
			return xml(false, "文件为空");
		}
		Map<String, String> log = new TreeMap<>(req.params());
		log.put("FileData", new String(Base64.getMimeDecoder().decode(req.param("FileData")), StandardCharsets.UTF_8));
		systemLogs.add(log);
		return xml(true, "提交成功", "FileID", String.valueOf(systemLogs.size()));
	}

	/** A type's icon: one solid square in the colour that the icon key names. */
	private static synchronized Reply file(Req req) throws Exception {
		String key = String.valueOf(req.param("fileid"));
		boolean known = types.values().stream().anyMatch(t -> t.get("icon").getAsString().equals(key));
		if (!known) {
			return Reply.status(404, "文件不存在");
		}
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new Color(Integer.parseInt(key, 16)));
		g.fillRect(0, 0, 96, 96);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return Reply.bytes(out.toByteArray(), "image/png");
	}

	/** JSON: the Baidu push api key, DES/CBC (key and IV: the first 8 bytes of the key the client decrypts with). */
	private static synchronized Reply ecParams(Req req) throws Exception {
		JsonObject r = new JsonObject();
		if (!data.get("ecid").getAsString().equals(req.param("ecid"))) {
			r.addProperty("baiduapikey", "");
			return Reply.json(r);
		}
		byte[] key = "DES_KEY_PLACEHOLDER".substring(0, 8).getBytes(StandardCharsets.UTF_8);
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
		r.addProperty("baiduapikey", Base64.getEncoder().encodeToString(c.doFinal(data.get("apikey").getAsString().getBytes(StandardCharsets.UTF_8))));
		return Reply.json(r);
	}

	private static synchronized Reply bind(Req req) {
		String msisdn = req.param("LoginMsisdn");
		if (!ours(req) || msisdn == null || msisdn.isEmpty() || req.param("baidu_channelid") == null) {
			return xml(false, "参数错误");
		}
		bindings.put(msisdn, new TreeMap<>(req.params()));
		return xml(true, "同步成功");
	}
}
