/*
 * Loads a shop's promotion details from a server and shows them in this screen. SetData posts
 * device and member fields with Volley, and the response goes through MakeCollectListDataAndView.
 * That method parses the JSON, takes the first entry into local_shop_tuiguang and calls
 * FillTuiGuangView to load two images with Glide and set the shop name. Every failure path closes
 * the progress dialog and shows no_data_layout, and tapping no_data_text while it is clickable
 * reruns SetData.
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
import cn.sylavik.entity.PelmeraShopTuiGuangInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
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

import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class PelmeraShopTuGuangActivity extends Activity implements OnClickListener{
	/**
	 * Serves as both the log tag and the Volley request tag, so onDestroy can cancel this screen's
	 * pending request by it.
	 */
	private static final String TAG="PelmeraShopTuGuangActivity";
	private TextView top_title;
	private ImageButton back_img,top_share_button;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	
	private ImageView shop_logo,erweima_logo;
	private TextView shop_name;
	
	//店铺推广信息
	private List<PelmeraShopTuiGuangInfo> data_list=new ArrayList<PelmeraShopTuiGuangInfo>();
	/**
	 * Hold the raw response and its code, msg and data parts; each load overwrites them.
	 */
	private String all_data_str="",collect_data_code="",collect_data_message="",collect_data_str="";
	private PelmeraShopTuiGuangInfo local_shop_tuiguang;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pelmera_shop_tu_guang);
		// InitView has to run first: the request callbacks write into the views it looks up, and
		// they close the progress dialog it opens.
		InitView();
		SetData();
	}

	@Override
	protected void onDestroy() {
		// Cancelling by tag stops Volley from delivering a late response into this finished
		// activity's views.
		VolleyRequestUtil.getInstance(PelmeraShopTuGuangActivity.this).cancelRequest(TAG);
		super.onDestroy();
	}
	
	private void SetData() {
		String collect_list_url = "http://mall.shop.example/App/member/spread.html";
		Log.e(TAG, "collect_list_url="+collect_list_url);

		// Volley calls both listeners on the main thread, so they may update views directly.
		StringRequest request = new StringRequest(Method.POST,
				collect_list_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_data_str=response.toString();
						Log.e(TAG, "*****all_data_str="+all_data_str);
						MakeCollectListDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error="+error.getMessage());
						Utils.onfinishActionDialog();
						// A network failure leaves the text clickable, so a tap goes through
						// onClick and retries the request.
						no_data_text.setText("加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}){
			   @Override
			   protected Map<String, String> getParams() throws AuthFailureError {
				   Map<String, String> params = new HashMap<String, String>();
					try {
						params.put("app_id", "5");
						params.put("version_id", AdvDataShare.version_id);
						params.put("version_mini", AdvDataShare.version_mini);
						params.put("did", AdvDataShare.DEVICE_ID);
						// 设备号加盐后的MD5校验值
						params.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "YOUR_DID_SALT"));
						params.put("mid", AdvDataShare.userId);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "抛出异常...");
						params = null;
					}
			      return params;
			   }
			};

			request.setTag(TAG);
			VolleyRequestUtil.getInstance(PelmeraShopTuGuangActivity.this).addToRequestQueue(request);
	}
	
	protected void MakeCollectListDataAndView() {
		Utils.onfinishActionDialog();
		// Treats an empty body, the literal null or an empty array as a failed load before any
		// JSON parsing.
		if (!all_data_str.equals("") && !all_data_str.equals("null") && !all_data_str.equals("[]")) {
			try {
				JSONObject obj;
				obj = new JSONObject(all_data_str);
				collect_data_code = obj.getString("code");
				collect_data_message= obj.getString("msg");
				// getString turns a numeric code into text, so a code of 200 sent as a number or
				// as a string both match.
				if (collect_data_code.equals("200")) {
					collect_data_str = obj.getString("data");
					Log.e(TAG, "collect_data_str=" + collect_data_str);
					// The request worked but there is no data, so the server's msg is shown and
					// the text is made unclickable, which turns off the retry.
					if (collect_data_str.equals("") || collect_data_str.equals("[]")|| collect_data_str.equals("null")) {
						no_data_text.setText(collect_data_message);
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					} else {
						Gson gson=new Gson();
						Type listtype1=new TypeToken<ArrayList<PelmeraShopTuiGuangInfo>>(){}.getType();  
				        // The data value is wrapped in brackets so Gson can read it as a list, for
				        // example {"store_name":"A"} becomes [{"store_name":"A"}], a list of one
				        // entry.
				        data_list.addAll((ArrayList<PelmeraShopTuiGuangInfo>)gson.fromJson("["+collect_data_str+"]", listtype1));
						Log.e(TAG, "data_list.size="+data_list.size());
						// Only the first entry of data_list is displayed.
						local_shop_tuiguang=data_list.get(0);
						FillTuiGuangView();
					}
				} else {
					no_data_text.setText(collect_data_message);
					no_data_text.setClickable(true);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				no_data_text.setText("加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		} else {
			no_data_text.setText("加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}
	}
	
	private void FillTuiGuangView() {
		erweima_logo.setVisibility(View.VISIBLE);
		Glide.with(this).load(local_shop_tuiguang.getStore_logo()).placeholder(R.drawable.default_image).into(shop_logo);
		Glide.with(this).load(local_shop_tuiguang.getSrc()).placeholder(R.drawable.default_image).into(erweima_logo);
		shop_name.setText(local_shop_tuiguang.getStore_name());
	}

	private void InitView() {
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("店铺推广");
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		top_share_button = (ImageButton) findViewById(R.id.top_share_button);
		top_share_button.setVisibility(View.GONE);
		
		no_data_layout=(RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text=(TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		
		shop_logo=(ImageView) findViewById(R.id.shop_logo);
		erweima_logo=(ImageView) findViewById(R.id.erweima_logo);
		shop_name=(TextView) findViewById(R.id.shop_name);
		
		Utils.onCreateActionDialog(PelmeraShopTuGuangActivity.this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Hides the failure view and shows the progress dialog again before reloading, because the
		// callbacks close that dialog.
		case R.id.no_data_text://重新加载数据
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(PelmeraShopTuGuangActivity.this);
			SetData();
			break;
		case R.id.back_img:
			finish();
			break;
		default:
			break;
		}
	}

}
