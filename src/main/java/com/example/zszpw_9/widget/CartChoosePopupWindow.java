/*
 * Shows a popup where the user changes how many units a cart entry holds, then posts the new
 * number to the shop server. The caller supplies the cart list, the index of the entry and the
 * starting count. The minus and plus buttons move local_count and rewrite the edit box. Confirm
 * validates the box text, shows a loading dialog and sends a Volley POST. The response handler
 * closes the loading dialog and toasts the outcome; only on success does it broadcast
 * CART_CHANGE_SUCCESS and dismiss the window.
 */
package com.example.zszpw_9.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.Cart;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.activity.R;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class CartChoosePopupWindow extends PopupWindow implements View.OnClickListener {

	private ImageButton minus_count_button;
	private ImageButton add_count_button;
	private EditText good_count_edit;
	private Button quxiao_button;
	private Button queren_button;

	private Context mContext;
	private LayoutInflater mInflater;
	private View mMenuView;
	/**
	 * Count driven by the minus and plus buttons. Typing in the edit box does not change it, so
	 * the next button press overwrites any typed text.
	 */
	private int local_count;
	/**
	 * Index into local_cart_list of the entry being edited; it is read when the request parameters
	 * are built.
	 */
	private int local_position;

	private ImageButton exit_button;

	private LinearLayout wuliu_info_layout;

	/**
	 * Text last checked by CheckCountText and sent as the num parameter, so CheckCountText must
	 * run before UpdateCartCountTask.
	 */
	private String num_value = "";

	private List<Cart> local_cart_list = new ArrayList<Cart>();

	private static final String TAG = "CartChoosePopupWindow";

	public List<Cart> getLocal_cart_list() {
		return local_cart_list;
	}

	/**
	 * Copies the caller's entries into the held list, so later adds or removals on the caller's
	 * list do not shift what local_position points at.
	 */
	public void setLocal_cart_list(List<Cart> local_cart_list) {
		this.local_cart_list.clear();
		this.local_cart_list.addAll(local_cart_list);
	}

	public int getLocal_count() {
		return local_count;
	}

	/**
	 * Clamps values below 1 up to 1 and disables minus in that case: setLocal_count(0) stores 1,
	 * greys out minus and shows "1". It touches the buttons, so it can only be called after
	 * construction.
	 */
	public void setLocal_count(int local_count) {
		this.local_count = local_count;

		Log.e(TAG, "当前local_count=" + this.local_count);

		if (this.local_count < 1) {
			this.local_count = 1;
			minus_count_button.setEnabled(false);
		} else {
			minus_count_button.setEnabled(true);
		}

		// Plus is disabled only at Integer.MAX_VALUE, where another increment would overflow.
		if (this.local_count == Integer.MAX_VALUE) {
			add_count_button.setEnabled(false);
		} else {
			add_count_button.setEnabled(true);
		}

		good_count_edit.setText(this.local_count + "");

	}

	public int getLocal_position() {
		return local_position;
	}

	public void setLocal_position(int local_position) {
		this.local_position = local_position;
	}

	public CartChoosePopupWindow(Activity context) {
		super(context);
		this.mContext = context;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent because the view becomes the popup's content below.
		mMenuView = mInflater.inflate(R.layout.gloable_open_window_dialog, null);

		quxiao_button = (Button) mMenuView.findViewById(R.id.quxiao_button);
		quxiao_button.setOnClickListener(this);
		queren_button = (Button) mMenuView.findViewById(R.id.queren_button);
		queren_button.setOnClickListener(this);

		minus_count_button = (ImageButton) mMenuView
				.findViewById(R.id.minus_count_button);
		minus_count_button.setOnClickListener(this);

		add_count_button = (ImageButton) mMenuView
				.findViewById(R.id.add_count_button);
		add_count_button.setOnClickListener(this);

		good_count_edit = (EditText) mMenuView
				.findViewById(R.id.big_good_count_edit);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(AdvDataShare.SCREEN_WIDTH - 100);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// The popup gets a ColorDrawable background; without a background drawable, a PopupWindow
		// on older Android releases does not close on outside touches or Back.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

	/**
	 * Raw response body, kept in a field so the response listener and
	 * MakeUpdateCartCountDataAndView share it.
	 */
	private String update_data_str = "";
	private String update_code = "";
	private String update_message = "";

	/**
	 * Runs from the Volley response callback. A body of "", "null" or "[]" counts as failure.
	 * Otherwise the JSON must hold string fields code and message, and only code "300" counts as
	 * success. A missing field raises JSONException, which gives the same failure toast.
	 */
	protected void MakeUpdateCartCountDataAndView() {
		// 关闭LoadingDialog
		Utils.onfinishDialog();
		if (update_data_str.equals("") || update_data_str.equals("null")
				|| update_data_str.equals("[]")) {
			ToastShow.getInstance(mContext).show("修改数量失败,请稍后再试");
		} else {
			try {
				JSONObject obj = new JSONObject(update_data_str);
				update_code = obj.getString("code");
				update_message = obj.getString("message");
				if (update_code.equals("300")) {
					ToastShow.getInstance(mContext).show("修改数量成功");
					// Tells receivers elsewhere in the app that the cart changed, then closes the
					// popup.
					Intent intent = new Intent("CART_CHANGE_SUCCESS");
					mContext.sendBroadcast(intent);
					dismiss();
				} else {
					ToastShow.getInstance(mContext).show(update_message);
				}

			} catch (JSONException e) {
				e.printStackTrace();

				ToastShow.getInstance(mContext).show("修改数量失败,请稍后再试");
			}
		}
	}

	/**
	 * Queues a POST that updates one cart entry. Volley calls getParams when it sends the request,
	 * so the parameters use local_position and num_value as they are at that moment.
	 */
	public void UpdateCartCountTask() {

		String update_count_url = "http://mall.shop.example/App/shoppingCart-1.html?act=upd_num";

		StringRequest request = new StringRequest(Request.Method.POST,
				update_count_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						update_data_str = response.toString();
						Log.e(TAG, "*****update_data_str=" + update_data_str);
						MakeUpdateCartCountDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						// The error path also closes the loading dialog, so it does not stay open
						// after a failed request.
						Utils.onfinishDialog();
						ToastShow.getInstance(mContext).show("网络超时,请稍后再试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					Log.e(TAG, "当前提交的时候local_cart_list.get(local_position).getId()="
							+ local_cart_list.get(local_position).getId());
					map.put("cart_id", local_cart_list.get(local_position)
							.getId() + "");
					map.put("num", num_value);
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did",
							MD5Tools.toMD5(AdvDataShare.DEVICE_ID
									+ "YOUR_DID_SALT"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			}
		};
		// The tag lets the requests from this window be found or cancelled as a group in the
		// shared queue.
		request.setTag("CartChoosePopupWindow");
		VolleyRequestUtil.getInstance(mContext).addToRequestQueue(request);
	}

	/**
	 * Accepts only a positive integer with no leading zero, sign or spaces: "12" passes, while
	 * "05", "-3", " 3" and "" fail. It also stores the raw text in num_value for the request.
	 */
	public boolean CheckCountText() {
		boolean is_right_count = true;
		num_value = good_count_edit.getText().toString();

		String count_match_reg = "^[1-9]\\d*$";

		Pattern num_pattern = Pattern.compile(count_match_reg);

		if (num_value.trim().equals("")) {
			is_right_count = false;
		} else {
			Matcher num_matcher = num_pattern.matcher(num_value);
			boolean match_result = num_matcher.matches();
			if (match_result) {
				is_right_count = true;
			} else {
				is_right_count = false;
			}
		}
		return is_right_count;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.quxiao_button:
			dismiss();
			break;
		case R.id.queren_button:
			// Invalid text does nothing here: no toast and no request.
			if (CheckCountText()) {
				Utils.onCreateDialog(mContext, "请稍后...");
				UpdateCartCountTask();
			}
			break;
		// From 2, a press gives 1 with minus still enabled; the next press at 1 keeps 1 and
		// disables minus.
		case R.id.minus_count_button:
			if (local_count > 1) {
				local_count--;
				minus_count_button.setEnabled(true);
				add_count_button.setEnabled(true);
			} else {
				local_count = 1;
				minus_count_button.setEnabled(false);
				add_count_button.setEnabled(true);
			}

			good_count_edit.setText(local_count + "");

			break;
		case R.id.add_count_button:
			// From Integer.MAX_VALUE - 1, a press reaches the maximum with plus still enabled; the
			// next press disables plus without changing the count or the text.
			if (local_count < Integer.MAX_VALUE) {
				local_count++;
				good_count_edit.setText(local_count + "");
				add_count_button.setEnabled(true);
				minus_count_button.setEnabled(true);
			} else {
				local_count = Integer.MAX_VALUE;
				add_count_button.setEnabled(false);
				minus_count_button.setEnabled(true);
			}

			break;
		}
	}
}
