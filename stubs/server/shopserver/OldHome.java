// Shop server replacement: the older home page and its update check and download.
package shopserver;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.List;

import static shopserver.ShopServer.ok;

class OldHome {

	static final String HOME = "mall.demo-shop.example /App/index-1.html", APPS = "apps.builder-host.example /3gbuilder";

	static void register(final ShopServer s) {
		final Store st = s.store;
		// HomeIndexFragment: titles, banners, the coupon pictures (four places) and the two activity rows
		s.on(HOME, new ShopServer.Handler() {
			public Object handle(ShopServer.Req r) {
				JsonObject d = st.obj("old_index").deepCopy();
				d.add("ad", Store.page(st.where("old_ads", "place", "ad"), 0, 99));
				d.add("yhjq_ad", Store.page(st.where("old_ads", "place", "yhjq"), 0, 4));
				d.add("cxt_activity", Store.page(st.where("old_activity_goods", "kind", "cxt"), 0, 99));
				d.add("msq_activity", Store.page(st.where("old_activity_goods", "kind", "msq"), 0, 99));
				JsonObject o = ok("200", "message", "ok");
				o.add("data", d);
				return o;
			}
		});
		// its goods list, four a page: all, or those flagged is_new / is_hot / is_best
		s.on(HOME + "?act=container", new ShopServer.Handler() {
			public Object handle(ShopServer.Req r) {
				String flag = r.get("recommen");
				if (!flag.matches("|is_new|is_hot|is_best")) {
					return ok("201", "message", "参数错误");
				}
				List<JsonObject> rows = flag.isEmpty() ? st.list("old_goods") : st.where("old_goods", flag, 1);
				JsonObject o = ok("200", "message", "ok");
				o.add("data", Store.page(rows, r.num("pagenum", 0), 4));
				return o.getAsJsonArray("data").size() == 0 ? ok("201", "message", "暂无更多商品") : o;
			}
		});
		// the old update check: the app's newest version, its apk name and what is new
		s.on(APPS + "_Wap_new/getAppInfo", new ShopServer.Handler() {
			public Object handle(ShopServer.Req r) {
				JsonObject a = st.find("old_apps", "app_id", r.get("app_id"));
				if (a == null) {
					return "";
				}
				a = a.deepCopy();
				a.remove("apk");
				return a;
			}
		});
		// the apk the update downloads, by file name
		for (JsonObject a : st.list("old_apps")) {
			s.on(APPS + "/apk/" + a.get("appDownloadPath").getAsString(), new ShopServer.Handler() {
				public Object handle(ShopServer.Req r) {
					JsonObject a = st.find("old_apps", "appDownloadPath", r.path.substring(r.path.lastIndexOf('/') + 1));
					return a == null ? ShopServer.fail("404", "文件不存在") : Base64.getDecoder().decode(a.get("apk").getAsString());
				}
			});
		}
	}
}
