/*
 * Part of the stand-in for the maker's servers: the shop module (EComB): products, categories and banners from
 * data/shop.json, stock, a cart per client (msisdn), orders with their states, freight and points, receiving
 * addresses, consultation. Online payment (the Alipay and UnionPay pages) is a billing service: its stand-in page
 * always answers unpaid. Cash on delivery and all-points orders go through OrderSubmit.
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

public class Shop {
	private static JsonObject data;
	private static final Map<Integer, JsonObject> products = new LinkedHashMap<>();
	private static final Map<String, List<JsonObject>> carts = new HashMap<>();
	private static final Map<String, List<JsonObject>> addresses = new HashMap<>();
	private static final List<JsonObject> orders = new ArrayList<>();
	private static final List<JsonObject> consultations = new ArrayList<>();
	private static int nextCartId, nextOrder;

	static synchronized void register(StubServer s) {
		data = Data.load("shop");
		products.clear();
		carts.clear();
		addresses.clear();
		orders.clear();
		consultations.clear();
		nextCartId = 1;
		nextOrder = 1;
		for (JsonElement e : data.getAsJsonArray("products")) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			products.put(p.get("productid").getAsInt(), p);
		}
		for (JsonElement e : data.getAsJsonArray("orders")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			for (JsonElement item : o.getAsJsonArray("items")) {
				fillItem(item.getAsJsonObject());
			}
			orders.add(o);
		}
		for (JsonElement e : data.getAsJsonArray("consultations")) {
			consultations.add(e.getAsJsonObject().deepCopy());
		}
		String b = "/EComB/ashx/";
		s.on(b + "GetBannerList.ashx", Shop::banners);
		s.on(b + "GetProductList.ashx", Shop::productList);
		s.on(b + "GetProductByID.ashx", Shop::productById);
		s.on(b + "Search.ashx", Shop::search);
		s.on(b + "GetSortList.ashx", Shop::sorts);
		s.on(b + "GetAttribute.ashx", Shop::attributes);
		s.on(b + "GetProductinfoByID.ashx", Shop::productInfo);
		s.on(b + "Consultation.ashx", Shop::consultation);
		s.on(b + "AddProToCar.ashx", Shop::addToCart);
		s.on(b + "GetShoppingCar.ashx", Shop::cart);
		s.on(b + "ShoppingCarDelete.ashx", Shop::deleteFromCart);
		s.on(b + "ShoppingCarSubmit.ashx", Shop::submitCart);
		s.on(b + "GetMyOrder.ashx", Shop::myOrders);
		s.on(b + "GetOrderProductList.ashx", Shop::orderProducts);
		s.on(b + "GetOrder.ashx", req -> ok(info("amount", money(amount(order(req))))));
		s.on(b + "GetFreightTemplate.ashx", Shop::freightTemplate);
		s.on(b + "JiFenPay.ashx", Shop::points);
		s.on(b + "OrderSubmit.ashx", Shop::orderSubmit);
		s.on(b + "AddAddress.ashx", Shop::address);
		s.on(b + "AlipayTrade.ashx", req -> unpaid(req, "支付宝"));
		s.on("/EComB/Order.html", req -> unpaid(req, "银联支付"));
		s.on("/EComB/WuLiu.html", Shop::track);
		s.on("/EComB/detail.html", Shop::sharePage);
	}

	/** The products (live state) by id. */
	public static synchronized Map<Integer, JsonObject> products() {
		return products;
	}

	/** An order (live state) by id, or null. */
	public static synchronized JsonObject orderById(String orderId) {
		for (JsonObject o : orders) {
			if (o.get("orderid").getAsString().equals(orderId)) {
				return o;
			}
		}
		return null;
	}

	private static Reply ok(JsonElement info) {
		JsonObject r = new JsonObject();
		r.addProperty("result", true);
		r.add("info", info);
		return Reply.json(r);
	}

	private static Reply fail(String notice) {
		JsonObject r = new JsonObject();
		r.addProperty("result", false);
		r.addProperty("notice", notice);
		return Reply.json(r);
	}

	private static JsonObject info(String... keyValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			o.addProperty(keyValues[i], keyValues[i + 1]);
		}
		return o;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static int intParam(Req req, String name) {
		try {
			return Integer.parseInt(req.param(name).trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	private static String image(Req req, String color) {
		return "http://" + req.host + "/img/" + color + "_300x300.png";
	}

	private static String msisdn(Req req) {
		return req.param("msisdn") == null ? "" : req.param("msisdn");
	}

	private static JsonObject property(JsonObject p, int propertyId) {
		if (p.has("properties")) {
			for (JsonElement e : p.getAsJsonArray("properties")) {
				if (e.getAsJsonObject().get("propertyid").getAsInt() == propertyId) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** A product with properties has the stock of its properties. */
	private static int stock(JsonObject p) {
		if (!p.has("properties")) {
			return p.get("stockcount").getAsInt();
		}
		int sum = 0;
		for (JsonElement e : p.getAsJsonArray("properties")) {
			sum += e.getAsJsonObject().get("stockcount").getAsInt();
		}
		return sum;
	}

	private static JsonObject brief(Req req, JsonObject p) {
		JsonObject o = new JsonObject();
		for (String key : new String[] { "productid", "productname", "salesprice", "primeprice", "saleslabel", "discount", "jifenflag", "freight" }) {
			if (p.has(key)) {
				o.add(key, p.get(key));
			}
		}
		o.addProperty("primelabel", "原价");
		o.addProperty("imgurl", image(req, str(p, "color")));
		o.addProperty("stockcount", stock(p));
		o.addProperty("phone", str(data, "phone"));
		return o;
	}

	private static Reply list(Req req, List<JsonObject> found) {
		int size = Math.max(intParam(req, "pagesize"), 0), index = Math.max(intParam(req, "pageindex"), 1);
		int from = size == 0 ? 0 : Math.min((index - 1) * size, found.size());
		int to = size == 0 ? found.size() : Math.min(from + size, found.size());
		JsonArray info = new JsonArray();
		for (JsonObject p : found.subList(from, to)) {
			info.add(brief(req, p));
		}
		JsonObject r = new JsonObject();
		r.addProperty("result", true);
		r.add("info", info);
		r.addProperty("hasmore", to < found.size());
		return Reply.json(r);
	}

	private static synchronized Reply banners(Req req) {
		JsonArray info = new JsonArray();
		JsonObject p = products.get(intParam(req, "productid"));
		if (p != null) {
			for (JsonElement color : p.has("banners") ? p.getAsJsonArray("banners") : new JsonArray()) {
				info.add(info("carouselurl", image(req, color.getAsString())));
			}
		} else {
			for (JsonElement e : data.getAsJsonArray("banners")) {
				JsonObject banner = info("carouselurl", image(req, str(e.getAsJsonObject(), "color")));
				banner.add("productid", e.getAsJsonObject().get("productid"));
				info.add(banner);
			}
		}
		return ok(info);
	}

	private static synchronized Reply productList(Req req) {
		return list(req, new ArrayList<>(products.values()));
	}

	/** With productid: that product; with sortid: the products of that category and of its sub-categories. */
	private static synchronized Reply productById(Req req) {
		if (req.param("productid") == null) {
			String sort = req.param("sortid");
			List<String> sorts = new ArrayList<>();
			sorts.add(sort);
			for (JsonElement e : data.getAsJsonArray("sorts")) {
				if (str(e.getAsJsonObject(), "id").equals(sort)) {
					for (JsonElement sub : e.getAsJsonObject().getAsJsonArray("subs")) {
						sorts.add(str(sub.getAsJsonObject(), "id"));
					}
				}
			}
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject p : products.values()) {
				if (sorts.contains(str(p, "sortid"))) {
					found.add(p);
				}
			}
			return list(req, found);
		}
		JsonObject p = products.get(intParam(req, "productid"));
		return p == null ? fail("商品不存在") : ok(brief(req, p));
	}

	private static synchronized Reply search(Req req) {
		String keyword = req.param("keyword") == null ? "" : req.param("keyword").trim().toLowerCase();
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject p : products.values()) {
			if (!keyword.isEmpty() && str(p, "productname").toLowerCase().contains(keyword)) {
				found.add(p);
			}
		}
		return list(req, found);
	}

	private static synchronized Reply sorts(Req req) {
		JsonArray info = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("sorts")) {
			JsonObject sort = e.getAsJsonObject().deepCopy();
			sort.addProperty("moduletype", req.param("moduletype"));
			for (JsonElement sub : sort.getAsJsonArray("subs")) {
				sub.getAsJsonObject().addProperty("moduletype", req.param("moduletype"));
			}
			info.add(sort);
		}
		return ok(info);
	}

	private static synchronized Reply attributes(Req req) {
		JsonObject p = products.get(intParam(req, "productid"));
		if (p == null) {
			return fail("商品不存在");
		}
		JsonObject o = brief(req, p);
		o.addProperty("attflag", p.has("attflag") ? p.get("attflag").getAsInt() : 0);
		o.addProperty("attrs", str(p, "attrs"));
		o.add("propertylist", p.has("properties") ? p.getAsJsonArray("properties").deepCopy() : new JsonArray());
		return ok(o);
	}

	private static synchronized Reply productInfo(Req req) {
		JsonObject p = products.get(intParam(req, "productid"));
		return p == null ? fail("商品不存在") : ok(info("detailurl", "", "details", str(p, "details")));
	}

	private static synchronized Reply consultation(Req req) {
		String productId = String.valueOf(intParam(req, "productid"));
		if ("add".equals(req.param("action"))) {
			String content = req.param("content") == null ? "" : req.param("content").trim();
			if (content.isEmpty()) {
				return fail("请输入咨询内容");
			}
			JsonObject c = info("productid", productId, "msisdn", msisdn(req), "content", content, "reply", "", "time", now());
			consultations.add(c);
		}
		JsonArray info = new JsonArray();
		for (JsonObject c : consultations) {
			if (str(c, "productid").equals(productId)) {
				info.add(c);
			}
		}
		return ok(info);
	}

	private static List<JsonObject> cartOf(Req req) {
		return carts.computeIfAbsent(msisdn(req), k -> new ArrayList<>());
	}

	private static synchronized Reply addToCart(Req req) {
		JsonObject p = products.get(intParam(req, "productid"));
		if (p == null) {
			return fail("商品不存在");
		}
		int propertyId = intParam(req, "propertyid");
		JsonObject property = property(p, propertyId);
		if (p.has("properties") && property == null) {
			return fail("请选择商品规格");
		}
		int stock = property != null ? property.get("stockcount").getAsInt() : stock(p);
		List<JsonObject> cart = cartOf(req);
		for (JsonObject item : cart) {
			if (item.get("productid").getAsInt() == p.get("productid").getAsInt() && item.get("propertyid").getAsInt() == propertyId) {
				if (item.get("count").getAsInt() >= stock) {
					return fail("库存不足");
				}
				item.addProperty("count", item.get("count").getAsInt() + 1);
				return ok(new JsonObject());
			}
		}
		if (stock <= 0) {
			return fail("库存不足");
		}
		JsonObject item = new JsonObject();
		item.addProperty("shopcarid", String.valueOf(nextCartId++));
		item.add("productid", p.get("productid"));
		item.addProperty("propertyid", propertyId);
		item.addProperty("count", 1);
		cart.add(item);
		return ok(new JsonObject());
	}

	/** Name, price, stock and picture of a cart or order line, from its product and property. */
	private static JsonObject fillItem(JsonObject item) {
		JsonObject p = products.get(item.get("productid").getAsInt());
		JsonObject property = property(p, item.get("propertyid").getAsInt());
		item.addProperty("productname", str(p, "productname") + (property == null ? "" : " " + str(property, "propertyname")));
		item.addProperty("price", property == null ? p.get("salesprice").getAsDouble() : property.get("salesprice").getAsDouble());
		item.addProperty("stockcount", property == null ? stock(p) : property.get("stockcount").getAsInt());
		item.addProperty("jifenflag", p.has("jifenflag") && p.get("jifenflag").getAsBoolean());
		item.addProperty("color", str(p, "color"));
		return item;
	}

	private static synchronized Reply cart(Req req) {
		JsonArray info = new JsonArray();
		for (JsonObject item : cartOf(req)) {
			JsonObject line = fillItem(item.deepCopy());
			line.add("salesprice", line.get("price"));
			line.addProperty("imgurl", image(req, str(line, "color")));
			info.add(line);
		}
		return ok(info);
	}

	private static JsonObject cartItem(List<JsonObject> cart, String shopcarid) {
		for (JsonObject item : cart) {
			if (str(item, "shopcarid").equals(shopcarid.trim())) {
				return item;
			}
		}
		return null;
	}

	private static synchronized Reply deleteFromCart(Req req) {
		List<JsonObject> cart = cartOf(req);
		for (String id : String.valueOf(req.param("shopcarids")).split(",")) {
			cart.remove(cartItem(cart, id));
		}
		return ok(new JsonObject());
	}

	/** The chosen cart lines with their counts become one unpaid order; their stock is taken. */
	private static synchronized Reply submitCart(Req req) {
		List<JsonObject> cart = cartOf(req);
		String[] ids = String.valueOf(req.param("shopcarids")).split(",");
		String[] counts = String.valueOf(req.param("counts")).split(",");
		if (ids.length != counts.length) {
			return fail("参数错误");
		}
		JsonArray items = new JsonArray();
		for (int i = 0; i < ids.length; i++) {
			JsonObject item = cartItem(cart, ids[i]);
			if (item == null) {
				return fail("购物车中没有该商品");
			}
			JsonObject line = fillItem(item.deepCopy());
			int count = Integer.parseInt(counts[i].trim());
			if (count < 1 || count > line.get("stockcount").getAsInt()) {
				return fail(str(line, "productname") + "库存不足");
			}
			line.addProperty("count", count);
			items.add(line);
		}
		for (int i = 0; i < ids.length; i++) {
			JsonObject line = items.get(i).getAsJsonObject();
			JsonObject p = products.get(line.get("productid").getAsInt());
			JsonObject stockHolder = property(p, line.get("propertyid").getAsInt());
			stockHolder = stockHolder == null ? p : stockHolder;
			stockHolder.addProperty("stockcount", stockHolder.get("stockcount").getAsInt() - line.get("count").getAsInt());
			cart.remove(cartItem(cart, ids[i]));
		}
		JsonObject order = new JsonObject();
		order.addProperty("orderid", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%04d", nextOrder++));
		order.addProperty("msisdn", msisdn(req));
		order.addProperty("userid", req.param("userid") == null ? "" : req.param("userid"));
		order.addProperty("ordertime", now());
		order.addProperty("orderstate", 0);
		order.add("items", items);
		orders.add(0, order);
		return ok(info("orderid", str(order, "orderid")));
	}

	private static JsonObject order(Req req) {
		JsonObject o = orderById(req.param("orderid"));
		if (o == null) {
			throw new IllegalArgumentException("no order " + req.param("orderid"));
		}
		return o;
	}

	private static double amount(JsonObject order) {
		double sum = 0;
		for (JsonElement e : order.getAsJsonArray("items")) {
			sum += e.getAsJsonObject().get("price").getAsDouble() * e.getAsJsonObject().get("count").getAsInt();
		}
		return sum;
	}

	/** Each product of the order pays its freight once. */
	private static double freight(JsonObject order) {
		Map<Integer, Double> freights = new HashMap<>();
		for (JsonElement e : order.getAsJsonArray("items")) {
			JsonObject p = products.get(e.getAsJsonObject().get("productid").getAsInt());
			freights.put(p.get("productid").getAsInt(), p.has("freight") ? p.get("freight").getAsDouble() : 0);
		}
		double sum = 0;
		for (double f : freights.values()) {
			sum += f;
		}
		return sum;
	}

	private static boolean pointsAllowed(JsonObject order) {
		for (JsonElement e : order.getAsJsonArray("items")) {
			if (e.getAsJsonObject().get("jifenflag").getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	private static synchronized Reply myOrders(Req req) {
		JsonArray info = new JsonArray();
		for (JsonObject o : orders) {
			if (!str(o, "msisdn").equals(msisdn(req))) {
				continue;
			}
			JsonArray icons = new JsonArray();
			int count = 0;
			for (JsonElement e : o.getAsJsonArray("items")) {
				icons.add(image(req, str(e.getAsJsonObject(), "color")));
				count += e.getAsJsonObject().get("count").getAsInt();
			}
			JsonObject row = info("orderid", str(o, "orderid"), "orderprice", money(amount(o) + freight(o)), "ordertime",
					str(o, "ordertime"), "productcount", String.valueOf(count), "orderphone", str(data, "phone"));
			row.add("orderstate", o.get("orderstate"));
			row.add("icons", icons);
			info.add(row);
		}
		return ok(info);
	}

	private static synchronized Reply orderProducts(Req req) {
		JsonObject o = order(req);
		JsonArray list = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			JsonObject line = info("productname", str(item, "productname"), "price", money(item.get("price").getAsDouble()),
					"count", str(item, "count"));
			line.add("jifenflag", item.get("jifenflag"));
			list.add(line);
		}
		JsonObject info = new JsonObject();
		info.add("productlist", list);
		info.add("paytype", data.get("paytype"));
		info.add("yinlianpay", data.get("yinlianpay"));
		info.addProperty("jifenpay", pointsAllowed(o) ? 1 : 0);
		return ok(info);
	}

	private static synchronized Reply freightTemplate(Req req) {
		JsonObject o = order(req);
		double freight = freight(o);
		return ok(info("amount", money(amount(o)), "totalfreight", freight == 0 ? "0" : money(freight)));
	}

	/** The points that may pay for the order: all the user's points, up to the goods amount. */
	private static double deduction(JsonObject order) {
		JsonObject user = Users.byId(str(order, "userid"));
		if (user == null || !pointsAllowed(order)) {
			return 0;
		}
		double perYuan = data.get("pointsPerYuan").getAsDouble();
		return Math.min(user.get("Points").getAsInt() / perYuan, amount(order));
	}

	/** Takes the order's points from its user, once per order. */
	private static void usePoints(JsonObject order) {
		if (order.has("pointnum")) {
			return;
		}
		double deduction = deduction(order);
		int points = (int) Math.round(deduction * data.get("pointsPerYuan").getAsDouble());
		JsonObject user = Users.byId(str(order, "userid"));
		if (user != null && points > 0) {
			synchronized (Users.class) {
				user.addProperty("Points", user.get("Points").getAsInt() - points);
			}
		}
		order.addProperty("pointnum", points);
		order.addProperty("deduction", deduction);
	}

	private static synchronized Reply points(Req req) {
		JsonObject o = order(req);
		if ("expend_jifen".equals(req.param("action"))) {
			int state = o.get("orderstate").getAsInt();
			// cash on delivery stays unpaid until signed for; the app sends the points beside the submit
			if (state != 0 && !("2".equals(str(o, "paytype")) && state < 4 && !o.has("pointnum"))) {
				return fail("订单已支付");
			}
			usePoints(o);
			return ok(info("pointnum", str(o, "pointnum")));
		}
		double deduction = deduction(o);
		if (deduction <= 0) {
			return ok(info("pointnum", "0", "deductionamount", "0"));
		}
		return ok(info("pointnum", String.valueOf(Math.round(deduction * data.get("pointsPerYuan").getAsDouble())),
				"deductionamount", money(deduction)));
	}

	/** paytype 2: cash on delivery; paytype 10: the points pay the whole order, no freight due. Either way the order awaits delivery. */
	private static synchronized Reply orderSubmit(Req req) {
		JsonObject o = order(req);
		int paytype = intParam(req, "paytype");
		if (o.get("orderstate").getAsInt() != 0) {
			return fail("订单已提交");
		}
		if (paytype == 10) {
			if (freight(o) > 0) {
				return fail("运费需另付");
			}
			usePoints(o);
			if (o.get("deduction").getAsDouble() < amount(o)) {
				return fail("积分不足");
			}
		} else if (paytype != 2) {
			return fail("不支持的支付方式");
		}
		o.addProperty("paytype", paytype);
		o.addProperty("orderstate", 1);
		return ok(info("orderid", str(o, "orderid")));
	}

	private static synchronized Reply address(Req req) {
		List<JsonObject> list = addresses.computeIfAbsent(msisdn(req), k -> new ArrayList<>());
		if ("add".equals(req.param("action"))) {
			for (String key : new String[] { "name", "tel", "provincecity", "address" }) {
				if (req.param(key) == null || req.param(key).trim().isEmpty()) {
					return fail("请填写完整的收货地址");
				}
			}
			for (JsonObject a : list) {
				a.addProperty("isdefault", false);
			}
			JsonObject a = info("name", req.param("name"), "tel", req.param("tel"), "provincecity", req.param("provincecity"),
					"address", req.param("address"), "zip", "");
			a.addProperty("isdefault", true);
			list.add(0, a);
		}
		JsonArray info = new JsonArray();
		list.forEach(info::add);
		return ok(info);
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
				+ "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
	}

	private static synchronized Reply unpaid(Req req, String service) {
		JsonObject o = orderById(req.param("orderid"));
		String body = o == null ? "<p>订单不存在</p>" : "<p>订单 " + str(o, "orderid") + "，应付 ￥" + money(amount(o) + freight(o))
				+ "</p><p>未支付：在线支付服务不可用，请选择其他支付方式。</p>";
		return Reply.text(page(service, body), "text/html; charset=utf-8");
	}

	private static synchronized Reply track(Req req) {
		JsonObject o = orderById(req.param("orderid"));
		String[] states = { "待付款", "待发货", "", "已发货，运输中", "已签收" };
		String body = o == null ? "<p>订单不存在</p>" : "<p>订单 " + str(o, "orderid") + "</p><p>" + states[o.get("orderstate").getAsInt()] + "</p>";
		return Reply.text(page("查看物流", body), "text/html; charset=utf-8");
	}

	private static synchronized Reply sharePage(Req req) {
		JsonObject p = products.get(intParam(req, "productid"));
		String body = p == null ? "<p>商品不存在</p>" : "<p>" + str(p, "productname") + "</p><p>￥" + money(p.get("salesprice").getAsDouble())
				+ "</p><img src=\"" + image(req, str(p, "color")) + "\">";
		return Reply.text(page("商品详情", body), "text/html; charset=utf-8");
	}
}
