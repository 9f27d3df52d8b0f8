// Shop server replacement: members (log-in, register, password reset, profile, member centres), SMS codes,
// bulletins, help articles, the app download and the afinal demo page.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import static shopserver.ShopServer.num;
import static shopserver.ShopServer.str;
import static shopserver.ShopServer.ok;

class Account {
	private static final Random RANDOM = new Random();

	static void register(final ShopServer s) {
		final Store st = s.store;
		// UserLoginActivity: phone and password
		s.on("/App/member/login.html", r -> {
			JsonObject m = st.find("members", "mobile", r.get("mobile"));
			if (r.get("mobile").isEmpty() || r.get("password").isEmpty()) {
				return ok("201", "msg", "请输入手机号和密码");
			}
			if (m == null || !m.get("password").getAsString().equals(r.get("password"))) {
				return ok("201", "msg", "手机号或密码错误");
			}
			JsonObject o = ok("200", "msg", "登录成功");
			o.addProperty("mid", m.get("id").getAsString());
			return o;
		});
		// LoginActivity: user name (or phone) and password, or a WeChat unionid already bound to a member
		s.on("/App/login-1.html", r -> {
			JsonObject m;
			if (!r.get("unionid").isEmpty()) {
				m = st.find("members", "unionid", r.get("unionid"));
			} else {
				m = st.find("members", "username", r.get("username"));
				if (m == null) {
					m = st.find("members", "mobile", r.get("username"));
				}
				if (m != null && !m.get("password").getAsString().equals(r.get("pwd"))) {
					m = null;
				}
			}
			if (m == null) {
				return ok("301", "message", "用户名或密码错误");
			}
			JsonObject o = ok("300", "message", "登录成功");
			o.addProperty("mid", m.get("id").getAsString());
			o.addProperty("headpic", m.get("headpic").getAsString());
			o.addProperty("username", m.get("username").getAsString());
			return o;
		});
		// UserRegistActivity: an SMS code for a new phone, then the new member
		s.on("/App/member/register-getcode.html", r -> {
			String mobile = r.get("mobile");
			String err = !phone(mobile) ? "手机号码格式不合法" : st.find("members", "mobile", mobile) != null ? "该手机号已注册" : null;
			return err != null ? ok("201", "msg", err) : sendCode(st, mobile, "register", "200", "msg");
		});
		s.on("/App/member/register.html", r -> {
			String mobile = r.get("mobile"), err = passwordError(r.get("password"), r.get("repassword"));
			if (st.find("members", "mobile", mobile) != null) {
				err = "该手机号已注册";
			} else if (err == null) {
				err = codeError(st, mobile, "register", r.get("code"));
			}
			if (err != null) {
				return ok("201", "msg", err);
			}
			JsonObject m = new JsonObject();
			m.addProperty("id", st.nextId("members"));
			m.addProperty("mobile", mobile);
			m.addProperty("password", r.get("password"));
			m.addProperty("username", mobile);
			m.addProperty("realname", "");
			m.addProperty("headpic", "");
			m.addProperty("unionid", "");
			m.addProperty("integral", 0);
			m.addProperty("from_store_id", r.get("from_store_id"));
			st.add("members", m);
			JsonObject o = ok("200", "msg", "注册成功");
			o.addProperty("mid", m.get("id").getAsString());
			return o;
		});
		// PelmeraFindPasswordActivity (https): an SMS code for a member's phone, then the new password
		s.on("/App/member/forgotpassword-getcode.html", r -> {
			String mobile = r.get("mobile");
			if (st.find("members", "mobile", mobile) == null) {
				return ok("201", "msg", "该手机号未注册");
			}
			return sendCode(st, mobile, "forgot", "200", "msg");
		});
		s.on("/App/member/forgotpassword.html", r -> {
			JsonObject m = st.find("members", "mobile", r.get("mobile"));
			String err = m == null ? "该手机号未注册" : passwordError(r.get("password"), r.get("repassword"));
			if (err == null) {
				err = codeError(st, r.get("mobile"), "forgot", r.get("code"));
			}
			if (err != null) {
				return ok("201", "msg", err);
			}
			m.addProperty("password", r.get("password"));
			return ok("200", "msg", "密码修改成功,请重新登录");
		});
		// PelmeraUserInfoActivity: head picture, phone and real name; then name, picture and password change
		s.on("/App/member/settingMember.html?act=getinfo", r -> {
			JsonObject m = st.member(r);
			if (m == null) {
				return ok("201", "msg", "请先登录");
			}
			JsonObject d = new JsonObject();
			for (String k : new String[] { "headpic", "mobile", "realname" }) {
				d.addProperty(k, str(m, k));
			}
			JsonObject o = ok("200", "msg", "ok");
			o.add("data", d);
			return o;
		});
		s.on("/App/member/settingMember.html?act=checkinfo", r -> {
			JsonObject m = st.member(r);
			String err = m == null ? "请先登录" : null;
			if (err == null && r.get("checkpwd").equals("1")) {
				err = !str(m, "password").equals(r.get("oldpassword")) ? "原密码错误"
						: passwordError(r.get("newpassword"), r.get("repassword"));
			}
			String pic = err == null ? picture(st, m, r.get("newheadpic")) : null;
			if (err == null && pic == null) {
				err = "头像图片格式错误";
			}
			if (err != null) {
				return ok("201", "msg", err);
			}
			if (r.get("checkpwd").equals("1")) {
				m.addProperty("password", r.get("newpassword"));
			}
			m.addProperty("headpic", pic);
			m.addProperty("realname", r.get("realname"));
			return ok("200", "msg", "个人信息修改成功");
		});
		// UserInfoActivity: the profile, an SMS code for the phone to keep, then save (code checked)
		s.on("/App/memberset-1.html", r -> {
			JsonObject m = st.member(r);
			if (m == null) {
				return ok("201", "message", "请先登录");
			}
			JsonObject d = new JsonObject();
			d.addProperty("username", str(m, "username"));
			d.addProperty("nickname", str(m, "nickname"));
			d.addProperty("logo", str(m, "headpic"));
			for (String k : new String[] { "mobile", "shoptitle", "shopdesc" }) {
				d.addProperty(k, str(m, k));
			}
			JsonObject o = ok("200", "message", "ok");
			o.add("data", d);
			return o;
		});
		s.on("/App/memberset-1.html?act=sendmessage", r -> {
			String err = mobileError(st, st.member(r), r.get("mobile"));
			return err != null ? ok("301", "message", err) : sendCode(st, r.get("mobile"), "memberset", "300", "message");
		});
		s.on("/App/memberset-1.html?act=save", r -> {
			JsonObject m = st.member(r);
			String mobile = r.get("mobile"), password = r.get("password");
			String err = mobileError(st, m, mobile);
			if (err == null && !password.isEmpty() && (password.length() < 6 || password.length() > 16)) {
				err = "密码长度6-16位";
			}
			if (err == null) {
				err = codeError(st, mobile, "memberset", r.get("code"));
			}
			String pic = err == null ? picture(st, m, r.get("headpic")) : null;
			if (err == null && pic == null) {
				err = "头像图片格式错误";
			}
			if (err != null) {
				return ok("301", "message", err);
			}
			m.addProperty("headpic", pic);
			m.addProperty("nickname", r.get("customize_nickname"));
			m.addProperty("mobile", mobile);
			m.addProperty("shoptitle", r.get("shoptitle"));
			m.addProperty("shopdesc", r.get("description"));
			if (!password.isEmpty()) {
				m.addProperty("password", password);
			}
			return ok("300", "message", "个人信息保存成功");
		});
		// PelmeraUserCenterActivity (the user tab)
		s.on("/App/member/memberCenter.html", r -> {
			JsonObject m = st.member(r);
			if (m == null) {
				return ok("201", "msg", "请先登录");
			}
			JsonObject d = new JsonObject();
			for (String k : new String[] { "headpic", "realname", "mobile" }) {
				d.addProperty(k, str(m, k));
			}
			d.addProperty("member_current_integral", (int) num(m, "integral"));
			d.addProperty("store_management", (int) num(m, "store_management"));
			JsonObject o = ok("200", "msg", "ok");
			o.add("data", d);
			return o;
		});
		// UserCenterActivity (old distributor centre): money, points, partners recruited (members with pid), the grade
		// its sales (total_sell) reach among the grades' min_amount, the latest bulletin
		s.on("/App/MemberCentre-1.html", r -> {
			JsonObject m = st.member(r);
			if (m == null) {
				return ok("201", "message", "请先登录");
			}
			JsonObject d = new JsonObject();
			d.addProperty("brokerage_all", num(m, "brokerage_all"));
			d.addProperty("dealer_keywords", str(m, "dealer_keywords"));
			d.addProperty("is_distributor", (int) num(m, "is_distributor"));
			d.addProperty("rs_total", st.where("members", "pid", m.get("id").getAsString()).size());
			d.addProperty("user_money", num(m, "user_money"));
			d.addProperty("integration", (int) num(m, "integral"));
			String pic = str(m, "headpic");
			d.addProperty("logo", pic.startsWith("http") || pic.isEmpty() ? pic : "http://mall.shopcenter.example" + pic);
			d.addProperty("username", str(m, "username"));
			d.addProperty("webTitle", "会员中心");
			JsonArray notice = new JsonArray(), grade = new JsonArray();
			List<JsonObject> bs = bulletins(st);
			if (!bs.isEmpty()) {
				JsonObject b = bs.get(0), n = new JsonObject();
				n.addProperty("title", str(b, "title"));
				n.addProperty("contents", str(b, "content").replaceAll("<[^>]*>", ""));
				n.addProperty("link", "http://shop.example/App/bulletin/detail.html?id=" + b.get("id").getAsString());
				notice.add(n);
			}
			JsonObject now = null;
			for (JsonObject g : st.list("grades")) {
				if (num(g, "min_amount") <= num(m, "total_sell") && (now == null || num(g, "min_amount") > num(now, "min_amount"))) {
					now = g;
				}
			}
			if (now != null) {
				JsonObject g = new JsonObject();
				g.add("id", now.get("id"));
				g.addProperty("name", str(now, "name"));
				g.addProperty("level_img", str(now, "icon"));
				grade.add(g);
			}
			d.add("notice", notice);
			d.add("grade", grade);
			JsonObject o = ok("200", "message", "ok");
			o.add("data", d);
			return o;
		});
		// GongGaoListActivity: bulletins newest first, 10 a page (pagenum from 0); "250" once a page is empty
		s.on("/App/bulletin/list.html?act=getPage", r -> {
			JsonArray page = Store.page(bulletins(st), r.num("pagenum", 0), 10);
			JsonObject o = page.size() == 0 ? ok("250", "msg", "没有更多公告了") : ok("200", "msg", "ok");
			o.add("data", page);
			return o;
		});
		s.on("/App/bulletin/detail.html", r -> {
			JsonObject b = st.find("bulletins", "id", r.num("id", 0));
			if (b == null) {
				return ok("201", "msg", "该公告不存在");
			}
			JsonObject o = ok("200", "msg", "ok");
			o.add("data", b);
			return o;
		});
		// ContentDetailActivity: one help article (id in the query)
		s.on("/App/helpArticleDetails-1.html", r -> {
			JsonObject a = st.find("articles", "id", r.num("id", 0));
			if (a == null) {
				return ok("201", "message", "该文章不存在");
			}
			JsonObject o = ok("200", "message", "ok");
			o.add("info", a);
			return o;
		});
		// PullableExpandableListViewActivity (help centre): the article groups, each with its articles
		s.on("/App/help-1.html?act=gettypes", r -> {
			JsonArray groups = new JsonArray();
			for (JsonObject t : st.list("help_types")) {
				JsonObject g = new JsonObject();
				JsonArray arts = new JsonArray();
				for (JsonObject a : st.where("articles", "type_id", t.get("id").getAsString())) {
					arts.add(a);
				}
				g.addProperty("name", str(t, "name"));
				g.add("article_data", arts);
				groups.add(g);
			}
			JsonObject o = ok("200", "message", "ok");
			o.add("data", groups);
			return o;
		});
		// the update popup's download (apk_url of the store's app data): the package of the store's version
		s.on("/download/pelmera.apk", r -> {
			byte[] apk = new byte[4096];
			byte[] head = ("PK apk " + st.obj("app").get("version").getAsString()).getBytes();
			System.arraycopy(head, 0, apk, 0, head.length);
			return apk;
		});
		// TestAfinalActivity's FinalHttp post: counts the visit, answers the latest bulletin and the visit count
		s.on("demo-api.example /App/index-1.html", r -> {
			JsonObject v = new JsonObject();
			v.addProperty("id", st.nextId("demo_visits"));
			v.addProperty("did", r.get("did"));
			st.add("demo_visits", v);
			JsonObject o = ok("200", "message", "ok");
			List<JsonObject> bs = bulletins(st);
			o.add("bulletin", bs.isEmpty() ? new JsonObject() : bs.get(0));
			o.addProperty("visits", st.list("demo_visits").size());
			return o;
		});
	}

	static boolean phone(String mobile) {
		return mobile.matches("1[3-9]\\d{9}");
	}

	/** A new 6-digit code for the phone and purpose (replacing an older one); the SMS itself is not sent here. */
	static JsonObject sendCode(Store st, String mobile, String purpose, String code, String key) {
		for (JsonObject c : st.where("sms_codes", "mobile", mobile)) {
			if (str(c, "purpose").equals(purpose)) {
				st.remove("sms_codes", c);
			}
		}
		JsonObject c = new JsonObject();
		c.addProperty("mobile", mobile);
		c.addProperty("purpose", purpose);
		c.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
		st.add("sms_codes", c);
		return ok(code, key, "验证码已发送,请注意查收");
	}

	/** Null when the code is the one sent to the phone for the purpose (then used up), else the message. */
	static String codeError(Store st, String mobile, String purpose, String code) {
		for (JsonObject c : st.where("sms_codes", "mobile", mobile)) {
			if (str(c, "purpose").equals(purpose)) {
				if (!str(c, "code").equals(code)) {
					return "验证码错误";
				}
				st.remove("sms_codes", c);
				return null;
			}
		}
		return "请先获取验证码";
	}

	static String passwordError(String password, String repassword) {
		if (password.length() < 6 || password.length() > 16) {
			return "密码长度6-16位";
		}
		return password.equals(repassword) ? null : "两次输入的密码不一致";
	}

	static String mobileError(Store st, JsonObject m, String mobile) {
		if (m == null) {
			return "请先登录";
		}
		JsonObject other = st.find("members", "mobile", mobile);
		return !phone(mobile) ? "手机号码格式不合法" : other != null && other != m ? "该手机号已被其他会员使用" : null;
	}

	/** The member's head picture path after an upload (base64 PNG) or as it was; null when the upload is no PNG. */
	static String picture(Store st, JsonObject m, String base64) {
		if (base64.isEmpty()) {
			return str(m, "headpic");
		}
		byte[] png;
		try {
			png = Base64.getMimeDecoder().decode(base64);
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (png.length < 8 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G') {
			return null;
		}
		JsonObject up = new JsonObject();
		up.addProperty("id", st.nextId("uploads"));
		up.addProperty("mid", m.get("id").getAsInt());
		up.addProperty("size", png.length);
		st.add("uploads", up);
		return "/img/head/" + m.get("id").getAsString() + "-" + up.get("id").getAsString() + ".png";
	}

	/** The bulletins, newest (highest id) first. */
	static List<JsonObject> bulletins(Store st) {
		List<JsonObject> bs = new ArrayList<JsonObject>(st.list("bulletins"));
		Collections.sort(bs, (a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
		return bs;
	}
}
