/*
 * Shows one market category's products in a pull-to-refresh XListView, loading them page by page
 * through Volley POST requests whose JSON replies are parsed with Gson. When curCategoryId is 0, a
 * banner request runs first: it fills a looping BannerGallery header with dot indicators and then
 * chains into the first product page. Other categories request products directly. Page results
 * flow through good_data_list into adapter2, either put on top after a refresh or appended after
 * load-more. A "MARKET_PAIXU_CHANGE" broadcast carrying this category's program_id resets paging
 * under a new sort. The shared fields datapage, sort_id, has_next and local_sort_title drive every
 * request and response.
 */
package pelmera.android.tsou.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AdvertiseInfo;
import cn.sylavik.entity.SaleGood;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.zszpw_9.widget.BannerGallery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.adapter.MarketGalleryAdapter;
import pelmera.android.tsou.adapter.MarketStaggereAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class NewSingleMarket extends Fragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Serves as both the log tag and the Volley request tag, so onDestroy can cancel every request
	 * this fragment queued with one call.
	 */
	private static final String TAG = "NewSingleMarket";
	private View main_view, head_view;
	/**
	 * Overwritten only from the banner reply, via optString, so a reply without "buyLink" keeps
	 * the previous value.
	 */
	private String buyLink = "";

	private LinearLayout advertise_layout, gallery_point_line;


	private ImageView goto_top_image;
	private RelativeLayout no_data_layout, progress_bar_layout;
	  private TextView no_data_text;
	private XListView mAdapterView;

	private FrameLayout gallery_down_layout, gallery_layout;
	 private ImageView cover_image;
	 private TextView gallery_text;
	private BannerGallery gallery;

	private boolean is_first_in = true;

	// 广告位数据
	private String all_adv_data_str = "", adv_data_code = "",
			adv_data_message = "", adv_data_str = "";

	// 商品数据
	private String all_data_str = "", good_data_code = "",
			good_data_message = "", good_data_str = "";
	/**
	 * Stays null until a banner reply contains "isDistributor"; replies lacking the key keep the
	 * earlier value.
	 */
	private Integer isDistributor;
	/**
	 * A curCategoryId of 0 selects the banner-plus-header path. has_next comes from each product
	 * reply, and 0 means the server has no further pages, which turns pull-to-load off.
	 */
	private int curCategoryId, has_next = 0;
	private List<AdvertiseInfo> adv_list = new ArrayList<AdvertiseInfo>();
	/**
	 * Per-request scratch list: it is cleared before each product request, then filled with that
	 * reply's page and handed to adapter2.
	 */
	private List<SaleGood> good_data_list = new ArrayList<SaleGood>();
	private MarketStaggereAdapter adapter2;

	/**
	 * Sent as "sortTypeId" and changed only by the sort broadcast; values 1, 2 and 3 each select a
	 * local_sort_title.
	 */
	private Integer sort_id = 1;
	/**
	 * Zero-based page index sent as "pagenum". Refresh and sort changes reset it to 0, and
	 * onLoadMore increments it.
	 */
	private int datapage = 0;
	/**
	 * Records the type of the latest AddItemToContainer call, and the reply handler reads it. If
	 * two requests overlap, both replies use the later call's type.
	 */
	private int local_type;
	/**
	 * Copied onto every parsed item, so the adapter can show which sort produced the rows.
	 */
	private String local_sort_title = "最新推荐";


	/**
	 * Never sent to the server; it is used only to pick a scroll position and to test for a short
	 * list. For example, datapage 2 scrolls to row 12.
	 */
	private static final int PAGESIZE = 6;

	private MarketGalleryAdapter adapter1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Bundle.getInt returns 0 when the key is absent, so a missing argument selects the banner
		// path.
		curCategoryId = getArguments().getInt("curCategoryId");
		Log.e(TAG, "curCategoryId=" + curCategoryId);
		adapter1 = new MarketGalleryAdapter(getActivity());
		adapter2 = new MarketStaggereAdapter(getActivity());
		main_view = inflater.inflate(R.layout.activity_single_market, null);
		head_view = inflater.inflate(R.layout.single_shichang_head_view, null);
		// Both views must be found before the branch below, which adds head_view to mAdapterView
		// and sets the adapter.
		InitHeadView();
		InitView();
		// Category 0 adds the banner header before setAdapter and starts with the banner request,
		// which itself queues the first product page. Other categories skip the banner and fetch
		// page 0 at once.
		if (curCategoryId == 0) {
			mAdapterView.addHeaderView(head_view);
			adapter2.setChange_type(0);
			mAdapterView.setAdapter(adapter2);
			SetAdvData();
		} else {
			adapter2.setChange_type(1);
			mAdapterView.setAdapter(adapter2);
			AddItemToContainer(datapage, 2);
		}
		return main_view;
	}

	/**
	 * 处理商品列表数据和视图
	 **/
	protected void MakeGoodListDataAndView(int mType, List<SaleGood> result) {
		// mType 1 (refresh) puts the page on top and mType 2 (load-more) appends it. Any other
		// value only hides the progress UI and applies the has_next check.
		progress_bar_layout.setVisibility(View.GONE);
		Utils.onfinishDialog();
		mAdapterView.setVisibility(View.VISIBLE);
		if (mType == 1) {
			mAdapterView.stopRefresh();
			adapter2.addItemTop(result);
			adapter2.setIs_init(true);
			adapter2.notifyDataSetChanged();
		} else if (mType == 2) {
			mAdapterView.stopLoadMore();
			adapter2.addItemLast(result);
			adapter2.setIs_init(true);
			adapter2.notifyDataSetChanged();
		}

		// Runs after either branch, so the last page both ends the load-more indicator and
		// disables further pull-to-load.
		if (has_next == 0) {
			mAdapterView.stopLoadMore();
			mAdapterView.LoadFinish();
			mAdapterView.setPullLoadEnable(false);
		}
	}

	/**
	 * 加载商品列表数据
	 **/
	private void AddItemToContainer(int pageindex, final int type) {

		// Clearing here means the list holds only the page from this request's reply.
		if (good_data_list != null && good_data_list.size() > 0) {
			good_data_list.clear();
		}
		String single_shichang_url = "http://shop.example/App/market-1.html?act=getPage";
		String data_url = single_shichang_url;

		local_type = type;
		StringRequest request = new StringRequest(Method.POST, data_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);
						Utils.onfinishDialog();
						// An empty body, "null" or "[]" counts as failure. On page 0 a clickable
						// retry panel appears (see onClick); on later pages load-more stops and is
						// switched off, with a toast.
						if (all_data_str.equals("")
								|| all_data_str.equals("null")
								|| all_data_str.equals("[]")) {
							if (datapage == 0) {
								progress_bar_layout.setVisibility(View.GONE);
								no_data_text.setText("数据加载失败,点击重试");
								no_data_text.setClickable(true);
								no_data_layout.setVisibility(View.VISIBLE);
							} else {
								mAdapterView.stopLoadMore();
								mAdapterView.LoadFinish();
								mAdapterView.setPullLoadEnable(false);
								ToastShow.getInstance(getActivity()).show("数据加载失败");
							}

						} else {
							try {
								JSONObject obj = new JSONObject(all_data_str);
								good_data_code = obj.getString("code");
								good_data_message = obj.getString("message");
								// has_next is read before code is checked, so a reply without it
								// throws JSONException and lands in the catch block even when code
								// is "200".
								has_next = obj.getInt("has_next");
								Log.e(TAG, "good_data_code=" + good_data_code);
								Log.e(TAG, "good_data_message="
										+ good_data_message);
								if (good_data_code.equals("200")) {
									good_data_str = obj
											.getString("productData");
									Log.e(TAG, "good_data_str=" + good_data_str);
									Gson gson = new Gson();
									Type listtype = new TypeToken<ArrayList<SaleGood>>() {
									}.getType();
									// The empty entry is added only on page 0, so a first page of
									// 6 products gives 7 entries, while page 1 with 6 products
									// gives 6.
									if (datapage == 0) good_data_list.add(new SaleGood()); // row 0 is drawn as the sort header
									good_data_list
											.addAll((ArrayList<SaleGood>) gson
													.fromJson(good_data_str,
															listtype));
									// The placeholder is stamped too, because the loop covers
									// every entry.
									for (int i = 0; i < good_data_list.size(); i++) {
										good_data_list.get(i).setProgram_id(
												curCategoryId);
										good_data_list.get(i)
												.setLocal_sort_title(
														local_sort_title);
									}
									Log.e(TAG, "当前good_data_list长度是"
											+ good_data_list.size());
									MakeGoodListDataAndView(local_type,
											good_data_list);

								} else {
									// A parseable reply with any code other than "200" counts as
									// "no data". The panel here is not clickable, so it offers no
									// retry.
									if (datapage == 0) {
										progress_bar_layout
												.setVisibility(View.GONE);
										no_data_text.setText("当前暂无任何数据");
										no_data_text.setClickable(false);
										no_data_layout
												.setVisibility(View.VISIBLE);
									} else {
										mAdapterView.stopLoadMore();
										mAdapterView.LoadFinish();
										mAdapterView.setPullLoadEnable(false);
									}

								}

							} catch (JSONException e1) {
								// A malformed reply gets the same handling as an empty body: a
								// retry panel on page 0, otherwise load-more is stopped and a
								// toast is shown.
								e1.printStackTrace();
								if (datapage == 0) {
									progress_bar_layout
											.setVisibility(View.GONE);
									no_data_text.setText("数据加载失败,点击重试");
									no_data_text.setClickable(true);
									no_data_layout.setVisibility(View.VISIBLE);
								} else {
									mAdapterView.stopLoadMore();
									mAdapterView.LoadFinish();
									mAdapterView.setPullLoadEnable(false);
									ToastShow.getInstance(getActivity()).show(
											"数据加载失败");
								}

							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error shows only a toast, not the retry panel. It stops both
						// refresh and load-more, because it cannot tell which one started the
						// request.
						Log.e(TAG, "*****error=" + error.getMessage());
						progress_bar_layout.setVisibility(View.GONE);
						Utils.onfinishDialog();
						mAdapterView.stopLoadMore();
						mAdapterView.stopRefresh();
						ToastShow.getInstance(getActivity()).show("数据加载失败");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls this when it builds the request body, so sort_id, curCategoryId and
				// datapage are read at send time, not when the request was created. Any exception
				// leaves the map null, and then no form fields are posted.
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("sortTypeId", "" + String.valueOf(sort_id));
					Log.e(TAG, "发送请求时curCategoryId=" + curCategoryId);
					map.put("curCategoryId", curCategoryId + "");
					Log.e(TAG, "发送请求时pagenum=" + datapage);
					map.put("pagenum", datapage + "");
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// encrypt_did is the MD5 of the device id with a fixed suffix appended.
					map.put("encrypt_did",
							MD5Tools.toMD5(AdvDataShare.DEVICE_ID
									+ "YOUR_DID_SALT"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			};
		};
		// The tag lets onDestroy cancel this request if the fragment goes away first.
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(getActivity()).addToRequestQueue(request);
	}

	/**
	 * Adds one dot per banner and highlights the first. It appends without clearing;
	 * onItemSelected later rebuilds the whole row.
	 */
	public void initGalleryPoint() {

		for (int i = 0; i < adv_list.size(); i++) {
			ImageView point = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(20, 0, 0, 0);
			point.setLayoutParams(lp);
			if (i == 0) {
				point.setImageResource(R.drawable.bt_roll2);
			} else {
				point.setImageResource(R.drawable.bt_roll);
			}
			gallery_point_line.addView(point);
		}
	}

	public void FillAdvDataAndView() {
		Gson gson = new Gson();
		Type listtype = new TypeToken<ArrayList<AdvertiseInfo>>() {}
				.getType();
		adv_list.addAll((ArrayList<AdvertiseInfo>) gson.fromJson(adv_data_str,
				listtype));
		Log.e(TAG, "***adv_list.size=" + adv_list.size());
		if (adv_list.size() > 0) {
			initGalleryPoint();
			adapter1.SetAdvList(adv_list);
			gallery.setAutoScroll(false);
			gallery.setAdapter(adapter1);
			// Starting far into the position range lets the user scroll backward from the first
			// banner. Positions map back by modulo: with 4 banners this selects 4000, and 4000 % 4
			// = 0, the first banner.
			gallery.setSelection(adv_list.size() * 1000);
			gallery.setOnItemSelectedListener(this);
		}

	}

	/**
	 * 处理商品列表数据和视图
	 **/
	protected void MakeSingleMarketDataAndView() {

		// Reached only from SetData, the retry path. It replaces adapter2's data with SetDataList
		// and resets the adapter, instead of adding top or last. For category 0, failures here are
		// silent, leaving the banner header in view.
		progress_bar_layout.setVisibility(View.GONE);
		no_data_layout.setVisibility(View.GONE);
		Utils.onfinishDialog();

		if (all_data_str.equals("") || all_data_str.equals("null")
				|| all_data_str.equals("[]")) {
			if (curCategoryId != 0) {
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("市场商品数据加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		} else {
			try {
				JSONObject obj = new JSONObject(all_data_str);
				good_data_code = obj.getString("code");
				good_data_message = obj.getString("message");
				if (good_data_code.equals("200")) {
					good_data_str = obj.getString("productData");
					has_next = obj.getInt("has_next");
					Log.e(TAG, "has_next=" + has_next);
					Log.e(TAG, "good_data_str=" + good_data_str);
					// A "200" reply with an empty product array gets the "no data" panel
					// (categories other than 0 only) and changes no list state.
					if (good_data_str.equals("")
							|| good_data_str.equals("[]")
							|| good_data_str.equals("null")) {
						if (curCategoryId != 0) {
							progress_bar_layout.setVisibility(View.GONE);
							no_data_text.setText("当前暂无任何商品");
							no_data_text.setClickable(false);
							no_data_layout.setVisibility(View.VISIBLE);
						}
					} else {
						Gson gson = new Gson();
						Type listtype = new TypeToken<ArrayList<SaleGood>>() {
						}.getType();
						if (datapage == 0) good_data_list.add(new SaleGood()); // row 0 is drawn as the sort header
						good_data_list
								.addAll((ArrayList<SaleGood>) gson.fromJson(
										good_data_str, listtype));
						Log.e(TAG, "good_data_list.size()="
								+ good_data_list.size());

						for (int i = 0; i < good_data_list.size(); i++) {
							good_data_list.get(i).setProgram_id(curCategoryId);
							good_data_list.get(i).setLocal_sort_title(
									local_sort_title);
						}

						// Pull-to-load is switched back on here, then the has_next check below may
						// switch it off again.
						mAdapterView.stopLoadMore();
						mAdapterView.stopRefresh();
						mAdapterView.setPullLoadEnable(true);
						adapter2.SetDataList(good_data_list);
						mAdapterView.setAdapter(adapter2);
						mAdapterView.setVisibility(View.VISIBLE);
						mAdapterView.requestFocus();
						// Scrolls to the first row of the requested page, ignoring the placeholder
						// offset. For example, datapage 1 scrolls to row 6.
						mAdapterView.smoothScrollToPosition(datapage
								* PAGESIZE);

						// Even on the last page, pull-to-load is disabled only if the list is
						// short. For example, 5 entries disables it, while 7 entries (placeholder
						// plus 6) leaves it enabled after LoadFinish.
						if (has_next == 0) {
							mAdapterView.stopLoadMore();
							mAdapterView.LoadFinish();
							if (good_data_list.size() < PAGESIZE) {
								mAdapterView.setPullLoadEnable(false);
							}
						}

					}
				} else if (good_data_code.equals("250")) {
					if (datapage == 0) {
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("当前暂无任何商品");
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					} else {
						mAdapterView.stopLoadMore();
						mAdapterView.LoadFinish();
						mAdapterView.setPullLoadEnable(false);
						ToastShow.getInstance(getActivity()).show("商品加载完毕");
					}

				} else {
					if (curCategoryId != 0) {
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("市场商品数据加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}

				}

			} catch (JSONException e1) {
				e1.printStackTrace();
				if (curCategoryId != 0) {

					progress_bar_layout.setVisibility(View.GONE);
					no_data_text.setText("市场商品数据加载失败,点击重试");
					no_data_text.setClickable(true);
					no_data_layout.setVisibility(View.VISIBLE);
				}

			}
		}

	}

	/**
	 * 加载商品列表数据
	 **/
	private void SetData() {

		// Sends the same product request as AddItemToContainer, but routes the reply to
		// MakeSingleMarketDataAndView. Its error path shows the retry panel rather than only a
		// toast.
		if (good_data_list != null && good_data_list.size() > 0) {
			good_data_list.clear();
		}
		String single_shichang_url = "http://shop.example/App/market-1.html?act=getPage";
		Log.e(TAG, "当前datapage=" + datapage);
		Log.e(TAG, "single_shichang_url=" + single_shichang_url);
		StringRequest request = new StringRequest(Method.POST,
				single_shichang_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);

						MakeSingleMarketDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("网络超时,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("sortTypeId", "" + String.valueOf(sort_id));
					Log.e(TAG, "发送请求时curCategoryId=" + curCategoryId);
					map.put("curCategoryId", curCategoryId + "");
					map.put("pagenum", datapage + "");
					Log.e(TAG, "发送请求时pagenum=" + datapage);
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did",
							MD5Tools.toMD5(AdvDataShare.DEVICE_ID
									+ "YOUR_DID_SALT"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			};

		};
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(getActivity()).addToRequestQueue(request);
	}

	/**
	 * 处理广告位数据和视图
	 **/
	protected void MakeSingleMarketAdvDataAndView() {
		// Hides both panels first. An empty or malformed banner reply then shows only a toast, and
		// the product list is not requested.
		progress_bar_layout.setVisibility(View.GONE);
		no_data_layout.setVisibility(View.GONE);
		if (all_adv_data_str.equals("null")
				|| all_adv_data_str.equals("")
				|| all_adv_data_str.equals("[]")) {
			ToastShow.getInstance(getActivity()).show("广告位数据加载失败");

		} else {
			try {
				JSONObject obj = new JSONObject(all_adv_data_str);
				adv_data_code = obj.getString("code");
				adv_data_message = obj.getString("message");
				// Optional keys keep their previous values when absent, so a reply that omits them
				// does not clear them.
				isDistributor = obj.has("isDistributor") ? obj.getInt("isDistributor") : isDistributor;
				buyLink = obj.optString("buyLink", buyLink);
				
				// A non-200 code shows the server's message as a toast, yet products are still
				// loaded below.
				if (adv_data_code.equals("200")) {
					adv_data_str = obj.getString("bannerData");
					Log.e(TAG, "***adv_data_str=" + adv_data_str);
					if (adv_data_str != null && !adv_data_str.equals("")
							&& !adv_data_str.equals("[]")
							&& !adv_data_str.equals("null")) {
						// The gallery is set up only for a non-empty bannerData string; otherwise
						// the header keeps its empty gallery.
						FillAdvDataAndView();
					}
				} else {
					ToastShow.getInstance(getActivity()).show(adv_data_message);
				}

				// The product page is queued after every parseable banner reply, whatever its
				// code, so category 0 always gets its list after a successful banner request.
				AddItemToContainer(datapage, 2);
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(getActivity()).show("广告位数据加载失败");
			}
		}
	}

	/**
	 * 加载广告位数据,以及接下来的商品列表数据
	 **/
	private void SetAdvData() {

		// Clearing first keeps a retry from appending a second copy of the banners to adv_list.
		if (adv_list != null && adv_list.size() > 0) {
			adv_list.clear();
		}

		String shichang_adv_url = "http://shop.example/App/market-1.html";
		Log.e(TAG, "shichang_adv_url=" + shichang_adv_url);
		StringRequest request = new StringRequest(Method.POST,
				shichang_adv_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_adv_data_str = response.toString();
						Log.e(TAG, "*****all_adv_data_str="
								+ all_adv_data_str);

						MakeSingleMarketAdvDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("网络超时,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The banner request carries only app and device fields, with no paging or sort
				// values.
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did",
							MD5Tools.toMD5(AdvDataShare.DEVICE_ID
									+ "YOUR_DID_SALT"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			};
		};
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(getActivity()).addToRequestQueue(request);
	}

	public void InitView() {
		goto_top_image = (ImageView) main_view.findViewById(R.id.top_image);
		goto_top_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posting defers the scroll until the list has handled its pending work, so the
				// jump to row 0 applies to the current layout.
				mAdapterView.post(new Runnable() {
					@Override
					public void run() {
						mAdapterView.requestFocus();
						adapter2.setIs_init(true);
						mAdapterView.smoothScrollToPosition(0);
					}
				});
			}
		});

		no_data_layout = (RelativeLayout) main_view
				.findViewById(R.id.no_data_layout);
		no_data_text = (TextView) main_view.findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) main_view
				.findViewById(R.id.progress_bar_layout);
		mAdapterView = (XListView) main_view.findViewById(R.id.list);
		// This tag is set on the list view itself and is separate from the Volley request tag.
		mAdapterView.setTag("market");
		mAdapterView.setPullRefreshEnable(true);
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);
		mAdapterView.setIs_pull(false);

		// 注册接收排序切换广播
		IntentFilter filter = new IntentFilter("MARKET_PAIXU_CHANGE");
		// Registration happens in each onCreateView and is undone in onDestroy, which also nulls
		// the field.
		getActivity().registerReceiver(receiver, filter);

	}

	private void InitHeadView() {

		
		gallery = (BannerGallery) head_view.findViewById(R.id.gallery);
		gallery.setSoundEffectsEnabled(false);
		gallery.setOnItemClickListener(this);
		gallery_point_line = (LinearLayout) head_view
				.findViewById(R.id.gallery_point_line);
		gallery_down_layout = (FrameLayout) head_view
				.findViewById(R.id.gallery_down_layout);
		gallery_layout = (FrameLayout) head_view
				.findViewById(R.id.gallery_layout);
	}

	// 广播接收器
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("MARKET_PAIXU_CHANGE")) {
				Log.e(TAG, "排序广播消息到了");
				if (intent.getExtras().getInt("program_id") == curCategoryId) {
					sort_id = intent.getExtras().getInt("sort_id");
					Log.e(TAG, "接收到的sort_id=" + String.valueOf(sort_id));
					// Resets to page 0 and empties the adapter before requesting, so the new
					// sort's first page (with its placeholder) replaces the old rows.
					datapage = 0;
					adapter2.ClearDataList();
					// Sort ids other than 1, 2 and 3 keep the previous title.
					if (sort_id == 1) {
						local_sort_title = "最新推荐";
					} else if (sort_id == 2) {
						local_sort_title = "人气最高";
					} else if (sort_id == 3) {
						local_sort_title = "佣金最高";
					}

					progress_bar_layout.setVisibility(View.VISIBLE);
					no_data_layout.setVisibility(View.GONE);
					// The dialog is closed by Utils.onfinishDialog in the reply handlers.
					Utils.onCreateDialog(getActivity(), "请稍后...");
					mAdapterView.setPullLoadEnable(true);
					adapter2.setIs_init(true);
					AddItemToContainer(datapage, 2);
				}
			}
		}
	};

	/**
	 * Rebuilds every dot and highlights position % size. For example, with 3 banners, position
	 * 3001 lights dot 1. With an empty adv_list the loop never runs, so no modulo by zero occurs.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		gallery_point_line.removeAllViews();
		for (int j = 0; j < adv_list.size(); j++) {
			ImageView point2 = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(20, 0, 0, 0);
			point2.setLayoutParams(lp);
			if (j == (position % adv_list.size())) {
				point2.setImageResource(R.drawable.bt_roll2);
			} else {
				point2.setImageResource(R.drawable.bt_roll);

			}
			gallery_point_line.addView(point2);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		// Only the retry text is handled. Category 0 restarts the banner-then-products chain;
		// other categories rerun SetData.
		switch (v.getId()) {
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			if (curCategoryId == 0) {
				SetAdvData();
			} else {
				SetData();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Resolves the looping gallery position to a banner index by modulo. It acts only when
		// adtype is non-null, not "null" and not empty, and parameters is non-null and non-empty.
		if (adapter1.getDataList()
				.get(position % adv_list.size()).getAdtype() != null
				&& !adapter1.getDataList()
						.get(position % adv_list.size()).getAdtype()
						.equals("null")
				&& !adapter1.getDataList()
						.get(position % adv_list.size()).getAdtype()
						.equals("")
				&& adapter1.getDataList()
						.get(position % adv_list.size()).getParameters() != null
				&& !adapter1.getDataList()
						.get(position % adv_list.size()).getParameters()
						.equals("")) {
			// adtype picks the target screen: "product" opens detail type 0 and "activity" opens
			// detail type 1, both with a parsed id. "helpArticleDetails" opens content, and "list"
			// passes parameters unparsed. Any other adtype does nothing, and the first three need
			// numeric parameters.
			Intent intent3 = new Intent();
			if (adapter1.getDataList()
					.get(position % adv_list.size()).getAdtype()
					.equals("product")) {
				Log.e(TAG, "商品详情执行");
				intent3.setClass(getActivity(), GoodDetailActivity.class);
				intent3.putExtra("detail_type", 0);
				intent3.putExtra(
						"good_id",
						Integer.parseInt(adapter1.getDataList()
								.get(position % adv_list.size()).getParameters()));
				startActivity(intent3);
			} else if (adapter1.getDataList()
					.get(position % adv_list.size()).getAdtype()
					.equals("activity")) {
				Log.e(TAG, "活动详情执行");
				intent3.setClass(getActivity(), GoodDetailActivity.class);
				intent3.putExtra("detail_type", 1);
				intent3.putExtra(
						"id",
						Integer.parseInt(adapter1.getDataList()
								.get(position % adv_list.size()).getParameters()));
				startActivity(intent3);
			} else if (adapter1.getDataList()
					.get(position % adv_list.size()).getAdtype()
					.equals("helpArticleDetails")) {
				Log.e(TAG, "文章详情执行");
				intent3.setClass(getActivity(), ContentDetailActivity.class);
				intent3.putExtra(
						"content_id",
						Integer.parseInt(adapter1.getDataList()
								.get(position % adv_list.size()).getParameters()));
				startActivity(intent3);
			} else if (adapter1.getDataList()
					.get(position % adv_list.size()).getAdtype()
					.equals("list")) {
				intent3.setClass(getActivity(), HuoDongGoodListActivity.class);
				intent3.putExtra("tag",
						adapter1.getDataList()
								.get(position % adv_list.size()).getParameters());
				startActivity(intent3);
			}

		}

	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "fragment的ondestory方法被调用");
		// Cancelling by TAG stops queued or in-flight replies from reaching handlers that touch
		// this fragment's views after destruction.
		VolleyRequestUtil.getInstance(getActivity()).cancelRequest(TAG);
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			// Nulling the receiver makes a repeated call skip the unregister step.
			receiver = null;
		}
		if (good_data_list != null && good_data_list.size() > 0) {
			good_data_list.clear();
		}

		if (adv_list != null && adv_list.size() > 0) {
			adv_list.clear();
		}

		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Empties the adapter, resets to page 0 and re-enables load-more, then requests with type
		// 1, so the reply is put on top of the now-empty list.
		adapter2.ClearDataList();
		datapage = 0;
		mAdapterView.setPullLoadEnable(true);
		AddItemToContainer(datapage, 1);
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced before the request, and getParams reads it at send time, so
		// the request asks for the next page.
		datapage = datapage + 1;
		AddItemToContainer(datapage, 2);
	}


}
