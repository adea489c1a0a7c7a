/*
 * Stand-in for the maker's news servers: news B (newsb/*: categories, carousel, paged list, content, comments and
 * the original page), info A (newsa/*: list, content, files) and the single-page article D (ArticleD/*), from
 * news.json. Comments added by signed-in users are kept in memory.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class News {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static JsonObject data;
	/** MsgID -> its comments, oldest first; CommentID counts over all of them. */
	private static final Map<String, List<JsonObject>> comments = new HashMap<>();
	private static int nextCommentId;

	static synchronized void register(StubServer s) {
		data = Data.load("news");
		comments.clear();
		nextCommentId = 1;
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("comments").entrySet()) {
			for (JsonElement c : e.getValue().getAsJsonArray()) {
				JsonObject in = c.getAsJsonObject();
				addComment(e.getKey(), str(in, "Msisdn"), str(in, "ReplyTitle"), str(in, "Content"), str(in, "ParentID"), millis(str(in, "time")));
			}
		}
		s.on("/newsb/GetCatagory", News::categories);
		s.on("/newsb/GetCarousel", News::carousel);
		s.on("/newsb/GetNewsListByPage", News::list);
		s.on("/newsb/GetNewsContent", News::content);
		s.on("/newsb/GetComment", News::getComments);
		s.on("/newsb/AddComment", News::addComment);
		s.on("/newsb/page/*", News::page);
		s.on("/newsa/GetNewsList", News::infoList);
		s.on("/newsa/GetNewsContent", News::infoContent);
		s.on("/newsa/GetFile", req -> Framework.png(req.param("FileID") + "_320x240"));
		s.on("/ArticleD/GetSingleMessage", News::article);
	}

	/** The comments on a message, oldest first (a copy). */
	public static synchronized List<JsonObject> comments(String msgId) {
		return new ArrayList<>(comments.getOrDefault(msgId, new ArrayList<>()));
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static int num(Req req, String name, int fallback) {
		try {
			return Integer.parseInt(req.param(name));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static long millis(String time) {
		return LocalDateTime.parse(time, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	private static boolean ours(Req req) {
		return str(data, "ecid").equals(req.param("ecid"));
	}

	private static JsonObject reply(boolean result) {
		JsonObject r = new JsonObject();
		r.addProperty("result", result);
		r.addProperty("notice", result ? "" : "企业编号不正确");
		return r;
	}

	private static String image(Req req, JsonObject item, String size) {
		return req.self + "/img/" + (item.has("color") ? str(item, "color") : "B0BEC5") + "_" + size + ".png";
	}

	/** News B categories of the request's module type; none when the module type has none. */
	private static List<JsonObject> categoryList(Req req) {
		List<JsonObject> list = new ArrayList<>();
		JsonArray array = data.getAsJsonObject("newsb").getAsJsonArray(String.valueOf(num(req, "ModuleType", 0)));
		for (int i = 0; array != null && i < array.size(); i++) {
			list.add(array.get(i).getAsJsonObject());
		}
		return list;
	}

	private static JsonArray newsOf(Req req) {
		for (JsonObject c : categoryList(req)) {
			if (c.get("id").getAsInt() == num(req, "categoryid", -1)) {
				return c.getAsJsonArray("news");
			}
		}
		return new JsonArray();
	}

	/** A news item (any module type, any category) with its category id, or null. */
	private static JsonObject newsById(int msgId) {
		for (Map.Entry<String, JsonElement> module : data.getAsJsonObject("newsb").entrySet()) {
			for (JsonElement c : module.getValue().getAsJsonArray()) {
				for (JsonElement n : c.getAsJsonObject().getAsJsonArray("news")) {
					if (n.getAsJsonObject().get("id").getAsInt() == msgId) {
						JsonObject item = n.getAsJsonObject().deepCopy();
						item.add("category", c.getAsJsonObject().get("id"));
						return item;
					}
				}
			}
		}
		return null;
	}

	private static synchronized Reply categories(Req req) {
		JsonObject r = reply(ours(req));
		JsonArray info = new JsonArray();
		List<JsonObject> list = ours(req) ? categoryList(req) : new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			JsonObject c = new JsonObject();
			c.addProperty("categoryid", str(list.get(i), "id"));
			c.addProperty("categoryname", str(list.get(i), "name"));
			c.addProperty("ordernum", list.size() - i);
			info.add(c);
		}
		r.add("info", info);
		return Reply.json(r);
	}

	/** The category's items marked as carousel pictures, first item highest. */
	private static synchronized Reply carousel(Req req) {
		JsonObject r = reply(ours(req));
		JsonArray info = new JsonArray(), news = newsOf(req);
		for (int i = 0; ours(req) && i < news.size(); i++) {
			JsonObject n = news.get(i).getAsJsonObject();
			if (n.has("carousel") && n.get("carousel").getAsBoolean()) {
				JsonObject c = new JsonObject();
				c.addProperty("msgid", n.get("id").getAsInt());
				c.addProperty("carouselurl", image(req, n, "640x320"));
				c.addProperty("title", str(n, "title"));
				c.addProperty("ordernum", news.size() - i);
				c.addProperty("linkurl", str(n, "link"));
				info.add(c);
			}
		}
		r.add("info", info);
		return Reply.json(r);
	}

	/** One page (size, pageindex from 1) of the category's items, newest first; hasmore while items remain. */
	private static synchronized Reply list(Req req) {
		JsonArray news = newsOf(req), info = new JsonArray();
		int size = Math.max(1, num(req, "size", 20)), from = (Math.max(1, num(req, "pageindex", 1)) - 1) * size;
		for (int i = from; ours(req) && i < Math.min(news.size(), from + size); i++) {
			JsonObject n = news.get(i).getAsJsonObject(), item = new JsonObject();
			item.addProperty("msgid", n.get("id").getAsInt());
			item.addProperty("categoryid", num(req, "categoryid", 0));
			item.addProperty("title", str(n, "title"));
			item.addProperty("iconurl", image(req, n, "160x120"));
			item.addProperty("ordernum", news.size() - i);
			item.addProperty("source", str(n, "source"));
			item.addProperty("addtime", str(n, "time"));
			item.addProperty("linkurl", str(n, "link"));
			info.add(item);
		}
		JsonObject r = reply(ours(req));
		r.addProperty("hasmore", ours(req) && from + size < news.size());
		r.add("info", info);
		return Reply.json(r);
	}

	private static synchronized Reply content(Req req) {
		JsonObject n = ours(req) ? newsById(num(req, "msgid", -1)) : null;
		JsonObject r = reply(n != null);
		if (n != null) {
			r.addProperty("title", str(n, "title"));
			r.addProperty("source", str(n, "source"));
			r.addProperty("originalurl", req.self + "/newsb/page/" + str(n, "id"));
			r.addProperty("addtime", str(n, "time"));
			r.addProperty("topfigureurl", image(req, n, "640x320"));
			r.addProperty("shareurl", "http://wap.example/newsb/" + str(n, "id") + ".html");
			JsonArray content = new JsonArray();
			JsonArray text = n.getAsJsonArray("text");
			for (int i = 0; i < text.size(); i++) {
				JsonObject c = new JsonObject();
				c.addProperty("letter", text.get(i).getAsString());
				c.addProperty("imageurl", i == 0 ? image(req, n, "480x320") : "");
				c.addProperty("imagedesc", "");
				c.addProperty("ordernum", String.valueOf(i + 1));
				content.add(c);
			}
			r.add("content", content);
		}
		return Reply.json(r);
	}

	/** The original article as a plain page. */
	private static synchronized Reply page(Req req) {
		JsonObject n = newsById(Integer.parseInt(req.path.substring(req.path.lastIndexOf('/') + 1)));
		if (n == null) {
			return Reply.status(404, "文章不存在");
		}
		StringBuilder body = new StringBuilder("<h2>" + Framework.esc(str(n, "title")) + "</h2>");
		for (JsonElement p : n.getAsJsonArray("text")) {
			body.append("<p>").append(Framework.esc(p.getAsString())).append("</p>");
		}
		return Reply.text("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>", "text/html; charset=utf-8");
	}

	private static void addComment(String msgId, String msisdn, String replyTitle, String content, String parentId, long time) {
		List<JsonObject> list = comments.computeIfAbsent(msgId, k -> new ArrayList<>());
		JsonObject c = new JsonObject();
		c.addProperty("CommentID", String.valueOf(nextCommentId++));
		c.addProperty("ParentID", parentId);
		c.addProperty("ReplyTitle", replyTitle);
		c.addProperty("Content", content);
		c.addProperty("Msisdn", msisdn);
		c.addProperty("Floor", String.valueOf(list.size() + 1));
		c.addProperty("AddTime", "/Date(" + time + ")/");
		JsonObject user = Users.byPhone(msisdn);
		c.addProperty("UserIcon", user == null ? "" : str(user, "Icon"));
		list.add(c);
	}

	/** Newest first, Size a page; SinceID > 0 (load more) gives the comments older than that one. */
	private static synchronized Reply getComments(Req req) {
		List<JsonObject> list = comments.getOrDefault(req.param("MsgID"), new ArrayList<>());
		int since = num(req, "SinceID", 0), size = Math.max(1, num(req, "Size", 10));
		List<JsonObject> older = new ArrayList<>();
		for (int i = list.size() - 1; i >= 0; i--) {
			if (since <= 0 || Integer.parseInt(str(list.get(i), "CommentID")) < since) {
				older.add(list.get(i));
			}
		}
		JsonArray info = new JsonArray();
		older.stream().limit(size).forEach(info::add);
		JsonObject r = new JsonObject();
		boolean ok = str(data, "ecid").equals(req.param("ECID"));
		r.addProperty("Result", ok);
		r.addProperty("HasMore", ok && older.size() > size);
		r.add("Info", ok ? info : new JsonArray());
		return Reply.json(r);
	}

	/** Stored under the signed-in user's phone; an unknown phone, an empty comment or message fails. */
	private static synchronized Reply addComment(Req req) {
		String msisdn = req.param("Msisdn"), content = req.param("Content");
		boolean ok = str(data, "ecid").equals(req.param("ECID")) && Users.byPhone(msisdn) != null
				&& content != null && !content.trim().isEmpty() && newsById(num(req, "MsgID", -1)) != null;
		if (ok) {
			addComment(req.param("MsgID"), msisdn, req.param("ReplyTitle") == null ? "" : req.param("ReplyTitle"), content,
					req.param("ParentID") == null ? "" : req.param("ParentID"), System.currentTimeMillis());
		}
		JsonObject r = new JsonObject();
		r.addProperty("Result", ok);
		return Reply.json(r);
	}

	private static List<JsonObject> infoItems(Req req) {
		List<JsonObject> list = new ArrayList<>();
		JsonArray array = data.getAsJsonObject("infoa").getAsJsonArray(String.valueOf(num(req, "ModuleType", 0)));
		for (int i = 0; array != null && i < array.size(); i++) {
			list.add(array.get(i).getAsJsonObject());
		}
		return list;
	}

	/** Info A list: page 1 carries the carousel items (IconType 2); the list items (IconType 1) come Size a page. */
	private static synchronized Reply infoList(Req req) {
		List<JsonObject> all = infoItems(req), rows = new ArrayList<>(), carousel = new ArrayList<>();
		for (JsonObject n : all) {
			(n.get("type").getAsInt() == 2 ? carousel : rows).add(n);
		}
		int size = Math.max(1, num(req, "Size", 20)), page = Math.max(1, num(req, "Page", 1)), from = (page - 1) * size;
		List<JsonObject> out = new ArrayList<>(page == 1 ? carousel : new ArrayList<>());
		out.addAll(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
		JsonArray info = new JsonArray();
		for (JsonObject n : out) {
			JsonObject item = new JsonObject();
			item.addProperty("MsgID", n.get("id").getAsInt());
			item.addProperty("Title", str(n, "title"));
			item.addProperty("Summary", str(n, "summary"));
			item.addProperty("IconFileID", str(n, "color"));
			item.addProperty("IconType", n.get("type").getAsInt());
			item.addProperty("OrderNum", all.size() - all.indexOf(n));
			info.add(item);
		}
		JsonObject r = new JsonObject();
		r.addProperty("Result", true);
		r.addProperty("HasMore", from + size < rows.size());
		r.add("Info", info);
		return Reply.json(r);
	}

	private static synchronized Reply infoContent(Req req) {
		JsonArray info = new JsonArray();
		for (Map.Entry<String, JsonElement> module : data.getAsJsonObject("infoa").entrySet()) {
			for (JsonElement e : module.getValue().getAsJsonArray()) {
				JsonObject n = e.getAsJsonObject();
				if (n.get("id").getAsInt() == num(req, "MsgID", -1)) {
					JsonObject item = new JsonObject();
					item.addProperty("Title", str(n, "title"));
					item.addProperty("Content", str(n, "content"));
					item.addProperty("AddTime", str(n, "time"));
					item.addProperty("ShareUrl", "http://wap.example/newsa/" + str(n, "id") + ".html");
					JsonArray files = new JsonArray();
					for (JsonElement color : n.getAsJsonArray("images")) {
						JsonObject f = new JsonObject();
						f.addProperty("FileUrl", req.self + "/newsa/GetFile?FileID=" + color.getAsString());
						f.addProperty("OriginalUrl", req.self + "/img/" + color.getAsString() + "_800x600.png");
						files.add(f);
					}
					item.add("ImageFile", files);
					info.add(item);
				}
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("Result", info.size() > 0);
		r.add("Info", info);
		return Reply.json(r);
	}

	/** Article D: the module type's single page; result false for another enterprise or a module type without one. */
	private static synchronized Reply article(Req req) {
		JsonObject a = data.getAsJsonObject("articled").getAsJsonObject(String.valueOf(num(req, "ModuleType", 0)));
		JsonObject r = reply(ours(req) && a != null);
		if (ours(req) && a != null) {
			r.addProperty("title", str(a, "title"));
			r.addProperty("introduction", str(a, "introduction"));
			JsonArray list = new JsonArray();
			for (JsonElement e : a.getAsJsonArray("items")) {
				JsonObject in = e.getAsJsonObject(), item = new JsonObject();
				item.addProperty("imageurl", in.has("image") ? req.self + "/img/" + str(in, "image") + "_640x400.png" : "");
				item.addProperty("letter", str(in, "letter"));
				item.addProperty("phone", str(in, "phone"));
				item.addProperty("longitude", str(in, "longitude"));
				item.addProperty("latitude", str(in, "latitude"));
				item.addProperty("maplinkurl", str(in, "maplinkurl"));
				list.add(item);
			}
			r.add("contentList", list);
		}
		return Reply.json(r);
	}
}
