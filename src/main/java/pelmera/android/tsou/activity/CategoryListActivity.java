/*
 * Shows a screen of brand banners and product categories, both loaded from one JSON endpoint.
 * onCreate builds the two adapters, binds the views in InitView, then calls SetData, which clears
 * both lists and queues a GET on the shared Volley queue. The success callback stores the body,
 * and MakeDataAndView parses it into the two lists and attaches the adapters to the two grids. Any
 * load failure shows a clickable message, and tapping it shows the progress bar and calls SetData
 * again. Taps on grid items or the search button start other activities with extras, and onDestroy
 * cancels pending requests by tag.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvertiseInfo;
import cn.sylavik.entity.Category;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.zszpw_9.widget.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.adapter.CategoryAdapter;
import pelmera.android.tsou.adapter.PinpaiAdapter;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class CategoryListActivity extends Activity implements OnItemClickListener,OnClickListener{
	
	/**
	 * Used both as the log tag and as the Volley request tag that onDestroy cancels by.
	 */
	private static final String TAG = "CategoryListActivity";
	
	/**
	 * One endpoint whose response carries both the banner array and the category array.
	 */
	private static final String data_url = "http://shop.example/App/category-1.html";
	
	private ImageButton back_img;
	private MyGridView pinpai_gridview,category_gridview;
	
	private PinpaiAdapter adapter;
	private CategoryAdapter adapter2;
	private EditText search_edit;
	private ImageView search_button;
	
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private RelativeLayout progress_bar_layout;
	
	/**
	 * Filled only by MakeDataAndView and handed to the adapters by reference; cleared before each
	 * request.
	 */
	private List<AdvertiseInfo> pinpai_data_list = new ArrayList<AdvertiseInfo>();
	private List<Category> category_data_list = new ArrayList<Category>();
	
	/**
	 * Holds the raw response body, then is overwritten with the inner "data" object string during
	 * parsing.
	 */
	private String all_data_str = "";
	private String all_data_code = "";
	private String all_data_message = "";
	private String pinpai_data_str = "";
	private String category_data_str = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, or the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_list);
		
		// The adapters are created before InitView and SetData, so MakeDataAndView always finds
		// them non-null.
		adapter = new PinpaiAdapter(this);
		adapter2 = new CategoryAdapter(this);
		
		InitView();
		
		SetData();
	}
	
	/**
	 * Clears both lists first because MakeDataAndView appends with addAll; without this a retry
	 * would show every item twice. It then queues the request, and the result arrives later
	 * through one of the two listeners.
	 */
	private void SetData(){
		if(pinpai_data_list!=null && pinpai_data_list.size()>0){
			pinpai_data_list.clear();
		}
		
		if(category_data_list!=null && category_data_list.size()>0){
			category_data_list.clear();
		}

		//构造一个请求
		StringRequest request = new StringRequest(Method.GET,
				data_url,				
				//返回的结果在Response的Listener的回调方法中获取
				new  Response.Listener<String>() {  
		            @Override  
		            public void onResponse(String response) {  
		                //解析返回的response并显示在View上
		            	all_data_str = response.toString();
		            	Log.e(TAG, "*****all_data_str="+all_data_str);
		               
		                MakeDataAndView();
		            }  
		        },  
		        //返回异常通过ErrorListener通知
		        new Response.ErrorListener() {  
		            @Override  
		            public void onErrorResponse(VolleyError error) {  
		            	Log.e(TAG, "*****error="+error.getMessage());
		            	
		            	// Swaps the spinner for the failure text and makes it clickable so that
		            	// onClick can retry.
		            	progress_bar_layout.setVisibility(View.GONE);
		            	no_data_text.setText("内容加载失败,点击重试");
		            	no_data_text.setClickable(true);
		            	no_data_layout.setVisibility(View.VISIBLE);
		            }  
		        });
		
		//设置Tag值，用于取消请求
		request.setTag(TAG);
		//将请求加入全局的请求队列中
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);

	}

	/**
	 * Treats an empty body, the literal "null" or "[]" as a failure. It expects {"code":...,
	 * "message":..., "data":{"bannerPicData":[...],"categoryData":[...]}}. Code "200" fills the
	 * lists and binds both grids, any other code shows a non-clickable empty message, and any
	 * parse exception falls through to the retryable failure view.
	 */
	protected void MakeDataAndView() {
		if(all_data_str.equals("") || all_data_str.equals("null") || all_data_str.equals("[]")){
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("内容加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
			return;
		}
		
		try{
			JSONObject obj = new JSONObject(all_data_str);
			
			all_data_code = obj.getString("code");
			all_data_message = obj.getString("message");
			
			Log.e(TAG, "all_data_code="+all_data_code);
			Log.e(TAG, "all_data_message="+all_data_message);
			
			// The code is compared as a string, so a numeric 200 read through getString also
			// matches "200".
			if(all_data_code.equals("200")){
				all_data_str = obj.getString("data");
				
				JSONObject obj2 = new JSONObject(all_data_str);
				pinpai_data_str = obj2.getString("bannerPicData");
				category_data_str = obj2.getString("categoryData");
				
				Log.e(TAG, "pinpai_data_str="+pinpai_data_str);
				Log.e(TAG, "category_data_str="+category_data_str);
				
				Gson gson = new Gson();
		        // The anonymous TypeToken subclasses keep the generic element type, so Gson builds
		        // AdvertiseInfo and Category objects rather than maps.
		        Type listtype1 = new TypeToken<ArrayList<AdvertiseInfo>>(){}.getType();
			    Type listtype2 = new TypeToken<ArrayList<Category>>(){}.getType();  
			    
			    // If the field holds JSON null, fromJson returns null and addAll throws; the catch
			    // below then shows the retry view.
			    pinpai_data_list.addAll((List<AdvertiseInfo>)gson.fromJson(pinpai_data_str,listtype1));
			    category_data_list.addAll((List<Category>)gson.fromJson(category_data_str,listtype2));
			    
			    Log.e(TAG, "pinpai_data_list.size()="+pinpai_data_list.size());
			    Log.e(TAG, "category_data_list.size()="+category_data_list.size());
			    
			    progress_bar_layout.setVisibility(View.GONE);
				no_data_layout.setVisibility(View.GONE);
				
			    // setAdapter runs again on every successful load, so a retry rebinds each grid to
			    // its refreshed list.
			    adapter.SetAdvList(pinpai_data_list);
				pinpai_gridview.setAdapter(adapter);
				
				adapter2.SetAdvList(category_data_list);
				category_gridview.setAdapter(adapter2);
			}else{
				progress_bar_layout.setVisibility(View.GONE);
				// A non-200 code from the server is shown as an empty state that is not clickable,
				// so it offers no retry.
				no_data_text.setText("暂无任何内容");
				no_data_text.setClickable(false);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}catch(Exception e){
			e.printStackTrace();
			
			progress_bar_layout.setVisibility(View.GONE);
        	no_data_text.setText("内容加载失败,点击重试");
        	no_data_text.setClickable(true);
        	no_data_layout.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Cancels any request still queued under TAG, so its callbacks do not touch the views of a
		// destroyed activity.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		
		pinpai_data_list.clear();
		category_data_list.clear();
		
		super.onDestroy();
	}

	private void InitView(){
		// Views are looked up once here. The two grids and the three clickable views all route to
		// this activity's onItemClick and onClick, which switch on the view id.
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		
		search_edit = (EditText) findViewById(R.id.search_edit);
		
		search_button = (ImageView) findViewById(R.id.search_button);
		search_button.setOnClickListener(this);
		
		pinpai_gridview = (MyGridView) findViewById(R.id.pinpai_gridview);
		pinpai_gridview.setOnItemClickListener(CategoryListActivity.this);
		
		category_gridview = (MyGridView) findViewById(R.id.category_gridview);
		category_gridview.setOnItemClickListener(CategoryListActivity.this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both grids share this listener, so the parent's id decides which list the position
		// indexes.
		switch(parent.getId()){
		case R.id.pinpai_gridview:
			// The position is taken modulo the list size, so with 3 banners position 4 reads item
			// 1. Only a non-null, non-empty adtype that is not the text "null" leads anywhere.
			if(((AdvertiseInfo)adapter.getDataList().get((position)%adapter.getDataList().size())).getAdtype()!=null
				&& (!((AdvertiseInfo)adapter.getDataList().get((position)%adapter.getDataList().size())).getAdtype().equals("null"))
				&& (!((AdvertiseInfo)adapter.getDataList().get((position)%adapter.getDataList().size())).getAdtype().equals(""))
			){
				Intent intent3 = new Intent();
				
				// Each adtype picks a target screen. Parameters is parsed as an int id, except for
				// "list", where it passes through as a string tag.
				if(((AdvertiseInfo)adapter.getDataList().get((position)%adapter.getDataList().size())).getAdtype().equals("product")){
					Log.e(TAG, "商品详情执行");
					intent3.setClass(CategoryListActivity.this, GoodDetailActivity.class);
					
					intent3.putExtra("detail_type", 0);
					intent3.putExtra("good_id", Integer.parseInt(((AdvertiseInfo)adapter.getDataList().get((position)%adapter.getDataList().size())).getParameters()));
				}else if(((AdvertiseInfo)adapter.getDataList().get((position)%adapter.getDataList().size())).getAdtype().equals("activity")){
					Log.e(TAG, "活动详情执行");
					intent3.setClass(CategoryListActivity.this, GoodDetailActivity.class);
	
					intent3.putExtra("detail_type", 1);
					intent3.putExtra("id", Integer.parseInt(((AdvertiseInfo)adapter.getDataList().get((position)%adapter.getDataList().size())).getParameters()));
				}else if(((AdvertiseInfo)adapter.getDataList().get((position)%adapter.getDataList().size())).getAdtype().equals("helpArticleDetails")){
					Log.e(TAG, "文章详情执行");
					intent3.setClass(CategoryListActivity.this, ContentDetailActivity.class);
					
					intent3.putExtra("content_id", Integer.parseInt(((AdvertiseInfo)adapter.getDataList().get((position)%adapter.getDataList().size())).getParameters()));
				}else if(((AdvertiseInfo)adapter.getDataList().get((position)%adapter.getDataList().size())).getAdtype().equals("list")){
					intent3.setClass(CategoryListActivity.this, HuoDongGoodListActivity.class);
					
					intent3.putExtra("tag", ((AdvertiseInfo)adapter.getDataList().get((position)%adapter.getDataList().size())).getParameters());
				}else if(((AdvertiseInfo)adapter.getDataList().get((position)%adapter.getDataList().size())).getAdtype().equals("store")){
					intent3.setClass(CategoryListActivity.this, ShopDetailActivity.class);
					
					intent3.putExtra("shop_id", Integer.parseInt(((AdvertiseInfo)adapter.getDataList().get((position)%adapter.getDataList().size())).getParameters()));
				}
				
				// An unknown adtype leaves no component set, so the tap does nothing.
				if(intent3.getComponent()!=null){
					startActivity(intent3);
				}
			}
			
			break;
		case R.id.category_gridview:
			Intent intent = new Intent(CategoryListActivity.this,GoodListActivity.class);
			// Category taps index the list directly and pass the item's id and name to the goods
			// list.
			intent.putExtra("cid", ((Category)adapter2.getDataList().get(position)).getId());
			intent.putExtra("cname", ((Category)adapter2.getDataList().get(position)).getName());
			startActivity(intent);
			
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.back_img:
			finish();
			break;
		case R.id.no_data_text:
			// Hides the failure view and shows the spinner before reloading; SetData's listeners
			// hide the spinner again.
			no_data_layout.setVisibility(View.GONE);
        	progress_bar_layout.setVisibility(View.VISIBLE);
        	SetData();
			break;
		case R.id.search_button:
			Intent search_intent = new Intent(CategoryListActivity.this,SearchGoodListActivity.class);
			
			// The trimmed query is sent as is, even when it is empty.
			search_intent.putExtra("search_word", search_edit.getText().toString().trim());
			
			startActivity(search_intent);
			break;
		}
	}
	 
}
