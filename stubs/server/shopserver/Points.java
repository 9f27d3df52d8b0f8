// Shop server replacement: points (recharge codes, records), daily sign-in, coupons (claim, mine), themes.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static shopserver.ShopServer.ok;

class Points {

	static String day(int plus) {
		return LocalDate.now().plusDays(plus).toString();
	}

	/** Adds points to the member and writes a record to points_records (the points centre's record tabs). */
	static void award(Store st, JsonObject m, int points, String title, String remark) {
		m.addProperty("integral", (m.has("integral") ? m.get("integral").getAsInt() : 0) + points);
		JsonObject rec = new JsonObject();
		rec.addProperty("id", st.nextId("points_records"));
		rec.addProperty("mid", m.get("id").getAsInt());
		rec.addProperty("title", title);
		rec.addProperty("remark", remark);
		rec.addProperty("addtime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		rec.addProperty("integral", points);
		st.add("points_records", rec);
	}

	static JsonObject give(Store st, JsonObject m, JsonObject coupon) {
		JsonObject mc = new JsonObject();
		mc.addProperty("id", st.nextId("member_coupons"));
		mc.addProperty("mid", m.get("id").getAsInt());
		mc.addProperty("coupon_id", coupon.get("id").getAsInt());
		mc.addProperty("status", 0);
		mc.addProperty("add_time", System.currentTimeMillis() / 1000);
		return st.add("member_coupons", mc);
	}

	static boolean expired(JsonObject coupon) {
		return coupon.get("valid_end_time").getAsString().compareTo(day(0)) < 0;
	}

	/** Consecutive days signed, ending today (or yesterday when today is not signed yet). */
	static int streak(Store st, String mid) {
		int n = 0;
		for (int d = signed(st, mid, day(0)) ? 0 : -1; signed(st, mid, day(d)); d--) {
			n++;
		}
		return n;
	}

	static boolean signed(Store st, String mid, String date) {
		for (JsonObject o : st.where("sign_ins", "mid", mid)) {
			if (o.get("date").getAsString().equals(date)) {
				return true;
			}
		}
		return false;
	}

	static void register(final ShopServer s) {
		final Store st = s.store;
		// JiFenCenterActivity: a recharge code adds its points once ("container" is the records list's act)
		s.on("/App/integRecharge-1.html?act=recharge", r -> {
			JsonObject m = st.member(r), c = st.find("recharge_codes", "code", r.get("code"));
			if (m == null) {
				return ok("301", "message", "请先登录");
			}
			if (c == null) {
				return ok("301", "message", "充值码无效");
			}
			if (c.get("mid").getAsInt() != 0) {
				return ok("301", "message", "该充值码已被使用");
			}
			c.addProperty("mid", m.get("id").getAsInt());
			int points = c.get("integral").getAsInt();
			award(st, m, points, "积分充值", "充值码 " + c.get("code").getAsString());
			return ok("300", "message", "充值成功,获得" + points + "积分");
		});
		// QianDaoCenterActivity: streak, reward days, rules
		s.on("/App/sign/signDetail.html", r -> {
			JsonObject m = st.member(r);
			if (m == null) {
				return ok("201", "msg", "请先登录");
			}
			JsonObject d = new JsonObject();
			for (String k : new String[] { "headpic", "realname" }) {
				d.addProperty(k, m.has(k) ? m.get(k).getAsString() : "");
			}
			d.addProperty("sign_in_count", streak(st, r.get("mid")));
			JsonArray days = new JsonArray(), rewards = new JsonArray();
			for (JsonObject w : st.list("sign_rewards")) {
				JsonObject o = w.deepCopy();
				if (w.has("coupon_id")) {
					o.addProperty("coupon_name", st.find("coupons", "id", w.get("coupon_id")).get("coupon_name").getAsString());
				}
				days.add(w.get("day").getAsString());
				rewards.add(o);
			}
			d.add("days", days);
			d.add("reward_data", rewards);
			d.addProperty("rule", st.obj("sign").get("rule").getAsString());
			JsonObject o = ok("200", "msg", "ok");
			o.add("data", d);
			return o;
		});
		// sign today once; the reward of the streak's day is given
		s.on("/App/sign/signDetail.html?act=sign", r -> {
			JsonObject m = st.member(r);
			if (m == null) {
				return ok("201", "msg", "请先登录");
			}
			if (signed(st, r.get("mid"), day(0))) {
				return ok("201", "msg", "今天已经签到过了,明天再来吧");
			}
			JsonObject in = new JsonObject();
			in.addProperty("mid", m.get("id").getAsInt());
			in.addProperty("date", day(0));
			st.add("sign_ins", in);
			int n = streak(st, r.get("mid"));
			JsonObject w = st.find("sign_rewards", "day", n);
			String msg = "签到成功,已连续签到" + n + "天";
			if (w != null && w.has("coupon_id")) {
				JsonObject c = st.find("coupons", "id", w.get("coupon_id"));
				give(st, m, c);
				msg += ",获得" + c.get("coupon_name").getAsString() + "一张";
			} else if (w != null) {
				award(st, m, w.get("score").getAsInt(), "签到奖励", "连续签到" + n + "天");
				msg += ",获得" + w.get("score").getAsInt() + "积分";
			}
			return ok("200", "msg", msg);
		});
		// PelmeraYhqListActivity yhq_type 0: coupons still valid, with the member's has_get
		s.on("/App/coupon/index.html?act=getPage", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject c : st.list("coupons")) {
				if (!expired(c)) {
					JsonObject o = c.deepCopy();
					o.remove("status");
					o.addProperty("has_get", mine(st, r.get("mid"), c) == null ? 0 : 1);
					rows.add(o);
				}
			}
			return page(Store.page(rows, r.num("pagenum", 0), 10));
		});
		// QdYhqListAdapter: claim one (one per member)
		s.on("/App/coupon/index.html?act=getCoupon", r -> {
			JsonObject m = st.member(r), c = st.find("coupons", "id", r.get("id"));
			if (m == null) {
				return ok("201", "msg", "请先登录");
			}
			if (c == null) {
				return ok("201", "msg", "优惠券不存在");
			}
			if (mine(st, r.get("mid"), c) != null) {
				return ok("201", "msg", "您已经领取过该优惠券");
			}
			if (c.get("remain_num").getAsInt() <= 0 || expired(c)) {
				return ok("201", "msg", expired(c) ? "优惠券已过期" : "优惠券已领完");
			}
			c.addProperty("remain_num", c.get("remain_num").getAsInt() - 1);
			give(st, m, c);
			return ok("200", "msg", "领取成功");
		});
		// yhq_type 1: the member's coupons, type 1 unused, 2 used, 3 expired (status 0/1/2)
		s.on("/App/coupon/myCoupon.html?act=getPage", r -> {
			if (st.member(r) == null) {
				return ok("201", "msg", "请先登录");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject mc : st.where("member_coupons", "mid", r.get("mid"))) {
				JsonObject o = st.find("coupons", "id", mc.get("coupon_id")).deepCopy();
				int status = mc.get("status").getAsInt() == 1 ? 1 : expired(o) ? 2 : 0;
				o.remove("remain_num");
				o.remove("has_get");
				o.addProperty("status", status);
				if (r.get("type").isEmpty() || r.num("type", 0) == status + 1) {
					rows.add(o);
				}
			}
			Collections.reverse(rows);
			return page(Store.page(rows, r.num("pagenum", 0), 10));
		});
		// YhJqIndexActivity: banners and themes, each with its discounted goods
		s.on("/App/theme-1.html", r -> {
			JsonObject d = new JsonObject(), o = ok("200", "message", "ok");
			JsonArray tags = new JsonArray(), goods = new JsonArray();
			for (JsonObject t : st.list("themes")) {
				JsonObject tag = new JsonObject();
				tag.addProperty("tag", t.get("tag").getAsString());
				tags.add(tag);
				goods.add(t.get("goods"));
			}
			d.add("bannerPicData", ShopServer.arr(st.root, "theme_banners"));
			d.add("themetype", tags);
			d.add("themearr", goods);
			o.add("data", d);
			return o;
		});
	}

	static JsonObject mine(Store st, String mid, JsonObject coupon) {
		for (JsonObject mc : st.where("member_coupons", "mid", mid)) {
			if (mc.get("coupon_id").equals(coupon.get("id"))) {
				return mc;
			}
		}
		return null;
	}

	static JsonObject page(JsonArray rows) {
		if (rows.size() == 0) {
			return ok("250", "msg", "暂无数据");
		}
		JsonObject o = ok("200", "msg", "ok");
		o.add("data", rows);
		return o;
	}
}
