/*
 * Fetches a paged list of trial items from a shop endpoint by POST and shows it in a
 * pull-to-refresh list, with separate loading, empty and failure states. onCreate reads a status
 * filter, binds the views and sends the first request through SetData. The Volley callback keeps
 * the raw body in all_data_str, and MakeCollectListDataAndView parses it into data_list, fills the
 * adapter and advances datapage. Pulling down resets to page 1, pulling up requests the page
 * datapage points to, and tapping the retry text sends the current page again. Tapping a row opens
 * the detail screen with that item's id.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.QdAfxGoodInfo;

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

import pelmera.android.tsou.adapter.MyShiYongListAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class SingleMyShiYongGoodListActivity extends Activity implements PullToRefreshLayout.OnRefreshListener, OnItemClickListener, OnClickListener {

	private static final String TAG = "SingleMyShiYongGoodListActivity";
	/**
	 * Raw response body, kept here so the parse step can read it after the network callback.
	 */
	private String all_data_str = "";
	private String collect_data_code = "";
	private String collect_data_message = "";
	private String collect_data_str = "";
	
	private RelativeLayout progress_bar_layout;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private PullableListView contact_listview;
	private MyShiYongListAdapter adapter;
	private PullToRefreshLayout ptrl;
	private List<QdAfxGoodInfo> data_list = new ArrayList<QdAfxGoodInfo>();
	private static final int PAGESIZE = 10;
	/**
	 * One-based number of the next page to request; it only moves forward after a page parses into
	 * a non-empty list.
	 */
	private int datapage = 1;
	private boolean isfinish = false;
	/**
	 * Stays true until the first non-empty page arrives, so the refresh control is only told to
	 * finish on loads the user started by pulling.
	 */
	private boolean isFirst = true;
	
	/**
	 * Filter read from the launching intent; -1 means no status parameter is sent.
	 */
	private int status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this line has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_my_shi_yong_good_list);
		adapter = new MyShiYongListAdapter(this);
		// 接收intent传参
        status = getIntent().getExtras().getInt("status");
		Log.e(TAG, "接收到的status="+status);
		
		InitView();
		SetData();
	}

	private void SetData() {
		// The list is cleared before every request, so after a load data_list holds only the
		// newest page's items when it is handed to the adapter.
		if (data_list != null && data_list.size() > 0) {
			data_list.clear();
		}
		String collect_list_url = "https://shop.example/App/trycenter/myTry.html?act=container";
		Log.e(TAG, "当前datapage="+datapage);
		Log.e(TAG, "collect_list_url="+collect_list_url);
        StringRequest stringRequest = new StringRequest(Method.POST, collect_list_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                all_data_str = response.toString();
                Log.e(TAG, "*****all_data_str=" + all_data_str);
                MakeCollectListDataAndView();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "*****error=" + error.getMessage());
            	// On a network failure the progress bar is hidden and the message is made
            	// clickable, so a tap retries the same page.
            	progress_bar_layout.setVisibility(View.GONE);
				if (!isFirst) {
					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
					ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
				no_data_text.setText("我的试用内容加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
            }
        }) {
            // 此处return出参数,你getParams()的返回值就会提交到服务器
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramtemp2 = null;
                try {
                    paramtemp2 = new HashMap<String, String>();
                  // When status is -1 the parameter is left out, which leaves the request
                  // unfiltered by status.
                  if(status != -1){
                  	paramtemp2.put("status", status+"");
                  }
                  // The server page index is zero-based: datapage 1 sends pagenum 0, and with
                  // pageviewnum 10 it asks for the first ten items.
                  paramtemp2.put("pagenum", (datapage-1) + "");
                  paramtemp2.put("pageviewnum", PAGESIZE+"");
                  paramtemp2.put("app_id", "5");
                  paramtemp2.put("version_id", AdvDataShare.version_id);
                  paramtemp2.put("version_mini", AdvDataShare.version_mini);
                  paramtemp2.put("did", AdvDataShare.DEVICE_ID);
                  // Sends an MD5 of the device id joined with a fixed suffix next to the plain id.
                  paramtemp2.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "YOUR_DID_SALT"));
                  paramtemp2.put("mid", AdvDataShare.userId);
                } catch (Exception e) {
                    e.printStackTrace();
                    paramtemp2 = null;
                    Log.e(TAG, "抛出异常...");
                }
                return paramtemp2;
            }
        };
        // 标记
        stringRequest.setTag(TAG);
        VolleyRequestUtil.getInstance(SingleMyShiYongGoodListActivity.this).addToRequestQueue(stringRequest);
	}

	protected void MakeCollectListDataAndView() {
		// 关闭进度条
		progress_bar_layout.setVisibility(View.GONE);
		// An empty, "null" or "[]" body counts as a failure that can be retried, unlike an empty
		// list inside a valid reply.
		if (all_data_str.equals("") || all_data_str.equals("null") || all_data_str.equals("[]")) {
			no_data_text.setText("我的试用内容加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
			return;
		}

		try {
			JSONObject jsonobject = new JSONObject(all_data_str);

			collect_data_code = jsonobject.getString("code");
			collect_data_message = jsonobject.getString("message");
			if (collect_data_code.equals("200")) {
				{
					collect_data_str = jsonobject.getString("commentContentData");
					Log.e(TAG, "collect_data_str=" + collect_data_str);
					// A successful reply with no items shows the server's own message and is not
					// clickable, because retrying would return the same result.
					if (collect_data_str.equals("") || collect_data_str.equals("[]") || collect_data_str.equals("null")) {
						if (!isFirst) {
							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
							ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}
						no_data_text.setText(collect_data_message);
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
						return;
					}
					Gson local_gson = new Gson();
					Type listtype1 = new TypeToken<ArrayList<QdAfxGoodInfo>>() {
					}.getType();
					// Gson maps the JSON array in commentContentData straight into the item type
					// and appends the items to data_list.
					data_list.addAll((List<QdAfxGoodInfo>) local_gson.fromJson(collect_data_str, listtype1));
					Log.e(TAG, "data_list.size()=" + data_list.size());
					no_data_layout.setVisibility(View.GONE);
					
					if (!isFirst) {
						// 千万别忘了告诉控件刷新完毕
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					} else {
						isFirst = false;
					}
					ptrl.setVisibility(View.VISIBLE);
					adapter.SetDataList(data_list);
					contact_listview.setAdapter(adapter);
					// Scrolls to the first row after the loaded pages: after page 2 loads,
					// datapage is 2 and the selection is 2 * 10 = 20, and then datapage becomes 3.
					contact_listview.setSelection(datapage * PAGESIZE);
					datapage++;
				}
			} else {
				// A non-200 code on the first page means there is nothing to show; on a later page
				// it means paging has run out, so only the spinners stop and a toast appears.
				if (datapage == 1) {
					no_data_text.setText("暂无任何试用内容");
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
				} else {
					// 千万别忘了告诉控件刷新完毕
					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
					ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					ToastShow.getInstance(SingleMyShiYongGoodListActivity.this).show("没有更多数据了");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			no_data_text.setText("我的试用内容加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}
	}

	private void InitView() {
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		// The no-data text doubles as the retry button; it only acts on taps while it is
		// clickable.
		no_data_text.setOnClickListener(this);
		//下拉刷新相关
		ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(this);
        contact_listview = (PullableListView) findViewById(R.id.contact_listview);
        contact_listview.setOnItemClickListener(this);
  }



	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		datapage = 1;
		adapter.ClearList();
		SetData();
	}

	@Override
	protected void onDestroy() {
		// 取消网络请求
        VolleyRequestUtil.getInstance(SingleMyShiYongGoodListActivity.this).cancelRequest(TAG);
		if (data_list != null && data_list.size() > 0) {
			data_list.clear();
		}
		super.onDestroy();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		SetData();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent shiyong_detail_intent = new Intent(this, QdShiYongDetailActivity.class);
		// The tapped position indexes the adapter's own list, so it must match the rows the list
		// view is showing.
		shiyong_detail_intent.putExtra("id", adapter.getDataList().get(arg2).getId());
		
		this.startActivity(shiyong_detail_intent);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.no_data_text:
			// Swaps the message for the spinner and sends the request again without changing
			// datapage.
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			SetData();
			break;
		case R.id.back_img:
			this.finish();
			break;
		default:
			break;
		}
	}

}
