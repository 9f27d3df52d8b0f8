/*
 * Shows withdrawal accounts (account number and holder name) in a list and handles the edit and
 * delete taps on each row. Each row's position is stored in the tags of its two button layouts, so
 * the one shared onClick can find the item. Edit opens AddOrUpdateTixianAccountActivity with type
 * 1 and the item id. Delete saves the position in a field, shows a progress dialog and posts a
 * Volley request whose parameters read that field. The response handler closes the dialog, reads
 * code and msg, and on "200" broadcasts "TIXIAN_FRESH" so the list can be reloaded; the adapter
 * never removes the row itself.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.QdTixianType;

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

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.activity.AddOrUpdateTixianAccountActivity;
import pelmera.android.tsou.activity.R;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class QdTixianListAdapter extends BaseAdapter implements
        View.OnClickListener {
	private static final String TAG = "AfxListAdapter";

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The list is created once and never replaced; getDataList hands out this same instance, so
	 * changes made through it need notifyDataSetChanged to appear.
	 */
	private List<QdTixianType> data_list = new ArrayList<QdTixianType>();

	/**
	 * Raw response body, written by onResponse and then parsed by MakedeleteTiXianTypeDataAndView.
	 */
	private String delete_data_str = "";

	// 提现类型删除接口返回的数据
	private String delete_data_code = "";
	private String delete_data_message = ""; // code200就是正常的data，否则就是错误

	// item中删除的点击
	private int local_delete_position;

	public QdTixianListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Appends rather than replaces, so passing the same list twice shows every row twice; call
	 * ClearList first to reload.
	 */
	public void SetDataList(List<QdTixianType> list) {
		data_list.addAll(list);
		notifyDataSetChanged();
	}

	public List<QdTixianType> getDataList() {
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
		// The id is the row position, not the server id from getId().
		return position;
	}

	/** 获得每一个Item的view */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();

			convertView = mInflater.inflate(R.layout.qd_tixian_list_item, null);
			

			holder.account_number = (TextView) convertView.findViewById(R.id.account_number); 
			holder.account_name = (TextView) convertView.findViewById(R.id.account_name); 
			holder.goto_update_button_layout = (LinearLayout) convertView.findViewById(R.id.goto_update_button_layout);
			holder.delete_button_layout = (LinearLayout) convertView.findViewById(R.id.delete_button_layout);
			
			// The holder rides on the view, so recycled views skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		holder.account_number.setText("支付宝账户: " + data_list.get(position).getAccount_number());
		holder.account_name.setText("收款人姓名: " + data_list.get(position).getAccount_name());

		// Tags and listeners are set on every bind because a recycled view still carries the
		// position of the row it showed before.
		holder.goto_update_button_layout.setTag(position);
		holder.goto_update_button_layout.setOnClickListener(this);
		holder.delete_button_layout.setTag(position);
		holder.delete_button_layout.setOnClickListener(this);
		
		return convertView;
	}

	class HolderView {
		TextView account_number, account_name;
		LinearLayout goto_update_button_layout, delete_button_layout;
	}
	

	
	/**
	 * 提现类型 删除 
	 */
	public void DeleteTiXianTypeTask() {
		String tixian_single_url = "https://mall.shop.example/App/accountList.html?act=delete";
		
		StringRequest tixian_single_string_request = new StringRequest(
				Request.Method.POST, tixian_single_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						delete_data_str = response.toString();
						Log.e(TAG, "*****delete_data_str=" + delete_data_str);
						MakedeleteTiXianTypeDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(mContext).show("删除失败,请稍后再试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls this when it builds the request body, so local_delete_position is
				// read at that moment, not when DeleteTiXianTypeTask ran.
				Map<String, String> params = new HashMap<String, String>();

				try {
					Log.e(TAG, "data_list.get(local_delete_position).getId()="
							+ data_list.get(local_delete_position).getId());

					params.put("id",
							data_list.get(local_delete_position).getId() + "");
					params.put("app_id", "5");
					params.put("version_id", AdvDataShare.version_id);
					params.put("version_mini", AdvDataShare.version_mini);
					params.put("did", AdvDataShare.DEVICE_ID);
					// encrypt_did is the MD5 of the device id joined with a fixed suffix.
					params.put("encrypt_did", MD5Tools
							.toMD5(AdvDataShare.DEVICE_ID
									+ "YOUR_ENCRYPT_DID_SALT"));
					params.put("mid", AdvDataShare.userId);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					// On any exception, such as an index out of range after the list was cleared,
					// the request goes out with no form parameters.
					params = null;
				}
				return params;
			}
		};
		// The tag lets the request be cancelled through the queue by TAG.
		tixian_single_string_request.setTag(TAG);
		VolleyRequestUtil.getInstance(mContext).addToRequestQueue(
				tixian_single_string_request);
	}

	protected void MakedeleteTiXianTypeDataAndView() {
		// The progress dialog is closed before the branches, so it closes on success, server error
		// and parse failure alike.
		Utils.onfinishDialog();

		// An empty body, "null" or "[]" counts as failure and is not parsed.
		if (delete_data_str.equals("") || delete_data_str.equals("null")
				|| delete_data_str.equals("[]")) {
			ToastShow.getInstance(mContext).show("删除失败,请稍后再试");
		} else {
			try {
				JSONObject delete_json = new JSONObject(delete_data_str);
				delete_data_code = delete_json.getString("code");
				delete_data_message = delete_json.getString("msg");

				// org.json getString turns a numeric code into text, so both 200 and "200" match
				// here.
				if (delete_data_code.equals("200")) {

					// 更新删除后的数据,通知下拉刷新
					ToastShow.getInstance(mContext).show(
							delete_data_message);
					mContext.sendBroadcast(new Intent("TIXIAN_FRESH"));

				} else {
					ToastShow.getInstance(mContext).show(
							delete_data_message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Raised when the body is not a JSON object or lacks code or msg.
				ToastShow.getInstance(mContext).show("删除失败,请稍后再试");
			}

		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goto_update_button_layout:// 前往修改提现账户页面
			int local_position = (Integer) v.getTag();
			Intent goto_update_intent = new Intent(mContext, AddOrUpdateTixianAccountActivity.class);
			goto_update_intent.putExtra("type", 1);
			goto_update_intent.putExtra("id", data_list.get(local_position).getId());
			mContext.startActivity(goto_update_intent);
			break;
		case R.id.delete_button_layout:
			// Saved in a field because getParams reads the position later, when the request is
			// built.
			local_delete_position = (Integer) v.getTag();
			Utils.onCreateDialog(mContext, "正在删除...");
			DeleteTiXianTypeTask();
			break;
		default:
			break;
		}
	}
}
