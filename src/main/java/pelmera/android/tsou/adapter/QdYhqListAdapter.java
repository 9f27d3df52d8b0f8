/*
 * Shows coupons in two modes, chosen per item by getRemain_num(). A non-null count means a
 * claimable coupon: the claim area is active only while stock remains and has_get is 0. A null
 * count means one of the user's own coupons, styled by status 0, 1 or 2. Tapping the claim area
 * asks for confirmation and then posts a claim for the position saved in local_position; on code
 * "200" it broadcasts "YHQ_FRESH". Tapping the usage link opens one reused popup with the coupon's
 * instructions and dims a window, which is chosen by the same null check on getRemain_num().
 */
package pelmera.android.tsou.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.QdYhqInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.zszpw_9.widget.QianDaoGuiZePopupWindow;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.activity.R;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class QdYhqListAdapter extends BaseAdapter implements View.OnClickListener{
	private static final String TAG = "QdYhqListAdapter";

	private Context mContext;
	private LayoutInflater mInflater;
	private List<QdYhqInfo> data_list = new ArrayList<QdYhqInfo>();  
	
	private boolean scrollState = false;// 滚动状态默认没有在滚动

	public boolean isScrollState() {
		return scrollState;
	}

	public void setScrollState(boolean scrollState) {
		this.scrollState = scrollState;
	}

	public QdYhqListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Appends rather than replaces; call ClearList first when reloading or rows repeat.
	 */
	public void SetDataList(List<QdYhqInfo> list) {
		data_list.addAll(list);
		notifyDataSetChanged();
	}

	public List<QdYhqInfo> getDataList() {
		return data_list;
	}

	/** 清空 */
	public void ClearList() {
		this.data_list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data_list.size();
	}

	/** 获得某一位置的数据 */
	@Override
	public Object getItem(int position) {
		return data_list.get(position);
	}

	/** 获得唯一标识 */
	@Override
	public long getItemId(int position) {
		// The id is the row position, not the coupon id.
		return position;
	}

	/** 获得每一个Item的view */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();

			convertView = mInflater.inflate(
					R.layout.qd_yhq_list_item, null);
			
			holder.yhq_main_layout = (RelativeLayout) convertView.findViewById(R.id.yhq_main_layout);
			holder.yhq_danwei = (TextView) convertView.findViewById(R.id.yhq_danwei);
			holder.yhq_money = (TextView) convertView.findViewById(R.id.yhq_money);
			holder.yhq_danwei_text = (TextView) convertView.findViewById(R.id.yhq_danwei_text);
			holder.yhq_shiyong = (TextView) convertView.findViewById(R.id.yhq_shiyong);
			holder.yhq_shiyong_desc = (TextView) convertView.findViewById(R.id.yhq_shiyong_desc);
			// Done once at inflation, since the view and its paint are reused by later binds.
			holder.yhq_shiyong_desc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
			holder.yhq_lingqu_text_layout = (RelativeLayout) convertView.findViewById(R.id.yhq_lingqu_text_layout);
			holder.yhq_lingqu_text = (TextView) convertView.findViewById(R.id.yhq_lingqu_text);
			// Captures the layout's original claim label before any bind overwrites it, so a
			// recycled row that showed "已领取" can get it back at the claimable branch.
			holder.yhq_lingqu_default_text = holder.yhq_lingqu_text.getText();
			holder.yhq_id = (TextView) convertView.findViewById(R.id.yhq_id);
			holder.yhq_time = (TextView) convertView.findViewById(R.id.yhq_time);
			
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		
		// Positions are re-tagged on every bind because recycled views hold the previous row's
		// position.
		holder.yhq_lingqu_text_layout.setTag(position);
		holder.yhq_shiyong_desc.setTag(position);
		// 使用说明点击事件
		holder.yhq_shiyong_desc.setOnClickListener(this);
		
		// 我的-优惠卷，-getRemain_num()==null  // 在优惠卡-能领取
		if (data_list.get(position).getRemain_num() !=null) { 
			
			// 设置领取点击事件
			holder.yhq_lingqu_text_layout.setOnClickListener(this);
			
			// Worked case: remain 3 and has_get 0 gives red styling, the default label and an
			// enabled claim area; remain 3 and has_get 1 gives grey "已领取" and a disabled area.
			if(data_list.get(position).getRemain_num() > 0){ // 剩余数量大于0才能领取
				
				if (data_list.get(position).getHas_get() == 1) {// 不能领取
					
					holder.yhq_main_layout.setBackgroundResource(R.drawable.yhq_not_select_bg);
					holder.yhq_danwei.setTextColor(mContext.getResources().getColor(R.color.grey_text));
					holder.yhq_money.setTextColor(mContext.getResources().getColor(R.color.grey_text));
					holder.yhq_danwei_text.setTextColor(mContext.getResources().getColor(R.color.grey_text));
					holder.yhq_shiyong.setTextColor(mContext.getResources().getColor(R.color.grey_text));
					
					holder.yhq_lingqu_text.setTextColor(mContext.getResources().getColor(R.color.grey_text));
					holder.yhq_lingqu_text.setText("已领取"); 
					
					// A disabled view does not deliver clicks, so the listener set above stays
					// inactive for this row.
					holder.yhq_lingqu_text_layout.setEnabled(false);
					
				} else if (data_list.get(position).getHas_get() == 0) {//能领取
					
					holder.yhq_main_layout.setBackgroundResource(R.drawable.yhq_select_bg);
					holder.yhq_danwei.setTextColor(mContext.getResources().getColor(R.color.light_red3));
					holder.yhq_money.setTextColor(mContext.getResources().getColor(R.color.light_red3));
					holder.yhq_danwei_text.setTextColor(mContext.getResources().getColor(R.color.light_red3));
					holder.yhq_shiyong.setTextColor(mContext.getResources().getColor(R.color.light_red3));
					
					holder.yhq_lingqu_text.setTextColor(mContext.getResources().getColor(R.color.grey));
					holder.yhq_lingqu_text.setText(holder.yhq_lingqu_default_text);
					
					holder.yhq_lingqu_text_layout.setEnabled(true);
					
				}
			}else{
				// A remaining count of 0 or less means sold out: grey styling, "已领完" and no claim.
				holder.yhq_main_layout.setBackgroundResource(R.drawable.yhq_not_select_bg);
				holder.yhq_danwei.setTextColor(mContext.getResources().getColor(R.color.grey_text));
				holder.yhq_money.setTextColor(mContext.getResources().getColor(R.color.grey_text));
				holder.yhq_danwei_text.setTextColor(mContext.getResources().getColor(R.color.grey_text));
				holder.yhq_shiyong.setTextColor(mContext.getResources().getColor(R.color.grey_text));
				holder.yhq_lingqu_text.setTextColor(mContext.getResources().getColor(R.color.grey_text));
				holder.yhq_lingqu_text.setText("已领完"); 
				
				holder.yhq_lingqu_text_layout.setEnabled(false);
			}
			
			
		}else{
			
			// 不能领取
			holder.yhq_lingqu_text_layout.setOnClickListener(null);
			
			// An unused coupon is enabled and shown in red, but with no listener a tap does
			// nothing.
			if (data_list.get(position).getStatus() == 0) {// 未使用
				
				holder.yhq_main_layout.setBackgroundResource(R.drawable.yhq_select_bg);
				holder.yhq_danwei.setTextColor(mContext.getResources().getColor(R.color.light_red3));
				holder.yhq_money.setTextColor(mContext.getResources().getColor(R.color.light_red3));
				holder.yhq_danwei_text.setTextColor(mContext.getResources().getColor(R.color.light_red3));
				holder.yhq_shiyong.setTextColor(mContext.getResources().getColor(R.color.light_red3));
				holder.yhq_lingqu_text.setTextColor(mContext.getResources().getColor(R.color.light_red3));
				holder.yhq_lingqu_text.setText("未使用"); 
				
				holder.yhq_lingqu_text_layout.setEnabled(true);
				
			}else if(data_list.get(position).getStatus() == 1){// 已使用
				
				holder.yhq_main_layout.setBackgroundResource(R.drawable.yhq_not_select_bg);
				holder.yhq_danwei.setTextColor(mContext.getResources().getColor(R.color.grey_text));
				holder.yhq_money.setTextColor(mContext.getResources().getColor(R.color.grey_text));
				holder.yhq_danwei_text.setTextColor(mContext.getResources().getColor(R.color.grey_text));
				holder.yhq_shiyong.setTextColor(mContext.getResources().getColor(R.color.grey_text));
				holder.yhq_lingqu_text.setTextColor(mContext.getResources().getColor(R.color.grey_text));
				holder.yhq_lingqu_text.setText("已使用"); 
				holder.yhq_lingqu_text_layout.setEnabled(false);
				
			}else if(data_list.get(position).getStatus() == 2){// 已过期

				holder.yhq_main_layout.setBackgroundResource(R.drawable.yhq_not_select_bg);
				holder.yhq_danwei.setTextColor(mContext.getResources().getColor(R.color.grey_text));
				holder.yhq_money.setTextColor(mContext.getResources().getColor(R.color.grey_text));
				holder.yhq_danwei_text.setTextColor(mContext.getResources().getColor(R.color.grey_text));
				holder.yhq_shiyong.setTextColor(mContext.getResources().getColor(R.color.grey_text));
				holder.yhq_lingqu_text.setTextColor(mContext.getResources().getColor(R.color.grey_text));
				holder.yhq_lingqu_text.setText("已过期"); 
				holder.yhq_lingqu_text_layout.setEnabled(false);
					
			}
		}
		
		// These texts are set in both modes after the styling branches.
		holder.yhq_id.setText("ID: "+data_list.get(position).getId());
		holder.yhq_time.setText(data_list.get(position).getValid_start_time()+" - "+data_list.get(position).getValid_end_time());
		// Concatenating with "" passes text even if getValue returns a number, which setText(int)
		// would read as a resource id.
		holder.yhq_money.setText(""+data_list.get(position).getValue());
		holder.yhq_shiyong.setText("满 "+data_list.get(position).getUse_condition() + " 元使用");
		
		return convertView;
	}

	class HolderView {
		RelativeLayout yhq_main_layout;
		CharSequence yhq_lingqu_default_text;
		TextView yhq_id, yhq_money, 
		yhq_time,yhq_lingqu_text,
		yhq_shiyong_desc,
		yhq_danwei, yhq_danwei_text, yhq_shiyong; 
		RelativeLayout yhq_lingqu_text_layout; 
	}
	
	
	
	/**
	 * Holds the claim response body, written by onResponse and parsed by
	 * MakeDeleteShouCangDataAndView.
	 */
	private String delete_data_str = ""; 

	/**
	 * 领取优惠券后的返回状态
	 */
	private String delete_code = ""; 
	private String delete_message = "";  //  code200就是正常的data，否则就是错误
	
	/**
	 * 领取优惠券
	 */
	public void GetYhqTask() {
		String delete_shoucang_url = "https://mall.shop.example/App/coupon/index.html?act=getCoupon";
		Log.e(TAG, "***delete_shoucang_url="+delete_shoucang_url);
		
		StringRequest tixian_single_string_request = new StringRequest(Request.Method.POST, delete_shoucang_url, 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						delete_data_str = response.toString();
						Log.e(TAG, "*****delete_data_str="+delete_data_str);
						MakeDeleteShouCangDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error="+error.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(mContext).show("网络超时,请稍后再试");
					}
				}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();

				try {
					// local_position is read when Volley builds the body, so it is the last claim
					// tap's position at that time.
					params.put("id", data_list.get(local_position).getId()+"");
					params.put("app_id", "5");
					params.put("version_id", AdvDataShare.version_id);
					params.put("version_mini", AdvDataShare.version_mini);
					params.put("did", AdvDataShare.DEVICE_ID);
					params.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID
							+ "YOUR_ENCRYPT_DID_SALT"));
					params.put("mid", AdvDataShare.userId);
					
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					// Returning null sends the request with no form parameters.
					return null;
				}
				return params;
			}
		};
		tixian_single_string_request.setTag(TAG);
		VolleyRequestUtil.getInstance(mContext).addToRequestQueue(tixian_single_string_request);
	}

	protected void MakeDeleteShouCangDataAndView() {
		// Closed first so the dialog from the confirm step ends on every path.
		Utils.onfinishDialog();
		
		if (delete_data_str.equals("")||delete_data_str.equals("null")||delete_data_str.equals("[]")) {
			ToastShow.getInstance(mContext).show("领取失败,请稍后再试");
		}else{
			try {
				JSONObject delete_json = new JSONObject(delete_data_str);
				delete_code = delete_json.getString("code");
				delete_message = delete_json.getString("msg");
				
				if (delete_code.equals("200")) {
					
					// 通知刷新优惠券列表
					ToastShow.getInstance(mContext).show(delete_message);
					mContext.sendBroadcast(new Intent("YHQ_FRESH"));
					
				}else{
					ToastShow.getInstance(mContext).show(delete_message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Shows whatever message was stored last, which is "" or the text from an earlier
				// claim when this body could not be parsed.
				ToastShow.getInstance(mContext).show(delete_message);
			} 
			
		}
	}

	
	
	

	
	/**
	 * The positive button is labelled "否" and only cancels; the claim runs from the neutral "是"
	 * button.
	 */
	public void ShowDeleteDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext)
				.setTitle("领取优惠券")
				.setMessage("确定领取优惠券吗");

		dialog.setPositiveButton("否",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				}).setNeutralButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This progress dialog is closed by the response and error handlers of GetYhqTask.
				Utils.onCreateDialog(mContext, "请稍后...");

				GetYhqTask();
			}
		}).show();
	}

	
	

	private int local_position;// 领取的时候直接取位置
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yhq_lingqu_text_layout:
			// Saved for getParams, which runs after the user confirms in the dialog.
			local_position = (Integer) v.getTag();
			Log.e(TAG, "local_position="+local_position);
			
			ShowDeleteDialog(); 

			break;
		case R.id.yhq_shiyong_desc:// 使用说明
			local_click_tag = (Integer) v.getTag();
			
			Log.e(TAG, "local_click_tag="+local_click_tag);
			Log.e(TAG, "data_list.get(local_click_tag).getInstruction_manual()="+data_list.get(local_click_tag).getInstruction_manual());
			
			// The argument matters only when the popup is first built; ShowYhqDescDialog reloads
			// the text through local_click_tag on every call.
			ShowYhqDescDialog(data_list.get(local_click_tag).getInstruction_manual());
			break;
		}
		
	}
	private QianDaoGuiZePopupWindow menuWindow;
	private int local_click_tag;// 查看使用说明的点击
	public void ShowYhqDescDialog(String html_str) {
		// The popup is built once with the first text; later calls refresh its title and content.
		// On dismiss, the listener restores full opacity.
		if (menuWindow == null) {
			menuWindow = new QianDaoGuiZePopupWindow((Activity) mContext, html_str, "使用说明");
			// 监听窗口的关闭事件
			menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
		}
		menuWindow.SetDialogTitle("使用说明");
		menuWindow.SetDialogDataAndView(data_list.get(local_click_tag).getInstruction_manual());
		
		// mContext must be an Activity whose layout contains yhq_list_layout, which anchors the
		// popup at the center.
		menuWindow.showAtLocation((View) ((Activity) mContext).findViewById(R.id.yhq_list_layout), Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
		backgroundAlpha(0.5f);
	}
	/**
	 * 设置背景透明度
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Own coupons (null count) dim the parent activity's window, and claimable ones dim this
		// activity's window. The check uses the item at local_click_tag, so it follows the last
		// usage link tapped.
		if (data_list.get(local_click_tag).getRemain_num() ==null) {
			WindowManager.LayoutParams lp = ((Activity) mContext).getParent().getWindow().getAttributes();
			lp.alpha = bgAlpha;
			((Activity) mContext).getParent().getWindow().setAttributes(lp);
		}else{
			WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
			lp.alpha = bgAlpha;
			((Activity) mContext).getWindow().setAttributes(lp);
		}
	}
}
