/*
 * Shows one of two goods lists, chosen by the integer extra "list_type", under an optional banner
 * gallery header that sits above the list. The data loads in a chain. onCreate calls SetAdvData,
 * which POSTs for the banner and title data; its response goes to MakeMsqAdvDataAndView, which
 * fills the title and header and then calls SetGoodData. The goods response goes to
 * MakeMsqGoodDataAndView, which parses one page, hands it to the list adapter and advances
 * datapage. Pull-to-refresh resets paging to the first page, load-more reuses the current page
 * number, and every request carries TAG so onDestroy can cancel it.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AdvertiseInfo;
import cn.sylavik.entity.MsqGood;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.zszpw_9.widget.BannerGallery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.adapter.MarketGalleryAdapter;
import pelmera.android.tsou.adapter.MsqGoodListAdapter;
import pelmera.android.tsou.tuils.AdvertiseSwitchUtil;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class MsqGoodListActivity extends Activity implements OnClickListener,OnRefreshListener,OnItemClickListener,OnItemSelectedListener {

	private static final String TAG = "MsqGoodListActivity";
	/**
	 * Used only to compute the scroll position after a page loads, so it should match the page
	 * size the server returns.
	 */
	private static final int PAGESIZE = 6;	//每页count
	private RelativeLayout msq_good_list_layout;
	private ImageButton back_img;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private RelativeLayout progress_bar_layout;
	private PullToRefreshLayout ptrl;
	private PullableListView contact_listview;
	private TextView top_title;
	
	private View head_view;
	private BannerGallery gallery;
	private LinearLayout gallery_point_line;
	private TextView gallery_text;
	private FrameLayout gallery_down_layout;
	private FrameLayout gallery_layout;
	private LinearLayout advertise_layout;
	private ImageView cover_image;
	
	private LayoutInflater mInflater;
	private MarketGalleryAdapter adapter1;//轮播图adapter
	private MsqGoodListAdapter adapter2;
	private String all_adv_data_str = "";
	private String adv_data_code = "";
	private String adv_data_message = "";
	private String adv_data_str = "";
	private String top_str = "";
	
	private String all_data_str = "";
	private String good_data_code = "";
	private String good_data_message = "";
	private String good_data_str = "";
	
	private List<List<AdvertiseInfo>> all_adv_list = new ArrayList<List<AdvertiseInfo>>();
	private List<MsqGood> data_list = new ArrayList<MsqGood>();
	private List<AdvertiseInfo> adv_list = new ArrayList<AdvertiseInfo>();
	
	/**
	 * Chooses both URLs, the title key, the goods key and the header rule; values other than 0 and
	 * 1 match no branch.
	 */
	private int list_type;//0--soon;1--fresh(尝鲜团)
	/**
	 * One-based page counter, sent to the server as datapage - 1; it is advanced only after a
	 * non-empty page is parsed.
	 */
	private int datapage = 1;
	private boolean isfinish = false;
	/**
	 * Stays true until the first non-empty goods page arrives; while it is true, errors show the
	 * full-screen retry view instead of a toast.
	 */
	private boolean isFirst = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msq_good_list);
		// getInt returns 0 when the key is absent, which selects the first list type.
		list_type = this.getIntent().getExtras().getInt("list_type");
		Log.e(TAG, "list_type="+list_type);
		adapter1 = new MarketGalleryAdapter(this);
		adapter2 = new MsqGoodListAdapter(this);
		mInflater = LayoutInflater.from(this);
		
		// The header is inflated before InitView and before any request, because the adv response
		// handler adds head_view to the list.
		InitHeadView();
		InitView();
		SetAdvData();
	}
	@Override
	protected void onDestroy() {
		// Cancels in-flight requests first, so no callback runs against the views nulled below.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		gallery = null;
		adapter1.ClearDataList();
		adapter1 = null;
		adv_list.clear();
		adv_list = null;
		gallery_text = null;
		gallery_point_line = null;
		gallery_down_layout = null;
		gallery_layout = null;
		advertise_layout = null;
		cover_image = null;
		back_img = null;
		progress_bar_layout = null;
		no_data_layout = null;
		no_data_text = null;
		top_title = null;
		// The header is removed and the adapter detached while contact_listview is still non-null;
		// nulling it first would make these calls throw.
		contact_listview.removeHeaderView(head_view);
		head_view = null;
		contact_listview.setAdapter(null);
		adapter2.ClearList();
		adapter2 = null;
		contact_listview = null;
		ptrl = null;
		setContentView(R.layout.activity_emp);
		super.onDestroy();
	}
	
	//初始化轮播图View
	private void InitHeadView(){
		// Inflated without a parent so it can be added to and removed from the list as a header
		// view repeatedly.
		head_view = mInflater.inflate(R.layout.single_tehui_head_view, null);
		gallery = (BannerGallery) head_view.findViewById(R.id.gallery);
		gallery.setSoundEffectsEnabled(false);
		gallery.setOnItemClickListener(this);
		gallery_point_line = (LinearLayout) head_view.findViewById(R.id.gallery_point_line);
		gallery_down_layout = (FrameLayout) head_view.findViewById(R.id.gallery_down_layout);
		gallery_layout = (FrameLayout) head_view.findViewById(R.id.gallery_layout);
	}
	
	//获取广告位数据
	private void SetAdvData(){
		String adv_url = "";
		if(list_type == 0){
			adv_url = "http://shop.example/App/soon-1.html";
		}else if(list_type == 1){
			adv_url = "http://shop.example/App/fresh-1.html";
		}
		StringRequest stringRequest = new StringRequest(Method.POST, adv_url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				all_adv_data_str = response.toString();
				Log.e(TAG, "*****all_adv_data_str="+all_adv_data_str);
				MakeMsqAdvDataAndView();
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the goods request is never sent; the user restarts the whole chain by
				// tapping no_data_text.
				Log.e(TAG, "*****error="+error.getMessage());
				// Closes the progress dialog opened by Utils.onCreateActionDialog in InitView or
				// onClick.
				Utils.onfinishActionDialog();
				msq_good_list_layout.setVisibility(View.VISIBLE);
				no_data_text.setText("网络超时,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}){
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// Sends a digest of the device id joined with a fixed suffix, alongside the
					// plain id.
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+ "DID_SALT_PLACEHOLDER"));
					map.put("mid", AdvDataShare.userId);
					
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					// Any exception while building the parameters yields a null map instead of a
					// partial one.
					map = null;
				}
				return map;
			}
		};
		// The shared tag is what lets onDestroy cancel this request.
		stringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);
	}

	//处理广告位数据
	protected void MakeMsqAdvDataAndView() {
		Utils.onfinishActionDialog();
		msq_good_list_layout.setVisibility(View.VISIBLE);
		no_data_layout.setVisibility(View.GONE);
		// The literal bodies "null", "" and "[]" count as no data; in that case only a toast is
		// shown and the goods are still requested.
		if(!all_adv_data_str.equals("null") && !all_adv_data_str.equals("") && !all_adv_data_str.equals("[]")){
			try {
				JSONObject obj = new JSONObject(all_adv_data_str);
				adv_data_code = obj.getString("code");
				adv_data_message = obj.getString("message");
				// Only code "200" is treated as success; any other code shows a toast but still
				// falls through to SetGoodData.
				if (adv_data_code.equals("200")) {
					String local_data_str = obj.getString("data");

					if (list_type == 0) {
						top_str = obj.getString("soon_activity_title");
					} else if (list_type == 1) {
						top_str = obj.getString("fresh_activity_title");
					}
					Log.e(TAG, "***top_str=" + top_str);
					top_title.setText(top_str);
					
					Log.e(TAG, "***local_data_str="+local_data_str);
					// The banner array sits inside the "data" value, which arrives as a JSON
					// string and must be parsed a second time.
					adv_data_str = new JSONObject(local_data_str).getString("bannerPicData");
					Log.e(TAG, "***adv_data_str="+adv_data_str);
					if(adv_data_str == null || adv_data_str.equals("") || adv_data_str.equals("[]") || adv_data_str.equals("null")){
						Log.e(TAG, "广告位无数据="+adv_data_message);
					}else{
						// Removing the header, clearing the banner list and dropping the old dots
						// first keeps a retry from stacking duplicate headers, banners or dots.
						contact_listview.removeHeaderView(head_view);
						adv_list.clear();
						gallery_point_line.removeAllViews();
						// For the first list type the header is added before the banners are
						// parsed, even if the array later proves empty; FillAdvDataAndView adds it
						// for type 1 only when banners exist.
						if(list_type == 0){
							contact_listview.addHeaderView(head_view);
						}
						FillAdvDataAndView();
					}
				}else{
					ToastShow.getInstance(this).show("当前广告位无数据");
					Log.e(TAG, "广告位无数据="+adv_data_message);
				}
				// Reached only when the JSON parses; a JSONException skips the goods request and
				// shows only a toast.
				SetGoodData();
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(this).show("广告位数据加载失败");
			}
		}else{
			ToastShow.getInstance(this).show("广告位数据加载失败");
			SetGoodData();
		}
	}
	//定义滚动条点
	public void initGalleryPoint() {
		for (int i = 0; i < adv_list.size(); i++) {
			ImageView point = new ImageView(this);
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
	
	//获取商品数据
	private void SetGoodData(){
		String good_url = "";
		if(list_type == 0){
			good_url = "http://shop.example/App/soon-1.html?act=getPage";
		}else if(list_type == 1){
			good_url = "http://shop.example/App/fresh-1.html?act=getPage";
		}
		StringRequest stringRequest = new StringRequest(Method.POST, good_url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				all_data_str = response.toString();
				Log.e(TAG, "*****all_data_str="+all_data_str);
				MakeMsqGoodDataAndView();
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error="+error.getMessage());
				Utils.onfinishActionDialog();
				ptrl.refreshFinish(PullToRefreshLayout.FAIL);
				ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
				if(!isFirst){
					ToastShow.getInstance(MsqGoodListActivity.this).show("商品数据加载失败");
					return;
				}
				msq_good_list_layout.setVisibility(View.VISIBLE);
				no_data_text.setText("网络超时,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}){
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					// Converts the one-based counter to the zero-based page the server expects:
					// datapage 1 sends pagenum 0.
					int local_page = datapage - 1;
					map.put("pagenum", local_page + "");
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "DID_SALT_PLACEHOLDER"));
					map.put("mid", AdvDataShare.userId);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			}
		};
		stringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);
	}
	//处理获取到的商品数据
	protected void MakeMsqGoodDataAndView() {
		// The working list holds only the page just received, because it is cleared before each
		// parse.
		if (data_list != null && data_list.size() > 0) {
			data_list.clear();
		}
		
		if(!all_data_str.equals("null") && !all_data_str.equals("") && !all_data_str.equals("[]")){
			try {
				JSONObject obj = new JSONObject(all_data_str);
				good_data_code = obj.getString("code");
				good_data_message = obj.getString("message");
				if (good_data_code.equals("200")) {
					
					if(list_type == 0){
						good_data_str = obj.getString("activityProductData");
					}else if(list_type == 1){
						good_data_str = obj.getString("freshProductData");
					}
					
					Log.e(TAG, "***good_data_str="+good_data_str);
					// An empty page ends both refresh indicators; the "no more data" toast is
					// skipped on the first load.
					if(good_data_str == null || good_data_str.equals("") || good_data_str.equals("[]") || good_data_str.equals("null")){
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						if(!isFirst){
							ToastShow.getInstance(this).show("没有更多数据了");
						}
						
					}else{
						Gson gson = new Gson();
						Type listtype = new TypeToken<ArrayList<MsqGood>>(){}.getType();
						data_list.addAll((List<MsqGood>)gson.fromJson(good_data_str, listtype));
						Log.e(TAG, "***data_list.size="+data_list.size());
						// On the first successful load the indicators are not finished here, only
						// the flag is flipped; later loads finish both.
						if(!isFirst){
							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
							ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}else{
							isFirst = false;
						}
						ptrl.setVisibility(View.VISIBLE);
						adapter2.SetDataList(data_list);
						contact_listview.setAdapter(adapter2);
						// Scrolls to the first row of the page just loaded: with datapage 3 and
						// PAGESIZE 6 the selection is 12, and datapage then becomes 4.
						contact_listview.setSelection((datapage - 1) * PAGESIZE);
						datapage += 1;
					}
				}else{
					// A non-200 code on page 1 means the list is empty, and on a later page it
					// means the end was reached; both finish the indicators, only the toast text
					// differs.
					if (datapage == 1) {
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						ToastShow.getInstance(this).show("当前没有商品数据");
					} else {
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						ToastShow.getInstance(this).show("没有更多数据了");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(this).show("商品数据加载失败");
			}
		}else{
			ToastShow.getInstance(this).show("商品数据加载失败");
		}
	}

	/**
	 * Parses adv_data_str into adv_list, which MakeMsqAdvDataAndView has already cleared, and
	 * binds the gallery only if at least one banner was parsed.
	 */
	private void FillAdvDataAndView() {
		
		Gson gson = new Gson();
		if (list_type == 0) {
			Type listtype = new TypeToken<ArrayList<AdvertiseInfo>>() {
			}.getType();
			adv_list.addAll((List<AdvertiseInfo>) gson.fromJson(adv_data_str, listtype));
			Log.e(TAG, "***adv_list.size=" + adv_list.size());
		} else if (list_type == 1) {
			Type listtype = new TypeToken<List<AdvertiseInfo>>() {
			}.getType();
			adv_list.addAll((List<AdvertiseInfo>) gson.fromJson(adv_data_str, listtype));
			Log.e(TAG, "adv_list.size()="+adv_list.size());
			Log.e(TAG, "尝鲜团部分adv_list.size="+adv_list.size());
			// For type 1 the header appears only when banners exist, so an empty banner array
			// leaves no blank space above the goods.
			if(adv_list.size()>0){
				contact_listview.addHeaderView(head_view);
			}
		}

		if (adv_list.size() > 0) {
			initGalleryPoint();
			
			adapter1.SetAdvList(adv_list);
			gallery.setAutoScroll(false);
			// The starting selection is the banner count times 1000, for example 4 banners gives
			// 4000; being a multiple of the count, it reduces to index 0 in the modulo lookups, so
			// the first banner and the first dot agree.
			gallery.setAdapter(adapter1);
			//原理同ViewPager
			gallery.setSelection(adv_list.size() * 1000);
			// The selection listener is registered only when adv_list is non-empty, which keeps
			// the modulo in onItemSelected from dividing by zero on the first binding.
			gallery.setOnItemSelectedListener(this);
		}
	}
	/**
	 * Binds views and listeners and opens the progress dialog, which the response and error
	 * handlers close.
	 */
	private void InitView(){
		msq_good_list_layout = (RelativeLayout) findViewById(R.id.msq_good_list_layout);
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(this);
		contact_listview = (PullableListView) findViewById(R.id.contact_listview);
		contact_listview.setOnItemClickListener(this);
		top_title = (TextView) findViewById(R.id.top_title);
		
		Utils.onCreateActionDialog(this);
	}
	@Override
	public void onClick(View arg0) {
		// Tapping the retry text hides the no-data view, reopens the dialog and restarts from the
		// banner request, so both the banners and the first goods page reload.
		switch (arg0.getId()) {
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(this);
			SetAdvData();
			break;
		case R.id.back_img:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		datapage = 1;
		// Refresh restarts at page 1 and empties the adapter before the request, so the next page
		// fills a cleared list.
		adapter2.ClearList();
		SetGoodData();
	}
	/**
	 * Load-more sends the current datapage, which was already advanced after the last successful
	 * page.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		SetGoodData();
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (arg0.getId() == R.id.contact_listview) {
			// Taps on header rows are ignored, and the remaining positions are shifted by the
			// header count: with one header, position 3 maps to data index 2.
			if (arg2 < contact_listview.getHeaderViewsCount()) {
				return;
			}
			Intent msq_good_detail_intent = new Intent(this,GoodDetailActivity.class);
			msq_good_detail_intent.putExtra("id", ((MsqGood)adapter2.getDataList().get(arg2 - contact_listview.getHeaderViewsCount())).getId());
			msq_good_detail_intent.putExtra("detail_type", 1);
			this.startActivity(msq_good_detail_intent);
		}else if(arg0.getId() == R.id.gallery){
			// Gallery positions are reduced modulo the banner count: with 3 banners, position 3001
			// maps to banner 1, whose type and parameters pick the target screen.
			AdvertiseSwitchUtil asu = new AdvertiseSwitchUtil(this, ((AdvertiseInfo)adapter1.getDataList().get(arg2%adv_list.size())).getAdtype(), ((AdvertiseInfo)adapter1.getDataList().get(arg2%adv_list.size())).getParameters());
			asu.SwitchActivity();
		}
	}
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// 转动图片时改变点的效果
		gallery_point_line.removeAllViews();
		// Rebuilds every dot on each selection and highlights the one at position modulo the
		// banner count, so the dots keep following the large gallery positions.
		for (int j = 0; j < adv_list.size(); j++) {
			ImageView point2 = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(20, 0, 0, 0);
			point2.setLayoutParams(lp);
			if (j == position%adv_list.size()) {
				point2.setImageResource(R.drawable.bt_roll2);
			} else {
				point2.setImageResource(R.drawable.bt_roll);
			}
			gallery_point_line.addView(point2);
		}
	}
	/**
	 * Nothing changes when the selection is cleared; the dots keep their last state.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

}
