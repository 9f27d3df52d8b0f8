/*
 * Drives the older home page under Robolectric against a fake shop server that is reset before
 * each test. It checks what the header sections show and where their taps lead, how the goods list
 * filters and pages, and the update offer, download and install. Each test must call open() first,
 * because it fills list and top, which goods, names, showsGoods and clickItem all read. Started
 * screens are read back with next, which takes the intent for the named activity class. The page's
 * update check runs on TaskManager's pool, so an after-hook waits for that pool to empty before
 * the next test starts.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;

import com.g2.thread.MyThread;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import cn.sylavik.entity.SaleGood;
import pelmera.android.tsou.adapter.IndexStaggereAdapter;
import norvilia.android.tsou.task.TaskManager;
import pelmera.android.tsou.host.Host;
import shopserver.ShopServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static pelmera.android.tsou.host.Host.next;
import static pelmera.android.tsou.host.Host.text;

/** The older home page (HomeIndexFragment) on its host screen, HomeIndexActivity: its sections, goods lists, update and download. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {
	/**
	 * The fake server returned by Host.reset. Tests edit its store rows before open(), so the page
	 * loads the changed data.
	 */
	private ShopServer server;
	private Application app;
	private ListView list;
	/**
	 * The list's last header row, taken once by open(). Every section lookup and tap goes through
	 * this view rather than through the activity.
	 */
	private View top;

	@Before
	public void newUser() {
		server = Host.reset();
		app = RuntimeEnvironment.getApplication();
		// Cleared because the singleton keeps the last update description between tests, and
		// noUpdateOfferedWhenNotNewerOrOffline waits for it to change.
		MyThread.getMyThread().apk_update_desc = null;
	}

	@After
	public void leave() {
		Host.close();
	}

	/** The page's update check runs off the main thread: its answer lands in this test, not the next. */
	@After
	public void updateCheckDone() {
		// Read by reflection from the field named executor. The wait ends only when no task runs
		// and none is queued; then the main looper is idled so callbacks those tasks posted also
		// run in this test.
		final ThreadPoolExecutor pool = ReflectionHelpers.getField(TaskManager.getInstance(), "executor");
		Host.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the page's host screen and waits for its sections and first goods page. */
	private void open() {
		Activity a = Host.open(HomeIndexActivity.class, null);
		list = (ListView) a.findViewById(R.id.list);
		// The last header position holds the sections. For a header position,
		// HeaderViewListAdapter.getView returns that header view itself, so top is the view
		// actually on screen.
		top = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
		// Ready means the title text is set and the first page holds four goods.
		// goodsListsFilterByFlagPageOnAndOpenProductPages relies on exactly these four.
		Host.waitFor(() -> "皮具商城".equals(text(a, R.id.index_top_title)) && names().size() == 4);
	}

	private IndexStaggereAdapter goods() {
		// The list wraps its goods adapter to add headers and footers, so the goods are read from
		// the wrapped adapter.
		return (IndexStaggereAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private List<String> names() {
		List<String> n = new ArrayList<String>();
		for (SaleGood g : goods().GetDataList()) {
			n.add(g.getName());
		}
		return n;
	}

	private void showsGoods(String... expected) {
		// Polls until the names match in order, because filter taps reload the list
		// asynchronously.
		Host.waitFor(() -> names().equals(Arrays.asList(expected)));
	}

	private void clickItem(int gallery) {
		AdapterView<?> g = (AdapterView<?>) top.findViewById(gallery);
		// Taps the gallery at its selected position, the item it is centred on, rather than at a
		// fixed index.
		Host.tap(g, g.getSelectedItemPosition());
	}

	private static View[] children(ViewGroup g) {
		View[] v = new View[g.getChildCount()];
		for (int i = 0; i < v.length; i++) {
			v[i] = g.getChildAt(i);
		}
		return v;
	}

	private static String title(AlertDialog d) {
		// Returns null when there is no dialog, so polls can run before any dialog exists.
		// String.valueOf turns the CharSequence title into a string that equals can compare.
		return d == null ? null : String.valueOf(shadowOf(d).getTitle());
	}

	@Test
	public void pageShowsTheSectionsAndOpensTheirScreens() {
		open();
		assertEquals(2, ((ViewGroup) top.findViewById(R.id.gallery_point_line)).getChildCount());
		assertEquals("优惠金秋", text(top, R.id.yhjq_title));
		assertEquals(View.VISIBLE, top.findViewById(R.id.yhjq_image_four).getVisibility());
		assertEquals(View.VISIBLE, top.findViewById(R.id.cxt_layout).getVisibility());
		assertEquals(View.VISIBLE, top.findViewById(R.id.msq_layout).getVisibility());
		// The banner gallery opens its good by good_id with detail_type 0. The cxt gallery below
		// uses id with type 2, and the msq gallery uses id with type 1.
		clickItem(R.id.gallery);
		Intent i = next(GoodDetailActivity.class);
		assertEquals(11, i.getIntExtra("good_id", 0));
		assertEquals(0, i.getIntExtra("detail_type", -1));
		Host.tap(top.findViewById(R.id.yhjq_image_two));
		assertEquals(31, next(GoodDetailActivity.class).getIntExtra("id", 0));
		Host.tap(top.findViewById(R.id.yhjq_image_three));
		assertEquals(1, next(ContentDetailActivity.class).getIntExtra("content_id", 0));
		Host.tap(top.findViewById(R.id.yhjq_image_four));
		assertEquals("autumn", next(HuoDongGoodListActivity.class).getStringExtra("tag"));
		clickItem(R.id.cxt_gallery);
		i = next(GoodDetailActivity.class);
		assertEquals(21, i.getIntExtra("id", 0));
		assertEquals(2, i.getIntExtra("detail_type", -1));
		// the flash-sale row draws each good's picture with its name and prices (two goods, padded to three)
		clickItem(R.id.msq_gallery);
		i = next(GoodDetailActivity.class);
		assertEquals(32, i.getIntExtra("id", 0));
		assertEquals(1, i.getIntExtra("detail_type", -1));
		// more slots show than there are goods: each slot has a picture of its own, also after moving back
		AdapterView<?> msq = (AdapterView<?>) top.findViewById(R.id.msq_gallery);
		// Moves the selection back one, two and three positions from where it started. After each
		// move, a HashSet of the children must have as many entries as there are children, so no
		// view fills two slots.
		for (int back = 0, at = msq.getSelectedItemPosition(); back < 3; back++) {
			Host.row(msq, at - back);
			assertEquals(msq.getChildCount(), new HashSet<View>(Arrays.asList(children(msq))).size());
		}
		((EditText) top.findViewById(R.id.search_edit)).setText(" 钱包 ");
		Host.tap(top.findViewById(R.id.search_button));
		assertEquals("钱包", next(SearchGoodListActivity.class).getStringExtra("search_word"));
		Host.tap(top.findViewById(R.id.fenlei_layout));
		next(CategoryListActivity.class);
		Host.tap(top.findViewById(R.id.msq_more));
		// Both more links open the same screen; list_type tells them apart, 0 for msq and 1 for
		// cxt.
		assertEquals(0, next(MsqGoodListActivity.class).getIntExtra("list_type", -1));
		Host.tap(top.findViewById(R.id.cxt_more));
		assertEquals(1, next(MsqGoodListActivity.class).getIntExtra("list_type", -1));
	}

	@Test
	public void goodsListsFilterByFlagPageOnAndOpenProductPages() {
		open();
		// The unfiltered first page. The fifth good only arrives with the next page.
		assertEquals(Arrays.asList("头层牛皮手提包", "男士皮带", "皮质钱包", "羊皮手套"), names());
		Host.tap(top.findViewById(R.id.good_new));
		showsGoods("头层牛皮手提包", "男士皮带");
		Host.tap(top.findViewById(R.id.good_hot));
		// Each flag button reloads from the server with its own filter. That is why the hot and
		// choose lists include the fifth good, which the first page of all leaves out.
		showsGoods("男士皮带", "皮质钱包", "牛皮公文包");
		Host.tap(top.findViewById(R.id.good_choose));
		showsGoods("头层牛皮手提包", "羊皮手套", "牛皮公文包");
		// no discount opens the product page by good_id, a discount by the activity id
		ImageView picture = Host.row(list, list.getHeaderViewsCount()).findViewById(R.id.news_pic);
		Host.waitFor(() -> !(picture.getDrawable() instanceof BitmapDrawable)); // the loaded picture, not the layout's default
		Host.tap(picture);
		assertEquals(11, next(GoodDetailActivity.class).getIntExtra("good_id", 0));
		// Header count + 2 is the third good of the choose filter, the one that carries a
		// discount.
		Host.tap(Host.row(list, list.getHeaderViewsCount() + 2).findViewById(R.id.news_pic));
		Intent i = next(GoodDetailActivity.class);
		assertEquals(15, i.getIntExtra("id", 0));
		assertEquals(1, i.getIntExtra("detail_type", -1));
		// good_all sits in the last header row, which is reached through Host.row so it is tapped
		// as laid out.
		Host.tap(Host.row(list, list.getHeaderViewsCount() - 1).findViewById(R.id.good_all));
		showsGoods("头层牛皮手提包", "男士皮带", "皮质钱包", "羊皮手套");
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		// The last adapter position is the footer. Tapping it loads the next page, which adds the
		// fifth good after the four.
		Host.tap(Host.row(list, a.getCount() - 1));
		showsGoods("头层牛皮手提包", "男士皮带", "皮质钱包", "羊皮手套", "牛皮公文包");
		// past the last page the server says so and the list stops offering more
		Host.tap(Host.row(list, a.getCount() - 1));
		Host.waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(5, names().size());
	}

	@Test
	public void misconfiguredCouponPicturesSaySo() {
		// Changed before open() so the page reads the edited rows when it loads.
		server.store.find("old_ads", "id", 3).addProperty("adtype", "");
		server.store.find("old_ads", "id", 4).addProperty("adtype", "coupon");
		open();
		Host.tap(top.findViewById(R.id.yhjq_image_one));
		assertEquals("后台广告位配置错误", ShadowToast.getTextOfLatestToast());
		Host.tap(top.findViewById(R.id.yhjq_image_two));
		assertEquals("后台广告位配置有误", ShadowToast.getTextOfLatestToast());
		// Neither bad configuration starts a screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		open();
		// The dialog only appears after the background check finishes, so the test polls for its
		// title.
		Host.waitFor(() -> "软件升级".equals(title(ShadowAlertDialog.getLatestAlertDialog())));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本:首页更流畅", shadowOf(offer).getMessage().toString());
		Host.tap(offer.getButton(DialogInterface.BUTTON_POSITIVE));
		Host.waitFor(() -> "新版本下载完成".equals(title(ShadowAlertDialog.getLatestAlertDialog())));
		// The download is saved as ckb.apk in external storage. It must equal, byte for byte, the
		// Base64 apk column of the app row.
		File apk = new File(Environment.getExternalStorageDirectory(), "ckb.apk");
		JsonObject row = server.store.find("old_apps", "app_id", "APP_ID_PLACEHOLDER");
		assertArrayEquals(Base64.getDecoder().decode(row.get("apk").getAsString()), Files.readAllBytes(apk.toPath()));
		// Presses the positive button of the download-finished dialog; the idle that follows lets
		// the posted install intent start.
		Host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent points at the downloaded file and carries the package-archive MIME
		// type.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void noUpdateOfferedWhenNotNewerOrOffline() throws Exception {
		JsonObject row = server.store.find("old_apps", "app_id", "APP_ID_PLACEHOLDER");
		// A version 4 row with its own description. The check finishes, as the description
		// reaching MyThread shows, yet no dialog appears.
		row.addProperty("appVersion", "4");
		row.addProperty("appDes", "同一版本");
		open();
		Host.waitFor(() -> "同一版本".equals(MyThread.getMyThread().apk_update_desc));
		// Gives a late dialog time to be posted before the idle and the null check, since nothing
		// signals that no dialog will come.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The row goes to version 5, but every network is marked disconnected. The page must show
		// its toast and skip the check, which leaves the description null.
		row.addProperty("appVersion", "5");
		MyThread.getMyThread().apk_update_desc = null;
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo n : cm.getAllNetworkInfo()) {
			shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		open();
		assertEquals("检测不到网络", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(MyThread.getMyThread().apk_update_desc);
	}
}
