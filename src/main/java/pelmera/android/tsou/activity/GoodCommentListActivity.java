/*
 * Shows a product's comments: a statistics header with rates and counts, then a paged, filterable
 * list of comments. onCreate posts the statistics request; only when it succeeds does
 * MakeTopPingJiaDataAndView fill the header and start the first comment-list request. Each list
 * response is handled in MakeCommentListDataAndView, which appends to the adapter and advances
 * datapage. Pull-to-refresh, load-more and the filter taps all go through SetCommentListData,
 * sharing datapage, search_type and comment_list. Any failure shows a clickable retry panel whose
 * tap restarts from the statistics request.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.GoodCommentInfo;
import cn.sylavik.entity.TopPingJiaInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.adapter.GoodCommentListAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 * 商品评论界面
 * 
 * @name GoodCommentListActivity
 * 
 */

public class GoodCommentListActivity extends Activity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener{
	/**
	 * Used as the log tag and as the Volley request tag, so onDestroy can cancel both requests
	 * with the same value.
	 */
	private static final String TAG = "GoodCommentListActivity";
	private TextView top_title;
	private ImageButton back_img;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private RelativeLayout progress_bar_layout;
	private PullToRefreshLayout ptrl;
	private PullableListView contact_listview;
	private LinearLayout pingjia_all_layout;
	private TextView pingjia_all_title;
	private TextView pingjia_all_num;
	private LinearLayout pingjia_haoping_layout;
	private TextView pingjia_haoping_title;
	private TextView pingjia_haoping_num;
	private LinearLayout pingjia_zhongping_layout;
	private TextView pingjia_zhongping_title;
	private TextView pingjia_zhongping_num;
	private LinearLayout pingjia_chaping_layout;
	private TextView pingjia_chaping_title;
	private TextView pingjia_chaping_num;
	private RadioGroup radiogroup;
	private TextView all_button;
	private TextView haoping_button;
	private TextView zhongping_button;
	private TextView chaping_button;
	private TextView haoping_percent;
	private ProgressBar haoping_bar;
	private TextView haoping_count;
	private ProgressBar zhongping_bar;
	private TextView zhongping_count;
	private ProgressBar chaping_bar;
	private TextView chaping_count;
	/**
	 * Raw response text and its parsed code and msg are kept in fields because the Volley
	 * listeners store them here before calling the parsing methods.
	 */
	private String all_data_str = "";
	private String all_data_code = "";
	private String all_data_message = "";
	private String top_data_str = "";
	private String data_str = "";
	private String data_code = "";
	private String data_message = "";
	private String list_data_str = "";
	/**
	 * Holds the statistics object parsed as a list; only its first element is used, through
	 * local_top_pingjia.
	 */
	private List<TopPingJiaInfo> top_data_list = new ArrayList<TopPingJiaInfo>();
	/**
	 * Set before FillTopView runs; FillTopView reads every header value from it.
	 */
	private TopPingJiaInfo local_top_pingjia;
	/**
	 * Product id read from the intent extras; sent as product_id on both the statistics and the
	 * list request.
	 */
	private int good_id;
	// 当前页
	private int datapage = 1;
	// 每页数目
	private static final int PAGESIZE = 6;
	private boolean isfinish = false;
	/**
	 * Created once in onCreate and re-attached after every page; ClearList empties it on refresh
	 * and on each filter change.
	 */
	private GoodCommentListAdapter adapter;
	/**
	 * Stays true until the first non-empty page arrives, so that first page skips the
	 * pull-to-refresh finish calls.
	 */
	private boolean isFirst = true;
	/**
	 * The last page only: SetDataList copies it onto the adapter's own list, which keeps the
	 * earlier pages.
	 */
	private List<GoodCommentInfo> comment_list = new ArrayList<GoodCommentInfo>();
	private int search_type;		// 0===全部，1===好评，2===中评，3===差评

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_comment_list);
		adapter = new GoodCommentListAdapter(this);
		// The launching intent must carry extras; a missing good_id key yields 0 from getInt.
		good_id = getIntent().getExtras().getInt("good_id");
		Log.e(TAG, "***good_id=" + good_id);
		InitView();
		SetData();
	}

	//==========================================================设置数据==================================================================//
	private void SetData() {
		String pingjia_top_url = "http://mall.shop.example/App/shop/comment.html";
		// Statistics request for the product, sent as POST form fields; the response goes to
		// MakeTopPingJiaDataAndView.
		StringRequest request = new StringRequest(Method.POST, pingjia_top_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Kept in a field so MakeTopPingJiaDataAndView can read it without a
						// parameter.
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);
						MakeTopPingJiaDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						// A network failure here leaves the list unrequested, so the retry panel
						// is the only way forward.
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("网络超时,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
			// Volley calls this when it builds the POST body, so the field values are read then,
			// not when the request object is created.
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("product_id", good_id + "");
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// The device id with a fixed suffix appended is MD5-hashed and sent alongside
					// the plain id.
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "YOUR_DID_SALT"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					// Any exception while filling the map makes this return null instead of a
					// partial map.
					map = null;
				}
				return map;
			};
		};
		request.setTag(TAG);
		// Queued on the shared queue under TAG; onDestroy cancels by that tag.
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}

	// ==========================================================制造评价数据与视图==================================================================//
	protected void MakeTopPingJiaDataAndView() {
		// Empty text, the literal "null" and an empty array all count as no data; any of them
		// shows the header-load-failed toast and the retry panel.
		if (!all_data_str.equals("") && !all_data_str.equals("null") && !all_data_str.equals("[]")) {
			try {
				// A body that is not a JSON object, or lacks code or msg, throws JSONException and
				// ends in the catch below.
				JSONObject obj = new JSONObject(all_data_str);
				all_data_code = obj.getString("code");
				all_data_message = obj.getString("msg");
				// Any code other than "200" shows the retry panel; the comment list is not requested.
				if (all_data_code.equals("200")) {
					top_data_str = obj.getString("commentStatisticData");
					Log.e(TAG, "top_data_str=" + top_data_str);
					if (!top_data_str.equals("") && !top_data_str.equals("[]") && !top_data_str.equals("null")) {
						/**
						 * 解析评价统计数据
						 */
						Gson gson = new Gson();
						@SuppressWarnings("serial")
						Type listtype1 = new TypeToken<ArrayList<TopPingJiaInfo>>() {
						}.getType();
						// commentStatisticData is a single object, so it is wrapped in brackets to
						// parse as a one-element list.
						top_data_list.addAll((List<TopPingJiaInfo>) gson.fromJson("[" + top_data_str + "]", listtype1));
						Log.e(TAG, "top_data_list.size()=" + top_data_list.size());
						local_top_pingjia = top_data_list.get(0);
						// The header is filled first, then the list request starts; the list never
						// loads without a parsed header.
						FillTopView();
						SetCommentListData();
					} else {
						ToastShow.getInstance(this).show("头部评价信息加载失败");
						ShowHeaderRetry();
					}
				} else {
					ShowHeaderRetry();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(this).show("头部评价信息加载失败");
				ShowHeaderRetry();
			}
		} else {
			ToastShow.getInstance(this).show("头部评价信息加载失败");
			ShowHeaderRetry();
		}
	}

	// The comment list waits for the header, so a failed header offers a retry of both.
	private void ShowHeaderRetry() {
		progress_bar_layout.setVisibility(View.GONE);
		no_data_text.setText("头部评价信息加载失败,点击重试");
		no_data_text.setClickable(true);
		no_data_layout.setVisibility(View.VISIBLE);
	}

	// ==========================================================设置商品评论列表的数据==================================================================//
	private void SetCommentListData() {
		// comment_list holds only the page being fetched, so it is emptied before each list
		// request.
		if (comment_list != null & comment_list.size() > 0) {
			comment_list.clear();
		}
		
		String comment_list_url = "http://mall.shop.example/App/shop/comment.html?act=container";
		// Comment-list request for one page at the current filter; the response goes to
		// MakeCommentListDataAndView.
		StringRequest request = new StringRequest(Method.POST, comment_list_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						data_str = response.toString();
						Log.e(TAG, "*****data_str=" + data_str);
						MakeCommentListDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						progress_bar_layout.setVisibility(View.GONE);
						// Both the refresh and the load-more state are ended, since either
						// gesture, or neither, may have started this request.
						ptrl.refreshFinish(PullToRefreshLayout.FAIL);
						ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
						no_data_text.setText("网络超时,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("product_id", good_id + "");
					// The server's page numbers start at zero: datapage 1 sends "0", datapage 3
					// sends "2".
					int local_page = datapage - 1;
					map.put("pagenum", local_page + "");
					// The current filter, 0 to 3, as set by the header tiles and the filter
					// buttons.
					map.put("level", search_type + "");
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "YOUR_DID_SALT"));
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
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}

	// ==========================================================制造评论列表数据与视图==================================================================//
	protected void MakeCommentListDataAndView() {
		// Closes the wait dialog opened by the filter clicks (the error listener closes it too);
		// this runs on every response, whether or not a dialog was opened.
		Utils.onfinishDialog();
		progress_bar_layout.setVisibility(View.GONE);
		if (!data_str.equals("") && !data_str.equals("null") && !data_str.equals("[]")) {
			try {
				JSONObject obj = new JSONObject(data_str);
				data_code = obj.getString("code");
				data_message = obj.getString("msg");
				if (data_code.equals("200")) {
					// A missing commentContentData key throws JSONException, which the catch below
					// turns into the clickable retry panel.
					list_data_str = obj.getString("commentContentData");
					Log.e(TAG, "list_data_str=" + list_data_str);
					// An empty first page under a 200 code shows the no-comments message, which is not
					// clickable, so no retry is offered; an empty later page ends the list.
					if (!list_data_str.equals("") && !list_data_str.equals("[]") && !list_data_str.equals("null")) {
						/**
						 * 解析评论列表数据
						 */
						Gson gson = new Gson();
						@SuppressWarnings("serial")
						Type listtype1 = new TypeToken<ArrayList<GoodCommentInfo>>() {
						}.getType();
						// Parsed into the freshly cleared comment_list, so after this it holds
						// exactly the new page.
						comment_list.addAll((List<GoodCommentInfo>) gson.fromJson(list_data_str, listtype1));
						Log.e(TAG, "comment_list.size()=" + comment_list.size());
						no_data_layout.setVisibility(View.GONE);
						// The first non-empty page came from onCreate or a filter tap, not a
						// gesture, so only later pages report success to the pull layout.
						if (!isFirst) {
							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
							ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						} else {
							isFirst = false;
						}
						ptrl.setVisibility(View.VISIBLE);
						// SetDataList adds this page to the adapter's accumulated rows; setAdapter
						// is then called again on every page.
						adapter.SetDataList(comment_list);
						contact_listview.setAdapter(adapter);
						// Scrolls to the first row of the page just added: after page 3 loads,
						// datapage is 3 and the position is (3 - 1) * 6 = 12.
						contact_listview.setSelection((datapage - 1) * PAGESIZE);
						// Advanced only on a non-empty page, so datapage > 1 means at least one
						// page is already shown.
						datapage++;
					} else if (datapage > 1) {
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						ToastShow.getInstance(this).show("没有更多数据了");
					} else {
						progress_bar_layout.setVisibility(View.GONE);
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						no_data_text.setText("当前暂无任何商品评论");
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				} else {
					// A non-200 code on the list is treated like an empty result: no comments on
					// page 1, no more data after it.
					if (datapage == 1) {
						progress_bar_layout.setVisibility(View.GONE);
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						no_data_text.setText("当前暂无任何商品评论");
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					} else {
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						ToastShow.getInstance(this).show("没有更多数据了");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed JSON fails the gestures and shows a clickable panel whose tap reloads
				// the header and then the list.
				progress_bar_layout.setVisibility(View.GONE);
				ptrl.refreshFinish(PullToRefreshLayout.FAIL);
				ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
				no_data_text.setText("评论列表信息加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		} else {
			// Empty, "null" or "[]" text gets the same failure handling as malformed JSON.
			progress_bar_layout.setVisibility(View.GONE);
			ptrl.refreshFinish(PullToRefreshLayout.FAIL);
			ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
			no_data_text.setText("评论列表信息加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Needs local_top_pingjia to be set; it is called only right after the statistics parse
	 * succeeds.
	 */
	private void FillTopView() {
		Log.e(TAG, "local_top_pingjia.getGoodCommentSum()=" + local_top_pingjia.getGoodCommentSum());
		Log.e(TAG, "local_top_pingjia.getMiddleCommentSum()=" + local_top_pingjia.getMiddleCommentSum());
		Log.e(TAG, "local_top_pingjia.getBadCommentSum()=" + local_top_pingjia.getBadCommentSum());
		// The good rate is written to both haoping_percent and haoping_count.
		haoping_percent.setText(local_top_pingjia.getGoodCommentRate() + "%");
		// intValue drops any fraction for the bar: if the rate is 87.5, the bar gets 87 while the
		// text reads "87.5%".
		haoping_bar.setProgress(local_top_pingjia.getGoodCommentRate().intValue());
		haoping_count.setText(local_top_pingjia.getGoodCommentRate() + "%");
		zhongping_bar.setProgress(local_top_pingjia.getMiddleCommentRate().intValue());
		zhongping_count.setText(local_top_pingjia.getMiddleCommentRate() + "%");
		chaping_bar.setProgress(local_top_pingjia.getBadCommentRate().intValue());
		chaping_count.setText(local_top_pingjia.getBadCommentRate() + "%");
		// The "all" count is the sum of the three counts, e.g. 10 good + 3 middle + 2 bad shows
		// 15.
		pingjia_all_num.setText((local_top_pingjia.getBadCommentSum().intValue() + local_top_pingjia.getMiddleCommentSum().intValue() + local_top_pingjia.getGoodCommentSum().intValue()) + "");
		pingjia_haoping_num.setText(local_top_pingjia.getGoodCommentSum() + "");
		pingjia_zhongping_num.setText(local_top_pingjia.getMiddleCommentSum() + "");
		pingjia_chaping_num.setText(local_top_pingjia.getBadCommentSum() + "");
	}

	// ==========================================================初始化视图==================================================================//
	private void InitView() {
		top_title = (TextView) findViewById(R.id.top_title);
		// Several listeners are set on the same line as the lookup; this activity handles all
		// clicks in onClick.
		back_img = (ImageButton) findViewById(R.id.back_img);back_img.setOnClickListener(this);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		// no_data_text is the retry control; its clickability is switched per message, and it is
		// not clickable for the no-comments message.
		no_data_text = (TextView) findViewById(R.id.no_data_text);no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		// The pull layout calls onRefresh and onLoadMore on this activity.
		ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);ptrl.setOnRefreshListener(this);
		contact_listview = (PullableListView) findViewById(R.id.contact_listview);contact_listview.setOnItemClickListener(this);
		// The four header tiles act as filters; their clicks are handled in onClick alongside the
		// four filter buttons.
		pingjia_all_layout = (LinearLayout) findViewById(R.id.pingjia_all_layout);pingjia_all_layout.setOnClickListener(this);
		pingjia_all_title = (TextView) findViewById(R.id.pingjia_all_title);
		pingjia_all_num = (TextView) findViewById(R.id.pingjia_all_num);
		pingjia_haoping_layout = (LinearLayout) findViewById(R.id.pingjia_haoping_layout);pingjia_haoping_layout.setOnClickListener(this);
		pingjia_haoping_title = (TextView) findViewById(R.id.pingjia_haoping_title);
		pingjia_haoping_num = (TextView) findViewById(R.id.pingjia_haoping_num);
		pingjia_zhongping_layout = (LinearLayout) findViewById(R.id.pingjia_zhongping_layout);pingjia_zhongping_layout.setOnClickListener(this);
		pingjia_zhongping_title = (TextView) findViewById(R.id.pingjia_zhongping_title);
		pingjia_zhongping_num = (TextView) findViewById(R.id.pingjia_zhongping_num);
		pingjia_chaping_layout = (LinearLayout) findViewById(R.id.pingjia_chaping_layout);pingjia_chaping_layout.setOnClickListener(this);
		pingjia_chaping_title = (TextView) findViewById(R.id.pingjia_chaping_title);
		pingjia_chaping_num = (TextView) findViewById(R.id.pingjia_chaping_num);
		all_button = (TextView) findViewById(R.id.all_button);all_button.setOnClickListener(this);
		haoping_button = (TextView) findViewById(R.id.haoping_button);haoping_button.setOnClickListener(this);
		zhongping_button = (TextView) findViewById(R.id.zhongping_button);zhongping_button.setOnClickListener(this);
		chaping_button = (TextView) findViewById(R.id.chaping_button);chaping_button.setOnClickListener(this);
		haoping_percent = (TextView) findViewById(R.id.haoping_percent);
		haoping_bar = (ProgressBar) findViewById(R.id.haoping_bar);
		haoping_count = (TextView) findViewById(R.id.haoping_count);
		zhongping_bar = (ProgressBar) findViewById(R.id.zhongping_bar);
		zhongping_count = (TextView) findViewById(R.id.zhongping_count);
		chaping_bar = (ProgressBar) findViewById(R.id.chaping_bar);
		chaping_count = (TextView) findViewById(R.id.chaping_count);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		datapage = 1;
		adapter.ClearList();
		SetCommentListData();
	}	
	
	@Override
	protected void onDestroy() {
		// Pending requests under TAG are cancelled first, so Volley delivers no response to this
		// destroyed activity.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		if (top_data_list != null && top_data_list.size() > 0) {
			top_data_list.clear();
		}
		if (comment_list != null && comment_list.size() > 0) {
			comment_list.clear();
		}
		super.onDestroy();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Requests the page in datapage, which already points past the last non-empty page.
		SetCommentListData();
	}	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_data_text:
			// Retry hides the panel, shows the spinner and restarts from the statistics request;
			// the list that follows uses the current datapage and search_type.
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			SetData();
			break;
		case R.id.back_img:
			// Closes the activity; onDestroy then cancels any request still pending.
			finish();
			break;
		case R.id.pingjia_all_layout:
			// The selected tile gets the chosen background and red text while the other three are
			// reset to the plain background and grey text.
			pingjia_all_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			pingjia_all_title.setTextColor(getResources().getColor(R.color.light_red3));
			pingjia_all_num.setTextColor(getResources().getColor(R.color.light_red3));
			pingjia_haoping_layout.setBackgroundResource(R.drawable.big_item_bg);
			pingjia_haoping_title.setTextColor(getResources().getColor(R.color.grey_text));
			pingjia_haoping_num.setTextColor(getResources().getColor(R.color.grey_text));
			pingjia_zhongping_layout.setBackgroundResource(R.drawable.big_item_bg);
			pingjia_zhongping_title.setTextColor(getResources().getColor(R.color.grey_text));
			pingjia_zhongping_num.setTextColor(getResources().getColor(R.color.grey_text));
			pingjia_chaping_layout.setBackgroundResource(R.drawable.big_item_bg);
			pingjia_chaping_title.setTextColor(getResources().getColor(R.color.grey_text));
			pingjia_chaping_num.setTextColor(getResources().getColor(R.color.grey_text));	
			// Every filter change resets paging to page 1 and empties the adapter before the new
			// request, so rows from two filters never mix.
			search_type = 0;
			datapage = 1;
			adapter.ClearList();
			progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);
			// The dialog opened here is closed in MakeCommentListDataAndView or on a network error.
			Utils.onCreateDialog(this, "请稍后...");	
			SetCommentListData();
			break;
		case R.id.pingjia_haoping_layout:
			pingjia_all_layout.setBackgroundResource(R.drawable.big_item_bg);
			pingjia_all_title.setTextColor(getResources().getColor(R.color.grey_text));
			pingjia_all_num.setTextColor(getResources().getColor(R.color.grey_text));
			pingjia_haoping_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			pingjia_haoping_title.setTextColor(getResources().getColor(R.color.light_red3));
			pingjia_haoping_num.setTextColor(getResources().getColor(R.color.light_red3));
			pingjia_zhongping_layout.setBackgroundResource(R.drawable.big_item_bg);
			pingjia_zhongping_title.setTextColor(getResources().getColor(R.color.grey_text));
			pingjia_zhongping_num.setTextColor(getResources().getColor(R.color.grey_text));
			pingjia_chaping_layout.setBackgroundResource(R.drawable.big_item_bg);
			pingjia_chaping_title.setTextColor(getResources().getColor(R.color.grey_text));
			pingjia_chaping_num.setTextColor(getResources().getColor(R.color.grey_text));	
			// Same reset as the "all" tile, with filter value 1.
			search_type = 1;
			datapage = 1;
			adapter.ClearList();
			progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateDialog(this, "请稍后...");	
			SetCommentListData();
			break;
		case R.id.pingjia_zhongping_layout:
			pingjia_all_layout.setBackgroundResource(R.drawable.big_item_bg);
			pingjia_all_title.setTextColor(getResources().getColor(R.color.grey_text));
			pingjia_all_num.setTextColor(getResources().getColor(R.color.grey_text));
			pingjia_haoping_layout.setBackgroundResource(R.drawable.big_item_bg);
			pingjia_haoping_title.setTextColor(getResources().getColor(R.color.grey_text));
			pingjia_haoping_num.setTextColor(getResources().getColor(R.color.grey_text));
			pingjia_zhongping_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			pingjia_zhongping_title.setTextColor(getResources().getColor(R.color.light_red3));
			pingjia_zhongping_num.setTextColor(getResources().getColor(R.color.light_red3));
			pingjia_chaping_layout.setBackgroundResource(R.drawable.big_item_bg);
			pingjia_chaping_title.setTextColor(getResources().getColor(R.color.grey_text));
			pingjia_chaping_num.setTextColor(getResources().getColor(R.color.grey_text));	
			// Same reset as the "all" tile, with filter value 2.
			search_type = 2;
			datapage = 1;
			adapter.ClearList();
			progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateDialog(this, "请稍后...");	
			SetCommentListData();
			break;
		case R.id.pingjia_chaping_layout:
			pingjia_all_layout.setBackgroundResource(R.drawable.big_item_bg);
			pingjia_all_title.setTextColor(getResources().getColor(R.color.grey_text));
			pingjia_all_num.setTextColor(getResources().getColor(R.color.grey_text));
			pingjia_haoping_layout.setBackgroundResource(R.drawable.big_item_bg);
			pingjia_haoping_title.setTextColor(getResources().getColor(R.color.grey_text));
			pingjia_haoping_num.setTextColor(getResources().getColor(R.color.grey_text));
			pingjia_zhongping_layout.setBackgroundResource(R.drawable.big_item_bg);
			pingjia_zhongping_title.setTextColor(getResources().getColor(R.color.grey_text));
			pingjia_zhongping_num.setTextColor(getResources().getColor(R.color.grey_text));
			pingjia_chaping_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			pingjia_chaping_title.setTextColor(getResources().getColor(R.color.light_red3));
			pingjia_chaping_num.setTextColor(getResources().getColor(R.color.light_red3));
			// Same reset as the "all" tile, with filter value 3.
			search_type = 3;
			datapage = 1;
			adapter.ClearList();
			progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateDialog(this, "请稍后...");	
			SetCommentListData();
			break;			
		case R.id.all_button:
			// The button row selects the same filters as the tiles: the chosen button gets a grey
			// background, and the others lose theirs through resource 0.
			chaping_button.setBackgroundResource(0);
			all_button.setBackgroundColor(getResources().getColor(R.color.grey_text));
			haoping_button.setBackgroundResource(0);
			zhongping_button.setBackgroundResource(0);
			// The button row's filter values match the tiles', so either control loads the same
			// list.
			search_type = 0;
			datapage = 1;
			adapter.ClearList();
			progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateDialog(this, "请稍后...");	
			SetCommentListData();			
			break;
		case R.id.haoping_button:
			chaping_button.setBackgroundResource(0);
			all_button.setBackgroundResource(0);
			haoping_button.setBackgroundColor(getResources().getColor(R.color.grey_text));
			zhongping_button.setBackgroundResource(0);
			// Same reload sequence as the "all" button, with filter value 1.
			search_type = 1;
			datapage = 1;
			adapter.ClearList();
			progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateDialog(this, "请稍后...");	
			SetCommentListData();			
			break;
		case R.id.zhongping_button:
			chaping_button.setBackgroundResource(0);
			all_button.setBackgroundResource(0);
			haoping_button.setBackgroundResource(0);
			zhongping_button.setBackgroundColor(getResources().getColor(R.color.grey_text));
			// Same reload sequence as the "all" button, with filter value 2.
			search_type = 2;
			datapage = 1;
			adapter.ClearList();
			progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateDialog(this, "请稍后...");	
			SetCommentListData();			
			break;
		case R.id.chaping_button:
			chaping_button.setBackgroundColor(getResources().getColor(R.color.grey_text));
			all_button.setBackgroundResource(0);
			haoping_button.setBackgroundResource(0);
			zhongping_button.setBackgroundResource(0);
			// Same reload sequence as the "all" button, with filter value 3.
			search_type = 3;
			datapage = 1;
			adapter.ClearList();
			progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateDialog(this, "请稍后...");	
			SetCommentListData();			
			break;
		}	
	}	
}
