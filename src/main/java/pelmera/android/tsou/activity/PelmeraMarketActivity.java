/*
 * Shows a single store's category list from the mall endpoint, with a link to the store's detail
 * screen. onCreate reads need_back_img, which sets the back button's visibility and how the back
 * key is handled. It then calls InitView and SetListData, whose POST reply goes to
 * MakeCategoryListDataAndView. That method reads the store id, the store name and the category
 * array, and FillMarketView binds them to the list. Tapping a row toggles its expanded state in
 * the adapter's item_is_open map, and at most one row is open at a time.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.PelmeraCategory;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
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

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.adapter.PelmeraCategoryListAdapter;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class PelmeraMarketActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private static final String TAG = "PelmeraMarketActivity";
	private ImageButton back_img;
	private ImageButton top_share_button;
	private TextView top_title;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private TextView dianpu_detail_text;
	private TextView market_name;
	private TextView market_place_name;
	private ListView listview01;
	public PelmeraCategoryListAdapter adapter;
	
	private List<PelmeraCategory> data_list = new ArrayList<PelmeraCategory>();
	private String good_all_data_str = "";
	private String good_list_data_str = "";
	private String good_list_code = "";
	private String good_list_message = "";
	/**
	 * From the intent: 1 shows the back button, and 0 also stops the back key from being passed to
	 * the default handler.
	 */
	private int need_back_img;
	/**
	 * Set only by a successful load; until then it stays 0, and 0 is what the detail link would
	 * send.
	 */
	private int store_id;
	private String store_name = "";
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e(TAG, "PelmeraMarketActivity的onKeyDown方法被调用");
		// Only key-down events reach the switch; every other key and action goes to the default
		// handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN){
			switch (keyCode){
				case KeyEvent.KEYCODE_BACK:
				// Without a back button the back key is not handled here
				if (need_back_img == 0) {
					// Returning without calling super skips the default back-key handling, so the
					// back key does not close this screen.
					return false;
				}else {
					return super.onKeyDown(keyCode, event);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pelmera_market);
        // getExtras() must not be null here, so callers have to supply the need_back_img extra.
        need_back_img =  this.getIntent().getExtras().getInt("need_back_img");
		Log.e(TAG, "接收到的need_back_img="+need_back_img);
		adapter = new PelmeraCategoryListAdapter(PelmeraMarketActivity.this);
        InitView();
        SetListData();
	}
	
	/**
	 * data_list is emptied before each request, so a retry does not append a second copy of the
	 * categories.
	 */
	private void SetListData(){
		if(data_list != null && data_list.size() >0){
			data_list.clear();
		}
		
		String cxt_good_url = "http://mall.example/App/mall/mall.html";
		StringRequest request = new StringRequest(Request.Method.POST, cxt_good_url, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String arg0) {
				good_all_data_str = arg0.toString();
				Log.e(TAG, "*****good_all_data_str="+good_all_data_str);
				MakeCategoryListDataAndView();
				
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Log.e(TAG, "*****error="+arg0.getMessage());
				Utils.onfinishActionDialog();
				no_data_text.setText("网络超时,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try{			
					map.put("app_id","5");
					map.put("version_id",AdvDataShare.version_id);
					map.put("version_mini",AdvDataShare.version_mini);
					map.put("did",AdvDataShare.DEVICE_ID);
					map.put("encrypt_did",MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"ENCRYPT_DID_SALT"));
					map.put("mid",AdvDataShare.userId);
				}catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			}
		};
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}
	
	protected void MakeCategoryListDataAndView()  {
		Utils.onfinishActionDialog();
		// An empty body, the literal "null" or "[]" is treated as a failed load and offers a
		// retry.
		if(!good_all_data_str.equals("")&&!good_all_data_str.equals("null")&&!good_all_data_str.equals("[]")){
			try {
				JSONObject obj = new JSONObject(good_all_data_str);
				good_list_code = obj.getString("code");
				good_list_message = obj.getString("msg");
				Log.e(TAG, "good_list_code="+good_list_code);
				Log.e(TAG, "good_list_message="+good_list_message);
				
				if(good_list_code.equals("200")){
					// "data" holds a nested object whose text is parsed a second time to read id,
					// store_name and the all_category array.
					String all_data_str = obj.getString("data");
					Log.e(TAG, "***all_data_str="+all_data_str);
					JSONObject obj2 = new JSONObject(all_data_str);
					store_id = obj2.getInt("id");
					store_name = obj2.getString("store_name");
					Log.e(TAG, "store_id="+store_id);
					Log.e(TAG, "store_name="+store_name);
					good_list_data_str = obj2.getString("all_category");
					Log.e(TAG, "good_list_data_str="+good_list_data_str);
					
					Gson gson = new Gson();    
					Type listtype = new TypeToken<ArrayList<PelmeraCategory>>(){}.getType();
					ArrayList<PelmeraCategory> category_list = (ArrayList<PelmeraCategory>)gson.fromJson(good_list_data_str,listtype);
					// Gson yields null when all_category is the JSON literal null, so the list is
					// left empty instead of failing.
					if (category_list != null) {
						data_list.addAll(category_list);
					}
					Log.e(TAG, "当前data_list长度是"+data_list.size());
					FillMarketView();
				}else {
					// A non-200 code shows the server's msg as non-clickable text, so no retry is
					// offered.
					no_data_text.setText(good_list_message);
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				no_data_text.setText("分类数据加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}else {
			no_data_text.setText("分类数据加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Cancels requests tagged with TAG, so a late reply does not update views after destroy.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		if(data_list != null && data_list.size() > 0){
			data_list.clear();
			data_list = null;
		}
		super.onDestroy();
	}
	
	
	private void FillMarketView(){
		// Shows the store name parsed from the reply in market_place_name, not in market_name.
		market_place_name.setText(store_name);
		adapter.SetDataList(data_list);
		listview01.setAdapter(adapter);
	}
	
	private void InitView(){
    	dianpu_detail_text = (TextView) findViewById(R.id.dianpu_detail_text);
    	dianpu_detail_text.setOnClickListener(this);
		top_share_button = (ImageButton) findViewById(R.id.top_share_button);
		top_share_button.setVisibility(View.GONE);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("商城");
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		// Any value other than 1 hides the back button.
		if (need_back_img == 1) {
			back_img.setVisibility(View.VISIBLE);
		}
		else {
			back_img.setVisibility(View.GONE);
		}
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		market_name = (TextView) findViewById(R.id.market_name);
		market_place_name = (TextView) findViewById(R.id.market_place_name);
		dianpu_detail_text = (TextView) findViewById(R.id.dianpu_detail_text);
		listview01 = (ListView) findViewById(R.id.listview01);
		listview01.setOnItemClickListener(this);
		// Opens the wait dialog for the first load; MakeCategoryListDataAndView or the error
		// listener closes it.
		Utils.onCreateActionDialog(PelmeraMarketActivity.this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(PelmeraMarketActivity.this);
			SetListData();
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.dianpu_detail_text:
			Intent shop_detail_intent = new Intent(PelmeraMarketActivity.this,PelmeraMarketDetailActivity.class);
			// Passes the store id from the last successful load under the key "shop_id".
			shop_detail_intent.putExtra("shop_id", store_id);
			startActivity(shop_detail_intent);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Tapping an open row closes it; tapping a closed row opens it and closes all the others.
		// For example, with rows 0 to 3 and row 1 open, tapping row 2 sets row 2 to true and rows
		// 0, 1 and 3 to false.
		if (adapter.item_is_open.get(arg2)) {
			adapter.item_is_open.put(arg2, false);
		}else {
			adapter.item_is_open.put(arg2, true);
			for (int i = 0; i < adapter.getDataList().size(); i++) {
				if (i != arg2) {
					adapter.item_is_open.put(i, false);
				}
			}
		}
		// Redraws the rows so the adapter shows the new open and closed states.
		adapter.notifyDataSetChanged();
	}
}
