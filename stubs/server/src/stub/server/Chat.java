/*
 * Stand-in for the maker's customer-service chat server (Csa/*): the staff of each module type (data chat.json), the
 * messages between each user (Msisdn) and each staff member, stored as they are sent with an id, and the picture
 * uploads of upload.example answered with their FileKey (served back at /csa/files/<FileKey>). A staff member's reply comes in through staffreply, which
 * plays the staff's own client; it is delivered once, through the held pushmessage poll of that user and staff member
 * (held up to the setting stub.chat.hold, ms, default 25000) or, while the user is away, through getmessage.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Chat {
	private static JsonObject data;
	/** Every message, oldest first: msgid, msisdn, csid, fromStaff, message, addtime; a staff reply also waiting, via. */
	private static final List<JsonObject> messages = new ArrayList<>();
	private static final Map<String, Integer> held = new HashMap<>();
	private static final Map<String, byte[]> uploads = new LinkedHashMap<>();
	private static int nextId;

	static synchronized void register(StubServer s) {
		data = Data.load("chat");
		messages.clear();
		uploads.clear();
		held.clear();
		nextId = 1;
		s.on("/Csa/getcustomerservice", Chat::staff);
		s.on("/Csa/sendmessage", Chat::send);
		s.on("/Csa/getmessage", Chat::offline);
		s.on("/Csa/pushmessage", Chat::push);
		s.on("/Csa/staffreply", Chat::reply);
		s.on("/csa/ClientUploadImages.ashx", Chat::upload);
		s.on("/csa/files/*", Chat::uploaded);
	}

	/** The messages of one user with one staff member, oldest first, as stored. */
	public static synchronized List<JsonObject> messages(String msisdn, int csid) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject m : messages) {
			if (m.get("msisdn").getAsString().equals(msisdn) && m.get("csid").getAsInt() == csid) {
				list.add(m.deepCopy());
			}
		}
		return list;
	}

	/** How many pushmessage polls of the user are being held now. */
	public static synchronized int held(String msisdn) {
		return held.getOrDefault(msisdn, 0);
	}

	private static JsonObject staff(Req req, String csid) {
		JsonElement list = data.getAsJsonObject("staff").get(String.valueOf(req.param("ModuleType")));
		for (JsonElement e : list == null ? new JsonArray() : list.getAsJsonArray()) {
			if (e.getAsJsonObject().get("csid").getAsString().equals(csid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static synchronized Reply staff(Req req) {
		List<JsonObject> list = new ArrayList<>();
		JsonElement staff = data.getAsJsonObject("staff").get(String.valueOf(req.param("ModuleType")));
		for (JsonElement e : staff == null ? new JsonArray() : staff.getAsJsonArray()) {
			JsonObject s = e.getAsJsonObject().deepCopy();
			s.addProperty("ecid", data.get("ecid").getAsString());
			list.add(s);
		}
		list.sort((a, b) -> a.get("ordernum").getAsInt() - b.get("ordernum").getAsInt());
		JsonObject out = new JsonObject();
		out.addProperty("result", true);
		out.add("info", Reply.GSON.toJsonTree(list));
		return Reply.json(out);
	}

	private static JsonObject store(String msisdn, String csid, boolean fromStaff, String text) {
		JsonObject m = new JsonObject();
		m.addProperty("msgid", String.valueOf(nextId++));
		m.addProperty("msisdn", msisdn);
		m.addProperty("csid", Integer.parseInt(csid));
		m.addProperty("fromStaff", fromStaff);
		m.addProperty("message", text);
		m.addProperty("addtime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")));
		if (fromStaff) {
			m.addProperty("waiting", true);
		}
		messages.add(m);
		return m;
	}

	/** The user's message to a staff member of the module type. */
	private static synchronized Reply send(Req req) {
		String text = req.param("Message"), csid = req.param("CSID");
		JsonObject out = new JsonObject();
		boolean ok = req.param("Msisdn") != null && text != null && !text.isEmpty() && staff(req, csid) != null;
		out.addProperty("result", ok);
		out.addProperty("msgid", ok ? store(req.param("Msisdn"), csid, false, text).get("msgid").getAsString() : "");
		return Reply.json(out);
	}

	/** The staff member's client: a reply to the user, waiting until one of the user's clients takes it. */
	private static synchronized Reply reply(Req req) {
		String text = req.param("Message"), csid = req.param("CSID");
		JsonObject out = new JsonObject();
		boolean ok = req.param("Msisdn") != null && text != null && !text.isEmpty() && staff(req, csid) != null;
		out.addProperty("result", ok);
		if (ok) {
			out.addProperty("msgid", store(req.param("Msisdn"), csid, true, text).get("msgid").getAsString());
			Chat.class.notifyAll();
		}
		return Reply.json(out);
	}

	/** Takes the user's waiting replies (of one staff member unless csid is null or 0, with an id above sinceId). */
	private static JsonArray take(String msisdn, String csid, long sinceId, String via) {
		JsonArray info = new JsonArray();
		for (JsonObject m : messages) {
			if (m.has("waiting") && m.get("waiting").getAsBoolean() && m.get("msisdn").getAsString().equals(msisdn)
					&& (csid == null || csid.equals("0") || m.get("csid").getAsString().equals(csid))
					&& m.get("msgid").getAsLong() > sinceId) {
				m.addProperty("waiting", false);
				m.addProperty("via", via);
				JsonObject item = new JsonObject();
				item.addProperty("conid", 0);
				item.addProperty("csid", m.get("csid").getAsInt());
				item.addProperty("msgid", m.get("msgid").getAsString());
				item.addProperty("message", m.get("message").getAsString());
				item.addProperty("addtime", m.get("addtime").getAsString());
				info.add(item);
			}
		}
		return info;
	}

	/** Offline messages: the replies that came while the user was away. */
	private static synchronized Reply offline(Req req) {
		String since = req.param("SinceID");
		JsonObject out = new JsonObject();
		out.addProperty("result", req.param("Msisdn") != null);
		out.add("info", take(req.param("Msisdn"), req.param("csid"), since == null || since.isEmpty() ? 0 : Long.parseLong(since), "getmessage"));
		return Reply.json(out);
	}

	/** The long poll: held until a reply of that staff member is there (delivered once) or the hold passes (empty body). */
	private static synchronized Reply push(Req req) throws InterruptedException {
		long end = System.currentTimeMillis() + Long.getLong("stub.chat.hold", 25000);
		String msisdn = req.param("Msisdn"), csid = req.param("CSID");
		JsonArray info = take(msisdn, csid, 0, "pushmessage");
		held.merge(msisdn, 1, Integer::sum);
		try {
			while (info.size() == 0 && System.currentTimeMillis() < end) {
				Chat.class.wait(Math.max(1, end - System.currentTimeMillis()));
				info = take(msisdn, csid, 0, "pushmessage");
			}
		} finally {
			held.merge(msisdn, -1, Integer::sum);
		}
		if (info.size() == 0) {
			return Reply.text("", "application/json; charset=utf-8");
		}
		JsonObject out = new JsonObject();
		out.addProperty("result", true);
		out.add("info", info);
		return Reply.json(out);
	}

	/** A picture sent as the raw body; the FileKey names it on this server. */
	private static synchronized Reply upload(Req req) {
		JsonObject out = new JsonObject();
		if (req.body().length == 0) {
			out.addProperty("result", false);
			return Reply.json(out);
		}
		String key = "csa" + (uploads.size() + 1) + "." + (req.param("pictype") == null ? "jpg" : req.param("pictype"));
		uploads.put(key, req.body());
		out.addProperty("result", true);
		out.addProperty("FileKey", key);
		return Reply.json(out);
	}

	private static synchronized Reply uploaded(Req req) {
		byte[] bytes = uploads.get(req.path.substring(req.path.lastIndexOf('/') + 1));
		return bytes == null ? Reply.status(404, "no such file") : Reply.bytes(bytes, "image/jpeg");
	}
}
