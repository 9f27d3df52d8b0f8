/*
 * Fetches a partner-purchase offer from a fixed URL, shows its title, HTML detail, view count and
 * buy-button text, and opens the checkout screen with the offer's payment data when the buy button
 * is tapped. onCreate builds the views, shows a progress dialog and registers a finish receiver in
 * InitView, then SetData posts the request. MakeBecomeHeHuoRenDataAndView parses the response and
 * either fills the page through FillMainView or shows the no-data layout. local_data holds the
 * parsed offer that both the display and the buy click read. A tap on the retry text repeats the
 * request, and a "TESHU_GOUMAI_FINISH" broadcast closes the activity.
 */
package pelmera.android.tsou.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.HeHuoRenGouMaiInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.NetUtils;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 * 功能：成为合伙人界面
 */
@TargetApi(7)
public class BecomeHeHuoRenActivity extends Activity implements View.OnClickListener{
	private RelativeLayout become_hehuoren_layout;
	private ImageButton back_img;
	private TextView top_title, yuedu_num, no_data_text;
	private RelativeLayout good_bottom_layout, no_data_layout;
	private Button goumai_button;
	private WebView wv_web;
	/**
	 * Raw response text, plus the code, message and data fields read from it, all reassigned on
	 * every response.
	 */
	private String all_data_str = "", all_data_code = "", all_data_message = "", data_str = "";
	private String all_order_submit_data_str = "", order_submit_data_code = "" ,order_submit_data_message = "";
	/**
	 * Parsed offers are appended here; only the first element is ever read.
	 */
	private List<HeHuoRenGouMaiInfo> data_list = new ArrayList<HeHuoRenGouMaiInfo>();
	/**
	 * Starts as a fresh empty instance and is replaced by the first parsed offer once a response
	 * succeeds.
	 */
	private HeHuoRenGouMaiInfo local_data = new HeHuoRenGouMaiInfo();
	private static final String TAG = "BecomeHeHuoRenActivity";
	
	/**
	 * Closes this screen when a "TESHU_GOUMAI_FINISH" broadcast arrives; registered in InitView
	 * and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("TESHU_GOUMAI_FINISH")) {
				finish();
			}
		}
	};
	 
	@Override
	protected void onDestroy() {
		//从请求队列中取消所有标记为指定TAG的请求
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		//注销掉广播接收者
		if (receiver != null) {
			unregisterReceiver(receiver);
			// Cleared so that the receiver is unregistered at most once.
			receiver = null;
		}
    	super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//关闭当前Activity的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_become_he_huo_ren);
		InitView();
		// InitView must come first because SetData's callbacks write to the views it looks up.
		SetData();
	}
	
	private void SetData() {
		String url = "https://shop.example/App/guideView-1.html";
		// Parameters travel in the POST body via getParams. Success hands the raw text to the
		// parser. Failure dismisses the progress dialog and shows a tappable retry message.
		StringRequest request = new StringRequest(Request.Method.POST, url, 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);
						MakeBecomeHeHuoRenDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishActionDialog();
						no_data_text.setText("加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> map = new HashMap<String, String>();
			try {
				map.put("app_id", "5");
				map.put("version_id", AdvDataShare.version_id);
				map.put("version_mini", AdvDataShare.version_mini);
				map.put("did", AdvDataShare.DEVICE_ID);
				// The device id is joined with a fixed suffix string and hashed with MD5 before
				// sending.
				map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "ENCRYPT_DID_SALT_PLACEHOLDER"));
				map.put("mid", AdvDataShare.userId);
			} catch (Exception e) {
				// If building the map throws, null is returned instead of a partially filled map.
				map = null;
				e.printStackTrace();
				Log.e(TAG, "抛出异常...");
			}
			return map;
			}
		};
		
		// The tag lets onDestroy cancel this request if the activity closes before the response
		// arrives.
		request.setTag(TAG);//为当前请求加入标记
		//将当前请求加入请求队列。
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}
	
	//解析BecomeHeHuoRenData全部数据并填充界面
	protected void MakeBecomeHeHuoRenDataAndView() {
		Utils.onfinishActionDialog();
		// Blank, "null" and "[]" bodies all count as failures and offer a retry.
		if (!all_data_str.equals("") && !all_data_str.equals("null") && !all_data_str.equals("[]")) {
			try {
				JSONObject all_data_object = new JSONObject(all_data_str);
				all_data_code = all_data_object.getString("code");
				all_data_message = all_data_object.getString("message");
				// Only code "200" proceeds. Any other code shows the server's message with retry
				// disabled, because setClickable(false) stops the click listener from firing.
				if (all_data_code.equals("200")) {
					data_str = all_data_object.getString("data");
					Log.e(TAG, "data_str=" + data_str);
					if (!data_str.equals("") && !data_str.equals("[]") && !data_str.equals("null")) {
						Gson gson = new Gson();
						Type listtype1 = new TypeToken<ArrayList<HeHuoRenGouMaiInfo>>() {}.getType();
						// Wrapping the data text in brackets turns one JSON object into a
						// one-element array for Gson; for example {"title":"A"} becomes
						// [{"title":"A"}], and data_list gains one entry.
						data_list.addAll((Collection<? extends HeHuoRenGouMaiInfo>) gson.fromJson("[" + data_str + "]", listtype1));
						Log.e(TAG, "data_list.size()=" + data_list.size());
						local_data = data_list.get(0);
						Log.e(TAG, "当前payment_list.size=" + local_data.getPayMent().size());
						FillMainView();
					} else {
						no_data_text.setText(all_data_code);
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				} else {
					no_data_text.setText(all_data_message);
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				no_data_text.setText("数据获取失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		} else {
			no_data_text.setText("数据获取失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}
	}
	
	private void FillMainView() {
		become_hehuoren_layout.setVisibility(View.VISIBLE);
		top_title.setText(local_data.getTitle());
		// The HTML detail is loaded only when the network check passes; otherwise the web view
		// stays as the layout set it.
		if (NetUtils.isConnect(this)) {
			wv_web.setVisibility(View.VISIBLE);
			// With about:blank as the base, relative links inside the detail resolve against no
			// site.
			wv_web.loadDataWithBaseURL("about:blank", local_data.getDetail(), "text/html", "utf-8", null);
		}
		yuedu_num.setText(local_data.getViews());
		goumai_button.setText(local_data.getBuybutton_text());
	}

	private void InitView() {
		become_hehuoren_layout = (RelativeLayout) findViewById(R.id.become_hehuoren_layout);
		top_title = (TextView) findViewById(R.id.top_title);
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		wv_web = (WebView) findViewById(R.id.wv_web);
		// Colour value zero is fully transparent, so the layout behind shows through the page.
		wv_web.setBackgroundColor(0);
		wv_web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);//滚动条风格
		WebSettings webSettings = wv_web.getSettings();
		webSettings.setJavaScriptEnabled(true);//支持js
		webSettings.setSavePassword(false);//设置webView不保存密码
		webSettings.setAllowFileAccess(false);//设置webView不允许访问文件数据
		webSettings.setBuiltInZoomControls(false);//是否可缩放
		/*开启 Application Caches 功能*/
		goumai_button = (Button) findViewById(R.id.goumai_button);
		goumai_button.setOnClickListener(this);
		yuedu_num = (TextView) findViewById(R.id.yuedu_num);
		good_bottom_layout = (RelativeLayout) findViewById(R.id.good_bottom_layout);
		// The progress dialog shown here is dismissed by either response callback.
		Utils.onCreateActionDialog(BecomeHeHuoRenActivity.this);
		//注册接收广播    
		IntentFilter filter = new IntentFilter(
				"TESHU_GOUMAI_FINISH");
		this.registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View v) {
		Intent shouyintai_intent;
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.no_data_text:
			// Retry hides both the error and content layouts and shows the dialog again before it
			// reissues the request.
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(BecomeHeHuoRenActivity.this);
			become_hehuoren_layout.setVisibility(View.GONE);
			SetData();
			break;
		case R.id.goumai_button:
			shouyintai_intent = new Intent(BecomeHeHuoRenActivity.this, ShouYinTaiActivity.class);
			Log.e(TAG, "当前payment_list.size=" + local_data.getPayMent().size());
			// The payment list is cast to Serializable so it can go into the bundle; the cast
			// fails at runtime if the list's actual class is not serializable.
			bundle.putSerializable("payment_list", (Serializable) local_data.getPayMent());
			bundle.putInt("shouyin_type", 1);
			bundle.putString("order_sn", local_data.getOrder_sn());
			bundle.putDouble("total_fee", local_data.getTotal_fee());
			bundle.putString("log_id", local_data.getLog_id());
			bundle.putString("subject", local_data.getSubject());
			shouyintai_intent.putExtras(bundle);
			startActivity(shouyintai_intent);
			break;
		}
	}
}
