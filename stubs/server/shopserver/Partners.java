// Shop server replacement: partners (members linked to their recruiter by pid, three levels down), becoming a partner
// (a package bought through the cashier, paid only through the payment services, which are not here), recruiting.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static shopserver.ShopServer.money;
import static shopserver.ShopServer.str;

class Partners {
	static Store st;

	static double d(JsonObject o, String k) {
		return str(o, k).isEmpty() ? 0 : Double.parseDouble(str(o, k));
	}

	/** The members one, two and three levels under m (level 1: those m recruited). */
	static List<List<JsonObject>> levels(JsonObject m) {
		List<List<JsonObject>> out = new ArrayList<>();
		List<JsonObject> up = Collections.singletonList(m);
		for (int i = 0; i < 3; i++) {
			List<JsonObject> down = new ArrayList<>();
			up.forEach(u -> down.addAll(st.where("members", "pid", str(u, "id"))));
			out.add(up = down);
		}
		return out;
	}

	/** What the partner screens show of one partner: names, recruiter, sales, income, the level names. */
	static JsonObject head(JsonObject m) {
		JsonObject d = new JsonObject(), by = st.find("members", "id", str(m, "pid"));
		for (String k : new String[] { "nickname", "username", "headpic" }) {
			d.addProperty(k, str(m, k));
		}
		d.addProperty("affiliate_nickname", by == null ? "无" : str(by, "nickname"));
		d.addProperty("sales_all", d(m, "total_sell"));
		d.addProperty("brokerage_all", d(m, "brokerage_all"));
		String[] n = { "one", "two", "three" };
		for (JsonObject l : st.list("partner_levels")) {
			d.addProperty(n[l.get("id").getAsInt() - 1] + "_member_name", str(l, "name"));
		}
		return d;
	}

	static JsonObject partner(JsonObject m) {
		return m == null ? ShopServer.fail("201", "请先登录") : d(m, "is_distributor") != 1 ? ShopServer.fail("201", "您还不是合伙人") : null;
	}

	static JsonObject ok(String k, JsonElement data) {
		JsonObject o = ShopServer.fail("200", "获取成功");
		o.add(k, data);
		return o;
	}

	static void register(final ShopServer s) {
		st = s.store;
		// MyHehuoRenActivity: the partner's own figures and head counts per level
		s.on("/App/MyPartner-1.html", r -> {
			JsonObject m = st.member(r), no = partner(m);
			if (no != null) {
				return no;
			}
			JsonObject d = head(m);
			List<List<JsonObject>> l = levels(m);
			String[] k = { "rs_affiliate", "rs_second", "rs_third" };
			for (int i = 0; i < 3; i++) {
				d.addProperty(k[i], l.get(i).size());
			}
			d.addProperty("rs_total", l.get(0).size() + l.get(1).size() + l.get(2).size());
			return ok("data", d);
		});
		// HeHuoRenListActivity: the member's partners at one level (affiliate, second_affiliate, third_affiliate), 6 a page from pageno 0
		s.on("/App/PartnerList-1.html?act=ajax", r -> {
			JsonObject m = st.member(r), l = st.find("partner_levels", "key", r.get("level"));
			if (m == null || l == null) {
				return ShopServer.fail("201", m == null ? "请先登录" : "合伙人级别不存在");
			}
			JsonArray page = Store.page(levels(m).get(l.get("id").getAsInt() - 1), r.num("pageno", 0), 6), rows = new JsonArray();
			for (int i = 0; i < page.size(); i++) {
				JsonObject p = page.get(i).getAsJsonObject(), o = new JsonObject();
				o.add("id", p.get("id"));
				o.addProperty("is_distributor", (int) d(p, "is_distributor"));
				for (String k : new String[] { "headpic", "nickname", "username" }) {
					o.addProperty(k, str(p, k));
				}
				o.addProperty("recommended", str(st.find("members", "id", str(p, "pid")), "nickname"));
				rows.add(o);
			}
			return rows.size() == 0 ? ShopServer.fail("201", "没有更多合伙人了") : ok("data", rows);
		});
		// HeHuoRenDetailActivity: one partner of the member's three levels, and per level under that partner the people,
		// what they paid for orders that are paid, and the partner's commission from that level
		s.on("/App/PartnerDetails-1.html", r -> {
			JsonObject m = st.member(r), x = st.find("members", "id", r.get("id"));
			boolean mine = false;
			for (List<JsonObject> l : m == null ? new ArrayList<List<JsonObject>>() : levels(m)) {
				mine |= l.contains(x);
			}
			if (!mine) {
				return ShopServer.fail("201", m == null ? "请先登录" : "该合伙人不在您的团队中");
			}
			JsonObject d = head(x);
			List<List<JsonObject>> l = levels(x);
			String[] k = { "first", "second", "third" };
			for (int i = 0; i < 3; i++) {
				double paid = 0, income = 0;
				for (JsonObject p : l.get(i)) {
					for (JsonObject o : st.where("orders", "mid", str(p, "id"))) {
						paid += str(o, "status").equals("待付款") || str(o, "status").contains("取消") ? 0 : d(o, "should_paid") + d(o, "express_fee");
					}
				}
				for (JsonObject in : st.where("income_records", "mid", str(x, "id"))) {
					income += d(in, "level") == i + 1 ? d(in, "brokerage") : 0;
				}
				JsonObject v = new JsonObject();
				v.addProperty("number_of_people", l.get(i).size());
				v.addProperty("consumption_amount", money(paid));
				v.addProperty("income", money(income));
				d.add(k[i] + "_level_data", v);
			}
			return ok("data", d);
		});
		// BecomeHeHuoRenActivity: the package on sale and the member's unpaid order for it (made on the first look)
		s.on("/App/guideView-1.html", r -> {
			JsonObject m = st.member(r), p = st.find("partner_packages", "on_sale", 1), o = null;
			if (m == null || d(m, "is_distributor") == 1 || p == null) {
				return ShopServer.fail("201", m == null ? "请先登录" : p == null ? "暂无合伙人套餐" : "您已经是合伙人了");
			}
			p.addProperty("views", (int) d(p, "views") + 1);
			for (JsonObject x : st.where("partner_orders", "mid", str(m, "id"))) {
				o = str(x, "status").equals("待付款") && str(x, "package_id").equals(str(p, "id")) ? x : o;
			}
			if (o == null) {
				int id = st.nextId("partner_orders");
				o = new JsonObject();
				o.addProperty("id", id);
				o.add("mid", m.get("id"));
				o.add("package_id", p.get("id"));
				o.addProperty("order_sn", "HHR" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
				o.add("total_fee", p.get("price"));
				o.addProperty("log_id", String.valueOf(id));
				o.add("subject", p.get("subject"));
				o.addProperty("status", "待付款");
				st.add("partner_orders", o);
			}
			JsonObject d = new JsonObject();
			for (String k : new String[] { "title", "detail", "views", "buybutton_text" }) {
				d.addProperty(k, str(p, k));
			}
			d.add("payMent", ShopServer.arr(st.root, "payments"));
			for (String k : new String[] { "order_sn", "total_fee", "log_id", "subject" }) {
				d.add(k, o.get(k));
			}
			return ok("data", d);
		});
		// ShouYinTaiActivity with shouyin_type 1: the member's unpaid package order and the way to pay it; it stays
		// unpaid (and the member no partner) until a payment service says it was paid
		s.on("/App/guideView-1.html?act=pay", r -> {
			JsonObject m = st.member(r), o = st.find("partner_orders", "order_sn", r.get("order_sn")),
					pay = st.find("payments", "pay_id", r.get("pay_id"));
			if (m == null || o == null || !str(o, "mid").equals(str(m, "id")) || !str(o, "status").equals("待付款")) {
				return ShopServer.fail("201", "订单不存在或已支付");
			}
			if (pay == null) {
				return ShopServer.fail("201", "请选择支付方式");
			}
			o.add("pay_id", pay.get("pay_id"));
			o.add("pay_name", pay.get("pay_name"));
			JsonObject d = new JsonObject();
			d.add("orderCode", o.get("order_sn"));
			d.add("totalMoney", o.get("total_fee"));
			d.add("log_id", o.get("log_id"));
			d.add("product_name", o.get("subject"));
			d.addProperty("consignee", str(m, "nickname"));
			JsonObject a = ShopServer.fail("300", "订单已生成,请支付");
			a.add("data", d);
			return a;
		});
		// FaZhanHeHuoRenActivity: the partner's recruiting poster (type 0) or shop QR code (type 1) and what a share sends
		for (String kind : new String[] { "spreadQrCode", "shopQrCode" }) {
			s.on("/App/" + kind + "-1.html", r -> {
				JsonObject m = st.member(r), no = partner(m);
				if (no != null) {
					return no;
				}
				boolean spread = kind.equals("spreadQrCode");
				String id = str(m, "id"), shop = str(m, "shoptitle").isEmpty() ? str(m, "nickname") + "的小店" : str(m, "shoptitle");
				JsonObject o = ShopServer.fail("200", "获取成功");
				o.addProperty(spread ? "spreadImgPath" : "qrCodePath", (spread ? "/img/spread/" : "/img/qrcode/") + id + ".png");
				o.addProperty("shareTitle", spread ? str(m, "nickname") + "邀请您成为品尚合伙人" : shop);
				o.addProperty("shareContent", spread ? "加入合伙人,发展团队,三级分润" : "好物推荐,来" + shop + "逛逛");
				o.addProperty("shareLink", "http://mall.shop.example/App/" + (spread ? "register-1.html?pid=" : "shop-1.html?mid=") + id);
				o.addProperty("shareImg", "http://mall.shop.example" + (str(m, "headpic").isEmpty() ? "/img/logo.png" : str(m, "headpic")));
				return o;
			});
		}
	}
}
