/*
 * Drives the order-confirmation screen for either a whole cart or a single product, depending on
 * the `goumai_type` extra. `onCreate` reads the extras and calls `InitView`, which binds views and
 * registers two permission-guarded broadcast receivers. It then calls `SetAllCartListData`, which
 * POSTs to the matching endpoint and hands the reply to `MakeOrderListDataAndView` or
 * `MakeSingleOrderDataAndView`. Those methods fill `cart_list` and `payment_list`, prefill the
 * address and build per-shop views in `MakeCartGroup`. Per-shop point and balance deduction
 * choices live in `user_jifen_map` and `user_yuer_map`, keyed by shop id. The submit button later
 * turns those maps, the notes and the address into form fields, either for a direct submit
 * (`SubmitOrderTask`) or for the cashier screen (`GotoShouYinTaiAction`).
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.Cart;
import cn.sylavik.entity.Payment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.example.zszpw_9.widget.ChooseDiKouDialogWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.NetUtils;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;
import welrono.protocol.constant.BroadCastReceiverConstant;

/**
 * Implements `OnClickListener` itself, so the static views bound in `InitView` share the single
 * `onClick` dispatcher below, while per-shop views built at runtime get their own anonymous
 * listeners.
 */
public class OrderSubmitCenterActivity extends Activity implements OnClickListener{
	private final static String TAG="OrderSubmitCenterActivity";
	private ImageButton back_img;
	private TextView top_title;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private RelativeLayout progress_bar_layout;
	private LinearLayout dianpu_item_layout;  //店铺条目单布局容器
	/**
	 * Static, so it is shared by every instance of this activity and can be read from other
	 * classes. It starts as null, and the submit button does nothing until a parse or a deduction
	 * reply has set it.
	 */
	public static Double submit_total_value;           //当前合计总价
	private TextView total_price;             //合计栏-总价
	private ImageButton order_submit_button;    //立即提交按钮
    private RelativeLayout address_main_layout;
    private LinearLayout address_main_left_layout;
	private LinearLayout no_address_layout;
	private TextView diqu;
	private TextView address;
	private TextView phone;
	private Button change_address_button;
	private RelativeLayout zhifu_style_layout;
	private TextView zhifu;
	
	private ChooseDiKouDialogWindow menuWindow;//弹出层
	/**
	 * Formats money with at least one integer digit and exactly two decimals, e.g. 0.5 becomes
	 * "0.50" and 109 becomes "109.00".
	 */
	private DecimalFormat fnum = new DecimalFormat("##0.00");
	/**
	 * Raw reply of the point-deduction request; `MakeJifenChangeDataAndView` parses it into the
	 * three fields below.
	 */
	private String jifen_data_str="";
	private double integral_money=0;
	private double jifen_ordertotal=0;
	/**
	 * Raw reply of the balance-deduction request; `MakeYuerChangeDataAndView` parses it into the
	 * two fields below.
	 */
	private String yuer_data_str="";
	private double user_money=0;
	private double yuer_ordertotal=0;
	
	private List<TextView> jifen_view_list=new ArrayList<TextView>();
	private List<TextView> yuer_view_list=new ArrayList<TextView>();
    /**
     * Holds one note box per shop view, in the same order `MakeCartGroup` visits `cart_map`. The
     * note string sent on submit follows this order.
     */
    private List<EditText> liuyan_edit_list=new ArrayList<EditText>();
    private List<ImageButton> kefu_button_list=new ArrayList<ImageButton>();
	
	
	
	/**
	 * Flat list of cart rows parsed from the server. It is cleared before each reload, so a retry
	 * never duplicates rows.
	 */
	private List<Cart> cart_list=new ArrayList<Cart>();
	/**
	 * Groups `cart_list` by shop name. It is rebuilt from scratch in `MakeCartGroup`, and its
	 * iteration order sets the order of the shop views.
	 */
	private Map<String, List<Cart>> cart_map = new HashMap<String, List<Cart>>(); 
	/**
	 * Keyed by shop id rather than shop name. `MakeCartGroup` puts 0 for every shop on each
	 * rebuild, and the deduction popup receives the map itself.
	 */
	private Map<Integer, Integer> user_jifen_map = new HashMap<Integer, Integer>(); //每个店铺所选的积分抵扣值
	private Map<Integer, Integer> user_yuer_map = new HashMap<Integer, Integer>();  //每个店铺所选的余额抵扣值
	
	
	
	/**
	 * Raw reply of the submit request, parsed by `MakeSubmitOrderDataAndView`.
	 */
	private String all_order_submit_data_str="";
	private String order_submit_data_code="";
	private String order_submit_data_message="";
	
    private String all_data_str="";
    private String all_data_code="";
    private String all_data_message="";
    private String order_data_list_str="";
    /**
     * Read once in `onCreate`. Every URL choice, request parameter set and parser branches on it;
     * a value other than 0 or 1 leaves the URLs as empty strings.
     */
    private int goumai_type=0;  //0为购物车，1为单件购买
    /**
     * Passed through unchanged as the `cart_id` form field in the cart flow.
     */
    private String cart_id_str="";    //所有商品的cart_id集合
    private String cart_count_str;   //所有购物车数量
    /**
     * Filled by splitting `cart_count_str` on commas. Here it is only logged.
     */
    private String[] cart_count;
    private int shopmid;
    
    private Integer product_id;
    private int activity_id;
    private String product_attr;
    private Integer num;
    
    private int payment_id;
    
    
    private String local_consignee="";
    private String local_address="";
    private String local_mobile="";
	
    /**
     * Region codes for the chosen address. They stay null until a server prefill or the address
     * broadcast sets them, and they are sent as text with `+""`.
     */
    private Integer l_sheng;
    private Integer l_shi;
    private Integer l_xianqu;
    
    private String l_sheng_str="";
    private String l_shi_str="";
    private String l_xianqu_str="";
    
	private Double total_wuliu_money=0.00;
	private Double total_good_money=0.00;
	/**
	 * Points the single product costs, compared with `user_jifen_value` when submitting. Both are
	 * set only by the single-item parser, so in the cart flow they stay 0.
	 */
	private int good_jifen_value;
	private int user_jifen_value;
	
	/**
	 * 1 means no address has been picked here yet, so the server's default address may be applied.
	 * The address broadcast sets it to 0 so reloads keep the user's choice and send `l_shi`.
	 */
	private int is_set=1;
	
	private int integral;

	/**
	 * Receives the address picked on the address screen. It copies the codes, names and contact
	 * fields into the local state, shows the address block, then reloads the order data for the
	 * new address.
	 */
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter only matches this action. The check keeps the handler narrow if the
			// filter ever grows.
			if(intent.getAction().equals("ADDRESS_DATA_CHANGE")){
				l_sheng=intent.getExtras().getInt("l_sheng");
				l_shi=intent.getExtras().getInt("l_shi");
				l_xianqu=intent.getExtras().getInt("l_xianqu");
				l_sheng_str=intent.getExtras().getString("l_sheng_name");
				l_shi_str=intent.getExtras().getString("l_shi_name");
				l_xianqu_str=intent.getExtras().getString("l_xianqu_name");
				local_consignee=intent.getExtras().getString("consignee");
				local_address=intent.getExtras().getString("address");
				local_mobile=intent.getExtras().getString("mobile");
				
				address_main_left_layout.setVisibility(View.VISIBLE);
				no_address_layout.setVisibility(View.GONE);
				change_address_button.setVisibility(View.VISIBLE);
				
				// Must be set before `SetAllCartListData` so the reload sends `l_shi` and the
				// parsers skip overwriting this address with the server's default.
				is_set=0;
				UpdateShouHuoInfo();
				SetAllCartListData();
			}
		}
	};
	
	/**
	 * Closes this screen when another screen broadcasts that order submission has finished.
	 */
	private BroadcastReceiver finish_receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("ORDER_SUBMIT_FINISH")){
				finish();
			}
		}
	};
	
    /**
     * Payment-channel fields of the chosen `Payment`, forwarded to `PayActivity` when the server
     * answers code 300.
     */
    private String wxpay_appid="";
	private String wxpay_paysignkey="";
	private String wxpay_mchid="";
	private List<Payment> payment_list=new ArrayList<Payment>();
	private String payment_data_str="";
	private LayoutInflater mInflater;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// `requestWindowFeature` must run before `setContentView`, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_submit_center);
		mInflater=LayoutInflater.from(this);
		// Throws if the activity is started without extras, since `getExtras()` would return null.
		goumai_type=getIntent().getExtras().getInt("goumai_type");
		Log.e(TAG, "goumai_type="+goumai_type);
		if(goumai_type==0){
			cart_id_str=getIntent().getExtras().getString("cart_id_str");
			cart_count_str=getIntent().getExtras().getString("cart_count_str");
			Log.e(TAG, "接受到的cart_id_str="+cart_id_str);
			Log.e(TAG, "接受到的cart_count_str="+cart_count_str);
			// For "2,1,3" this yields three entries. A null `cart_count_str` would throw here.
			cart_count=cart_count_str.split(",");
			Log.e(TAG, "当前购物车数量组有"+cart_count.length);
		}else if(goumai_type==1){
			product_id=getIntent().getExtras().getInt("product_id");
			activity_id=getIntent().getExtras().getInt("activity_id");
			product_attr=getIntent().getExtras().getString("product_attr");
			num=getIntent().getExtras().getInt("num");
			Log.e(TAG, "接收到的shopmid="+shopmid);
			Log.e(TAG, "接收到的product_id="+product_id);
			Log.e(TAG, "接收到的activity_id="+activity_id);
			Log.e(TAG, "接收到的product_attr="+product_attr);
			Log.e(TAG, "接收到的num="+num);
		}
		// Read for both purchase types and later sent as the `shopmid` field.
		shopmid=getIntent().getExtras().getInt("shopmid");
		InitView();
		// Opens a modal wait dialog. `Utils.onfinishDialog` in the parsers or error paths is what
		// closes it.
		Utils.onCreateDialog(OrderSubmitCenterActivity.this, "请稍后...");
		SetAllCartListData();
	}
	
	  /**
	   * Lists every payment method by name. Tapping one copies its id and channel fields into the
	   * fields used by submit and payment; it does nothing while `payment_list` is empty.
	   */
	  public void ShowChoosePaymentDialog(){
		  if(payment_list!=null&&payment_list.size()>0){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    String[] items=new String[payment_list.size()];
			    for(int j=0;j<payment_list.size();j++){
			    	items[j]=payment_list.get(j).getPay_name();
			    }
				// Looks for the method whose name matches the label currently shown, to mark it as
				// the preselected row.
				for(int x=0;x<items.length;x++){
					if(zhifu.getText().toString().equals(items[x])){
						builder.setSingleChoiceItems(items, x, null);
					}
				}
				builder.setTitle("请选择支付方式");
				// `items` is captured by the click handler, so the index `which` maps to the same
				// position in `payment_list`, since both were filled in the same order.
				builder.setItems(items, new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
				            zhifu.setText(items[which]);
				            payment_id=payment_list.get(which).getPay_id();
				            wxpay_appid=payment_list.get(which).getWxpay_appid();
							wxpay_paysignkey=payment_list.get(which).getWxpay_paysignkey();
							wxpay_mchid=payment_list.get(which).getWxpay_mchid();
				            Log.e(TAG, "选中的支付方式是"+String.valueOf(items[which]));
				            Log.e(TAG, "选中的支付方式id是"+payment_id);
				            dialog.cancel();
				        }
				    })  
				    .setPositiveButton("取消", new DialogInterface.OnClickListener() {  
					           @Override  
					           public void onClick(DialogInterface dialog, int which) {  
					               dialog.cancel();
					           }  
					       })  
				    .create().show();
		  }
	  }
	
	
	
	
	//提交订单
	public void SubmitOrderTask(){
        // Posts the final order. The cart flow uses the confirm-order submit action and the single
        // flow uses the exchange submit action. The reply is stored and parsed by
        // `MakeSubmitOrderDataAndView`. On a network error the wait dialog is closed and a toast
        // is shown.
        String submit_order_url="";
        if(goumai_type==0){
        	submit_order_url="http://mall.shop.example/App/confirmOrder-1.html?act=submit";
        }else if(goumai_type==1){
        	submit_order_url="http://mall.shop.example/App/exchange-1.html?act=submit";
        }
		StringRequest request = new StringRequest(Request.Method.POST, submit_order_url, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				all_order_submit_data_str = response.toString();
				Log.e(TAG, "*****all_order_submit_data_str=" + all_order_submit_data_str);
				MakeSubmitOrderDataAndView();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error=" + error.getMessage());
				Utils.onfinishDialog();
				ToastShow.getInstance(OrderSubmitCenterActivity.this).show("订单提交网络超时,请稍后再试");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					
	                // Joins each shop's note with "||", writing a fixed placeholder for blank
	                // boxes. Two shops, blank then "fast", give the placeholder followed by
	                // "||fast||".
	                StringBuffer liuyan_sb=new StringBuffer(); 
	                for(int i=0;i<liuyan_edit_list.size();i++){
	                	if(liuyan_edit_list.get(i).getText().toString().trim().equals("")){
	                		liuyan_sb.append("未填写||");
	                	}else{
	                		liuyan_sb.append(liuyan_edit_list.get(i).getText().toString()+"||");
	                	}
	                }
	                String liuyan_str=liuyan_sb.toString(); 
	                Log.e(TAG, "liuyan_str="+liuyan_str);
	                if(goumai_type==0){ //购物车提交留言
		                map.put("note", liuyan_str);
		                map.put("cart_id", cart_id_str);
	                }else if(goumai_type==1){ //单件购买提交留言
	                	
	                	// The single flow has one note box, so the separators are stripped:
	                	// "fast||" becomes "fast", and a blank box leaves only the placeholder.
	                	String goumai_liuyan_str=liuyan_str.replace("||","");
		                Log.e(TAG, "goumai_liuyan_str="+goumai_liuyan_str);
		                map.put("note", goumai_liuyan_str.trim());
		                Log.e(TAG, "***product_id="+String.valueOf(product_id));
		                Log.e(TAG, "***activity_id="+activity_id);
	                	map.put("product_id", product_id+"");
	                	// `activity_id` 0 means no activity, so the field is left out entirely.
	                	if(activity_id!=0){
	                		map.put("activity_id", String.valueOf(activity_id));
	                	}
	                	map.put("product_attr", product_attr);
		                Log.e(TAG, "***num="+String.valueOf(num));
		                map.put("num", num+"");
	                }
	                
		            Log.e(TAG, "----user_jifen_map.size="+user_jifen_map.size());
		            Log.e(TAG, "----user_yuer_map.size="+user_yuer_map.size());
		            
		            StringBuffer jifen_sb=new StringBuffer();
		            StringBuffer yuer_sb=new StringBuffer();
		            StringBuffer shop_id_sb=new StringBuffer();
		            // Builds parallel comma lists from the deduction maps. Entries 12→0 and 15→30
		            // visited in that order give shop_id "12,15" and isUseIntegral "0,30". The
		            // balance list is built from its own map's iteration.
		            for(Map.Entry<Integer,Integer> m:user_jifen_map.entrySet()){        
		            	shop_id_sb.append(m.getKey()+",");
		            	jifen_sb.append(m.getValue()+",");
	                }
		            for(Map.Entry<Integer,Integer> k:user_yuer_map.entrySet()){        
		            	yuer_sb.append(k.getValue()+",");
	                }
	                // Drops the trailing comma. With an empty map, `length()-1` is -1, `substring`
	                // throws, and the catch makes `getParams` return null.
	                String shop_id_str=shop_id_sb.toString().substring(0, shop_id_sb.toString().length()-1);
	                String jifen_str=jifen_sb.toString().substring(0, jifen_sb.toString().length()-1);
	                String yuer_str=yuer_sb.toString().substring(0, yuer_sb.toString().length()-1);
	                if(goumai_type==0){ //购物车每个店铺的积分
	    	                map.put("shop_id", shop_id_str);
	    	                map.put("isUseIntegral", jifen_str);
	    	                map.put("isUseMoney", yuer_str);
	                        Log.e(TAG, "多订单提交时shop_id="+shop_id_str);
	                        Log.e(TAG, "多订单提交时isUseIntegral="+jifen_str);
	                        Log.e(TAG, "多订单提交时isUseMoney="+yuer_str);
	                }else if(goumai_type==1){ //单件购买时提交分开传递
	    	                map.put("isUseIntegral", jifen_str);
	    	                map.put("isUseMoney", yuer_str);
	                        Log.e(TAG, "单件购买提交时isUseIntegral="+jifen_str);
	                        Log.e(TAG, "单件购买提交时isUseMoney="+yuer_str);
	                }               
	                
	                map.put("shopmid", shopmid+"");
		            Log.e(TAG, "l_sheng="+String.valueOf(l_sheng));
	                Log.e(TAG, "l_shi="+String.valueOf(l_shi));
	                Log.e(TAG, "l_xianqu="+String.valueOf(l_xianqu));
	                
	                
	                // Concatenation turns a null code into the text "null" instead of throwing.
	                map.put("l_sheng", l_sheng+"");
	                map.put("l_shi", l_shi+"");
	                map.put("l_xianqu", l_xianqu+"");
	                map.put("zipcode", "未填写");
	                
	                map.put("consignee", local_consignee);
	                Log.e(TAG, "提交订单时pay_id="+payment_id);
	                
	                map.put("pay_id", payment_id+"");
	                // The same composed address goes under `address` for the cart endpoint and
	                // `detail_address` for the single endpoint.
	                if(goumai_type==0){     
	                    map.put("address", l_sheng_str+" "+l_shi_str+" "+l_xianqu_str+" "+local_address);
	                }else if(goumai_type==1){
	                	map.put("detail_address", l_sheng_str+" "+l_shi_str+" "+l_xianqu_str+" "+local_address);
	                }
	                map.put("mobile", local_mobile);
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// Sends the device id alongside an MD5 of the device id joined to a fixed
					// suffix, next to the app id and version fields that every request here
					// carries.
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_DID_SALT"));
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
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}
	
	
	/**
	 * Closes the wait dialog, then treats an empty, "null" or "[]" reply as failure. Otherwise it
	 * reads `code` and `message`; a JSON error shows the same failure toast.
	 */
	protected void MakeSubmitOrderDataAndView() {
		Utils.onfinishDialog();
		if(all_order_submit_data_str.equals("null")||all_order_submit_data_str.equals("")||all_order_submit_data_str.equals("[]")){
			ToastShow.getInstance(OrderSubmitCenterActivity.this).show("提交失败,请稍后再试");
		}else{
		try {
			JSONObject obj=new JSONObject(all_order_submit_data_str);
			order_submit_data_code=obj.getString("code");
			order_submit_data_message=obj.getString("message");
			Log.e(TAG, "***order_submit_data_message="+order_submit_data_message);
        		// Code 300 means payment is still due. The order code, amount, log id, product
        		// name and consignee from `data` are forwarded with the chosen channel fields to
        		// `PayActivity`.
        		if(order_submit_data_code.equals("300")){ //转至支付页面
                    ToastShow.getInstance(OrderSubmitCenterActivity.this).show(order_submit_data_message);
                    String result=obj.getString("data");
                    JSONObject obj2=new JSONObject(result);
                    String orderCode=obj2.getString("orderCode");
                    Double totalMoney=obj2.getDouble("totalMoney");
                    String log_id=obj2.getString("log_id");
                    String product_name=obj2.getString("product_name");
                    String consignee=obj2.getString("consignee");
                    Log.e(TAG, "提交订单接口返回的orderCode="+orderCode);
                    Log.e(TAG, "提交订单接口返回的totalMoney="+totalMoney);
                    Log.e(TAG, "提交订单接口返回的log_id="+log_id);
                    Log.e(TAG, "提交订单接口返回的product_name="+product_name);
                    Log.e(TAG, "提交订单接口返回的consignee="+consignee);
					// Only the cart flow tells the cart to refresh, since a single purchase never
					// touched the cart.
					if(goumai_type==0){ //若来自于购物车,则发送广播接收,通知购物车刷新
						   sendBroadcast(new Intent("CART_CHANGE_SUCCESS"));
					}
					// Calling `finish` first still lets the new activity start; it just removes
					// this screen from the back stack.
					finish();
	                Intent zhifu_intent=new Intent(OrderSubmitCenterActivity.this,PayActivity.class);
	                zhifu_intent.putExtra("orderCode", orderCode);
	                zhifu_intent.putExtra("totalMoney", totalMoney);
	                zhifu_intent.putExtra("log_id", log_id);
	                zhifu_intent.putExtra("product_name", product_name);
	                zhifu_intent.putExtra("consignee", consignee);
	                zhifu_intent.putExtra("wxpay_appid", wxpay_appid);
	    			zhifu_intent.putExtra("wxpay_paysignkey", wxpay_paysignkey);
	    			zhifu_intent.putExtra("wxpay_mchid", wxpay_mchid);
	                startActivity(zhifu_intent);
        		}else if (order_submit_data_code.equals("200")) { //提交成功直接返回
                    ToastShow.getInstance(OrderSubmitCenterActivity.this).show("订单提交成功");
					if(goumai_type==0){ //若来自于购物车,则发送广播接收,通知购物车刷新
						   sendBroadcast(new Intent("CART_CHANGE_SUCCESS"));
					}
					finish();
				}else {
		               // Any other code shows the fixed message about not enough points instead of
		               // the server's message.
		               ToastShow.getInstance(OrderSubmitCenterActivity.this).show("创豆不够");
				}
		} catch (JSONException e) {
			e.printStackTrace();
            ToastShow.getInstance(OrderSubmitCenterActivity.this).show("提交失败,请稍后再试");
		}	
	}
	}

	
	 //拉取全部购物车店铺订单条目数据
	  public void SetAllCartListData(){
    	  // Reloads the confirmation data. It clears both lists so the parsers append onto empty
    	  // lists, picks the endpoint by `goumai_type`, and routes the reply to the cart or single
    	  // parser. A network error swaps the spinner for a tappable retry text that leads back
    	  // here through `onClick`.
    	  if(cart_list!=null&&cart_list.size()>0){
    		  cart_list.clear();
    	  }
    	  if(payment_list!=null&payment_list.size()>0){
    		  payment_list.clear();
    	  }
    	  String all_cart_url="";
    	  if(goumai_type==0){
    		  all_cart_url="http://mall.shop.example/App/confirmOrder-1.html";
    	  }else if(goumai_type==1){
    		  all_cart_url="http://mall.shop.example/App/exchange-1.html";
    	  }
          Log.e(TAG, "all_cart_url="+all_cart_url);
  		StringRequest request = new StringRequest(Request.Method.POST,all_cart_url,
  				new Listener<String>() {
  					@Override
  					public void onResponse(String response) {
  						all_data_str = response.toString();
  						Log.e(TAG, "*****all_data_str=" + all_data_str);
  						if(goumai_type==0){
  							MakeOrderListDataAndView();
  						}else if(goumai_type==1){
  							MakeSingleOrderDataAndView();
  						}
  					}
  				}, new Response.ErrorListener() {
  					@Override
  					public void onErrorResponse(VolleyError error) {
  						Log.e(TAG, "*****error=" + error.getMessage());
  						progress_bar_layout.setVisibility(View.GONE);
  						no_data_text.setText("网络超时,点击重试");
  						no_data_text.setClickable(true);
  						no_data_layout.setVisibility(View.VISIBLE);
  					}
  				}) {
  			@Override
  			protected Map<String, String> getParams() throws AuthFailureError {
  				Map<String, String> map = new HashMap<String, String>();
  				try {
  					  // The city code is only sent after the address broadcast set `is_set` to 0.
  					  if(is_set==0){ 
  			                map.put("l_shi",l_shi+"");
  			            }
	                  if(goumai_type==0){
	          	           map.put("cart_id", cart_id_str);   
	                  }else if(goumai_type==1){
	  		              map.put("product_id", product_id+"");
	  	                  if(activity_id!=0){
	  	                	  map.put("activity_id", String.valueOf(activity_id));
	  	                  }
	  		              map.put("product_attr", product_attr);
		                  map.put("num", num+"");
	                  }
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_DID_SALT"));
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
  		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
      }
	  
	  
	  //单品订单数据 
	  protected void MakeSingleOrderDataAndView() { //单品信息与购物车的店铺信息一致,直接按照店铺MAP遍历即可
		// Parses the single-product reply. It closes the wait dialog, then on code 200 loads
		// payment methods and selects the first as default. The one-object `data` is wrapped in
		// brackets so Gson reads it as a list holding one `Cart`. The row's point cost and the
		// user's points are recorded, and the address is prefilled before the shop view and total
		// are built.
		Utils.onfinishDialog();
		if (all_data_str == null || all_data_str.equals("") || all_data_str.equals("null")||all_data_str.equals("[]")) {
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("数据获取失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		} else {
			try {
				JSONObject obj = new JSONObject(all_data_str);
				all_data_code = obj.getString("code");
				all_data_message = obj.getString("message");
				if (all_data_code.equals("200")) {
					order_data_list_str = obj.getString("data");
					// For a `data` of `{...}` this produces `[{...}]`, matching the list type used
					// for the cart reply.
					String single_data_str="["+order_data_list_str+"]";
					Gson gson = new Gson(); 
					payment_data_str=obj.getString("payment");
					Log.e(TAG, "payment_data_str="+payment_data_str);
					Type paymentType=new TypeToken<ArrayList<Payment>>(){}.getType();
					payment_list.addAll((List<Payment>)gson.fromJson(payment_data_str, paymentType));
					// Defaults the method label and channel fields to the first entry, so submit
					// has a `pay_id` even if the user never opens the chooser.
					zhifu.setText(payment_list.get(0).getPay_name());
					payment_id=payment_list.get(0).getPay_id();
					wxpay_appid=payment_list.get(0).getWxpay_appid();
					wxpay_paysignkey=payment_list.get(0).getWxpay_paysignkey();
					wxpay_mchid=payment_list.get(0).getWxpay_mchid();
					Log.e(TAG, "payment_list.size()="+payment_list.size());
					Log.e(TAG, "默认payment_id="+payment_id);
					Type cartType=new TypeToken<ArrayList<Cart>>(){}.getType();
					cart_list.addAll((List<Cart>)gson.fromJson(single_data_str, cartType));
					Log.e(TAG, "cart_list.size()="+cart_list.size());
					
					// A null score counts as 0, so a product without a point price passes the
					// threshold check in `onClick`.
					good_jifen_value=cart_list.get(0).getScore()==null?0:cart_list.get(0).getScore();
					Log.e(TAG, "当前商品需要消耗的积分门槛是:"+good_jifen_value);
					user_jifen_value=Integer.parseInt(cart_list.get(0).getUser_integration());
					Log.e(TAG, "当前用户所拥有的积分是:"+user_jifen_value);
					
					
					
					progress_bar_layout.setVisibility(View.GONE);
					no_data_layout.setVisibility(View.GONE);
					
					// Prefill needs consignee, detail address and mobile all present. When
					// `is_set` is 0 the views already hold the broadcast address and are left
					// alone.
					if(cart_list.get(0).getConsignee()!=null&&cart_list.get(0).getDetail_address()!=null&&cart_list.get(0).getMobile()!=null){
						Log.e(TAG, "有地址执行");
						if(is_set==1){
							local_consignee=cart_list.get(0).getConsignee();
							local_address=cart_list.get(0).getDetail_address();					
							local_mobile=cart_list.get(0).getMobile();
							l_sheng=cart_list.get(0).getSheng_code();
							l_shi=cart_list.get(0).getShi_code();
							l_xianqu=cart_list.get(0).getXianqu_code();
							l_sheng_str=cart_list.get(0).getSheng();
							l_shi_str=cart_list.get(0).getShi();
							l_xianqu_str=cart_list.get(0).getXianqu();
							
							address_main_left_layout.setVisibility(View.VISIBLE);
							no_address_layout.setVisibility(View.GONE);
							change_address_button.setVisibility(View.VISIBLE);
							
							UpdateShouHuoInfo();
						}
					}else{
						
						Log.e(TAG, "无地址执行");
						address_main_left_layout.setVisibility(View.GONE);
						no_address_layout.setVisibility(View.VISIBLE);
						change_address_button.setVisibility(View.GONE);
						
					}
				    // Must run before `SetBottomTotalMoney`, because `MakeCartGroup` is what sums
				    // the freight and goods money that the total reads.
				    MakeCartGroup();
				    //合计总价
				    SetBottomTotalMoney();
				} else {
					// A non-200 code shows the server message as plain, non-clickable text, so no
					// retry is offered here, unlike the cart parser.
					progress_bar_layout.setVisibility(View.GONE);
					no_data_text.setText(all_data_message);
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("数据获取失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}
	 }
	
	  
	  
	  //购物车订单数据
	  protected void MakeOrderListDataAndView() {
			// Parses the cart reply like the single parser, but `data` is already a list and an
			// empty list is skipped. Views are built only when rows exist. Prefill sets the fields
			// only when `is_set` is 1, while the address block visibility is set either way.
			Utils.onfinishDialog();
			if(all_data_str.equals("")||all_data_str.equals("null")||all_data_str.equals("[]")){
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("暂无任何内容");
				no_data_text.setClickable(false);
				no_data_layout.setVisibility(View.VISIBLE);
			}else{
			try {
				JSONObject obj = new JSONObject(all_data_str);
				all_data_code = obj.getString("code");
				all_data_message = obj.getString("message");
				if (all_data_code.equals("200")) {
					order_data_list_str = obj.getString("data");
					payment_data_str=obj.getString("payment");
					Log.e(TAG, "payment_data_str="+payment_data_str);
					Gson gson = new Gson(); 
					Type paymentType=new TypeToken<ArrayList<Payment>>(){}.getType();
					payment_list.addAll((List<Payment>)gson.fromJson(payment_data_str, paymentType));
					zhifu.setText(payment_list.get(0).getPay_name());
					payment_id=payment_list.get(0).getPay_id();
					wxpay_appid=payment_list.get(0).getWxpay_appid();
					wxpay_paysignkey=payment_list.get(0).getWxpay_paysignkey();
					wxpay_mchid=payment_list.get(0).getWxpay_mchid();
					Log.e(TAG, "payment_list.size()="+payment_list.size());
					Log.e(TAG, "默认payment_id="+payment_id);
					Type cartType=new TypeToken<ArrayList<Cart>>(){}.getType();
				    // Guards the Gson call against the empty, "[]" and "null" forms of an empty
				    // cart.
				    if(!order_data_list_str.equals("")&&!order_data_list_str.equals("[]")&&!order_data_list_str.equals("null")){
					cart_list.addAll((List<Cart>)gson.fromJson(order_data_list_str, cartType));
					Log.e(TAG, "cart_list.size()="+cart_list.size());
				    }
				    if(cart_list.size()>0){	
				    	progress_bar_layout.setVisibility(View.GONE);
						no_data_layout.setVisibility(View.GONE);
					    
						if(cart_list.get(0).getConsignee()!=null&&cart_list.get(0).getDetail_address()!=null&&cart_list.get(0).getMobile()!=null){
							if(is_set==1){
								local_consignee=cart_list.get(0).getConsignee();
								local_address=cart_list.get(0).getDetail_address();
								local_mobile=cart_list.get(0).getMobile();
								l_sheng=cart_list.get(0).getSheng_code();
								l_shi=cart_list.get(0).getShi_code();
								l_xianqu=cart_list.get(0).getXianqu_code();
								l_sheng_str=cart_list.get(0).getSheng();
								l_shi_str=cart_list.get(0).getShi();
								l_xianqu_str=cart_list.get(0).getXianqu();
							    UpdateShouHuoInfo();
							}
							change_address_button.setVisibility(View.VISIBLE);
							address_main_left_layout.setVisibility(View.VISIBLE);
							no_address_layout.setVisibility(View.GONE);
						}else{
							change_address_button.setVisibility(View.GONE);
							address_main_left_layout.setVisibility(View.GONE);
							no_address_layout.setVisibility(View.VISIBLE);
						}
					    MakeCartGroup();
					    //合计总价
					    SetBottomTotalMoney();
				    }
				} else {
						progress_bar_layout.setVisibility(View.GONE);
						// Appends a retry hint and keeps the text clickable, so a tap reloads
						// through `onClick`.
						no_data_text.setText(all_data_message+",点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("条目信息加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}
	}
	  
	
	  
	  
	  //刷新本地积分抵扣显示数据
	  protected void MakeJifenChangeDataAndView(ToggleButton local_button,TextView jifen_dikou_view) {
		  // Parses the point-deduction reply, which the server sends after a switch is turned off.
		  // The server's `ordertotal` replaces the running total shown at the bottom, and the
		  // shop's label is reset. Any empty or unparsable reply only shows a toast.
		  Utils.onfinishDialog();
		  if(jifen_data_str!=null&&!jifen_data_str.equals("null")&&!jifen_data_str.equals("")&&!jifen_data_str.equals("[]")){
		  try {
			JSONObject obj=new JSONObject(jifen_data_str);
			integral_money=obj.getDouble("integral_money");
			integral=obj.getInt("integral");
			jifen_ordertotal=obj.getDouble("ordertotal");
		
			Log.e(TAG, "integral_money="+integral_money);
			Log.e(TAG, "integral="+integral);
			Log.e(TAG, "jifen_ordertotal="+jifen_ordertotal);
			
            jifen_dikou_view.setText("使用"+AdvDataShare.JIFEN_WORD+"抵扣");
            
			// The server figure replaces the local sum from `SetBottomTotalMoney`, so the submit
			// check and the cashier amount follow it.
			submit_total_value=jifen_ordertotal;
			total_price.setText("￥"+fnum.format(submit_total_value));
            
		} catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(OrderSubmitCenterActivity.this).show("获取积分抵扣失败,请稍后再试");
		}
		}else{
			 ToastShow.getInstance(OrderSubmitCenterActivity.this).show("获取积分抵扣失败,请稍后再试");
		  }
	  }
	  
	  
	  
	  //刷新本地余额抵扣显示数据
	  protected void MakeYuerChangeDataAndView(ToggleButton local_button,TextView yuer_dikou_view) {
		  // Balance counterpart of the point parser. It reads `user_money` and `ordertotal` and
		  // replaces the displayed total with the server figure.
		  Utils.onfinishDialog();
		  if(yuer_data_str!=null&&!yuer_data_str.equals("null")&&!yuer_data_str.equals("")&&!yuer_data_str.equals("[]")){
		  try {
			JSONObject obj=new JSONObject(yuer_data_str);
			user_money=obj.getDouble("user_money");
			yuer_ordertotal=obj.getDouble("ordertotal");
		
			Log.e(TAG, "user_money="+user_money);
			Log.e(TAG, "yuer_ordertotal="+yuer_ordertotal);
			
            yuer_dikou_view.setText("使用余额抵扣");
            
			submit_total_value=yuer_ordertotal;
			total_price.setText("￥"+fnum.format(submit_total_value));
            
		} catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(OrderSubmitCenterActivity.this).show("获取余额抵扣失败,请稍后再试");
		}
		}else{
			 ToastShow.getInstance(OrderSubmitCenterActivity.this).show("获取余额抵扣失败,请稍后再试");
		  }
	  }
	  
	  
	  
	  
	  
	  //积分抵扣
	  private void SetJifenChangeData(final int jifen_shop_id,final ToggleButton jifen_switch_button,final TextView local_jifen_text) {
		  // Asks the server to recompute the total with `now_state` 0 for the shop whose point
		  // switch was just turned off. The cart flow identifies the shop through `now_key` and
		  // passes the cart ids; the single flow passes the product and, when positive, the
		  // activity id. The reply goes to `MakeJifenChangeDataAndView` with the same switch and
		  // label.
		  String jifen_dikou_url="";
		  if(goumai_type==0){
	          jifen_dikou_url="http://mall.shop.example/App/confirmOrder-1.html?act=useIntegral";
		  }else if(goumai_type==1){
			  jifen_dikou_url="http://mall.shop.example/App/exchange-1.html?act=useIntegral";
		  }
		  
		  Log.e(TAG, "积分抵扣jifen_dikou_url="+jifen_dikou_url);
		  StringRequest request=new StringRequest(Request.Method.POST, jifen_dikou_url, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				jifen_data_str = response.toString();
				Log.e(TAG, "*****jifen_data_str=" + jifen_data_str);
				MakeJifenChangeDataAndView(jifen_switch_button,local_jifen_text); //解析数据，刷新视图
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error=" + error.getMessage());
				 Utils.onfinishDialog();
				 ToastShow.getInstance(OrderSubmitCenterActivity.this).show("获取积分抵扣失败,请稍后再试");
			}
		})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					   if(goumai_type==0){
			                map.put("now_state", "0");
			                map.put("now_key",jifen_shop_id+"");
			                map.put("cart_id", cart_id_str);
					   }else if(goumai_type==1){
			                map.put("now_state", "0");
			                map.put("product_id", product_id+"");
		                    if(activity_id>0){
	                              map.put("activity_id", activity_id+"");
		                    }
					   }
						map.put("app_id", "5");
						map.put("version_id", AdvDataShare.version_id);
						map.put("version_mini", AdvDataShare.version_mini);
						map.put("did", AdvDataShare.DEVICE_ID);
						map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_DID_SALT"));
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
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	  }
	  

	  
	  //余额抵扣
	  private void SetYuerChangeData(final int yuer_shop_id,final ToggleButton yuer_switch_button,final TextView local_yuer_text) {
		  // Balance counterpart of `SetJifenChangeData`. It posts to the useMoney action with the
		  // same key rules and hands the reply to `MakeYuerChangeDataAndView`.
		  String yuer_dikou_url="";
		  if(goumai_type==0){
			  yuer_dikou_url="http://mall.shop.example/App/confirmOrder-1.html?act=useMoney";
		  }else if(goumai_type==1){
			  yuer_dikou_url="http://mall.shop.example/App/exchange-1.html?act=useMoney";
		  }
		  
		  Log.e(TAG, "余额抵扣yuer_dikou_url="+yuer_dikou_url);
		  StringRequest request=new StringRequest(Request.Method.POST, yuer_dikou_url, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				yuer_data_str = response.toString();
				Log.e(TAG, "*****yuer_data_str=" + yuer_data_str);
				MakeYuerChangeDataAndView(yuer_switch_button,local_yuer_text); //解析数据，刷新视图
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error=" + error.getMessage());
				 Utils.onfinishDialog();
				 ToastShow.getInstance(OrderSubmitCenterActivity.this).show("获取余额抵扣失败,请稍后再试");
			}
		})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					   if(goumai_type==0){
			                map.put("now_state", "0");
			                map.put("now_key",yuer_shop_id+"");
			                map.put("cart_id", cart_id_str);
					   }else if(goumai_type==1){
			                map.put("now_state", "0");
			                map.put("product_id", product_id+"");
		                    if(activity_id>0){
	                              map.put("activity_id", activity_id+"");
		                    }
					   }
						map.put("app_id", "5");
						map.put("version_id", AdvDataShare.version_id);
						map.put("version_mini", AdvDataShare.version_mini);
						map.put("did", AdvDataShare.DEVICE_ID);
						map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_DID_SALT"));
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
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	  }
	  
	  
	  
	  
	//设置合计栏数据
	private void SetBottomTotalMoney(){
		// Local total with no deductions: shop freight plus price times quantity. With freight 8
		// and two items at 49.5 it shows "￥107.00".
		submit_total_value=total_wuliu_money+total_good_money;
		Log.e(TAG, "当前订单总价="+submit_total_value);
		total_price.setText("￥"+fnum.format(submit_total_value));
	}
	  
	  
	  /**
	   * Shows region names on one line and consignee with mobile on another. It is called after
	   * every place that changes the address fields.
	   */
	  public void UpdateShouHuoInfo(){
		  diqu.setText(l_sheng_str+" "+l_shi_str+" "+l_xianqu_str);
		  address.setText(local_address);
		  phone.setText(local_consignee+" "+local_mobile);	  
	  }
	  
	//调整系统窗口不透明度
	public void backgroundAlpha(float bgAlpha) { 
		// Dims the whole window while the deduction popup is shown (0.5) and restores it on
		// dismiss (1f).
		LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0 
		getWindow().setAttributes(lp); 
	}	  
	  
	  
	  
	//分组并且生成所有店铺条目(开始为单条目信息,开始进行分组)
	private void MakeCartGroup(){
		// Rebuilds the per-shop section from `cart_list`. It resets totals, views and the note and
		// service lists, zeroes each shop's deductions, and groups rows by shop name. For each
		// group it inflates a shop view with deduction switches, logo, freight, note box and
		// service button, then adds one item view per row while summing money.
		cart_map.clear();
		total_good_money=0.00;
		total_wuliu_money=0.00;
		dianpu_item_layout.removeAllViews();
		liuyan_edit_list.clear();
		kefu_button_list.clear();
		for(int h=0;h<cart_list.size();h++){
			String local_shop_name=cart_list.get(h).getShop_name();
			Integer local_shop_id=cart_list.get(h).getShop_id();
			// Every reload resets deductions to 0 for the shops present, so the toggles, which
			// also start closed, match the maps.
			user_jifen_map.put(local_shop_id, 0); 
			user_yuer_map.put(local_shop_id, 0);
			if(cart_map.containsKey(local_shop_name)){
				List<Cart> local_cart_list= cart_map.get(local_shop_name);
				local_cart_list.add(cart_list.get(h));
			}else{
				List<Cart> newCartList=new ArrayList<Cart>();
				newCartList.add(cart_list.get(h));
				cart_map.put(local_shop_name, newCartList);
			}
		}
		
		
		
		Log.e(TAG, "***user_jifen_map.size="+user_jifen_map.size());
		Log.e(TAG, "***user_yuer_map.size="+user_yuer_map.size());
		Log.e(TAG, "分组完成后的cart_map的长度="+cart_map.size());
		for (Entry<String, List<Cart>> n : cart_map.entrySet()) {  
		    final String local_shop_name=n.getKey();
		    // The group's shop id, logo, freight and service number all come from its first row,
		    // so they assume all rows of one shop name share them.
		    final Integer local_shop_id=n.getValue().get(0).getShop_id();
		    final List<Cart> local_cart_list= n.getValue();
		    
			View single_dianpu_view=mInflater.inflate(R.layout.single_dianpu_item, null);
               final LinearLayout dianpu_one_layout=(LinearLayout) single_dianpu_view.findViewById(R.id.dianpu_one_layout);
               final LinearLayout dianpu_order_jifen_layout=(LinearLayout) single_dianpu_view.findViewById(R.id.dianpu_order_jifen_layout);
                 final TextView jifen_text=(TextView) single_dianpu_view.findViewById(R.id.jifen_text);
                 jifen_text.setText("使用"+AdvDataShare.JIFEN_WORD+"抵扣");
                 
                final ToggleButton wiperSwitch1 = (ToggleButton) single_dianpu_view.findViewById(R.id.wiperSwitch1);
                // The tag works as a guard. Changes made by code switch it to "open" first, so
                // this listener ignores them; only user taps, seen while the tag is "close", act.
                wiperSwitch1.setTag("close");
			    wiperSwitch1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton sb, boolean isChecked) {
						if(isChecked){
			                   if(sb.getTag().equals("close")){
			                	   Log.e(TAG, "积分外部弹出层执行");

								     // One popup instance is shared by every switch. It is created
								     // lazily and fully reconfigured on each open, so settings
								     // from the last shop do not leak except where a setter is
								     // skipped.
								     if (menuWindow == null)
								      {
								       menuWindow = new ChooseDiKouDialogWindow(OrderSubmitCenterActivity.this);
								      }
								     menuWindow.setLocal_type(0);
								     menuWindow.setButton((ToggleButton)sb);
								     menuWindow.setDikou_view(jifen_text);
								     menuWindow.setJifen_switch_state(1);
								     menuWindow.setShop_name(local_shop_name);
								     // Hands over the live map rather than a value, so whatever
								     // the popup writes for this shop is what submit later
								     // serialises.
								     menuWindow.setLocal_user_jifen_map(user_jifen_map);
								     if(goumai_type==0){	 
									     menuWindow.setLocal_goumai_type(0);
									     menuWindow.setShop_id(local_shop_id);
									     menuWindow.setCart_id(cart_id_str);
								     }else if(goumai_type==1){
								    	 menuWindow.setLocal_goumai_type(1);
								    	 menuWindow.setProduct_id(product_id);
								    	 menuWindow.setShop_id(local_shop_id);
								     }
								     
								     menuWindow.setOnDismissListener(new OnDismissListener() {
										@Override
										public void onDismiss() {
											Log.e(TAG,"onDismiss时((ToggleButton)sb).isChecked()="+((ToggleButton)sb).isChecked());
											 // Dismissing the popup while the switch is still on
											 // and closed-tagged means nothing was applied. It is
											 // turned back off under the "open" tag so the off
											 // branch below is not run.
											 if(((ToggleButton)sb).isChecked()&&sb.getTag().equals("close")){
												 Log.e(TAG,"点击空白区域onDismiss时选中执行");
												 sb.setTag("open");
												 ((ToggleButton)sb).setChecked(false);
												 sb.setTag("close");
											 }
											backgroundAlpha(1f);
										}
									 });
								
									 menuWindow.showAtLocation((View) OrderSubmitCenterActivity.this.findViewById(R.id.order_submit_layout), Gravity.CENTER, 0, 0);
								     backgroundAlpha(0.5f);
								     
								     
			                   }
						}else{
			                 // Turning the switch off clears this shop's deduction, then has the
			                 // server recompute the total.
			                 if(sb.getTag().equals("close")){
								Log.e(TAG, "积分内部弹出层执行");
			                	 Log.e(TAG, "积分抵扣自己内部跳转执行啦");

			                	 user_jifen_map.put(local_shop_id, 0);
			                	 Log.e(TAG, "onchange user_jifen_map.size="+user_jifen_map.size());
					 			 if(NetUtils.isConnect(OrderSubmitCenterActivity.this)){
					 		      Utils.onCreateDialog(OrderSubmitCenterActivity.this, "请稍后...");
					 	          SetJifenChangeData(local_cart_list.get(0).getShop_id(),(ToggleButton)sb,jifen_text);  //请求积分抵扣数据
					 			 }else{
					 				Log.e(TAG, "当前TAG="+sb.getTag());
					 				// Without network the switch is put back on, because the
					 				// server total was not recomputed.
					 				sb.setChecked(true);
					 				ToastShow.getInstance(OrderSubmitCenterActivity.this).show("检测不到网络");
					 			 }
			                 }
						}
					}
				});
			 
			 
                 final LinearLayout dianpu_order_yuer_layout=(LinearLayout) single_dianpu_view.findViewById(R.id.dianpu_order_yuer_layout);
                 TextView yuer_text=(TextView) single_dianpu_view.findViewById(R.id.yuer_text);
                 yuer_text.setText("使用余额抵扣");
                 final TextView local_yuer_text=yuer_text;
            
                final ToggleButton wiperSwitch2=(ToggleButton) single_dianpu_view.findViewById(R.id.wiperSwitch2);
                wiperSwitch2.setTag("close");
			    wiperSwitch2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton sb, boolean isChecked) {
						if(isChecked){
			                   if(sb.getTag().equals("close")){
			                	   Log.e(TAG, "余额外部弹出层执行");

								     if (menuWindow == null)
								      {
								       menuWindow = new ChooseDiKouDialogWindow(OrderSubmitCenterActivity.this);
								      }
								     // Type 1 marks this popup as the balance variant; the point
								     // switch above uses 0.
								     menuWindow.setLocal_type(1);
								     menuWindow.setButton((ToggleButton)sb);
								     menuWindow.setDikou_view(yuer_text);
								     menuWindow.setYuer_switch_state(1);
								     menuWindow.setShop_name(local_shop_name);
								     menuWindow.setLocal_user_yuer_map(user_yuer_map);
								     if(goumai_type==0){
								    	 menuWindow.setLocal_goumai_type(0);
								    	 menuWindow.setShop_id(local_shop_id);
									     menuWindow.setCart_id(cart_id_str);
								     }else if(goumai_type==1){
								    	 menuWindow.setLocal_goumai_type(1);
								    	 menuWindow.setProduct_id(product_id);
								    	 menuWindow.setShop_id(local_shop_id);
								    	 // Unlike the point popup, the balance popup also receives
								    	 // a positive activity id.
								    	 if(activity_id>0){
								    		 menuWindow.setActivity_id(activity_id);
								    	 }
								     }
								     
								     menuWindow.setOnDismissListener(new OnDismissListener() {
										@Override
										public void onDismiss() {
											 if(((ToggleButton)sb).isChecked()&&sb.getTag().equals("close")){
												 Log.e(TAG,"点击空白区域onDismiss时选中执行");
												 sb.setTag("open");
												 ((ToggleButton)sb).setChecked(false);
												 sb.setTag("close");
											 }
											backgroundAlpha(1f);
										}
									 });
								
									 menuWindow.showAtLocation((View) OrderSubmitCenterActivity.this.findViewById(R.id.order_submit_layout), Gravity.CENTER, 0, 0);
								     backgroundAlpha(0.5f);
			                   }
						}else{
			                 if(sb.getTag().equals("close")){
								
			                	 Log.e(TAG, "余额抵扣自己内部跳转执行啦");
		                		 user_yuer_map.put(local_shop_id, 0);
			                	 Log.e(TAG, "onchange user_yuer_map.size="+user_yuer_map.size());
					 			 if(NetUtils.isConnect(OrderSubmitCenterActivity.this)){
					 		      Utils.onCreateDialog(OrderSubmitCenterActivity.this, "请稍后...");
					 		      SetYuerChangeData(local_cart_list.get(0).getShop_id(),(ToggleButton)sb,local_yuer_text);  //请求余额抵扣数据
					 			 }else{
					 				Log.e(TAG, "当前TAG="+sb.getTag());
					 				sb.setChecked(true);
					 				ToastShow.getInstance(OrderSubmitCenterActivity.this).show("检测不到网络");
					 			 }
			                 }
						}
						Log.e(TAG, "onCheckedChanged执行完毕");

					}
				});
                
                // With an activity only the balance row's visibility is decided, and the point row
                // keeps its inflated default. Otherwise each row shows when its amount string is
                // present and not "0.00".
                if(activity_id>0){
                	if((local_cart_list.get(0).getUser_money()!=null&&(!local_cart_list.get(0).getUser_money().equals("0.00")))){
                		 dianpu_order_yuer_layout.setVisibility(View.VISIBLE);
                	}else{
                		 dianpu_order_yuer_layout.setVisibility(View.GONE);
                	}
                }else{
                	if(local_cart_list.get(0).getUser_integration_money()!=null&&(!local_cart_list.get(0).getUser_integration_money().equals("0.00"))){
               		    dianpu_order_jifen_layout.setVisibility(View.VISIBLE);
               	       }else{
               		      dianpu_order_jifen_layout.setVisibility(View.GONE);
               	       }
                	if((local_cart_list.get(0).getUser_money()!=null&&(!local_cart_list.get(0).getUser_money().equals("0.00")))){
               		     dianpu_order_yuer_layout.setVisibility(View.VISIBLE);
               	       }else{
               		    dianpu_order_yuer_layout.setVisibility(View.GONE);
               	      }
                }
                
                
                
            ImageView dianpu_image=(ImageView) single_dianpu_view.findViewById(R.id.dianpu_image);
            Log.e(TAG, "local_cart_list.get(0).getLogo()="+local_cart_list.get(0).getLogo());
            if(goumai_type==0){
            if(local_cart_list.get(0).getLogo()!=null&&(!local_cart_list.get(0).getLogo().equals(""))){
               if(local_cart_list.get(0).getLogo().contains("http://")){
            	 Log.e(TAG, "local_cart_list.get(0).getLogo()="+local_cart_list.get(0).getLogo());
               }else{
            	   Log.e(TAG, "cart_list.get(0).getLogo()="+local_cart_list.get(0).getLogo()); 
               }
            }
            }else if(goumai_type==1){
                if(local_cart_list.get(0).getShop_logo()!=null&&(!local_cart_list.get(0).getShop_logo().equals(""))){
                    if(local_cart_list.get(0).getShop_logo().contains("http://")){
                  	 Log.e(TAG, "local_cart_list.get(0).getLogo()="+local_cart_list.get(0).getShop_logo());
                       Glide.with(OrderSubmitCenterActivity.this).load(local_cart_list.get(0).getShop_logo()).placeholder(R.drawable.default_image).into(dianpu_image);
                     }else{
                  	   Glide.with(OrderSubmitCenterActivity.this).load("http://mall.shop.example"+local_cart_list.get(0).getShop_logo()).placeholder(R.drawable.default_image).into(dianpu_image);
                  	   Log.e(TAG, "cart_list.get(0).getLogo()="+local_cart_list.get(0).getShop_logo()); 
                     }
                  }
            }
                TextView dianpu_name=(TextView) single_dianpu_view.findViewById(R.id.dianpu_name);
                dianpu_name.setText(local_shop_name);
                TextView wuliu=(TextView) single_dianpu_view.findViewById(R.id.wuliu);
                // A null or zero score shows freight alone; otherwise the point cost is appended
                // with the configured point word.
                if(local_cart_list.get(0).getScore()==null||local_cart_list.get(0).getScore()==0){
                    wuliu.setText("配送方式:快递"+local_cart_list.get(0).getFreight()+"元");
                }else{
                	 wuliu.setText("配送方式:快递"+local_cart_list.get(0).getFreight()+"元"+"   消耗"+local_cart_list.get(0).getScore()+AdvDataShare.JIFEN_WORD);
                }
                // Freight is added once per shop, not per item. Shops with freight 8 and 0 give 8
                // in total.
                total_wuliu_money=total_wuliu_money+local_cart_list.get(0).getFreight();
                TextView view=(TextView) single_dianpu_view.findViewById(R.id.zhifu);
                
                EditText liuyan=(EditText) single_dianpu_view.findViewById(R.id.liuyan);
                liuyan_edit_list.add(liuyan);
                
                ImageButton kefu=(ImageButton) single_dianpu_view.findViewById(R.id.kefu);
                // A null service number becomes "", which the click handler treats as having no
                // phone set.
                final String service_number=local_cart_list.get(0).getService_tel()==null ? "" : local_cart_list.get(0).getService_tel();
                kefu.setTag(service_number);
                kefu.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String local_number=(String)v.getTag();
						 if(!local_number.equals("")){
							   // `ACTION_CALL` dials directly without a confirmation step, which
							   // Android allows only with the call-phone permission.
							   Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+local_number));
							   startActivity(intent);
						  }else{
							  ToastShow.getInstance(OrderSubmitCenterActivity.this).show("当前店铺未设置客服电话");
						  }
					}
				});
                kefu_button_list.add(kefu);
                
                
		   for(int i=0;i<local_cart_list.size();i++){
			   // Adds price times quantity, e.g. 49.5×2 adds 99.0.
			   total_good_money=total_good_money+(local_cart_list.get(i).getPrice())*(local_cart_list.get(i).getNum());
			   
			   View single_item_view=mInflater.inflate(R.layout.order_single_item, null);
			   RelativeLayout good_layout=(RelativeLayout) single_item_view.findViewById(R.id.good_layout);
			    good_layout.setTag(local_cart_list.get(i).getProduct_id());
			    good_layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			    ImageView good_image=(ImageView) single_item_view.findViewById(R.id.good_image);
			    TextView good_name=(TextView) single_item_view.findViewById(R.id.good_name);
			    TextView good_price=(TextView) single_item_view.findViewById(R.id.good_price);
			    TextView good_num=(TextView) single_item_view.findViewById(R.id.good_num);
			    TextView good_attr=(TextView) single_item_view.findViewById(R.id.good_attr);
			    
			    if(goumai_type==0){
			    if(local_cart_list.get(i).getPic()!=null&&(!local_cart_list.get(i).getPic().equals(""))){
			    	if(local_cart_list.get(i).getPic().contains("http://")){
			    		Glide.with(OrderSubmitCenterActivity.this).load(local_cart_list.get(i).getPic()).placeholder(R.drawable.default_image).into(good_image);
			    	}else{
			    		Glide.with(OrderSubmitCenterActivity.this).load("http://mall.shop.example"+local_cart_list.get(i).getPic()).placeholder(R.drawable.default_image).into(good_image);
			    	}
			    }
			    }else if(goumai_type==1){
			    	if(local_cart_list.get(i).getProduct_pic()!=null&&(!local_cart_list.get(i).getProduct_pic().equals(""))){
				    	if(local_cart_list.get(i).getProduct_pic().contains("http://")){
				    		Glide.with(OrderSubmitCenterActivity.this).load(local_cart_list.get(i).getProduct_pic()).placeholder(R.drawable.default_image).into(good_image);
				    	}else{
				    		Glide.with(OrderSubmitCenterActivity.this).load("http://mall.shop.example"+local_cart_list.get(i).getProduct_pic()).placeholder(R.drawable.default_image).into(good_image);
				    	}
				    }
			    }
			    
			    good_name.setText(local_cart_list.get(i).getProduct_name());
			    good_price.setText("价格：￥"+local_cart_list.get(i).getPrice());
			    good_num.setText("数量："+local_cart_list.get(i).getNum());
			    // An attribute of the literal text "false" counts as no specification, and the row
			    // is hidden.
			    if(local_cart_list.get(i).getProduct_attr()!=null&&(!local_cart_list.get(i).getProduct_attr().equals("false"))){
			        good_attr.setText("规格："+local_cart_list.get(i).getProduct_attr());
			        good_attr.setVisibility(View.VISIBLE);
			    }else{
			    	good_attr.setVisibility(View.GONE);
			    }
			    // Inserting at index 1 puts each new item right after the first child, so rows a,
			    // b, c end up listed as c, b, a.
			    dianpu_one_layout.addView(single_item_view,1);
		  }
		  
		   Log.e(TAG,"total_wuliu_money="+total_wuliu_money);
		   Log.e(TAG,"total_good_money="+total_good_money);

		  dianpu_item_layout.addView(single_dianpu_view);
		}
	}
	  
	  
	  
	  
	  
	  
	  /**
	   * Cancels every request tagged with this screen's tag, so no callback touches views after
	   * teardown. It then unregisters both receivers and nulls them so they cannot be unregistered
	   * twice.
	   */
	  @Override
	protected void onDestroy() {
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		if(receiver!=null){
			unregisterReceiver(receiver);
			receiver=null;
		}
        if(finish_receiver!=null){
        	unregisterReceiver(finish_receiver);
        	finish_receiver=null;
        }
		cart_list.clear();
		super.onDestroy();
	}





	/**
	 * Binds the static views and routes their clicks to `onClick`. It then registers both
	 * receivers with the order-submit permission, so only senders holding that permission can
	 * deliver these actions.
	 */
	private void InitView() {
		back_img=(ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);	
		top_title=(TextView) findViewById(R.id.top_title);
		no_data_layout=(RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text=(TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout=(RelativeLayout) findViewById(R.id.progress_bar_layout);
		dianpu_item_layout=(LinearLayout) findViewById(R.id.dianpu_item_layout);
        total_price=(TextView) findViewById(R.id.total_price);
        order_submit_button=(ImageButton) findViewById(R.id.order_submit_button);
        order_submit_button.setOnClickListener(this);
        address_main_layout=(RelativeLayout) findViewById(R.id.address_main_layout);
        address_main_layout.setOnClickListener(this);
        address_main_left_layout=(LinearLayout) findViewById(R.id.address_main_left_layout);
        no_address_layout=(LinearLayout) findViewById(R.id.no_address_layout);
        no_address_layout.setOnClickListener(this);
        diqu=(TextView) findViewById(R.id.diqu);
        address=(TextView) findViewById(R.id.address);
        phone=(TextView) findViewById(R.id.phone);
        change_address_button=(Button) findViewById(R.id.change_address_button);
        change_address_button.setOnClickListener(this);
        zhifu_style_layout=(RelativeLayout) findViewById(R.id.zhifu_style_layout);
        zhifu_style_layout.setOnClickListener(this);
        zhifu=(TextView) findViewById(R.id.zhifu);
        
        
        
		IntentFilter filter=new IntentFilter("ADDRESS_DATA_CHANGE");
		registerReceiver(receiver, filter, BroadCastReceiverConstant.ORDER_SUBMIT_PERMISSION, null);
		
		IntentFilter filter2=new IntentFilter("ORDER_SUBMIT_FINISH");
		registerReceiver(finish_receiver, filter2, BroadCastReceiverConstant.ORDER_SUBMIT_PERMISSION, null);
	}
	
	
	
     /**
      * Hands the order to the cashier screen instead of submitting here. It passes the payment
      * list, the notes, the deduction strings, the address and the current total, built the same
      * way as in `SubmitOrderTask`. `pay_id` is fixed at -1 and `shouyin_type` at 0.
      */
     public void GotoShouYinTaiAction(){
    	 Intent shouyintai_intent=new Intent(OrderSubmitCenterActivity.this, ShouYinTaiActivity.class);
    	 Bundle bundle=new Bundle();
    	 Log.e(TAG, "当前payment_list.size="+payment_list.size());
    	 // The cast works because the field is an `ArrayList`, which is `Serializable`.
    	 bundle.putSerializable("payment_list", (Serializable)payment_list);
    	 bundle.putInt("goumai_type", goumai_type);
    	 bundle.putInt("shouyin_type", 0);
    	 
    	 bundle.putInt("shopmid", shopmid);
		 StringBuffer liuyan_sb=new StringBuffer(); 
         for(int i=0;i<liuyan_edit_list.size();i++){
       	  if(liuyan_edit_list.get(i).getText().toString().trim().equals("")){
       		liuyan_sb.append("未填写||");
       	  }else{
       		 liuyan_sb.append(liuyan_edit_list.get(i).getText().toString()+"||");
       	  }
         }
         String liuyan_str=liuyan_sb.toString(); 
         if(goumai_type==1){
         	String goumai_liuyan_str=liuyan_str.replace("||","");
             Log.e(TAG, "goumai_liuyan_str="+goumai_liuyan_str);
             bundle.putString("note", goumai_liuyan_str);
         if(activity_id!=0){
         	bundle.putInt("activity_id", activity_id);
         }
           bundle.putInt("product_id", product_id);
           bundle.putString("product_attr", product_attr);
           bundle.putInt("num", num);
         }else if(goumai_type==0){
        	 bundle.putString("note", liuyan_str);
        	 bundle.putString("cart_id", cart_id_str);
         }
         
         Log.e(TAG, "----user_jifen_map.size="+user_jifen_map.size());
         Log.e(TAG, "----user_yuer_map.size="+user_yuer_map.size());
         
         StringBuffer jifen_sb=new StringBuffer();
         StringBuffer yuer_sb=new StringBuffer();
         StringBuffer shop_id_sb=new StringBuffer();
         
         for(Map.Entry<Integer,Integer> m:user_jifen_map.entrySet()){        
         	shop_id_sb.append(m.getKey()+",");
         	jifen_sb.append(m.getValue()+",");
         }
         for(Map.Entry<Integer,Integer> k:user_yuer_map.entrySet()){        
         	yuer_sb.append(k.getValue()+",");
         }
         // Same trailing-comma trim as in `SubmitOrderTask`; here no catch surrounds it, so an
         // empty map throws out of this method.
         String shop_id_str=shop_id_sb.toString().substring(0, shop_id_sb.toString().length()-1);
         String jifen_str=jifen_sb.toString().substring(0, jifen_sb.toString().length()-1);
         String yuer_str=yuer_sb.toString().substring(0, yuer_sb.toString().length()-1);
         
         if(goumai_type==0){ //购物车每个店铺的积分
	         bundle.putString("shop_id", shop_id_str);
	         bundle.putString("isUseIntegral", jifen_str);
	         bundle.putString("isUseMoney", yuer_str);
	         Log.e(TAG, "多订单提交时shop_id="+shop_id_str);
	         Log.e(TAG, "多订单提交时isUseIntegral="+jifen_str);
	         Log.e(TAG, "多订单提交时isUseMoney="+yuer_str);
         }else if(goumai_type==1){ //单件购买时提交分开传递
	    	 bundle.putString("isUseIntegral", jifen_str);
	    	 bundle.putString("isUseMoney", yuer_str);
	         Log.e(TAG, "单件购买提交时isUseIntegral="+jifen_str);
	         Log.e(TAG, "单件购买提交时isUseMoney="+yuer_str);
         }  
         
         // `putInt` unboxes these `Integer` fields, so they must already be set by the prefill or
         // the address broadcast.
         bundle.putInt("l_sheng", l_sheng);
         bundle.putInt("l_shi", l_shi);
         bundle.putInt("l_xianqu", l_xianqu);
         bundle.putString("zipcode", "未填写");
         
         bundle.putString("consignee", local_consignee);
         bundle.putInt("pay_id", -1);
         
         Log.e(TAG, "传递到收银台的submit_total_value="+submit_total_value);
         // Forwards the total as last set: the local sum or the most recent server deduction
         // figure.
         bundle.putDouble("order_total_money", submit_total_value);
         
         if(goumai_type==0){
            bundle.putString("address", l_sheng_str+" "+l_shi_str+" "+l_xianqu_str+" "+local_address);
         }else if(goumai_type==1){
        	 bundle.putString("address", l_sheng_str+" "+l_shi_str+" "+l_xianqu_str+" "+local_address);
         }
         bundle.putString("mobile", local_mobile);
         shouyintai_intent.putExtras(bundle);  
         startActivity(shouyintai_intent);
     }
	
	 /**
	  * 判断qq是否可用
	  * 
	  * @param context
	  * @return
	  */
	 public static boolean isQQClientAvailable(Context context)
	 {
	     // Scans every installed package for one fixed package name and returns true on the first
	     // match, or false when none matches or the list is null.
	     final PackageManager packageManager = context.getPackageManager();
	     final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
	     if (pinfo != null)
	     {
	         for (int i = 0; i < pinfo.size(); i++)
	         {
	             String pn = pinfo.get(i).packageName;
	             if (pn.equals("com.tencent.mobileqq"))
	             {
	                 return true;
	             }
	         }
	     }
	     return false;
	 }
	
	/**
	 * Routes clicks from the views bound in `InitView`. The retry text reloads data. Submit
	 * requires all three address fields: a zero total submits directly, any other total goes to
	 * the cashier if the user has enough points, and a null total does nothing. Both address
	 * entries open the address screen in choose mode, and the payment row opens the method
	 * chooser.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
        case R.id.no_data_text:
        	// Swaps the error text for the spinner before reloading, so the user sees progress
        	// during the retry.
        	no_data_layout.setVisibility(View.GONE);
        	progress_bar_layout.setVisibility(View.VISIBLE);
        	
        	SetAllCartListData();
			break;
        case R.id.order_submit_button:
     	   if(local_address!=null&&local_consignee!=null&&local_mobile!=null){
     		   
     		   if(submit_total_value==null){
     			  break;
     		   }
     		   // A total of exactly zero, for example after deductions cover everything, needs no
     		   // payment step, so the order is posted directly.
     		   if(submit_total_value==0){
     			  Utils.onCreateDialog(OrderSubmitCenterActivity.this, "正在提交...");
     			  SubmitOrderTask();
     		   }else{
	     		      // A point cost of 30 against a user's 20 is blocked; in the cart flow both
	     		      // values are 0, so the check always passes.
	     		      if(good_jifen_value<=user_jifen_value){
				    	   GotoShouYinTaiAction();
					    }else{
			     	   ToastShow.getInstance(OrderSubmitCenterActivity.this).show("创豆不够");
			        }
     		   }
     	   }else{
     		   ToastShow.getInstance(OrderSubmitCenterActivity.this).show("没有设置收货地址");
     	   }
			break;
        case R.id.no_address_layout:
        	  Intent no_address_chose_address_intent=new Intent(OrderSubmitCenterActivity.this,UserAddressManageActivity.class);
        	  // The extra `is_choose_address` of 1 opens the address list for picking; the chosen
        	  // address comes back through the `ADDRESS_DATA_CHANGE` receiver.
        	  no_address_chose_address_intent.putExtra("is_choose_address", 1);
        	  startActivity(no_address_chose_address_intent);
			break;
        case R.id.change_address_button:
        	  Intent chose_address_intent=new Intent(OrderSubmitCenterActivity.this,UserAddressManageActivity.class);
        	  chose_address_intent.putExtra("is_choose_address", 1);
        	  startActivity(chose_address_intent);
			break;
        case R.id.zhifu_style_layout:
        	ShowChoosePaymentDialog();
			break;
		default:
			break;
		}
	}



}
