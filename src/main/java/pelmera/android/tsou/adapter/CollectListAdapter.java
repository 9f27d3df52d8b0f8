/*
 * Lists the user's favourite goods and lets a row be removed from favourites. A remove tap stores
 * the row position, asks for confirmation, then posts a removal request through the shared Volley
 * queue and parses the JSON reply. local_position links the tap to the later request.
 * delete_data_str, delete_code and delete_message hold the latest reply. On success it shows the
 * server message and broadcasts COLLECT_DATA_CHANGE; it does not drop the row from data_list.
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.QdCollectInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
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

public class CollectListAdapter extends BaseAdapter implements View.OnClickListener{
	private static final String TAG = "CollectListAdapter";
	private Context mContext;
	private LayoutInflater mInflater;

	private boolean scrollState = false;
	private String delete_data_str = "";
	private String delete_code = "";
	private String delete_message = "";
	private List<QdCollectInfo> data_list =new ArrayList<QdCollectInfo>();
	/**
	 * Row chosen by the latest remove tap; getParams reads it when Volley builds the request body,
	 * after the dialog.
	 */
	private int local_position;


	public CollectListAdapter(Context context ){
		mContext = context;
		this.mInflater = LayoutInflater.from(mContext);

	}

	public boolean isScrollState() {
		return scrollState;
	}

	public void setScrollState(boolean scrollState) {
		this.scrollState = scrollState;
	}

	/**
	 * Appends rather than replaces; call ClearList first to reload.
	 */
	public  void   SetDataList(List<QdCollectInfo> list) {
		data_list.addAll(list);
		this.notifyDataSetChanged();
	}

	public List<QdCollectInfo> getDataList() {
		return data_list;
	}

	public  void   ClearList( ) {
		data_list.clear();
		this.notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final HolderView holder;
		if (convertView == null) 
		{
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.collect_item, null);

			holder.good_name = (TextView) convertView.findViewById(R.id.good_name);
			holder.good_image = (ImageView) convertView.findViewById(R.id.good_image);
			holder.good_price = (TextView) convertView.findViewById(R.id.good_price);
			holder.quxiao_button = (ImageButton) convertView.findViewById(R.id.quxiao_button);

			convertView.setTag(holder);
		} 
		else 
		{
			holder = (HolderView) convertView.getTag();
		}


		// Thumbnail paths are always prefixed with the shop host.
		Glide
			.with(mContext)
			.load( "http://mall.shop.example"+data_list.get(position).getThumb_pic())
			.placeholder(R.drawable.default_image) //load前的显示
			.into(holder.good_image);





			holder.good_name.setText(data_list.get(position).getName());
			// The price is shown as its plain string form, with no two-decimal formatting.
			holder.good_price.setText(""+data_list.get(position).getPrice());
			// Uses the untagged setTag, which is read back in onClick by the cast to Integer.
			holder.quxiao_button.setTag(position);
			holder.quxiao_button.setOnClickListener(this);





		return convertView;
	}



	class HolderView
	{
		TextView good_name;
		ImageView good_image;
		TextView good_price;
		ImageButton quxiao_button;



	}



	//取消收藏商品任务
	public void  DeleteShouCangTask() {
		// The reply is handled on the response callback, so the caller gets no result back from
		// this method.
		String delete_shoucang_url = "http://mall.shop.example/App/member/collect-del.html";

		Log.e(TAG,"***delete_shoucang_url="+delete_shoucang_url);

		StringRequest stringRequest = new StringRequest(Request.Method.POST, delete_shoucang_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						// The raw body is stored in a field first because
						// MakeDeleteShouCangDataAndView reads the field, not a parameter.
						delete_data_str = response.toString();
						Log.e(TAG,  "*****delete_data_str="+delete_data_str);
						MakeDeleteShouCangDataAndView();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures close the progress dialog opened by the confirmation and show a
				// timeout toast.
				Log. e(TAG, "*****error=" + error.getMessage());
				Utils.onfinishDialog();
				ToastShow.getInstance(mContext).show("网络超时,请稍后再试");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// If building the map throws, null is returned and Volley posts no form
				// parameters.
				Map<String, String> map = null;
				try {
					map = new HashMap<String, String>();
					// Identifies the favourite entry by its collect id, not by its product id.
					map.put("id", "" + data_list.get(local_position).getColle_id());
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// Sends the device id plus an MD5 hash of the device id joined to a fixed
					// string.
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "YOUR_KEY_SECRET"));
					map.put("mid", AdvDataShare.userId);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}

				return map;
			}
		};

		stringRequest.setTag(TAG);
		// Access the RequestQueue through your singleton class.
		VolleyRequestUtil.getInstance(mContext).addToRequestQueue(stringRequest);
	}





	//处理取消收藏的返回结果
	protected void MakeDeleteShouCangDataAndView() {

		// Closes the progress dialog before any other step, so every outcome, including empty
		// replies, dismisses it.
		Utils.onfinishDialog();

		// A reply that is empty, "null" or "[]" counts as a failure before any JSON parsing.
		if( delete_data_str.equals("") || delete_data_str.equals("null") || delete_data_str.equals("[]")) {
			ToastShow.getInstance(mContext).show("取消收藏失败,请稍后再试");
			return;
		}
		//解析json数据
		try {
			JSONObject obj = new JSONObject(delete_data_str);
			delete_code = obj.getString("code");
			delete_message = obj.getString("msg");

			// getString turns a numeric code into text, so both 200 and "200" in the reply match.
			if(delete_code.equals("200")) {

				ToastShow.getInstance(mContext).show(delete_message);
				//发送广播让其他地方更新收藏数量
				mContext.sendBroadcast(new Intent("COLLECT_DATA_CHANGE"));
			}else {
				ToastShow.getInstance(mContext).show(delete_message);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// When parsing fails, the toast shows delete_message, which may still hold the text of
			// an earlier reply or be empty.
			ToastShow.getInstance(mContext).show(delete_message);
		}

	}


	/**
	 * The positive button is labelled "否" and only cancels, while the neutral button labelled "是"
	 * starts the removal.
	 */
	public void ShowDeleteDialog( ) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle("删除收藏商品" )
				.setMessage("确定要删除当前收藏商品吗?");
		builder.setPositiveButton(
				"否",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.setNeutralButton("是", new DialogInterface.OnClickListener() {// 积极
					// 按钮的说明写了一个中立
					public void onClick(DialogInterface dialog, int which) {

						// Shows a progress dialog that the response handler or error listener
						// later closes.
						Utils.onCreateDialog(mContext, "正在删除...");

						//取消收藏任务
						DeleteShouCangTask();

					}

				}).show();

	}








	@Override
	public void onClick(View v) {

		switch (v.getId()){


			case R.id.quxiao_button:
				// The position is saved before the dialog opens because the dialog and the request
				// run later and read it from the field.
				local_position = (Integer)v.getTag();
				ShowDeleteDialog();
				break;

		}



	}
}
