// Shop server replacement: member log-in.
package shopserver;

import com.google.gson.JsonObject;

import static shopserver.ShopServer.ok;

class Account {

	static void register(final ShopServer s) {
		final Store st = s.store;
		// UserLoginActivity: phone and password
		s.on("/App/member/login.html", new ShopServer.Handler() {
			public Object handle(ShopServer.Req r) {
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
			}
		});
		// LoginActivity: user name (or phone) and password, or a WeChat unionid already bound to a member
		s.on("/App/login-1.html", new ShopServer.Handler() {
			public Object handle(ShopServer.Req r) {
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
			}
		});
	}
}
