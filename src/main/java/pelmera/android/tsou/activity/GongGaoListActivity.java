/*
 * Shows a paged, pull-to-refresh list of announcements and opens a detail screen for the tapped
 * item. SetData posts the page number and device and user parameters with Volley, and
 * MakeGonggaoListDataAndView parses the JSON, appends the items with Gson and rebinds the adapter.
 * datapage and isFirst carry the paging state between refresh, load-more and retry calls. A
 * blocking dialog is opened in InitView or on retry and dismissed in both response paths.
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.QdGongGaoInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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

import pelmera.android.tsou.adapter.GonggaoListAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 * 最新公告列表页面
 */
public class GongGaoListActivity extends Activity implements OnClickListener,OnRefreshListener,OnItemClickListener {
	private static final String TAG = "GongGaoListActivity";
	private ImageButton back_img,top_share_button;
	private TextView top_title;//标题
	private RelativeLayout no_data_layout,gonggao_list_layout;
	private TextView no_data_text;
	private GonggaoListAdapter adapter;
	private PullableListView contact_listview;
	private PullToRefreshLayout ptrl;
	/**
	 * datapage is the 1-based page the next request asks for; it advances only after a non-empty
	 * page. isFirst stays true until the first items arrive.
	 */
	private int datapage=1;
	private boolean isfinish=false,isFirst=true;
	private String all_data_str="";
	private String collect_data_code="",collect_data_message="",collect_data_str="";
	private List<QdGongGaoInfo> data_list=new ArrayList<QdGongGaoInfo>();
	/**
	 * Used only to compute the scroll position after a page is added; it is not sent to the
	 * server.
	 */
	private static final int PAGESIZE=10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gong_gao_list);
		adapter=new GonggaoListAdapter(this);
		InitView();
		SetData();
	}

	@Override
	protected void onDestroy(){
		Log.e(TAG, "onDestroy方法执行");
		// Cancels requests tagged with TAG, so no callback runs on this finished screen.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		data_list.clear();
		super.onDestroy();
	}
	
	@SuppressWarnings("deprecation")
	private void SetData(){
		if(data_list!=null&&data_list.size()>0){
			data_list.clear();
		}
		String collect_list_url = "http://mall.shop.example/App/bulletin/list.html?act=getPage";
		Log.e(TAG, "collect_list_url="+collect_list_url);
		StringRequest getRequest=new StringRequest(Method.POST,collect_list_url, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				all_data_str=response.toString();
				Log.e(TAG, "*****all_data_str="+all_data_str);
				MakeGonggaoListDataAndView();
			}}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Ends both the refresh and the load-more indicators with FAIL, since nothing
					// records which gesture started the request, then offers a clickable retry.
					Log.e(TAG, "*****error="+error.getMessage());
					Utils.onfinishActionDialog();
					ptrl.refreshFinish(PullToRefreshLayout.FAIL);
					ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
					no_data_text.setText("公告列表加载失败,点击重试");
					no_data_text.setClickable(true);
					no_data_layout.setVisibility(View.VISIBLE);
				}}){
					@Override 
					protected Map<String,String> getParams() throws AuthFailureError { 
						Map<String,String> map=new HashMap<String, String>();
						try{
							//此为获取最新公告网络请求所需的key-value参数
							int temp=datapage-1;
							// The server page is zero-based: datapage 1 sends "0", and after one
							// successful page, load-more sends "1".
							map.put("pagenum", new StringBuilder().append(temp).toString());
							map.put("app_id", "5");
							map.put("version_id", AdvDataShare.version_id);
							map.put("version_mini",AdvDataShare.version_mini);
							map.put("did", AdvDataShare.DEVICE_ID);
							map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_DID_SALT"));
							map.put("mid", AdvDataShare.userId);
						}catch(Exception ex){
							ex.printStackTrace();
							Log.e(TAG, "抛出异常...");
							map=null;
						}
						return map;
					}
		};
		getRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(getRequest);
	}
	
	/**
	 * Code "200" with items appends them and advances the page. Code "200" with an empty data
	 * field, or code "250" on page 1, shows a message that cannot be clicked. "250" on a later
	 * page only toasts. Any other code, a blank body or a JSONException gives a clickable retry.
	 */
	protected void MakeGonggaoListDataAndView(){
		Utils.onfinishActionDialog();
		if(all_data_str.equals("")||all_data_str.equals("null")||all_data_str.equals("[]")){
			no_data_text.setText("公告列表加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}else{
			try {
				JSONObject gonggao_obj=new JSONObject(all_data_str);
				collect_data_code=gonggao_obj.getString("code");
				collect_data_message=gonggao_obj.getString("msg");
				if(collect_data_code.equals("200")){
					collect_data_str=gonggao_obj.getString("data");
					Log.e(TAG, "collect_data_str="+collect_data_str);
					if(collect_data_str.equals("")||collect_data_str.equals("[]")||collect_data_str.equals("null")){
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						no_data_text.setText("暂无任何公告");
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					}else{
						Gson mgson=new Gson();
						Type listtype1=new TypeToken<ArrayList<QdGongGaoInfo>>(){}.getType();
						// Gson maps the data array into QdGongGaoInfo objects, which are appended
						// to data_list.
						List<QdGongGaoInfo> temp_list=mgson.fromJson(collect_data_str, listtype1);
						data_list.addAll(temp_list);
						Log.e(TAG, "data_list.size()="+data_list.size());
						no_data_layout.setVisibility(View.GONE);
						// The first load comes straight from onCreate, not from a pull gesture, so
						// there is no indicator to finish on that pass.
						if(!isFirst){
							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);//加载完成了
							ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}else{//如果是第一次进入该页面，那么直接设值adapter即可
							isFirst=false;
						}
						//显示ptrl控件
						ptrl.setVisibility(View.VISIBLE);
						adapter.SetDataList(data_list);
						contact_listview.setAdapter(adapter);
						//设置选中到第datapage页的第一个item
						contact_listview.setSelection((datapage-1)*PAGESIZE);//setSelection里面的position参数从0位置开始，下标层层递增
						datapage++;//然后页码yema自增1位
					}
				}else if(collect_data_code.equals("250")){
					if(datapage==1){
						//如果第一页就没数据展示，直接更改no_data_layout控件相关参数 并中断该方法
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						no_data_text.setText("暂无任何公告");
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					} else {
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);//加载完成了
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						ToastShow.getInstance(this).show("没有更多数据了");//请求网络数据为空，不添加，弹吐司提示
					}
				}else{
					no_data_text.setText("公告列表加载失败,点击重试");
					no_data_text.setClickable(true);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				no_data_text.setText("公告列表加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void InitView(){
		gonggao_list_layout=(RelativeLayout)findViewById(R.id.gonggao_list_layout);
		top_title=(TextView)findViewById(R.id.top_title);
		top_title.setText("最新公告");
		back_img=(ImageButton)findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		top_share_button=(ImageButton)findViewById(R.id.top_share_button);
		top_share_button.setVisibility(View.GONE);
		no_data_layout=(RelativeLayout)findViewById(R.id.no_data_layout);
		no_data_text=(TextView)findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		ptrl=(PullToRefreshLayout)findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(this);
		contact_listview=(PullableListView)findViewById(R.id.contact_listview);
		contact_listview.setOnItemClickListener(this);
		Utils.onCreateActionDialog(this);
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(this);
			SetData();
			break;
		case R.id.back_img:
			finish();
			break;
		}
	}
	
	@Override //当item条目被点击时触发该方法，parent:该listview对象，view:当前的item视图，position:当前item位置(下标)，id:当前item的id(行号)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the id from the adapter's own list at the tapped position and passes it to
		// GonggaoDetailActivity as the "id" extra.
		Intent intent=new Intent(GongGaoListActivity.this,GonggaoDetailActivity.class);
		intent.putExtra("id", ((QdGongGaoInfo)adapter.getDataList().get(position)).getId());
		startActivity(intent);
	}

	/**
	 * 刷新监听
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Restarts from page 1 and empties the adapter before reloading, so the list is rebuilt
		// from the first page.
		datapage=1;
		adapter.ClearList();//清空list集合数据
		SetData();
	}

	/**
	 *  加载监听 
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Reuses the current datapage, which the last successful page already advanced.
		SetData();
	}

}
