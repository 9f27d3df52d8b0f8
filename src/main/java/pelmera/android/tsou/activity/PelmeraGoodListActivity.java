/*
 * Shows a paged grid of goods loaded by POST from one of two endpoints, chosen by the intent's
 * "type" extra: 0 sends a class_id with the query, 1 does not. onCreate reads the extras, then
 * InitView wires the views, then SetData sends the request whose reply goes to
 * MakeGoodListDataAndView, which parses the page, hands it to the adapter and advances datapage.
 * Pull-to-refresh, the search button and the retry text all rerun SetData after adjusting the
 * shared datapage and search_word. isFirst tells the parser whether a pull gesture is pending and
 * must be closed. Item taps open the detail screen.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.QdGoodInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableGridView;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.adapter.QdGoodListAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class PelmeraGoodListActivity extends Activity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener{
	private static final String TAG = "PelmeraGoodListActivity";
	private ImageButton back_img;
	private TextView top_title;
	private ImageView line1;
	private RelativeLayout no_data_layout;
	private LinearLayout afx_search_layout;
	private ImageButton top_share_button;
	private RelativeLayout good_list_layout;
	private TextView no_data_text;
	private PullToRefreshLayout ptrl;
	private PullableGridView contact_gridview;
	/**
	 * Emptied at the start of every SetData call, so after a reply it holds only the page just
	 * received.
	 */
	private List<QdGoodInfo> data_list = new ArrayList<QdGoodInfo>();
	private QdGoodListAdapter adapter;
	private EditText search_edit;
	private Button search_button;
	private String search_word = "";
	private String all_data_str = "";
	private String collect_data_code = "";
	private String collect_data_message = "";
	private String collect_data_str = "";
	private static final int PAGESIZE = 10;
	/**
	 * One-based page counter, advanced only after a non-empty page arrives; getParams sends it
	 * minus one.
	 */
	private int datapage = 1;
	private boolean isfinish = false;
	/**
	 * True until the first non-empty page arrives; while true, no pull gesture is pending, so
	 * refreshFinish and loadmoreFinish are skipped.
	 */
	private boolean isFirst = true;
	private int type;
	private int class_id;
	private String class_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pelmera_good_list);
		type = this.getIntent().getExtras().getInt("type");
		search_word = this.getIntent().getExtras().getString("search_word");
		Log.e(TAG, "接收到的type="+type);
		Log.e(TAG, "接收到的search_word="+search_word);
		// The adapter mode mirrors type, with every value other than 0 treated as mode 1.
		if (type == 0) {
			adapter = new QdGoodListAdapter(PelmeraGoodListActivity.this, 0);
		}else {
			adapter = new QdGoodListAdapter(PelmeraGoodListActivity.this, 1);
		}
		
		// class_name has to be read here, before InitView, because InitView copies it into the
		// title.
		if (type == 0) {
			class_id = this.getIntent().getExtras().getInt("class_id");
			class_name = this.getIntent().getExtras().getString("class_name");
			Log.e(TAG, "接收到的class_id="+class_id);
			Log.e(TAG, "接收到的class_name="+class_name);
		}else if (type == 1) {
			class_name = this.getIntent().getExtras().getString("class_name");
			Log.e(TAG, "接收到的class_name="+class_name);
		}
		
		InitView();
		SetData();
	}
	
	@Override
	protected void onDestroy() {
		// Cancels every queued request tagged with TAG, so no reply reaches the views after they
		// are gone.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		if(data_list != null && data_list.size() > 0){
			data_list.clear();
			data_list = null;
		}
		super.onDestroy();
	};
	
	
	private void SetData(){
		if(data_list != null && data_list.size() >0){
			data_list.clear();
		}
		
		String collect_list_url = "";
		if (type == 0) {
			collect_list_url = "http://mall.example/App/shop/search.html?act=getPage";
		}else if (type == 1) {
			collect_list_url = "http://mall.example/App/trycenter/tryDetail.html?act=getPage";
		}
		Log.e(TAG, "当前datapage="+datapage);
		Log.e(TAG, "collect_list_url="+collect_list_url);
		// The reply is stored in all_data_str and parsed by MakeGoodListDataAndView; a network
		// failure instead shows the clickable retry text.
		StringRequest request = new StringRequest(Request.Method.POST, collect_list_url, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String arg0) {
				all_data_str = arg0.toString();
				Log.e(TAG, "*****all_data_str="+all_data_str);
				MakeGoodListDataAndView();
				
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Log.e(TAG, "*****error="+arg0.getMessage());
				Utils.onfinishActionDialog();
				// On the first load no pull gesture is active, so the layout is only told to stop
				// once isFirst is false.
				if (!isFirst) {
					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
					ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
				no_data_text.setText("商品列表加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try{
					// The server counts pages from zero; for example datapage 3 is sent as pagenum
					// "2".
					int tmpdatapage = (datapage-1);
					map.put("pagenum",tmpdatapage+"");
					// An empty search word is left out, so the server returns the unfiltered list.
					if (!search_word.equals("")) {
						map.put("searchString", search_word);
					}
					
					map.put("pageviewnum",PAGESIZE+"");
					if (type == 0) {
						map.put("class_id",class_id+"");
					}
					map.put("app_id","5");
					map.put("version_id",AdvDataShare.version_id);
					map.put("version_mini",AdvDataShare.version_mini);
					map.put("did",AdvDataShare.DEVICE_ID);
					map.put("encrypt_did",MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"ENCRYPT_DID_SALT"));
					map.put("mid",AdvDataShare.userId);
				}catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			}
		};
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}
	protected void MakeGoodListDataAndView()  {	
		Utils.onfinishActionDialog();
		// An empty body, the literal "null" or "[]" skips parsing and shows the retry text.
		if(!all_data_str.equals("")&&!all_data_str.equals("null")&&!all_data_str.equals("[]")){
			JSONObject obj = null;
			try {
				obj = new JSONObject(all_data_str);
				collect_data_code = obj.getString("code");
				if (type == 0) {
					// The two endpoints name the message field differently: "message" for type 0
					// and "msg" for type 1.
					collect_data_message = obj.getString("message");
				}else if (type == 1) {
					collect_data_message = obj.getString("msg");
				}
				
				// Only code "200" is success; the goods array is then read from
				// "searchObtainedData".
				if(collect_data_code.equals("200")){
					collect_data_str = obj.getString("searchObtainedData");
					Log.e(TAG, "collect_data_str="+collect_data_str);
					if(!collect_data_str.equals("")&&!collect_data_str.equals("[]")&&!collect_data_str.equals("null")){
						Gson gson = new Gson();    
						Type listtype1 = new TypeToken<ArrayList<QdGoodInfo>>(){}.getType();
						data_list.addAll((ArrayList<QdGoodInfo>)gson.fromJson(collect_data_str,listtype1));
						Log.e(TAG, "data_list.size()="+data_list.size());
						
						no_data_layout.setVisibility(View.GONE);
						if (!isFirst) {
							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
							ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}else {
							isFirst = false;
						}
						ptrl.setVisibility(View.VISIBLE);
						
						adapter.SetDataList(data_list);
						contact_gridview.setAdapter(adapter);
						// Scrolls to the first item of the page just loaded; for example after
						// page 2 arrives, datapage is 2, so the position is (2-1)*10 = 10.
						contact_gridview.setSelection((datapage-1)*PAGESIZE);
						datapage++;
					}else {
						if (!isFirst) {
							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
							ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}
						// An empty first page shows the server message as non-clickable text, so
						// no retry is offered; an empty later page only shows a toast and keeps
						// the current grid.
						if (datapage == 1) {
							no_data_text.setText(collect_data_message);
							no_data_text.setClickable(false);
							no_data_layout.setVisibility(View.VISIBLE);
						}else {
							ToastShow.getInstance(PelmeraGoodListActivity.this).show(collect_data_message);
						}
					}					
				}else {
					// A failure code on the first page replaces the grid with the message; on a
					// later page the grid stays and both pull states are closed before the toast.
					if (datapage == 1) {
						if (!isFirst) {
							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						}
						no_data_text.setText(collect_data_message);
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					}else {
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						ToastShow.getInstance(PelmeraGoodListActivity.this).show(collect_data_message);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				no_data_text.setText("商品列表加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}else {
			no_data_text.setText("商品列表加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}
	}
	
	private void InitView(){
		afx_search_layout = (LinearLayout) findViewById(R.id.afx_search_layout);
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_button = (Button) findViewById(R.id.search_button);
		search_button.setOnClickListener(this);
		line1 = (ImageView) findViewById(R.id.line1);
		good_list_layout = (RelativeLayout) findViewById(R.id.good_list_layout);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(class_name);
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		top_share_button = (ImageButton) findViewById(R.id.top_share_button);
		top_share_button.setImageResource(R.drawable.search_good_image);
		top_share_button.setOnClickListener(this);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(this);
		contact_gridview = (PullableGridView) findViewById(R.id.contact_gridview);
		contact_gridview.setOnItemClickListener(this);
		// Both types show the search bar and the divider and hide the top button.
		if (type == 1) {
			afx_search_layout.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			top_share_button.setVisibility(View.GONE);
		}else if (type == 0) {
			afx_search_layout.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			top_share_button.setVisibility(View.GONE);
		}
		// Shows the wait dialog for the first load; MakeGoodListDataAndView or the error listener
		// closes it.
		Utils.onCreateActionDialog(PelmeraGoodListActivity.this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent good_detail_intent = new Intent(PelmeraGoodListActivity.this,QdGoodDetailActivity.class);
		// The tapped position indexes the adapter's list, not data_list, and its id is sent as
		// "good_id".
		good_detail_intent.putExtra("good_id", adapter.getDataList().get(arg2).getId());
		if (type == 1) {
			good_detail_intent.putExtra("detail_type", 1);
		}
		else if (type == 0) {
			good_detail_intent.putExtra("detail_type", 0);
		}
		startActivity(good_detail_intent);
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A refresh restarts from page one and clears the adapter, so the reply fills an empty
		// grid.
		datapage = 1;
		adapter.ClearList();
		SetData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Loading more requests the current datapage, which the last successful reply has already
		// advanced.
		SetData();
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.no_data_text:
			// Retry hides the message and requests the same page again.
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(PelmeraGoodListActivity.this);
			SetData();
			break;
		case R.id.search_button:
			// A new search takes the typed text, then restarts from page one with an empty
			// adapter.
			search_word = search_edit.getText().toString();
			Utils.onCreateActionDialog(PelmeraGoodListActivity.this);
			datapage = 1;
			adapter.ClearList();
			SetData();
			break;
		case R.id.back_img:
			finish();
			break;
		default:
			break;
		}
	}
}
