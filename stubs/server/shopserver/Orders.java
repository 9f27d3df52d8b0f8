// Shop server replacement: cart, checkout (live and old), cashier submit, addresses and their area pickers.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.arr;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.looseNum;

class Orders {
	static Store st;

	/** An answer with both message keys (the live screens read msg, the old ones message). */

	static String s(JsonObject o, String k, String def) {
		return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : def;
	}

	static boolean mine(JsonObject row, JsonObject m) {
		return row != null && s(row, "mid", "").equals(s(m, "id", "-"));
	}

	/** The lines a checkout names, cart-shaped: the member's cart rows in cart_id, or buy-now's product; null if one is not to be had. */
	static List<JsonObject> lines(ShopServer.Req r, JsonObject m) {
		List<JsonObject> out = new ArrayList<>();
		if (r.p.containsKey("cart_id")) {
			for (String id : r.get("cart_id").split(",")) {
				JsonObject c = id.trim().isEmpty() ? null : st.find("carts", "id", id.trim());
				if (!id.trim().isEmpty() && (!mine(c, m) || !s(c, "is_on_sale", "1").equals("1"))) {
					return null;
				}
				if (c != null) {
					out.add(c);
				}
			}
			return out.isEmpty() ? null : out;
		}
		// a product of the goods area: name, price, pic, freight, attrs [{name, values, add}] picked by 0-based indexes
		JsonObject p = st.find("products", "id", r.get("product_id")), c = new JsonObject();
		if (p == null || !s(p, "is_on_sale", "1").equals("1") || r.num("num", 0) < 1) {
			return null;
		}
		StringBuilder attr = new StringBuilder();
		double price = looseNum(p, "price");
		JsonArray attrs = p.has("attrs") ? p.getAsJsonArray("attrs") : new JsonArray();
		String[] picked = r.get("product_attr").split(",");
		try {
			for (int i = 0; i < attrs.size(); i++) {
				JsonObject at = attrs.get(i).getAsJsonObject();
				int k = Integer.parseInt(picked[i].trim());
				attr.append(i > 0 ? " " : "").append(s(at, "name", "")).append(":").append(at.getAsJsonArray("values").get(k).getAsString());
				price += at.has("add") && k < at.getAsJsonArray("add").size() ? at.getAsJsonArray("add").get(k).getAsDouble() : 0;
			}
		} catch (RuntimeException e) {
			return null;
		}
		c.addProperty("product_id", p.get("id").getAsInt());
		c.addProperty("goods_name", s(p, "name", ""));
		c.addProperty("pic", s(p, "pic", ""));
		c.addProperty("price", price);
		c.addProperty("num", r.num("num", 1));
		c.addProperty("freight", looseNum(p, "freight"));
		c.addProperty("score", (int) looseNum(p, "score"));
		c.addProperty("attr", attr.toString());
		out.add(c);
		return out;
	}

	static double goods(List<JsonObject> ls) {
		double g = 0;
		for (JsonObject c : ls) {
			g += looseNum(c, "price") * looseNum(c, "num");
		}
		return money(g);
	}

	/** One parcel: the dearest freight of the lines (a cart row without one has its product's). */
	static double freight(List<JsonObject> ls) {
		double f = 0;
		for (JsonObject c : ls) {
			f = Math.max(f, looseNum(c.has("freight") ? c : st.find("products", "id", s(c, "product_id", "0")), "freight"));
		}
		return f;
	}

	/** The member's unused, unexpired coupons the goods total reaches, best first: {id, use_condition, value}. */
	static List<JsonObject> coupons(JsonObject m, double goods) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject mc : st.where("member_coupons", "mid", s(m, "id", "-"))) {
			JsonObject c = st.find("coupons", "id", s(mc, "coupon_id", "0"));
			if (c != null && looseNum(mc, "status") == 0 && s(c, "valid_end_time", "9").compareTo(LocalDate.now().toString()) >= 0
					&& looseNum(c, "use_condition") <= goods) {
				JsonObject o = new JsonObject();
				o.addProperty("id", c.get("id").getAsInt());
				o.addProperty("use_condition", looseNum(c, "use_condition"));
				o.addProperty("value", looseNum(c, "value"));
				out.add(o);
			}
		}
		out.sort((x, y) -> Double.compare(looseNum(y, "value"), looseNum(x, "value")));
		return out;
	}

	/** Points pay up to the goods after the coupon, 100 points a yuan. */
	static int points(JsonObject m, double rest) {
		return (int) Math.max(0, Math.min(looseNum(m, "integral"), Math.round(rest * 100)));
	}

	/** The address a checkout uses: the one asked for, else the default, else the first. */
	static JsonObject address(JsonObject m, String id) {
		List<JsonObject> all = st.where("addresses", "mid", s(m, "id", "-"));
		JsonObject asked = st.find("addresses", "id", id);
		if (mine(asked, m)) {
			return asked;
		}
		for (JsonObject x : all) {
			if (looseNum(x, "is_default") == 1) {
				return x;
			}
		}
		return all.isEmpty() ? null : all.get(0);
	}

	static String area(JsonObject a, String k) {
		return s(st.find("areas", "id", s(a, k + "_id", "0")), "name", s(a, k, ""));
	}

	/** An address row as the list, the editor and the old picker read it: names and codes next to the ids. */
	static JsonObject addrOut(JsonObject a) {
		JsonObject o = a.deepCopy();
		String[] k = { "province", "city", "area" }, c = { "sheng", "shi", "xianqu" };
		for (int i = 0; i < 3; i++) {
			o.addProperty(k[i], area(a, k[i]));
			o.addProperty("l_" + c[i], area(a, k[i]));
			o.addProperty("code_" + c[i], (int) looseNum(a, k[i] + "_id"));
		}
		o.addProperty("addressDetail", area(a, "province") + area(a, "city") + area(a, "area") + s(a, "address", ""));
		return o;
	}

	/** The live checkout's address keys, zeros when there is none. */
	static void putAddress(JsonObject o, JsonObject a) {
		for (String k : new String[] { "province", "city", "area" }) {
			o.addProperty(k + "_id", (int) looseNum(a, k + "_id"));
			o.addProperty(k + "_name", area(a, k));
		}
		o.addProperty("address", s(a, "address", ""));
		o.addProperty("consignee", s(a, "consignee", ""));
		o.addProperty("mobile", s(a, "mobile", ""));
	}

	/** The live checkout (PelmeraOrderSubmitCenterActivity): cart path at top level, buy-now path in data. */
	static Object checkout(ShopServer.Req r) {
		JsonObject m = st.member(r);
		List<JsonObject> ls = m == null ? null : lines(r, m);
		if (ls == null) {
			return fail("201", m == null ? "请先登录" : "商品不存在或已下架");
		}
		st.remove("checkout_use", use(m, r));
		double g = goods(ls), f = freight(ls);
		List<JsonObject> cs = coupons(m, g);
		double c0 = cs.isEmpty() ? 0 : looseNum(cs.get(0), "value");
		JsonObject q = new JsonObject(), o = fail("200", "ok");
		q.addProperty("dk_integral", points(m, g - c0) / 100.0);
		q.addProperty("ordertotal", money(g + f - c0));
		putAddress(q, address(m, r.get("address_id")));
		o.add("payMent", ShopServer.arr(st.root, "payments"));
		if (r.p.containsKey("cart_id")) {
			JsonObject shop = new JsonObject();
			shop.addProperty("freight", f);
			JsonArray items = new JsonArray();
			for (JsonObject c : ls) {
				JsonObject i = new JsonObject();
				i.addProperty("pic", s(c, "pic", ""));
				i.addProperty("product_name", s(c, "goods_name", ""));
				i.addProperty("num", s(c, "num", "1"));
				i.addProperty("attr", s(c, "attr", ""));
				i.addProperty("price", looseNum(c, "price"));
				items.add(i);
			}
			shop.add("product", items);
			JsonArray info = new JsonArray();
			info.add(shop);
			o.add("productInfo", info);
			o.add("coupon", arr(cs));
			q.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
			return o;
		}
		JsonObject c = ls.get(0);
		q.addProperty("product_img", s(c, "pic", ""));
		q.addProperty("product_name", s(c, "goods_name", ""));
		q.addProperty("num", s(c, "num", "1"));
		q.addProperty("attr", s(c, "attr", ""));
		q.addProperty("price", looseNum(c, "price"));
		q.addProperty("express_fee", f);
		q.add("coupon", arr(cs));
		o.add("data", q);
		return o;
	}

	/** The old checkout's deduction switches of one member and checkout (cart ids or product). */
	static JsonObject use(JsonObject m, ShopServer.Req r) {
		String key = r.p.containsKey("cart_id") ? r.get("cart_id") : "p" + r.get("product_id");
		for (JsonObject u : st.where("checkout_use", "mid", s(m, "id", "-"))) {
			if (s(u, "key", "").equals(key)) {
				return u;
			}
		}
		JsonObject u = new JsonObject();
		u.addProperty("mid", m.get("id").getAsInt());
		u.addProperty("key", key);
		return st.add("checkout_use", u);
	}

	/** What is left to pay after a coupon, points and balance: {points, balance, pay}. */
	static double[] settle(JsonObject m, List<JsonObject> ls, double coupon, boolean usePoints, boolean useBalance) {
		double g = goods(ls), f = freight(ls);
		int pts = usePoints ? points(m, g - coupon) : 0;
		double bal = useBalance ? money(Math.max(0, Math.min(looseNum(m, "user_money"), g - coupon - pts / 100.0))) : 0;
		return new double[] { pts, bal, money(g + f - coupon - pts / 100.0 - bal) };
	}

	/** The old checkout (OrderSubmitCenterActivity): the lines as Cart rows with shop, member and address fields. */
	static Object oldCheckout(ShopServer.Req r) {
		JsonObject m = st.member(r);
		List<JsonObject> ls = m == null ? null : lines(r, m);
		if (ls == null) {
			return fail("201", m == null ? "请先登录" : "商品不存在或已下架");
		}
		st.remove("checkout_use", use(m, r));
		JsonObject addr = address(m, "");
		JsonArray rows = new JsonArray();
		for (JsonObject c : ls) {
			JsonObject o = c.deepCopy();
			o.addProperty("product_name", s(c, "goods_name", ""));
			o.addProperty("product_pic", s(c, "pic", ""));
			o.addProperty("product_attr", s(c, "attr", ""));
			o.addProperty("shop_id", (int) Math.max(1, looseNum(c, "shop_id")));
			o.addProperty("shop_name", s(c, "shop_name", "商城自营"));
			o.addProperty("freight", freight(ls));
			o.addProperty("score", (int) looseNum(c, "score"));
			o.addProperty("user_integration", String.valueOf((int) looseNum(m, "integral")));
			o.addProperty("user_integration_money", String.format("%.2f", points(m, goods(ls)) / 100.0));
			o.addProperty("user_money", String.format("%.2f", looseNum(m, "user_money")));
			if (addr != null) {
				o.addProperty("consignee", s(addr, "consignee", ""));
				o.addProperty("detail_address", s(addr, "address", ""));
				o.addProperty("mobile", s(addr, "mobile", ""));
				String[] k = { "province", "city", "area" }, n = { "sheng", "shi", "xianqu" };
				for (int i = 0; i < 3; i++) {
					o.addProperty(n[i] + "_code", (int) looseNum(addr, k[i] + "_id"));
					o.addProperty(n[i], area(addr, k[i]));
				}
			}
			rows.add(o);
		}
		JsonObject o = fail("200", "ok");
		o.add("data", r.p.containsKey("cart_id") ? rows : rows.get(0));
		o.add("payment", ShopServer.arr(st.root, "payments"));
		return o;
	}

	/** The old checkout's switches: now_state 1 turns points (or balance) on, 0 off; answers the new total. */
	static Object useDeduction(ShopServer.Req r, String kind) {
		JsonObject m = st.member(r);
		List<JsonObject> ls = m == null ? null : lines(r, m);
		if (ls == null) {
			return fail("201", "商品不存在或已下架");
		}
		JsonObject u = use(m, r);
		u.addProperty(kind, r.num("now_state", 0));
		double[] t = settle(m, ls, 0, looseNum(u, "integral") == 1, looseNum(u, "user_money") == 1);
		JsonObject o = new JsonObject();
		o.addProperty("integral", (int) t[0]);
		o.addProperty("integral_money", t[0] / 100);
		o.addProperty("user_money", t[1]);
		o.addProperty("ordertotal", t[2]);
		return o;
	}

	/** Creates the order. Nothing left to pay: 200 and it waits for shipping; else 300 and it waits unpaid for the pay screen. */
	static Object submit(ShopServer.Req r) {
		JsonObject m = st.member(r);
		List<JsonObject> ls = m == null ? null : lines(r, m);
		if (ls == null) {
			return fail("201", m == null ? "请先登录" : "商品不存在或已下架");
		}
		JsonObject[] ar = new JsonObject[3];
		String[] ids = { r.get("l_sheng"), r.get("l_shi"), r.get("l_xianqu") };
		for (int i = 0; i < 3; i++) {
			ar[i] = st.find("areas", "id", ids[i]);
			if (ar[i] == null || i > 0 && !s(ar[i], "pid", "").equals(ids[i - 1])) {
				return fail("201", "请选择收货地址");
			}
		}
		String street = r.get("address").isEmpty() ? r.get("detail_address") : r.get("address");
		if (r.get("consignee").isEmpty() || r.get("mobile").isEmpty() || street.isEmpty()) {
			return fail("201", "请填写完整的收货信息");
		}
		double g = goods(ls), coupon = 0;
		JsonObject used = null;
		if (r.num("is_use_coupon", 0) != 0) {
			for (JsonObject c : coupons(m, g)) {
				if (c.get("id").getAsInt() == r.num("is_use_coupon", 0)) {
					coupon = looseNum(c, "value");
				}
			}
			for (JsonObject mc : st.where("member_coupons", "mid", s(m, "id", "-"))) {
				used = coupon > 0 && used == null && looseNum(mc, "status") == 0 && looseNum(mc, "coupon_id") == r.num("is_use_coupon", 0) ? mc : used;
			}
			if (used == null) {
				return fail("201", "优惠券不可用");
			}
		}
		// the old checkout's switches come with its own submit, or stay with the checkout for the cashier's
		JsonObject u = use(m, r);
		double[] t = settle(m, ls, coupon, r.get("is_use_integral").equals("1") || r.get("isUseIntegral").contains("1") || looseNum(u, "integral") == 1,
				r.get("isUseMoney").contains("1") || looseNum(u, "user_money") == 1);
		JsonObject pay = st.find("payments", "pay_id", r.get("pay_id"));
		if (t[2] > 0 && pay == null) {
			return fail("201", "请选择支付方式");
		}
		int id = st.nextId("orders");
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("mid", m.get("id").getAsInt());
		o.addProperty("order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
		o.addProperty("status", t[2] > 0 ? "待付款" : "待发货");
		JsonArray items = new JsonArray();
		for (JsonObject c : ls) {
			JsonObject i = new JsonObject();
			i.addProperty("id", items.size() + 1);
			i.addProperty("product_id", (int) looseNum(c, "product_id"));
			i.addProperty("product_name", s(c, "goods_name", ""));
			i.addProperty("pic", s(c, "pic", ""));
			i.addProperty("price", looseNum(c, "price"));
			i.addProperty("product_number", s(c, "num", "1"));
			i.addProperty("product_attr", s(c, "attr", ""));
			i.addProperty("activity_id", "0");
			i.addProperty("has_comment", 0);
			items.add(i);
			st.remove("carts", c);
		}
		o.add("product", items);
		o.addProperty("totalmoney", g);
		o.addProperty("express_fee", freight(ls));
		o.addProperty("should_paid", money(t[2] - freight(ls)));
		o.addProperty("coupon_id", r.num("is_use_coupon", 0));
		o.addProperty("coupon_money", coupon);
		o.addProperty("integral", (int) t[0]);
		o.addProperty("integral_money", t[0] / 100);
		o.addProperty("user_money", t[1]);
		o.addProperty("pay_id", pay == null ? "0" : s(pay, "pay_id", "0"));
		o.addProperty("pay_name", pay == null || t[2] == 0 ? "无需支付" : s(pay, "pay_name", ""));
		String[] k = { "province", "city", "area" }, l = { "l_sheng", "l_shi", "l_xianqu" };
		for (int i = 0; i < 3; i++) {
			o.addProperty(k[i] + "_id", ar[i].get("id").getAsInt());
			o.addProperty(l[i], s(ar[i], "name", ""));
		}
		o.addProperty("address", street);
		o.addProperty("consignee", r.get("consignee"));
		o.addProperty("mobile", r.get("mobile"));
		o.addProperty("note", r.get("note"));
		o.addProperty("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		o.addProperty("add_time", System.currentTimeMillis() / 1000);
		o.addProperty("log_id", String.valueOf(id));
		st.add("orders", o);
		st.remove("checkout_use", u);
		if (t[0] > 0) {
			Points.award(st, m, (int) -t[0], "积分抵扣", "订单" + o.get("order_sn").getAsString() + "抵扣");
		}
		m.addProperty("user_money", money(looseNum(m, "user_money") - t[1]));
		if (used != null) {
			used.addProperty("status", 1);
		}
		if (t[2] == 0) {
			return fail("200", "订单提交成功");
		}
		JsonObject res = fail("300", "订单提交成功,请支付"), data = new JsonObject();
		data.addProperty("orderCode", o.get("order_sn").getAsString());
		data.addProperty("totalMoney", t[2]);
		data.addProperty("log_id", String.valueOf(id));
		data.addProperty("product_name", items.get(0).getAsJsonObject().get("product_name").getAsString());
		data.addProperty("consignee", r.get("consignee"));
		res.add("data", data);
		return res;
	}

	/** The cart: list, count and delete; the live screen answers 200, the old one (and the count popup) 300. */
	static void cart(ShopServer s, String path, String done) {
		s.on(path, r -> {
			JsonObject m = st.member(r);
			if (m == null) {
				return fail("201", "请先登录");
			}
			JsonObject o = fail("200", "ok");
			o.add("data", arr(st.where("carts", "mid", m.get("id").getAsString())));
			return o;
		});
		s.on(path + "?act=upd_num", r -> {
			JsonObject c = st.find("carts", "id", r.get("cart_id"));
			if (!mine(c, st.member(r))) {
				return fail("201", "购物车中没有该商品");
			}
			if (r.num("num", 0) < 1) {
				return fail("201", "数量不能少于1件");
			}
			c.addProperty("num", r.num("num", 0));
			return fail(done, "修改数量成功");
		});
		s.on(path + "?act=del", r -> {
			int n = 0;
			for (String id : r.get("cart_id").split(",")) {
				JsonObject c = st.find("carts", "id", id.trim());
				if (mine(c, st.member(r))) {
					st.remove("carts", c);
					n++;
				}
			}
			return n > 0 ? fail(done, "删除成功") : fail("201", "删除失败");
		});
	}

	static void register(final ShopServer s) {
		st = s.store;
		cart(s, "/App/shop/shoppingCart.html", "200");
		cart(s, "/App/shoppingCart-1.html", "300");
		for (String p : new String[] { "/App/shop/cartBuy.html", "/App/shop/buyNow.html" }) {
			s.on(p, Orders::checkout);
			s.on(p + "?act=submit", Orders::submit);
		}
		for (String p : new String[] { "/App/confirmOrder-1.html", "/App/exchange-1.html" }) {
			s.on(p, Orders::oldCheckout);
			s.on(p + "?act=useIntegral", r -> useDeduction(r, "integral"));
			s.on(p + "?act=useMoney", r -> useDeduction(r, "user_money"));
			s.on(p + "?act=submit", Orders::submit);
		}
		// UserAddressManageActivity: the member's addresses, delete, set default
		s.on("/App/member/addrList.html", r -> {
			JsonObject o = fail("200", "ok"), m = st.member(r);
			List<JsonObject> rows = new ArrayList<>();
			st.where("addresses", "mid", s(m, "id", "-")).forEach(x -> rows.add(addrOut(x)));
			o.add("data", arr(rows));
			return o;
		});
		s.on("/App/member/addrList.html?act=del", r -> {
			JsonObject m = st.member(r), x = st.find("addresses", "id", r.get("id"));
			if (!mine(x, m)) {
				return fail("201", "收货地址不存在");
			}
			st.remove("addresses", x);
			List<JsonObject> rest = st.where("addresses", "mid", s(m, "id", "-"));
			if (looseNum(x, "is_default") == 1 && !rest.isEmpty()) {
				rest.get(0).addProperty("is_default", 1);
			}
			return fail("200", "删除收货地址成功");
		});
		s.on("/App/member/addrList.html?act=default", r -> {
			JsonObject m = st.member(r), x = st.find("addresses", "id", r.get("id"));
			if (!mine(x, m)) {
				return fail("201", "收货地址不存在");
			}
			st.where("addresses", "mid", s(m, "id", "-")).forEach(y -> y.addProperty("is_default", y == x ? 1 : 0));
			return fail("200", "设置默认收货地址成功");
		});
		// CreateUserAddressActivity: the pickers (typ 1..3 under pid), one address for editing, save (new or with id)
		s.on("/App/member/addAddress.html?act=getarea", r -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject x : st.where("areas", "pid", r.num("pid", 0))) {
				JsonObject o = new JsonObject();
				o.addProperty("id", x.get("id").getAsInt());
				o.addProperty("name", s(x, "name", ""));
				rows.add(o);
			}
			JsonObject o = fail("200", "ok");
			o.add("data", arr(rows));
			return o;
		});
		s.on("/App/member/addAddress.html?act=getinfo", r -> {
			JsonObject x = st.find("addresses", "id", r.get("id"));
			if (!mine(x, st.member(r))) {
				return fail("201", "收货地址不存在");
			}
			JsonObject o = fail("200", "ok");
			o.add("data", addrOut(x));
			return o;
		});
		s.on("/App/member/addAddress.html?act=checkaddr", r -> {
			JsonObject m = st.member(r), x = r.get("id").isEmpty() ? new JsonObject() : st.find("addresses", "id", r.get("id"));
			String[] k = { "province_id", "city_id", "area_id" };
			String parent = "0";
			for (String key : k) {
				JsonObject ar = st.find("areas", "id", r.get(key));
				if (ar == null || !s(ar, "pid", "").equals(parent)) {
					return fail("201", "请选择省份城市区县");
				}
				parent = r.get(key);
			}
			if (m == null || !r.get("id").isEmpty() && !mine(x, m)) {
				return fail("201", "收货地址不存在");
			}
			if (r.get("consignee").isEmpty() || !r.get("mobile").matches("1[3-8]\\d{9}") || r.get("address").isEmpty()) {
				return fail("201", "请填写收货人、正确的手机号码和详细地址");
			}
			if (!x.has("id")) {
				x.addProperty("id", st.nextId("addresses"));
				x.addProperty("mid", m.get("id").getAsInt());
				x.addProperty("is_default", st.where("addresses", "mid", s(m, "id", "-")).isEmpty() ? 1 : 0);
				x.addProperty("zipcode", "");
				st.add("addresses", x);
			}
			for (String key : new String[] { "consignee", "mobile", "address", "province_id", "city_id", "area_id" }) {
				x.addProperty(key, r.get(key));
			}
			x.addProperty("accesstime", System.currentTimeMillis() / 1000);
			return fail("200", "保存收货地址成功");
		});
	}
}
