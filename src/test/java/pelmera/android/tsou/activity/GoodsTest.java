/*
 * Robolectric tests that drive the product screens against the in-process ShopServer that
 * Host.reset returns before each test and Host.close shuts after it. Each test opens an activity
 * with extras built by with(), then waits through polling helpers (waitText, toast, rows) for the
 * screen's asynchronous loads to land. It then taps views and checks the texts shown, the next
 * intent started (Host.next) or the rows written to server.store. The static AdvDataShare.userId
 * picks the logged-in member for every screen in a test, and tests that never set it expect the
 * logged-out replies.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import cn.sylavik.entity.AdvDataShare;
import pelmera.android.tsou.host.Host;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmera.android.tsou.host.Host.next;
import static pelmera.android.tsou.host.Host.text;

/** Goods: product details (old and new API) and their popup, product lists, search, categories, reviews, ranking. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {
	/**
	 * Tests read this server's store to check what a screen wrote, and edit it to seed rows or
	 * force a failing reply.
	 */
	private ShopServer server;
	private Application app;

	@Before
	public void newUser() throws Exception {
		// Runs before every test, so each test works on the ShopServer that this call returns.
		server = Host.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void leave() {
		Host.close();
	}

	/**
	 * Builds an Intent from alternating key and value arguments: with("good_id", 1, "shopmid", 7)
	 * gives two int extras. An odd count throws ArrayIndexOutOfBoundsException at the last key,
	 * and a value that is neither Integer nor String throws ClassCastException.
	 */
	private static Intent with(Object... kv) {
		Intent i = new Intent();
		for (int k = 0; k < kv.length; k += 2) {
			// Integers go in through the int overload, so screens reading getIntExtra find them; a
			// String "1" would make getIntExtra return its default instead.
			if (kv[k + 1] instanceof Integer) {
				i.putExtra((String) kv[k], (Integer) kv[k + 1]);
			} else {
				i.putExtra((String) kv[k], (String) kv[k + 1]);
			}
		}
		return i;
	}

	private <T extends Activity> T open(Class<T> cls, Object... kv) {
		// setup() takes the activity through create, start and resume, but the screen's server
		// data usually arrives later, so callers wait on a view before asserting.
		return Robolectric.buildActivity(cls, with(kv).setClass(app, cls)).setup().get();
	}

	/**
	 * Joins the texts of the given views, looked up from the decor view, with single spaces;
	 * texts(a, all, good) gives "4 2" when those views show "4" and "2". Spaces inside a view's
	 * own text stay as they are, which is why expected strings sometimes hold two spaces in a row.
	 */
	private static String texts(Activity a, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			// The separator is added only before the second and later ids, so the result has no
			// leading space.
			sb.append(sb.length() > 0 ? " " : "").append(text(a.getWindow().getDecorView(), id));
		}
		return sb.toString();
	}

	private static void waitText(View root, int id, String text) {
		Host.waitFor(() -> text.equals(text(root, id)));
	}

	private static void waitText(Activity a, int id, String text) {
		waitText(a.getWindow().getDecorView(), id, text);
	}

	/**
	 * Only the latest toast is compared, so a toast already shown with the same text satisfies the
	 * wait at once unless ShadowToast is reset first.
	 */
	private static void toast(String text) {
		Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The data rows an adapter view shows (headers and footers left out), once there are n of them. */
	private static void rows(AdapterView<?> v, int n) {
		// Headers and footers are subtracted only for a ListView; a GridView's count is taken
		// whole. A list with one banner header and two items gives 3 - 1 = 2. The adapter check
		// keeps the wait from passing before a screen has set an adapter.
		Host.waitFor(() -> v.getAdapter() != null && v.getCount() - (v instanceof ListView
				? ((ListView) v).getHeaderViewsCount() + ((ListView) v).getFooterViewsCount() : 0) == n);
	}

	private static String row(AdapterView<?> v, int i) {
		// i counts from the first data row, so the header count is added before asking the
		// adapter. A null convertView makes the adapter build a fresh row, and tests match
		// Host.text's output as texts separated by "\n".
		int head = v instanceof ListView ? ((ListView) v).getHeaderViewsCount() : 0;
		return Host.text(v.getAdapter().getView(head + i, null, (ViewGroup) v));
	}

	/**
	 * Depth-first search for the first TextView whose whole text equals the label; tests use it to
	 * tap a popup option such as "100g" by what it says. Returns null when no view matches.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// The instanceof test in the loop condition makes leaf views skip the loop and fall
		// through to null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private View popup() {
		// The detail screens show their buy and cart panel as a PopupWindow, so the newest one the
		// application recorded is the panel just opened.
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** The member's newest row for the product (other areas seed rows of their own). */
	private JsonObject row(String table, int mid, int product) {
		// Walks the member's rows in store order and keeps the last one for the product, so the
		// newest row wins. Returns null when none matches, which is how a removed favourite is
		// checked.
		JsonObject last = null;
		for (JsonObject o : server.store.where(table, "mid", mid)) {
			last = o.get("product_id").getAsInt() == product ? o : last;
		}
		return last;
	}

	@Test
	public void oldDetailShowsTheProductAndItsActions() {
		AdvDataShare.userId = "2";
		GoodDetailActivity a = open(GoodDetailActivity.class, "good_id", 1); // as the cart row starts it
		waitText(a, R.id.good_name, "保湿面霜");
		// Seven views in one string: current price, old price, the lirun value, delivery with its
		// fee, sales, stock, and the image position "1/2".
		assertEquals("128.0 ￥ 166.00 12.80 快递 ￥ 10.00 销量  10 库存  50 1/2", texts(a, R.id.true_price, R.id.old_price,
				R.id.lirun_price, R.id.wuliu, R.id.xiaoliang, R.id.kucun, R.id.good_image_local_position));
		Host.tap(a.findViewById(R.id.collect_button));
		toast("收藏商品成功");
		JsonObject f = row("favorites", 2, 1);
		// The favourite row stores the product's name, thumbnail path and price, with id equal to
		// the product id 1.
		assertEquals("保湿面霜 /img/p1.jpg 128.0 1", f.get("name").getAsString() + " " + f.get("thumb_pic").getAsString() + " "
				+ f.get("price").getAsString() + " " + f.get("id").getAsInt());
		Host.tap(a.findViewById(R.id.collect_button));
		toast("取消收藏商品成功");
		assertNull(row("favorites", 2, 1));
		Host.tap(a.findViewById(R.id.share_button));
		// With no share service in the test environment, the screen only reports this toast.
		assertEquals("Share not sent: no share service here", ShadowToast.getTextOfLatestToast());
		Host.tap(a.findViewById(R.id.zs_image));
		// The zs_image action carries the product id through to UserZengSongActivity.
		assertEquals(1, next(UserZengSongActivity.class).getIntExtra("product_id", 0));
		Host.tap(a.findViewById(R.id.goto_pinglun_layout));
		assertEquals(1, next(GoodCommentListActivity.class).getIntExtra("good_id", 0));
	}

	@Test
	public void oldDetailPopupAddsToTheCartAndBuysNow() {
		AdvDataShare.userId = "1";
		GoodDetailActivity a = open(GoodDetailActivity.class, "detail_type", 0, "good_id", 1, "shopmid", 7);
		waitText(a, R.id.good_name, "保湿面霜");
		Host.tap(a.findViewById(R.id.goumai_button));
		View pop = popup();
		assertEquals("立即购买", text(pop, R.id.add_buy_button));
		// Picking the "100g" option reprices the panel from 128 to 188.00 before the cart add.
		Host.tap(find(pop, "100g"));
		waitText(pop, R.id.good_price, "188.00");
		Host.tap(pop.findViewById(R.id.add_cart_button));
		Host.waitFor(() -> pop.findViewById(R.id.goumai_success_layout).getVisibility() == View.VISIBLE);
		JsonObject c = row("carts", 1, 1);
		// The cart row stores the chosen option's label in attr and its option positions in
		// product_attr, each followed by a comma: "1," here picks the second option.
		assertEquals("1 1 188.0 规格:100g 1,", c.get("product_id") + " " + c.get("num") + " " + c.get("price") + " "
				+ c.get("attr").getAsString() + " " + c.get("product_attr").getAsString());
		// The test keeps using the pop view taken earlier, so it relies on the screen showing the
		// same panel content again.
		Host.tap(a.findViewById(R.id.goumai_button));
		((EditText) pop.findViewById(R.id.good_count_edit)).setText("2");
		Host.tap(pop.findViewById(R.id.add_buy_button));
		// Buy now skips the cart and passes product, options, quantity 2 and goumai_type 1
		// straight to the order screen.
		Intent buy = next(PelmeraOrderSubmitCenterActivity.class);
		assertEquals("1 1, 2 1", buy.getIntExtra("product_id", 0) + " " + buy.getStringExtra("product_attr") + " "
				+ buy.getIntExtra("num", 0) + " " + buy.getIntExtra("goumai_type", 0));
	}

	@Test
	public void cartAddNeedsLoginAndStock() {
		// No userId is set, so the first cart add must be refused with the login toast.
		GoodDetailActivity a = open(GoodDetailActivity.class, "good_id", 13);
		waitText(a, R.id.good_name, "纯棉毛巾");
		Host.tap(a.findViewById(R.id.goumai_button));
		View pop = popup();
		Host.tap(pop.findViewById(R.id.add_cart_button));
		toast("请先登录");
		AdvDataShare.userId = "1";
		((EditText) pop.findViewById(R.id.good_count_edit)).setText("4");
		Host.tap(pop.findViewById(R.id.add_cart_button));
		toast("库存不足");
		((EditText) pop.findViewById(R.id.good_count_edit)).setText("3");
		Host.tap(pop.findViewById(R.id.add_cart_button));
		Host.waitFor(() -> pop.findViewById(R.id.goumai_success_layout).getVisibility() == View.VISIBLE);
		assertEquals(3, row("carts", 1, 13).get("num").getAsInt());
		// Clears the toast record so the wait below cannot pass on the identical stock toast shown
		// earlier.
		ShadowToast.reset();
		Host.tap(a.findViewById(R.id.goumai_button));
		((EditText) pop.findViewById(R.id.good_count_edit)).setText("1");
		Host.tap(pop.findViewById(R.id.add_cart_button));
		// The check counts the cart too: 3 already held plus 1 asked is 4, over the stock of 3.
		toast("库存不足"); // 3 in the cart already
	}

	@Test
	public void partnerPutsTheProductInTheirStore() {
		AdvDataShare.userId = "2";
		GoodDetailActivity a = open(GoodDetailActivity.class, "good_id", 1);
		waitText(a, R.id.good_name, "保湿面霜");
		// Reads the current sharer count by stripping the label's suffix, so the test does not
		// depend on the seeded number.
		int sellers = Integer.parseInt(texts(a, R.id.share_person_num).replace("人正在分享", ""));
		assertEquals(View.VISIBLE, a.findViewById(R.id.hhr_goumai_layout).getVisibility());
		Host.tap(a.findViewById(R.id.good_shangjia_button));
		toast("商品已上架到您的店铺");
		Host.tap(a.findViewById(R.id.good_shangjia_button));
		toast("该商品已在您的店铺中");
		// A fresh screen shows exactly one more sharer, so the second, refused tap did not count
		// twice.
		waitText(open(GoodDetailActivity.class, "good_id", 1), R.id.share_person_num, (sellers + 1) + "人正在分享");
	}

	@Test
	public void promotionDetailCountsDownAndBuysAtItsPrice() {
		AdvDataShare.userId = "1";
		// detail_type 1 reads "id" as a promotion id rather than a product id.
		GoodDetailActivity a = open(GoodDetailActivity.class, "detail_type", 1, "id", 1);
		waitText(a, R.id.good_name, "保湿面霜");
		// 102.4 is 0.8 × 128, and the 150.40 below is 0.8 × 188, the regular prices of the same
		// options.
		assertEquals("102.4 20 2", texts(a, R.id.true_price, R.id.cxt_xianliang, R.id.cxt_xiangou));
		assertTrue(texts(a, R.id.djs).startsWith("距离结束时间:"));
		Host.tap(a.findViewById(R.id.goumai_button));
		View pop = popup();
		// Promotion panels hide the cart button and only allow buying now.
		assertEquals(View.GONE, pop.findViewById(R.id.add_cart_button).getVisibility());
		Host.tap(find(pop, "100g"));
		waitText(pop, R.id.good_price, "150.40");
		Host.tap(pop.findViewById(R.id.add_buy_button));
		assertEquals(1, next(PelmeraOrderSubmitCenterActivity.class).getIntExtra("product_id", 0));
		Host.tap(a.findViewById(R.id.goto_pinglun_layout)); // the reviews and the gift are the product's
		assertEquals(1, next(GoodCommentListActivity.class).getIntExtra("good_id", 0));
		Host.tap(a.findViewById(R.id.zs_image));
		assertEquals(1, next(UserZengSongActivity.class).getIntExtra("product_id", 0));
		// Promotion 3 has not started yet, so its countdown shows the start message and buying is
		// refused.
		GoodDetailActivity soon = open(GoodDetailActivity.class, "detail_type", 1, "id", 3);
		Host.waitFor(() -> texts(soon, R.id.djs).startsWith("当前活动将于"));
		Host.tap(soon.findViewById(R.id.goumai_button));
		toast("当前活动不在进行中");
		// Promotion 6 has ended and shows the ended message instead of a countdown.
		waitText(open(GoodDetailActivity.class, "detail_type", 1, "id", 6), R.id.djs, "当前活动已结束,请下次再来吧");
	}

	@Test
	public void newDetailAddsToCartBuysAndTogglesTheFavourite() {
		AdvDataShare.userId = "1";
		QdGoodDetailActivity a = open(QdGoodDetailActivity.class, "good_id", 13, "detail_type", 0);
		waitText(a, R.id.good_name, "纯棉毛巾");
		// Price, old price, delivery fee, sales and stock of product 13; its stock of 3 is what
		// the cart test above runs into.
		assertEquals("25.0 35.00 6.00 500 3", texts(a, R.id.good_price, R.id.good_old_price, R.id.good_yunfei, R.id.good_xiaoliang, R.id.good_kucun));
		Host.tap(a.findViewById(R.id.add_cart_button));
		View pop = popup();
		assertEquals("加入购物车", text(pop, R.id.add_buy_button));
		// Choosing the large option changes the panel price from 25.0 to 35.00.
		Host.tap(find(pop, "大号"));
		waitText(pop, R.id.good_price, "35.00");
		Host.tap(pop.findViewById(R.id.add_buy_button));
		Host.waitFor(() -> pop.findViewById(R.id.goumai_success_layout).getVisibility() == View.VISIBLE);
		// An ACTION_DOWN at y = -10 lies above the panel's content, a touch outside it, and the
		// next line expects that to dismiss the popup.
		pop.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, -10, 0)); // a tap above the popup
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
		JsonObject c = row("carts", 1, 13);
		// Two option groups give two positions, "0,1,", with both labels joined in attr.
		assertEquals("13 35.0 颜色:白色 尺寸:大号 0,1,", c.get("product_id") + " " + c.get("price") + " "
				+ c.get("attr").getAsString() + " " + c.get("product_attr").getAsString());
		Host.tap(a.findViewById(R.id.collect_button));
		toast("收藏商品成功");
		assertEquals("纯棉毛巾", row("favorites", 1, 13).get("name").getAsString());
		Host.tap(a.findViewById(R.id.collect_button));
		toast("取消收藏商品成功");
		Host.tap(a.findViewById(R.id.goumai_button));
		assertEquals("立即购买", text(popup(), R.id.add_buy_button));
		Host.tap(popup().findViewById(R.id.add_buy_button));
		Intent buy = next(PelmeraOrderSubmitCenterActivity.class);
		// Buying without touching the options sends the first position of each group, "0,0,", with
		// quantity 1.
		assertEquals("13 0,0, 1", buy.getIntExtra("product_id", 0) + " " + buy.getStringExtra("product_attr") + " " + buy.getIntExtra("num", 0));
		Host.tap(a.findViewById(R.id.goto_pinglun_layout));
		assertEquals(13, next(GoodCommentListActivity.class).getIntExtra("good_id", 0));
		// detail_type 1 takes good_id as a trial product id and fills the afx_ views instead.
		QdGoodDetailActivity t = open(QdGoodDetailActivity.class, "good_id", 101, "detail_type", 1); // a trial product
		waitText(t, R.id.afx_good_name, "试用面霜");
		Host.tap(t.findViewById(R.id.afx_collect_layout));
		toast("收藏商品成功");
		assertEquals("试用面霜", row("favorites", 1, 101).get("name").getAsString()); // the trial good, not product 1
		assertEquals("￥ 128.00", texts(t, R.id.afx_good_old_price));
		Host.tap(t.findViewById(R.id.afx_shiyong_button));
		// The trial button sends the same id, 101, to the trial order screen.
		assertEquals(101, next(AfxOrderSubmitActivity.class).getIntExtra("good_id", 0));
	}

	@Test
	public void detailsOffSaleAndRetry() {
		// Products 14 and 99 are off sale, and both detail screens show the off-sale message
		// instead of details.
		waitText(open(GoodDetailActivity.class, "good_id", 14), R.id.no_data_text, "当前商品已下架");
		waitText(open(QdGoodDetailActivity.class, "good_id", 99, "detail_type", 0), R.id.no_data_text, "当前商品已下架");
		JsonObject p = server.store.find("products", "id", 13);
		p.addProperty("price", "坏"); // the server fails on this row
		QdGoodDetailActivity a = open(QdGoodDetailActivity.class, "good_id", 13, "detail_type", 0);
		waitText(a, R.id.no_data_text, "商品详情加载失败,点击重试");
		// The price is made numeric again before the retry tap, so the second load succeeds and
		// fills the screen.
		p.addProperty("price", 25.0);
		Host.tap(a.findViewById(R.id.no_data_text));
		waitText(a, R.id.good_name, "纯棉毛巾");
		Host.tap(a.findViewById(R.id.collect_button));
		toast("收藏商品失败"); // nobody logged in
	}

	@Test
	public void marketCategoryGridPagesAndSearches() {
		// type 0 with class_id 101 lists that category's products; the empty search_word means no
		// filter.
		PelmeraGoodListActivity a = open(PelmeraGoodListActivity.class, "search_word", "", "type", 0, "class_id", 101, "class_name", "美妆护肤");
		AdapterView<?> grid = a.findViewById(R.id.contact_gridview);
		PullToRefreshLayout ptrl = a.findViewById(R.id.refresh_view);
		// The first page holds 10 products; one load more brings the 11th, and the next load more
		// has nothing left and toasts.
		rows(grid, 10);
		a.onLoadMore(ptrl);
		rows(grid, 11);
		a.onLoadMore(ptrl);
		toast("没有更多数据了");
		((EditText) a.findViewById(R.id.search_edit)).setText("面");
		Host.tap(a.findViewById(R.id.search_button));
		rows(grid, 3);
		// Row 1 of the search result shows the name followed by the price on its own line.
		assertTrue(row(grid, 1).contains("氨基酸洁面乳\n45.00"));
		Host.tap(grid, 0);
		// Grid rows open the new detail screen with the product id.
		assertEquals(1, next(QdGoodDetailActivity.class).getIntExtra("good_id", 0));
		((EditText) a.findViewById(R.id.search_edit)).setText("口红");
		Host.tap(a.findViewById(R.id.search_button));
		waitText(a, R.id.no_data_text, "没有找到相关商品");
		// type 1 lists trials, one row for each row of the trials table.
		PelmeraGoodListActivity trials = open(PelmeraGoodListActivity.class, "search_word", "", "type", 1, "class_name", "试用中心");
		rows(trials.findViewById(R.id.contact_gridview), server.store.list("trials").size());
	}

	@Test
	public void oldCategoryPageLeadsToItsListAndSearch() {
		CategoryListActivity c = open(CategoryListActivity.class);
		AdapterView<?> cats = c.findViewById(R.id.category_gridview), brands = c.findViewById(R.id.pinpai_gridview);
		rows(cats, 3);
		rows(brands, 3);
		Host.tap(brands, 0);
		assertEquals(1, next(GoodDetailActivity.class).getIntExtra("good_id", 0));
		Host.tap(cats, 0);
		Intent list = next(GoodListActivity.class);
		// The captured intent is started by hand to check the list it opens for the first
		// category.
		GoodListActivity l = Robolectric.buildActivity(GoodListActivity.class, list).setup().get();
		assertEquals("美妆护肤", texts(l, R.id.top_title));
		ListView lv = l.findViewById(R.id.list);
		// This list pages six at a time: 6 rows first, 11 after one load more.
		rows(lv, 6);
		l.onLoadMore();
		rows(lv, 11);
		((EditText) c.findViewById(R.id.search_edit)).setText("霜");
		Host.tap(c.findViewById(R.id.search_button));
		assertEquals("霜", next(SearchGoodListActivity.class).getStringExtra("search_word"));
	}

	@Test
	public void searchOffersHotWordsAndSkipsAnEmptyKeyword() {
		SearchGoodListActivity s = open(SearchGoodListActivity.class, "search_word", "");
		ViewGroup words = s.findViewById(R.id.view_wordwrap);
		// Three hot words are loaded into the word-wrap view as child views.
		Host.waitFor(() -> words.getChildCount() == 3);
		assertEquals("面霜\n坚果\n毛巾\n", Host.text(words));
		ListView lv = s.findViewById(R.id.list);
		Host.tap(s.findViewById(R.id.search_button));
		// An empty keyword starts no search, so the progress layout stays hidden.
		assertEquals(View.GONE, s.findViewById(R.id.progress_bar_layout).getVisibility());
		// Tapping a hot word searches for it; the second word matches one product.
		Host.tap(words.getChildAt(1));
		rows(lv, 1);
		assertTrue(row(lv, 0).startsWith("坚果礼盒\n￥128.00\n"));
		((EditText) s.findViewById(R.id.search_edit)).setText("口红");
		Host.tap(s.findViewById(R.id.search_button));
		waitText(s, R.id.no_data_text, "当前暂无任何数据");
		rows(lv, 0);
		Host.frames(lv); // the list is drawn with the row it no longer holds gone
		// A search_word extra makes the screen search as soon as it opens; the keyword matches
		// three products.
		rows(open(SearchGoodListActivity.class, "search_word", "霜").findViewById(R.id.list), 3);
	}

	@Test
	public void promotionListsShowTheirLiveItems() {
		CxtGoodListActivity cxt = open(CxtGoodListActivity.class);
		rows(cxt.findViewById(R.id.list), 2); // the ended item is left out
		rows(cxt.findViewById(R.id.pinpai_gridview), 3);
		// list_type 0 selects the coming-soon list and list_type 1 the trial-group list, each with
		// its own title.
		MsqGoodListActivity soon = open(MsqGoodListActivity.class, "list_type", 0);
		waitText(soon, R.id.top_title, "即将开抢");
		ListView soonList = soon.findViewById(R.id.contact_listview);
		rows(soonList, 1);
		Host.tap(soonList, 0); // the banner row, beside its pictures: opens nothing
		Host.tap(soonList, 1);
		// Position 1 is the first product after the banner row and opens promotion 3 with an "id"
		// extra.
		assertEquals(3, next(GoodDetailActivity.class).getIntExtra("id", 0));
		MsqGoodListActivity fresh = open(MsqGoodListActivity.class, "list_type", 1);
		waitText(fresh, R.id.top_title, "尝鲜团");
		rows(fresh.findViewById(R.id.contact_listview), 2);
		TehuiGoodListActivity tehui = open(TehuiGoodListActivity.class, "id", 3);
		waitText(tehui, R.id.top_title, "冬季特惠专场");
		ListView lv = tehui.findViewById(R.id.contact_listview);
		rows(lv, 2);
		// Position headerCount is the first product below the banner header, here promotion 4.
		Host.tap(lv, lv.getHeaderViewsCount());
		assertEquals(4, next(GoodDetailActivity.class).getIntExtra("id", 0));
		HuoDongGoodListActivity tag = open(HuoDongGoodListActivity.class, "tag", "年货节");
		rows(tag.findViewById(R.id.list), 3);
		assertTrue(row(tag.findViewById(R.id.list), 0).startsWith("保湿面霜\n￥102.40\n"));
	}

	@Test
	public void aTehuiListRetriedAfterAFailedLoadKeepsOneBannerHeader() throws Exception {
		// Only the first request to this route fails, so the retry tap below gets a real reply.
		Host.failOnce("/App/special-1.html?act=getPage");
		TehuiGoodListActivity tehui = open(TehuiGoodListActivity.class, "id", 3);
		waitText(tehui, R.id.no_data_text, "网络超时,点击重试");
		Host.tap(tehui.findViewById(R.id.no_data_text));
		ListView lv = tehui.findViewById(R.id.contact_listview);
		rows(lv, 2);
		// The retry must not add a second banner header, which would shift every product row down
		// one.
		assertEquals(1, lv.getHeaderViewsCount());
		Host.tap(lv, 1);
		assertEquals(4, next(GoodDetailActivity.class).getIntExtra("id", 0));
	}

	@Test
	public void reviewsCountByLevelAndFilter() {
		GoodCommentListActivity a = open(GoodCommentListActivity.class, "good_id", 1);
		// The four reviews split two, one and one by level, and 2 of 4 gives the 50% shown.
		waitText(a, R.id.pingjia_all_num, "4");
		assertEquals("2 1 1 50%", texts(a, R.id.pingjia_haoping_num, R.id.pingjia_zhongping_num, R.id.pingjia_chaping_num, R.id.haoping_percent));
		ListView lv = a.findViewById(R.id.contact_listview);
		rows(lv, 4);
		// The level filter reloads the list with only that level's reviews.
		Host.tap(a.findViewById(R.id.pingjia_haoping_layout));
		rows(lv, 2);
		assertTrue(row(lv, 0).contains("[好评]\n包装精美"));
		// The next filter request fails, which must still close the filter's wait dialog and show
		// the retry text.
		Host.failOnce("/App/shop/comment.html?act=container");
		Host.tap(a.findViewById(R.id.pingjia_chaping_layout));
		waitText(a, R.id.no_data_text, "网络超时,点击重试");
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the filter's wait dialog
		// Product 13 has no reviews and shows the empty message.
		waitText(open(GoodCommentListActivity.class, "good_id", 13), R.id.no_data_text, "当前暂无任何商品评论");
	}

	@Test
	public void aReviewOfACompletedOrderShowsInTheList() {
		AdvDataShare.userId = "1";
		// Opening the completed order first checks its details load for member 1.
		PelmeraOrderDetailActivity d = open(PelmeraOrderDetailActivity.class, "order_id", 9001);
		waitText(d, R.id.order_time, "2026-11-20 14:00:00");
		assertEquals("张三  13800000001 科技园路1号", texts(d, R.id.phone, R.id.address));
		GoodPingJiaActivity p = open(GoodPingJiaActivity.class, "good_id", 1, "order_id", 9001);
		// The review form is filled only after its loading layout is hidden.
		Host.waitFor(() -> p.findViewById(R.id.progress_bar_layout).getVisibility() == View.GONE);
		Host.tap(p.findViewById(R.id.zhongping_button));
		((EditText) p.findViewById(R.id.pingjia_edit)).setText("还不错");
		Host.tap(p.findViewById(R.id.pingjia_button));
		toast("评价成功");
		assertTrue(p.isFinishing());
		GoodCommentListActivity list = open(GoodCommentListActivity.class, "good_id", 1);
		// The new middle review raises that count from 1 to 2 and the list from 4 to 5, with the
		// new one first.
		waitText(list, R.id.pingjia_zhongping_num, "2");
		rows(list.findViewById(R.id.contact_listview), 5);
		assertTrue(row(list.findViewById(R.id.contact_listview), 0).startsWith("shopper\n规格:50g\n"));
		// Reopening the same order's review shows it read only: the chosen level checked, the text
		// locked, and the button leading back to the order.
		GoodPingJiaActivity again = open(GoodPingJiaActivity.class, "good_id", 1, "order_id", 9001);
		waitText(again, R.id.pingjia_button, "返回订单详情");
		assertTrue(((RadioButton) again.findViewById(R.id.zhongping_button)).isChecked());
		assertFalse(again.findViewById(R.id.pingjia_edit).isEnabled());
		// Order 9002 with product 13 cannot be reviewed, so the form shows its load-failure text.
		waitText(open(GoodPingJiaActivity.class, "good_id", 13, "order_id", 9002), R.id.no_data_text, "评价界面加载失败");
	}

	@Test
	public void rankingCountsRecruitsThisWeekAndInTotal() {
		AdvDataShare.userId = "1";
		// is_distributor 0 marks the member as not a partner, so no rank is given.
		PaiHangBangActivity none = open(PaiHangBangActivity.class, "is_distributor", 0);
		waitText(none, R.id.no_data_text, "暂无排名信息"); // nobody recruited this week
		assertEquals("您还未加入合伙人,没有排名", texts(none, R.id.mRank));
		PaiHangBangActivity unplaced = open(PaiHangBangActivity.class, "is_distributor", 1);
		waitText(unplaced, R.id.mRank, "您本周发展0个合伙人,本周排名500+"); // a partner with no place yet
		// Two members recruited by member 1, with add_time now in seconds, so they count as
		// recruited this week.
		for (int id = 3001; id <= 3002; id++) {
			JsonObject m = new JsonObject();
			m.addProperty("id", id);
			m.addProperty("pid", 1);
			m.addProperty("add_time", System.currentTimeMillis() / 1000);
			server.store.add("members", m);
		}
		PaiHangBangActivity a = open(PaiHangBangActivity.class, "is_distributor", 1);
		// Two recruits this week put member 1 first on the weekly board, which has that single
		// row.
		waitText(a, R.id.mRank, "您本周发展2个合伙人,本周排名1");
		AbsListView lv = a.findViewById(R.id.listview01);
		rows(lv, 1);
		// The all-time board ranks member 1 third with a total of 2, among five rows.
		Host.tap(a.findViewById(R.id.all_button));
		assertEquals("您的排名 NO.3 财伙军团数2", texts(a, R.id.mRank));
		rows(lv, 5);
		assertTrue(row(lv, 0).contains("lin\n7人")); // the recruits the partner screens count (members 2003-2008 and 2002)
	}
}
