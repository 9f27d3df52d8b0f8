// Shop server replacement: withdrawals, withdrawal accounts, income, grade.
// Balance: member field user_money. Accounts: withdraw_accounts {id,mid,name,pay_code,chinese_name,account_name,
// account_number} (the newer screens see the pay_code "alipay" ones). withdrawals {id,mid,account_id,pay_name,
// account_name,account_number,money,ctime,status 0 pending/1 paid/2 refused/3 cancelled,remark}.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static shopserver.ShopServer.arr;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.str;
import static shopserver.ShopServer.ok;

class Money {
	static final String[] OLD = { "未处理", "已完成", "审核不通过", "已取消" }, NEW = { "申请中", "申请成功", "申请失败" };

	static void register(final ShopServer s) {
		final Store st = s.store;
		// TiXianManageActivity: the member's withdrawal methods
		s.on("/App/PayList-1.html", r -> {
			JsonObject m = st.member(r);
			if (m == null) {
				return ok("201", "message", "请先登录");
			}
			JsonObject o = ok("200", "message", "获取成功");
			o.add("payMethodData", arr(accounts(st, m, false)));
			return o;
		});
		// TiXianTypeListAdapter: delete one method
		s.on("/App/memberWithdrawPayAjax-1.html?act=del", r -> {
			JsonObject a = own(st, "withdraw_accounts", r.get("wid"), st.member(r));
			if (a == null) {
				return ok("201", "message", "提现方式不存在");
			}
			st.remove("withdraw_accounts", a);
			return ok("200", "message", "删除成功");
		});
		// AddTiXianTypeActivity: the type list (with the WeChat identity), one method to edit, add/edit
		s.on("/App/Pay-1.html", r -> {
			JsonObject m = st.member(r);
			if (m == null) {
				return ok("201", "message", "请先登录");
			}
			if (r.get("method").equals("submit")) {
				JsonObject t = st.find("pay_types", "type_name", r.get("pay_code"));
				JsonObject a = r.get("act").equals("edit") ? own(st, "withdraw_accounts", r.get("id"), m) : new JsonObject();
				String bad = a == null ? "提现方式不存在" : t == null ? "请选择提现方式" : r.get("name").isEmpty() ? "请输入提现方式自定义名称"
						: r.get("account_name").isEmpty() || r.get("account_number").isEmpty() ? "请填写账户信息" : null;
				if (bad != null) {
					return ok("201", "message", bad);
				}
				save(st, a, m, r.get("name"), t, r.get("account_name"), r.get("account_number"));
				return ok("200", "message", r.get("act").equals("edit") ? "修改成功" : "添加成功");
			}
			if (!r.get("id").isEmpty()) {
				JsonObject a = own(st, "withdraw_accounts", r.get("id"), m);
				JsonObject o = ok(a == null ? "201" : "200", "message", a == null ? "提现方式不存在" : "获取成功");
				o.add("myPayData", a);
				return o;
			}
			JsonObject o = ok("200", "message", "获取成功");
			String openid = str(m, "openid");
			JsonArray types = new JsonArray();
			for (JsonObject t : st.list("pay_types")) {
				if (!openid.isEmpty() || !t.get("type_name").getAsString().equals("autowxpay")) {
					types.add(t);
				}
			}
			o.add("allType", types);
			o.addProperty("nickname", str(m, "wx_nickname"));
			o.addProperty("openid", openid);
			return o;
		});
		// PelmeraTixianManageActivity / QdTixianListAdapter: Alipay accounts, delete
		s.on("/App/accountList.html", r -> {
			JsonObject m = st.member(r);
			List<JsonObject> l = m == null ? new ArrayList<JsonObject>() : accounts(st, m, true);
			JsonObject o = ok(m == null ? "201" : "200", "msg", m == null ? "请先登录" : l.isEmpty() ? "您还没有添加提现账户" : "获取成功");
			o.add("data", arr(l));
			return o;
		});
		s.on("/App/accountList.html?act=delete", r -> {
			JsonObject a = own(st, "withdraw_accounts", r.get("id"), st.member(r));
			if (a == null) {
				return ok("201", "msg", "提现账户不存在");
			}
			st.remove("withdraw_accounts", a);
			return ok("200", "msg", "删除成功");
		});
		// AddOrUpdateTixianAccountActivity: one account, save (add, or edit with id)
		s.on("/App/getAccountInfo.html", r -> {
			JsonObject a = own(st, "withdraw_accounts", r.get("id"), st.member(r));
			JsonObject o = ok(a == null ? "201" : "200", "msg", a == null ? "提现账户不存在" : "获取成功");
			o.add("data", a);
			return o;
		});
		s.on("/App/addAccount.html", r -> {
			JsonObject m = st.member(r);
			boolean edit = !r.get("id").isEmpty();
			JsonObject a = edit ? own(st, "withdraw_accounts", r.get("id"), m) : new JsonObject();
			String bad = m == null ? "请先登录" : a == null ? "提现账户不存在"
					: r.get("account_number").isEmpty() || r.get("account_name").isEmpty() ? "请填写账户和收款人姓名" : null;
			for (JsonObject b : m == null ? new ArrayList<JsonObject>() : accounts(st, m, true)) {
				if (b != a && str(b, "account_number").equals(r.get("account_number"))) {
					bad = "该支付宝账户已添加";
				}
			}
			if (bad != null) {
				return ok("201", "msg", bad);
			}
			save(st, a, m, "支付宝", st.find("pay_types", "type_name", "alipay"), r.get("account_name"), r.get("account_number"));
			return ok("200", "msg", edit ? "修改提现账户成功" : "添加提现账户成功");
		});
		// ShenQingTiXianActivity: load, and submit (query action=submit; success is 300)
		s.on("/App/withdraw-1.html", r -> {
			JsonObject m = st.member(r);
			if (m == null) {
				return ok("201", "message", "请先登录");
			}
			if (r.get("action").equals("submit")) {
				String bad = apply(st, m, r.get("money"), own(st, "withdraw_accounts", r.get("way"), m), r.get("remark"));
				return bad == null ? ok("300", "message", "提现申请已提交,请等待审核") : ok("301", "message", bad);
			}
			JsonObject d = new JsonObject();
			d.add("way_array", arr(accounts(st, m, false)));
			d.addProperty("user_money", balance(m));
			d.addProperty("withdraw_lower_limit", min(st));
			d.addProperty("webTitle", st.obj("money_settings").get("web_title").getAsString());
			JsonObject o = ok("200", "message", "获取成功");
			o.add("data", d);
			return o;
		});
		// PelmeraApplyTixianActivity: accounts and balance, apply
		s.on("/App/applyWithdraw.html", r -> {
			JsonObject m = st.member(r);
			if (m == null) {
				return ok("201", "msg", "请先登录");
			}
			JsonObject o = ok("200", "msg", "获取成功");
			o.add("account_list", arr(accounts(st, m, true)));
			o.addProperty("current_money", balance(m));
			return o;
		});
		s.on("/App/applyWithdraw.html?act=apply", r -> {
			JsonObject m = st.member(r);
			JsonObject a = own(st, "withdraw_accounts", r.get("account_id"), m);
			String bad = m == null ? "请先登录" : apply(st, m, r.get("money"), a == null || !str(a, "pay_code").equals("alipay") ? null : a, "");
			return bad == null ? ok("200", "msg", "提现申请已提交,请等待审核") : ok("201", "msg", bad);
		});
		// TiXianRecordListActivity: 5 a page, pagenum in the query; both record lists cancel here (success is 300)
		s.on("/App/withdraw_record-1.html?act=get", r -> {
			JsonArray page = Store.page(withdrawals(st, st.member(r), -1), r.num("pagenum", 0), 5);
			JsonArray out = new JsonArray();
			for (JsonElement e : page) {
				JsonObject w = e.getAsJsonObject(), t = new JsonObject();
				t.addProperty("id", w.get("id").getAsString());
				t.add("ctime", w.get("ctime"));
				t.add("withdraw_pay_name", w.get("pay_name"));
				t.add("withdraw_pay_account_name", w.get("account_name"));
				t.add("withdraw_pay_account_number", w.get("account_number"));
				t.addProperty("money", String.format("%.2f", w.get("money").getAsDouble()));
				t.addProperty("status", OLD[w.get("status").getAsInt()]);
				out.add(t);
			}
			JsonObject o = ok(out.size() == 0 ? "201" : "200", "message", out.size() == 0 ? "暂无提现记录" : "获取成功");
			o.add("data", out);
			return o;
		});
		s.on("/App/withdraw_record-1.html?act=submit", r -> {
			JsonObject m = st.member(r), w = own(st, "withdrawals", r.get("id"), m);
			if (w == null || w.get("status").getAsInt() != 0) {
				return ok("301", "message", w == null ? "提现记录不存在" : "该提现申请已处理,不能取消");
			}
			w.addProperty("status", 3);
			m.addProperty("user_money", money(balance(m) + w.get("money").getAsDouble()));
			return ok("300", "message", "已取消提现,金额已退回余额");
		});
		// PelmeraTiXianRecordListActivity: status 0 all, 1 申请中, 2 申请失败, 3 申请成功
		s.on("/App/member/withdrawRecord.html?act=container", r -> {
			int[] want = { -1, 0, 2, 1 };
			int f = r.num("status", 0);
			List<JsonObject> l = withdrawals(st, st.member(r), f > 0 && f < 4 ? want[f] : -1);
			l.removeIf(w -> w.get("status").getAsInt() == 3); // 已取消 is no state of this screen (the older list keeps it)
			JsonArray page = Store.page(l, r.num("pagenum", 0), r.num("pageviewnum", 10));
			JsonArray out = new JsonArray();
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			fmt.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
			for (JsonElement e : page) {
				JsonObject w = e.getAsJsonObject(), t = new JsonObject();
				t.add("id", w.get("id"));
				t.addProperty("add_time", fmt.format(new Date(w.get("ctime").getAsLong() * 1000L)));
				t.add("account_number", w.get("account_number"));
				t.add("money", w.get("money"));
				t.addProperty("status", NEW[w.get("status").getAsInt()]);
				t.add("remark", w.get("remark"));
				out.add(t);
			}
			JsonObject o = ok(out.size() == 0 ? "201" : "200", "msg", out.size() == 0 ? "暂无提现记录" : "获取成功");
			o.add("data", out);
			return o;
		});
		// PelmeraShouRuDetailActivity: sold orders with their products in a date range ("yyyy-M-d", "" = open)
		s.on("/App/member/income.html?act=container", r -> {
			JsonObject m = st.member(r);
			LocalDate from, to;
			try {
				from = r.get("startdate").isEmpty() ? LocalDate.MIN : day(r.get("startdate"));
				to = r.get("enddate").isEmpty() ? LocalDate.MAX : day(r.get("enddate"));
			} catch (Exception e) {
				return ok("201", "msg", "日期格式不正确");
			}
			if (from.isAfter(to)) {
				return ok("201", "msg", "开始日期不能晚于结束日期");
			}
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject o : m == null ? new ArrayList<JsonObject>() : newest(st.where("income_orders", "mid", str(m, "id")), "uptime")) {
				LocalDate d = day(str(o, "uptime"));
				if (!d.isBefore(from) && !d.isAfter(to)) {
					l.add(o);
				}
			}
			JsonArray page = Store.page(l, r.num("pagenum", 0), r.num("pageviewnum", 6));
			JsonObject o = ok(page.size() == 0 ? "201" : "200", "msg", m == null ? "请先登录" : page.size() == 0 ? "该时间段暂无收入" : "获取成功");
			o.add("data", page);
			return o;
		});
		// ShouRuDetailActivity: commission per level; SingleShouruListActivity: one level's rows, 6 a page
		s.on("/App/income-1.html", r -> {
			JsonObject m = st.member(r);
			if (m == null) {
				return ok("201", "message", "请先登录");
			}
			double[] sum = new double[4];
			for (JsonObject i : st.where("income_records", "mid", str(m, "id"))) {
				sum[i.get("level").getAsInt()] += i.get("brokerage").getAsDouble();
			}
			JsonObject d = new JsonObject();
			String[] k = { "all", "first", "second", "third" }, n = { "", "one", "two", "three" };
			sum[0] = sum[1] + sum[2] + sum[3];
			for (int i = 0; i < 4; i++) {
				d.addProperty("brokerage_" + k[i], money(sum[i]));
				if (i > 0) {
					d.add(n[i] + "_member_name", st.obj("money_settings").getAsJsonArray("level_names").get(i - 1));
				}
			}
			JsonObject o = ok("200", "message", "获取成功");
			o.add("data", d);
			return o;
		});
		s.on("/App/income-1.html?act=container", r -> {
			JsonObject m = st.member(r);
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject i : m == null ? l : newest(st.where("income_records", "mid", str(m, "id")), "uptime")) {
				if (i.get("level").getAsInt() == r.num("brokerage_level", 0)) {
					l.add(i);
				}
			}
			JsonArray page = Store.page(l, r.num("pagenum", 0), 6);
			JsonObject o = ok(page.size() == 0 ? "201" : "200", "message", page.size() == 0 ? "暂无明细记录" : "获取成功");
			o.add("data", page);
			return o;
		});
		// SingleRecordListActivity (points centre tabs): level 2 points spent, level 3 points added; table
		// points_records {mid,title,remark,addtime,integral}, which the points area's recharge may add to
		s.on("/App/integRecharge-1.html?act=container", r -> {
			JsonObject m = st.member(r);
			int level = r.num("level", 0);
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject p : m == null ? l : newest(st.where("points_records", "mid", str(m, "id")), "addtime")) {
				if (level == 2 ? p.get("integral").getAsInt() < 0 : level == 3 && p.get("integral").getAsInt() > 0) {
					l.add(p);
				}
			}
			JsonArray page = Store.page(l, r.num("pagenum", 0), 6);
			JsonObject o = ok(page.size() == 0 ? "201" : "200", "message", page.size() == 0 ? "暂无明细记录" : "获取成功");
			o.add("data", page);
			return o;
		});
		// UserJieBibieDetailActivity: the grade the member's sales reach and the next one; the grade list page
		s.on("/App/grade-1.html", r -> {
			JsonObject m = st.member(r);
			if (m == null) {
				return ok("201", "message", "请先登录");
			}
			double sold = m.has("total_sell") ? m.get("total_sell").getAsDouble() : 0;
			List<JsonObject> g = grades(st);
			int i = 0;
			while (i + 1 < g.size() && g.get(i + 1).get("min_amount").getAsDouble() <= sold) {
				i++;
			}
			JsonObject now = g.get(i), next = g.get(Math.min(i + 1, g.size() - 1)), d = new JsonObject();
			d.addProperty("userName", str(m, "username"));
			d.addProperty("userImg", str(m, "headpic"));
			d.add("gradeIcon", now.get("icon"));
			d.add("gradeName", now.get("name"));
			d.addProperty("total_sell", sold);
			d.addProperty("next_level_min_amount", now == next ? Math.max(sold, 1) : next.get("min_amount").getAsDouble());
			d.add("nextGradeName", next.get("name"));
			d.add("sharePercent", now.get("share_percent"));
			JsonObject o = ok("200", "message", "获取成功");
			o.add("data", d);
			return o;
		});
		s.on("/Home/gradeExplain-1.html", r -> {
			StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>特权等级说明</title></head><body><ul>");
			for (JsonObject g : grades(st)) {
				b.append(String.format("<li>%s: 累计销售满%.2f元, 分润比例%s%%</li>", str(g, "name"), g.get("min_amount").getAsDouble(),
						str(g, "share_percent")));
			}
			return b.append("</ul></body></html>").toString();
		});
	}

	/** Checks an application and, when good, takes the money off the balance and records it; else the refusal. */
	static String apply(Store st, JsonObject m, String money, JsonObject a, String remark) {
		double v;
		try {
			v = Double.parseDouble(money);
		} catch (NumberFormatException e) {
			v = -1;
		}
		if (a == null) {
			return "请选择提现账户";
		}
		if (!(v > 0)) {
			return "请输入正确的提现金额";
		}
		if (v < min(st)) {
			return "提现金额不能小于" + min(st) + "元";
		}
		if (v > balance(m)) {
			return "提现金额超过可提现余额";
		}
		m.addProperty("user_money", money(balance(m) - v));
		JsonObject w = new JsonObject();
		w.addProperty("id", st.nextId("withdrawals"));
		w.add("mid", m.get("id"));
		w.add("account_id", a.get("id"));
		w.add("pay_name", a.get("name"));
		w.add("account_name", a.get("account_name"));
		w.add("account_number", a.get("account_number"));
		w.addProperty("money", money(v));
		w.addProperty("ctime", System.currentTimeMillis() / 1000);
		w.addProperty("status", 0);
		w.addProperty("remark", remark);
		st.add("withdrawals", w);
		return null;
	}

	static void save(Store st, JsonObject a, JsonObject m, String name, JsonObject type, String holder, String number) {
		if (!a.has("id")) {
			a.addProperty("id", st.nextId("withdraw_accounts"));
			a.add("mid", m.get("id"));
			st.add("withdraw_accounts", a);
		}
		a.addProperty("name", name);
		a.add("pay_code", type.get("type_name"));
		a.add("chinese_name", type.get("chinese_name"));
		a.addProperty("account_name", holder);
		a.addProperty("account_number", number);
	}

	static List<JsonObject> accounts(Store st, JsonObject m, boolean alipay) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject a : st.where("withdraw_accounts", "mid", str(m, "id"))) {
			if (!alipay || str(a, "pay_code").equals("alipay")) {
				l.add(a);
			}
		}
		return l;
	}

	/** The member's withdrawals, newest first, of one status (-1 all). */
	static List<JsonObject> withdrawals(Store st, JsonObject m, int status) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject w : m == null ? l : st.where("withdrawals", "mid", str(m, "id"))) {
			if (status < 0 || w.get("status").getAsInt() == status) {
				l.add(w);
			}
		}
		l.sort(Comparator.comparingLong((JsonObject w) -> -w.get("ctime").getAsLong()).thenComparingInt(w -> -w.get("id").getAsInt()));
		return l;
	}

	static List<JsonObject> newest(List<JsonObject> l, String k) {
		l.sort(Comparator.comparing((JsonObject o) -> str(o, k)).reversed());
		return l;
	}

	static List<JsonObject> grades(Store st) {
		List<JsonObject> g = st.list("grades");
		g.sort(Comparator.comparingDouble(o -> o.get("min_amount").getAsDouble()));
		return g;
	}

	/** The row of the table with this id that belongs to the member, or null. */
	static JsonObject own(Store st, String table, String id, JsonObject m) {
		JsonObject row = m == null || id.isEmpty() ? null : st.find(table, "id", id);
		return row != null && str(row, "mid").equals(str(m, "id")) ? row : null;
	}

	static LocalDate day(String s) {
		return LocalDate.parse(s.split(" ")[0], DateTimeFormatter.ofPattern("yyyy-M-d"));
	}

	static double balance(JsonObject m) {
		return m.has("user_money") ? m.get("user_money").getAsDouble() : 0;
	}

	static double min(Store st) {
		return st.obj("money_settings").get("withdraw_lower_limit").getAsDouble();
	}
}
