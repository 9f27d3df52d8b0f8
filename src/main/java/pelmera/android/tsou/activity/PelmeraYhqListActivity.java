/*
 * Shows a paged coupon list loaded by Volley POST requests, in one of two modes set by the
 * yhq_type intent extra. Mode 0 lists all coupons with the header shown; mode 1 lists the user's
 * own coupons with an optional type filter and the header hidden. SetData posts a request with a
 * zero-based page number taken from datapage, and the response string goes to
 * MakeYhqListDataAndView. That method parses the code/msg/data JSON, hands the parsed items to the
 * adapter and advances datapage. Pull-to-refresh, a tap on the retry text and a "YHQ_FRESH"
 * broadcast all reload from page 1, while load-more requests the current datapage. onDestroy
 * cancels requests carrying TAG and unregisters the broadcast receiver.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.QdYhqInfo;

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

import pelmera.android.tsou.adapter.QdYhqListAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class PelmeraYhqListActivity extends Activity implements View.OnClickListener,
		PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener
{

	/**
	 * Also serves as the Volley request tag, so onDestroy can cancel this screen's pending
	 * requests.
	 */
	private static final String TAG = "PelmeraYhqListActivity";
	private QdYhqListAdapter adapter;
	private ImageButton back_img;
	private PullToRefreshLayout ptrl;
	private PullableListView contact_listview;
	private TextView top_title, no_data_text, goto_wdyhq_text;
	private ImageButton top_share_button;
	private String all_data_str = "";
	private String collect_data_code = "";
	private String collect_data_message = "";
	private String collect_data_str = "";
	/**
	 * One-based number of the next page to fetch; getParams sends it as datapage - 1.
	 */
	private int datapage = 1;
	/**
	 * Used only to compute the list scroll position after a page loads.
	 */
	private static final int PAGESIZE = 10;
	// 显示进度
	private RelativeLayout progress_bar_layout;
	private boolean isfinish = false;
	/**
	 * Stays true until the first non-empty page arrives; while true, finishPullLayout leaves the
	 * pull layout alone.
	 */
	private boolean isFirst = true;
	/**
	 * SetData empties this list before each request, so after a response it holds only the items
	 * of that page.
	 */
	private List<QdYhqInfo> data_list = new ArrayList<QdYhqInfo>();
	// 有无数据layout
	private RelativeLayout no_data_layout;
	// 优惠券列表类型，0为全部优惠券，1为我的优惠券
	private int yhq_type;
	// 筛选优惠券信息
	private int type;
	// 优惠券列表layout
	private RelativeLayout yhq_list_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pelmera_yhq_list);
		// getInt returns 0 when the key is absent, so a missing yhq_type falls back to the
		// all-coupons mode.
		yhq_type = getIntent().getExtras().getInt("yhq_type");
		Log.e(TAG, "接收到的yhq_type=" + yhq_type);
		if (yhq_type == 1)
		{
			// Read only in mode 1; otherwise type stays 0, which getParams treats as no filter.
			type = getIntent().getExtras().getInt("type");
			Log.e(TAG, "接收到的type=" + type);
		}
		adapter = new QdYhqListAdapter(this);
		InitView();
		// Must follow InitView, because the response callbacks use the views and the receiver
		// registered there.
		SetData();
	}

	@Override
	protected void onDestroy()
	{
		// 取消请求
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		if (data_list != null && data_list.size() > 0)
		{
			data_list.clear();
			data_list = null;
		}
		// The receiver was registered in InitView; setting it to null afterwards stops a second
		// unregister.
		if (receiver != null)
		{
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	private void SetData()
	{
		if (data_list != null && data_list.size() > 0)
		{
			data_list.clear();
		}
		String collect_list_url = "";
		if (yhq_type == 0)
		{
			collect_list_url = "http://mall.couponshop.example/App/coupon/index.html?act=getPage";
		} 
		else if (yhq_type == 1)
		{
			collect_list_url = "http://mall.couponshop.example/App/coupon/myCoupon.html?act=getPage";
		}
		Log.e(TAG, "当前datapage=" + datapage);
		Log.e(TAG, "collect_list_url=" + collect_list_url);
		// 取清单列表
		StringRequest request = new StringRequest(Request.Method.POST, collect_list_url,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);
						MakeYhqListDataAndView();
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishActionDialog();
						progress_bar_layout.setVisibility(View.GONE);
						// Network errors share the failure state with bad responses: the message
						// becomes a clickable retry link.
						finishPullLayout(PullToRefreshLayout.FAIL);
						no_data_text.setText("优惠券列表加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				Map<String, String> map = new HashMap<String, String>();
				try
				{
					// 页数
					int page = datapage - 1;
					map.put("pagenum", page + "");
					if (yhq_type == 1)
					{
						// A type of 0 means no filter, so the parameter is left out.
						if (type != 0)
						{
							map.put("type", type + "");
						}
					}
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// MD5 of the device id with a fixed suffix appended, sent next to the plain
					// id.
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "YOUR_DID_SALT"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e)
				{
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					// Any exception while building the params returns null in place of a partly
					// filled map.
					map = null;
				}
				return map;
			}
		};
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}

	protected void MakeYhqListDataAndView()
	{
		progress_bar_layout.setVisibility(View.GONE);
		// An empty body, "null" or "[]" counts as a failed load and offers a retry, not the
		// empty-list message.
		if (all_data_str.equals("") || all_data_str.equals("null")
				|| all_data_str.equals("[]"))
		{
			finishPullLayout(PullToRefreshLayout.FAIL);
			no_data_text.setText("优惠券列表加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		} 
		else
		{
			try
			{
				JSONObject obj = new JSONObject(all_data_str);
				collect_data_code = obj.getString("code");
				collect_data_message = obj.getString("msg");
				//code:200有数据,250无数据
				if (collect_data_code.equals("200"))
				{
					collect_data_str = obj.getString("data");
					Log.e(TAG, "collect_data_str=" + collect_data_str);
					// A 200 code with empty data shows a non-clickable empty message, so it cannot
					// be tapped to retry.
					if (collect_data_str.equals("")
							|| collect_data_str.equals("[]")
							|| collect_data_str.equals("null"))
					{
						finishPullLayout(PullToRefreshLayout.SUCCEED);
						no_data_text.setText("暂无收藏任何内容");
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					} 
					else
					{
						Gson gson = new Gson();
						// An anonymous TypeToken subclass keeps the generic element type, which
						// Gson needs to build QdYhqInfo objects.
						Type listtype1 = new TypeToken<ArrayList<QdYhqInfo>>()
						{
						}.getType();
						data_list.addAll((List<QdYhqInfo>) gson.fromJson(collect_data_str,
										listtype1));
						Log.e(TAG, "data_list.size()=" + data_list.size());
						no_data_layout.setVisibility(View.GONE);
						if (!isFirst)
						{
							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
							ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}
						else
						{
							isFirst = false;
						}
						ptrl.setVisibility(View.VISIBLE);
						adapter.SetDataList(data_list);
						contact_listview.setAdapter(adapter);
						// For example, after page 2 loads the selection moves to position 20, the
						// first row past two full pages of 10.
						contact_listview.setSelection(datapage * PAGESIZE);
						// Only a non-empty successful page moves datapage on, so after a failure
						// or an empty result the next load-more asks for the same page again.
						datapage++;
					}
				}
				else if(collect_data_code.equals("250"))
				{
					// On page 1, code 250 means there are no coupons at all; on later pages it
					// means the end of the list was reached, shown as a toast.
					if (datapage == 1)
					{
						finishPullLayout(PullToRefreshLayout.SUCCEED);
						no_data_text.setText("暂无任何优惠券");
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					}
					else
					{
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						ToastShow.getInstance(PelmeraYhqListActivity.this).show("没有更多数据了");
					}
				}
				else
				{
					finishPullLayout(PullToRefreshLayout.FAIL);
					no_data_text.setText("优惠券列表加载失败,点击重试");
					no_data_text.setClickable(true);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e1)
			{
				e1.printStackTrace();
				finishPullLayout(PullToRefreshLayout.FAIL);
				no_data_text.setText("优惠券列表加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void finishPullLayout(int result)
	{
		// Both the refresh and the load-more indicators are finished, because no record is kept of
		// which gesture started the request.
		if (!isFirst)
		{
			ptrl.refreshFinish(result);
			ptrl.loadmoreFinish(result);
		}
	}

	private View top_view;
	
	private void InitView()
	{
		top_view = findViewById(R.id.top_layout);
		// The header is shown only in the all-coupons mode.
		if (yhq_type == 0)
		{
			top_view.setVisibility(View.VISIBLE);
		} 
		else if(yhq_type == 1)
		{
			top_view.setVisibility(View.GONE);
		}
		yhq_list_layout = (RelativeLayout) findViewById(R.id.yhq_list_layout);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("优惠券");
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		goto_wdyhq_text = (TextView) findViewById(R.id.goto_wdyhq_text);
		goto_wdyhq_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);
		contact_listview = (PullableListView) findViewById(R.id.contact_listview);
		contact_listview.setOnItemClickListener(this);
		IntentFilter filter = new IntentFilter("YHQ_FRESH");
		// The receiver field is set at declaration, which runs before onCreate, so it is non-null
		// here. onDestroy unregisters it.
		registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
		// The retry path hides the message, shows the spinner and fetches again with the current
		// datapage.
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			SetData();
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.goto_wdyhq_text:
			Intent my_yhq_list_intent = new Intent(PelmeraYhqListActivity.this, MyYhqListActivity.class);
			startActivity(my_yhq_list_intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
	{
		// Refresh restarts at page 1 and empties the adapter before fetching.
		datapage = 1;
		adapter.ClearList();
		SetData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
	{
		// Load-more does not change datapage: it was already advanced by the last successful page.
		SetData();
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context arg0, Intent arg1)
		{
			// The filter allows only "YHQ_FRESH", and the action is checked again here before the
			// list is reloaded from page 1.
			if (arg1.getAction().equals("YHQ_FRESH"))
			{
				datapage = 1;
				adapter.ClearList();
				no_data_layout.setVisibility(View.GONE);
				progress_bar_layout.setVisibility(View.VISIBLE);
				SetData();
			}
		}
	};
}
