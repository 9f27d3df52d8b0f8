/*
 * Shows the member's withdrawal records as a paged, pull-to-refresh list, filtered by one of four
 * status tabs. Every load goes through SetData, which posts the page number, page size, status and
 * device and member identifiers. The reply is handed to MakeCollectListDataAndView, which parses
 * it into PelmeraTiXianListInfo rows. The fields datapage, status and isFirst are shared by the
 * tab clicks, the pull callbacks and the parser. A reset sets datapage back to 1 and clears the
 * adapter before calling SetData, and each page that arrives with rows advances datapage. A failed
 * or empty first page swaps the list for the no-data panel, whose retry text calls SetData again.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.PelmeraTiXianListInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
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

import pelmera.android.tsou.adapter.PelmeraTiXianRecordListAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class PelmeraTiXianRecordListActivity extends Activity implements OnClickListener,OnRefreshListener,OnItemClickListener {
	private static final String TAG = "PelmeraTiXianRecordListActivity";
	private ImageButton back_img,top_share_button;
	private TextView top_title;
	private PullToRefreshLayout ptrl;
	private PullableListView contact_listview; 
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private LinearLayout tixian_all_layout,tixian_sqz_layout,tixian_sqsb_layout,
	tixian_sqcg_layout;
	private TextView tixian_all_title,tixian_sqz_title,tixian_sqsb_title,tixian_sqcg_title;

	private PelmeraTiXianRecordListAdapter adapter;
	/**
	 * 1-based number of the next page to request. It only advances after a page arrives with rows,
	 * so a retry or load-more after a failure asks for the same page again.
	 */
	private int datapage = 1;
	private final static int PAGESIZE = 10;
	
	private boolean isfinish = false;
	/**
	 * True until the first page has been parsed. That page is started from onCreate, not from a
	 * pull gesture, so there is no refresh or load-more state to finish for it.
	 */
	private boolean isFirst = true;
	private List<PelmeraTiXianListInfo> data_list = new ArrayList<PelmeraTiXianListInfo>();

	private String all_data_str = "";
	private String collect_data_code = "",collect_data_message = "";
	private String collect_data_str = "";
	/**
	 * Tab filter sent as the status parameter: 0 all, 1 sqz, 2 sqsb, 3 sqcg, set in onClick.
	 * Starts at 0 like the all tab.
	 */
	private int status;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pelmera_ti_xian_record_list);
		adapter = new PelmeraTiXianRecordListAdapter(this);
		InitView();
		// InitView must run first: SetData's handlers use ptrl, no_data_text and no_data_layout,
		// and InitView opens the loading dialog that the response closes.
		SetData();
	}
	private void SetData(){
		// Emptied before each request, so the parser adds only the rows of the page being fetched.
		// The adapter is emptied separately, through ClearList in onRefresh and ChangeOrderStatus.
		if(null!=data_list && data_list.size()>0){
			data_list.clear();
		}
		String collect_list_url = "http://api.example/App/member/withdrawRecord.html?act=container";//我的提现记录列表网络接口

		Log.e(TAG, "collect_list_url="+collect_list_url);

		StringRequest request = new StringRequest(Request.Method.POST, collect_list_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				all_data_str = response.toString();
				Log.e(TAG, "*****all_data_str="+all_data_str);
				MakeCollectListDataAndView();				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error="+error.getMessage());
				Utils.onfinishActionDialog();
				// Both finish calls are made because the request may have come from a pull-down or
				// a pull-up. On any network error a clickable retry text is shown, whatever the
				// page.
				ptrl.refreshFinish(PullToRefreshLayout.FAIL);
				ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
				no_data_text.setText("加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}){  
			@Override  
			protected Map<String, String> getParams() throws AuthFailureError {  
				Map<String, String> map = null;
				try {
					map = new HashMap<String, String>();
					// The server's page index is zero-based: datapage 1 is sent as "0", datapage 3
					// as "2".
					map.put("pagenum", ""+(datapage-1));
					map.put("pageviewnum", ""+PAGESIZE);
					map.put("status", ""+status);
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// The device id with a fixed suffix appended, MD5-hashed and sent alongside
					// the plain id.
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"DID_SALT_PLACEHOLDER"));
					map.put("mid", AdvDataShare.userId);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					// If building the map throws, null is returned instead of a partly filled map.
					map = null;
				}
				return map;
			}  
		};  
		request.setTag("PelmeraTiXianRecordListActivity");  
		// Requests still pending under the same tag are cancelled before this one is queued, so a
		// quick tab switch or repeated pull leaves only the newest request to answer.
		VolleyRequestUtil.getInstance(this).cancelRequest("PelmeraTiXianRecordListActivity");
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}
	protected void MakeCollectListDataAndView() {
		Utils.onfinishActionDialog();
		// The raw body must be non-empty and not the literal "null" or "[]" before it is parsed as
		// an object with code, msg and data.
		if(!all_data_str.equals("") && !all_data_str.equals("null") && !all_data_str.equals("[]")){
			try {
				JSONObject obj = new JSONObject(all_data_str);
				// getString throws JSONException when code or msg is absent, which lands in the
				// retry branch below.
				collect_data_code = obj.getString("code");
				collect_data_message = obj.getString("msg");
				// Only code "200" goes on to read data. Any other code ends in ShowNoMoreData,
				// which shows msg on the first page.
				if(collect_data_code.equals("200")){
					collect_data_str = obj.getString("data");
					Log.e(TAG, "collect_data_str="+collect_data_str);
					if(!collect_data_str.equals("") && !collect_data_str.equals("[]") && !collect_data_str.equals("null")){
						Gson gson = new Gson();
						Type listtype1 = new TypeToken<ArrayList<PelmeraTiXianListInfo>>() {
						}.getType();
						// Gson needs the TypeToken to build a typed ArrayList. A data value that
						// is not a JSON array makes fromJson throw, which is not caught here.
						data_list.addAll((List<PelmeraTiXianListInfo>)gson.fromJson(collect_data_str, listtype1));
						Log.e(TAG, "data_list.size()="+data_list.size());
						// The first page needs no finish calls. Later pages come from a pull,
						// whose refresh and load-more states are both marked done.
						if(!isFirst){
							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
							ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}else{
							isFirst = false;	
						}
						ptrl.setVisibility(View.VISIBLE);
						adapter.SetDataList(data_list);;
						contact_listview.setAdapter(adapter);;	
						// Scrolls to the first row of the page just loaded. With datapage 3 the
						// position is (3-1)*10 = 20. datapage is only incremented after this line.
						contact_listview.setSelection((datapage-1)*PAGESIZE);//此处设置焦点的位置
						// Advanced only on a page with rows, so onLoadMore asks for the following
						// page.
						datapage ++;
					}else{
						ShowNoMoreData();
					}
				}else{
					ShowNoMoreData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				no_data_text.setText("加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}else{
			no_data_text.setText("加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}
	}
	// 没有数据：结束下拉和上拉，第一页时显示返回的提示信息，否则提示没有更多数据
	private void ShowNoMoreData() {
		ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
		ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		// datapage is still 1 only while nothing has loaded for the current list. In that case the
		// server's msg replaces the list as non-clickable text; later pages show a toast instead.
		if(datapage==1){
			no_data_text.setText(collect_data_message);
			no_data_text.setClickable(false);
			no_data_layout.setVisibility(View.VISIBLE);
		}else{
			ToastShow.getInstance(this).show("没有更多数据了");
		}
	}

	private void InitView() {
		top_title = (TextView)findViewById(R.id.top_title);
		top_title.setText("提现记录");
		back_img = (ImageButton)findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		top_share_button = (ImageButton)findViewById(R.id.top_share_button);
		top_share_button.setVisibility(View.GONE);

		no_data_layout = (RelativeLayout)findViewById(R.id.no_data_layout);
		no_data_text = (TextView)findViewById(R.id.no_data_text);
		// The no-data text also serves as the retry button. It is made clickable only in the
		// failure branches.
		no_data_text.setOnClickListener(this);

		tixian_all_layout = (LinearLayout)findViewById(R.id.tixian_all_layout);
		tixian_all_layout.setOnClickListener(this);
		tixian_all_title = (TextView)findViewById(R.id.tixian_all_title);

		tixian_sqz_layout = (LinearLayout)findViewById(R.id.tixian_sqz_layout);
		tixian_sqz_layout.setOnClickListener(this);
		tixian_sqz_title = (TextView)findViewById(R.id.tixian_sqz_title);

		tixian_sqsb_layout = (LinearLayout)findViewById(R.id.tixian_sqsb_layout);
		tixian_sqsb_layout.setOnClickListener(this);
		tixian_sqsb_title = (TextView)findViewById(R.id.tixian_sqsb_title);

		tixian_sqcg_layout = (LinearLayout)findViewById(R.id.tixian_sqcg_layout);
		tixian_sqcg_layout.setOnClickListener(this);
		tixian_sqcg_title = (TextView)findViewById(R.id.tixian_sqcg_title);

		ptrl = ((PullToRefreshLayout)findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);

		contact_listview = (PullableListView)findViewById(R.id.contact_listview);
		contact_listview.setOnItemClickListener(this);
		// The loading dialog opened here is closed by Utils.onfinishActionDialog in both the
		// success and error paths.
		Utils.onCreateActionDialog(this);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(this);
			SetData();
			break;
		case R.id.back_img:
			this.finish();
			break;
		case R.id.tixian_all_layout:
			tixian_all_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			tixian_all_title.setTextColor(getResources().getColor(R.color.light_red3));

			tixian_sqz_layout.setBackgroundResource(R.drawable.big_item_bg);
			tixian_sqz_title.setTextColor(getResources().getColor(R.color.grey));

			tixian_sqsb_layout.setBackgroundResource(R.drawable.big_item_bg);
			tixian_sqsb_title.setTextColor(getResources().getColor(R.color.grey));

			tixian_sqcg_layout.setBackgroundResource(R.drawable.big_item_bg);
			tixian_sqcg_title.setTextColor(getResources().getColor(R.color.grey));

			// Each tab branch highlights its own layout, greys the other three, sets status and
			// reloads from page 1.
			status = 0;
			ChangeOrderStatus();
			break;
		case R.id.tixian_sqz_layout:
			tixian_all_layout.setBackgroundResource(R.drawable.big_item_bg);
			tixian_all_title.setTextColor(getResources().getColor(R.color.grey));

			tixian_sqz_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			tixian_sqz_title.setTextColor(getResources().getColor(R.color.light_red3));

			tixian_sqsb_layout.setBackgroundResource(R.drawable.big_item_bg);
			tixian_sqsb_title.setTextColor(getResources().getColor(R.color.grey));

			tixian_sqcg_layout.setBackgroundResource(R.drawable.big_item_bg);
			tixian_sqcg_title.setTextColor(getResources().getColor(R.color.grey));

			status = 1;
			ChangeOrderStatus();
			break;
		case R.id.tixian_sqsb_layout:
			tixian_all_layout.setBackgroundResource(R.drawable.big_item_bg);
			tixian_all_title.setTextColor(getResources().getColor(R.color.grey));

			tixian_sqz_layout.setBackgroundResource(R.drawable.big_item_bg);
			tixian_sqz_title.setTextColor(getResources().getColor(R.color.grey));

			tixian_sqsb_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			tixian_sqsb_title.setTextColor(getResources().getColor(R.color.light_red3));

			tixian_sqcg_layout.setBackgroundResource(R.drawable.big_item_bg);
			tixian_sqcg_title.setTextColor(getResources().getColor(R.color.grey));

			status = 2;
			ChangeOrderStatus();
			break;
		case R.id.tixian_sqcg_layout:
			tixian_all_layout.setBackgroundResource(R.drawable.big_item_bg);
			tixian_all_title.setTextColor(getResources().getColor(R.color.grey));

			tixian_sqz_layout.setBackgroundResource(R.drawable.big_item_bg);
			tixian_sqz_title.setTextColor(getResources().getColor(R.color.grey));

			tixian_sqsb_layout.setBackgroundResource(R.drawable.big_item_bg);
			tixian_sqsb_title.setTextColor(getResources().getColor(R.color.grey));

			tixian_sqcg_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			tixian_sqcg_title.setTextColor(getResources().getColor(R.color.light_red3));

			status = 3;
			ChangeOrderStatus();
			break;
		default:
			break;
		}
	}
	private void ChangeOrderStatus(){
		// Restarts the list for the new status: the page goes back to 1 and the adapter is emptied
		// before the request, so rows from the previous filter are not kept above the new ones.
		datapage = 1;
		adapter.ClearList();
		no_data_layout.setVisibility(View.GONE);
		Utils.onCreateActionDialog(this);
		SetData();
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-down starts over from page 1 with the same status. No loading dialog is opened
		// here, unlike in ChangeOrderStatus.
		datapage = 1;
		adapter.ClearList();
		SetData();
	}
	@Override
	protected void onDestroy() {
		// Pending requests under this tag are cancelled as the activity goes away.
		VolleyRequestUtil.getInstance(this).cancelRequest("PelmeraTiXianRecordListActivity");
		if(null!=data_list && data_list.size()>0){
			data_list.clear();
			data_list = null;
		}
		super.onDestroy();
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Load-more keeps the adapter contents and requests the current datapage, which was
		// already moved past the last page that loaded.
		SetData();
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
}
