/*
 * Popup where the user types a complaint about an order and posts it to the server, with
 * delivery-tracking details shown above the text box. Submit runs CheckInfo, which copies the text
 * into submit_content_str, then opens a progress dialog and queues a Volley POST. getParams reads
 * that string and local_order_id when the request is sent, so setLocal_order_id must be called
 * before the user submits. MakeCollectListDataAndView handles the reply: on code 200 it dismisses
 * the popup and broadcasts ORDER_TUIKUAN_SUBMITED. The exit button is handled by the caller's
 * listener.
 */
package com.example.zszpw_9.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.ExpressInfo;
import cn.sylavik.entity.ShiYongDetailInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.activity.R;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class SubmitTouSuPopupWindow extends PopupWindow implements
		View.OnClickListener {

	private static final String TAG = "SubmitTouSuPopupWindow";
	private ImageButton exit_button;
	private List<ExpressInfo> wuliu_data_list;
	private TextView wuliu_number;
	private TextView wuliu_name;
	private View mMenuView;
	private LinearLayout wuliu_info_layout;
	private LayoutInflater mInflater;
	private Context mContext;
	private EditText tousu_edit;
	private Button submit_button;
	/**
	 * Raw response body, kept so the parser can read it after the listener returns.
	 */
	private String all_data_str = "";
	private String collect_data_code = "";
	private String collect_data_message = "";
	private String collect_data_str = "";
	private String submit_content_str = "";
	/**
	 * Sent as the id parameter. It is 0 until setLocal_order_id is called.
	 */
	private int local_order_id;

	@SuppressWarnings("deprecation")
	public SubmitTouSuPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		mMenuView = mInflater.inflate(R.layout.submit_tousu_alert_dialog, null);
		wuliu_info_layout = (LinearLayout) mMenuView
				.findViewById(R.id.wuliu_info_layout);
		exit_button = (ImageButton) mMenuView.findViewById(R.id.exit_button);
		exit_button.setOnClickListener(itemsOnClick);
		tousu_edit = (EditText) mMenuView.findViewById(R.id.tousu_edit);
		submit_button = (Button) mMenuView.findViewById(R.id.submit_button);
		submit_button.setOnClickListener(this);
		wuliu_name = (TextView) mMenuView.findViewById(R.id.wuliu_name);
		wuliu_number = (TextView) mMenuView.findViewById(R.id.wuliu_number);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(AdvDataShare.SCREEN_WIDTH - 100);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());

	}

	public int getLocal_order_id() {
		return local_order_id;
	}

	public void setLocal_order_id(int local_order_id) {
		this.local_order_id = local_order_id;
	}

	/**
	 * Fills the express-name and tracking-number labels, using a "not filled in" text when either
	 * value is null or empty. It then appends one inflated row per tracking entry, formatted as
	 * time:context. Rows are added without clearing the layout, so a second call keeps the first
	 * call's rows, and an empty list adds none.
	 */
	public void SetWuLiuList(ShiYongDetailInfo detail_info) {
		wuliu_data_list = detail_info.getDeliveryinfo().getData();
		if (detail_info.getExpress_name() != null
				&& !detail_info.getExpress_name().equals("")) {
			wuliu_name.setText("快递名称:" + detail_info.getExpress_name());
		} else {
			wuliu_name.setText("快递名称:未填写");
		}
		if (detail_info.getDeliveryinfo().getNu() != null
				&& !detail_info.getDeliveryinfo().getNu().equals("")) {
			wuliu_number.setText(detail_info.getDeliveryinfo().getNu());
		} else {
			wuliu_number.setText("未填写");
		}
		TextView wuliu_text_view = null;
		for (int i = 0; i < wuliu_data_list.size(); i++) {
			wuliu_text_view = (TextView) mInflater.inflate(
					R.layout.wuliu_single_textview, null);
			wuliu_text_view.setText(wuliu_data_list.get(i).getTime() + ":"
					+ wuliu_data_list.get(i).getContext());
			wuliu_info_layout.addView(wuliu_text_view);
		}
	}

	/**
	 * Builds a form-encoded POST and hands it to the shared queue. The call returns at once, and
	 * the result arrives later on one of the two listeners.
	 */
	public void TouSuSubmitTask() {
		String collect_list_url = "http://mall.shop.example/App/member/OrderDetail.html?act=compsave";
		Log.e(TAG, "collect_list_url=" + collect_list_url);
		StringRequest jsonObjectRequest = new StringRequest(Method.POST,
				collect_list_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);
						MakeCollectListDataAndView();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The progress dialog opened in onClick is closed on this path too, before
						// the generic failure toast.
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(mContext).show("操作失败,请稍后再试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> localmap = new HashMap<String, String>();
				try {
					localmap.put("id", local_order_id + "");
					localmap.put("reason", submit_content_str);
					localmap.put("app_id", "5");
					localmap.put("version_id", AdvDataShare.version_id);
					localmap.put("version_mini", AdvDataShare.version_mini);
					localmap.put("did", AdvDataShare.DEVICE_ID);
					localmap.put(
							"encrypt_did",
							MD5Tools.toMD5(AdvDataShare.DEVICE_ID
									+ "YOUR_DID_SALT"));
					localmap.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					localmap = null;
				}
				return localmap;
			}
		};
		// The tag groups this popup's requests in the queue, so they can be looked up or cancelled
		// by TAG.
		jsonObjectRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(mContext).addToRequestQueue(
				jsonObjectRequest);
	}

	/**
	 * Closes the progress dialog first, so it goes away on every path. An empty body, the literal
	 * "null" or an empty JSON array counts as failure. Otherwise the body must be a JSON object
	 * with code and msg; a missing key throws JSONException and leads to the generic toast. Only
	 * code 200 closes the popup and broadcasts; any other code shows msg and leaves the popup open
	 * for another try.
	 */
	protected void MakeCollectListDataAndView() {
		Utils.onfinishDialog();
		if (!all_data_str.equals("") && !all_data_str.equals("null")
				&& !all_data_str.equals("[]")) {
			try {
				JSONObject obj = new JSONObject(all_data_str);
				collect_data_code = obj.getString("code");
				collect_data_message = obj.getString("msg");
				if (collect_data_code.equals("200")) {
					ToastShow.getInstance(mContext).show(collect_data_message);
					dismiss();
					mContext.sendBroadcast(new Intent("ORDER_TUIKUAN_SUBMITED"));
				} else {
					ToastShow.getInstance(mContext).show(collect_data_message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(mContext).show("操作失败,请稍后再试");
			}
		} else {
			ToastShow.getInstance(mContext).show("操作失败,请稍后再试");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_button:
			// The progress dialog opens only after validation passes, so rejected input never
			// leaves a spinner waiting for a reply that was never requested.
			if (CheckInfo()) {
				Utils.onCreateDialog(mContext, "正在提交...");
				TouSuSubmitTask();
			}
			break;

		default:
			break;

		}

	}

	/**
	 * Stores the text untrimmed for the request, but rejects input that is empty or only
	 * whitespace (three spaces, for example) and shows a toast.
	 */
	private boolean CheckInfo() {
		boolean ischeck = true;
		submit_content_str = tousu_edit.getText().toString();
		if (submit_content_str.trim().equals("")) {
			ischeck = false;
			ToastShow.getInstance(mContext).show("投诉内容不能为空");
		}
		return ischeck;
	}

}
