// Shop server replacement: trial goods, trial reports, shares and comments.
// Tables: trials (trial goods; their ids are no product's, as a favourite names either), trial_applies (a member's applications: status 0 待审核, 1 未通过, 2 已通过),
// shares (the shares list; a trial report is a share with apply_id), share_comments, share_reports, report_reasons.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import static shopserver.ShopServer.str;
import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.ok;

class Trials {
	static final String[] STATUS = { "待审核", "未通过", "已通过" };
	static final String T = "/App/trycenter/";

	static void register(final ShopServer s) {
		final Store st = s.store;
		// AfxOrderSubmitActivity: the trial good and the member's default address
		s.on(T + "apply.html", r -> {
			JsonObject m = st.member(r), t = st.find("trials", "id", r.get("id"));
			if (m == null || t == null) {
				return fail("400", m == null ? "请先登录" : "试用商品不存在");
			}
			JsonObject d = new JsonObject(), a = null;
			for (JsonObject o : st.where("addresses", "mid", m.get("id"))) {
				a = a == null || o.has("is_default") && o.get("is_default").getAsInt() == 1 ? o : a;
			}
			for (String k : new String[] { "province", "city", "area" }) {
				d.addProperty(k + "_id", a == null ? 0 : a.get(k + "_id").getAsInt());
				d.addProperty(k + "_name", a == null ? "" : Orders.area(a, k));
			}
			for (String k : new String[] { "consignee", "address", "mobile" }) {
				d.addProperty(k, a == null ? "" : a.get(k).getAsString());
			}
			d.addProperty("product_name", t.get("name").getAsString());
			d.addProperty("product_img", t.get("thumb_pic").getAsString());
			JsonObject o = ok("200", "msg", "ok");
			o.add("data", d);
			return o;
		});
		s.on(T + "apply.html?act=apply", r -> {
			JsonObject m = st.member(r), t = st.find("trials", "id", r.get("id"));
			if (m == null || t == null) {
				return fail("400", m == null ? "请先登录" : "试用商品不存在");
			}
			List<JsonObject> applies = st.where("trial_applies", "trial_id", t.get("id"));
			for (JsonObject o : applies) {
				if (o.get("mid").equals(m.get("id"))) {
					return fail("400", "您已申请过该试用商品");
				}
			}
			if (applies.size() >= t.get("number").getAsInt()) {
				return fail("400", "试用名额已满");
			}
			JsonObject a = new JsonObject();
			a.addProperty("id", st.nextId("trial_applies"));
			a.add("mid", m.get("id"));
			a.add("trial_id", t.get("id"));
			for (String k : new String[] { "province_id", "city_id", "area_id", "consignee", "address", "mobile" }) {
				if (r.get(k).isEmpty() || r.get(k).equals("0")) {
					return fail("400", "请填写完整的收货地址");
				}
				a.addProperty(k, r.get(k));
			}
			a.addProperty("status", 0);
			a.addProperty("add_time", now());
			a.addProperty("remark", "您的申请已提交,请等待审核");
			st.add("trial_applies", a);
			return fail("300", "申请成功");
		});
		// SingleMyShiYongGoodListActivity: my applications, all or of one status
		s.on(T + "myTry.html?act=container", r -> {
			JsonObject m = st.member(r);
			if (m == null) {
				return ok("400", "message", "请先登录");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject a : st.where("trial_applies", "mid", m.get("id"))) {
				if (r.get("status").isEmpty() || r.get("status").equals(a.get("status").getAsString())) {
					JsonObject t = st.find("trials", "id", a.get("trial_id")), o = new JsonObject();
					o.add("id", a.get("id"));
					o.add("pic", t.get("thumb_pic"));
					o.add("product_name", t.get("name"));
					o.add("add_time", a.get("add_time"));
					o.addProperty("status_name", STATUS[a.get("status").getAsInt()]);
					rows.add(0, o);
				}
			}
			JsonArray page = Store.page(rows, r.num("pagenum", 0), r.num("pageviewnum", 10));
			if (page.size() == 0 && r.num("pagenum", 0) > 0) {
				return ok("400", "message", "没有更多数据了");
			}
			JsonObject o = ok("200", "message", "暂无任何试用内容");
			o.add("commentContentData", page);
			return o;
		});
		// QdShiYongDetailActivity: one application, its logistics once shipped
		s.on(T + "try.html", r -> {
			JsonObject a = mine(st, r);
			if (a == null) {
				return fail("400", st.member(r) == null ? "请先登录" : "试用申请不存在");
			}
			JsonObject t = st.find("trials", "id", a.get("trial_id")), d = new JsonObject(), dl = new JsonObject();
			d.add("product_pic", t.get("thumb_pic"));
			d.add("product_name", t.get("name"));
			d.addProperty("product_price", t.get("price").getAsDouble());
			d.add("apply_status", a.get("status"));
			d.addProperty("apply_status_name", STATUS[a.get("status").getAsInt()]);
			d.add("apply_remark", a.get("remark"));
			d.addProperty("express_name", str(a, "express_name"));
			dl.addProperty("nu", str(a, "nu"));
			dl.add("data", a.has("express") ? a.get("express") : new JsonArray());
			d.add("deliveryinfo", dl);
			JsonObject o = ok("200", "msg", "ok");
			o.add("data", d);
			return o;
		});
		// PelmeraShiYongShareActivity: the report of an approved application (id = application id)
		s.on(T + "editTry.html", r -> {
			JsonObject a = mine(st, r);
			String no = approved(st, r, a);
			if (no != null) {
				return fail("400", no);
			}
			JsonObject sh = st.find("shares", "apply_id", a.get("id")), d = new JsonObject();
			d.add("product_name", st.find("trials", "id", a.get("trial_id")).get("name"));
			d.addProperty("share_title", sh == null ? "" : sh.get("title").getAsString());
			d.addProperty("share_content", sh == null ? "" : sh.get("content").getAsString());
			d.add("share_image", sh == null ? new JsonArray() : sh.get("images"));
			d.addProperty("share_status", sh == null ? 0 : sh.get("share_status").getAsInt());
			JsonObject o = ok("200", "msg", "ok");
			o.add("data", d);
			return o;
		});
		s.on(T + "editTry.html?act=add", r -> {
			JsonObject a = mine(st, r);
			String no = approved(st, r, a);
			if (no != null) {
				return fail("0", no);
			}
			if (r.get("title").isEmpty() || r.get("content").isEmpty()) {
				return fail("0", "标题和内容不能为空");
			}
			String[] imgs = r.get("imgs").isEmpty() ? new String[0] : r.get("imgs").split(",");
			if (imgs.length > 3) {
				return fail("0", "最多上传三张图片");
			}
			JsonArray paths = new JsonArray();
			for (int i = 0; i < imgs.length; i++) {
				byte[] png = Base64.getMimeDecoder().decode(imgs[i]);
				if (png.length < 8 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G') {
					return fail("0", "图片格式不正确");
				}
				paths.add("/img/share" + a.get("id").getAsString() + "_" + (i + 1) + "_" + png.length + ".png");
			}
			JsonObject sh = st.find("shares", "apply_id", a.get("id")), m = st.member(r);
			if (sh != null && sh.get("share_status").getAsInt() != 0) {
				return fail("0", "试用报告已审核,不能修改");
			}
			if (sh == null) {
				JsonObject t = st.find("trials", "id", a.get("trial_id"));
				sh = st.add("shares", new JsonObject());
				sh.addProperty("id", st.nextId("shares"));
				sh.add("mid", m.get("id"));
				sh.add("apply_id", a.get("id"));
				sh.add("product_id", t.get("id"));
				sh.add("product_name", t.get("name"));
				sh.addProperty("name", name(m));
				sh.addProperty("add_time", now());
				sh.addProperty("is_top", 0);
				sh.addProperty("status_name", "");
				sh.addProperty("share_status", 0);
			}
			String pic = paths.size() > 0 ? paths.get(0).getAsString() : st.find("trials", "id", a.get("trial_id")).get("thumb_pic").getAsString();
			sh.addProperty("title", r.get("title"));
			sh.addProperty("content", r.get("content"));
			sh.add("images", paths);
			sh.addProperty("pic", pic);
			sh.addProperty("image", pic);
			JsonObject o = fail("1", "提交成功");
			o.add("id", sh.get("id"));
			return o;
		});
		// AfxListActivity: the shares, pinned first then newest, searched in title, content and product
		s.on(T + "backlist.html?act=getPage", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			String w = r.get("searchString");
			for (JsonObject sh : st.list("shares")) {
				if ((str(sh, "title") + str(sh, "content") + str(sh, "product_name")).contains(w)) {
					JsonObject o = new JsonObject();
					for (String k : new String[] { "id", "pic", "title", "name", "add_time", "product_name", "is_top" }) {
						o.add(k, sh.get(k));
					}
					rows.add(o);
				}
			}
			rows.sort((x, y) -> x.get("is_top").getAsInt() != y.get("is_top").getAsInt() ? y.get("is_top").getAsInt() - x.get("is_top").getAsInt()
					: y.get("add_time").getAsString().compareTo(x.get("add_time").getAsString()));
			JsonArray page = Store.page(rows, r.num("pagenum", 0), r.num("pageviewnum", 10));
			if (page.size() == 0 && r.num("pagenum", 0) > 0) {
				return fail("400", "没有更多数据了");
			}
			JsonObject o = fail("200", w.isEmpty() ? "暂无分享" : "没有找到相关分享");
			o.add("searchObtainedData", page);
			return o;
		});
		// AfxDetailActivity: the share, its product and its comment count
		s.on(T + "backdetail.html", r -> {
			JsonObject sh = st.find("shares", "id", r.get("id"));
			if (sh == null) {
				return fail("0", "分享不存在");
			}
			JsonObject m = st.find("members", "id", sh.get("mid")), t = st.find("trials", "id", sh.get("product_id"));
			JsonObject d = new JsonObject(), p = new JsonObject();
			d.add("share_title", sh.get("title"));
			d.addProperty("share_member", name(m));
			d.addProperty("share_headpic", str(m, "headpic"));
			d.add("share_addTime", sh.get("add_time"));
			JsonArray imgs = new JsonArray();
			for (JsonElement e : sh.has("images") ? sh.getAsJsonArray("images") : new JsonArray()) {
				JsonObject i = new JsonObject();
				i.add("src", e);
				imgs.add(i);
			}
			d.add("share_image", imgs);
			d.add("share_content", sh.get("content"));
			d.addProperty("share_number", st.where("share_comments", "share_id", sh.get("id")).size());
			p.add("product_id", t.get("id"));
			p.add("product_name", t.get("name"));
			p.add("product_img", t.get("thumb_pic"));
			JsonObject o = fail("1", "ok");
			o.add("share", d);
			o.add("product", p);
			return o;
		});
		s.on(T + "backdetail.html?act=getPage", r -> {
			List<JsonObject> tops = new ArrayList<JsonObject>();
			List<JsonObject> all = st.where("share_comments", "share_id", r.get("id"));
			for (JsonObject c : all) {
				if (c.get("parent_id").getAsInt() == 0) {
					JsonObject o = comment(st, c);
					JsonArray replies = new JsonArray();
					for (JsonObject h : all) {
						if (h.get("parent_id").equals(c.get("id"))) {
							replies.add(comment(st, h));
						}
					}
					o.add("comment", replies);
					tops.add(0, o);
				}
			}
			JsonArray page = Store.page(tops, r.num("pagenum", 0), r.num("pageviewnum", 10));
			if (page.size() == 0) {
				return fail("400", r.num("pagenum", 0) > 0 ? "没有更多数据了" : "暂无评论");
			}
			JsonObject o = fail("200", "ok");
			o.add("comments", page);
			return o;
		});
		// a comment (add_pl) or a reply to a comment or reply (add_hf: kept under its top comment)
		ShopServer.Handler add = r -> {
			JsonObject m = st.member(r), sh = st.find("shares", "id", r.get("id")), to = null;
			if (m == null || sh == null) {
				return fail("0", m == null ? "请先登录" : "分享不存在");
			}
			if (r.get("act").equals("add_hf")) {
				for (JsonObject c : st.where("share_comments", "id", r.get("parent_id"))) {
					to = c.get("share_id").equals(sh.get("id")) ? c : to;
				}
				if (to == null) {
					return fail("0", "回复的评论不存在");
				}
			}
			if (r.get("content").isEmpty()) {
				return fail("0", "评论内容不能为空");
			}
			JsonObject c = new JsonObject();
			c.addProperty("id", st.nextId("share_comments"));
			c.add("share_id", sh.get("id"));
			c.addProperty("parent_id", to == null ? 0 : to.get("parent_id").getAsInt() == 0 ? to.get("id").getAsInt() : to.get("parent_id").getAsInt());
			c.add("mid", m.get("id"));
			if (to != null) {
				c.add("to_mid", to.get("mid"));
			}
			c.addProperty("content", r.get("content"));
			c.addProperty("add_time", now());
			st.add("share_comments", c);
			return fail("1", to == null ? "评论成功" : "回复成功");
		};
		s.on(T + "backdetail.html?act=add_pl", add);
		s.on(T + "backdetail.html?act=add_hf", add);
		s.on(T + "backdetail.html?act=report", r -> {
			JsonObject m = st.member(r), sh = st.find("shares", "id", r.get("id")), why = st.find("report_reasons", "id", r.get("type"));
			if (m == null || sh == null || why == null) {
				return fail("0", m == null ? "请先登录" : sh == null ? "分享不存在" : "请选择举报类型");
			}
			for (JsonObject o : st.where("share_reports", "share_id", sh.get("id"))) {
				if (o.get("mid").equals(m.get("id"))) {
					return fail("0", "您已举报过该分享");
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", st.nextId("share_reports"));
			o.add("share_id", sh.get("id"));
			o.add("mid", m.get("id"));
			o.add("type", why.get("id"));
			o.add("reason", why.get("str"));
			o.addProperty("add_time", now());
			st.add("share_reports", o);
			return fail("1", "举报成功,我们会尽快处理");
		});
	}

	/** The request's application (id) if it is the member's. */
	static JsonObject mine(Store st, ShopServer.Req r) {
		JsonObject a = st.find("trial_applies", "id", r.get("id")), m = st.member(r);
		return a == null || m == null || !a.get("mid").equals(m.get("id")) ? null : a;
	}

	/** Why no report can be written on the application, or null. */
	static String approved(Store st, ShopServer.Req r, JsonObject a) {
		return st.member(r) == null ? "请先登录" : a == null ? "试用申请不存在" : a.get("status").getAsInt() != 2 ? "审核通过后才能填写试用报告" : null;
	}

	static JsonObject comment(Store st, JsonObject c) {
		JsonObject o = new JsonObject(), m = st.find("members", "id", c.get("mid"));
		for (String k : new String[] { "id", "share_id", "parent_id", "content", "add_time" }) {
			o.add(k, c.get(k));
		}
		o.addProperty("headpic", str(m, "headpic"));
		o.addProperty("commenter", name(m));
		o.addProperty("hf_commenter", c.has("to_mid") ? name(m) + " 回复 " + name(st.find("members", "id", c.get("to_mid"))) : "");
		return o;
	}

	static String name(JsonObject m) {
		return m == null ? "" : !str(m, "username").isEmpty() ? str(m, "username") : str(m, "mobile");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
