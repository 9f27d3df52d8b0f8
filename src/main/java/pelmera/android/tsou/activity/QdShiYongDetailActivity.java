/*
 * Shows one trial application, chosen by the int "id" in the launching Intent. onCreate binds the
 * views, then posts a form request through the shared Volley queue. The reply is kept in
 * all_data_str and parsed, and the first parsed record fills the image, title, price, status and
 * remark. Failures and empty replies show the no-data layout, whose text works as a retry button
 * only for retryable cases. Status 2 reveals a delivery popup built from the same record and a
 * share screen that receives the same id.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.ShiYongDetailInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.example.zszpw_9.widget.LookWuLiuPopupWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class QdShiYongDetailActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "QdShiYongDetailActivity";
	/** 标题 */
	private TextView top_title;
	/** 右上分享按钮 */
	private ImageButton top_share_button;
	/** 返回 */
	private ImageButton back_img;
	/** 商品图片 */
	private ImageView afx_content_image;
	/** 标题 */
	private TextView afx_good_title;
	/** 价格 */
	private TextView afx_good_price;
	/** 时间 */
	private TextView afx_time;
	/** ID */
	private int id;
	/** 根布局 */
	private RelativeLayout shiyong_detail_layout;
	/** 物流信息弹出窗口 */
	private LookWuLiuPopupWindow menuWindow;
	/** 无数据提示 */
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private RelativeLayout progress_bar_layout;
	/** 申请状态 */
	private TextView shiyong_status;
	/** 说明 */
	private TextView shiyong_desc;
	/** 按钮 */
	private Button wuliu_button;
	/** 分享试用报告按钮 */
	private Button shiyong_share_button;
	/** 格式化 */
	private DecimalFormat fnum = new DecimalFormat("##0.00");
	/** 本地数据集合 */
	private List<ShiYongDetailInfo> data_list = new ArrayList<ShiYongDetailInfo>();
	/** 单项实体 */
	private ShiYongDetailInfo local_shiyong_detail;
	/** 从服务器端获取到的全部Json内容 */
	private String all_data_str = "";
	/** 获取到的Code */
	private String collect_data_code = "";
	/** 获取到的msg */
	private String collect_data_message = "";
	/** 获取到的数据 */
	private String collect_data_str = "";

	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView adds content, otherwise the
		// framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qd_shi_yong_detail);
		// getExtras() is null when the Intent has no extras, so callers must put "id"; a Bundle
		// without that key yields 0.
		id = this.getIntent().getExtras().getInt("id");
		Log.e(TAG, "接收到的id=" + id);
		// 初始化控件
		InitView();
		// 赋值
		SetData();
	}

	/** 初始化控件 */
	private void InitView() {
		shiyong_detail_layout = (RelativeLayout) findViewById(R.id.shiyong_detail_layout);
		// 标题赋值
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("试用详情");
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		top_share_button = (ImageButton) findViewById(R.id.top_share_button);
		// The title bar's share button is not used on this screen.
		top_share_button.setVisibility(View.GONE);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		// no_data_text doubles as the retry button; each failure path sets whether it is
		// clickable.
		no_data_text.setOnClickListener(this);
		afx_content_image = (ImageView) findViewById(R.id.afx_content_image);
		afx_good_title = (TextView) findViewById(R.id.afx_good_title);
		afx_good_price = (TextView) findViewById(R.id.afx_good_price);
		// 中划线
		afx_good_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		afx_time = (TextView) findViewById(R.id.afx_time);
		shiyong_status = (TextView) findViewById(R.id.shiyong_status);
		top_title = (TextView) findViewById(R.id.top_title);
		wuliu_button = (Button) findViewById(R.id.wuliu_button);
		wuliu_button.setOnClickListener(this);
		shiyong_desc = (TextView) findViewById(R.id.shiyong_desc);
		shiyong_share_button = (Button) findViewById(R.id.shiyong_share_button);
		shiyong_share_button.setOnClickListener(this);
		// 加载进度框
		Utils.onCreateActionDialog(this);
	}

	/** 初始化数据 */
	private void SetData() {
		String collect_list_url = "http://mall.shop.example/App/trycenter/try.html";
		Log.e(TAG, "collect_list_url=" + collect_list_url);
		// Volley delivers both listeners on the main thread, so they can update views directly.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, collect_list_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				all_data_str = response.toString();
				Log.e(TAG, "*****all_data_str=" + all_data_str);
				// 解析json 及 赋值
				MakeShiYongdetailListDataAndView();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error=" + error.getMessage());
				// A network error closes the dialog and offers retry.
				Utils.onfinishActionDialog();
				no_data_text.setText("加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("id", id + "");
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// encrypt_did is the MD5 of the device id followed by a fixed suffix, sent
					// next to the plain device id.
					map.put("encrypt_did", MD5Tools.toMD5(new StringBuilder().append(AdvDataShare.DEVICE_ID).append("YOUR_DID_SALT").toString()));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			}
		};
		// The tag lets onDestroy cancel this request if the screen closes before the reply.
		stringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);
	}

	/** 解析json 及 赋值 */
	protected void MakeShiYongdetailListDataAndView() {
		Utils.onfinishActionDialog();
		// An empty, "null" or "[]" body is handled like a network failure, with retry enabled.
		if (all_data_str.equals("") || all_data_str.equals("null") || all_data_str.equals("[]")) {
			no_data_text.setText("加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
			return;
		}
		try {
			JSONObject all_json = new JSONObject(all_data_str);
			collect_data_code = all_json.getString("code");
			collect_data_message = all_json.getString("msg");
			// Only code "200" counts as success; any other code shows the server's msg with retry
			// disabled.
			if (collect_data_code.equals("200")) {
				collect_data_str = all_json.getString("data");
				Log.e(TAG, "collect_data_str=" + collect_data_str);
				if (!collect_data_str.equals("") && !collect_data_str.equals("[]") && !collect_data_str.equals("null")) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<ShiYongDetailInfo>>() {
					}.getType();
					// "data" holds a single object, so it is wrapped in brackets to parse as a
					// list: {"product_name":...} becomes [{"product_name":...}], giving one
					// element.
					data_list.addAll((List<ShiYongDetailInfo>) gson.fromJson("[" + collect_data_str + "]", type));
					Log.e(TAG, "data_list.size()=" + data_list.size());
					// 得到单项数据
					local_shiyong_detail = data_list.get(0);
					FillShiYngDetailView();
				} else {
					// A success code with empty data shows the message without retry.
					no_data_text.setText(collect_data_message);
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			} else {
				no_data_text.setText(collect_data_message);
				no_data_text.setClickable(false);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			no_data_text.setText("加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}
	}

	/** 赋值 */
	private void FillShiYngDetailView() {
		// 商品图片
		Glide.with(QdShiYongDetailActivity.this).load("http://mall.shop.example" + local_shiyong_detail.getProduct_pic()).placeholder(R.drawable.default_image).into(afx_content_image);
		// 商品标题
		afx_good_title.setText(local_shiyong_detail.getProduct_name());
		// 商品售价
		afx_good_price.setText("￥ " + fnum.format(local_shiyong_detail.getProduct_price()));
		// 申请状态
		shiyong_status.setText(local_shiyong_detail.getApply_status_name());
		// 说明
		shiyong_desc.setText(local_shiyong_detail.getApply_remark());
		// 申请状态为2时显示按钮
		if (local_shiyong_detail.getApply_status() == 2) {
			// 显示物流查询按钮
			wuliu_button.setVisibility(View.VISIBLE);
			// 显示试用报告按钮
			shiyong_share_button.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling by tag stops a late reply from touching the views of a destroyed activity.
		VolleyRequestUtil.getInstance(QdShiYongDetailActivity.this).cancelRequest(TAG);
		if (data_list != null && data_list.size() > 0) {
			data_list.clear();
			data_list = null;
		}
		super.onDestroy();
	}

	/** 设置屏幕背景透明度 */
	public void backgroundAlpha(float bgAlpha) {
		// Changing the window's alpha dims the whole activity: 0.5 while the delivery popup is
		// open, 1 again when it is dismissed.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/** 弹出窗口点击事件处理方法 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 处理弹出窗体点击事件
			switch (v.getId()) {
			// Closing the popup fires its dismiss listener, which restores full opacity.
			case R.id.exit_button:
				menuWindow.dismiss();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_data_text:
			// A retry hides the message, reopens the progress dialog and posts the same request
			// again.
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(QdShiYongDetailActivity.this);
			// 重新加载数据
			SetData();
			break;
		case R.id.back_img:
			this.finish();
			break;
		// 物流查询
		case R.id.wuliu_button:
			// With no delivery entries a toast is shown and no popup opens.
			if (local_shiyong_detail.getDeliveryinfo() == null || local_shiyong_detail.getDeliveryinfo().getData() == null || local_shiyong_detail.getDeliveryinfo().getData().size() <= 0) {
				ToastShow.getInstance(QdShiYongDetailActivity.this).show("没有查询到此单物流信息");
				return;
			}
			// 实例化物流弹窗
			if (menuWindow == null) {
				menuWindow = new LookWuLiuPopupWindow(QdShiYongDetailActivity.this, itemsOnClick);
				menuWindow.SetWuLiuList(local_shiyong_detail);
				// 关闭时恢复背景透明度
				menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});
			}
			// 显示窗口
			menuWindow.showAtLocation((View) findViewById(R.id.shiyong_detail_layout), Gravity.CENTER, 0, 0);
			// 窗口背景变暗
			backgroundAlpha(0.5f);
			break;
		case R.id.shiyong_share_button:
			// 试用报告
			Intent intent_baoguo = new Intent(QdShiYongDetailActivity.this, PelmeraShiYongShareActivity.class);
			// The share screen gets the same trial id this screen was opened with.
			intent_baoguo.putExtra("id", id);
			startActivity(intent_baoguo);
			break;
		}
	}
}
