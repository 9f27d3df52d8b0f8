/*
 * Shows the collected items of the member in AdvDataShare.userId as a paged pull-to-refresh list.
 * SetCollectData posts one page request through the shared Volley queue. Its success callback
 * stores the raw body in all_data_str, and MakeCollectListDataAndView parses it, fills the adapter
 * and advances datapage; failures turn the no-data text into a tap-to-retry prompt.
 * Pull-to-refresh and the COLLECT_DATA_CHANGE broadcast restart at page 1, while load-more and
 * retry keep the current page counter. onDestroy cancels pending requests by TAG and unregisters
 * the receiver that InitView registered.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.QdCollectInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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

import pelmera.android.tsou.adapter.CollectListAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class CollectCenterActivity extends Activity implements OnClickListener,
		OnRefreshListener,OnItemClickListener{
	private static final String TAG = "CollectCenterActivity";
	/**
	 * Items per page, sent as pageviewnum and also used to compute the list position selected
	 * after each page is shown.
	 */
	private static final int PAGESIZE = 10;
	
	private ImageButton back_img,top_share_button;
	private TextView top_title;
	private PullableListView contact_listview;
	private CollectListAdapter adapter;
	private PullToRefreshLayout ptrl;
	
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private RelativeLayout progress_bar_layout;
	private RelativeLayout collect_center_layout;
	
	/**
	 * Holds only the page parsed from the latest response, because SetCollectData empties it
	 * before every request.
	 */
	private List<QdCollectInfo> data_list = new ArrayList<QdCollectInfo>();
	/**
	 * Raw body of the last successful response, read by MakeCollectListDataAndView right after the
	 * callback sets it.
	 */
	private String all_data_str = "";
	
	private String collect_data_code = "";
	private String collect_data_message = "";
	
	private String collect_data_str = "";
	

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Another screen can broadcast COLLECT_DATA_CHANGE to force a full reload: the page
			// counter and adapter are reset and the loading dialog is shown before page 1 is
			// requested again.
			if (intent.getAction().equals(
					"COLLECT_DATA_CHANGE")) {
				datapage = 1;
				adapter.ClearList();
            	no_data_layout.setVisibility(View.GONE);
            	Utils.onCreateActionDialog(CollectCenterActivity.this);
				SetCollectData();
			}
		}
	};
	
	/**
	 * 1-based number of the next page to fetch. It is incremented only after a non-empty page is
	 * shown, so after a failed or empty response load-more asks for the same page again.
	 */
	private int datapage = 1;
	private boolean isfinish = false;
	
	/**
	 * True until the first page with items arrives; that load starts from onCreate rather than
	 * from a pull gesture, so no refresh or load-more state is finished for it.
	 */
	private boolean isFirst = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_center);
		
        adapter = new CollectListAdapter(this);
		InitView();
		
		SetCollectData();
	}
	
	private void SetCollectData(){
		if(data_list!=null && data_list.size() > 0){
			data_list.clear();
		}
		
		String collect_list_url = "http://shop.example/App/member/collect.html?act=container";
		
		Log.e(TAG, "当前datapage="+datapage);
		Log.e(TAG, "collect_list_url="+collect_list_url);
		//构造一个请求
		StringRequest request = new StringRequest(Method.POST,
				collect_list_url,				
				//返回的结果在Response的Listener的回调方法中获取
				new  Response.Listener<String>() {  
		            @Override  
		            public void onResponse(String response) {  
		                //解析返回的response并显示在View上
		            	all_data_str = response.toString();
		            	Log.e(TAG, "*****all_data_str="+all_data_str);
		               
		                MakeCollectListDataAndView();
		            }  
		        },  
		        //返回异常通过ErrorListener通知
		        new Response.ErrorListener() {  
		            @Override  
		            public void onErrorResponse(VolleyError error) {  
		            	Log.e(TAG, "*****error="+error.getMessage());
		            	
		            	// Both refresh and load-more are marked failed because this callback
		            	// cannot tell which gesture started the request; the no-data text becomes
		            	// a clickable retry handled in onClick.
		            	Utils.onfinishActionDialog();
		            	ptrl.refreshFinish(PullToRefreshLayout.FAIL);
		            	ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
		            	collect_center_layout.setVisibility(View.VISIBLE);
		            	no_data_text.setText("收藏列表内容加载失败,点击重试");
		            	no_data_text.setClickable(true);
		            	no_data_layout.setVisibility(View.VISIBLE);
		            }  
		        }){
		    @Override
		    protected Map<String, String> getParams() throws AuthFailureError {
		    	Map<String, String> map = null;
		    	try{
			    	map = new HashMap<String, String>();
				    	
			    	// Pages go out zero-based: datapage 1 is sent as pagenum 0 and datapage 3 as
			    	// pagenum 2.
			    	int local_page = datapage - 1;
			    	
			        map.put("pagenum", local_page+"");
			        map.put("pageviewnum",PAGESIZE+"");
			        
			        map.put("app_id", "5");
	            	map.put("version_id", AdvDataShare.version_id);
	            	map.put("version_mini",AdvDataShare.version_mini);
	            	map.put("did", AdvDataShare.DEVICE_ID);
	            	// The device id is sent both as is and as an MD5 digest of the id joined with
	            	// a fixed suffix.
	            	map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_ENCRYPT_KEY"));
	            	map.put("mid", AdvDataShare.userId);
		        }catch(Exception e){
		    		e.printStackTrace();
		    		Log.e(TAG, "抛出异常...");
		    		
		    		map = null;
		    	}
		        return map;
		    }
		};
		
		//设置Tag值，用于取消请求
		request.setTag(TAG);
		//将请求加入全局的请求队列中
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);

	}

	/**
	 * Parses the {code, msg, data} response. Code 200 with a non-empty data array shows the page;
	 * 200 with empty data, or 250 on page 1, shows the empty message; 250 on later pages toasts
	 * that there is no more; any other code or malformed JSON shows the retry text.
	 */
	protected void MakeCollectListDataAndView() {
		
		Utils.onfinishActionDialog();
		collect_center_layout.setVisibility(View.VISIBLE);
		
		// A blank, "null" or "[]" body is treated as a load failure, not as an empty collection,
		// so the user gets the retry prompt.
		if(all_data_str.equals("") || all_data_str.equals("null") || all_data_str.equals("[]")){
			progress_bar_layout.setVisibility(View.GONE);
        	no_data_text.setText("收藏列表信息加载失败,点击重试");
        	no_data_text.setClickable(true);
        	no_data_layout.setVisibility(View.VISIBLE);
		}else{
			try{
				JSONObject obj = new JSONObject(all_data_str);
				
				collect_data_code = obj.getString("code");
				collect_data_message = obj.getString("msg");
				
				if(collect_data_code.equals("200")){
					collect_data_str = obj.getString("data");
					
					Log.e(TAG, "collect_data_str="+collect_data_str);
					
					if(!collect_data_str.equals("") && !collect_data_str.equals("[]") && !collect_data_str.equals("null")){

						Gson gson = new Gson();
				        Type listtype1 = new TypeToken<ArrayList<QdCollectInfo>>(){}.getType();
							    
				        // data is expected to be a JSON array of QdCollectInfo objects.
				        data_list.addAll((List<QdCollectInfo>)gson.fromJson(collect_data_str,listtype1));
				        
				        Log.e(TAG, "data_list.size()="+data_list.size());
				        
				        no_data_layout.setVisibility(View.GONE);
					    
					    if(!isFirst){
					    	ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
					    	ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					    }else{
					    	isFirst = false;
					    }
					    
					    ptrl.setVisibility(View.VISIBLE);
					    
					    adapter.SetDataList(data_list);
					    
						contact_listview.setAdapter(adapter);
						// Worked example: after the second page, datapage is still 2 here, so
						// position 20 is selected before the counter moves to 3.
						contact_listview.setSelection(datapage*PAGESIZE);
						
						datapage++;
						
					}else{
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						no_data_text.setText("暂无收藏任何内容");
		            	no_data_text.setClickable(false);
		            	no_data_layout.setVisibility(View.VISIBLE);
					}
				}else if(collect_data_code.equals("250")){
					// The same code 250 means an empty collection on the first page but the end of
					// the list on later pages.
					if(datapage == 1){
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						no_data_text.setText("暂无收藏任何内容");
		            	no_data_text.setClickable(false);
		            	no_data_layout.setVisibility(View.VISIBLE);
					}else{
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				    	ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				    	ToastShow.getInstance(CollectCenterActivity.this).show("没有更多数据了");
					}
				}else{
					no_data_text.setText("收藏列表信息加载失败,点击重试");
		        	no_data_text.setClickable(true);
		        	no_data_layout.setVisibility(View.VISIBLE);
				}
			}catch(JSONException e){
				e.printStackTrace();
				no_data_text.setText("收藏列表信息加载失败,点击重试");
	        	no_data_text.setClickable(true);
	        	no_data_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void InitView() {
		collect_center_layout = (RelativeLayout) findViewById(R.id.collect_center_layout);
		
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("我的收藏");
		
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(CollectCenterActivity.this);
		
		top_share_button = (ImageButton) findViewById(R.id.top_share_button);
		top_share_button.setVisibility(View.GONE);
		
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(CollectCenterActivity.this);
		
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);
		
		contact_listview = (PullableListView) findViewById(R.id.contact_listview);
		
		contact_listview.setOnItemClickListener(CollectCenterActivity.this);
		
		contact_listview.setOnScrollListener(new OnScrollListener() {  
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			    // While the list scrolls the adapter is flagged as scrolling; once it settles the
			    // flag is cleared and notifyDataSetChanged redraws the rows with the flag off. The
			    // notify happens only on the change from scrolling to idle.
			    if(scrollState==SCROLL_STATE_IDLE){ //说明listview处于不滚动状态
			    	CollectListAdapter adapter = ((CollectListAdapter)contact_listview.getAdapter());
			    	
			    	if(adapter!=null && adapter.isScrollState()){
				    	if(adapter.getDataList()!=null){
				    		adapter.setScrollState(false);
				    		
				    		adapter.notifyDataSetChanged();
				    	}
			    	}
			    }else{
			    	adapter.setScrollState(true);
			    }
			} 
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {  
				// 当ListView处于滚动状态时会调用，firstVisibleItem为第一个显示的Item的位置,                                                                                     
				//visibleItemCount为可见的item总数目，totalItemCount为item总数目  
			
			} 
	    });
		
		// Loading dialog for the first request from onCreate; MakeCollectListDataAndView or the
		// error callback closes it.
		Utils.onCreateActionDialog(this);
		
	    // Registered here and unregistered in onDestroy, where the field is nulled so a second
	    // unregister is skipped.
	    IntentFilter filter = new IntentFilter("COLLECT_DATA_CHANGE");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// Retries with the current datapage, so a failed load-more retries the same page rather
		// than starting over.
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
        	Utils.onCreateActionDialog(this);
        	collect_center_layout.setVisibility(View.VISIBLE);
        	SetCollectData();
			break;
		case R.id.back_img:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Restart from the first page and drop the shown rows before fetching.
		datapage = 1;
		
		adapter.ClearList();
		
		SetCollectData();
	}

	@Override
	protected void onDestroy() {
		// Cancels any in-flight request tagged with TAG so its callbacks are not delivered to
		// views of a destroyed activity.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		
		if (receiver != null) {
			unregisterReceiver(receiver);
			
			receiver = null;
		}
		
		if(data_list!=null && data_list.size()>0){
			data_list.clear();
			data_list = null;
		}
		
		super.onDestroy();
	}
	
	 /**
	  * datapage is not reset here, so this fetches the page after the last one shown.
	  */
	 @Override  
	 public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

		SetCollectData();
	 }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent good_detail_intent = new Intent(CollectCenterActivity.this,QdGoodDetailActivity.class);
		
		// position indexes the adapter's data list directly; the detail screen receives the item's
		// id as good_id together with detail_type 0.
		good_detail_intent.putExtra("good_id", ((QdCollectInfo)adapter.getDataList().get((position))).getId());
		good_detail_intent.putExtra("detail_type", 0);
		
		startActivity(good_detail_intent);
	}
}
