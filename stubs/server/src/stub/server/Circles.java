/*
 * Stand-in for the maker's circles server (module server /SNSa/api/*): circle users (normal or blacklisted),
 * circles (default ones, open ones and ones that need an audit), memberships with their audit states, posts and
 * comments per circle stored as sent, unread counts per user that fall when the posts are read, and the pictures and
 * voice files that posts and users refer to (/SNSa/resource/<name>.png|.amr, drawn here, one plain colour each).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Circles {
	private static final String API = "/SNSa/api/", RES = "/SNSa/resource/";
	private static final Map<Integer, JsonObject> users = new LinkedHashMap<>();
	private static final Map<Integer, JsonObject> circles = new LinkedHashMap<>();
	/** "uid#cid" -> {AuditStatus, AuditRemark} */
	private static final Map<String, JsonObject> members = new HashMap<>();
	private static final List<JsonObject> posts = new ArrayList<>();
	/** "uid#cid" -> the newest post id the user has read in that circle */
	private static final Map<String, Integer> lastRead = new HashMap<>();
	private static int nextUid, nextMid;

	static synchronized void register(StubServer s) {
		JsonObject data = Data.load("circles");
		users.clear();
		circles.clear();
		members.clear();
		posts.clear();
		lastRead.clear();
		long now = System.currentTimeMillis() / 1000;
		for (JsonElement e : data.getAsJsonArray("users")) {
			users.put(e.getAsJsonObject().get("UID").getAsInt(), e.getAsJsonObject().deepCopy());
		}
		for (JsonElement e : data.getAsJsonArray("circles")) {
			circles.put(e.getAsJsonObject().get("CID").getAsInt(), e.getAsJsonObject().deepCopy());
		}
		for (JsonElement e : data.getAsJsonArray("members")) {
			JsonObject m = e.getAsJsonObject().deepCopy();
			members.put(key(m.get("UID").getAsInt(), m.get("CID").getAsInt()), m);
		}
		for (JsonElement e : data.getAsJsonArray("posts")) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			p.addProperty("PostTime", now - p.remove("Ago").getAsLong());
			posts.add(p);
		}
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("lastRead").entrySet()) {
			lastRead.put(e.getKey(), e.getValue().getAsInt());
		}
		nextUid = users.keySet().stream().max(Integer::compare).orElse(0) + 1;
		nextMid = posts.stream().mapToInt(p -> p.get("MID").getAsInt()).max().orElse(0) + 1;
		s.on(API + "GetCirclesList", Circles::circleList);
		s.on(API + "GetUserByUID", Circles::userByUid);
		s.on(API + "GetUsersByCID", Circles::usersByCid);
		s.on(API + "JoinCircles", Circles::join);
		s.on(API + "QuitCircle", Circles::quit);
		s.on(API + "GetMessages", Circles::messages);
		s.on(API + "GetCmtsByMID", Circles::comments);
		s.on(API + "SendMessage", Circles::send);
		s.on(API + "UpdateUserByUID", Circles::updateUser);
		s.on(RES + "*", Circles::resource);
	}

	private static String key(int uid, int cid) {
		return uid + "#" + cid;
	}

	private static int num(Req req, String name) {
		try {
			return Integer.parseInt(req.param(name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String str(JsonObject o, String name) {
		return o.get(name).getAsString();
	}

	private static boolean isDefault(JsonObject circle) {
		return circle.get("DefaultCircle").getAsInt() == 1;
	}

	/** 0 none, 1 member, 2 pending, 3 rejected; everyone is a member of a default circle. */
	private static int status(int uid, int cid) {
		if (isDefault(circles.get(cid))) {
			return 1;
		}
		JsonObject m = members.get(key(uid, cid));
		return m == null ? 0 : m.get("AuditStatus").getAsInt();
	}

	private static String url(Req req, String name, String ext) {
		return name.isEmpty() ? "" : req.self + RES + name + ext;
	}

	private static Reply result(boolean ok, String notice) {
		JsonObject r = new JsonObject();
		r.addProperty("Result", ok);
		r.addProperty("Notice", notice);
		return Reply.json(r);
	}

	private static synchronized Reply circleList(Req req) {
		String msisdn = req.param("Msisdn");
		JsonObject r = new JsonObject();
		if (msisdn == null || msisdn.isEmpty()) {
			r.addProperty("UID", 0);
			r.addProperty("Result", false);
			return Reply.json(r);
		}
		JsonObject user = users.values().stream().filter(u -> msisdn.equals(str(u, "Msisdn"))).findFirst().orElse(null);
		if (user == null) {
			user = new JsonObject();
			user.addProperty("UID", nextUid++);
			user.addProperty("Msisdn", msisdn);
			user.addProperty("UserName", msisdn);
			for (String f : new String[] { "City", "Company", "Address", "Position", "QQ", "Email", "Signature", "Avatar" }) {
				user.addProperty(f, "");
			}
			for (String f : new String[] { "Gender", "ispublic", "UType", "state" }) {
				user.addProperty(f, 0);
			}
			user.addProperty("IsClientUser", true);
			users.put(user.get("UID").getAsInt(), user);
		}
		int uid = user.get("UID").getAsInt();
		Map<Integer, Integer> seen = new HashMap<>();
		for (String item : String.valueOf(req.param("CInfo")).split(",")) {
			String[] pair = item.split(":");
			if (pair.length == 2) {
				seen.put(Integer.parseInt(pair[0].trim()), Integer.parseInt(pair[1].trim()));
			}
		}
		JsonArray info = new JsonArray();
		for (JsonObject c : circles.values()) {
			int cid = c.get("CID").getAsInt();
			int read = Math.max(lastRead.getOrDefault(key(uid, cid), 0), seen.getOrDefault(cid, 0));
			JsonObject m = members.get(key(uid, cid));
			JsonObject o = new JsonObject();
			o.addProperty("CID", cid);
			o.addProperty("CName", str(c, "CName"));
			o.addProperty("Description", str(c, "Description"));
			o.addProperty("UserCount", memberIds(cid).size());
			o.addProperty("NotLookMsg", posts.stream().filter(p -> p.get("CID").getAsInt() == cid && p.get("PID").getAsInt() == 0
					&& p.get("UID").getAsInt() != uid && p.get("MID").getAsInt() > read).count());
			o.addProperty("CImgUrl", url(req, str(c, "Img"), ".png"));
			o.addProperty("DefaultCircle", c.get("DefaultCircle").getAsInt());
			o.addProperty("AuditStatus", status(uid, cid));
			o.addProperty("AuditRemark", m != null && m.has("AuditRemark") ? str(m, "AuditRemark") : "");
			info.add(o);
		}
		r.addProperty("UID", uid);
		r.addProperty("Result", true);
		r.add("Info", info);
		return Reply.json(r);
	}

	private static List<Integer> memberIds(int cid) {
		List<Integer> ids = new ArrayList<>();
		for (int uid : users.keySet()) {
			if (status(uid, cid) == 1) {
				ids.add(uid);
			}
		}
		return ids;
	}

	/** A user as GetUsersByCID and GetUserByUID give it (both the old and the New_ fields). */
	private static JsonObject userJson(Req req, JsonObject u) {
		JsonObject o = new JsonObject();
		String avatar = url(req, str(u, "Avatar"), ".png");
		o.addProperty("UID", u.get("UID").getAsInt());
		o.addProperty("UType", u.get("UType").getAsInt());
		o.addProperty("IsClientUser", u.get("IsClientUser").getAsBoolean());
		o.addProperty("state", u.get("state").getAsInt());
		for (String f : new String[] { "Msisdn", "UserName", "City", "Company", "Address", "Position", "QQ", "Email" }) {
			o.addProperty(f, str(u, f));
		}
		o.addProperty("AvatarImgUrl", avatar);
		o.addProperty("ImgUrl", avatar);
		o.addProperty("Gender", u.get("Gender").getAsInt());
		o.addProperty("ispublic", u.get("ispublic").getAsInt());
		o.addProperty("New_UserName", str(u, "UserName"));
		o.addProperty("New_AvatarImgUrl", avatar);
		o.addProperty("New_Address", str(u, "Address"));
		o.addProperty("New_Signature", str(u, "Signature"));
		o.addProperty("New_Gender", u.get("Gender").getAsInt());
		o.addProperty("New_ispublic", u.get("ispublic").getAsInt());
		return o;
	}

	private static synchronized Reply userByUid(Req req) {
		JsonObject u = users.get(num(req, "UID"));
		return u == null ? result(false, "用户不存在") : Reply.json(userJson(req, u));
	}

	private static synchronized Reply usersByCid(Req req) {
		JsonArray info = new JsonArray();
		if (circles.containsKey(num(req, "CID"))) {
			for (int uid : memberIds(num(req, "CID"))) {
				info.add(userJson(req, users.get(uid)));
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("Result", true);
		r.add("Info", info);
		return Reply.json(r);
	}

	private static synchronized Reply join(Req req) {
		int uid = num(req, "UID"), cid = num(req, "CID");
		JsonObject user = users.get(uid), circle = circles.get(cid);
		if (user == null || circle == null) {
			return result(false, "圈子不存在");
		}
		if (user.get("state").getAsInt() == 2) {
			return result(false, "您已被列入黑名单");
		}
		int status = status(uid, cid);
		if (status == 1) {
			return result(false, "您已在该圈子中");
		}
		if (status == 2) {
			return result(false, "申请审核中，请耐心等待");
		}
		if (status == 3 && num(req, "knowflag") != 1) {
			return result(false, "申请未通过：" + str(members.get(key(uid, cid)), "AuditRemark"));
		}
		boolean audit = circle.get("Audit").getAsBoolean();
		JsonObject m = new JsonObject();
		m.addProperty("UID", uid);
		m.addProperty("CID", cid);
		m.addProperty("AuditStatus", audit ? 2 : 1);
		members.put(key(uid, cid), m);
		return result(true, audit ? "申请已提交，请等待审核" : "加入成功");
	}

	private static synchronized Reply quit(Req req) {
		int uid = num(req, "UID"), cid = num(req, "CID");
		if (!circles.containsKey(cid) || isDefault(circles.get(cid))) {
			return result(false, "默认圈子不能退出");
		}
		if (status(uid, cid) != 1) {
			return result(false, "您不在该圈子中");
		}
		members.remove(key(uid, cid));
		return result(true, "退出成功");
	}

	/** A post or comment as the client reads it; a post also carries its comment count and comments. */
	private static JsonObject postJson(Req req, JsonObject p, int maxComments) {
		JsonObject u = users.get(p.get("UID").getAsInt());
		JsonObject o = new JsonObject();
		o.addProperty("MID", p.get("MID").getAsInt());
		o.addProperty("UID", p.get("UID").getAsInt());
		o.addProperty("New_UName", str(u, "UserName"));
		o.addProperty("New_UAvatar", url(req, str(u, "Avatar"), ".png"));
		o.addProperty("Content", str(p, "Content"));
		o.addProperty("ImgUrl", url(req, str(p, "Img"), ".png"));
		o.addProperty("VoiceUrl", url(req, str(p, "Voice"), ".amr"));
		o.addProperty("VideoTimeLength", p.get("Len").getAsInt());
		o.addProperty("PostTime", p.get("PostTime").getAsLong());
		if (p.get("PID").getAsInt() == 0) {
			List<JsonObject> cmts = new ArrayList<>();
			for (JsonObject c : posts) {
				if (c.get("PID").getAsInt() == p.get("MID").getAsInt()) {
					cmts.add(c);
				}
			}
			JsonArray shown = new JsonArray();
			for (JsonObject c : cmts.subList(Math.max(0, cmts.size() - maxComments), cmts.size())) {
				shown.add(postJson(req, c, 0));
			}
			o.addProperty("CmtCount", cmts.size());
			o.add("Cmts", shown);
		}
		return o;
	}

	/** Why this user may not read or write in this circle, or null. */
	private static String refusal(int uid, int cid) {
		JsonObject user = users.get(uid);
		if (user == null || !circles.containsKey(cid) || status(uid, cid) != 1) {
			return "您不在该圈子中";
		}
		return user.get("state").getAsInt() == 2 ? "您已被列入黑名单" : null;
	}

	private static synchronized Reply messages(Req req) {
		int uid = num(req, "UID"), cid = num(req, "CID");
		String refusal = refusal(uid, cid);
		if (refusal != null) {
			return result(false, refusal);
		}
		JsonArray info = new JsonArray();
		int newest = 0;
		for (int i = posts.size() - 1; i >= 0; i--) {
			JsonObject p = posts.get(i);
			if (p.get("CID").getAsInt() == cid && p.get("PID").getAsInt() == 0) {
				info.add(postJson(req, p, 3));
				newest = Math.max(newest, p.get("MID").getAsInt());
			}
		}
		lastRead.merge(key(uid, cid), newest, Math::max);
		JsonObject r = new JsonObject();
		r.addProperty("Result", true);
		r.add("Info", info);
		return Reply.json(r);
	}

	private static synchronized Reply comments(Req req) {
		for (JsonObject p : posts) {
			if (p.get("MID").getAsInt() == num(req, "MID") && p.get("PID").getAsInt() == 0) {
				JsonObject r = new JsonObject();
				r.addProperty("Result", true);
				r.add("Info", postJson(req, p, Integer.MAX_VALUE));
				return Reply.json(r);
			}
		}
		return result(false, "该话题已删除");
	}

	private static synchronized Reply send(Req req) {
		int uid = num(req, "UID"), cid = num(req, "CID"), parent = num(req, "ParentID");
		for (JsonObject p : posts) {
			if (parent > 0 && p.get("MID").getAsInt() == parent) {
				cid = p.get("CID").getAsInt();
			}
		}
		String refusal = refusal(uid, cid);
		if (refusal != null) {
			return result(false, refusal);
		}
		String content = req.param("Content");
		if (content == null || content.trim().isEmpty()) {
			return result(false, "内容不能为空");
		}
		JsonObject p = new JsonObject();
		p.addProperty("MID", nextMid++);
		p.addProperty("CID", cid);
		p.addProperty("UID", uid);
		p.addProperty("PID", parent);
		p.addProperty("Content", content);
		p.addProperty("Img", "");
		p.addProperty("Voice", "");
		p.addProperty("Len", 0);
		p.addProperty("PostTime", System.currentTimeMillis() / 1000);
		posts.add(p);
		JsonObject r = new JsonObject();
		r.addProperty("Result", true);
		r.addProperty("Notice", "发送成功");
		r.addProperty("MID", p.get("MID").getAsInt());
		return Reply.json(r);
	}

	private static synchronized Reply updateUser(Req req) {
		JsonObject u = users.get(num(req, "UID"));
		if (u == null) {
			return result(false, "用户不存在");
		}
		for (String f : new String[] { "UserName", "Company", "Position" }) {
			if (req.param(f) != null) {
				u.addProperty(f, req.param(f));
			}
		}
		return result(true, "保存成功");
	}

	/** Pictures: one plain colour from the name; voice: an AMR-NB file of silent 12.2 kbit/s frames, Len seconds. */
	private static Reply resource(Req req) throws Exception {
		String name = req.path.substring(req.path.lastIndexOf('/') + 1);
		if (name.endsWith(".png")) {
			BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = img.getGraphics();
			g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 255) / 255f, 0.5f, 0.85f)));
			g.fillRect(0, 0, 120, 120);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return Reply.bytes(out.toByteArray(), "image/png");
		}
		if (name.endsWith(".amr")) {
			int seconds = 1;
			for (JsonObject p : posts) {
				if (name.equals(str(p, "Voice") + ".amr")) {
					seconds = Math.max(1, p.get("Len").getAsInt());
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write("#!AMR\n".getBytes("US-ASCII"));
			for (int i = 0; i < seconds * 50; i++) {
				out.write(0x3C);
				out.write(new byte[31]);
			}
			return Reply.bytes(out.toByteArray(), "audio/amr");
		}
		return Reply.status(404, "no such resource " + name);
	}
}
