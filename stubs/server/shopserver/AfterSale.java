// Shop server replacement: orders after purchase: lists, details, logistics, receipt, refunds, complaints, reviews.
// Reads and changes the checkout's `orders` rows (a fresh one lacks the after-sale fields: they default; a shipped
// one has deliveryres {express_name, delivery_sn, deliveryinfo:[{time, context}]}); keeps `refunds` (one row per
// request, the last is the order's current one) and `complaints` (one per order). Reviews: Goods (addComment.html).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.looseNum;
import static shopserver.ShopServer.str;

class AfterSale {
	static Store st;
	static final List<String> STATES = Arrays.asList("待付款", "待发货", "已发货", "退货中", "已完成", "退货完成", "已取消");
	static final String[] REASONS = { "", "买卖双方协商一致", "买错/多买/不想要", "商品质量问题", "未收到货", "其他" };

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** The asking member's order the key names, or null. */
	static JsonObject order(ShopServer.Req r, String key) {
		JsonObject o = st.find("orders", "id", r.get(key)), m = st.member(r);
		return o != null && m != null && str(o, "mid").equals(str(m, "id")) ? o : null;
	}

	static JsonObject refund(JsonObject o) {
		List<JsonObject> l = st.where("refunds", "order_id", str(o, "id"));
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	/** The current refund's request_status (0 asked, 1 refused, 2 done, 3 cancelled), -1 for none. */
	static int refundState(JsonObject o) {
		JsonObject b = refund(o);
		return b == null ? -1 : (int) looseNum(b, "request_status");
	}

	static boolean activity(JsonObject o) {
		boolean act = false;
		for (int i = 0; o.has("product") && i < o.getAsJsonArray("product").size(); i++) {
			act |= looseNum(o.getAsJsonArray("product").get(i).getAsJsonObject(), "activity_id") > 0;
		}
		return act;
	}

	/** An order as OrderInfo (list) and PelmeraOrderDetailInfo (detail) read it. */
	static JsonObject out(JsonObject o) {
		JsonObject x = o.deepCopy();
		for (String k : new String[] { "order_sn", "status", "ctime", "pay_name", "note", "l_sheng", "l_shi", "l_xianqu", "address", "consignee", "mobile" }) {
			x.addProperty(k, str(o, k));
		}
		for (String k : new String[] { "totalmoney", "should_paid", "express_fee", "user_money" }) {
			x.addProperty(k, looseNum(o, k));
		}
		x.addProperty("pay_id", (int) looseNum(o, "pay_id"));
		if (!x.has("product")) {
			x.add("product", new JsonArray());
		}
		x.add("payMent", ShopServer.arr(st.root, "payments"));
		JsonObject b = refund(o);
		if (b != null) { // the live detail prints its times as they come: give it dates
			JsonObject res = backres(b);
			for (String k : new String[] { "create_time", "update_time" }) {
				res.addProperty(k, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((long) looseNum(b, k) * 1000)));
			}
			x.add("backres", res);
		}
		return x;
	}

	/** A refund request as TuiKuanInfo reads it. */
	static JsonObject backres(JsonObject b) {
		JsonObject x = new JsonObject();
		x.addProperty("request_status", (int) looseNum(b, "request_status"));
		x.addProperty("reason", REASONS[(int) looseNum(b, "reason") % REASONS.length]);
		x.addProperty("back_money", String.format("%.2f", looseNum(b, "back_money")));
		x.addProperty("back_remark", str(b, "back_remark"));
		x.addProperty("handle_remark", str(b, "handle_remark"));
		x.addProperty("create_time", (long) looseNum(b, "create_time"));
		x.addProperty("update_time", (long) looseNum(b, "update_time"));
		return x;
	}

	/** The old detail's refund button: 7 none yet, 0 asked, 1 refused, 2 complained of, 4 refunded, 6 not for promotions. */
	static JsonObject tk(JsonObject o) {
		int r = refundState(o), v = activity(o) ? 6 : r == 0 ? 0 : r == 2 ? 4 : r != 1 ? 7 : st.find("complaints", "order_id", str(o, "id")) == null ? 1 : 2;
		JsonObject x = new JsonObject();
		x.addProperty("status", v);
		x.addProperty("statusName", new String[] { "退款申请中", "卖家拒绝退款,去投诉", "维权中", "", "退款完成", "", "活动商品不能退款", "申请退款" }[v]);
		return x;
	}

	/** One detail answer for both detail screens: the live keys and the old ones (OrderDetailInfo, addressData...). */
	static Object detail(ShopServer.Req r) {
		JsonObject o = order(r, "id");
		if (o == null) {
			return fail("201", "订单不存在");
		}
		JsonObject x = out(o), dl = o.has("deliveryres") ? o.getAsJsonObject("deliveryres") : new JsonObject();
		x.addProperty("orderSn", str(o, "order_sn"));
		x.addProperty("orderStatus", str(o, "status"));
		x.addProperty("orderStatusValue", STATES.indexOf(str(o, "status")));
		x.addProperty("createTime", str(o, "ctime"));
		x.addProperty("expressFee", looseNum(o, "express_fee"));
		x.addProperty("actualShouldPay", Math.round((looseNum(o, "should_paid") + looseNum(o, "express_fee") + looseNum(o, "integral") / 100 + looseNum(o, "user_money")) * 100) / 100.0);
		x.addProperty("score", (int) looseNum(o, "integral"));
		x.addProperty("integral_percent", 100);
		x.addProperty("isActivityProduct", activity(o) ? 1 : 0);
		x.addProperty("pay_code", str(st.find("payments", "pay_id", str(o, "pay_id")), "pay_code"));
		x.add("tk", tk(o));
		if (dl.has("delivery_sn")) {
			x.addProperty("expressName", str(dl, "express_name"));
			x.addProperty("deliverySn", str(dl, "delivery_sn"));
		}
		// what the old logistics popup reads (a trial's shipment): express_name, deliveryinfo {nu, data}
		JsonObject di = new JsonObject();
		di.addProperty("nu", str(dl, "delivery_sn"));
		di.add("data", dl.has("deliveryinfo") ? dl.get("deliveryinfo") : new JsonArray());
		x.addProperty("express_name", str(dl, "express_name"));
		x.add("deliveryinfo", di);
		JsonObject res = fail("200", "ok"), addr = new JsonObject(), qq = new JsonObject();
		res.add("data", x);
		addr.addProperty("addressDetail", str(o, "l_sheng") + str(o, "l_shi") + str(o, "l_xianqu") + str(o, "address"));
		addr.addProperty("consignee", str(o, "consignee"));
		addr.addProperty("mobile", str(o, "mobile"));
		res.add("addressData", addr);
		qq.addProperty("qq_on", "0");
		qq.addProperty("qq_num", "");
		res.add("services_code", qq);
		res.add("payment", ShopServer.arr(st.root, "payments"));
		return res;
	}

	/** Cancels an unpaid order and gives back the points, balance and coupon it took. */
	static JsonObject cancel(JsonObject o) {
		if (o == null || !"待付款".equals(str(o, "status"))) {
			return fail("201", o == null ? "订单不存在" : "只有待付款的订单可以取消");
		}
		o.addProperty("status", "已取消");
		JsonObject m = st.find("members", "id", str(o, "mid")), used = null;
		if (looseNum(o, "integral") > 0) { // recorded as its spending was
			Points.award(st, m, (int) looseNum(o, "integral"), "积分退还", "订单" + str(o, "order_sn") + "取消");
		}
		m.addProperty("user_money", Math.round((looseNum(m, "user_money") + looseNum(o, "user_money")) * 100) / 100.0);
		for (JsonObject mc : st.where("member_coupons", "mid", str(o, "mid"))) {
			used = used == null && looseNum(o, "coupon_id") > 0 && looseNum(mc, "coupon_id") == looseNum(o, "coupon_id") && looseNum(mc, "status") == 1 ? mc : used;
		}
		if (used != null) {
			used.addProperty("status", 0);
		}
		return fail("200", "订单已取消");
	}

	/** Receipt of a shipped order (also while a refund is asked: that request is then cancelled). */
	static JsonObject confirm(JsonObject o) {
		if (o == null || !"已发货".equals(str(o, "status")) && !("退货中".equals(str(o, "status")) && "已发货".equals(str(o, "pre_status")))) {
			return fail("201", o == null ? "订单不存在" : "该订单还未发货,不能确认收货");
		}
		if (refundState(o) == 0) {
			refund(o).addProperty("request_status", 3);
			refund(o).addProperty("update_time", now());
			refund(o).addProperty("handle_remark", "买家已确认收货");
		}
		o.addProperty("status", "已完成");
		return fail("200", "确认收货成功");
	}

	/** A refund request (the old form also edits the one still asked): reason 1-5, 0 < amount <= paid, a remark. */
	static JsonObject apply(JsonObject o, ShopServer.Req r, String done) {
		int rs = o == null ? -1 : refundState(o), reason = r.num("reason", 0);
		double money;
		try {
			money = Double.parseDouble(r.get("back_money"));
		} catch (NumberFormatException e) {
			money = 0;
		}
		if (o == null) {
			return fail("201", "订单不存在");
		}
		if (rs == 0 && done.equals("200")) {
			return fail("201", "该订单已申请退款,请等待卖家处理");
		}
		if (activity(o) || rs != 0 && !"待发货".equals(str(o, "status")) && !"已发货".equals(str(o, "status"))) {
			return fail("201", activity(o) ? "活动商品不能退款" : "该订单不能申请退款");
		}
		if (reason < 1 || reason > 5) {
			return fail("201", "请选择退款原因");
		}
		if (!(money > 0) || money > looseNum(o, "should_paid")) {
			return fail("201", "退款金额须大于0且不超过实付金额");
		}
		if (r.get("back_remark").isEmpty()) {
			return fail("201", "请填写退款备注");
		}
		JsonObject b = rs == 0 ? refund(o) : new JsonObject();
		if (rs != 0) {
			b.addProperty("id", st.nextId("refunds"));
			b.addProperty("order_id", o.get("id").getAsInt());
			b.addProperty("mid", o.get("mid").getAsInt());
			b.addProperty("request_status", 0);
			b.addProperty("handle_remark", "");
			b.addProperty("update_time", 0);
			st.add("refunds", b);
			o.addProperty("pre_status", str(o, "status"));
			o.addProperty("status", "退货中");
		}
		b.addProperty("reason", reason);
		b.addProperty("back_money", money);
		b.addProperty("back_remark", r.get("back_remark"));
		b.addProperty("create_time", now());
		return fail(done, "退款申请已提交");
	}

	/** A complaint about a refused refund: a new one, or a change to one not yet taken up. */
	static JsonObject complain(JsonObject o, String name, String phone, String reason) {
		JsonObject c = o == null ? null : st.find("complaints", "order_id", str(o, "id"));
		if (o == null || refundState(o) != 1) {
			return fail("201", o == null ? "订单不存在" : "只有被拒绝的退款可以投诉");
		}
		if (reason.trim().isEmpty() || name.trim().isEmpty() || !phone.matches("1[34578]\\d{9}")) {
			return fail("201", "请填写投诉内容、投诉人和正确的手机号码");
		}
		if (c != null && looseNum(c, "status") > 0) {
			return fail("201", "投诉正在处理中,不能修改");
		}
		if (c == null) {
			c = new JsonObject();
			c.addProperty("id", st.nextId("complaints"));
			c.addProperty("order_id", o.get("id").getAsInt());
			c.addProperty("mid", o.get("mid").getAsInt());
			c.addProperty("status", 0);
			c.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			st.add("complaints", c);
		}
		c.addProperty("true_name", name);
		c.addProperty("mobile_phone", phone);
		c.addProperty("reason", reason);
		return fail("200", "投诉提交成功");
	}

	/** The order's complaint with the keys the complaint screens read, or null. */
	static JsonObject complaint(JsonObject o) {
		JsonObject c = o == null ? null : st.find("complaints", "order_id", str(o, "id"));
		if (c == null) {
			return null;
		}
		JsonObject x = c.deepCopy();
		x.addProperty("status", (int) looseNum(c, "status"));
		return x;
	}

	static void register(final ShopServer s) {
		st = s.store;
		// UserOrderListManageActivity: the member's orders of a tab (0 all, 1-4 a state), newest first, 250 past the end
		s.on("/App/member/OrderList.html?act=container", r -> {
			JsonObject m = st.member(r);
			if (m == null) {
				return fail("201", "请先登录");
			}
			int tab = r.num("status", 0);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject o : st.where("orders", "mid", str(m, "id"))) {
				if (tab < 1 || tab > 4 || new String[] { "", "待付款", "待发货", "已发货", "已完成" }[tab].equals(str(o, "status"))) {
					rows.add(out(o));
				}
			}
			rows.sort((x, y) -> Double.compare(looseNum(y, "id"), looseNum(x, "id")));
			JsonArray page = Store.page(rows, r.num("pagenum", 0), Math.max(1, r.num("pageviewnum", 6)));
			JsonObject res = fail(page.size() == 0 ? "250" : "200", page.size() == 0 ? "没有更多订单了" : "ok");
			res.add("data", page);
			return res;
		});
		s.on("/App/member/OrderList.html?act=cancle", r -> cancel(order(r, "order_id")));
		// ShouYinTaiActivity paying an unpaid order again: the chosen payment, and what the pay screens need (300)
		s.on("/App/member/OrderList.html?act=pay", r -> {
			JsonObject o = order(r, "order_id"), p = st.find("payments", "pay_id", r.get("pay_id")), res = fail("300", "请尽快完成支付"), data = new JsonObject();
			if (o == null || !"待付款".equals(str(o, "status")) || p == null) {
				return fail("201", o == null ? "订单不存在" : p == null ? "请选择支付方式" : "该订单无需付款");
			}
			o.addProperty("pay_id", str(p, "pay_id"));
			o.addProperty("pay_name", str(p, "pay_name"));
			JsonArray items = o.has("product") ? o.getAsJsonArray("product") : new JsonArray();
			data.addProperty("orderCode", str(o, "order_sn"));
			data.addProperty("totalMoney", Math.round((looseNum(o, "should_paid") + looseNum(o, "express_fee")) * 100) / 100.0);
			data.addProperty("log_id", o.has("log_id") ? str(o, "log_id") : str(o, "id"));
			data.addProperty("product_name", items.size() == 0 ? "" : str(items.get(0).getAsJsonObject(), "product_name"));
			data.addProperty("consignee", str(o, "consignee"));
			res.add("data", data);
			return res;
		});
		// both detail screens, receipt (live and old), the old cancel
		s.on("/App/member/OrderDetail.html?act=getorderinfo", AfterSale::detail);
		s.on("/App/member/OrderDetail.html?act=ConfirmOrder", r -> confirm(order(r, "id")));
		s.on("/App/orderDetail-1.html?act=ajax", r -> r.get("action").equals("cancel") ? cancel(order(r, "id"))
				: r.get("action").equals("check") ? confirm(order(r, "id")) : fail("201", "未知操作"));
		// refunds: the live form, the old form (load 500 none / 200 the asked one to edit; add answers 300), the old state
		s.on("/App/member/RefundDetail.html?act=backrequest", r -> apply(order(r, "id"), r, "200"));
		s.on("/App/applyRefund-1.html?act=add", r -> apply(order(r, "order_id"), r, "300"));
		s.on("/App/applyRefund-1.html", r -> {
			JsonObject o = order(r, "id"), res, b;
			if (o == null) {
				return fail("201", "订单不存在");
			}
			if (refundState(o) == 0) {
				res = fail("200", "ok");
				b = new JsonObject();
				b.addProperty("reason", (int) looseNum(refund(o), "reason"));
				b.addProperty("back_money", looseNum(refund(o), "back_money"));
				b.addProperty("back_remark", str(refund(o), "back_remark"));
				res.add("data", b);
			} else {
				res = fail("500", "尚未申请退款");
				res.addProperty("maxBackMoney", looseNum(o, "should_paid"));
			}
			res.addProperty("score", (int) looseNum(o, "integral"));
			return res;
		});
		s.on("/App/refundState-1.html", r -> {
			JsonObject o = order(r, "id"), res = fail("200", "ok");
			List<JsonObject> all = o == null ? new ArrayList<>() : st.where("refunds", "order_id", str(o, "id"));
			if (all.isEmpty()) {
				return fail("201", "暂无退款记录");
			}
			JsonArray history = new JsonArray();
			for (int i = all.size() - 2; i >= 0; i--) {
				history.add(backres(all.get(i)));
			}
			res.add("data", backres(all.get(all.size() - 1)));
			res.add("history_data", history);
			return res;
		});
		// complaints: the live popup (named by the order's consignee), the old centre (load 500 none / 200 to edit), progress
		s.on("/App/member/OrderDetail.html?act=compsave", r -> {
			JsonObject o = order(r, "id");
			return complain(o, str(o, "consignee"), str(o, "mobile"), r.get("reason"));
		});
		s.on("/App/complain-1.html?act=add", r -> complain(order(r, "id"), r.get("true_name"), r.get("mobile_phone"), r.get("reason")));
		s.on("/App/complain-1.html", r -> {
			JsonObject o = order(r, "id"), c = complaint(o), res = fail(c != null ? "200" : o == null ? "201" : "500", o == null ? "订单不存在" : "ok");
			if (c != null) {
				res.add("data", c);
			}
			return res;
		});
		s.on("/App/complain-1.html?act=complainProcessDetail", r -> {
			JsonObject c = complaint(order(r, "id")), res = fail(c == null ? "201" : "200", c == null ? "暂无投诉记录" : "ok");
			if (c != null) {
				res.add("data", c);
			}
			return res;
		});
	}
}
