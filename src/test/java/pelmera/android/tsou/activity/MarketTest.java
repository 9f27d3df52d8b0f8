/*
 * Robolectric tests for the market, shop, my-shop and favourites screens against the in-process
 * ShopServer that Host.reset returns before each test. Screens open through Host.open, and tests
 * wait with Host.waitFor until data arrives, then tap views and check texts, intents from
 * Host.next or rows in server.store. For market lists, names() reads the SaleGood items below the
 * sort header. hiccup() swaps one route's handler in the server's private routes map through
 * reflection, so the route answers once with an empty body and the real handler is put back.
 * AdvDataShare.userId chooses the member for every screen in a test.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.QdCollectInfo;
import cn.sylavik.entity.SaleGood;
import pelmera.android.tsou.host.Host;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmera.android.tsou.host.Host.next;
import static pelmera.android.tsou.host.Host.open;
import static pelmera.android.tsou.host.Host.text;

/** Markets, shops, my shop and favourites. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
	private ShopServer server;
	private Application app;

	@Before
	public void newUser() {
		// Runs before every test, so each test works on the ShopServer that this call returns.
		server = Host.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void leave() {
		Host.close();
	}

	/**
	 * An Intent carrying one int extra, enough for the screens here that read a single id or flag.
	 */
	private static Intent with(String key, int value) {
		return new Intent().putExtra(key, value);
	}

	private static void toast(String text) {
		Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static int rows(ListView list) {
		// -1 means no adapter yet, a value no expected row count can equal, so a wait cannot pass
		// before the list is filled.
		return list.getAdapter() == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int i) {
		// A freshly built row from the adapter reflects the data but is not on screen; taps go
		// through shown() instead.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** Row i below the list's headers as the list shows it, scrolled to, so that a user can tap its controls. */
	private static View shown(ListView list, int i) {
		// Host.row takes an absolute position, so the header count is added here.
		return Host.row(list, list.getHeaderViewsCount() + i);
	}

	/** The product names below a market list's sort header (row 0). */
	private static List<String> names(ListView list) {
		List<String> n = new ArrayList<String>();
		// Starting one past the headers skips the sort header, which sits at data position 0.
		// Every item in range is cast to SaleGood, so any other item type throws
		// ClassCastException.
		for (int i = list.getHeaderViewsCount() + 1; i < list.getCount() - list.getFooterViewsCount(); i++) {
			n.add(((SaleGood) list.getItemAtPosition(i)).getName());
		}
		return n;
	}

	/** The route's next answer is an empty body (a server hiccup); the ones after it are real. */
	private void hiccup(String route) throws Exception {
		hiccup(route, 0);
	}

	/** As hiccup(route), after the route has answered `after` times for real. */
	@SuppressWarnings("unchecked")
	private void hiccup(String route, int after) throws Exception {
		// Throws NoSuchFieldException if ShopServer has no field named routes; the map itself is
		// changed in place, so the swap affects later requests.
		Field f = ShopServer.class.getDeclaredField("routes");
		f.setAccessible(true);
		Map<String, ShopServer.Handler> routes = (Map<String, ShopServer.Handler>) f.get(server);
		ShopServer.Handler real = routes.get(route);
		// A one-element array serves as a counter the lambda can change.
		int[] left = { after };
		routes.put(route, r -> {
			// The post-decrement lets `after` real answers through: with after = 1 the first call
			// sees 1 and gets the real reply, the second sees 0 and gets the empty body.
			if (left[0]-- > 0) {
				return real.handle(r);
			}
			// The real handler is restored before the empty body goes out, so exactly one answer
			// is empty.
			routes.put(route, real);
			return "";
		});
	}

	@Test
	public void marketTabShowsTheMallsCategoriesWhoseChildrenOpenProductLists() {
		AdvDataShare.userId = "1";
		MainFrameActivity frame = open(MainFrameActivity.class, null);
		Host.tap(frame.findViewById(R.id.shichang_button));
		// Runs pending main-thread work so the tab's embedded activity has started before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Activity m = frame.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) m.findViewById(R.id.listview01);
		Host.waitFor(() -> rows(list) == 3);
		assertEquals("品乐美城", text(m, R.id.market_place_name));
		// Tapping a market row expands it; shown() then fetches the row again to reach its
		// category chips.
		Host.tap(list, 0);
		ViewGroup chips = (ViewGroup) shown(list, 0).findViewById(R.id.view_wordwrap);
		assertEquals(1, chips.getChildCount());
		Host.tap(chips.getChildAt(0));
		Intent goods = next(PelmeraGoodListActivity.class);
		// The chip opens the product list with that category's id and name.
		assertEquals(101, goods.getIntExtra("class_id", 0));
		assertEquals("护肤彩妆", goods.getStringExtra("class_name"));
		Host.tap(m.findViewById(R.id.dianpu_detail_text));
		assertEquals(1, next(PelmeraMarketDetailActivity.class).getIntExtra("shop_id", 0));
	}

	@Test
	public void marketDetailShowsTheMerchantAndItsAddressOpensTheMap() {
		// Market 1 has two banner pictures, one indicator point each, and its address opens the
		// route screen.
		PelmeraMarketDetailActivity d = open(PelmeraMarketDetailActivity.class, with("shop_id", 1));
		Host.waitFor(() -> "品乐美城".equals(text(d, R.id.market_name_two)));
		assertEquals("上海市黄浦区南京东路100号", text(d, R.id.market_address));
		assertEquals(2, ((ViewGroup) d.findViewById(R.id.gallery_point_line)).getChildCount());
		Host.tap(d.findViewById(R.id.market_address_main_layout));
		Intent map = next(RoutePlanDemo.class);
		// The coordinates travel as string extras, not doubles.
		assertEquals("31.2363", map.getStringExtra("c_latitude"));
		assertEquals("121.4803", map.getStringExtra("c_longtitude"));
		// Market 9 does not exist, so the detail screen shows its retry text.
		PelmeraMarketDetailActivity none = open(PelmeraMarketDetailActivity.class, with("shop_id", 9));
		Host.waitFor(() -> "收藏列表信息加载失败,点击重试".equals(text(none, R.id.no_data_text)));
	}

	@Test
	public void marketTabsListCategoryProductsSortThemAndListOneInMyShop() {
		AdvDataShare.userId = "1";
		MarketActivity m = open(MarketActivity.class, with("need_back_img", 1));
		RadioGroup tabs = (RadioGroup) m.findViewById(R.id.radio_group);
		Host.waitFor(() -> tabs.getChildCount() == 5);
		// Tab pages are embedded activities, keyed "activity_" plus the tab index.
		Activity best = m.getLocalActivityManager().getActivity("activity_0");
		ListView bestList = (ListView) best.findViewById(R.id.list);
		Host.waitFor(() -> names(bestList).size() == 3);
		assertEquals(Arrays.asList("坚果礼盒", "氨基酸洁面乳", "保湿面霜"), names(bestList));
		// Two recommended shops are shown, and wp_more opens the full shop list.
		assertEquals(2, ((ViewGroup) best.findViewById(R.id.wp_content_layout)).getChildCount());
		Host.tap(best.findViewById(R.id.wp_more));
		next(WangPuListActivity.class);

		Host.tap(tabs.getChildAt(1));
		Host.frames(tabs); // the page turn to the tab's page
		ListView list = (ListView) m.getLocalActivityManager().getActivity("activity_1").findViewById(R.id.list);
		Host.waitFor(() -> names(list).size() == 11);
		assertEquals("卸妆油", names(list).get(0));
		// Opening the order chooser and picking an order reloads the list; the wait below sees the
		// first product change.
		Host.tap(shown(list, 0).findViewById(R.id.shunxu_change_layout));
		Host.tap(shown(list, 0).findViewById(R.id.rqzg_text));
		Host.waitFor(() -> names(list).size() == 11 && "补水面膜".equals(names(list).get(0)));
		// Row 0 is the sort header, showing the order now chosen.
		assertEquals("人气最高", text(row(list, 0), R.id.local_shunxu_text));
		assertEquals("氨基酸洁面乳", names(list).get(4));
		// shown(list, 5) is the product at names index 4, because the sort header takes the first
		// position.
		Host.tap(shown(list, 5).findViewById(R.id.pingjia_image));
		toast("上架成功");
		// Listing it raises the product's distribute_record_count to 3, and its button is disabled
		// afterwards.
		assertEquals(3, ((SaleGood) list.getItemAtPosition(5)).getDistribute_record_count());
		assertFalse(row(list, 5).findViewById(R.id.pingjia_image).isEnabled());
		// Row 1, the first product, was already in member 1's goods, so its button starts
		// disabled.
		assertFalse(row(list, 1).findViewById(R.id.pingjia_image).isEnabled());
		// Member 1's my_goods rows number 4 after the listing.
		assertEquals(4, server.store.where("my_goods", "mid", 1).size());
	}

	private void noCategories() {
		// Empties the market_categories table so the screens have only their recommended page.
		for (JsonObject c : server.store.list("market_categories")) {
			server.store.remove("market_categories", c);
		}
	}

	@Test
	public void aMarketWithoutCategoriesShowsItsRecommendedPage() {
		noCategories();
		MarketActivity m = open(MarketActivity.class, with("need_back_img", 1));
		RadioGroup tabs = (RadioGroup) m.findViewById(R.id.radio_group);
		// With no categories the tab bar holds just the recommended tab.
		Host.waitFor(() -> tabs.getChildCount() == 1);
		ListView best = (ListView) m.getLocalActivityManager().getActivity("activity_0").findViewById(R.id.list);
		Host.waitFor(() -> names(best).size() == 3);
	}

	@Test
	public void newMarketPagesShowEachCategorysProductsBelowTheSortHeader() {
		NewMarketActivity m = open(NewMarketActivity.class, with("need_back_img", 1));
		RadioGroup tabs = (RadioGroup) m.findViewById(R.id.radio_group);
		Host.waitFor(() -> tabs.getChildCount() == 5);
		Host.tap(tabs.getChildAt(3));
		ViewPager pager = (ViewPager) m.findViewById(R.id.id_viewpager);
		// Page 3 of the pager belongs to tab 3; its list is read once the fragment has a view.
		Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(3);
		Host.waitFor(() -> page.getView() != null);
		ListView list = (ListView) page.getView().findViewById(R.id.list);
		Host.waitFor(() -> names(list).size() == 1);
		assertEquals("纯棉毛巾", names(list).get(0));
	}

	@Test
	public void newMarketWithoutCategoriesStillShowsItsRecommendedPage() {
		noCategories();
		NewMarketActivity m = open(NewMarketActivity.class, with("need_back_img", 1));
		RadioGroup tabs = (RadioGroup) m.findViewById(R.id.radio_group);
		Host.waitFor(() -> tabs.getChildCount() == 1);
		ViewPager pager = (ViewPager) m.findViewById(R.id.id_viewpager);
		Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
		Host.waitFor(() -> page.getView() != null);
		ListView list = (ListView) page.getView().findViewById(R.id.list);
		Host.waitFor(() -> names(list).size() == 3);
	}

	@Test
	public void topMenuMarketRetriesAFailedBannerLoadWithoutDoublingItsTabs() throws Exception {
		hiccup("/App/market-1.html", 1); // the categories come, the banners don't
		NewTopMenuSingleMarketActivity m = open(NewTopMenuSingleMarketActivity.class, with("need_back_img", 1));
		// Both the text and the layout being shown are awaited, since the text may be set before
		// the layout is visible.
		Host.waitFor(() -> "广告位数据加载失败,点击重试".equals(text(m, R.id.no_data_text)) && m.findViewById(R.id.no_data_layout).isShown());
		Host.tap(m.findViewById(R.id.no_data_text));
		ListView list = (ListView) m.findViewById(R.id.list);
		Host.waitFor(() -> names(list).size() == 3);
		// After the retry the tab bar still has five tabs, not the categories added twice.
		assertEquals(5, ((RadioGroup) m.findViewById(R.id.radio_group)).getChildCount());
	}

	@Test
	public void topMenuMarketBannerKeptAfterAReloadWithoutBannersOpensItsAd() {
		NewTopMenuSingleMarketActivity m = open(NewTopMenuSingleMarketActivity.class, with("need_back_img", 1));
		ListView list = (ListView) m.findViewById(R.id.list);
		Host.waitFor(() -> names(list).size() == 3);
		RadioGroup tabs = (RadioGroup) m.findViewById(R.id.radio_group);
		Host.tap(tabs.getChildAt(2));
		Host.waitFor(() -> names(list).size() == 1);
		// Removing every banner means the tab 0 reload brings no banners.
		for (JsonObject b : server.store.list("market_banners")) {
			server.store.remove("market_banners", b);
		}
		Host.tap(tabs.getChildAt(0));
		Host.waitFor(() -> names(list).size() == 3);
		AdapterView<?> banner = (AdapterView<?>) m.findViewById(R.id.gallery); // still shows the earlier banners
		// The banner still shown opens the market screen with need_back_img 1.
		Host.tap(banner, banner.getSelectedItemPosition());
		assertEquals(1, next(PelmeraMarketActivity.class).getIntExtra("need_back_img", 0));
	}

	@Test
	public void topMenuMarketShowsRecommendedShopsThenEachCategory() {
		NewTopMenuSingleMarketActivity m = open(NewTopMenuSingleMarketActivity.class, with("need_back_img", 1));
		ListView list = (ListView) m.findViewById(R.id.list);
		Host.waitFor(() -> names(list).size() == 3);
		ViewGroup shop = (ViewGroup) ((ViewGroup) m.findViewById(R.id.wp_content_layout)).getChildAt(0);
		// The recommended shop's third product opens product 3, and its title opens shop 1.
		Host.tap(shop.findViewById(R.id.wp_good_three));
		assertEquals(3, next(GoodDetailActivity.class).getIntExtra("good_id", 0));
		Host.tap(shop.findViewById(R.id.wp_title));
		assertEquals(1, next(ShopDetailActivity.class).getIntExtra("shop_id", 0));
		RadioGroup tabs = (RadioGroup) m.findViewById(R.id.radio_group);
		// Category tab 4 has no products and shows the empty text; switching to tab 2 must hide it
		// again.
		Host.tap(tabs.getChildAt(4));
		Host.waitFor(() -> "当前暂无任何数据".equals(text(m, R.id.no_data_text)));
		Host.tap(tabs.getChildAt(2));
		Host.waitFor(() -> names(list).size() == 1);
		assertEquals(View.GONE, m.findViewById(R.id.no_data_layout).getVisibility());
	}

	@Test
	public void aRetriedCategoryListKeepsItsFirstProductBelowTheSortHeader() throws Exception {
		hiccup("/App/market-1.html?act=getPage");
		// Category 2's first load gets the empty reply and the retry gets the real page.
		SingleMarketActivity a = open(SingleMarketActivity.class, with("curCategoryId", 2));
		Host.waitFor(() -> "数据加载失败,点击重试".equals(text(a, R.id.no_data_text)));
		Host.tap(a.findViewById(R.id.no_data_text));
		ListView list = (ListView) a.findViewById(R.id.list);
		Host.waitFor(() -> names(list).size() == 1);
		// After the retry the category's only product is still the first name below the sort
		// header.
		assertEquals("坚果礼盒", names(list).get(0));
	}

	@Test
	public void shopPageRetriesThenPagesItsProductsAndListsOneInMyShop() throws Exception {
		AdvDataShare.userId = "1";
		hiccup("/App/store-1.html?act=getPage");
		ShopDetailActivity s = open(ShopDetailActivity.class, with("shop_id", 1));
		Host.waitFor(() -> "数据加载失败,点击重试".equals(text(s, R.id.no_data_text)));
		Host.tap(s.findViewById(R.id.no_data_text));
		ListView list = (ListView) s.findViewById(R.id.list);
		// The shop's first page holds 8 products.
		Host.waitFor(() -> rows(list) == 8);
		AdapterView<?> banner = (AdapterView<?>) s.findViewById(R.id.gallery); // the shop's one banner, again one after the retry
		// The tap one past the selected position must still open product 1, and the shop still
		// shows one indicator point.
		Host.tap(banner, banner.getSelectedItemPosition() + 1);
		assertEquals(1, ((ViewGroup) s.findViewById(R.id.gallery_point_line)).getChildCount());
		assertEquals(1, next(QdGoodDetailActivity.class).getIntExtra("good_id", 0));
		Host.tap(Host.row(list, list.getCount() - 1)); // the "load more" footer
		// Load more adds three products, 8 to 11.
		Host.waitFor(() -> rows(list) == 11);
		// Product 11 is already in member 1's goods, so its button is disabled.
		assertFalse(row(list, 10).findViewById(R.id.shangjia_button).isEnabled());
		assertEquals("氨基酸洁面乳", text(row(list, 8), R.id.news_title));
		Host.tap(shown(list, 8).findViewById(R.id.shangjia_button));
		toast("上架成功");
		assertFalse(row(list, 8).findViewById(R.id.shangjia_button).isEnabled());
		// Listing product 3 raises its distribute_record_count to 3.
		assertEquals(3, server.store.find("market_products", "id", 3).get("distribute_record_count").getAsInt());
	}

	@Test
	public void shopListSearchesByNameAndOpensShopsAndTheirProducts() {
		WangPuListActivity w = open(WangPuListActivity.class, null);
		ListView list = (ListView) w.findViewById(R.id.contact_listview);
		Host.waitFor(() -> rows(list) == 2);
		((EditText) w.findViewById(R.id.search_edit)).setText("生活");
		Host.tap(w.findViewById(R.id.search_button));
		// The name search keeps one of the two shops.
		Host.waitFor(() -> rows(list) == 1);
		View shop = shown(list, 0);
		assertEquals("8人正在分享", text(shop, R.id.wp_share_num));
		Host.tap(shop.findViewById(R.id.wp_title));
		assertEquals(2, next(ShopDetailActivity.class).getIntExtra("shop_id", 0));
		// The second product picture in the shop row opens product 13.
		Host.tap(((ViewGroup) shop.findViewById(R.id.wp_good_layout)).getChildAt(1));
		assertEquals(13, next(GoodDetailActivity.class).getIntExtra("good_id", 0));
		((EditText) w.findViewById(R.id.search_edit)).setText("书店");
		Host.tap(w.findViewById(R.id.search_button));
		// A name that matches no shop shows the empty message.
		Host.waitFor(() -> "暂无任何旺铺数据".equals(text(w, R.id.no_data_text)));
	}

	@Test
	public void myShopListsMyGoodsOnSaleAndSharesTheShop() {
		AdvDataShare.userId = "1";
		MyShopActivity s = open(MyShopActivity.class, null);
		ListView list = (ListView) s.findViewById(R.id.list);
		// Member 1 has two goods on sale, and the count label matches.
		Host.waitFor(() -> rows(list) == 2);
		assertEquals("在售商品2件", text(s, R.id.good_count));
		assertEquals("坚果礼盒", text(row(list, 0), R.id.news_title));
		Host.tap(shown(list, 0).findViewById(R.id.news_pic));
		Intent good = next(GoodDetailActivity.class);
		assertEquals(12, good.getIntExtra("good_id", 0));
		// The detail intent carries the product id 12 and, as shopmid, the shop owner's member id
		// 1.
		assertEquals(1, good.getIntExtra("shopmid", 0));
		Host.tap(s.findViewById(R.id.share_button));
		assertEquals("Share not sent: no share service here", ShadowToast.getTextOfLatestToast());
		// Member 2 has no goods on sale, so the list shows the empty message.
		AdvDataShare.userId = "2";
		MyShopActivity none = open(MyShopActivity.class, null);
		Host.waitFor(() -> "当前暂无任何数据".equals(text(none, R.id.no_data_text)));
	}

	@Test
	public void shopAdminOpensOnlyForShopOwnersAndShowsMoneyAndPromotion() {
		AdvDataShare.userId = "1";
		MainFrameActivity frame = open(MainFrameActivity.class, null);
		Host.tap(frame.findViewById(R.id.user_button));
		shadowOf(Looper.getMainLooper()).idle();
		View entry = frame.getLocalActivityManager().getCurrentActivity().findViewById(R.id.goto_dianpu_manage_layout);
		// The shop admin entry appears only after the user screen learns member 1 owns a shop.
		Host.waitFor(() -> entry.getVisibility() == View.VISIBLE);
		Host.tap(entry);
		PelmeraShopManageIndexActivity a = open(PelmeraShopManageIndexActivity.class, next(PelmeraShopManageIndexActivity.class));
		Host.waitFor(() -> "张三的小店".equals(text(a, R.id.market_name)));
		// 18 is the accumulated order count shown beside the balance.
		assertEquals("500.00", text(a, R.id.shouru_money)); // the member's balance
		assertEquals("18", text(a, R.id.ljdd_value));
		Host.tap(a.findViewById(R.id.shop_tuiguang_layout));
		PelmeraShopTuGuangActivity t = open(PelmeraShopTuGuangActivity.class, next(PelmeraShopTuGuangActivity.class));
		Host.waitFor(() -> "张三的小店".equals(text(t, R.id.shop_name)));

		AdvDataShare.userId = "2";
		frame = open(MainFrameActivity.class, null);
		Host.tap(frame.findViewById(R.id.user_button));
		Activity center = frame.getLocalActivityManager().getCurrentActivity();
		// Waiting for member 2's phone number ensures the profile has loaded before checking the
		// hidden entry.
		Host.waitFor(() -> "13800000002".equals(AdvDataShare.userName));
		assertEquals(View.GONE, center.findViewById(R.id.goto_dianpu_manage_layout).getVisibility());
		PelmeraShopManageIndexActivity none = open(PelmeraShopManageIndexActivity.class, null);
		Host.waitFor(() -> "您还没有开通店铺".equals(text(none, R.id.no_data_text)));
		// deepCopy keeps member 1's shop row unchanged while the copy is edited for member 2.
		JsonObject opened = server.store.find("my_shops", "mid", 1).deepCopy(); // the shop opens; the user taps to retry
		opened.addProperty("mid", 2);
		opened.addProperty("store_name", "李四的小店");
		server.store.add("my_shops", opened);
		Host.tap(none.findViewById(R.id.no_data_text));
		Host.waitFor(() -> "李四的小店".equals(text(none, R.id.market_name)));
		assertEquals(View.VISIBLE, none.findViewById(R.id.pelmera_shop_manage_layout).getVisibility());
	}

	@Test
	public void managingMyGoodsPutsThemOnSaleAndDeletesThem() {
		AdvDataShare.userId = "1";
		MyGoodListManageActivity a = open(MyGoodListManageActivity.class, null);
		ListView list = (ListView) a.findViewById(R.id.contact_listview);
		// Member 1 manages three goods, and the second is off sale with the on-sale button label.
		Host.waitFor(() -> rows(list) == 3);
		assertEquals("补水面膜", text(row(list, 1), R.id.good_name));
		assertEquals("上架", text(row(list, 1), R.id.shangjia_button));
		// The slide button reveals the row's action buttons, which must come before tapping them.
		Host.tap(shown(list, 1).findViewById(R.id.slide_button));
		Host.tap(shown(list, 1).findViewById(R.id.shangjia_button));
		toast("上架成功");
		// After putting it on sale the list keeps three rows and the button label flips to the
		// off-sale one.
		Host.waitFor(() -> rows(list) == 3 && "下架".equals(text(row(list, 1), R.id.shangjia_button)));
		Host.tap(shown(list, 0).findViewById(R.id.slide_button));
		Host.tap(shown(list, 0).findViewById(R.id.delete_button));
		// The neutral button of the confirm dialog carries out the delete.
		Host.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL));
		toast("删除成功");
		Host.waitFor(() -> rows(list) == 2);
		assertEquals("补水面膜", text(row(list, 0), R.id.good_name));
		// The store keeps two of member 1's three goods, matching the list.
		assertEquals(2, server.store.where("my_goods", "mid", 1).size());
	}

	@Test
	public void favouritesListTheMembersProductsAndDeleteOne() {
		AdvDataShare.userId = "1";
		JsonObject added = new JsonObject(); // as the product page's favourite toggle writes it
		added.addProperty("mid", 1);
		added.addProperty("product_id", 5);
		added.addProperty("colle_id", 9);
		added.addProperty("name", "润唇膏");
		added.addProperty("thumb_pic", "/img/p5.jpg");
		added.addProperty("price", 69.0);
		server.store.add("favorites", added);
		// Counted after the addition, so the list should show this many rows.
		int mine = server.store.where("favorites", "mid", 1).size();
		CollectCenterActivity c = open(CollectCenterActivity.class, null);
		ListView list = (ListView) c.findViewById(R.id.contact_listview);
		Host.waitFor(() -> rows(list) == mine);
		// The row just added shows first and opens the new detail screen with product 5.
		assertEquals("润唇膏", text(row(list, 0), R.id.good_name));
		Host.tap(list, 0);
		assertEquals(5, next(QdGoodDetailActivity.class).getIntExtra("good_id", 0));
		Host.tap(shown(list, 0).findViewById(R.id.quxiao_button));
		Host.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL));
		toast("取消收藏成功");
		Host.waitFor(() -> rows(list) == mine - 1);
		// Cancelling removes the favourite row from the store, and the next item, id 12, moves up.
		assertTrue(server.store.find("favorites", "product_id", 5) == null);
		assertEquals(12, (int) ((QdCollectInfo) list.getItemAtPosition(0)).getId());
		AdvDataShare.userId = "2";
		CollectCenterActivity none = open(CollectCenterActivity.class, null);
		// Member 2 has no favourites and sees the empty message.
		Host.waitFor(() -> "暂无收藏任何内容".equals(text(none, R.id.no_data_text)));
	}
}
