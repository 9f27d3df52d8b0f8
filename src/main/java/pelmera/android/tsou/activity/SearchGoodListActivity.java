/*
 * Shows a goods search screen. It takes a starting keyword from the launching intent, fetches hot
 * keywords and shows them as tappable chips, and loads pages of results into a pull-to-refresh
 * list. The page number lives in datapage: refresh, chip taps, the search button and retry reset
 * it to 0, and onLoadMore raises it before AddItemToContainer posts a Volley request with that
 * number. Each response is JSON whose "code" must be "200". Its items are turned into SaleGood
 * objects with Gson in the shared data_list, then given to the adapter through addItemTop for type
 * 1 or addItemLast for type 2. Every request carries the TAG tag, so onDestroy cancels them all in
 * one call.
 */
package pelmera.android.tsou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.SaleGood;
import cn.sylavik.entity.SearchWord;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.zszpw_9.widget.WordWrapView;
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

import pelmera.android.tsou.adapter.IndexStaggereAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

@SuppressLint("NewApi")
public class SearchGoodListActivity extends Activity implements XListView.IXListViewListener, android.view.View.OnClickListener {

	private static final String TAG = "SearchGoodListActivity";
	/**
	 * Used to spot the last page: a page with fewer than 6 items turns off load-more.
	 * MakeSearchGoodListDataAndView also uses it to scroll to (datapage - 1) * 6.
	 */
	private static final int PAGESIZE = 6;
	/**
	 * Page index that AddItemToContainer sends as "pagenum". A value of 0 also picks the
	 * full-screen error layout over the list footer handling.
	 */
	private int datapage = 0;
	/**
	 * Read only by MakeSearchGoodListDataAndView; while it is 0, that method turns off load-more
	 * after each successful page.
	 */
	private int has_next = 0; // 0 没有下一页 , 1 有下一页
	
	/**
	 * Set by AddItemToContainer and read inside its response listener. Because it is a field and
	 * not captured per request, a response sees the type of the latest call.
	 */
	private int local_type; // 1 下拉刷新 ,2加载更多
	
	private List<SearchWord> search_word_list = new ArrayList<SearchWord>();
	/**
	 * Raw body of the hot keyword response; MakeSearchWordListDataAndView parses it.
	 */
	private String search_word_str = "";
	private String search_word_code = "";
	private String search_word_message = "";
	/**
	 * Text of the "hotSearchRecommend" value, a JSON array of SearchWord.
	 */
	private String search_word_data_str = "";

	/**
	 * Holds one page at a time: each goods request clears it and the response refills it before it
	 * goes to the adapter.
	 */
	private List<SaleGood> data_list = new ArrayList<SaleGood>();

	/**
	 * Raw body of the latest goods response, shared by both goods listeners.
	 */
	private String all_data_str = "";
	// 返回的code 200表示成功
	private String good_list_data_str = "";
	private String good_list_code = "";
	private String good_list_message = "";

	private ImageButton back_img;
	private ImageView search_button;
	private EditText search_edit;
	private RelativeLayout progress_bar_layout, no_data_layout;
	private TextView no_data_text;
	private XListView mAdapterView = null;
	private IndexStaggereAdapter mAdapter;

	private LayoutInflater mInflater;

	private String search_word = "";
	/**
	 * Chip views in the same order as search_word_list, so the index stored in a chip's tag
	 * selects both its word and its view.
	 */
	private List<TextView> search_button_list = new ArrayList<TextView>();
	private WordWrapView view_wordwrap; // 热销关键词View的父容器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this must
		// come before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_good_list);

		mAdapter = new IndexStaggereAdapter(this);
		// getExtras() returns null when the intent has no extras, so the launching code must
		// supply "search_word".
		search_word = this.getIntent().getExtras().getString("search_word");
		Log.e(TAG, "接收到的search_word=" + search_word);
		mInflater = LayoutInflater.from(this);
		InitView();
		mAdapterView.setTag("home_index");
		mAdapterView.setAdapter(mAdapter);
		// The hot keyword request runs whether or not a starting keyword was given.
		SetSearchWordData();
		// Searches right away only for a non-blank keyword: datapage is 0 and type 2 appends the
		// results. Otherwise the screen stays blank until the user acts.
		if (!search_edit.getText().toString().trim().equals("")) {
			AddItemToContainer(datapage,2); // 自动请求搜索加载购物商品
		}else{
			progress_bar_layout.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Same blank check as onCreate, but the search goes through SetSearchResult and
	 * MakeSearchGoodListDataAndView.
	 */
	public void LoadSearchAction(){		
		if (!search_edit.getText().toString().trim().equals("")) {
			SetSearchResult();
		}else{
			progress_bar_layout.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts the trimmed keyword with pagenum = datapage - 1; MakeSearchGoodListDataAndView parses
	 * the response.
	 */
	public void SetSearchResult() {
		// 搜索商品
		if (data_list != null && data_list.size() > 0) {
			data_list.clear();
		}
		String search_good_url = "http://shop.example/App/search-1.html?act=getPage";
		StringRequest stringRequest = new StringRequest(Method.POST, search_good_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {						
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);
						MakeSearchGoodListDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						ToastShow.getInstance(SearchGoodListActivity.this).show("当前无任何搜索关键字");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> params = new HashMap<String, String>();
				try {
					
					// Example: datapage 1 sends pagenum 0 and datapage 0 sends -1.
					int local_page = datapage - 1;
					
			        params.put("searchString",search_edit.getText().toString().trim());
			        params.put("pagenum",local_page+"");
					
					//接口固定参数
					params.put("app_id","5");
					params.put("version_id",AdvDataShare.version_id);
					params.put("version_mini",AdvDataShare.version_mini);
					params.put("did",AdvDataShare.DEVICE_ID);
					// MD5 of the device id with a fixed suffix appended, sent along with the raw
					// did.
					String encrypt_did = MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_DID_SALT");
					params.put("encrypt_did",encrypt_did);
					params.put("mid",AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					// A null map makes Volley send the POST without a form body.
					params = null;

				}

				return params;
			}
		};
		stringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(SearchGoodListActivity.this).addToRequestQueue(stringRequest);
	}

	/**
	 * 根据服务器返回的json数据生成数据及视图
	 */
	protected void MakeSearchGoodListDataAndView() {
		// An empty, "null" or "[]" body counts as failure. The retry text is made clickable, so
		// the no_data_text case in onClick restarts from page one.
		if (all_data_str.equals("") || all_data_str.equals("null") || all_data_str.equals("[]")) {
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("内容加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		} else {
			try {
				JSONObject jsonobject = new JSONObject(all_data_str);
				good_list_code = jsonobject.getString("code");
				good_list_message = jsonobject.getString("message");
				Log.e(TAG, "good_list_code=" + good_list_code);
				Log.e(TAG, "good_list_message=" + good_list_message);
				// getString turns a numeric 200 into "200" as well, so either JSON form matches.
				if (good_list_code.equals("200")) {

					// 获取数据成功
					good_list_data_str = jsonobject.getString("searchObtainedData");
					Log.e(TAG, "good_list_data_str=" + good_list_data_str);

					Gson gson = new Gson();
					Type listtype = new TypeToken<ArrayList<SaleGood>>() {
					}.getType();
					data_list.addAll((List<SaleGood>) gson.fromJson(good_list_data_str, listtype));
					Log.e(TAG, "当前data_list长度是" + data_list.size());

					progress_bar_layout.setVisibility(View.GONE);
					no_data_layout.setVisibility(View.GONE);

					mAdapterView.setVisibility(View.VISIBLE);

					mAdapterView.stopLoadMore();
					mAdapterView.stopRefresh();
					// Sets the whole data_list on the adapter, replacing what it showed, whereas
					// the AddItemToContainer path appends.
					mAdapter.SetDataList(data_list);

					mAdapterView.setAdapter(mAdapter);
					mAdapterView.requestFocus();
					// Example: with datapage 2 the list scrolls to position 6, the first item of
					// the second page, before datapage moves on to 3.
					mAdapterView.smoothScrollToPosition((datapage - 1) * PAGESIZE); // 滑动到刷新的数据位置
					if (has_next == 0) {
						mAdapterView.stopLoadMore();
						mAdapterView.LoadFinish();
						mAdapterView.setPullLoadEnable(false);
					}
					Log.e(TAG, "---mAdapterView.getHeaderViewsCount()=" + mAdapterView.getHeaderViewsCount());

					// Raised only after success, so the next SetSearchResult asks for the
					// following page.
					datapage = datapage + 1;

				} else {
					// A non-200 code on page 1 shows a non-clickable "no goods" message with no
					// retry; on later pages it only ends load-more.
					if (datapage == 1) {
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("暂无任何商品");
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					} else {
						mAdapterView.stopLoadMore();
						mAdapterView.LoadFinish();
						mAdapterView.setPullLoadEnable(false);
					}
				}
			} catch (JSONException e) {
				// A parse error is only logged; the progress and empty views stay as they were.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts only the fixed app and device parameters; MakeSearchWordListDataAndView handles the
	 * response.
	 */
	private void SetSearchWordData() {
		// 查询当前最热的搜索关键字
		String search_word_url = "http://shop.example/App/search-1.html";
		StringRequest stringRequest = new StringRequest(Method.POST, search_word_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// 向服务器请求数据
				search_word_str = response.toString();
				Log.e(TAG, "*****search_word_str=" + search_word_str);
				MakeSearchWordListDataAndView();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error=" + error.getMessage());
				ToastShow.getInstance(SearchGoodListActivity.this).show("当前无任何搜索关键字");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> params = new HashMap<String, String>();
				try {
					//接口固定参数
					params.put("app_id","5");
					params.put("version_id",AdvDataShare.version_id);
					params.put("version_mini",AdvDataShare.version_mini);
					params.put("did",AdvDataShare.DEVICE_ID);
					String encrypt_did = MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_DID_SALT");
					params.put("encrypt_did",encrypt_did);
					params.put("mid",AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					params = null;

				}

				return params;
			}
		};
		stringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(SearchGoodListActivity.this).addToRequestQueue(stringRequest);
	}

	protected void MakeSearchWordListDataAndView() {
		Utils.onfinishDialog();
		if (search_word_str.equals("") || search_word_str.equals("null") || search_word_str.equals("[]")) {
			// 返回的json数据出现错误
			ToastShow.getInstance(this).show("返回参数出错");
		} else {
			try {
				JSONObject jsonobject = new JSONObject(search_word_str);
				search_word_code = jsonobject.getString("code");
				search_word_message = jsonobject.getString("message");
				if (search_word_code.equals("200")) {
					// 成功获取到热门搜索关键字
					search_word_data_str = jsonobject.getString("hotSearchRecommend");
					Log.e(TAG, "search_word_data_str=" + search_word_data_str);
					// Chips are built only when the array text is non-empty; otherwise nothing is
					// added to view_wordwrap.
					if (!search_word_data_str.equals("") && !search_word_data_str.equals("[]")
							&& !search_word_data_str.equals("null")) {

						Gson gson = new Gson();
						Type listtype1 = new TypeToken<ArrayList<SearchWord>>() {
						}.getType();
						search_word_list.addAll((List<SearchWord>) gson.fromJson(search_word_data_str, listtype1));
						Log.e(TAG, "search_word_list.size()=" + search_word_list.size());
						FillAutoLineSearchWordsView();

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Inflates one chip per keyword and stores the chip's index as its tag. The first chip starts
	 * in the chosen style.
	 */
	private void FillAutoLineSearchWordsView() {
		if (search_word_list != null && search_word_list.size() > 0) {
			for (int i = 0; i < search_word_list.size(); i++) {
				TextView button = (TextView) mInflater.inflate(R.layout.attr_value_button, null);
				search_button_list.add(button);
				if (i == 0) {
					button.setBackgroundResource(R.drawable.attr_choose);
					button.setTextColor(getResources().getColor(R.color.white));
				} else {
					button.setBackgroundResource(R.drawable.attr_not_choose);
					// Unselected chips start with black text; after any tap they are shown in
					// grey.
					button.setTextColor(getResources().getColor(R.color.black));
				}

				button.setText(search_word_list.get(i).getKeyword());
				button.setTag(i);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Index stored by setTag(i), used to restyle every chip and fetch the
						// keyword.
						int local_position = (Integer) v.getTag();
						for (int j = 0; j < search_word_list.size(); j++) {
							if (j == local_position) {
								search_button_list.get(j).setBackgroundResource(R.drawable.attr_choose);
								search_button_list.get(j).setTextColor(getResources().getColor(R.color.white));
							} else {
								search_button_list.get(j).setBackgroundResource(R.drawable.attr_not_choose);
								search_button_list.get(j).setTextColor(getResources().getColor(R.color.grey));
							}
						}
						String local_search_word = search_word_list.get(local_position).getKeyword();
						Log.e(TAG, "选中的热门关键词是:" + local_search_word);						
						// The text is set before the request because getParams reads search_edit
						// only when Volley builds the body.
						search_edit.setText(local_search_word);
						
						//这时需要重新更新搜索结果的列表
						progress_bar_layout.setVisibility(View.VISIBLE);
						no_data_layout.setVisibility(View.GONE);
						mAdapter.ClearDataList(); //清除旧数据
						// Same reset as onRefresh: page 0, load-more on again, and type 1 so the
						// results go through addItemTop.
						datapage = 0;
						mAdapterView.setPullLoadEnable(true);
						mAdapterView.setData_finish(false);
						AddItemToContainer(datapage,1); //刷新搜索商品结果
					}
				});
				view_wordwrap.addView(button);
			}
		}
	}

	private void InitView() {
		back_img = (ImageButton) this.findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		search_edit = (EditText) this.findViewById(R.id.search_edit);
		search_edit.setText(search_word);
		search_button = (ImageView) this.findViewById(R.id.search_button);
		search_button.setOnClickListener(this);
		view_wordwrap = (WordWrapView) this.findViewById(R.id.view_wordwrap);
		no_data_layout = (RelativeLayout) this.findViewById(R.id.no_data_layout);
		no_data_text = (TextView) this.findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) this.findViewById(R.id.progress_bar_layout);
		mAdapterView = (XListView) this.findViewById(R.id.list);

		// Load-more starts enabled; the short-page and failure branches turn it off.
		mAdapterView.setPullLoadEnable(true);//设置可以加载
		mAdapterView.setIs_pull(true);
		mAdapterView.setXListViewListener(this);
	}

	@Override
	protected void onDestroy() {
		// Cancels every tagged request so no listener touches the views that are nulled below.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		// Each list is nulled only when it is non-empty; an empty list keeps its reference.
		if (data_list != null && data_list.size() > 0) {
			data_list.clear();
			data_list = null;
		}
		if (search_word_list != null && search_word_list.size() > 0) {
			search_word_list.clear();
			search_word_list = null;
		}

		back_img = null;
		search_edit = null;
		search_button = null;
		progress_bar_layout = null;
		no_data_layout = null;
		no_data_text = null;
		// The adapter is detached from the list before its data is cleared and both are dropped.
		mAdapterView.setAdapter(null);
		mAdapter.ClearDataList();
		mAdapter = null;
		mAdapterView = null;
		mInflater = null;
		setContentView(R.layout.activity_emp);
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.search_button: // 点击搜索按钮
			// The search button ignores blank text, but the retry case below does not check.
			if (!search_edit.getText().toString().trim().equals("")) {
				SearchFromFirstPage();
			}

			break;

		case R.id.no_data_text: // 点击重试
			SearchFromFirstPage();
			break;

		case R.id.back_img:
			this.finish();
			break;
		}
	}

	//添加的商品数据
	// 清空列表，从第一页重新搜索
	private void SearchFromFirstPage() {
		progress_bar_layout.setVisibility(View.VISIBLE);
		no_data_layout.setVisibility(View.GONE);
		datapage = 0;
		mAdapter.ClearDataList();
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setData_finish(false);
		AddItemToContainer(datapage,2);
	}

	private void AddItemToContainer(final int pageindex,int type) {

		if (data_list != null && data_list.size() > 0) {
			// Clears the scratch page so the response holds only this page's items.
			data_list.clear();
		}
		// 根据下拉分页  请求获取商品数据
		String single_shichang_url = "http://shop.example/App/search-1.html?act=getPage";
		Log.e(TAG, "single_shichang_url=" + single_shichang_url);
		local_type = type;  //本次请求的类型
		StringRequest stringRequest = new StringRequest(Method.POST, single_shichang_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// 向服务器请求数据
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);
						// For an empty body, page 0 gets the full-screen retry. Later pages end
						// load-more and show a toast instead.
						if (all_data_str.equals("") || all_data_str.equals("null") || all_data_str.equals("[]")) {
							if (datapage == 0) {
								progress_bar_layout.setVisibility(View.GONE);
								no_data_text.setText("数据加载失败,点击重试");
								no_data_text.setClickable(true);
								no_data_layout.setVisibility(View.VISIBLE);
							} else {
								mAdapterView.stopLoadMore();
								mAdapterView.LoadFinish();
								mAdapterView.setData_finish(true);
								mAdapterView.setPullLoadEnable(false);
								ToastShow.getInstance(SearchGoodListActivity.this).show("数据加载失败");
							}
						} else {
							try {
								JSONObject jsonobject = new JSONObject(all_data_str);
								good_list_code = jsonobject.getString("code");
								good_list_message = jsonobject.getString("message");
								Log.e(TAG, "good_list_code=" + good_list_code);
								Log.e(TAG, "good_list_message=" + good_list_message);
								if (good_list_code.equals("200")) {

									// 获取数据成功
									good_list_data_str = jsonobject.getString("searchObtainedData");
									Log.e(TAG, "good_list_data_str=" + good_list_data_str);

									Gson gson = new Gson();
									Type listtype = new TypeToken<ArrayList<SaleGood>>() {
									}.getType();
									data_list.addAll((List<SaleGood>) gson.
											fromJson(good_list_data_str, listtype));
									Log.e(TAG, "当前data_list长度是" + data_list.size());
									
									// Example: 4 items is fewer than 6, so load-more is turned
									// off. Exactly 6 keeps it on; if the next page is then empty
									// or non-200, one of the branches below ends it.
									if(data_list.size()<PAGESIZE){
										 //这时候说明已经加载完毕了
										mAdapterView.stopLoadMore();
										mAdapterView.LoadFinish();
										mAdapterView.setData_finish(true);
										mAdapterView.setPullLoadEnable(false);
									}else{
										mAdapterView.setData_finish(false);
									}
									// This passes the same data_list instance that the next
									// AddItemToContainer call clears.
									MakeGoodListDataAndView(local_type,data_list);

								} else {
									// A non-200 code on page 0 shows a non-clickable message, so
									// the user cannot retry from it.
									if (datapage == 0) {
										progress_bar_layout.setVisibility(View.GONE);
										no_data_text.setText("当前暂无任何数据");
										no_data_text.setClickable(false);
										no_data_layout.setVisibility(View.VISIBLE);
									} else {
										mAdapterView.stopLoadMore();
										mAdapterView.LoadFinish();
										mAdapterView.setData_finish(true);
										mAdapterView.setPullLoadEnable(false);
									}
								}
							} catch (JSONException e) {
								// A malformed body is handled like an empty one: retry layout on
								// page 0, otherwise footer finished and a toast.
								e.printStackTrace();
								if (datapage == 0) {
									progress_bar_layout.setVisibility(View.GONE);
									no_data_text.setText("数据加载失败,点击重试");
									no_data_text.setClickable(true);
									no_data_layout.setVisibility(View.VISIBLE);
								} else {
									mAdapterView.stopLoadMore();
									mAdapterView.LoadFinish();
									mAdapterView.setData_finish(true);
									mAdapterView.setPullLoadEnable(false);
									ToastShow.getInstance(SearchGoodListActivity.this).show("数据加载失败");
								}
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						// On a network error, page 0 also shows the retry layout. Footer stop,
						// finish flag and toast happen on every page, and load-more is not turned
						// off here.
						if (datapage == 0) {
							progress_bar_layout.setVisibility(View.GONE);
							no_data_text.setText("数据加载失败,点击重试");
							no_data_text.setClickable(true);
							no_data_layout.setVisibility(View.VISIBLE);
						}
						mAdapterView.stopLoadMore();
						mAdapterView.stopRefresh();
						mAdapterView.setData_finish(true);
						ToastShow.getInstance(SearchGoodListActivity.this).show("数据加载失败");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> params = new HashMap<String, String>();
				try {
					
					Log.e(TAG,"asdadad");
					// Takes the keyword untrimmed at send time and also writes it back into
					// search_word.
					search_word = search_edit.getText().toString();
					params.put("searchString",""+search_word);
					Log.e(TAG,"***datapage="+datapage);
					// The page is sent unchanged, so the first page is 0, unlike SetSearchResult's
					// datapage - 1.
					params.put("pagenum",datapage+"");
					
					//接口固定参数
					params.put("app_id","5");
					params.put("version_id",AdvDataShare.version_id);
					params.put("version_mini",AdvDataShare.version_mini);
					params.put("did",AdvDataShare.DEVICE_ID);
					String encrypt_did = MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_DID_SALT");
					params.put("encrypt_did",encrypt_did);
					params.put("mid",AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					params = null;

				}

				return params;
			}
		};
		stringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(SearchGoodListActivity.this).addToRequestQueue(stringRequest);

	}
	
	/**
	 * Type 1 puts the results first through addItemTop and type 2 puts them last through
	 * addItemLast. Any other type only hides the progress view and shows the list.
	 */
	protected void MakeGoodListDataAndView(int mType,List<SaleGood> result) {
		progress_bar_layout.setVisibility(View.GONE);
		Utils.onfinishDialog();
		mAdapterView.setVisibility(View.VISIBLE);		
		if (mType == 1) { // 下拉刷新
			mAdapterView.stopRefresh();
			mAdapter.addItemTop(result);
			mAdapter.setIs_init(true);
			mAdapter.notifyDataSetChanged();
		} else if (mType == 2) { // 加载更多
			mAdapterView.stopLoadMore();
			mAdapter.addItemLast(result);
			mAdapter.setIs_init(true);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onRefresh() {
		mAdapter.ClearDataList(); //清除旧数据
		datapage = 0;
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setData_finish(false);
		AddItemToContainer(datapage,1); //刷新搜索商品结果
	}

	@Override
	public void onLoadMore() {
		// Raised before the request and not rolled back on failure. Example: after the first page
		// 0, the first load-more sends pagenum 1.
		datapage = datapage + 1;
		AddItemToContainer(datapage,2);
	}
}
