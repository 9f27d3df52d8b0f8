/*
 * Binds a list of SaleGood items to rows showing the image, name, distribution count, stock and
 * per-item deduction. Each row has a button panel where the user can put the good on sale, take it
 * off sale or delete it. Row buttons carry their position as a tag. onClick reads that position,
 * copies the good's id into local_good_id, opens a progress dialog through Utils and starts one of
 * three Volley POST tasks, whose getParams reads local_good_id. Each response handler closes the
 * dialog, parses code and message, and toasts the message; on code 200 it also broadcasts
 * MANAGE_GOOD_UPDATE.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.SaleGood;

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

/**
 * Implements View.OnClickListener itself, so one handler serves the slide, on/off-sale and delete
 * buttons of every row, told apart by view id.
 */
public class ManageGoodListAdapter extends BaseAdapter implements View.OnClickListener{

	private final static String TAG = "ManageGoodListAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * While true, getView skips loading the row image; the flag is only read there, and changing
	 * it does not redraw any row by itself.
	 */
	private boolean scrollState = false;
	public boolean isScrollState() {
		return scrollState;
	}
	public void setScrollState(boolean scrollState) {
		this.scrollState = scrollState;
	}
	/**
	 * Backing list for getCount, getItem and getView; a row position indexes both this list and
	 * item_is_checked.
	 */
	private List<SaleGood> data_list = new ArrayList<SaleGood>();

	public ManageGoodListAdapter(Context context) {

		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
	}
	/**
	 * Appends rather than replaces, then sets every row's panel flag, old and new, to false,
	 * collapsing all panels; e.g. 10 existing plus 5 new goods leaves keys 0 to 14 all false.
	 */
	public void SetDataList(List<SaleGood> dataList){
		data_list.addAll(dataList);
		for(int i = 0;i<data_list.size();i++){
			item_is_checked.put(i, false);
		}
		notifyDataSetChanged();
	}
	/**
	 * Returns the adapter's own list object, so edits made through it only show after
	 * notifyDataSetChanged.
	 */
	public List<SaleGood> getDataList(){
		return data_list;
	}
	
	/**
	 * Empties the goods but leaves item_is_checked as it is; the next SetDataList overwrites those
	 * keys starting from 0.
	 */
	public void ClearList(){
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
	
		// The position doubles as the id, so ids follow the list order rather than the goods.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		// Inflates and looks up child views only for a new row; a recycled row reuses the
		// HolderView kept in its tag.
		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.manage_good_item,
					null);
			// 初始化控件
			holder.good_name = (TextView) convertView
					.findViewById(R.id.good_name);
			holder.good_image = (ImageView) convertView
					.findViewById(R.id.good_image);
			holder.good_fenxiao = (TextView) convertView
					.findViewById(R.id.good_fenxiao);
			holder.lirun = (TextView) convertView.findViewById(R.id.lirun);
			holder.slide_button = (ImageButton) convertView
					.findViewById(R.id.slide_button);
			holder.frame_button_layout = (FrameLayout) convertView
					.findViewById(R.id.frame_button_layout);
			holder.shangjia_button = (Button) convertView
					.findViewById(R.id.shangjia_button);
			holder.delete_button = (Button) convertView
					.findViewById(R.id.delete_button);
			convertView.setTag(holder);

		} else {
			holder = (HolderView) convertView.getTag();
		}

		// 设置数据
		if(!scrollState){
			// The path from getPic is appended to the shop host, and the placeholder shows until
			// Glide finishes loading.
			Glide.with(mContext).load("http://shop.example"+data_list.get(position).getPic()).placeholder(R.drawable.default_image).into(holder.good_image);
		}
		holder.good_name.setText(data_list.get(position).getName());
		// Shows how many people distribute the good and its stock; e.g. 3 and 20 give
		// "3人正在分销，库存20件".
		holder.good_fenxiao.setText(data_list.get(position).getDistribute_record_count()+"人正在分销，库存"+data_list.get(position).getNumber()+"件");
		holder.lirun.setText("￥ "+data_list.get(position).getOne_deduct_str());
		
		// Unboxes this position's flag, so every index needs a key from SetDataList; a missing key
		// gives null and unboxing it throws NullPointerException.
		if (item_is_checked.get(position)) {
			holder.frame_button_layout.setVisibility(View.VISIBLE);
		} else {
			holder.frame_button_layout.setVisibility(View.GONE);
		}
		// The tag is set again on every bind because a recycled view can move to another position,
		// and onClick relies on it to find the item.
		holder.slide_button.setTag(position);
		holder.slide_button.setOnClickListener(this);
		
		// is_on_sale 0 means off sale, so the button offers "上架" (put on sale); 1 means on sale
		// and offers "下架" (take off sale); any other value changes neither icon nor label.
		if(data_list.get(position).getIs_on_sale() == 0){
			holder.slide_button.setImageResource(R.drawable.shen_hei);
			holder.shangjia_button.setText("上架");
		}else if(data_list.get(position).getIs_on_sale() == 1){
			holder.slide_button.setImageResource(R.drawable.sheng_fen);
			holder.shangjia_button.setText("下架");
		}
		holder.shangjia_button.setTag(position);
		holder.shangjia_button.setOnClickListener(this);
		
		holder.delete_button.setTag(position);
		holder.delete_button.setOnClickListener(this);
		return convertView;
	}

	
	/**
	 * Caches a row's child views so findViewById runs once per inflated row.
	 */
	class HolderView {
		TextView good_name, good_fenxiao, lirun;
		ImageView good_image;
		ImageButton slide_button;
		FrameLayout frame_button_layout;
		Button shangjia_button, delete_button;
	}
	
	
	/**
	 * Maps a row position to whether its frame_button_layout panel is shown; onClick toggles it
	 * and getView reads it.
	 */
	public Map<Integer, Boolean> item_is_checked = new HashMap<Integer, Boolean>();

	
	
	/**
	 * Raw response, code and message of the latest on-sale, off-sale and delete requests; each
	 * handler overwrites its own three fields.
	 */
	private String shangjia_data_str = "";
	private String shangjia_data_code = "";
	private String shangjia_data_message = "";
	private String xiajia_data_str = "";
	private String xiajia_data_code = "";
	private String xiajia_data_message = "";
	private String delete_data_str = "";
	private String delete_code = "";
	private String delete_message = "";
	protected void MakeDeleteShouCangDataAndView() {

		Utils.onfinishDialog();
		if (!delete_data_str.equals("")&&!delete_data_str.equals("null")&&!delete_data_str.equals("[]")) {
			
			try {
				JSONObject obj = new JSONObject(delete_data_str);


				delete_code = obj.getString("code");
				delete_message = obj.getString("message");
				
				if(delete_code.equals("300")){
					ToastShow.getInstance(mContext).show("删除收藏成功");
					mContext.sendBroadcast(new Intent("COLLECT_DATA_CHANGE"));
					
				}else{
					ToastShow.getInstance(mContext).show(delete_message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(mContext).show(delete_message);
			
			}
		}else{
			ToastShow.getInstance(mContext).show("取消失败,请稍后再试");
			
		}
		
	}

	/**
	 * Id of the good the next request acts on; onClick sets it before a task starts, and each
	 * request reads it in getParams.
	 */
	private int local_good_id;
	/**
	 * Posts a cancel_sale request for local_good_id. The response goes to MakeXiaJiaDataAndView; a
	 * network error closes the progress dialog and toasts a timeout message.
	 */
	public void GoodXiaJiaTask() {
		String shangjia_url = "http://shop.example/App/goodsAjax-1.html?act=cancel_sale";
		StringRequest shangjiaRequest = new StringRequest(
				Request.Method.POST, shangjia_url,
				new Response.Listener<String>() {

					public void onResponse(String response) {
						xiajia_data_str = response.toString();
						Log.e(TAG, "*****xiajia_data_str=" + xiajia_data_str);
						
						MakeXiaJiaDataAndView();
					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {

						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(mContext).show("网络超时,请稍后再试");
					}
				}) {

			// Builds the form body: good id, fixed app id, version fields, device id, an MD5 of
			// the device id plus a salt, and the user id; if any step throws, it returns null
			// instead.
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> parameters = new HashMap<String, String>();
				try {
					parameters.put("pid", local_good_id+"");
					
					parameters.put("app_id", "5");
					parameters.put("version_id", AdvDataShare.version_id);
					parameters.put("version_mini", AdvDataShare.version_mini);
					parameters.put("did", AdvDataShare.DEVICE_ID);
					parameters.put(
							"encrypt_did",
							MD5Tools.toMD5(AdvDataShare.DEVICE_ID
									+ "ENCRYPT_SALT_PLACEHOLDER"));
					parameters.put("mid", AdvDataShare.userId);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					parameters = null;
				}
				return parameters;
			}

		};

		// The TAG lets this adapter's pending requests be cancelled together through the shared
		// queue.
		shangjiaRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(this.mContext).addToRequestQueue(
				shangjiaRequest);
	}

	/**
	 * Empty, "null" and "[]" bodies count as failure. A JSON body needs both code and message, or
	 * getString throws and the fixed failure toast shows. Code 200 toasts the server message and
	 * broadcasts MANAGE_GOOD_UPDATE; any other code only toasts it.
	 */
	protected void MakeXiaJiaDataAndView() {
		// Closed first so the progress dialog from onClick goes away on every path below.
		Utils.onfinishDialog();
		if (!xiajia_data_str.equals("")&&!xiajia_data_str.equals("null")&&!xiajia_data_str.equals("[]")) {
			try {
				JSONObject obj = new JSONObject(xiajia_data_str);

				xiajia_data_code = obj.getString("code");
				xiajia_data_message = obj.getString("message");
				
				if(xiajia_data_code.equals("200")){
					ToastShow.getInstance(mContext).show(xiajia_data_message);
					
					mContext.sendBroadcast(new Intent("MANAGE_GOOD_UPDATE"));
					
				}else{
					ToastShow.getInstance(mContext).show(xiajia_data_message);
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(mContext).show("下架失败,请稍后再试");
			}
		}else{
			ToastShow.getInstance(mContext).show("下架失败,请稍后再试");
		}
		
	}

	/**
	 * Same request as GoodXiaJiaTask but with act=on_sale, handled by MakeShangJiaDataAndView.
	 */
	public void GoodShangJiaTask() {
		String shangjia_url = "http://shop.example/App/goodsAjax-1.html?act=on_sale";
		StringRequest shangjiaRequest = new StringRequest(
				Request.Method.POST, shangjia_url,
				new Response.Listener<String>() {

					public void onResponse(String response) {
						shangjia_data_str = response.toString();
						Log.e(TAG, "*****shangjia_data_str=" + shangjia_data_str);

						MakeShangJiaDataAndView();
						
					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {

						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(mContext).show("网络超时,请稍后再试");
					}
				}) {

			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> parameters = new HashMap<String, String>();
				try {
					parameters.put("pid", local_good_id+"");
					parameters.put("app_id", "5");
					parameters.put("version_id", AdvDataShare.version_id);
					parameters.put("version_mini", AdvDataShare.version_mini);
					parameters.put("did", AdvDataShare.DEVICE_ID);
					parameters.put(
							"encrypt_did",
							MD5Tools.toMD5(AdvDataShare.DEVICE_ID
									+ "ENCRYPT_SALT_PLACEHOLDER"));
					parameters.put("mid", AdvDataShare.userId);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					parameters = null;
				}
				return parameters;
			}

		};

		shangjiaRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(this.mContext).addToRequestQueue(
				shangjiaRequest);
	}
	/**
	 * Same parsing rules as MakeXiaJiaDataAndView, with the on-sale failure text.
	 */
	protected void MakeShangJiaDataAndView() {
		Utils.onfinishDialog();
		if (!shangjia_data_str.equals("")&&!shangjia_data_str.equals("null")&&!shangjia_data_str.equals("[]")) {
			try {
				JSONObject obj = new JSONObject(shangjia_data_str);

				shangjia_data_code = obj.getString("code");
				shangjia_data_message = obj.getString("message");
				
				if(shangjia_data_code.equals("200")){
					ToastShow.getInstance(mContext).show(shangjia_data_message);
					
					mContext.sendBroadcast(new Intent("MANAGE_GOOD_UPDATE"));
					
				}else{
					ToastShow.getInstance(mContext).show(shangjia_data_message);
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(mContext).show("上架失败,请稍后再试");
			}
		}else{
			ToastShow.getInstance(mContext).show("上架失败,请稍后再试");
		}
		
	}
	
	
	/**
	 * Posts del_product for local_good_id; it is started from the delete dialog, which opens the
	 * progress dialog first.
	 */
	public void DeleteGoodTask() {
		String shangjia_url = "http://shop.example/App/goodsAjax-1.html?act=del_product";
		StringRequest shangjiaRequest = new StringRequest(
				Request.Method.POST, shangjia_url,
				new Response.Listener<String>() {

					public void onResponse(String response) {
						delete_data_str = response.toString();
						Log.e(TAG, "*****delete_data_str=" + delete_data_str);
						
						MakeDeleteDataAndView();
					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {

						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(mContext).show("网络超时,请稍后再试");
					}
				}) {

			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> parameters = new HashMap<String, String>();
				try {
					parameters.put("pid", local_good_id+"");
					parameters.put("app_id", "5");
					parameters.put("version_id", AdvDataShare.version_id);
					parameters.put("version_mini", AdvDataShare.version_mini);
					parameters.put("did", AdvDataShare.DEVICE_ID);
					parameters.put(
							"encrypt_did",
							MD5Tools.toMD5(AdvDataShare.DEVICE_ID
									+ "ENCRYPT_SALT_PLACEHOLDER"));
					parameters.put("mid", AdvDataShare.userId);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					parameters = null;
				}
				return parameters;
			}

		};

		shangjiaRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(this.mContext).addToRequestQueue(
				shangjiaRequest);
	}

	/**
	 * Same rules as the off-sale handler: code 200 toasts the message and broadcasts
	 * MANAGE_GOOD_UPDATE, and other codes only toast it.
	 */
	protected void MakeDeleteDataAndView() {
		Utils.onfinishDialog();
		if (!delete_data_str.equals("")&&!delete_data_str.equals("null")&&!delete_data_str.equals("[]")) {
			try {
				JSONObject obj = new JSONObject(delete_data_str);

				delete_code = obj.getString("code");
				delete_message = obj.getString("message");
				
				if(delete_code.equals("200")){
					ToastShow.getInstance(mContext).show(delete_message);
					
					mContext.sendBroadcast(new Intent("MANAGE_GOOD_UPDATE"));
					
				}else{
					ToastShow.getInstance(mContext).show(delete_message);
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(mContext).show("删除失败,请稍后再试");
			}
		}else{
			ToastShow.getInstance(mContext).show("删除失败,请稍后再试");
		}
		
	}
	
	/**
	 * Asks for confirmation before deleting the good whose id onClick has just stored.
	 */
	public void ShowDeleteDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
			.setTitle("删除商品").setMessage("确定要删除当前商品吗?");
    
    	// The positive button, labelled "否" (no), only cancels; the neutral "是" (yes) button opens
    	// the progress dialog and starts DeleteGoodTask.
    	builder.setPositiveButton("否",
        		new android.content.DialogInterface.OnClickListener() {
        			@Override
        			public void onClick(DialogInterface dialog, int which) {
        				dialog.cancel();
        			}
        		}).setNeutralButton("是",
        		new android.content.DialogInterface.OnClickListener() {
        			@Override
        			public void onClick(DialogInterface dialog, int which) {
        			
        			Utils.onCreateDialog(mContext, "正在删除...");
        				DeleteGoodTask();
        				
        			}
        		}).show();
	}

	@Override
	public void onClick(View v) {
		// Each case reads the row position from the tag getView set on the clicked view.
		switch (v.getId()) {
		case R.id.slide_button:
			int position = (Integer) v.getTag();
			// Flips this row's panel flag, then redraws so getView shows or hides
			// frame_button_layout.
			if (item_is_checked.get(position)) {
				item_is_checked.put(position, false);
			} else {
				item_is_checked.put(position, true);
			}
			notifyDataSetChanged();
			break;
		case R.id.shangjia_button:
			int position_shangjia= (Integer) v.getTag();
			// The id is stored before the task starts so getParams sends this good; the sale state
			// then picks the action, and any other state starts nothing.
			local_good_id = data_list.get(position_shangjia).getId();
			if(data_list.get(position_shangjia).getIs_on_sale() == 0){
				Utils.onCreateDialog(mContext, "正在上架...");
				GoodShangJiaTask();
			}else if(data_list.get(position_shangjia).getIs_on_sale() == 1){
				Utils.onCreateDialog(mContext, "正在下架...");
				GoodXiaJiaTask();
			}
			
			break;
		case R.id.delete_button:
			int position_delete= (Integer) v.getTag();
			// Only records the id here; the request waits for the dialog's confirm button.
			local_good_id = data_list.get(position_delete).getId();
			ShowDeleteDialog();
			
			break;
		default:
			break;
		}
	}

	
	

}
