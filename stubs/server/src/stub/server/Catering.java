/*
 * Stand-in for the maker's catering server (service.example mealshopclient, mealdishesclient, mealorderclient,
 * mealmapclient, mealevaluateclient): shops with banners, hours and paged comments, map links, reservation options,
 * dishes by category, reservations and meal orders per user, evaluations with photos. Online payment (alipayOrder)
 * is a billing service: its page always answers that the order stays unpaid.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Catering {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final String[] ORDER_STATUS = { "未使用", "", "已使用", "已取消" };
	private static final Map<String, JsonObject> shops = new LinkedHashMap<>();
	private static final Map<String, JsonArray> comments = new HashMap<>();
	private static final List<JsonObject> orders = new ArrayList<>();
	private static final Map<String, byte[]> photos = new HashMap<>();
	private static int nextOrder;

	static synchronized void register(StubServer s) {
		JsonObject data = Data.load("catering");
		shops.clear();
		comments.clear();
		orders.clear();
		photos.clear();
		for (JsonElement e : data.getAsJsonArray("shops")) {
			shops.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
		}
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("comments").entrySet()) {
			comments.put(e.getKey(), e.getValue().getAsJsonArray().deepCopy());
		}
		for (JsonElement e : data.getAsJsonArray("orders")) {
			orders.add(fill(e.getAsJsonObject().deepCopy()));
		}
		nextOrder = orders.size() + 1;
		String shop = "/mealshopclient/meal_shopclient!", order = "/mealorderclient/meal_orderclient!";
		s.on(shop + "list", Catering::shopList);
		s.on(shop + "detail", Catering::shopDetail);
		s.on(shop + "listComment", Catering::listComment);
		s.on("/mealmapclient/meal_map_client!getMapUrl", Catering::mapUrl);
		s.on("/mealmapclient/map.html", Catering::mapPage);
		s.on("/mealdishesclient/meal_dishesclient!listCateAndDishes", Catering::dishes);
		s.on(order + "getInitOrderInfo", Catering::initOrderInfo);
		s.on(order + "validateReserveMeal", req -> save(req, false, false));
		s.on(order + "saveOrderSeat", req -> save(req, true, false));
		s.on(order + "saveOrderSeatMeal", req -> save(req, true, true));
		s.on(order + "listOrder", Catering::listOrder);
		s.on(order + "getOrder", Catering::getOrder);
		s.on(order + "listOrderDetail", Catering::listOrderDetail);
		s.on(order + "cancelOrder", Catering::cancelOrder);
		s.on(order + "validateGotoPay", Catering::validateGotoPay);
		s.on(order + "alipayOrder.action", Catering::alipay);
		s.on("/mealevaluateclient/meal_evaluateclient!evaluate", Catering::evaluate);
		s.on("/mealimg/*", Catering::photo);
	}

	private static Reply reply(boolean ok, String message, Object data) {
		JsonObject r = new JsonObject();
		r.addProperty("result", ok);
		r.addProperty("messageCode", ok ? 1 : 0);
		r.addProperty("message", message);
		r.add("data", data == null ? JsonNull.INSTANCE : Reply.GSON.toJsonTree(data));
		return Reply.json(r);
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static int num(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static String img(Req req, String name) {
		return "http://" + req.host + "/img/" + name + ".png";
	}

	private static JsonObject page(List<? extends JsonElement> all, Req req, String listKey) {
		int size = Math.max(1, num(String.valueOf(req.param("pageSize")), 10));
		int cur = Math.max(1, num(String.valueOf(req.param("curPage")), 1));
		JsonArray items = new JsonArray();
		for (int i = (cur - 1) * size; i < Math.min(all.size(), cur * size); i++) {
			items.add(all.get(i));
		}
		JsonObject p = new JsonObject();
		p.addProperty("totalPage", (all.size() + size - 1) / size);
		p.addProperty("curPage", cur);
		p.addProperty("pageSize", size);
		p.addProperty("pageCount", all.size());
		p.add(listKey, items);
		return p;
	}

	private static synchronized Reply shopList(Req req) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject shop : shops.values()) {
			JsonObject item = new JsonObject();
			for (String key : new String[] { "id", "shopName", "shopAddress" }) {
				item.add(key, shop.get(key));
			}
			item.addProperty("shopLogo", img(req, str(shop, "shopLogo")));
			list.add(item);
		}
		return reply(true, "", page(list, req, "dataList"));
	}

	private static synchronized Reply shopDetail(Req req) {
		JsonObject shop = shops.get(req.param("shopId"));
		if (shop == null) {
			return reply(false, "商家不存在", null);
		}
		JsonObject d = new JsonObject();
		for (String key : new String[] { "id", "shopName", "shopDesc", "businessTime", "starRate", "lat", "lng", "shopAddress", "shopTel" }) {
			d.add(key, shop.get(key));
		}
		JsonArray banners = new JsonArray();
		for (JsonElement b : shop.getAsJsonArray("banners")) {
			JsonObject banner = new JsonObject();
			banner.addProperty("imgUrl", img(req, b.getAsString()));
			banners.add(banner);
		}
		d.add("banners", banners);
		return reply(true, "", d);
	}

	private static synchronized Reply listComment(Req req) {
		JsonArray all = comments.get(req.param("shopId"));
		if (all == null) {
			return reply(false, "商家不存在", null);
		}
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : all) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			JsonArray images = new JsonArray();
			for (JsonElement i : c.getAsJsonArray("images")) {
				images.add(i.getAsString().startsWith("http") ? i.getAsString() : img(req, i.getAsString()));
			}
			c.add("images", images);
			list.add(c);
		}
		return reply(true, "", page(list, req, "items"));
	}

	private static Reply mapUrl(Req req) {
		String address = req.param("address");
		if (address == null || address.isEmpty()) {
			return reply(false, "地址为空", null);
		}
		JsonObject r = new JsonObject();
		r.addProperty("result", true);
		r.addProperty("url", "http://" + req.host + "/mealmapclient/map.html?address=" + URLEncoder.encode(address, StandardCharsets.UTF_8)
				+ "&lat=" + req.param("lat") + "&lng=" + req.param("lng"));
		return Reply.json(r);
	}

	private static Reply mapPage(Req req) {
		return html("地图", "<p>" + Framework.esc(req.param("address")) + "</p><p>纬度 " + Framework.esc(req.param("lat")) + "，经度 "
				+ Framework.esc(req.param("lng")) + "</p>");
	}

	private static Reply html(String title, String body) {
		return Reply.text("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
				+ "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>", "text/html; charset=utf-8");
	}

	private static synchronized Reply dishes(Req req) {
		JsonObject shop = shops.get(req.param("shopId"));
		if (shop == null) {
			return reply(false, "商家不存在", null);
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : shop.getAsJsonArray("categories")) {
			JsonObject cate = e.getAsJsonObject();
			JsonArray dishes = new JsonArray();
			for (JsonElement d : cate.getAsJsonArray("dishes")) {
				JsonObject dish = d.getAsJsonObject().deepCopy();
				dish.addProperty("cateId", str(cate, "cateId"));
				dish.addProperty("icon", img(req, str(dish, "icon")));
				dishes.add(dish);
			}
			JsonObject one = new JsonObject();
			one.add(str(cate, "cateName"), dishes);
			list.add(one);
		}
		JsonObject d = new JsonObject();
		d.add("dataList", list);
		d.addProperty("curPage", 1);
		d.addProperty("pageSize", list.size());
		JsonObject map = new JsonObject();
		map.addProperty("showCateName", list.size() > 0 ? list.get(0).getAsJsonObject().keySet().iterator().next() : "");
		d.add("dataMap", map);
		return reply(true, "", d);
	}

	private static JsonObject dish(JsonObject shop, String cateId, String dishId) {
		for (JsonElement c : shop.getAsJsonArray("categories")) {
			for (JsonElement d : c.getAsJsonObject().getAsJsonArray("dishes")) {
				if ((cateId == null || cateId.equals(str(c.getAsJsonObject(), "cateId"))) && dishId.equals(str(d.getAsJsonObject(), "dishId"))) {
					return d.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** The option's name: key of the first map in the shop's list (yyrlxList, czlxList), or null if not offered. */
	private static String option(JsonObject shop, String list, String key) {
		JsonElement e = shop.getAsJsonArray(list).get(0).getAsJsonObject().get(key);
		return e == null ? null : e.getAsString();
	}

	/** Completes an order's derived fields: shop name, option names, dish names and prices, total, status names. */
	private static JsonObject fill(JsonObject o) {
		JsonObject shop = shops.get(str(o, "shopId"));
		o.addProperty("shopName", str(shop, "shopName"));
		o.addProperty("contactTypeName", option(shop, "yyrlxList", str(o, "contactType")));
		o.addProperty("tableTypeName", option(shop, "czlxList", str(o, "tableType")));
		boolean meal = o.get("bespeakType").getAsInt() == 1;
		o.addProperty("bespeakTypeName", meal ? "点餐" : "订座");
		double total = 0;
		for (JsonElement e : o.getAsJsonArray("dishes")) {
			JsonObject d = e.getAsJsonObject();
			JsonObject dish = dish(shop, null, str(d, "dishesId"));
			d.addProperty("dishesName", str(dish, "name"));
			d.addProperty("dishesPrice", String.format("%.2f", dish.get("price").getAsDouble()));
			total += dish.get("price").getAsDouble() * d.get("dishesCount").getAsInt();
		}
		o.addProperty("orderPrice", String.format("%.2f", total));
		status(o);
		return o;
	}

	private static void status(JsonObject o) {
		o.addProperty("orderStatusName", ORDER_STATUS[o.get("orderStatus").getAsInt()]);
		o.addProperty("payStatusName", o.get("bespeakType").getAsInt() == 0 ? "无需支付" : o.get("payStatus").getAsInt() == 1 ? "已支付" : "未支付");
	}

	private static synchronized Reply initOrderInfo(Req req) {
		JsonObject shop = shops.get(req.param("shopId"));
		if (shop == null) {
			return reply(false, "商家不存在", null);
		}
		JsonObject d = new JsonObject();
		for (String key : new String[] { "yyrlxList", "czlxList", "yysjList", "afterNowMinutes", "yyrsCount", "bzcList" }) {
			d.add(key, shop.get(key));
		}
		JsonObject user = Users.byId(req.param("userId"));
		JsonObject info = null;
		for (JsonObject o : orders) {
			if (str(o, "userId").equals(req.param("userId"))) {
				info = new JsonObject();
				for (String key : new String[] { "bespeakPersonCount", "bespeakTime", "contactName", "contactTel", "orderRemark", "contactType",
						"tableType", "contactTypeName", "tableTypeName" }) {
					info.add(key, o.get(key));
				}
				info.add("orderId", o.get("id"));
			}
		}
		if (info == null && user != null) {
			info = new JsonObject();
			info.addProperty("bespeakPersonCount", 1);
			info.add("contactName", user.get("Name"));
			info.add("contactTel", user.get("Msisdn"));
		}
		d.add("yyrInfo", info == null ? JsonNull.INSTANCE : info);
		return reply(true, "", d);
	}

	/** validateReserveMeal (check only), saveOrderSeat (store a seat reservation), saveOrderSeatMeal (store it with its dishes). */
	private static synchronized Reply save(Req req, boolean store, boolean meal) {
		JsonObject shop = shops.get(req.param("shopId"));
		if (Users.byId(req.param("userId")) == null) {
			return reply(false, "请先登录", null);
		}
		if (shop == null) {
			return reply(false, "商家不存在", null);
		}
		LocalDateTime time;
		try {
			time = LocalDateTime.parse(String.valueOf(req.param("bespeakTime")), TIME);
		} catch (RuntimeException e) {
			return reply(false, "请选择预订时间", null);
		}
		int minutes = shop.get("afterNowMinutes").getAsInt();
		if (time.isBefore(LocalDateTime.now().plusMinutes(minutes))) {
			return reply(false, "请至少提前" + minutes + "分钟预订", null);
		}
		int persons = num(String.valueOf(req.param("bespeakPersonCount")), 0);
		if (persons < 1 || persons > shop.get("yyrsCount").getAsInt()) {
			return reply(false, "用餐人数为1到" + shop.get("yyrsCount").getAsInt() + "人", null);
		}
		if (req.param("contactName") == null || req.param("contactName").trim().isEmpty()) {
			return reply(false, "请填写联系人", null);
		}
		if (!String.valueOf(req.param("contactTel")).matches("1\\d{10}")) {
			return reply(false, "请填写正确的手机号码", null);
		}
		if (option(shop, "yyrlxList", String.valueOf(req.param("contactType"))) == null
				|| option(shop, "czlxList", String.valueOf(req.param("tableType"))) == null) {
			return reply(false, "请选择联系人类型和餐位类型", null);
		}
		JsonArray dishes = new JsonArray();
		if (meal) {
			String[] ids = String.valueOf(req.param("dishesIds")).split(","), cates = String.valueOf(req.param("cateIds")).split(","),
					counts = String.valueOf(req.param("dishesCounts")).split(",");
			if (req.param("dishesIds") == null || req.param("dishesIds").isEmpty() || ids.length != cates.length || ids.length != counts.length) {
				return reply(false, "请选择菜品", null);
			}
			for (int i = 0; i < ids.length; i++) {
				if (dish(shop, cates[i], ids[i]) == null || num(counts[i], 0) < 1) {
					return reply(false, "菜品不存在或份数有误", null);
				}
				JsonObject d = new JsonObject();
				d.addProperty("dishesId", ids[i]);
				d.addProperty("dishesCount", num(counts[i], 0));
				dishes.add(d);
			}
		}
		if (!store) {
			return reply(true, "", null);
		}
		JsonObject o = new JsonObject();
		String id = String.valueOf(nextOrder++);
		o.addProperty("id", id);
		o.addProperty("orderCode", "C" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%05d", num(id, 0)));
		o.addProperty("userId", req.param("userId"));
		o.addProperty("shopId", req.param("shopId"));
		o.addProperty("createdOn", LocalDateTime.now().format(TIME));
		o.addProperty("bespeakTime", time.format(TIME));
		o.addProperty("bespeakType", meal ? 1 : 0);
		o.addProperty("bespeakPersonCount", String.valueOf(persons));
		o.addProperty("contactType", num(req.param("contactType"), 0));
		o.addProperty("contactName", req.param("contactName"));
		o.addProperty("contactTel", req.param("contactTel"));
		o.addProperty("tableType", num(req.param("tableType"), 0));
		o.addProperty("orderRemark", req.param("orderRemark") == null ? "" : req.param("orderRemark"));
		o.addProperty("orderStatus", 0);
		o.addProperty("payStatus", 0);
		o.addProperty("isevaluate", 0);
		o.add("dishes", dishes);
		orders.add(fill(o));
		if (!meal) {
			return reply(true, "订座成功", null);
		}
		JsonObject d = new JsonObject();
		d.add("orderCode", o.get("orderCode"));
		d.add("orderId", o.get("id"));
		return reply(true, "下单成功，请尽快支付", d);
	}

	/** The user's order with this id, or null. */
	private static JsonObject order(String id, String userId) {
		for (JsonObject o : orders) {
			if (str(o, "id").equals(id) && (userId == null || str(o, "userId").equals(userId))) {
				return o;
			}
		}
		return null;
	}

	private static JsonObject view(JsonObject o) {
		JsonObject v = o.deepCopy();
		v.remove("dishes");
		v.remove("userId");
		return v;
	}

	/** type 1: not used yet; type 2: used. Newest first; cancelled orders are in neither. */
	private static synchronized Reply listOrder(Req req) {
		int status = "2".equals(req.param("type")) ? 2 : 0;
		List<JsonObject> list = new ArrayList<>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			JsonObject o = orders.get(i);
			if (str(o, "userId").equals(req.param("userId")) && o.get("orderStatus").getAsInt() == status) {
				list.add(view(o));
			}
		}
		return reply(true, "", page(list, req, "dataList"));
	}

	private static synchronized Reply getOrder(Req req) {
		JsonObject o = order(req.param("id"), req.param("userId"));
		return o == null ? reply(false, "订单不存在", null) : reply(true, "", view(o));
	}

	private static synchronized Reply listOrderDetail(Req req) {
		JsonObject o = order(req.param("orderId"), req.param("userId"));
		if (o == null) {
			return reply(false, "订单不存在", null);
		}
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : o.getAsJsonArray("dishes")) {
			list.add(e.getAsJsonObject());
		}
		return reply(true, "", page(list, req, "dataList"));
	}

	private static synchronized Reply cancelOrder(Req req) {
		JsonObject o = order(req.param("id"), req.param("userId"));
		if (o == null || o.get("bespeakType").getAsInt() != 0 || o.get("orderStatus").getAsInt() != 0) {
			return reply(false, "该订单不能取消", null);
		}
		o.addProperty("orderStatus", 3);
		status(o);
		return reply(true, "订单已取消", null);
	}

	private static synchronized Reply validateGotoPay(Req req) {
		JsonObject o = order(req.param("id"), null);
		if (o == null) {
			return reply(false, "订单不存在", null);
		}
		if (o.get("bespeakType").getAsInt() != 1) {
			return reply(false, "该订单无需支付", null);
		}
		if (o.get("payStatus").getAsInt() == 1) {
			return reply(false, "订单已支付", null);
		}
		if (o.get("orderStatus").getAsInt() != 0) {
			return reply(false, "订单已失效", null);
		}
		return reply(true, "", null);
	}

	/** The billing service's page: shows what is due and that the order stays unpaid. */
	private static synchronized Reply alipay(Req req) {
		for (JsonObject o : orders) {
			if (str(o, "orderCode").equals(req.param("orderCode"))) {
				return html("在线支付", "<p>订单号：" + str(o, "orderCode") + "</p><p>应付：¥" + str(o, "orderPrice")
						+ "</p><p>支付服务暂不可用，订单未支付。</p>");
			}
		}
		return html("在线支付", "<p>订单不存在</p>");
	}

	private static synchronized Reply evaluate(Req req) {
		JsonObject o = order(req.param("orderId"), req.param("userId"));
		JsonObject user = Users.byId(req.param("userId"));
		if (o == null || user == null || !str(o, "shopId").equals(req.param("shopId"))) {
			return reply(false, "订单不存在", null);
		}
		if (o.get("orderStatus").getAsInt() != 2 || o.get("isevaluate").getAsInt() == 1) {
			return reply(false, "该订单不能评价", null);
		}
		int star = num(String.valueOf(req.param("evaluateStar")), 0);
		if (star < 1 || star > 5) {
			return reply(false, "请选择评分", null);
		}
		if (req.param("evaluateDesc") == null || req.param("evaluateDesc").trim().isEmpty()) {
			return reply(false, "请填写评价内容", null);
		}
		JsonArray images = new JsonArray();
		for (byte[] bytes : req.files().values()) {
			String name = "e" + (photos.size() + 1) + ".jpg";
			photos.put(name, bytes);
			images.add("http://" + req.host + "/mealimg/" + name);
		}
		String name = str(user, "Name").isEmpty() ? str(user, "Msisdn") : str(user, "Name");
		JsonObject c = new JsonObject();
		c.addProperty("userName", "true".equals(req.param("isAnonymous")) ? "匿名用户" : name);
		c.addProperty("evaluateStar", star);
		c.addProperty("evaluateDesc", req.param("evaluateDesc"));
		c.addProperty("createdOn", LocalDateTime.now().format(TIME));
		c.add("images", images);
		JsonArray all = new JsonArray();
		all.add(c);
		all.addAll(comments.get(str(o, "shopId")));
		comments.put(str(o, "shopId"), all);
		o.addProperty("isevaluate", 1);
		return reply(true, "评价成功", null);
	}

	private static synchronized Reply photo(Req req) {
		byte[] bytes = photos.get(req.path.substring(req.path.lastIndexOf('/') + 1));
		return bytes == null ? Reply.status(404, "图片不存在") : Reply.bytes(bytes, "image/jpeg");
	}
}
