/*
 * Shows a paged, pull-to-refresh list of shops that it fetches from a server with Volley POST
 * requests, and can filter the list by a keyword. SetData sends the page number and optional
 * keyword and stores the response body in all_data_str. MakeWangPuListDataAndView then parses that
 * JSON, binds the shops to the adapter, scrolls to the new page, advances datapage and turns off
 * pull-up loading when the server reports no next page. Refresh, the search button and the retry
 * text all reset or reuse this same SetData path. SearchSingleWangPuTask instead posts a keyword
 * search and opens ShopDetailActivity for the single shop id returned.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.MarketShop;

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

import pelmera.android.tsou.adapter.WangPuListAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class WangPuListActivity extends Activity implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener{
	/**
	 * Used both as the log tag and as the Volley request tag, so onDestroy can cancel every
	 * pending request from this screen by this one value.
	 */
	private static final String TAG = "WangPuListActivity";

	private TextView top_title;
	private ImageButton back_img;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private RelativeLayout progress_bar_layout;
	
	private PullToRefreshLayout ptrl;
	private PullableListView contact_listview;
	private WangPuListAdapter adapter;
	
	/**
	 * Holds only the shops from the latest response: SetData clears it before each request, and
	 * the parser appends the parsed page before handing it to the adapter.
	 */
	private List<MarketShop> data_list=new ArrayList<MarketShop>();
	/**
	 * Raw body of the last list response; the parser treats "", "null" and "[]" as a failed load.
	 */
	private String all_data_str="";
	//店铺列表的data数据
	private String wp_data_code="";
	private String wp_data_message="";
	private String wp_data_str="";
	/**
	 * Not sent to the server; only used to compute the scroll position after a page loads.
	 */
	private static final int PAGESIZE=6;
	/**
	 * One-based page counter: the request sends datapage-1, so the first page goes out as pagenum
	 * 0. It is reset to 1 by refresh and search.
	 */
	private int datapage=1;
	/**
	 * Read from every list response; a value of 0 turns off pull-up loading.
	 */
	private int has_next;
	private boolean isfinish=false;
	
	/**
	 * Stays true until the first non-empty page is shown. While it is true, most branches skip the
	 * refresh/load-more finish calls, because the initial load was not started by a pull gesture.
	 */
	private boolean isFirst=true;
	
	/**
	 * Taken from the search box when the search button is pressed. It stays in effect for later
	 * refreshes and load-more requests until the next search.
	 */
	private String local_search_word="";
	private EditText search_edit;
	private ImageView search_button;
	
	
	private String search_all_data_str="";
	private String search_data_code="";
	private String search_data_message="";
	private String search_data_str="";
	private int search_shop_id;
	
	private RadioGroup radiogroup;
	
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wang_pu_list);
		// Created before SetData because the response handler binds this adapter to the list.
		adapter=new WangPuListAdapter(this);
		InitView();
		SetData();
	}

	private void SetData(){
		if(data_list!=null && data_list.size()>0){
			data_list.clear();
		}
		
		String order_list_url="http://mall.shop.example/App/hotshop-1.html?act=container";
		Log.e(TAG, "当前datapage="+datapage);
		Log.e(TAG, "order_list_url="+order_list_url);
		// Volley delivers both callbacks on the main thread, so they can update the views
		// directly.
		StringRequest stringRequest = new StringRequest(Method.POST, order_list_url,  
                new Response.Listener<String>() {  
                    @Override  
                    public void onResponse(String s) {  
                    	all_data_str=s.toString();
                    	Log.e(TAG, "*****all_data_str="+all_data_str);
                    	MakeWangPuListDataAndView();
                    }  
                },  
                new Response.ErrorListener() {  
                    @Override  
                    public void onErrorResponse(VolleyError volleyError) {  
                    	Log.e(TAG, "*****error="+volleyError.getMessage());
                    	// Shows a clickable retry message. Both finish calls get FAIL because
                    	// either a refresh or a load-more may be pending.
                    	progress_bar_layout.setVisibility(View.GONE);
                        no_data_text.setText("网络超时,点击重试");
                        no_data_text.setClickable(true);
                        no_data_layout.setVisibility(View.VISIBLE);
                        if(!isFirst){
                        	ptrl.refreshFinish(PullToRefreshLayout.FAIL);
                        	ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
                        }
                    }  
                }  
	            ){  
	        @Override  
	        protected Map<String, String> getParams() throws AuthFailureError {  
	            Map<String, String> requestParams = new HashMap<String, String>();  
	            try {  
	            	// The keyword is sent only when it is not blank after trimming, so an empty
	            	// search reloads the full list.
	            	if(!local_search_word.trim().equals("")){
	            		requestParams.put("keywords", local_search_word+"");
	            	}
	            	// Example: after two successful pages datapage is 3, so pagenum "2" is sent.
	            	int local_page=datapage-1;
	            	requestParams.put("pagenum", local_page+"");
	            	requestParams.put("app_id", "5");
	            	requestParams.put("version_id", AdvDataShare.version_id);
	                requestParams.put("version_mini", AdvDataShare.version_mini);
	                requestParams.put("did", AdvDataShare.DEVICE_ID);
	                // MD5 of the device id with a fixed string appended to it, sent alongside the
	                // plain id.
	                requestParams.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"DID_SALT_PLACEHOLDER"));
	                requestParams.put("mid", AdvDataShare.userId);
	            } catch (Exception e) {  
	                e.printStackTrace();  
	                requestParams = null;  
	                Log.e(TAG, "抛出异常...");
	            }  
	            return requestParams;  
	        }  
	    }; 
	   
	    // The tag lets onDestroy cancel this request.
	    stringRequest.setTag(TAG);
	    VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);
	}

	protected void MakeWangPuListDataAndView() {
		progress_bar_layout.setVisibility(View.GONE);
		// The spinner is hidden first in every branch. An empty-looking body is treated as a
		// failure, and the retry text is made clickable.
		if(all_data_str.equals("") || all_data_str.equals("null") || all_data_str.equals("[]")){
			//到服务器取数据失败
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("旺铺列表信息加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
			
		}else{
			//解析服务器返回的json数据
			try {
				JSONObject allDataObject=new JSONObject(all_data_str);
				// getString and getInt throw JSONException when a key is missing, which lands in
				// the catch and shows the retry message. has_next is read before the code is
				// checked, so a non-200 reply without has_next fails the same way.
				wp_data_code=allDataObject.getString("code");
				wp_data_message=allDataObject.getString("message");
				has_next=allDataObject.getInt("has_next");
				Log.e(TAG, "has_next="+has_next);
				
				if(wp_data_code.equals("200")){
					wp_data_str=allDataObject.getString("shopres");
					Log.e(TAG, "wp_data_str="+wp_data_str);
					// An empty shopres means different things by page. On page 1 it shows a
					// non-clickable "no data" message. On a later page it means the end of the
					// list, so it shows a toast and disables pull-up.
					if(wp_data_str.equals("") || wp_data_str.equals("[]") || wp_data_str.equals("null")){
						if(datapage==1){
							if(!isFirst){
								ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
							}
							progress_bar_layout.setVisibility(View.GONE);
							no_data_text.setText("暂无任何旺铺数据");
							no_data_text.setClickable(false);
							no_data_layout.setVisibility(View.VISIBLE);
						}else{
							//没有更多数据了
							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
							ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							
							ToastShow.getInstance(this).show("没有更多数据了");
							contact_listview.setCan_shangla(false);
						}
					}else{
						
						Gson gson=new Gson();
						Type listtype1=new TypeToken<ArrayList<MarketShop>>(){}.getType();
						// Gson parses the shopres array into MarketShop objects using the
						// reflected ArrayList type.
						data_list.addAll((List<MarketShop>) gson.fromJson( wp_data_str, listtype1));
						Log.e(TAG, "data_list.size()="+data_list.size());
						
						//去除其中没有名称的元素
						for(int i=0;i<data_list.size();i++){
							if(data_list.get(i).getName()==null){
								data_list.remove(i);
								i--;
							}
						}
						
						no_data_layout.setVisibility(View.GONE);
						// The first success only clears isFirst, since no pull gesture is waiting
						// to be finished.
						if(!isFirst){
							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
							ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}else{
							isFirst=false;
						}
						
						ptrl.setVisibility(View.VISIBLE);
						adapter.SetDataList(data_list);
						contact_listview.setAdapter(adapter);
						// Scrolls to the start of the page just loaded. Example: with datapage 3,
						// the list goes to position (3-1)*6 = 12.
						contact_listview.setSelection((datapage-1)*PAGESIZE);
						// datapage only advances here, so a failed or empty load asks for the same
						// page next time.
						datapage++;
						if(has_next==0){
							contact_listview.setCan_shangla(false);
						}
					}
				}else{
					// For a non-200 code, page 1 shows the "no data" message. A later page shows a
					// toast, and pull-up is disabled only if has_next is 0.
					if(datapage==1){
						if(!isFirst){
							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						}
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("暂无任何旺铺数据");
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					}else{
						//没有更多数据了
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						
						ToastShow.getInstance(this).show("没有更多数据了");
						if(has_next==0){
							contact_listview.setCan_shangla(false);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("旺铺列表信息加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
			
			
		
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending requests tagged with TAG, so their callbacks do not update views
		// after the activity is destroyed.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
    	if(data_list!=null && data_list.size()>0){
			data_list.clear();
		}
		super.onDestroy();
	}

	
	private void InitView(){
		top_title = (TextView) findViewById(R.id.top_title);
		
		back_img=(ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		search_edit=(EditText) findViewById(R.id.search_edit);
		search_button=(ImageView) findViewById(R.id.search_button);
		search_button.setOnClickListener(this);
		
		no_data_layout=(RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text=(TextView) findViewById(R.id.no_data_text);
		// Tapping the message text retries the load, but only while it is clickable; it is set
		// clickable for failures and not for "no data".
		no_data_text.setOnClickListener(this);
		progress_bar_layout=(RelativeLayout) findViewById(R.id.progress_bar_layout);
		
		ptrl=(PullToRefreshLayout) findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(this);
		
		contact_listview= (PullableListView) findViewById(R.id.contact_listview);
		contact_listview.setOnItemClickListener(this);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Refresh restarts at page 1, re-enables pull-up, empties the adapter and reloads with the
		// current keyword.
		datapage=1;
		contact_listview.setCan_shangla(true);
		adapter.ClearList();
		SetData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Load-more reuses datapage, which already points past the last page shown.
		SetData();
	}
	
	//单旺铺搜索
	public void SearchSingleWangPuTask(){
		// Sends only the keyword, with no page number. A 200 reply is expected to carry a single
		// storesid.
		String search_shop_url="http://mall.shop.example/App/hotshop-1.html?act=search";
		Log.e(TAG, "search_shop_url="+search_shop_url);
		StringRequest stringRequest = new StringRequest(Method.POST, search_shop_url,  
                new Response.Listener<String>() {  
                    @Override  
                    public void onResponse(String s) {  
                    	search_all_data_str=s.toString();
                    	Log.e(TAG, "*****search_all_data_str="+search_all_data_str);
                    	MakeSearchWangPuDataAndView();
                    }  
                },  
                new Response.ErrorListener() {  
                    @Override  
                    public void onErrorResponse(VolleyError volleyError) {  
                    	Log.e(TAG, "*****error="+volleyError.getMessage());
                    	// Calls Utils.onfinishDialog before the toast, the same first step as the
                    	// success path.
                    	Utils.onfinishDialog();
                    	ToastShow.getInstance(WangPuListActivity.this).show("搜索网络超时,请稍后再试");
                       
                    }  
                }  
	            ){  
	        @Override  
	        protected Map<String, String> getParams() throws AuthFailureError {  
	            Map<String, String> requestParams = new HashMap<String, String>();  
	            try {  
	            	requestParams.put("keywords", local_search_word);
	            	requestParams.put("app_id", "5");
	            	requestParams.put("version_id", AdvDataShare.version_id);
	                requestParams.put("version_mini", AdvDataShare.version_mini);
	                requestParams.put("did", AdvDataShare.DEVICE_ID);
	                requestParams.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"DID_SALT_PLACEHOLDER"));
	                requestParams.put("mid", AdvDataShare.userId);
	            } catch (Exception e) {  
	                e.printStackTrace();  
	                requestParams = null;  
	                Log.e(TAG, "抛出异常...");
	            }  
	            return requestParams;  
	        }  
	    }; 
	   
	    stringRequest.setTag(TAG);
	    VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);
	}
	
	
	protected void MakeSearchWangPuDataAndView() {
		Utils.onfinishDialog();
		// Empty, "null" or "[]" bodies show a failure toast and do not try to parse.
		if(search_all_data_str.equals("") || search_all_data_str.equals("null") || search_all_data_str.equals("[]")){
			
			ToastShow.getInstance(this).show("搜索店铺数据失败,请稍后再试");
			
		}else{
			//解析服务器返回的json数据
			try {
				JSONObject allDataObject=new JSONObject(search_all_data_str);
				search_data_code=allDataObject.getString("code");
				search_data_message=allDataObject.getString("message");
			
				
				if(search_data_code.equals("200")){
					// storesid is read as an int and passed under the extra "shop_id" to
					// ShopDetailActivity. Any other code shows the server's message as a toast
					// instead.
					search_shop_id=allDataObject.getInt("storesid");
					Log.e(TAG, "搜索到的search_shop_id="+search_shop_id);
					
					//直接跳转到店铺详情
					Intent intent=new Intent(WangPuListActivity.this,ShopDetailActivity.class);
					intent.putExtra("shop_id", search_shop_id);
					startActivity(intent);
				}else{
					ToastShow.getInstance(this).show(search_data_message);
				}
				
	
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(this).show("搜索店铺数据失败,请稍后再试");
			}
			
		
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_img:	
			finish();
			break;
		case R.id.search_button:
			// Search reads the keyword, resets the page and the list, and reloads through SetData.
			// It filters the shop list and does not call SearchSingleWangPuTask.
			local_search_word=search_edit.getText().toString();
			//此处进行服务器数据查询处理
			contact_listview.setCan_shangla(true);
			adapter.ClearList();
			datapage=1;
			SetData();
			break;
		case R.id.no_data_text:
			// Retry hides the message, shows the spinner and requests the current datapage again.
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			SetData();
			break;
		}
	}

}
