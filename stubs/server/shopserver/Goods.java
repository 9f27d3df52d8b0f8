// Shop server replacement: goods: product details, product lists, search, categories, reviews, ranking.
// Tables: products, categories, brands, hot_words, shops, promotions (soon/fresh/special pages), activities
// (promotion items of a product), comments; it writes carts, favorites,
// my_goods (a member's store: {id, mid, product_id, is_on_sale}, as the market area's) and comments, and
// reads orders, trials and members (who recruited whom, by pid, for the ranking).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.ShopServer.num;
import static shopserver.ShopServer.str;
import static shopserver.ShopServer.ok;

class Goods {
	static final int OLD_PAGE = 6; // the old lists and the reviews page by 6 and send no page size

	static void register(final ShopServer s) {
		final Store st = s.store;
		// GoodDetailActivity (old API): a product, or a promotion item (activity) of one
		s.on("/App/product-1.html", r -> {
			JsonObject p = st.find("products", "id", r.num("id", 0));
			if (p == null || i(p, "is_on_sale") != 1) {
				return ok("201", "message", "商品已下架");
			}
			return with(ok("200", "message", "ok"), "data", oldDetail(st, p, r));
		});
		s.on("/App/activity-1.html", r -> {
			JsonObject a = st.find("activities", "id", r.num("id", 0));
			JsonObject p = a == null ? null : st.find("products", "id", i(a, "product_id"));
			if (p == null || i(p, "is_on_sale") != 1) {
				return ok("201", "message", "活动商品已下架");
			}
			JsonObject d = oldDetail(st, p, r);
			d.addProperty("name", p.get("name").getAsString());
			d.addProperty("price", actPrice(p, a));
			d.addProperty("now_price", actPrice(p, a));
			d.addProperty("old_price", money(num(p, "price")));
			d.addProperty("discount", num(a, "discount"));
			for (String k : new String[] { "kc", "xg", "score", "start_time", "end_time" }) {
				d.add(k, a.get(k));
			}
			return with(ok("200", "message", "ok"), "data", d);
		});
		// favourite toggle: old API answers 300, the new one 200; status 1 added, 0 removed
		s.on("/App/productAjax.html?act=favorites", r -> favorite(st, r, r.get("product_id"), "300", "301", "message"));
		s.on("/App/shop/productAjax.html?act=favorites", r -> favorite(st, r, r.get("pid"), "200", "201", "msg"));
		// add to my store (partners): GoodDetailActivity's good_shangjia_button
		s.on("/App/productAjax.html?act=addMystore", r -> {
			JsonObject m = st.member(r), p = st.find("products", "id", r.num("product_id", 0));
			if (m == null) {
				return ok("301", "message", "请先登录");
			}
			if (i(m, "is_distributor") != 1) {
				return ok("301", "message", "您还不是合伙人,不能上架商品");
			}
			if (p == null) {
				return ok("301", "message", "商品不存在");
			}
			if (distributed(st, m, p)) {
				return ok("301", "message", "该商品已在您的店铺中");
			}
			JsonObject row = new JsonObject();
			row.addProperty("id", st.nextId("my_goods"));
			row.addProperty("mid", i(m, "id"));
			row.addProperty("product_id", i(p, "id"));
			row.addProperty("is_on_sale", 1);
			st.add("my_goods", row);
			return ok("300", "message", "商品已上架到您的店铺");
		});
		// SelectPicPopupWindow: price and stock of the chosen attribute values (1-based first/second/third)
		s.on("/App/shop/productAjax.html?act=getAttr", r -> {
			JsonObject p = st.find("products", "id", r.num("product_id", 0));
			int[] pick = p == null ? null : pick(p, r);
			if (pick == null) {
				return ok("201", "msg", "该规格不存在");
			}
			return with(ok("200", "msg", "ok"), "data", priceKc(attrPrice(p, pick), i(p, "kc")));
		});
		s.on("/App/activityAjax.html?act=getAttr", r -> {
			JsonObject a = st.find("activities", "id", r.num("activity_id", 0));
			JsonObject p = a == null ? null : st.find("products", "id", i(a, "product_id"));
			int[] pick = p == null || i(p, "id") != r.num("product_id", 0) ? null : pick(p, r);
			if (pick == null) {
				return ok("201", "msg", "该规格不存在");
			}
			// the popup applies the activity's discount to this price
			return with(ok("200", "msg", "ok"), "data", priceKc(attrPrice(p, pick), i(a, "kc")));
		});
		// SelectPicPopupWindow's add to cart: a cart row (cn.sylavik.entity.Cart plus mid); same product and
		// values again adds to that row's number
		s.on("/App/shop/productAjax.html?act=addShoppingCar", r -> {
			JsonObject m = st.member(r), p = st.find("products", "id", r.num("product_id", 0));
			int num = r.num("num", 0);
			int[] pick = p == null ? null : pick(p, r);
			if (m == null) {
				return ok("201", "msg", "请先登录");
			}
			if (p == null || i(p, "is_on_sale") != 1) {
				return ok("201", "msg", "商品已下架");
			}
			if (pick == null || num < 1) {
				return ok("201", "msg", pick == null ? "请选择商品规格" : "购买数量不能为0");
			}
			StringBuilder attr = new StringBuilder(), idx = new StringBuilder();
			JsonArray attrs = arr(p, "attrs");
			for (int k = 0; k < attrs.size(); k++) {
				JsonObject a = attrs.get(k).getAsJsonObject();
				attr.append(k > 0 ? " " : "").append(a.get("name").getAsString()).append(':')
						.append(a.getAsJsonArray("values").get(pick[k]).getAsString());
				idx.append(pick[k]).append(',');
			}
			JsonObject row = null;
			for (JsonObject c : st.where("carts", "mid", i(m, "id"))) {
				if (i(c, "product_id") == i(p, "id") && idx.toString().equals(str(c, "product_attr"))) {
					row = c;
				}
			}
			int total = num + (row == null ? 0 : i(row, "num"));
			if (total > i(p, "kc")) {
				return ok("201", "msg", "库存不足");
			}
			if (row == null) {
				JsonObject shop = shop(st, p);
				row = new JsonObject();
				row.addProperty("id", String.valueOf(st.nextId("carts")));
				row.addProperty("mid", i(m, "id"));
				row.addProperty("product_id", i(p, "id"));
				row.addProperty("goods_name", str(p, "name"));
				row.addProperty("product_name", str(p, "name"));
				row.addProperty("pic", str(p, "pic"));
				row.addProperty("product_pic", str(p, "pic"));
				row.addProperty("price", attrPrice(p, pick));
				row.addProperty("attr", attr.toString());
				row.addProperty("product_attr", idx.toString());
				row.addProperty("is_on_sale", 1);
				row.addProperty("freight", num(p, "freight"));
				row.addProperty("score", 0);
				row.addProperty("shop_id", i(p, "shop_id"));
				row.addProperty("shop_name", str(shop, "name"));
				row.addProperty("shop_logo", str(shop, "logo"));
				row.addProperty("logo", str(shop, "logo"));
				st.add("carts", row);
			}
			row.addProperty("num", total);
			return ok("200", "msg", "已加入购物车");
		});
		// QdGoodDetailActivity: a product (data) or a trial product (product)
		s.on("/App/shop/productDetail.html", r -> {
			JsonObject p = st.find("products", "id", r.num("id", 0));
			if (p == null) {
				return ok("201", "msg", "商品不存在");
			}
			JsonObject d = oldDetail(st, p, r);
			d.addProperty("now_price", num(p, "price"));
			d.addProperty("sales", String.valueOf(i(p, "sales")));
			d.addProperty("freight", money(num(p, "freight")));
			d.addProperty("is_on_sale", i(p, "is_on_sale"));
			d.addProperty("qq_number", str(shop(st, p), "qq"));
			return with(ok("200", "msg", "ok"), "data", d);
		});
		s.on("/App/trycenter/product.html", r -> {
			JsonObject t = st.find("trials", "id", r.num("id", 0));
			if (t == null) {
				return ok("201", "msg", "试用商品不存在");
			}
			JsonObject d = new JsonObject();
			d.addProperty("product_name", str(t, "name"));
			d.addProperty("price", num(t, "price"));
			d.addProperty("now_price", 0.0);
			d.addProperty("old_price", money(num(t, "price")));
			d.addProperty("product_number", str(t, "number"));
			d.addProperty("kc", i(t, "number"));
			d.addProperty("sales", "0");
			d.addProperty("freight", money(0));
			d.addProperty("is_on_sale", 1);
			d.addProperty("is_collect", collected(st, r, i(t, "id")) ? 1 : 0);
			d.addProperty("ms", t.has("ms") ? str(t, "ms") : "<p>" + str(t, "name") + "</p>");
			d.add("product_img", imgs(t.has("imgs") ? arr(t, "imgs") : one(str(t, "thumb_pic"))));
			return with(ok("200", "msg", "ok"), "product", d);
		});
		// PelmeraGoodListActivity: a market category's products (type 0) and the trial centre (type 1)
		s.on("/App/shop/search.html?act=getPage", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject p : st.list("products")) {
				if (i(p, "is_on_sale") == 1 && (r.num("class_id", 0) == 0 || i(p, "class_id") == r.num("class_id", 0))
						&& str(p, "name").contains(r.get("searchString"))) {
					rows.add(qdInfo(st, p));
				}
			}
			return paged(rows, r.num("pagenum", 0), r.num("pageviewnum", 10), "message", "searchObtainedData",
					"没有找到相关商品");
		});
		s.on("/App/trycenter/tryDetail.html?act=getPage", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject t : st.list("trials")) {
				if (str(t, "name").contains(r.get("searchString"))) {
					JsonObject q = new JsonObject();
					for (String k : new String[] { "id", "name", "price", "thumb_pic", "number" }) {
						q.add(k, t.get(k));
					}
					q.addProperty("collection_count", String.valueOf(st.where("favorites", "product_id", i(t, "id")).size()));
					rows.add(q);
				}
			}
			return paged(rows, r.num("pagenum", 0), r.num("pageviewnum", 10), "msg", "searchObtainedData",
					"没有找到相关试用商品");
		});
		// old lists: a category's products (GoodListActivity), the keyword search and its hot words
		s.on("/App/categoryProductList-1.html?act=getPage", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject p : st.where("products", "cid", r.num("cid", 0))) {
				if (i(p, "is_on_sale") == 1) {
					rows.add(saleGood(st, p));
				}
			}
			return paged(rows, r.num("pagenum", 0), OLD_PAGE, "message", "productData", "该分类暂无商品");
		});
		s.on("/App/search-1.html", r -> {
			JsonObject o = ok("200", "message", "ok");
			o.add("hotSearchRecommend", ShopServer.arr(st.root, "hot_words"));
			return o;
		});
		s.on("/App/search-1.html?act=getPage", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject p : st.list("products")) {
				if (i(p, "is_on_sale") == 1 && !r.get("searchString").isEmpty() && str(p, "name").contains(r.get("searchString"))) {
					rows.add(saleGood(st, p));
				}
			}
			return paged(rows, r.num("pagenum", 0), OLD_PAGE, "message", "searchObtainedData", "没有找到相关商品");
		});
		// CategoryListActivity (GET): brand banners and the categories
		s.on("/App/category-1.html", r -> {
			JsonObject d = new JsonObject();
			d.add("bannerPicData", ShopServer.arr(st.root, "brands"));
			d.add("categoryData", ShopServer.arr(st.root, "categories"));
			return with(ok("200", "message", "ok"), "data", d);
		});
		// promotion pages: their banners and title, and their items (activities)
		s.on("/App/soon-1.html", r -> promoHead(st, "soon", false));
		s.on("/App/soon-1.html?act=getPage", r -> promoPage(st, r, "soon", "activityProductData", true));
		s.on("shop.example /App/fresh-1.html", r -> promoHead(st, "fresh", false));
		s.on("shop.example /App/fresh-1.html?act=getPage", r -> promoPage(st, r, "fresh", "freshProductData", true));
		s.on("mall.example /App/fresh-1.html", r -> promoHead(st, "fresh", true)); // CxtGoodListActivity: banner rows
		s.on("mall.example /App/fresh-1.html?act=getPage", r -> promoPage(st, r, "fresh", "freshProductData", false));
		s.on("/App/special-1.html", r -> {
			JsonObject pr = st.find("promotions", "id", r.num("id", 0));
			if (pr == null) {
				return ok("201", "message", "专场不存在");
			}
			JsonObject o = ok("200", "message", "ok");
			o.add("top_picture", arr(pr, "banners"));
			o.addProperty("special_activity_title", str(pr, "title"));
			return o;
		});
		s.on("/App/special-1.html?act=getPage", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject a : live(st, "promotion_id", r.num("id", 0))) {
				JsonObject p = st.find("products", "id", i(a, "product_id")), t = new JsonObject();
				t.add("id", a.get("id"));
				t.add("p_name", p.get("name"));
				t.add("pic", p.get("pic"));
				t.add("p_price", p.get("price"));
				t.add("discount", a.get("discount"));
				t.add("surplus_amount", a.get("kc"));
				rows.add(t);
			}
			return paged(rows, r.num("pagenum", 0), OLD_PAGE, "message", "special_activity_product_data", "专场暂无商品");
		});
		// HuoDongGoodListActivity: promotion items with one tag (tag in the URL)
		s.on("/App/list-1.html?act=container", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject a : live(st, "tag", r.get("tag"))) {
				JsonObject p = st.find("products", "id", i(a, "product_id")), g = saleGood(st, p);
				g.add("id", a.get("id"));
				g.addProperty("price", money(actPrice(p, a)));
				g.add("discount", a.get("discount"));
				rows.add(g);
			}
			JsonObject o = paged(rows, r.num("pagenum", 0), OLD_PAGE, "message", "data", "该活动暂无商品");
			o.addProperty("has_next", rows.size() > (r.num("pagenum", 0) + 1) * OLD_PAGE ? 1 : 0);
			return o;
		});
		// GoodCommentListActivity: counts and rates, then one level's reviews (0 all, 1 good, 2 middle, 3 bad)
		s.on("/App/shop/comment.html", r -> {
			int[] n = new int[4];
			for (JsonObject c : st.where("comments", "product_id", r.num("product_id", 0))) {
				n[0]++;
				n[i(c, "level")]++;
			}
			JsonObject d = new JsonObject();
			d.addProperty("allCommentSum", n[0]);
			String[] names = { "good", "middle", "bad" };
			for (int k = 0; k < 3; k++) {
				d.addProperty(names[k] + "CommentSum", n[k + 1]);
				d.addProperty(names[k] + "CommentRate", n[0] == 0 ? 0 : Math.round(100f * n[k + 1] / n[0]));
			}
			return with(ok("200", "msg", "ok"), "commentStatisticData", d);
		});
		s.on("/App/shop/comment.html?act=container", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			List<JsonObject> all = st.where("comments", "product_id", r.num("product_id", 0));
			for (int k = all.size() - 1; k >= 0; k--) { // newest first
				JsonObject c = all.get(k), m = st.find("members", "id", i(c, "mid")), g = new JsonObject();
				if (r.num("level", 0) == 0 || i(c, "level") == r.num("level", 0)) {
					g.addProperty("commentator", m == null ? "匿名用户" : str(m, "username"));
					g.add("commentTime", c.get("time"));
					g.add("productAttr", c.get("attr"));
					g.addProperty("levelName", new String[] { "", "好评", "中评", "差评" }[i(c, "level")]);
					g.add("commentContent", c.get("content"));
					rows.add(g);
				}
			}
			return paged(rows, r.num("pagenum", 0), OLD_PAGE, "msg", "commentContentData", "暂无评论");
		});
		// GoodPingJiaActivity: the review of one product of a member's completed order, and writing it
		s.on("/App/member/addComment.html", r -> {
			Object item = orderItem(st, r);
			if (item instanceof JsonObject) {
				return item;
			}
			JsonObject it = (JsonObject) ((Object[]) item)[1], c = review(st, r), d = new JsonObject();
			d.addProperty("pic", it.has("pic") ? str(it, "pic") : str(st.find("products", "id", r.num("pid", 0)), "pic"));
			d.addProperty("level", c == null ? 0 : i(c, "level"));
			d.addProperty("content", c == null ? "" : str(c, "content"));
			return with(ok("200", "msg", "ok"), "data", d);
		});
		s.on("/App/member/addComment.html?act=add", r -> {
			Object item = orderItem(st, r);
			if (item instanceof JsonObject) {
				return item;
			}
			JsonObject it = (JsonObject) ((Object[]) item)[1];
			if (review(st, r) != null) {
				return ok("201", "msg", "您已评价过该商品");
			}
			if (r.num("level", 0) < 1 || r.num("level", 0) > 3) {
				return ok("201", "msg", "请选择评价等级");
			}
			JsonObject c = new JsonObject();
			c.addProperty("id", st.nextId("comments"));
			c.addProperty("product_id", r.num("pid", 0));
			c.addProperty("mid", r.num("mid", 0));
			c.addProperty("order_id", r.num("oid", 0));
			c.addProperty("level", r.num("level", 0));
			c.addProperty("content", r.get("comment"));
			c.addProperty("attr", str(it, "product_attr"));
			c.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			st.add("comments", c);
			it.addProperty("has_comment", 1);
			return ok("200", "msg", "评价成功");
		});
		// PaiHangBangActivity: members by partners recruited, this week (since Monday) and in total
		s.on("/App/spreadRank-1.html", r -> {
			Calendar monday = Calendar.getInstance();
			monday.setFirstDayOfWeek(Calendar.MONDAY);
			monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			for (int f : new int[] { Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND }) {
				monday.set(f, 0);
			}
			JsonObject o = ok("200", "message", "ok");
			o.addProperty("webTitle", "合伙人排行榜");
			o.addProperty("shareLink", "http://mall.shop.example/App/spreadRank-1.html");
			o.add("weekData", rank(st, r, monday.getTimeInMillis() / 1000, "currentWeekSpreadData", "currentMemberWeek"));
			o.add("totalData", rank(st, r, 0, "totalSpreadData", "currentMemberTotal"));
			return o;
		});
	}

	// ---- the detail both APIs share (GoodDetailInfo)
	static JsonObject oldDetail(Store st, JsonObject p, ShopServer.Req r) {
		JsonObject d = new JsonObject(), shop = shop(st, p), m = st.member(r);
		d.add("product_id", p.get("id"));
		d.add("product_name", p.get("name"));
		d.addProperty("price", num(p, "price"));
		d.addProperty("now_price", num(p, "price"));
		d.addProperty("old_price", money(num(p, "old_price")));
		d.addProperty("lr", money(num(p, "lr")));
		d.addProperty("share_num", String.valueOf(sellers(st, p)));
		d.addProperty("freight", num(p, "freight") == 0 ? "包邮" : "&yen;" + money(num(p, "freight")));
		d.addProperty("saleNumber", String.valueOf(i(p, "sales")));
		d.addProperty("kc", i(p, "kc"));
		d.addProperty("score", 0);
		d.addProperty("is_collect", collected(st, r, i(p, "id")) ? 1 : 0);
		d.addProperty("show_add_store", m != null && i(m, "is_distributor") == 1 ? 1 : 0);
		d.addProperty("is_show_give", i(p, "give"));
		d.addProperty("is_on_sale", i(p, "is_on_sale"));
		d.add("img", imgs(p.has("imgs") ? arr(p, "imgs") : one(str(p, "pic"))));
		d.addProperty("ms", p.has("ms") ? str(p, "ms") : "<p>" + str(p, "name") + "</p>");
		d.addProperty("storesid", i(p, "shop_id"));
		d.addProperty("storeName", str(shop, "name"));
		d.addProperty("logo", str(shop, "logo"));
		JsonObject qq = new JsonObject();
		qq.addProperty("qq_on", str(shop, "qq").isEmpty() ? "0" : "1");
		qq.addProperty("qq_num", str(shop, "qq"));
		d.add("services_code", qq);
		d.addProperty("shareimg", "http://shop.example" + str(p, "pic"));
		d.addProperty("sharetitle", str(p, "name"));
		d.addProperty("sharedesc", str(p, "name") + " 仅售" + money(num(p, "price")) + "元");
		d.addProperty("shareLink", "http://shop.example/App/product-1.html?id=" + i(p, "id"));
		JsonArray keys = new JsonArray(), values = new JsonArray();
		for (JsonElement e : arr(p, "attrs")) {
			JsonObject k = new JsonObject();
			k.add("name", e.getAsJsonObject().get("name"));
			keys.add(k);
			values.add(e.getAsJsonObject().get("values"));
		}
		d.add("chineseAttr", keys);
		d.add("attribute_valuearr", values);
		return d;
	}

	static Object favorite(Store st, ShopServer.Req r, String pid, String okCode, String failCode, String msgKey) {
		JsonObject m = st.member(r), p = st.find("products", "id", pid), t = st.find("trials", "id", pid);
		if (p == null && t != null) { // a trial good's page favourites the trial good
			p = t.deepCopy();
			p.add("pic", t.get("thumb_pic"));
		}
		if (m == null) {
			return ok(failCode, msgKey, "请先登录");
		}
		if (p == null) {
			return ok(failCode, msgKey, "商品不存在");
		}
		JsonObject have = null;
		for (JsonObject f : st.where("favorites", "mid", i(m, "id"))) {
			if (i(f, "product_id") == i(p, "id")) {
				have = f;
			}
		}
		if (have != null) {
			st.remove("favorites", have);
		} else { // the row the favourites list shows (QdCollectInfo: id is the product, colle_id the favourite)
			int next = 1;
			for (JsonObject f : st.list("favorites")) {
				next = Math.max(next, i(f, "colle_id") + 1);
			}
			JsonObject f = new JsonObject();
			f.addProperty("colle_id", next);
			f.addProperty("mid", i(m, "id"));
			f.addProperty("product_id", i(p, "id"));
			f.addProperty("id", i(p, "id"));
			f.addProperty("name", str(p, "name"));
			f.addProperty("thumb_pic", str(p, "pic"));
			f.addProperty("thumb_pic_width", 640);
			f.addProperty("thumb_pic_height", 640);
			f.addProperty("price", num(p, "price"));
			f.addProperty("sid", i(p, "shop_id"));
			f.addProperty("cid", i(p, "class_id"));
			st.add("favorites", f);
		}
		JsonObject d = new JsonObject();
		d.addProperty("status", have == null ? 1 : 0);
		return with(ok(okCode, msgKey, have == null ? "收藏成功" : "已取消收藏"), "data", d);
	}

	static boolean collected(Store st, ShopServer.Req r, int pid) {
		for (JsonObject f : st.where("favorites", "mid", r.get("mid"))) {
			if (i(f, "product_id") == pid) {
				return true;
			}
		}
		return false;
	}

	static boolean distributed(Store st, JsonObject m, JsonObject p) {
		for (JsonObject d : st.where("my_goods", "mid", i(m, "id"))) {
			if (i(d, "product_id") == i(p, "id")) {
				return true;
			}
		}
		return false;
	}

	/** The chosen value of each attribute row (0-based) from 1-based first/second/third; null if one is out of range. */
	static int[] pick(JsonObject p, ShopServer.Req r) {
		JsonArray attrs = arr(p, "attrs");
		String[] names = { "first", "second", "third" };
		int[] pick = new int[attrs.size()];
		for (int k = 0; k < attrs.size(); k++) {
			pick[k] = (k < 3 ? r.num(names[k], 1) : 1) - 1;
			if (pick[k] < 0 || pick[k] >= attrs.get(k).getAsJsonObject().getAsJsonArray("values").size()) {
				return null;
			}
		}
		return pick;
	}

	/** The product price plus each chosen value's extra ("add"). */
	static double attrPrice(JsonObject p, int[] pick) {
		double price = num(p, "price");
		JsonArray attrs = arr(p, "attrs");
		for (int k = 0; k < pick.length; k++) {
			JsonArray add = arr(attrs.get(k).getAsJsonObject(), "add");
			price += pick[k] < add.size() ? add.get(pick[k]).getAsDouble() : 0;
		}
		return price;
	}

	static JsonObject priceKc(double price, int kc) {
		JsonObject d = new JsonObject();
		d.addProperty("price", price);
		d.addProperty("kc", kc);
		return d;
	}

	static double actPrice(JsonObject p, JsonObject a) {
		return Math.round(num(p, "price") * num(a, "discount") * 10) / 100.0;
	}

	/** A promotion page's head: title and banners (CxtGoodListActivity takes them in rows of two). */
	static Object promoHead(Store st, String key, boolean rows) {
		JsonObject pr = st.find("promotions", "key", key);
		if (pr == null) {
			return ok("201", "message", "暂无活动");
		}
		JsonObject o = ok("200", "message", "ok"), d = new JsonObject();
		o.addProperty(key + "_activity_title", str(pr, "title"));
		JsonArray banners = arr(pr, "banners"), grouped = new JsonArray();
		for (int k = 0; k < banners.size(); k += 2) {
			JsonArray row = new JsonArray();
			row.add(banners.get(k));
			if (k + 1 < banners.size()) {
				row.add(banners.get(k + 1));
			}
			grouped.add(row);
		}
		d.add("bannerPicData", rows ? grouped : banners);
		return with(o, "data", d);
	}

	/** A promotion page's items, as MsqGood (MsqGoodListActivity) or SaleGood (CxtGoodListActivity). */
	static Object promoPage(Store st, ShopServer.Req r, String key, String listKey, boolean msq) {
		JsonObject pr = st.find("promotions", "key", key);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject a : pr == null ? new ArrayList<JsonObject>() : live(st, "promotion_id", i(pr, "id"))) {
			JsonObject p = st.find("products", "id", i(a, "product_id")), g = new JsonObject();
			g.add("id", a.get("id"));
			g.add("p_name", p.get("name"));
			g.add("pic", p.get("pic"));
			g.add("p_price", p.get("price"));
			g.add("discount", a.get("discount"));
			g.addProperty("stock", String.valueOf(i(a, "kc")));
			if (msq) {
				g.addProperty("thumb_pic_width", 640);
				g.addProperty("thumb_pic_height", 640);
			} else {
				g.addProperty("score", i(a, "score"));
			}
			rows.add(g);
		}
		return paged(rows, r.num("pagenum", 0), OLD_PAGE, "message", listKey, "当前没有商品");
	}

	/** The activities whose field has the value and whose product is on sale and not ended. */
	static List<JsonObject> live(Store st, String field, Object value) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject a : st.where("activities", field, value)) {
			JsonObject p = st.find("products", "id", i(a, "product_id"));
			if (p != null && i(p, "is_on_sale") == 1 && a.get("end_time").getAsLong() > System.currentTimeMillis() / 1000) {
				rows.add(a);
			}
		}
		return rows;
	}

	/** The order (of mid, id oid) and its item for product pid, or the failure answer. */
	static Object orderItem(Store st, ShopServer.Req r) {
		JsonObject o = st.find("orders", "id", r.num("oid", 0));
		if (st.member(r) == null || o == null || i(o, "mid") != r.num("mid", 0)) {
			return ok("201", "msg", "订单不存在");
		}
		if (!"已完成".equals(str(o, "status"))) {
			return ok("201", "msg", "订单未完成,不能评价");
		}
		for (JsonElement e : arr(o, "product")) {
			if (i(e.getAsJsonObject(), "product_id") == r.num("pid", 0)) {
				return new Object[] { o, e.getAsJsonObject() };
			}
		}
		return ok("201", "msg", "订单中没有该商品");
	}

	static JsonObject review(Store st, ShopServer.Req r) {
		for (JsonObject c : st.where("comments", "order_id", r.num("oid", 0))) {
			if (i(c, "product_id") == r.num("pid", 0) && i(c, "mid") == r.num("mid", 0)) {
				return c;
			}
		}
		return null;
	}

	/** Recruiters by members recruited (their pid) since the given time, and the asking member's count and place. */
	static JsonObject rank(Store st, ShopServer.Req r, long since, String listKey, String me) {
		final Map<Integer, Integer> count = new LinkedHashMap<Integer, Integer>();
		for (JsonObject m : st.list("members")) {
			if (i(m, "pid") > 0 && i(m, "add_time") >= since) {
				count.merge(i(m, "pid"), 1, Integer::sum);
			}
		}
		List<Integer> order = new ArrayList<Integer>(count.keySet());
		order.sort((a, b) -> count.get(b) - count.get(a));
		JsonArray list = new JsonArray();
		for (int mid : order) {
			JsonObject m = st.find("members", "id", mid), u = new JsonObject();
			u.addProperty("nickname", m == null ? "会员" + mid : str(m, "username"));
			u.addProperty("headimgurl", m == null ? "" : str(m, "headpic"));
			u.addProperty("c", String.valueOf(count.get(mid)));
			list.add(u);
		}
		JsonObject d = new JsonObject();
		d.add(listKey, list);
		int place = order.indexOf(r.num("mid", 0));
		d.add(me + "Partner", place < 0 ? JsonNull.INSTANCE : new JsonPrimitive(count.get(order.get(place))));
		d.addProperty(me + "Number", place < 0 ? "" : String.valueOf(place + 1));
		return d;
	}

	// ---- row shapes and small helpers
	static JsonObject qdInfo(Store st, JsonObject p) {
		JsonObject q = new JsonObject();
		q.add("id", p.get("id"));
		q.add("name", p.get("name"));
		q.add("price", p.get("price"));
		q.add("thumb_pic", p.get("pic"));
		q.addProperty("number", String.valueOf(i(p, "kc")));
		q.addProperty("collection_count", String.valueOf(st.where("favorites", "product_id", i(p, "id")).size()));
		return q;
	}

	static JsonObject saleGood(Store st, JsonObject p) {
		JsonObject g = new JsonObject();
		g.add("id", p.get("id"));
		g.add("name", p.get("name"));
		g.add("pic", p.get("pic"));
		g.addProperty("price", money(num(p, "price")));
		g.addProperty("distribute_record_count", sellers(st, p));
		g.addProperty("shopmid", 0);
		return g;
	}

	/** The members selling the product in their store. */
	static int sellers(Store st, JsonObject p) {
		int n = 0;
		for (JsonObject d : st.where("my_goods", "product_id", i(p, "id"))) {
			n += i(d, "is_on_sale");
		}
		return n;
	}

	static JsonObject shop(Store st, JsonObject p) {
		JsonObject shop = st.find("shops", "id", i(p, "shop_id"));
		return shop == null ? new JsonObject() : shop;
	}

	static JsonObject paged(List<JsonObject> rows, int pagenum, int size, String msgKey, String listKey, String none) {
		JsonArray page = Store.page(rows, Math.max(0, pagenum), size);
		if (page.size() == 0) {
			return ok("201", msgKey, pagenum <= 0 ? none : "没有更多数据了");
		}
		return with(ok("200", msgKey, "ok"), listKey, page);
	}

	static JsonArray imgs(JsonArray srcs) {
		JsonArray a = new JsonArray();
		for (JsonElement e : srcs) {
			JsonObject img = new JsonObject();
			img.add("src", e);
			img.addProperty("w", 640);
			img.addProperty("h", 640);
			a.add(img);
		}
		return a;
	}

	static JsonArray one(String s) {
		JsonArray a = new JsonArray();
		a.add(s);
		return a;
	}

	static JsonObject with(JsonObject o, String k, JsonElement v) {
		o.add(k, v);
		return o;
	}

	static JsonArray arr(JsonObject o, String k) {
		return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
	}

	static int i(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}
}
