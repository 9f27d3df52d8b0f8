/*
 * Shows a paged, searchable list of shared items fetched from a server over Volley, with
 * pull-to-refresh and load-more. SetData posts the page number, page size, optional search word
 * and device and user identifiers. The response is kept in all_data_str and handed to
 * MakeAfxDataAndView, which parses it, fills data_list, binds the adapter and advances datapage.
 * Refresh and search reset datapage to 1 and clear the adapter before fetching, while load-more
 * fetches the next page as is. Failures show either a tappable retry message or the server's
 * message, and tapping the retry text refetches the same page.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.QdAfxGoodInfo;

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

import pelmera.android.tsou.adapter.AfxListAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class AfxListActivity extends Activity implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener
{
	private static final String TAG="AfxListActivity";
	private TextView top_title;
	private ImageButton back_img;
	private ImageButton top_share_button;
	private RelativeLayout progress_bar_layout,no_data_layout;
	private RelativeLayout afx_list_layout;
	private TextView no_data_text;
	private PullToRefreshLayout ptrl;
	private PullableListView contact_listview;
	/**
	 * Holds only the items of the most recently loaded page, since SetData clears it before each
	 * request and MakeAfxDataAndView then appends the new page.
	 */
	private List<QdAfxGoodInfo> data_list=new ArrayList<QdAfxGoodInfo>();
	private AfxListAdapter adapter;
	private EditText search_edit;
	private Button search_button;
	private static final int PAGESIZE=10;
	/**
	 * Raw body of the last response, written by the success listener and read by
	 * MakeAfxDataAndView.
	 */
	private String all_data_str="";
	private String afx_data_code="",afx_data_message="",afx_data_str="";
	/**
	 * One-based number of the next page to fetch; it is sent zero-based and only advances after a
	 * non-empty page is parsed.
	 */
	private int datapage=1;
	private boolean isfinish=false;
	/**
	 * True until the first non-empty page arrives; that first load skips finishing the
	 * pull-to-refresh indicators.
	 */
	private boolean isFirst=true;
	/**
	 * Term from the last tap on the search button; an empty value sends no searchString parameter.
	 */
	private String search_word="";
	private RelativeLayout afx_bottom_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before content is set, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_afx_list);
		// The adapter must exist before SetData runs, because the response handler binds it.
		adapter=new AfxListAdapter(this);
		InitView();
		SetData();
	}
	
	/**
	 * Clears data_list and posts one POST request for page datapage; Volley delivers the result to
	 * MakeAfxDataAndView or to the error listener on the main thread.
	 */
	private void SetData()
	{
		if(data_list!=null&&data_list.size()>0)
		{
			data_list.clear();
		}
		
		String collect_list_url="http://mall.example/App/trycenter/backlist.html?act=getPage";
		Log.e(TAG, "当前datapage="+datapage);
		Log.e(TAG, "collect_list_url="+collect_list_url);
		StringRequest sr = new StringRequest(Request.Method.POST, collect_list_url, new Response.Listener<String>() 
		{
	        @Override
	        public void onResponse(String response)
	        {
	        	all_data_str=response.toString();
	          	Log.e(TAG, "*****all_data_str="+all_data_str);
	          	MakeAfxDataAndView();
	        }
	    }, new Response.ErrorListener() 
	    {
	        @Override
	        public void onErrorResponse(VolleyError error)
	        {
	        	Log.e(TAG, "*****error="+error.getMessage());
	        	// On network failure both the refresh and load-more indicators end as failed and
	        	// the clickable retry text is shown, which routes back through onClick to SetData
	        	// for the same page.
	        	Utils.onfinishActionDialog();
	        	ptrl.refreshFinish(PullToRefreshLayout.FAIL);
	        	ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
	        	no_data_text.setText("爱分享列表加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
	        }
	    }){
		    protected Map<String, String> getParams() throws AuthFailureError
		    {
		    	Map<String, String> map = new HashMap<String, String>();
			    try
			    {
					// The server counts pages from zero: datapage 1 sends pagenum 0, datapage 3
					// sends pagenum 2.
					int page=datapage-1;
					map.put("pageviewnum",PAGESIZE+"");
					map.put("pagenum", page+"");
					if(!search_word.equals(""))
						map.put("searchString", search_word);
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did",AdvDataShare.DEVICE_ID);
					map.put("encrypt_did",MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_DID_SALT"));//设备号加盐后取MD5
					map.put("mid", AdvDataShare.userId);
				}catch(Exception e){
					e.printStackTrace();
					Log.e(TAG,"抛出异常...");
					// Any exception while building the parameters returns null rather than a
					// partly filled map.
					map=null;
				}
		     	return map;
	      	};
	  	};
		// The tag lets onDestroy cancel this request.
		sr.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(sr);
	}
	
	/**
	 * Parses the stored response and picks one of three outcomes: a list page, an empty or failed
	 * page with the server message, or an unusable body with a retry prompt.
	 */
	protected void MakeAfxDataAndView()
	{
		Utils.onfinishActionDialog();
		// An empty, "null" or "[]" body shows the clickable retry text without finishing the
		// pull-to-refresh indicators.
		if(all_data_str.equals("")||all_data_str.equals("null")||all_data_str.equals("[]"))
		{
			no_data_text.setText("爱分享内容加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}else{
			try 
			{
				JSONObject obj=new JSONObject(all_data_str);
				afx_data_code=obj.getString("code");
				afx_data_message=obj.getString("msg");
				if(afx_data_code.equals("200"))//请求成功
				{
					afx_data_str=obj.getString("searchObtainedData");
					Log.e(TAG, "afx_data_str="+afx_data_str);
					if(afx_data_str.equals("")||afx_data_str.equals("[]")||afx_data_str.equals("null"))
					{
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						// An empty first page replaces the list area with the server message,
						// which is not clickable; on later pages the message is only a toast, so
						// the loaded items stay visible.
						if(datapage==1)
						{
							no_data_text.setText(afx_data_message);
							no_data_text.setClickable(false);
							no_data_layout.setVisibility(View.VISIBLE);
						}else{
							ToastShow.getInstance(AfxListActivity.this).show(afx_data_message);
						}
					}else{
						Gson gson=new Gson();
						Type listtype1 = new TypeToken<ArrayList<QdAfxGoodInfo>>(){}.getType();
						data_list.addAll((List<QdAfxGoodInfo>)gson.fromJson(afx_data_str, listtype1));//直接用gjson解析出列表;
						Log.e(TAG, "data_list.size()="+data_list.size());
						no_data_layout.setVisibility(View.GONE);
						// The first successful load comes from onCreate rather than a pull
						// gesture, so there is no indicator to finish.
						if(!isFirst)
						{
							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
		            		ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}else{
							isFirst=false;
						}
						ptrl.setVisibility(View.VISIBLE);
						adapter.SetDataList(data_list);
						contact_listview.setAdapter(adapter);
						// Selects position (datapage-1)*10 with a literal 10 equal to PAGESIZE,
						// for example position 20 when datapage is 3.
						contact_listview.setSelection((datapage-1)*10);
						// Advances only after a non-empty page, so an empty, failed or unparsable
						// load asks for the same page next time.
						datapage+=1;
					}
				}else{//请求失败
					// A non-200 code on the first page shows the message in place of the list;
					// later pages keep the list and show it as a toast.
					if(datapage==1)
					{
						no_data_text.setText(afx_data_message);
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					}else{
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
	            		ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						ToastShow.getInstance(AfxListActivity.this).show(afx_data_message);
					}
				}
			} catch (JSONException e) {
				// Reached for malformed JSON or a missing code, msg or searchObtainedData key,
				// since getString throws on an absent key; it offers a retry.
				e.printStackTrace();
				ptrl.refreshFinish(PullToRefreshLayout.FAIL);
				ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
				no_data_text.setText("爱分享内容加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void InitView()
	{
		afx_list_layout=(RelativeLayout)findViewById(R.id.afx_list_layout);
		top_title = (TextView)findViewById(R.id.top_title);
		top_title.setText("爱分享");
		
		back_img = (ImageButton)findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		
		top_share_button=(ImageButton)findViewById(R.id.top_share_button);
		top_share_button.setVisibility(View.GONE);
		
		progress_bar_layout=(RelativeLayout)findViewById(R.id.progress_bar_layout);
		
		no_data_layout=(RelativeLayout)findViewById(R.id.no_data_layout);
		no_data_text=(TextView)findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		
		ptrl=(PullToRefreshLayout)findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(this);
		
		contact_listview=(PullableListView)findViewById(R.id.contact_listview);
		contact_listview.setOnItemClickListener(this);
		
		search_edit=(EditText)findViewById(R.id.search_edit);
		
		search_button=(Button)findViewById(R.id.search_button);
		search_button.setOnClickListener(this);
		
		afx_bottom_layout=(RelativeLayout)findViewById(R.id.afx_bottom_layout);
		afx_bottom_layout.setOnClickListener(this);
		
		// Shows the loading dialog for the first fetch; MakeAfxDataAndView and the error listener
		// close it.
		Utils.onCreateActionDialog(AfxListActivity.this);
	}
	@Override
	public void onClick(View arg0) 
	{
		switch(arg0.getId())
		{
		case R.id.afx_bottom_layout:
			Intent shiyong_center_intent=new Intent(AfxListActivity.this,PelmeraGoodListActivity.class);
			// Opens the goods list in mode 1 with no search term and a fixed title.
			shiyong_center_intent.putExtra("type", 1);
			shiyong_center_intent.putExtra("search_word", "");
			shiyong_center_intent.putExtra("class_name", "试用中心");
			startActivity(shiyong_center_intent);
			break;
		case R.id.search_button://搜索
			// A new search restarts from the first page and empties the adapter before fetching.
			search_word=search_edit.getText().toString();
			datapage=1;
			adapter.ClearList();
			Utils.onCreateActionDialog(AfxListActivity.this);
			SetData();
			break;
		case R.id.back_img://返回键
			finish();
			break;
		case R.id.no_data_text://重新加载
			// Retries the current datapage, since it is not reset here.
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(AfxListActivity.this);
			SetData();
			break;
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		// Cancelling by tag keeps pending responses from updating the views of a destroyed
		// activity.
		VolleyRequestUtil.getInstance(AfxListActivity.this).cancelRequest(TAG);
		if(data_list!=null&&data_list.size()>0)
		{
			data_list.clear();
		}
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
	{
		Intent intent=new Intent(AfxListActivity.this,AfxDetailActivity.class);
		// The clicked position indexes the adapter's own list, and that item's id is passed to the
		// detail screen.
		intent.putExtra("id", adapter.getDataList().get(arg2).getId());
		startActivity(intent);
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) 
	{
		// Refresh starts over from the first page with an empty adapter.
		datapage=1;
		adapter.ClearList();
		SetData();
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) 
	{
		// Load-more keeps datapage, which already points at the page after the last one loaded.
		SetData();
	}
}
