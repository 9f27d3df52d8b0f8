/*
 * Shows the user's shopping cart in a list and keeps a running total of the selected items. The
 * cart is loaded with a Volley POST, the reply is parsed into cart_list, and the list is handed to
 * CartListAdapter. onCreateView builds the adapter, sets this fragment as its check, delete and
 * count listener, registers two broadcast receivers, then starts the first load. A delete goes
 * through a confirmation dialog and a second POST; a successful reply broadcasts
 * CART_CHANGE_SUCCESS, which this fragment receives itself to clear and reload the list.
 * total_money_value is shared by loading, refreshing and check toggles, and checkout passes the
 * selected ids and counts to the order screen.
 */
package pelmera.android.tsou.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.Cart;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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

import pelmera.android.tsou.adapter.CartListAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

import norvilia.android.tsou.listener.DeleteCartItemListener;
import norvilia.android.tsou.listener.OnCheckCartItemListener;
import norvilia.android.tsou.listener.UpdateItemCountListener;

/**
 * Acts as its own listener for the adapter's check, delete and count callbacks and for list and
 * button events, so all of them land where the total and the requests are managed.
 */
@SuppressLint("NewApi")
        public class CartFragment extends Fragment implements OnCheckCartItemListener, DeleteCartItemListener,UpdateItemCountListener,View.OnClickListener, AdapterView.OnItemClickListener ,AdapterView.OnItemSelectedListener{//购物车
	private static final String TAG = "CartActivity";
	private Context mContext;
	private View cart_index_view;
	private CartListAdapter adapter;
	private ListView listview01;
	private TextView top_title;
	private TextView total_price;
	private ImageView no_cart_image;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private RelativeLayout progress_bar_layout;
	private ImageButton jiesuan_button;
	private int local_update_position;
	private int local_update_num;
	private ImageButton back_img;
	private int need_back_img;
	 /**
	  * Set by OnClickDeleteItem and read later inside the delete request's getParams, so it must
	  * hold the right position before DeleteCartTask runs.
	  */
	 private int local_delete_position;
	 private String update_data_str="";
	 private String update_code="";
	 private String update_message="";
	 private static final String cart_list_url="http://shop.example/App/shoppingCart-1.html";
	 /**
	  * Gives two decimals and at least one integer digit: 12.5 shows as 12.50 and 0.3 as 0.30.
	  */
	 private DecimalFormat fnum = new DecimalFormat("##0.00");
	 /**
	  * Running total shown in total_price. It is zeroed before a reload or refresh, summed while
	  * loading, and moved up or down by each check toggle.
	  */
	 private Double total_money_value=0.00;
	 
	 /**
	  * Raw reply body, kept in a field so MakeCartListDataAndView can parse it after the network
	  * callback returns.
	  */
	 private String all_cart_list_data_str="";
	 private String all_cart_list_data_code="";
	 private String all_cart_list_data_message="";
	 private String cart_list_data="";
	 
	 private String all_delete_cart_data_str="";
	 private String delete_cart_data_code="";
	 private String delete_cart_data_message="";
	 
	/**
	 * Cleared before each load and refilled from the parsed data; the adapter is given this same
	 * list.
	 */
	private List<Cart> cart_list=new ArrayList<Cart>();
	/**
	 * Receives the broadcast that MakeDeleteCartDataAndView sends after a successful delete. It
	 * shows the spinner, empties the adapter and fetches the cart again.
	 */
	private BroadcastReceiver cart_update_receiver=new BroadcastReceiver(){

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if(arg1.getAction().equals("CART_CHANGE_SUCCESS")){
				Log.e(TAG, "广播消息到了");
				no_data_layout.setVisibility(View.GONE);
				progress_bar_layout.setVisibility(View.VISIBLE);
				// Zeroing is needed because MakeCartListDataAndView adds onto total_money_value
				// instead of assigning it, so a reload would otherwise count items twice.
				total_money_value=0.00;
				total_price.setText( "￥ "+fnum.format(total_money_value)
						);
				adapter.ClearList();
				SetCartListData();
			}
			
		}
		
	};
     /**
      * Recomputes the total from scratch over the checked rows. For example, checked rows of 2 x
      * 3.50 and 1 x 10.00 give 17.00.
      */
     private BroadcastReceiver cart_fresh_receiver=new BroadcastReceiver(){

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			 if(arg1.getAction().equals("CART_ADAPTER_FRESH")){
				adapter.notifyDataSetChanged();
				total_money_value=0.00;
				for(int i=0;i<adapter.getUser_item_list().size();i++){
							// item_is_checked is keyed by list position, the same index used for
							// getUser_item_list.
							if(adapter.item_is_checked.get(i)==true){   //如果是选中状态，增加总价
								total_money_value=total_money_value+adapter.getUser_item_list().get(i).getNum()*adapter.getUser_item_list().get(i).getPrice();
							}
				 }
				 total_price.setText( "￥" +fnum.format(Math.abs(total_money_value)));
				
				 
			 }
			
		}
    	 
     };

	/**
	 * Needs cart_index_view and mContext, so it runs after inflation. The receivers registered
	 * here are unregistered in onDestroy.
	 */
	private void InitView() {
		
		top_title=(TextView)cart_index_view.findViewById(R.id.top_title);
		back_img=(ImageButton)cart_index_view.findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		// The back button appears only when need_back_img equals 1.
		if(need_back_img==1){
			back_img.setVisibility(View.VISIBLE);
		}
		no_cart_image=(ImageView)cart_index_view.findViewById(R.id.no_cart_image);
		no_data_layout=(RelativeLayout)cart_index_view.findViewById(R.id.no_data_layout);
		no_data_text=(TextView)cart_index_view.findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout=(RelativeLayout)cart_index_view.findViewById(R.id.progress_bar_layout);
		listview01=(ListView)cart_index_view.findViewById(R.id.listview01);
		listview01.setOnItemClickListener(this);
		listview01.setOnItemSelectedListener(this);
		jiesuan_button=(ImageButton)cart_index_view.findViewById(R.id.jiesuan_button);
		jiesuan_button.setOnClickListener(this);
		total_price=(TextView)cart_index_view.findViewById(R.id.total_price);
		IntentFilter filter1=new IntentFilter("CART_CHANGE_SUCCESS");
		mContext.registerReceiver(cart_update_receiver, filter1);
		IntentFilter filter2=new IntentFilter("CART_ADAPTER_FRESH");
		mContext.registerReceiver(cart_fresh_receiver, filter2);
	}

	/**
	 * The adapter is built before InitView registers the receivers, because both receivers use it.
	 * The load starts last, since its callbacks update the views found in InitView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=this.getActivity();
		cart_index_view=inflater.inflate(R.layout.activity_cart, null);
		adapter=new CartListAdapter(mContext);
		adapter.setCheck_item_listener(this);
	    adapter.setDelete_listener(this);
	    adapter.setUpdate_count_listener(this);
	    adapter.setCart_adapter_type(0);
	    InitView();
	    SetCartListData();
		return cart_index_view;
	}
	/**
	 * A body of "", "null" or "[]" counts as an empty cart. Otherwise the body must be a JSON
	 * object with code, message and data. Code "200" with non-empty data fills the list; any other
	 * code shows the empty-cart text; a parse error shows a retry text that can be tapped.
	 */
	protected void MakeCartListDataAndView() {
		if (!all_cart_list_data_str.equals("") && !all_cart_list_data_str.equals("null") && !all_cart_list_data_str.equals("[]")) {
			try {
				JSONObject obj=new JSONObject(all_cart_list_data_str);
				all_cart_list_data_code=obj.getString("code");
				all_cart_list_data_message=obj.getString("message");
			    if(all_cart_list_data_code.equals("200")){
			    	cart_list_data=obj.getString("data");
			    	Log.e(TAG, "***cart_list_data="+cart_list_data);
				 	
				 		Gson gson=new Gson();
				 		// A TypeToken keeps the generic element type, which Gson needs to build
				 		// Cart objects rather than plain maps.
				 		Type listType = new TypeToken<ArrayList<Cart>>(){}.getType();
				 		
						if(cart_list_data.equals("")||cart_list_data.equals("[]")||cart_list_data.equals("null")){
							progress_bar_layout.setVisibility(View.GONE);
							no_cart_image.setVisibility(View.VISIBLE);
							no_data_text.setText("您的购物车里还没有宝贝");
							no_data_text.setClickable(false);
							no_data_layout.setVisibility(View.VISIBLE);
						}else{
							cart_list.addAll((List<Cart>)gson.fromJson(cart_list_data, listType));
							Log.e(TAG, "cart_list.size()="+cart_list.size());
							progress_bar_layout.setVisibility(View.GONE);
							no_data_layout.setVisibility(View.GONE);
							//计算总价
							for(int i=0;i<cart_list.size();i++){
									// Sums price times quantity over every loaded item. For
									// example, 3 at 2.00 plus 1 at 5.50 gives 11.50.
									total_money_value=total_money_value+cart_list.get(i).getPrice()*cart_list.get(i).getNum();
							}
							Log.e(TAG, "当前购物车总价是:"+total_money_value);
							total_price.setText( "￥"+fnum.format(total_money_value));
							adapter.SetDataList(cart_list);
							listview01.setAdapter(adapter);
							
						}
				 	
			    }else{
			    	progress_bar_layout.setVisibility(View.GONE);
					no_cart_image.setVisibility(View.VISIBLE);
					no_data_text.setText("您的购物车里还没有宝贝");
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
			    }
			} catch (JSONException e) {
				e.printStackTrace();
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("购物车数据加载失败,点击重试");
				// Making the text clickable routes a tap to onClick, which starts SetCartListData
				// again.
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
				
		}else{
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("您的购物车是空的哦");
			no_data_text.setClickable(false);
			no_data_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears the old items first so a reload does not append duplicates, then posts the request.
	 * Its result arrives later in onResponse or onErrorResponse.
	 */
	private void SetCartListData() {
		
		if(cart_list!=null&&cart_list.size()>0){
			cart_list.clear();
		}
			StringRequest cart_list_request=new StringRequest(Request.Method.POST, cart_list_url,  new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							all_cart_list_data_str=response.toString();
							Log.e(TAG, "*****all_cart_list_data_str="+all_cart_list_data_str);
							MakeCartListDataAndView();
						}
						
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e(TAG, "*****error="+error.getMessage());
							Utils.onfinishDialog();
							ToastShow.getInstance(mContext).show("网络超时,请稍后再试");
							progress_bar_layout.setVisibility(View.GONE);
							no_data_text.setText("购物车数据加载失败,点击重试");
							no_data_text.setClickable(true);
							no_data_layout.setVisibility(View.VISIBLE);
						}
						
					}){

						@Override
						protected Map<String, String> getParams()
								throws AuthFailureError {
							
							// Sends the app, version, device and user fields. encrypt_did is the
							// MD5 of the device id joined with a fixed suffix. If building the map
							// throws, null is returned.
							Map<String, String> map=new HashMap<String, String>();
							try {
								map.put("app_id","5");
								map.put("version_id",AdvDataShare.version_id);
								map.put("version_mini",AdvDataShare.version_mini);
								map.put("did",AdvDataShare.DEVICE_ID);
								map.put("encrypt_did",MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"DEVICE_SALT_PLACEHOLDER"));
								map.put("mid",AdvDataShare.userId);
							} catch (Exception e) {
								e.printStackTrace();
								Log.e(TAG, "抛出异常...");
								map=null;
								
							}
							return map;
						}
						
					};
					// The tag lets onDestroy cancel every pending request from this fragment with
					// one cancelRequest call.
					cart_list_request.setTag(TAG);
					VolleyRequestUtil.getInstance(mContext).addToRequestQueue(cart_list_request);
				
		
	}

	@Override
	public void OnClickUpdateItemCount(int type, int position) {
		
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
			// When a row is selected, its count EditText may take focus; onNothingSelected sets
			// focus back to the list first.
			listview01.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			EditText e = (EditText) arg1.findViewById(R.id.good_count_edit);
            e.requestFocus();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		listview01.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Opens the detail screen for the product at the clicked position in the adapter's list.
		Intent goto_good_detail_intent=new Intent(mContext,GoodDetailActivity.class);
		goto_good_detail_intent.putExtra("good_id", adapter.getUser_item_list().get(arg2).getProduct_id());
		startActivity(goto_good_detail_intent);
	}

	@Override
	 public void onClick(View v) {
		switch(v.getId()){
			case R.id.no_data_text://网络失败后点击刷新计
				no_data_layout.setVisibility(View.GONE);
				progress_bar_layout.setVisibility(View.VISIBLE);
				SetCartListData();
				break;
			case R.id.jiesuan_button://结算按钮
			    
				// The first pass only checks whether any row is selected. With none selected, a
				// toast is shown and the order screen is not opened.
				boolean f=false;
				for(int i=0;i<adapter.getUser_item_list().size();i++){
					if(adapter.item_is_checked.get(i)==true){
						f=true;
						break;
					}
				}
				if(f){
					StringBuffer cart_sb=new StringBuffer();//已选中条目的id累加
					Intent order_submit_intent=new Intent(mContext,OrderSubmitCenterActivity.class);
					
					for(int i=0;i<adapter.getUser_item_list().size();i++){
						if(adapter.item_is_checked.get(i)==true){
							// Each id is followed by a comma, so ids 7 and 9 give "7,9,". The
							// counts below are joined only between values, e.g. "2,1". Both loops
							// walk rows in the same order, so the i-th id matches the i-th count.
							cart_sb.append(adapter.getUser_item_list().get(i).getId()+",");
						}
					}
					String cart_id_str=cart_sb.toString();
					Log.e(TAG, "传送过去的cart_id_str是:"+cart_id_str);
					order_submit_intent.putExtra("cart_id_str",cart_sb.toString());
					order_submit_intent.putExtra("goumai_type", 0);
					StringBuffer cart_count_sb=new StringBuffer();
					for(int i=0;i<adapter.getUser_item_list().size();i++){
					
						if(adapter.item_is_checked.get(i)==true){
							if(cart_count_sb.length()>0){
								cart_count_sb.append(",");
							}
							cart_count_sb.append(adapter.getUser_item_list().get(i).getNum());
						}
					}
					String cart_count_str=cart_count_sb.toString();
					Log.e(TAG, "cart_count_str="+cart_count_str);
					order_submit_intent.putExtra("cart_count_str",cart_count_str);
					startActivity(order_submit_intent);
				}else{
					ToastShow.getInstance(mContext).show("您还没有选中任何条目");
				}
				break;
		}
	}

	/**
	 * The progress dialog opened for the delete is closed first on every path. Success here is
	 * code "300", and only that code triggers the reload broadcast; any other reply shows the
	 * server message.
	 */
	protected void MakeDeleteCartDataAndView() {
		Utils.onfinishDialog();
		if (!all_delete_cart_data_str.equals("") && !all_delete_cart_data_str.equals("null") && !all_delete_cart_data_str.equals("[]")) {
			try {
				JSONObject obj=new JSONObject(all_delete_cart_data_str);
				delete_cart_data_code=obj.getString("code");
				delete_cart_data_message=obj.getString("message");
			    if(delete_cart_data_code.equals("300")){
			    	Log.e(TAG, "***删除购物车条目成功执行啦");
			    	ToastShow.getInstance(mContext).show(delete_cart_data_message);
			    	mContext.sendBroadcast(new Intent("CART_CHANGE_SUCCESS"));
			    }else{
			    	Log.e(TAG, "***删除购物车条目失败执行啦");
			    	ToastShow.getInstance(mContext).show(delete_cart_data_message);
			    }
			} catch (JSONException e) {
				e.printStackTrace();
				// If parsing fails before the message field is read, the toast shows the last
				// stored message.
				ToastShow.getInstance(mContext).show(delete_cart_data_message);
			}
				
		}else{
			ToastShow.getInstance(mContext).show(delete_cart_data_message);
		}
		
	}

	/**
	 * Posts to the delete endpoint with act=del. The cart_id is read from local_delete_position
	 * only when Volley builds the request parameters.
	 */
	public void DeleteCartTask() {
		 String delete_cart_url="http://shop.example/App/shoppingCart-1.html?act=del";
			StringRequest reg_request=new StringRequest(Request.Method.POST, delete_cart_url,  new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					all_delete_cart_data_str=response.toString();
					Log.e(TAG, "*****all_delete_cart_data_str="+all_delete_cart_data_str);
					MakeDeleteCartDataAndView();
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
				protected Map<String, String> getParams()
						throws AuthFailureError {
					
					Map<String, String> map=new HashMap<String, String>();
					
					try {
						// Uses the adapter's list, so the position must still match the row the
						// user chose.
						map.put("cart_id",adapter.getUser_item_list().get(local_delete_position).getId()+"");
						map.put("app_id","5");
						map.put("version_id",AdvDataShare.version_id);
						map.put("version_mini",AdvDataShare.version_mini);
						map.put("did",AdvDataShare.DEVICE_ID);
						map.put("encrypt_did",MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"DEVICE_SALT_PLACEHOLDER"));
						map.put("mid",AdvDataShare.userId);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "抛出异常...");
						map=null;
						
					}
					return map;
				}
				
			};
			reg_request.setTag(TAG);
			VolleyRequestUtil.getInstance(mContext).addToRequestQueue(reg_request);
	}

	
	/**
	 * "是" is the neutral button. It opens a progress dialog and starts the delete; the dialog is
	 * closed by MakeDeleteCartDataAndView or by the error handler. "否" only cancels the dialog.
	 */
	public void ShowDeleteDialog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(mContext)
		.setTitle("删除购物车条目")
		.setMessage("确定要删除当前条目吗?");
		builder.setPositiveButton("否",
				new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										
											dialog.cancel();
										}
				        }
				        )
				        .setNeutralButton("是",
				new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Utils.onCreateDialog(mContext, "正在删除...");
											DeleteCartTask();
											
										}
				        })
				        .show();
	}

	@Override
	public void OnClickDeleteItem(int position) {
		local_delete_position=position;
		ShowDeleteDialog();
	}

	@Override
	public void onDestroy() {
		// Cancelling by tag keeps pending replies from being delivered after the fragment is gone.
		VolleyRequestUtil.getInstance(mContext).cancelRequest(TAG);
		// Each receiver is set to null after it is unregistered, so it cannot be unregistered
		// twice.
		if(cart_update_receiver!=null){
			mContext.unregisterReceiver(cart_update_receiver);
			cart_update_receiver=null;
		}
		if(cart_fresh_receiver!=null){
			mContext.unregisterReceiver(cart_fresh_receiver);
			cart_fresh_receiver=null;
		}
		cart_list.clear();
		super.onDestroy();
	}
	/**
	 * Updates the total one step at a time instead of summing it again. For example, unchecking a
	 * row of 2 x 4.00 subtracts 8.00. The new state is also written into the adapter's map, which
	 * the refresh receiver and checkout read.
	 */
	@Override
	public void onCheckCartItem(Integer position, boolean isChecked) {
		
		if(isChecked==true){
			adapter.item_is_checked.put(position, true);
			total_money_value=total_money_value+adapter.getUser_item_list().get(position).getNum()*adapter.getUser_item_list().get(position).getPrice();
			
		}else{
			adapter.item_is_checked.put(position, false);
			total_money_value=total_money_value-adapter.getUser_item_list().get(position).getNum()*adapter.getUser_item_list().get(position).getPrice();
		
		}
		Log.e(TAG, "*****total_money_value="+Math.abs(total_money_value));
		total_price.setText( "￥ " +fnum.format(Math.abs(total_money_value)));
	}
}
