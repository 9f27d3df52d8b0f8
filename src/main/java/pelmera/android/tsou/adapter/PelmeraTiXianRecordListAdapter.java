/*
 * Binds a list of PelmeraTiXianListInfo records to rows showing time, account number, amount and
 * status, and lets the user cancel a record from its row. A tap on a row's quxiao_button stores
 * that row's index in local_position and opens a confirmation dialog. Confirming shows a progress
 * dialog and posts a Volley request built from that index. The reply lands in delete_data_str,
 * which MakeDeleteDataAndView parses to close the dialog, toast the result and, on success, mark
 * the record cancelled and redraw the list.
 */
package pelmera.android.tsou.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.PelmeraTiXianListInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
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

@SuppressLint("SimpleDateFormat")
public class PelmeraTiXianRecordListAdapter extends BaseAdapter implements OnClickListener{
	private static final String TAG = "PelmeraTiXianRecordListAdapter";
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Always two decimals and no grouping, so 5 becomes "5.00" and 1234.5 becomes "1234.50".
	 */
	private DecimalFormat fnum  = new DecimalFormat("##0.00");
	/**
	 * Written by onClick and read later, when Volley builds the request parameters and when the
	 * reply is handled, so it must still index the tapped record then.
	 */
	private int local_position;
	private int local_delete_position;
	
	private String delete_data_str="",delete_data_code="",delete_data_message="";
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private List<PelmeraTiXianListInfo> data_list;
	
	public PelmeraTiXianRecordListAdapter(Context context) {
		data_list = new ArrayList<PelmeraTiXianListInfo>();
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Appends to the current list instead of replacing it; call ClearList first to show a fresh
	 * set.
	 */
	public void SetDataList(List<PelmeraTiXianListInfo> list) {
		this.data_list.addAll(list);
		this.notifyDataSetChanged();
	}

	public List<PelmeraTiXianListInfo> getDataList() {
		return data_list;
	}

	public void ClearList() {
		this.data_list.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.data_list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index is used as the id, so ids follow list position rather than the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		// Only a new view is inflated and its child views looked up; a recycled view reuses the
		// HolderView stored in its tag.
		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.pelmera_tixian_record_item, null);
			
			holder.tixian_time  = (TextView) convertView.findViewById(R.id.tixian_time);
			holder.tixian_zhanghu  = (TextView) convertView.findViewById(R.id.tixian_zhanghu);
			holder.tixian_zhanghao  = (TextView) convertView.findViewById(R.id.tixian_zhanghao);
			holder.tixian_money  = (TextView) convertView.findViewById(R.id.tixian_money);
			holder.tixian_status  = (TextView) convertView.findViewById(R.id.tixian_status);
			holder.tixian_status_bottom_layout = (LinearLayout) convertView.findViewById(R.id.tixian_status_bottom_layout);
			holder.fuhao_image  = (ImageView) convertView.findViewById(R.id.fuhao_image);
			holder.tixian_reason  = (TextView) convertView.findViewById(R.id.tixian_reason);
			
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// Set on every bind, not just at inflation, because a recycled view may now show a
		// different position and the click must report the current one.
		convertView.findViewById(R.id.quxiao_button).setTag(position);
		convertView.findViewById(R.id.quxiao_button).setOnClickListener(this);
		
		holder.tixian_time.setText("申请时间："+data_list.get(position).getAdd_time());
		holder.tixian_zhanghao.setText("支付宝账号："+data_list.get(position).getAccount_number());
		holder.tixian_money.setText("提现金额: ￥ "+fnum.format(data_list.get(position).getMoney())+"元");
		
		// The status string picks both the colours and whether the bottom reason layout shows;
		// only the failure and success branches fill in the remark and icon.
		if((data_list.get(position).getStatus()).equals("申请中")) {
			holder.tixian_status.setText("申请中");
			holder.tixian_status.setBackgroundColor(mContext.getResources().getColor(R.color.light_red3));
			holder.tixian_status_bottom_layout.setVisibility(View.GONE);
			
		}else if((data_list.get(position).getStatus()).equals("申请失败")) {
			holder.tixian_status.setText("申请失败");
			holder.tixian_status.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
			holder.fuhao_image.setImageResource(R.drawable.gth_image);
			holder.tixian_reason.setText(data_list.get(position).getRemark());
			holder.tixian_reason.setTextColor(mContext.getResources().getColor(R.color.grey_text));
			holder.tixian_status_bottom_layout.setVisibility(View.VISIBLE);
			
		}else if((data_list.get(position).getStatus()).equals("已取消")) {
			holder.tixian_status.setText("已取消");
			holder.tixian_status.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
			holder.tixian_status_bottom_layout.setVisibility(View.GONE);
		}else if((data_list.get(position).getStatus()).equals("申请成功")) {
			holder.tixian_status.setText("申请成功");
			holder.tixian_reason.setText(data_list.get(position).getRemark());
			
			holder.fuhao_image.setImageResource(R.drawable.gou_image);
			holder.tixian_reason.setTextColor(mContext.getResources().getColor(R.color.light_red3));
			holder.tixian_status.setBackgroundColor(mContext.getResources().getColor(R.color.light_red3));
			holder.tixian_status_bottom_layout.setVisibility(View.VISIBLE);
			
		}
		
		return convertView;
	}
	
   /**
    * Caches child view lookups per inflated row so getView does not repeat findViewById on
    * recycled views.
    */
   class HolderView {
	   TextView tixian_time,tixian_status,tixian_money,tixian_zhanghu,tixian_zhanghao;
	   TextView tixian_reason;
	   ImageView fuhao_image;
	   LinearLayout tixian_status_bottom_layout;
	}
   
   /**
    * Posts the cancel request for the row at local_position. The reply is handled in
    * MakeDeleteDataAndView, and a network error closes the progress dialog and shows a toast.
    */
   public void deleteTiXianTask(){
		// A POST whose form fields come from getParams below; the reply is read as a plain string.
		String quxiao_url ="https://mall.shop.example/App/withdraw_record-1.html?act=submit";
			StringRequest stringRequest = new StringRequest(Request.Method.POST, quxiao_url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					delete_data_str = response.toString();
					Log.e(TAG, "*****delete_data_str="+delete_data_str);
					
					MakeDeleteDataAndView();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e(TAG, "*****error="+error.getMessage());
					Utils.onfinishDialog();
					ToastShow.getInstance(mContext).show("网络超时,请稍后再试");
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					try {
						// The record id is taken from the row tapped last, through local_position.
						map.put("id", new StringBuilder(String.valueOf(data_list.get(local_position).getId())).toString());
						map.put("app_id", "5");
						map.put("version_id", AdvDataShare.version_id);
						map.put("version_mini", AdvDataShare.version_mini);
						map.put("did", AdvDataShare.DEVICE_ID);
						// encrypt_did is the MD5 of the device id with a fixed suffix appended,
						// sent beside the raw did.
						map.put("encrypt_did", MD5Tools.toMD5(new StringBuilder(String.valueOf(AdvDataShare.DEVICE_ID)).append(
								"DID_SALT_PLACEHOLDER").toString())); 
						map.put("mid", AdvDataShare.userId);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "抛出异常...");
						map = null;
					}
					return map;
				}
			};
			// 设置Tag标签
			stringRequest.setTag(TAG);
			// Queued through the shared request queue; the TAG set above lets Volley cancel these
			// requests by tag.
			VolleyRequestUtil.getInstance(mContext).addToRequestQueue(stringRequest);
		}
   
   /**
    * Closes the progress dialog first, so every outcome below ends with it dismissed. An empty
    * body, "null" or "[]" counts as failure before any parsing. Otherwise the reply must be a JSON
    * object with "code" and "message"; a missing key throws JSONException and gives the same
    * failure toast. For example {"code":"300","message":"ok"} toasts "ok" and marks the row
    * cancelled, while code "200" shows only the generic failure toast.
    */
   protected void MakeDeleteDataAndView() {
	   Utils.onfinishDialog();
		if (delete_data_str.equals("") || delete_data_str.equals("null") || delete_data_str.equals("[]")) {
			ToastShow.getInstance(mContext).show("取消提现失败,请稍后再试");
		} else {
			try {
				JSONObject mJsonObject = new JSONObject(delete_data_str);
				delete_data_code = mJsonObject.getString("code");
				delete_data_message  = mJsonObject.getString("message");
				
				if(delete_data_code.equals("300")) {
					ToastShow.getInstance(mContext).show(delete_data_message);

					// Only the local record changes; the list is not reloaded, and
					// notifyDataSetChanged redraws the row with the grey cancelled style.
					getDataList().get(local_position).setStatus("已取消");
					notifyDataSetChanged();
					
				}else {
					ToastShow.getInstance(mContext).show("取消提现失败,请稍后再试");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(mContext).show("取消提现失败,请稍后再试");
			}
		}
	}
   /**
    * The declining label sits on the positive button and the confirming one on the neutral button,
    * so only the neutral choice sends the request.
    */
   public void ShowDeleteDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("取消提现").setMessage("确定要取消当前提现吗?");
		
		builder .setPositiveButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).setNeutralButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The progress dialog opens before the request is queued; both
				// MakeDeleteDataAndView and the error listener close it.
				Utils.onCreateDialog(mContext, "正在取消...");
				deleteTiXianTask();
			}
		}).show();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.quxiao_button:
			// The tag is the Integer position set in getView, so the cast back matches what was
			// stored.
			local_position = (Integer) arg0.getTag();
			ShowDeleteDialog();
		    break;

		}
		
	}
	    
}
