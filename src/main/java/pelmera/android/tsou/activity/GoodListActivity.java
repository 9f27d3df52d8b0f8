/*
 * Shows a paged product list for one category. onCreate reads "cid" and "cname", binds an
 * IndexStaggereAdapter to the XListView and requests the first page. AddItemToContainer posts the
 * page number and cid with device fields. Its listener parses "code", "message" and the
 * "productData" array into good_data_list, turns off further loading when a page has fewer than
 * PAGESIZE items, and passes the list to MakeGoodListDataAndView, which prepends on refresh (type
 * 1) or appends on load-more (type 2). datapage is shared state: onRefresh resets it to 0,
 * onLoadMore increments it, and a network error on a later page steps it back. Failures on page 0
 * show a no-data layout; on later pages they end loading.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.SaleGood;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.adapter.IndexStaggereAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class GoodListActivity extends Activity implements IXListViewListener,OnClickListener{  
	private static final String TAG="GoodListActivity";
	//列表布局
	private IndexStaggereAdapter  mAdapter;   
	private XListView mAdapterView ;          
	//未拿到数据时候的全局变量
	private int has_next=0;
	private TextView top_title;            
	private ImageButton back_img;            
	private RelativeLayout no_data_layout;
	private RelativeLayout progress_bar_layout;
	private TextView no_data_text;
	private ImageView goto_top_image;
	//数据集合 
	private List<SaleGood> good_data_list=new ArrayList<SaleGood>();  //解析出来的列表数据
	private String all_data_str="";  //网络请求返回的所有数据
	private String good_list_data_str=""; 
	private String good_list_code="";
	private String good_list_message="";
	private int cid;
	private String cname="";
	/**
	 * Zero-based page index. getParams sends it as "pagenum" at the moment Volley builds the body.
	 */
	private int datapage=0;
	/**
	 * A page shorter than this is taken as the last one. For example, 4 items is less than 6, so
	 * load-more is disabled.
	 */
	private static final int PAGESIZE=6;   //每页数据条数
	private static final String good_list_url="http://shop.example/App/categoryProductList-1.html?act=getPage";
	private RelativeLayout good_list_layout;
	/**
	 * Set by each request and read in its response. A newer request overwrites it before an older
	 * response arrives.
	 */
	private int local_type; //当前从服务器获取的数据类型 1 刷新 2 加载更多
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_list);
		cid=getIntent().getExtras().getInt("cid");
		cname=getIntent().getExtras().getString("cname");
		Log.e(TAG, "cid="+cid);
		Log.e(TAG, "cname="+cname);
		InitView(); 
		mAdapter = new IndexStaggereAdapter(this);
		mAdapterView.setAdapter(mAdapter);
		mAdapterView.setTag("home_index");
		// The first load uses type 2, so page 0 is appended to the empty adapter.
		AddItemToContainer(datapage, 2); 
	}  

	// 处理网络请求的商品列表数据
	protected void MakeGoodListDataAndView(int mType,List<SaleGood> result) {  
		//隐藏加载布局
		Utils.onfinishActionDialog();
		// Shows the list and dismisses both loading dialogs before updating the adapter.
		good_list_layout.setVisibility(View.VISIBLE);
		Utils.onfinishDialog();
		// Type 1 stops the pull-to-refresh indicator and puts items at the top; type 2 stops the
		// load-more footer and appends them.
		if (mType == 1) {
			mAdapterView.stopRefresh();
			mAdapter.addItemTop(result);
			mAdapter.setIs_init(true); 
			mAdapter.notifyDataSetChanged();
		} else if (mType == 2) { 
			mAdapterView.stopLoadMore();
			mAdapter.addItemLast(result);
			mAdapter.setIs_init(true); 
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 数据请求
	 * 
	 * @param pageindex 页码
	 * @param type 1 刷新 2 加载更多
	 */
	private void AddItemToContainer(final int pageindex,final int type) { 
		// Emptied so each response parses into an empty list and the adapter receives only the
		// current page.
		if (good_data_list != null && good_data_list.size() > 0) { 
			good_data_list.clear(); 
		}  
		String single_shichang_url=good_list_url;
		String data_url=single_shichang_url; 
		local_type=type;
		StringRequest request = new StringRequest(Method.POST, data_url,new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_data_str = response.toString(); 
						Log.e(TAG, "*****all_data_str=" + all_data_str);
						//针对类型 成功 与否 返回的数据做处理
						if(!all_data_str.equals("")&&!all_data_str.equals("null")&&!all_data_str.equals("[]")){
							JSONObject jsonobj=null;
							try {
								jsonobj=new JSONObject(all_data_str);
								good_list_code=jsonobj.getString("code");
								good_list_message=jsonobj.getString("message");
								Log.e(TAG, "good_data_code="+good_list_code);
								Log.e(TAG, "good_list_message="+good_list_message);
								if(good_list_code.equals("200")){
									good_list_data_str=jsonobj.getString("productData");
									Log.e(TAG, "good_list_data_str="+good_list_data_str);
									Gson gson=new Gson();
									Type listtype = new TypeToken<ArrayList<SaleGood>>() {}.getType();
									// productData must be a JSON array of products; its length
									// decides below whether more pages exist.
									good_data_list.addAll((List<SaleGood>)gson.fromJson(good_list_data_str, listtype));
									Log.e(TAG, "当前good_data_list长度是"+good_data_list.size());
									//判断当前数据的情况 是否能够继续加载 
									if(good_data_list.size()<PAGESIZE){
										mAdapterView.stopLoadMore();
										//是否正在加载
										mAdapterView.LoadFinish();
										mAdapterView.setData_finish(true);
										mAdapterView.setPullLoadEnable(false);
									}else{
										mAdapterView.setData_finish(false); 
									}
									MakeGoodListDataAndView(local_type, good_data_list);
								}else{ 
									// On page 0 a non-200 code means the category has no items.
									// The message is not clickable, since a retry would return the
									// same.
									if(datapage==0){
										//有网  但是  当前界面没数据了
										good_list_layout.setVisibility(View.VISIBLE); 
										//隐藏加载布局
										Utils.onfinishActionDialog();
										no_data_text.setText("当前暂无任何数据");
										no_data_text.setClickable(false); // 不可点击
										no_data_layout.setVisibility(View.VISIBLE);
									}else{
										mAdapterView.stopLoadMore();
										//是否正在加载
										mAdapterView.LoadFinish();
										mAdapterView.setData_finish(true);
										mAdapterView.setPullLoadEnable(false);
									}
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
								// Unparseable JSON on page 0 offers a tap-to-retry message; on
								// later pages loading ends and a toast is shown.
								if(datapage==0){
									//有网  但是  当前界面没数据了
									Utils.onfinishActionDialog();
									good_list_layout.setVisibility(View.VISIBLE); 
									no_data_text.setText("数据加载失败,点击重试");
									no_data_text.setClickable(true); // 可点击
									no_data_layout.setVisibility(View.VISIBLE);
								}else{
									mAdapterView.stopLoadMore();
									//是否正在加载
									mAdapterView.LoadFinish();
									mAdapterView.setData_finish(true);
									mAdapterView.setPullLoadEnable(false);  
									ToastShow.getInstance(GoodListActivity.this).show("数据加载失败");
								}
							}
						}else{
							if(datapage==0){
								//有网  但是  当前界面没数据了
								Utils.onfinishActionDialog();
								good_list_layout.setVisibility(View.VISIBLE); 
								no_data_text.setText("数据加载失败,点击重试");
								no_data_text.setClickable(true); // 可点击
								no_data_layout.setVisibility(View.VISIBLE);
							}else{
								mAdapterView.stopLoadMore();
								//是否正在加载
								mAdapterView.LoadFinish();
								mAdapterView.setData_finish(true);
								mAdapterView.setPullLoadEnable(false);
								ToastShow.getInstance(GoodListActivity.this).show("数据加载失败");
							}
						} 
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage()); 
						// Both indicators are stopped because the error listener cannot tell a
						// refresh from a load-more.
						mAdapterView.stopLoadMore();
						mAdapterView.stopRefresh();
						mAdapterView.setData_finish(true);
						if(datapage==0){
							//隐藏加载布局
							Utils.onfinishActionDialog();
							good_list_layout.setVisibility(View.VISIBLE); 
							no_data_text.setText("数据加载失败,点击重试");
							no_data_text.setClickable(true); // 可点击
							no_data_layout.setVisibility(View.VISIBLE);
						}else{
							// Stepping back lets the next onLoadMore ask for the same page again.
							// For example, if page 2 fails, datapage goes back to 1, and the next
							// load-more requests 2 again.
							datapage--;
						}
						ToastShow.getInstance(GoodListActivity.this).show("数据加载失败");
					} 
				}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError { 
						Map<String, String> params = null;
						try {
							params = new HashMap<String, String>();
							// Reads the datapage field rather than pageindex, so it reflects any
							// change made between queueing and sending.
							params.put("pagenum",datapage+""); 
							params.put("cid", cid+"");
							params.put("app_id", "5");
							params.put("version_id", AdvDataShare.version_id);
							params.put("version_mini", AdvDataShare.version_mini);
							params.put("did", AdvDataShare.DEVICE_ID);
							String md5_did = MD5Tools.toMD5(AdvDataShare.DEVICE_ID+ "REQUEST_SALT_PLACEHOLDER");
							params.put("encrypt_did", md5_did);
							params.put("mid", AdvDataShare.userId);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, "抛出异常...");
							params = null;
						}
						return params;
					}
				};
				//添加标识，便于取消
				request.setTag(TAG);
				//将请求塞入队列，自动取出并网络请求
				VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}

	@Override
	protected void onDestroy() {
		// Pending requests are cancelled first so no listener runs while the fields below are
		// being set to null.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		good_data_list.clear();
		good_data_list = null; 
		mAdapterView.setAdapter(null);
		mAdapter.ClearDataList();
		mAdapter = null;
		mAdapterView = null; 
		top_title = null;   
		back_img = null;   
		progress_bar_layout=null;
		no_data_layout = null;
		no_data_text = null; 
		goto_top_image=null;
		setContentView(R.layout.activity_emp);  
		super.onDestroy();
	}  

	/**
	 * 初始化控件
	 */
	private void InitView() { 
		good_list_layout = (RelativeLayout) findViewById(R.id.good_list_layout);
		goto_top_image = (ImageView) findViewById(R.id.top_image);
		goto_top_image.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {  
				// Posted to the list's queue so the scroll runs after any pending layout pass.
				mAdapterView.post(new Runnable() { 
					@Override
					public void run() {  
						mAdapterView.requestFocus(); 
						//smoothScrollToPosition 先移动到指定的位置 再往上或 往下逐步移动
						mAdapterView.smoothScrollToPosition(0);  
					}
				});
			}
		});
		no_data_layout=(RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text =(TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout=(RelativeLayout) findViewById(R.id.progress_bar_layout);
		mAdapterView= (XListView) findViewById(R.id.list);
		// Load-more starts enabled; a short or failed later page turns it off, and onRefresh turns
		// it back on.
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setIs_pull(true);
		mAdapterView.setXListViewListener(this);
		top_title=(TextView) findViewById(R.id.top_title);
		top_title.setText(cname);
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);  
		// The loading dialog stays up until the first response or error dismisses it.
		Utils.onCreateActionDialog(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) { 
		case R.id.no_data_text: 
			//开始更换UI 干掉布局，展示旋转
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(this);
			//发送请求
			AddItemToContainer(datapage,2);
			break; 
		case R.id.back_img:
			finish();
			break; 
		default:
			break;
		} 
	}

	//刷新 初始化
	public void onRefresh() { 
		//清空 数据 adapter
		mAdapter.ClearDataList();
		mAdapter.notifyDataSetChanged();
		datapage=0;
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setData_finish(false);
		Log.e(TAG,"GoodListActivity里的is_init参数是:"+mAdapter.isIs_init()); 
		AddItemToContainer(datapage,1);
	}

	//加载更多
	public void onLoadMore() {
		// Incremented before the request so getParams sends the next page; the error listener
		// undoes this on failure.
		datapage++; 
		mAdapter.setIs_init(true); 
		Log.e(TAG, "当前mAdapter的is_init参数是:"+mAdapter.isIs_init()); 
		AddItemToContainer(datapage,2);
	}

}
