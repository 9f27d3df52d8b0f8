/*
 * Shows a paged list of income detail records, loaded by a Volley POST request and filtered by a
 * start and end date. SetData sends the current page and date range, and
 * MakeCollectListDataAndView parses the code/msg/data JSON reply. It flattens each record's
 * products into list rows and then advances datapage. Pull-to-refresh, a date-change broadcast and
 * the retry text all reset or reuse datapage before calling SetData again, and load-more simply
 * requests the stored next page. A popup filter window dims the screen while it is open and
 * restores full opacity when it is dismissed.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.PelmeraShouRuDetailInfo;
import cn.sylavik.entity.PelmeraShouRuProducts;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.zszpw_9.widget.ShaiXuanPopupWindow;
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

import pelmera.android.tsou.adapter.PelmeraShouRuDetailListAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 * 收入明细  筛选条件通过广播更新startdate和enddate
 * 
 **/

public class PelmeraShouRuDetailActivity extends Activity implements
		OnClickListener, OnRefreshListener, OnItemClickListener {
	/**
	 * Handles both pull-down refresh and pull-up load more, so each request outcome must finish
	 * both gestures.
	 */
	private PullToRefreshLayout ptrl;// 列表控件

	private static final String TAG = "PelmeraShouRuDetailActivity";
	private TextView top_title;
	private ImageButton back_img;
	private ImageButton top_share_button;
	private Button shaixuan_button;// 筛选按钮

	private ShaiXuanPopupWindow menuWindow; // 弹出的筛选框

	/**
	 * Holds the records parsed from the latest response only, because SetData clears it before
	 * every request.
	 */
	private List<PelmeraShouRuDetailInfo> all_data_list = new ArrayList<PelmeraShouRuDetailInfo>();
	/**
	 * Holds one row per product, built from all_data_list, and is handed to the adapter after each
	 * successful parse.
	 */
	private List<PelmeraShouRuProducts> data_list = new ArrayList<PelmeraShouRuProducts>();

	/**
	 * Raw response body, kept as a field so MakeCollectListDataAndView can read it after the
	 * Volley callback stores it.
	 */
	private String all_data_str = "";
	private String collect_data_code = "";
	private String collect_data_message = "";
	private String collect_data_str = "";
	private PullableListView contact_listview;

	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private PelmeraShouRuDetailListAdapter adapter;

	private static final int PAGESIZE = 6;// 每页6条数据
	/**
	 * One-based number of the next page to fetch; it is advanced only after a 200 reply with
	 * non-empty data, so a failed or empty load retries the same page.
	 */
	private int datapage = 1;// 页数

	private boolean isfinish = false;
	/**
	 * Lets the first successful load skip finishing the pull gestures, since none was started for
	 * it.
	 */
	private boolean isFirst = true;// 用于判断是否为第一次加载这个页面

	/**
	 * Stays empty, meaning no date filter, until the SHOURU_DATE_CHANGE broadcast supplies values.
	 */
	private String startdate = "";// 开始日期
	private String enddate = "";// 结束日期

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pelmera_shou_ru_detail);

		// Created before InitView registers the receiver, because onReceive calls
		// adapter.ClearList.
		adapter = new PelmeraShouRuDetailListAdapter(this);
		InitView();
		SetData();
	}

	/**
	 * 按当前页数和日期范围获取收入明细列表
	 */
	private void SetData() {
		// Each response is parsed from scratch, so rows left from the previous page must not be
		// counted again.
		if (all_data_list != null && all_data_list.size() > 0) {
			all_data_list.clear();
		}
		if (data_list != null && data_list.size() > 0) {
			data_list.clear();
		}
		String collect_list_url = "http://shop.example/App/member/income.html?act=container";

		Log.e(TAG, "当前datapage=" + datapage);
		Log.e(TAG, "collect_list_url=" + collect_list_url);

		StringRequest request = new StringRequest(Request.Method.POST,
				collect_list_url, new Listener<String>() {

					@Override
					public void onResponse(String response) {

						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);

						MakeCollectListDataAndView();
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());

						Utils.onfinishActionDialog();
						Utils.onfinishDialog();
						// The request may have come from either gesture, so both are closed with
						// FAIL.
						ptrl.refreshFinish(PullToRefreshLayout.FAIL);
						ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);

						// Clickable text lets onClick retry the same page.
						no_data_text.setText("加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();

				try {
					// The server counts pages from zero, so datapage 1 is sent as pagenum 0 and
					// datapage 3 as pagenum 2.
					int local_page = datapage - 1;
					map.put("pagenum", local_page + "");
					map.put("pageviewnum", 6 + "");
					Log.e(TAG, "提交接口时");

					map.put("startdate", startdate );
					map.put("enddate", enddate );

					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini",AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// Sends an MD5 digest of the device id joined with a fixed suffix alongside
					// the plain id.
					map.put("encrypt_did",
							MD5Tools.toMD5(AdvDataShare.DEVICE_ID
									+ "YOUR_DID_SALT"));
					map.put("mid", AdvDataShare.userId);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					// On any exception while building the fields, returns null rather than a
					// partly filled map.
					map = null;
				}

				return map;
			}
		};
		// The tag lets onDestroy cancel pending requests; the literal string used there equals
		// TAG.
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}

	/**
	 * 解析出数据并展示
	 */
	protected void MakeCollectListDataAndView() {
		// Closes whichever loading dialog was shown, whether from InitView, retry or the
		// broadcast.
		Utils.onfinishActionDialog();
		Utils.onfinishDialog();

		// An empty, "null" or "[]" body is treated like a network failure and offers a retry.
		if (all_data_str.equals("") || all_data_str.equals("null")
				|| all_data_str.equals("[]")) {
			no_data_text.setText("加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
			return;
		}
		JSONObject obj;
		
		try {
			obj = new JSONObject(all_data_str);
			collect_data_code = obj.getString("code");
			collect_data_message = obj.getString("msg");
			
			// Only code "200" carries list data; any other code is handled in the else branch
			// using msg.
			if (collect_data_code.equals("200")) {
				collect_data_str = obj.getString("data");//获取返回结果中的data
				Log.e(TAG, "collect_data_str=" + collect_data_str);

				// With no data, the server message is shown as a non-clickable note and datapage
				// is not advanced.
				if (collect_data_str.equals("") || collect_data_str.equals("[]")
						|| collect_data_str.equals("null")) {
					// 没有任何数据时
					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
					ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					no_data_text.setText(collect_data_message);
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
					return;
				}

				Gson gson = new Gson();
				
				// A TypeToken keeps the generic element type so Gson builds
				// PelmeraShouRuDetailInfo objects rather than maps.
				Type listtype1 = new TypeToken<ArrayList<PelmeraShouRuDetailInfo>>() {
				}.getType();
				all_data_list.addAll((List<PelmeraShouRuDetailInfo>) gson
						.fromJson(collect_data_str, listtype1));
				
				Log.e(TAG, "all_data_list.size()=" + all_data_list.size());
				
				// 把每个订单的商品展开成列表项，并带上订单信息
				for(int i=0;i < all_data_list.size();i++){
					// Flattens orders into rows, for example two orders with 3 and 1 products give
					// 4 rows, each copying its order's consignee, order_sn, id and uptime.
					for(int j=0;j<all_data_list.get(i).getOrder_productres().size();j++){
						PelmeraShouRuProducts single_object =(PelmeraShouRuProducts) all_data_list.get(i).getOrder_productres().get(j);
						single_object.setConsignee(all_data_list.get(i).getConsignee());
						single_object.setOrder_sn(all_data_list.get(i).getOrder_sn());
						single_object.setId(all_data_list.get(i).getId() );
						single_object.setUptime(all_data_list.get(i).getUptime());
						data_list.add(single_object);
					}
				}
				Log.e(TAG, "data_list.size="+data_list.size());
				
				no_data_layout.setVisibility(View.GONE);
				if(!isFirst){//第一次加载时不需要执行
					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
					ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}else{
					isFirst = false;
				}
				ptrl.setVisibility(View.VISIBLE);
				adapter.SetDataList(data_list);//将list传给适配器
				contact_listview.setAdapter(adapter);
				// Scrolls to the first row of the page just loaded, for example datapage 3 gives
				// position (3-1)*6 = 12.
				contact_listview.setSelection(((datapage-1)*PAGESIZE));//默认定位为当前新加载的数据
				// Advances only here, so the next load-more requests the following page.
				datapage++;
			} else {// 返回非200的code
				// On page 1 a non-200 reply shows its message; on later pages it is read as the
				// end of the list.
				if (datapage == 1) {// 第一页时显示返回的提示信息
					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
					ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					no_data_text.setText(collect_data_message);
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
				} else {//已经加载到最后一页了
					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
					ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					ToastShow.getInstance(this).show("没有更多数据了");
				}

			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			// Malformed JSON or a missing code/msg/data key falls back to the retry prompt.
			no_data_text.setText("加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化界面的控件
	 */
	private void InitView() {
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("收入明细");
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);

		top_share_button = (ImageButton) findViewById(R.id.top_share_button);
		top_share_button.setVisibility(View.GONE);
		
		shaixuan_button=(Button) findViewById(R.id.shaixuan_button);
		shaixuan_button.setOnClickListener(this);

		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);

		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);//设置下拉刷新及上拉加载更多的事件的监听器

		contact_listview = (PullableListView) findViewById(R.id.contact_listview);
		contact_listview.setOnItemClickListener(this);

		//使用广播来接收日期筛选的更新
		IntentFilter filter = new IntentFilter(); 
        // Must match the action string used by whatever sends the date filter.
        filter.addAction("SHOURU_DATE_CHANGE"); 
        registerReceiver(receiver, filter); 
        
		// Shown before the first SetData and closed in MakeCollectListDataAndView or the error
		// listener.
		Utils.onCreateActionDialog(PelmeraShouRuDetailActivity.this);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver(){  
        public void onReceive(Context context, Intent intent) {  
            // Reads both dates from the extras, then restarts from page 1 with a cleared adapter
            // so old results are not mixed with filtered ones.
            if(intent.getAction().equals("SHOURU_DATE_CHANGE")){
                String local_startdate=intent.getExtras().getString("startdate");
                String end_startdate=intent.getExtras().getString("enddate");
               
                startdate=local_startdate;
                enddate=end_startdate;
                
                Log.e(TAG, "广播接收到的local_startdate="+local_startdate);
                Log.e(TAG, "广播接收到的end_startdate="+end_startdate);
                
         	   datapage=1;
         	   adapter.ClearList();
         	   Utils.onCreateDialog(PelmeraShouRuDetailActivity.this, "请稍后...");
         	   SetData();
              
            }  
        }  
         
    }; 
	  
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Refresh restarts at page 1 and clears the adapter before reloading.
		datapage = 1;
		adapter.ClearList();
		SetData();

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Uses the datapage already advanced by the last successful parse, so no increment is
		// needed here.
		SetData();

	}

	@Override
	public void onItemClick(AdapterView<?> AdapterView, View v, int position,
			long arg3) {

	}

	 /**
	  * Changes the whole window's alpha (0.0 to 1.0); it is used to dim behind the filter popup
	  * and to restore it.
	  */
	 public void backgroundAlpha(float bgAlpha) 
	   { 
	       WindowManager.LayoutParams lp = getWindow().getAttributes(); 
	       lp.alpha = bgAlpha; //0.0-1.0 
	       getWindow().setAttributes(lp); 
	   } 
	
	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {
		// Only the exit button is handled; it dismisses the popup, whose dismiss listener restores
		// the alpha.
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.exit_button:// 取消按钮
				menuWindow.dismiss();
				break;
			default:
				break;
			}

		}

	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_data_text:
			// Hides the prompt and reloads the current datapage, which was not advanced by the
			// failed load.
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(PelmeraShouRuDetailActivity.this);
			SetData();
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.shaixuan_button:
			//实例化筛选弹框
			if(menuWindow==null){
				// Created on first use and reused afterward, so the dismiss listener is attached
				// only once.
				menuWindow = new ShaiXuanPopupWindow (PelmeraShouRuDetailActivity.this, itemsOnClick);
				//弹框被关闭时事件
				menuWindow.setOnDismissListener(new OnDismissListener() {
					
					@Override
					public void onDismiss() {
						backgroundAlpha(1f);	
					}
				});
			}
	        // Centers the popup on the root layout and dims the background until it is dismissed.
	        menuWindow.showAtLocation((View) PelmeraShouRuDetailActivity.this.findViewById(R.id.shouru_detail_main_layout), Gravity.CENTER, 0, 0);
	        backgroundAlpha(0.5f);
	        break;
		}

	}

	@Override
	protected void onDestroy() {
		
		// Cancels queued requests with this tag so their callbacks do not touch views after the
		// activity is destroyed.
		VolleyRequestUtil.getInstance(this)
		.cancelRequest("PelmeraShouRuDetailActivity");
		
		
		// The null check with reset prevents a second unregister attempt on the same receiver.
		if(receiver!=null){
			unregisterReceiver(receiver);
			receiver=null;
		}
		
		if (data_list != null && data_list.size() > 0) {
			data_list.clear();
		}
		if (all_data_list != null && all_data_list.size() > 0) {
			all_data_list.clear();
		}

		super.onDestroy();
	}

}
