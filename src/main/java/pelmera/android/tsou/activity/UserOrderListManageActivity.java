/*
 * Shows the current user's orders as a paged, pull-to-refresh list, filtered by one of five status
 * tabs. Each load goes through SetData, which posts the chosen tab, the page and device and user
 * identifiers from AdvDataShare with Volley. The reply is kept in all_data_str, and
 * MakeOrderListDataAndView parses it, fills data_list, hands it to the adapter and advances
 * datapage. Tab clicks, pull-to-refresh and the ORDER_LIST_CHANGE broadcast reset datapage to 1
 * and clear the adapter before reloading, while load-more keeps the page counter. Tapping a row
 * opens the order detail screen with that order's id.
 */
package pelmera.android.tsou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.OrderInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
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

import pelmera.android.tsou.R;
import pelmera.android.tsou.adapter.OrderListAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

@SuppressLint("NewApi")
public class UserOrderListManageActivity extends Activity implements View.OnClickListener ,PullToRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener{
	private static final String TAG="UserOrderListManageActivity";
	private ImageButton back_img;
	private TextView top_title;
	
	private PullableListView contact_listview;
	private PullToRefreshLayout ptrl;
	private RelativeLayout no_data_layout;
	private RelativeLayout progress_bar_layout;
	private TextView no_data_text;
	private RelativeLayout user_order_list;
	
	private RadioGroup radiogroup;
	private LinearLayout order_all_layout;
	private TextView order_all_title;
	private LinearLayout order_dfk_layout;
	private TextView order_dfk_title;
	private LinearLayout order_dfh_layout;
	private TextView order_dfh_title;
	private LinearLayout order_yfh_layout;
	private TextView order_yfh_title;
	private LinearLayout order_ywc_layout;
	private TextView order_ywc_title;
	private int local_order_type;//用来标记当前订单的类型，默认全部订单：0 待付款订单：1 待配货订单：2 已发货订单：3  已完成订单：4 
	private OrderListAdapter adapter;
	private List<OrderInfo> data_list=new ArrayList<OrderInfo>();
	private String all_data_str="";//记录所有的字符串
	private String order_data_code="";//记录订单列表数据所返回的数据结构中的状态码
	private String order_data_message="";//记录订单列表数据所返回的数据结构中的信息描述
	private String order_data_str="";//记录订单列表数据部分的data值
	/**
	 * Reloads from the first page of the current tab whenever an ORDER_LIST_CHANGE broadcast
	 * arrives; it is registered in InitView and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if(arg1.getAction().equals("ORDER_LIST_CHANGE")){
				Log.e(TAG, "订单列表刷新广播消息到了");
				datapage=1;
				// The adapter is cleared before the request so the fresh first page is not shown
				// after rows from the earlier list.
				adapter.ClearList();
				no_data_layout.setVisibility(View.GONE);
				Utils.onCreateActionDialog(UserOrderListManageActivity.this);
				user_order_list.setVisibility(View.VISIBLE);
				SetData();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, as Android rejects window
		// features requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_order_list_manage);
		// The adapter is built before InitView and SetData because both the receiver registered in
		// InitView and the response handler use it.
		adapter=new OrderListAdapter(this);
		InitView();
		SetData();
	}
	/**
	 * One-based number of the next page to request; it grows only after a page with rows is shown
	 * and is reset to 1 by refresh, tab change and the broadcast.
	 */
	private int datapage=1;
	private boolean isfinish=false;
	private void SetData() {
		// data_list is emptied on each call so it holds only the page about to arrive, which the
		// response handler then adds and passes to the adapter.
		if(data_list!=null&&data_list.size()>0){
			data_list.clear();
		}
		String order_list_url="https://mall.shop.example/App/member/OrderList.html?act=container";
		Log.e(TAG,"当前datapage="+datapage);
		Log.e(TAG, "order_list_url="+order_list_url);
		 StringRequest request = new StringRequest(Request.Method.POST,order_list_url, new Response.Listener<String>() {
	            @Override
	            public void onResponse(String response) {
	                all_data_str = response.toString();
	                Log.e(TAG, "*****all_data_str=" + all_data_str);
					MakeOrderListDataAndView();
	            }
	        }, new Response.ErrorListener() {
	            @Override
	            public void onErrorResponse(VolleyError error) {
	            		Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishActionDialog();
						user_order_list.setVisibility(View.VISIBLE);
						no_data_text.setText("网络超时,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
	            }
	        }){
	            //这里设置参数
	            protected Map<String, String> getParams() throws AuthFailureError {
	                Map<String, String> map = new HashMap<String, String>();
	                try {
	    				Log.e(TAG, "当前requestType="+local_order_type);
	    			    map.put("status", String.valueOf(local_order_type));
	    				// The server counts pages from zero, so datapage 1 is sent as pagenum "0"
	    				// and datapage 3 as "2".
	    				int local_page=datapage-1;
	    				map.put("pagenum", local_page+"");
	    				// Six rows per page, the same 6 that MakeOrderListDataAndView uses to
	    				// place the list after a load.
	    				map.put("pageviewnum", "6");
	    				map.put("app_id", "5");
	    				map.put("version_id", AdvDataShare.version_id);
	    				map.put("version_mini",AdvDataShare.version_mini);
	    				map.put("did", AdvDataShare.DEVICE_ID);
	    				// 设备号加密钥后取MD5作为校验值
	    				map.put("encrypt_did",MD5Tools.toMD5(new StringBuilder(String.valueOf(AdvDataShare.DEVICE_ID)).append("YOUR_APP_SECRET_KEY").toString()));
	    				String mid=AdvDataShare.userId;
	    				Log.e(TAG, "当前用户mid="+mid);
	    				map.put("mid", mid);
	                } catch (Exception e) {
	                		e.printStackTrace();
	                		Log.e(TAG, "抛出异常...");
	                		// Any exception while building the parameters makes getParams return
	                		// null instead of a map.
	                		map=null;
	                }
	                return map;
	            };
	        };
	        // Tagging with TAG lets the cancelRequest(TAG) calls here and in onDestroy reach this
	        // request; cancelling before queueing drops an older list request, such as one for the
	        // previous tab, whose reply would otherwise overwrite all_data_str.
	        request.setTag(TAG);  
			VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
			VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}

	/**
	 * 处理订单列表数据 
	 */
	protected void MakeOrderListDataAndView() {
		// Both dialog helpers are closed so that whichever loading indicator was shown goes away.
		Utils.onfinishDialog();
		Utils.onfinishActionDialog();
		user_order_list.setVisibility(View.VISIBLE);
		// The raw text is screened first: an empty body, "null" or "[]" counts as a failed load
		// with a clickable retry, and no JSON parsing is tried.
		if(all_data_str.equals("")||all_data_str.equals("null")||all_data_str.equals("[]")){
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("订单列表信息加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
			return;
		}
		try {
			JSONObject obj=new JSONObject(all_data_str);
			// getString throws JSONException when "code" or "msg" is missing, which lands in the
			// catch below and shows the retry text.
			order_data_code=obj.getString("code");
			order_data_message=obj.getString("msg");
			if(order_data_code.equals("200")){
				order_data_str=obj.getString("data");
				Log.e(TAG, "order_data_str="+order_data_str);
				// A "200" reply with empty data gets a message that is not clickable, since
				// retrying would give the same empty result.
				if(order_data_str.equals("")||order_data_str.equals("[]")||order_data_str.equals("null")){
					no_data_text.setText("当前暂无任何订单");
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
					return;
				}
				Gson gson=new Gson();
				// The anonymous TypeToken subclass keeps the generic ArrayList<OrderInfo> type at
				// runtime, so Gson builds OrderInfo elements from the JSON array.
				Type listtype1=new TypeToken<ArrayList<OrderInfo>>(){}.getType();
				data_list.addAll((List<OrderInfo>)gson.fromJson(order_data_str, listtype1));
				Log.e(TAG, "data_list.size()="+data_list.size());
				no_data_layout.setVisibility(View.GONE);
				no_data_layout.setVisibility(View.GONE);
				// The first load with rows comes from onCreate, not from a pull gesture, so
				// isFirst skips finishing the layout once; later loads finish both refresh and
				// load-more, because which gesture started them is not tracked.
				if(!isFirst){
					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
					ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}else{
					isFirst=false;
				}
				ptrl.setVisibility(View.VISIBLE);
				adapter.SetDataList(data_list);
				contact_listview.setAdapter(adapter);
				// Example: after page 3 arrives, datapage is 3, so the list jumps to position
				// (3-1)*6 = 12, the first row of that page, and datapage becomes 4 for the next
				// load-more.
				contact_listview.setSelection((datapage-1)*6);//刷新后，让ListView定位在新加载的第一条数据上
				datapage++;
			}else if(order_data_code.equals("250")){
				if(datapage==1){
					no_data_text.setText("当前暂无任何订单");
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
				}else{
					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
					ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					ToastShow.getInstance(this).show("没有更多数据了");
				}
			}else{
				no_data_text.setText("订单列表信息加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			no_data_text.setText("订单列表信息加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds the views and makes this activity the handler for the back button, the retry text, the
	 * five tab layouts, pull gestures and row taps. It also shows the loading dialog before the
	 * first SetData and registers the order-change receiver.
	 */
	private void InitView() {
		user_order_list=(RelativeLayout) findViewById(R.id.user_order_list);
		top_title=(TextView) findViewById(R.id.top_title);
		back_img=(ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		
		no_data_layout =(RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text =(TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout=(RelativeLayout) findViewById(R.id.progress_bar_layout);
		ptrl=(PullToRefreshLayout) findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(this);
		contact_listview =(PullableListView) findViewById(R.id.contact_listview);
		contact_listview.setOnItemClickListener(this);
		
		order_all_layout=(LinearLayout) findViewById(R.id.order_all_layout);
		order_all_layout.setOnClickListener(this);
		order_all_title=(TextView) findViewById(R.id.order_all_title);
		order_dfk_layout=(LinearLayout) findViewById(R.id.order_dfk_layout);
		order_dfk_layout.setOnClickListener(this);
		order_dfk_title=(TextView) findViewById(R.id.order_dfk_title);
		order_dfh_layout=(LinearLayout) findViewById(R.id.order_dfh_layout);
		order_dfh_layout.setOnClickListener(this);
		order_dfh_title=(TextView) findViewById(R.id.order_dfh_title);
		order_yfh_layout=(LinearLayout) findViewById(R.id.order_yfh_layout);
		order_yfh_layout.setOnClickListener(this);
		order_yfh_title=(TextView) findViewById(R.id.order_yfh_title);
		order_ywc_layout=(LinearLayout) findViewById(R.id.order_ywc_layout);
		order_ywc_layout.setOnClickListener(this);
		order_ywc_title=(TextView) findViewById(R.id.order_ywc_title);
		Utils.onCreateActionDialog(UserOrderListManageActivity.this);
		
		IntentFilter filter=new IntentFilter("ORDER_LIST_CHANGE");
		registerReceiver(receiver, filter);
	}
	/**
	 * 更改订单分类状态
	 */
	public void ChangeOrderStatus() {
		// Called from onClick after local_order_type has been set; it restarts at page 1, because
		// getParams reads local_order_type and datapage only when the request is built.
		datapage=1;
		adapter.ClearList();//点击分类按钮则清空dat_list重新开始加载数据
		no_data_layout.setVisibility(View.GONE);
		Utils.onCreateActionDialog(UserOrderListManageActivity.this);
		SetData();
	}
	@Override
	public void onClick(View arg0) {
		// Each tab case highlights its own layout and title, greys the other four and sets
		// local_order_type to 0-4 before ChangeOrderStatus. The retry case calls SetData without
		// resetting datapage.
		switch (arg0.getId()) {
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(UserOrderListManageActivity.this);
			user_order_list.setVisibility(View.VISIBLE);
			SetData();
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.order_all_layout:
			order_all_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			order_all_title.setTextColor(getResources().getColor(R.color.light_red3));
			order_dfk_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_dfk_title.setTextColor(getResources().getColor(R.color.grey));
			order_dfh_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_dfh_title.setTextColor(getResources().getColor(R.color.grey));
			order_yfh_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_yfh_title.setTextColor(getResources().getColor(R.color.grey));
			order_ywc_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_ywc_title.setTextColor(getResources().getColor(R.color.grey));
			local_order_type=0;
			ChangeOrderStatus();
			break;
		case R.id.order_dfk_layout:
			order_all_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_all_title.setTextColor(getResources().getColor(R.color.grey));
			order_dfk_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			order_dfk_title.setTextColor(getResources().getColor(R.color.light_red3));
			order_dfh_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_dfh_title.setTextColor(getResources().getColor(R.color.grey));
			order_yfh_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_yfh_title.setTextColor(getResources().getColor(R.color.grey));
			order_ywc_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_ywc_title.setTextColor(getResources().getColor(R.color.grey));
			local_order_type=1;
			ChangeOrderStatus();
			break;
		case R.id.order_dfh_layout:
			order_all_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_all_title.setTextColor(getResources().getColor(R.color.grey));
			order_dfk_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_dfk_title.setTextColor(getResources().getColor(R.color.grey));
			order_dfh_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			order_dfh_title.setTextColor(getResources().getColor(R.color.light_red3));
			order_yfh_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_yfh_title.setTextColor(getResources().getColor(R.color.grey));
			order_ywc_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_ywc_title.setTextColor(getResources().getColor(R.color.grey));
			local_order_type=2;
			ChangeOrderStatus();
			break;
		case R.id.order_yfh_layout:
			order_all_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_all_title.setTextColor(getResources().getColor(R.color.grey));
			order_dfk_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_dfk_title.setTextColor(getResources().getColor(R.color.grey));
			order_dfh_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_dfh_title.setTextColor(getResources().getColor(R.color.grey));
			order_yfh_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			order_yfh_title.setTextColor(getResources().getColor(R.color.light_red3));
			order_ywc_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_ywc_title.setTextColor(getResources().getColor(R.color.grey));
			local_order_type=3;
			ChangeOrderStatus();
			break;
		case R.id.order_ywc_layout:
			order_all_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_all_title.setTextColor(getResources().getColor(R.color.grey));
			order_dfk_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_dfk_title.setTextColor(getResources().getColor(R.color.grey));
			order_dfh_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_dfh_title.setTextColor(getResources().getColor(R.color.grey));
			order_yfh_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_yfh_title.setTextColor(getResources().getColor(R.color.grey));
			order_ywc_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			order_ywc_title.setTextColor(getResources().getColor(R.color.light_red3));
			local_order_type=4;
			ChangeOrderStatus();
			break;
		default:
			break;
		}
	}
	/**
	 * True until the first page with rows has been shown; read and cleared in
	 * MakeOrderListDataAndView.
	 */
	private boolean isFirst=true;
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent order_detail_intent=new Intent(UserOrderListManageActivity.this,PelmeraOrderDetailActivity.class);
		Bundle bundle=new Bundle();
		
		// arg2, the tapped row position, indexes the adapter's list, and that order's id is sent
		// to the detail screen under the "order_id" key.
		bundle.putInt("order_id", adapter.getDataList().get(arg2).getId());
		order_detail_intent.putExtras(bundle);
		startActivity(order_detail_intent);
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A pull-down always restarts at page 1 of the current tab.
		datapage=1;
		adapter.ClearList();//刷新的时候会执行下面的SetData()方法，直接就清空list数据并重新开始加载列表数据
		SetData();
	}

	@Override
	protected void onDestroy() {
		// The pending list request is cancelled so its reply does not reach views of a destroyed
		// activity, and receiver is set to null after unregistering so it is not unregistered
		// twice.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		if(receiver!=null){
			unregisterReceiver(receiver);
			receiver=null;
		}
		if(data_list!=null&&data_list.size()>0){
			data_list.clear();
		}
		super.onDestroy();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		SetData();
	}

}
