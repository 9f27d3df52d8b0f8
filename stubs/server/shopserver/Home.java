// Shop server replacement: the home page and the update check.
package shopserver;

import com.google.gson.JsonObject;

import java.util.List;

import static shopserver.ShopServer.ok;

class Home {

	static void register(final ShopServer s) {
		final Store st = s.store;
		s.on("/App/index.html", new ShopServer.Handler() {
			public Object handle(ShopServer.Req r) {
				JsonObject o = ok("200", "msg", "ok");
				o.add("banner", ShopServer.arr(st.root, "banners"));
				List<JsonObject> bulletins = st.list("bulletins");
				o.add("bulletin", bulletins.isEmpty() ? new JsonObject() : bulletins.get(bulletins.size() - 1));
				List<JsonObject> coupons = st.list("coupons");
				coupons.removeIf(Points::expired); // as the coupon list it opens
				o.add("coupon", ShopServer.arr(coupons));
				o.add("try", ShopServer.arr(st.root, "trials"));
				o.add("love_share", ShopServer.arr(st.root, "shares"));
				return o;
			}
		});
		// both hosts: the update popup shows when the store's version is newer than the app's version_mini
		s.on("/App/checkupdate-1.html", new ShopServer.Handler() {
			public Object handle(ShopServer.Req r) {
				JsonObject app = st.obj("app");
				JsonObject data = new JsonObject();
				boolean newer = compare(app.get("version").getAsString(), r.get("version_mini")) > 0;
				data.addProperty("apk_url", app.get("apk_url").getAsString());
				data.addProperty("is_upload", !newer ? 0 : app.get("force").getAsBoolean() ? 2 : 1);
				data.addProperty("upgrade_point", app.get("upgrade_point").getAsString());
				JsonObject o = ok("200", "msg", "ok");
				o.add("data", data);
				return o;
			}
		});
	}

	/** Compares dotted version numbers. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}
}
