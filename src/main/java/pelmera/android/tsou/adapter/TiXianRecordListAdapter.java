/*
 * Backs a list of withdrawal records, showing for each row the time, payment type, account name
 * and number, amount and status. Rows whose status is 未处理 show a cancel button, and the other
 * three handled statuses hide it. Tapping the button stores the row index in local_position and
 * opens a confirm dialog. Confirming shows a loading dialog and posts a cancel request whose
 * parameters are read through that stored index. The response handler closes the loading dialog
 * and parses a JSON code; on success it marks the stored row 已取消 and refreshes the list in place.
 */
package pelmera.android.tsou.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.TiXianRecord;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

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

public class TiXianRecordListAdapter extends BaseAdapter implements
		View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = "TiXianRecordListAdapter";
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Raw body of the last cancel response, stored by the response listener so
	 * MakeDeleteDataAndView can read it afterwards.
	 */
	private String delete_data_str = "";
	private String delete_data_code = "";
	private String delete_data_message = "";
	/**
	 * Index of the row whose cancel button was tapped last. It is set in onClick and read later by
	 * getParams and by the success branch, so it must still point at the same row from confirming
	 * until the response arrives.
	 */
	private int local_position;
	private int local_delete_position;
	/**
	 * ctime values are seconds since the epoch and are scaled to milliseconds before they reach
	 * this formatter.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private List<TiXianRecord> data_list = new ArrayList<TiXianRecord>();

	public TiXianRecordListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Appends rather than replaces, so callers reloading the list call ClearList first.
	 */
	public void SetDataList(List<TiXianRecord> list) {
		data_list.addAll(list);
		notifyDataSetChanged();
	}

	public List<TiXianRecord> getDataList() {
		return data_list;
	}

	public void ClearList() {
		data_list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data_list.size();
	}

	@Override
	public Object getItem(int position) {

		return data_list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row index doubles as the item id, so ids shift whenever the list is cleared or
		// refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		// Views are inflated and looked up only for a fresh row; a recycled row reuses the holder
		// kept in its tag.
		if (convertView == null) {
			holder = new HolderView();

			convertView = mInflater.inflate(R.layout.tixian_record_item, null);

			holder.tixian_time = (TextView) convertView
					.findViewById(R.id.tixian_time);
			holder.tixian_type = (TextView) convertView
					.findViewById(R.id.tixian_type);
			holder.tixian_zhanghu = (TextView) convertView
					.findViewById(R.id.tixian_zhanghu);
			holder.tixian_zhanghao = (TextView) convertView
					.findViewById(R.id.tixian_zhanghao);
			holder.tixian_zhanghao = (TextView) convertView
					.findViewById(R.id.tixian_zhanghao);
			holder.tixian_money = (TextView) convertView
					.findViewById(R.id.tixian_money);
			holder.tixian_status=(TextView)convertView.findViewById(R.id.tixian_status);
			holder.quxiao_button = (Button) convertView
					.findViewById(R.id.quxiao_button);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();

		}
		// DateFormat.format accepts a Number as milliseconds, so ctime is multiplied by 1000L; for
		// example ctime 60 becomes 60000 ms, one minute past the epoch.
		holder.tixian_time.setText("提现时间："
				+ format.format(data_list.get(position).getCtime() * 1000L));
		holder.tixian_type.setText("提现类型："
				+ data_list.get(position).getWithdraw_pay_name());
		holder.tixian_zhanghu.setText("提现账户："
				+ data_list.get(position).getWithdraw_pay_account_name());
		holder.tixian_zhanghao.setText("提现账号："
				+ data_list.get(position).getWithdraw_pay_account_number());
		holder.tixian_money.setText("提现金额："
				+ data_list.get(position).getMoney());
		// One listener, the adapter itself, serves every row's button, so the tag carries the row
		// index to onClick. It is rewritten on every bind because a recycled view still holds its
		// old index.
		holder.quxiao_button.setTag(position);
		holder.quxiao_button.setOnClickListener(this);
		// The status string chooses both the status text and whether the cancel button is visible.
		// Only 未处理 leaves the button visible, so only pending withdrawals can be cancelled.
		if(data_list.get(position).getStatus().equals("未处理")){
			holder.tixian_status.setText("提现状态：未处理");
			holder.quxiao_button.setVisibility(View.VISIBLE);
		}else{
			if(data_list.get(position).getStatus().equals("已完成")){
				holder.tixian_status.setText("提现状态：已完成");
				holder.quxiao_button.setVisibility(View.INVISIBLE);
			}else{
				if(data_list.get(position).getStatus().equals("审核不通过")){
					holder.tixian_status.setText("提现状态：审核不通过");
					holder.quxiao_button.setVisibility(View.INVISIBLE);
				}else{
					if(data_list.get(position).getStatus().equals("已取消")){
						holder.tixian_status.setText("提现状态：已取消");
						holder.quxiao_button.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		return convertView;
	}

	class HolderView {
		TextView tixian_time;
		TextView tixian_type;
		TextView tixian_zhanghu;
		TextView tixian_zhanghao;
		TextView tixian_money;
		TextView tixian_status;
		Button quxiao_button;
	}

	/**
	 * Builds and queues the POST that cancels the withdrawal at local_position. Both listeners
	 * close the loading dialog opened from ShowDeleteDialog; on a network error only a timeout
	 * toast is shown and the row is left unchanged.
	 */
	public void deleteTiXianTask() {
		String quxiao_url="https://mall.store.example/App/withdraw_record-1.html?act=submit";
		StringRequest request = new StringRequest(Request.Method.POST, quxiao_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						delete_data_str = response.toString();
						Log.e(TAG, "*****delete_data_str=" + delete_data_str);
						MakeDeleteDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(mContext).show("网络超时,请稍后再试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = null;
				try {
					map = new HashMap<String, String>();
					map.put("id", ""
							+ data_list.get(local_position).getId());				
					map.put("app_id", "5");
					map.put("version_id",
							AdvDataShare.version_id);
					map.put("version_mini",
							AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// encrypt_did is the MD5 of the device id followed by a fixed suffix, sent
					// alongside the plain did.
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID
							+ "YOUR_DID_SALT"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					// Returning null sends no parameters instead of a partly filled map.
					return null;
				}
				return map;
			}
		};
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(mContext).addToRequestQueue(request);
	}

	/**
	 * The loading dialog is closed first so it goes away whatever the outcome. An empty body,
	 * "null" or "[]" counts as failure before any parsing is tried.
	 */
	protected void MakeDeleteDataAndView() {
		Utils.onfinishDialog();		
		if (delete_data_str.equals("")
				|| delete_data_str.equals("null")
				|| delete_data_str.equals("[]")) {
			ToastShow.getInstance(mContext).show("取消提现失败,请稍后再试");
		} else {
			try {
				JSONObject obj = new JSONObject (delete_data_str);
				delete_data_code = obj.getString("code");
				delete_data_message = obj.getString("message");
				// the server answers 300 when the withdrawal was cancelled
				if ((delete_data_code.equals("300"))) {
					ToastShow.getInstance(mContext).show(delete_data_message);
					
					// The row is updated in place instead of reloaded; notifyDataSetChanged then
					// makes getView show the new status and hide the button.
					getDataList().get(local_position).setStatus("已取消");
					notifyDataSetChanged();
				} else {
					ToastShow.getInstance(mContext).show("取消提现失败,请稍后再试");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(mContext).show("取消提现失败,请稍后再试");
			}
		}
	}

	/**
	 * The positive button labelled 否 only closes the dialog. The neutral button labelled 是 opens
	 * the loading dialog and starts the request.
	 */
	public void ShowDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("取消提现")
				.setMessage("确定要取消当前提现吗?");

		builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).setNeutralButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Utils.onCreateDialog(mContext, "正在取消...");			
				deleteTiXianTask();
			}
		}).show();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.quxiao_button:
			// The index comes from the tag that getView set on this button.
			local_position = (Integer) arg0.getTag();
			ShowDeleteDialog();
			break;
		}
	}
}
