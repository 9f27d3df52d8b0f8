/*
 * Backs the list of saved withdrawal methods, showing each one's name, account name and account
 * number with edit and delete buttons. A single adapter-wide click listener tells the buttons
 * apart by view id and finds the row through the index stored in the button's tag. Edit opens
 * AddTiXianTypeActivity with type 1 and the method's id. Delete stores the index in
 * local_delete_position, asks for confirmation, shows a loading dialog and posts a delete request.
 * On a 200 reply it broadcasts TIXIAN_DATA_CHANGE instead of removing the row itself.
 */
package pelmera.android.tsou.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.TiXianType;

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

import pelmera.android.tsou.activity.AddTiXianTypeActivity;
import pelmera.android.tsou.activity.R;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class TiXianTypeListAdapter extends BaseAdapter implements
		View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = "TiXianTypeListAdapter";
	private LayoutInflater mInflater;
	private Context mContext;
	private String delete_data_str = "";
	private String delete_data_code = "";
	private String delete_data_message = "";
	/**
	 * Index of the row chosen for deletion. It is written in onClick and read when getParams
	 * builds the request, so it must not change in between.
	 */
	private int local_delete_position;
	private List<TiXianType> data_list = new ArrayList<TiXianType>();

	public TiXianTypeListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Appends to the current rows; call ClearList first to replace them.
	 */
	public void SetDataList(List<TiXianType> list) {
		data_list.addAll(list);
		notifyDataSetChanged();
	}

	public List<TiXianType> getDataList() {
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

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();

			convertView = mInflater.inflate(R.layout.tixiantype_list_item, null);

			holder.type_name = (TextView) convertView
					.findViewById(R.id.type_name);
			holder.update_button = (ImageButton) convertView
					.findViewById(R.id.update_button);
			holder.delete_button = (ImageButton) convertView
					.findViewById(R.id.delete_button);
			holder.zhanghu=(TextView)convertView.findViewById(R.id.zhanghu);
			holder.zhanghao=(TextView)convertView.findViewById(R.id.zhanghao);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();

		}

		holder.type_name.setText(data_list.get(position).getName());

		// Both buttons get this row's index as their tag on every bind, so a recycled row never
		// reports the index it had before.
		holder.update_button.setTag(position);
		holder.update_button.setOnClickListener(this);

		holder.delete_button.setTag(position);
		holder.delete_button.setOnClickListener(this);	
		
		holder.zhanghu.setText(data_list.get(position).getAccount_name());
		holder.zhanghao.setText(data_list.get(position).getAccount_number());
		return convertView;
	}

	class HolderView {
		TextView type_name;
		TextView zhanghu;
		TextView zhanghao;
		ImageButton update_button;
		ImageButton delete_button;
	}

	/**
	 * Posts the delete for the method at local_delete_position, sent under the key wid. On a
	 * network error only a timeout toast is shown.
	 */
	public void DeleteTask() {
		String delete_url="https://mall.store.example/App/memberWithdrawPayAjax-1.html?act=del";
		StringRequest request = new StringRequest(Request.Method.POST, delete_url,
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
						ToastShow.getInstance(mContext).show("网络超时,请稍后再试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = null;
				try {
					map = new HashMap<String, String>();
					map.put("wid", ""
							+ data_list.get(local_delete_position).getId());
					map.put("app_id", "5");
					map.put("version_id",
							AdvDataShare.version_id);
					map.put("version_mini",
							AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// The MD5 of the device id plus a fixed suffix is sent beside the plain did.
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID
							+ "YOUR_DID_SALT"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					return null;
				}
				return map;
			}
		};
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(mContext).addToRequestQueue(request);
	}

	public void ShowDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("删除提现方式")
				.setMessage("确定要删除当前提现方式吗?");

		// The positive button 否 only closes the dialog. The neutral button 是 shows the loading
		// dialog and starts DeleteTask.
		builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).setNeutralButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Utils.onCreateDialog(mContext, "正在删除...");			
				DeleteTask();
			}
		}).show();
	}

	/**
	 * Closes the loading dialog, then treats an empty body, "null" or "[]" as failure. Otherwise
	 * code "200" means the delete succeeded, and the server's message is shown.
	 */
	protected void MakeDeleteDataAndView() {
		Utils.onfinishDialog();
		if (delete_data_str.equals("")
				|| delete_data_str.equals("null")
				|| delete_data_str.equals("[]")) {
			ToastShow.getInstance(mContext).show("删除失败,请稍后再试");
		} else {
			try {
				JSONObject obj = new JSONObject (delete_data_str);
				delete_data_code = obj.getString("code");
				delete_data_message = obj.getString("message");
				if ((delete_data_code.equals("200"))) {
					ToastShow.getInstance(mContext).show(delete_data_message);
					// data_list is left as it is here; any refresh of the rows depends on a
					// receiver for this action.
					mContext.sendBroadcast(new Intent("TIXIAN_DATA_CHANGE"));
				} else {
					ToastShow.getInstance(mContext).show("删除失败,请稍后再试");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(mContext).show("删除失败,请稍后再试");
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.delete_button:			
			local_delete_position = (Integer) arg0.getTag();
			ShowDeleteDialog();
			break;
		case R.id.update_button:
			// Read from the tag into a local variable instead of local_delete_position, so opening
			// the editor does not overwrite the index of a pending delete.
			int local_position=(Integer) arg0.getTag();
			Intent goto_update_intent=new Intent(mContext,AddTiXianTypeActivity.class);
			goto_update_intent.putExtra("type", 1);
			goto_update_intent.putExtra("update_id", data_list.get(local_position).getId());
			mContext.startActivity(goto_update_intent);
			
			break;
		default:
			break;
		}
	}
}
