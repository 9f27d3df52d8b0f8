// Shop server replacement: markets, shops, my shop, favourites.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static shopserver.ShopServer.fail;

class Market {

	static void register(final ShopServer s) {
		final Store st = s.store;
		// the market's categories, banners and shop strip (four hosts ask, each reads its part)
		s.on("/App/market-1.html", r -> {
			JsonObject o = fail("200", "ok");
			o.addProperty("isDistributor", st.find("my_shops", "mid", r.get("mid")) == null ? 0 : 1);
			o.add("buyLink", st.obj("market").get("buyLink"));
			o.add("categoryData", ShopServer.arr(st.root, "market_categories"));
			o.add("bannerData", ShopServer.arr(st.root, "market_banners"));
			JsonArray shops = new JsonArray();
			for (JsonObject sh : st.list("market_shops")) {
				shops.add(shop(st, sh));
			}
			o.add("shopres", shops);
			return o;
		});
		// a category's products (0: the recommended ones), sorted 1 newest, 2 most shared, 3 highest commission
		s.on("/App/market-1.html?act=getPage", r -> {
			int cat = r.num("curCategoryId", 0), sort = r.num("sortTypeId", 1);
			String key = sort == 2 ? "distribute_record_count" : sort == 3 ? "one_deduct" : "id";
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject p : st.list("market_products")) {
				if (p.get(cat == 0 ? "is_best" : "category_id").getAsInt() == (cat == 0 ? 1 : cat)) {
					rows.add(good(st, r, p));
				}
			}
			rows.sort((a, b) -> Double.compare(b.get(key).getAsDouble(), a.get(key).getAsDouble()));
			return page(rows, r, 50, "productData");
		});
		// list a market product in my shop ("上架"), from the market or from its shop's page
		ShopServer.Handler distribute = r -> {
			JsonObject p = st.find("market_products", "id", r.get("pid")), o;
			if (st.member(r) == null) {
				o = fail("201", "请先登录");
			} else if (p == null || !r.get("storesid").isEmpty() && !r.get("storesid").equals(p.get("sid").getAsString())) {
				o = fail("201", "商品不存在");
			} else if (mine(st, r.get("mid"), p.get("id")) != null) {
				o = fail("201", "该商品已在您的店铺中");
			} else {
				JsonObject m = new JsonObject();
				m.addProperty("id", st.nextId("my_goods"));
				m.addProperty("mid", r.num("mid", 0));
				m.add("product_id", p.get("id"));
				m.addProperty("is_on_sale", 1);
				st.add("my_goods", m);
				p.addProperty("distribute_record_count", p.get("distribute_record_count").getAsInt() + 1);
				o = fail("200", "上架成功");
			}
			o.addProperty("distribute_record_count", p == null ? 0 : p.get("distribute_record_count").getAsInt());
			return o;
		};
		s.on("/App/market-1.html?act=distribute", distribute);
		s.on("/App//store-1.html?act=distribute", distribute);
		// the mall tab: its store and category tree
		s.on("/App/mall/mall.html", r -> {
			JsonObject m = st.list("market_merchants").get(0), d = new JsonObject();
			d.add("id", m.get("id"));
			d.add("store_name", m.get("store_name"));
			d.add("all_category", ShopServer.arr(st.root, "mall_categories"));
			return data(d);
		});
		s.on("/App/shop/shopDetail.html", r -> {
			JsonObject m = st.find("market_merchants", "id", r.get("id"));
			return m == null ? fail("201", "店铺不存在") : data(m);
		});
		// one shop: its head (banners, info, counts) and its products, 8 a page
		s.on("/App/store-1.html", r -> {
			JsonObject sh = st.find("market_shops", "sid", r.get("storesid"));
			if (sh == null) {
				return fail("201", "店铺不存在");
			}
			JsonObject o = fail("200", "ok");
			o.add("storeData", sh);
			o.add("bannerData", sh.get("banners"));
			List<JsonObject> ps = st.where("market_products", "sid", sh.get("sid"));
			o.addProperty("productSum", ps.size());
			o.addProperty("distributeSum", shared(ps));
			return o;
		});
		s.on("/App/store-1.html?act=getPage", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject p : st.where("market_products", "sid", r.get("storesid"))) {
				rows.add(0, good(st, r, p));
			}
			return page(rows, r, 8, "storeProductData");
		});
		// the shop list, 6 a page, searched by name
		s.on("/App/hotshop-1.html?act=container", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject sh : st.list("market_shops")) {
				if (sh.get("name").getAsString().contains(r.get("keywords"))) {
					rows.add(shop(st, sh));
				}
			}
			return page(rows, r, 6, "shopres");
		});
		// my shop: the goods I have on sale, 6 a page, and what sharing it sends
		s.on("/App/shop-1.html?act=getPage", r -> {
			JsonObject my = st.find("my_shops", "mid", r.get("mid"));
			if (my == null) {
				return fail("201", "您还没有开通店铺");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject g : myGoods(st, r)) {
				if (g.get("is_on_sale").getAsInt() == 1) {
					g.addProperty("shopmid", r.num("mid", 0));
					rows.add(g);
				}
			}
			JsonObject o = page(rows, r, 6, "shopProductData");
			String host = "http://" + r.host, name = my.get("store_name").getAsString();
			o.addProperty("shopLogo", host + my.get("store_logo").getAsString());
			o.addProperty("shareImg", host + my.get("store_logo").getAsString());
			o.addProperty("shopTitle", name);
			o.addProperty("shopName", name);
			o.addProperty("shareLink", host + "/App/shop-1.html?mid=" + r.get("mid"));
			o.add("shareDesc", my.get("share_desc"));
			o.addProperty("statistics", "在售商品" + rows.size() + "件");
			return o;
		});
		s.on("/App/member/storeAdmin.html", r -> {
			JsonObject my = st.find("my_shops", "mid", r.get("mid"));
			if (my == null) {
				return fail("201", "您还没有开通店铺");
			}
			my = my.deepCopy();
			my.addProperty("current_money", Money.balance(st.member(r))); // the balance withdrawals take from
			return data(my);
		});
		s.on("/App/member/spread.html", r -> {
			JsonObject my = st.find("my_shops", "mid", r.get("mid")), d = new JsonObject();
			if (my == null) {
				return fail("201", "您还没有开通店铺");
			}
			d.addProperty("store_logo", "http://" + r.host + my.get("store_logo").getAsString());
			d.addProperty("src", "http://" + r.host + my.get("qr").getAsString());
			d.add("store_name", my.get("store_name"));
			return data(d);
		});
		// managing my goods: all I listed, 6 a page; put on sale, take off sale, delete
		s.on("/App/goods-1.html?act=getPage", r -> page(myGoods(st, r), r, 6, "goodsData"));
		for (final String act : new String[] { "on_sale", "cancel_sale", "del_product" }) {
			s.on("/App/goodsAjax-1.html?act=" + act, r -> {
				JsonObject m = mine(st, r.get("mid"), r.get("pid"));
				if (m == null) {
					return fail("201", "商品不存在");
				}
				if (act.equals("del_product")) {
					st.remove("my_goods", m);
					JsonObject p = st.find("market_products", "id", r.get("pid"));
					p.addProperty("distribute_record_count", Math.max(0, p.get("distribute_record_count").getAsInt() - 1));
					return fail("200", "删除成功");
				}
				m.addProperty("is_on_sale", act.equals("on_sale") ? 1 : 0);
				return fail("200", act.equals("on_sale") ? "上架成功" : "下架成功");
			});
		}
		// favourites (rows {mid, product_id, colle_id, ...}), newest first, pageviewnum a page
		s.on("/App/member/collect.html?act=container", r -> {
			if (st.member(r) == null) {
				return fail("201", "请先登录");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject f : st.where("favorites", "mid", r.get("mid"))) {
				JsonObject c = f.deepCopy();
				c.add("id", f.get("product_id"));
				rows.add(0, c);
			}
			return page(rows, r, r.num("pageviewnum", 10), "data");
		});
		s.on("/App/member/collect-del.html", r -> {
			for (JsonObject f : st.where("favorites", "mid", r.get("mid"))) {
				if (f.get("colle_id").getAsString().equals(r.get("id"))) {
					st.remove("favorites", f);
					return fail("200", "取消收藏成功");
				}
			}
			return fail("201", "该收藏不存在");
		});
	}

	/** An answer with its message under both keys the screens read. */

	static JsonObject data(JsonObject d) {
		JsonObject o = fail("200", "ok");
		o.add("data", d);
		return o;
	}

	/** One page (pagenum from 0; the retry paths send -1 for the first); an empty page is 250. */
	static JsonObject page(List<JsonObject> rows, ShopServer.Req r, int size, String key) {
		int n = Math.max(0, r.num("pagenum", 0));
		JsonArray a = Store.page(rows, n, size);
		JsonObject o = a.size() == 0 ? fail("250", "没有更多数据了") : fail("200", "ok");
		o.addProperty("has_next", rows.size() > (n + 1) * size ? 1 : 0);
		o.add(key, a);
		return o;
	}

	/** A market product as the member sees it: sell_status 1 once it is in his shop. */
	static JsonObject good(Store st, ShopServer.Req r, JsonObject p) {
		JsonObject g = p.deepCopy();
		g.addProperty("sell_status", mine(st, r.get("mid"), p.get("id")) == null ? 0 : 1);
		return g;
	}

	static JsonObject mine(Store st, String mid, Object pid) {
		for (JsonObject m : st.where("my_goods", "mid", mid)) {
			if (m.get("product_id").getAsString().equals(pid.toString())) {
				return m;
			}
		}
		return null;
	}

	/** The goods the member listed, newest first, with their sale state. */
	static List<JsonObject> myGoods(Store st, ShopServer.Req r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject m : st.where("my_goods", "mid", r.get("mid"))) {
			JsonObject g = st.find("market_products", "id", m.get("product_id")).deepCopy();
			g.add("is_on_sale", m.get("is_on_sale"));
			rows.add(g);
		}
		Collections.reverse(rows);
		return rows;
	}

	/** A shop as the lists show it: its first three products and how many share its goods. */
	static JsonObject shop(Store st, JsonObject sh) {
		JsonObject o = new JsonObject();
		JsonArray products = new JsonArray();
		List<JsonObject> ps = st.where("market_products", "sid", sh.get("sid"));
		for (JsonObject p : ps.subList(0, Math.min(3, ps.size()))) {
			JsonObject t = new JsonObject();
			t.add("id", p.get("id"));
			t.add("thumb_pic", p.get("pic"));
			products.add(t);
		}
		for (String k : new String[] { "sid", "name", "logo" }) {
			o.add(k, sh.get(k));
		}
		o.addProperty("sellcount", String.valueOf(shared(ps)));
		o.add("products", products);
		return o;
	}

	static int shared(List<JsonObject> ps) {
		int n = 0;
		for (JsonObject p : ps) {
			n += p.get("distribute_record_count").getAsInt();
		}
		return n;
	}
}
