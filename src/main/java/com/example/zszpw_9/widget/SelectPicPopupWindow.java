/*
 * A bottom popup where the user picks attribute values and a quantity for one product, then either
 * adds it to the cart or goes on to the order screen. SetLocalGood must run first: it fills price,
 * stock and image and builds one row of selectable value buttons per attribute, recording each
 * row's choice in params_map. Each tap on a value posts the current choices through
 * GetGoodDataByShuXing, and MakeDongtaiDetailDataAndView writes the returned price and stock back
 * into the view and into local_good. The cart path goes SubmitCartListTask, AddGoodToCartTask,
 * then MakeAddCartDataAndView, which swaps to the success layout. The buy-now path,
 * SubmitSingleGoodTask, hands the choices and quantity to the order activity instead.
 */
package com.example.zszpw_9.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AdvertiseInfo;
import cn.sylavik.entity.GoodAttrKey;
import cn.sylavik.entity.GoodDetailInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.activity.CartActivity;
import pelmera.android.tsou.activity.PelmeraOrderSubmitCenterActivity;
import pelmera.android.tsou.activity.R;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 * The popup handles its own inner buttons through onClick. The caller's listener receives the exit
 * button, the five shortcut buttons and the qx_layout area, so the caller decides what those do.
 */
@SuppressLint("NewApi")
public class SelectPicPopupWindow extends PopupWindow implements View.OnClickListener{
	private Context mContext;  
    private LayoutInflater mInflater;
    private View mMenuView;
    private static final String TAG = "SelectPicPopupWindow";
    private GoodDetailInfo local_good;
    /**
     * Formats prices with exactly two decimals and at least one integer digit, so 12.5 shows as
     * "12.50" and 0.5 as "0.50".
     */
    private DecimalFormat fnum   =   new   DecimalFormat("##0.00");
    /**
     * Purchase quantity, starting at 1. The plus and minus handlers keep it in step with the edit
     * box, and both submit methods re-read it from the edit text before use.
     */
    private int goumai_count=1;
    private RelativeLayout main_layout,goumai_success_layout;
    private ImageButton success_cart_button,success_exit_button;
    private LinearLayout good_attrs_layout;
    private ImageButton exit_button;
    private ImageView good_image;
    private TextView good_price;
    private TextView good_kucun;
    private ImageButton minus_count_button;
	private EditText good_count_edit;
	private ImageButton add_count_button;
	private Button add_cart_button,add_buy_button;
	private View single_attr_line_view;
	private List<GridLayout> grid_list=new ArrayList<GridLayout>();
	private ImageButton wz_button,gj_button,bike_button,tq_button,kq_button;
	/**
	 * Key is the attribute row index from 0; value is the chosen value's position counted from 1.
	 * SetLocalGood seeds every row with 1, which matches the first button being highlighted.
	 * Requests send these values as they are, while buy-now subtracts 1.
	 */
	private Map<Integer,Integer> params_map=new HashMap<Integer,Integer>();
	/**
	 * all_data_str and the dongtai fields hold the raw and parsed result of the last price and
	 * stock lookup; the cart fields hold the result of the last add-to-cart call.
	 */
	private String all_data_str="";
	private String dongtai_data_str="";
	private String cart_all_data_str="";
	private String cart_data_str="";
	private String dongtai_data_code="";
	private String dongtai_data_message="";
	private String cart_data_code="";
	private String cart_data_message="";
	/**
	 * One wrap container per attribute row, added in row order, so the row index m parsed from a
	 * button tag finds that row's buttons.
	 */
	private List<WordWrapView2> button_view_list=new ArrayList<WordWrapView2>();
	private RelativeLayout qx_layout;
	/**
	 * Mode from SetLocalGood: 0 makes add_buy_button buy now, 1 makes it add to the cart.
	 */
	private int shopmid;
    @SuppressWarnings("deprecation")
	public SelectPicPopupWindow(Activity context,View.OnClickListener itemsOnClick) {
        super(context);  
        mContext = context;  
        mInflater = (LayoutInflater) mContext  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        mMenuView = mInflater.inflate(R.layout.bianmin_alert_dialog, null);
        main_layout = (RelativeLayout) mMenuView.findViewById(R.id.main_layout);
        goumai_success_layout = (RelativeLayout) mMenuView.findViewById(R.id.goumai_success_layout);
        success_cart_button = (ImageButton) mMenuView.findViewById(R.id.success_cart_button);
        success_cart_button.setOnClickListener(this);
        success_exit_button = (ImageButton) mMenuView.findViewById(R.id.success_exit_button);
        success_exit_button.setOnClickListener(this);
        good_attrs_layout = (LinearLayout) mMenuView.findViewById(R.id.good_attrs_layout);
        exit_button = (ImageButton) mMenuView.findViewById(R.id.exit_button);
        exit_button.setOnClickListener(itemsOnClick);
        good_image = (ImageView) mMenuView.findViewById(R.id.good_image);
        good_price = (TextView) mMenuView.findViewById(R.id.good_price);
        good_kucun = (TextView) mMenuView.findViewById(R.id.good_kucun);
        minus_count_button = (ImageButton) mMenuView.findViewById(R.id.minus_count_button);
        minus_count_button.setOnClickListener(this);
        good_count_edit = (EditText) mMenuView.findViewById(R.id.good_count_edit);
        good_count_edit.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				//去掉数量前面多余的0
				if(arg0.length()>1)
				{
					 // Strips leading zeros by rewriting the text, so "05" becomes 5 and then "5".
					 // The setText call fires afterTextChanged again, but the new text no longer
					 // qualifies; for example "00" becomes "0", whose length of 1 stops the loop.
					 if(arg0.charAt(0)=='0'){
						 Integer count_edit_temp = Integer.valueOf(arg0.toString());
						 goumai_count = count_edit_temp;
						 Log.e(TAG,"****当前购买数量为:"+goumai_count);
						 good_count_edit.setText(count_edit_temp.toString());
					 }
				}
			}
        });
        add_count_button = (ImageButton) mMenuView.findViewById(R.id.add_count_button);
        add_count_button.setOnClickListener(this);
        add_cart_button = (Button) mMenuView.findViewById(R.id.add_cart_button);
        add_cart_button.setOnClickListener(this);
        add_buy_button = (Button) mMenuView.findViewById(R.id.add_buy_button);
        add_buy_button.setOnClickListener(this);
        wz_button = (ImageButton) mMenuView.findViewById(R.id.wz_button);
        wz_button.setOnClickListener(itemsOnClick);
        gj_button = (ImageButton) mMenuView.findViewById(R.id.gj_button);
        gj_button.setOnClickListener(itemsOnClick);
        bike_button = (ImageButton) mMenuView.findViewById(R.id.bike_button);
        bike_button.setOnClickListener(itemsOnClick);
        tq_button = (ImageButton) mMenuView.findViewById(R.id.tq_button);
        tq_button.setOnClickListener(itemsOnClick);
        kq_button = (ImageButton) mMenuView.findViewById(R.id.kq_button);
        kq_button.setOnClickListener(itemsOnClick);
        qx_layout = (RelativeLayout) mMenuView.findViewById(R.id.qx_layout);
        //设置按钮监听  
        qx_layout.setOnClickListener(itemsOnClick);
        //设置SelectPicPopupWindow的View  
        this.setContentView(mMenuView);  
        //设置SelectPicPopupWindow弹出窗体的宽  
        this.setWidth(LayoutParams.MATCH_PARENT);  
        //设置SelectPicPopupWindow弹出窗体的高  
        this.setHeight(LayoutParams.WRAP_CONTENT);  
        //设置SelectPicPopupWindow弹出窗体可点击  
        this.setFocusable(true);  
        //实例化一个ColorDrawable颜色为半透明  
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置SelectPicPopupWindow弹出窗体的背景  
        this.setBackgroundDrawable(dw);  
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框  
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
              
            @Override  
            public boolean onTouch(View v, MotionEvent event) {
                  
                // The top of menu_layout is measured within mMenuView. A finger lifted above it,
                // on the dimmed area, closes the popup. Returning true consumes every touch on the
                // root view.
                int height = mMenuView.findViewById(R.id.menu_layout).getTop();  
                int y=(int) event.getY();  
                if(event.getAction()==MotionEvent.ACTION_UP){  
                    if(y<height){  
           	    		 Log.d("mMenuView.setOnTouchListener执行", "执行");
                        dismiss();
                    }                 
                }                 
                return true;
            }
        });
    }
    /**
     * Shows the selection panel again and hides the success panel, which MakeAddCartDataAndView
     * may have shown; use it before reshowing the popup.
     */
    public void RefreshView(){
    	main_layout.setVisibility(View.VISIBLE);
    	goumai_success_layout.setVisibility(View.GONE);
    }
    //传入商品数据并生成属性选择按钮
    @SuppressLint("InlinedApi")
	public void SetLocalGood(GoodDetailInfo good,int mark){
    	shopmid = mark;
    	Log.e(TAG,"传入自定义view的shopmid="+shopmid);
    	local_good = good;
    	// The cart button is shown only for goods whose activity_id is null or 0; activity goods
    	// hide it.
    	if(!(local_good.getActivity_id()!=null && local_good.getActivity_id().intValue()!=0)){
    		add_cart_button.setVisibility(View.VISIBLE);
    	}else{
    		add_cart_button.setVisibility(View.GONE);
    	}
    	if(mark==0){
    		Log.e(TAG,"单件购买执行");
    		//单件购买
    		add_buy_button.setText("立即购买");
    	}else if(mark==1){
    		//加入购物车购买
    		add_buy_button.setText("加入购物车");
    		Log.e(TAG,"加入购物车购买执行");
    	}
    	Log.e(TAG,"传递过来的good_name="+local_good.getProduct_name());
    	Log.e(TAG,"传递过来的good_price="+local_good.getPrice());
    	Log.e(TAG,"传递过来的good_kc="+local_good.getKc());
		// The first display uses now_price, while later lookups overwrite price, which is then
		// what gets displayed.
		good_price.setText(""+fnum.format(local_good.getNow_price()));
		good_kucun.setText(""+local_good.getKc());
		// Only the first image is loaded, with its path appended to the mall host.
		if(local_good.getImg()!=null&&local_good.getImg().size()>0){
			Glide.with(mContext)
					.load("http://mall.example" + ((AdvertiseInfo) local_good.getImg().get(0)).getSrc())
					.placeholder(R.drawable.default_image)
					.into(good_image);
		}
    	 // This log prints the attribute count, or "null" when the good has no attribute list.
    	 Log.e(TAG,"当前商品的getChineseAttr="+(local_good.getChineseAttr()==null?"null":local_good.getChineseAttr().size()));
        // Row i takes its label from getChineseAttr().get(i) and its values from
        // getAttribute_valuearr().get(i), so the two lists must line up index by index.
        if(local_good.getChineseAttr()!=null&&local_good.getChineseAttr().size()>0){
        	for(int i=0;i<local_good.getChineseAttr().size();i++){
        		params_map.put(i, 1);
        		single_attr_line_view = mInflater.inflate(R.layout.single_attr_item, null);
        		TextView attr_name = (TextView) single_attr_line_view.findViewById(R.id.attr_name);
        		attr_name.setText(((GoodAttrKey) local_good.getChineseAttr().get(i)).getName());
        		WordWrapView2 attr_value_layout = (WordWrapView2) single_attr_line_view.findViewById(R.id.view_wordwrap);
				button_view_list.add(attr_value_layout);
        		for(int j=0;j<local_good.getAttribute_valuearr().get(i).size();j++){
        			TextView button = (TextView) mInflater.inflate(R.layout.attr_value_button2, null);
        			if(j==0){
						button.setBackgroundResource(R.drawable.attr_choose);
						button.setTextColor(mContext.getResources().getColor(R.color.white));
					}else{
						button.setBackgroundResource(R.drawable.attr_not_choose);
						button.setTextColor(mContext.getResources().getColor(R.color.black));
					}
        			button.setText(local_good.getAttribute_valuearr().get(i).get(j)+"");
					Log.e(TAG,"当前i="+i);
        			//m,n格式
        			button.setTag(i+","+j);
        			button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String local_tag = v.getTag().toString();
							String[] local_str = local_tag.split(",");
							Log.e(TAG,"local_str.length="+local_str.length);
							int m =  Integer.parseInt(local_str[0]);
							int n = Integer.parseInt(local_str[1]);
							Log.e(TAG,"m="+m);
							Log.e(TAG, "n=" + n);
							// Highlights child n of row m and resets the others, then stores n+1.
							// For example, tapping tag "1,2" leaves params_map with 1→3.
							for(int q=0;q<button_view_list.get(m).getChildCount();q++){
								if(q==n){
									//当前点击的
									button_view_list.get(m).getChildAt(q).setBackgroundResource(R.drawable.attr_choose);
									((TextView)button_view_list.get(m).getChildAt(q)).setTextColor(mContext.getResources().getColor(R.color.white));
                                    int local_n = n+1;
									params_map.put(m,local_n);
								}else{
									button_view_list.get(m).getChildAt(q).setBackgroundResource(R.drawable.attr_not_choose);
									((TextView)button_view_list.get(m).getChildAt(q)).setTextColor(mContext.getResources().getColor(R.color.black));
								}
							}
							//请求价格和库存
							Utils.onCreateDialog(mContext, "请稍后...");
							GetGoodDataByShuXing();
						}
					});
        			attr_value_layout.addView(button);
        		}
        		good_attrs_layout.addView(single_attr_line_view);
        	}
            good_attrs_layout.setVisibility(View.VISIBLE);
        } 
    }
    //加入购物车的Task
    public void AddGoodToCartTask(){
    	String add_cart_url = "http://mall.example/App/shop/productAjax.html?act=addShoppingCar";
    	StringRequest request = new StringRequest(Request.Method.POST,
    			add_cart_url,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				cart_all_data_str = response.toString();
				Log.e(TAG, "*****cart_all_data_str="+cart_all_data_str);
				MakeAddCartDataAndView();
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
				Map<String,String> map=new HashMap<String,String>();
    			 try {  
						 map.put("product_id",local_good.getId()+"");
   	     				 map.put("num",goumai_count+"");
   	     				StringBuffer shuxing_sb = new StringBuffer();
						 // Builds "0,1,..." only to test whether the good has any attributes at
						 // all; beyond that the string is just logged.
						 for(int i=0;local_good.getChineseAttr()!=null&&i<local_good.getChineseAttr().size();i++){//计算商品属性的总数
							 shuxing_sb.append(i+",");
						 }
						 Log.e(TAG, "shuxing_sb.toString="+shuxing_sb.toString());
						// Up to three attribute rows are sent as first, second and third, using
						// 1-based positions, with missing rows sent as "0". For example, two rows
						// with picks 2 and 1 send first=2, second=1, third=0. With more than three
						// rows none of these keys are set.
						if(!(shuxing_sb.length()==0)){
   				 			if(local_good.getChineseAttr().size()==1){
   				 				map.put("first", params_map.get(0)+"");
	   				 			map.put("second", "0");
	   				 			map.put("third", "0");
   				 			}else if(local_good.getChineseAttr().size()==2){
   				 				map.put("first", params_map.get(0)+"");
   				 				map.put("second", params_map.get(1)+"");
   				 				map.put("third", "0");
								Log.e(TAG, "first="+params_map.get(0));
								Log.e(TAG, "second="+params_map.get(1));
								Log.e(TAG, "third=0");
   				 			}else if(local_good.getChineseAttr().size()==3){
   				 				map.put("first", params_map.get(0)+"");
   				 				map.put("second", params_map.get(1)+"");
   				 				map.put("third", params_map.get(2)+"");
   				 			}
						 }
						// Common identification fields: app id, version info, the device id, an
						// MD5 of the device id with a fixed suffix appended, and the user id.
						map.put("app_id","5");
					   	map.put("version_id", AdvDataShare.version_id);
					   	map.put("version_mini", AdvDataShare.version_mini);
					   	map.put("did", AdvDataShare.DEVICE_ID);
					   	map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_DID_SALT"));
					   	map.put("mid", AdvDataShare.userId);
	          } catch (Exception e) {  
					e.printStackTrace(); 					
					 Log.e("SelectPicPopupWindow","抛出异常...");
					 // When getParams returns null, Volley sends the request with no form body.
					 return null;
	          }		
				return map;
			}
		};
		// The shared tag lets every request from this popup be cancelled together from the queue.
		request.setTag("SelectPicPopupWindow");
		VolleyRequestUtil.getInstance(mContext).addToRequestQueue(request);
    }
    protected void MakeAddCartDataAndView() {
		// The dialog is closed first, so it closes on every path below, including the failure
		// returns.
		Utils.onfinishDialog();
		// A response of "", "null" or "[]" counts as failure before any JSON parsing.
		if (cart_all_data_str.equals("") || cart_all_data_str.equals("null") || cart_all_data_str.equals("[]")) {
			ToastShow.getInstance(mContext).show("添加到购物车失败执行啦");
			return;
		}
		try {
			JSONObject obj = new JSONObject(cart_all_data_str);
			cart_data_code = obj.getString("code");
			cart_data_message = obj.getString("msg");
			// The code is compared as a string. On success the panel swaps to the success layout
			// and a CART_CHANGE_SUCCESS broadcast goes out for any receivers registered for it.
			if (cart_data_code.equals("200")) {
				Log.e("SelectPicPopupWindow", "***添加到购物车成功执行啦");
				//成功的界面
				goumai_success_layout.setVisibility(View.VISIBLE);
				main_layout.setVisibility(View.GONE);
				mContext.sendBroadcast(new Intent("CART_CHANGE_SUCCESS"));
			} else {
				Log.e("SelectPicPopupWindow", "***添加到购物车失败执行啦");
				ToastShow.getInstance(mContext).show(cart_data_message);
			}
		}catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(mContext).show("添加到购物车失败执行啦");
		}
	}
    //根据属性获取商品数据的方法
    public void GetGoodDataByShuXing(){
    	String local_url = "";
    	// Activity goods use the activity endpoint and send both activity_id and product_id. Other
    	// goods send getId() as product_id, just as the cart request does.
    	if(!(local_good.getActivity_id()!=null && local_good.getActivity_id().intValue()!=0)){
    		local_url="http://mall.example/App/shop/productAjax.html?act=getAttr";
    	}else{
    		local_url="http://mall.example/App/activityAjax.html?act=getAttr";
    	}
    	StringRequest request = new StringRequest(Request.Method.POST,
    			local_url,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				all_data_str = response.toString();
				Log.e(TAG, "*****all_data_str="+all_data_str);
				MakeDongtaiDetailDataAndView();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error="+error.getMessage());
				Utils.onfinishDialog();
				ToastShow.getInstance(mContext).show("获取价格和库存失败");
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> map=new HashMap<String,String>();
    			 try {  
						if(!(local_good.getActivity_id()!=null && local_good.getActivity_id().intValue()!=0)){
		   				 	map.put("product_id", local_good.getId()+"");
		    			 }else{
		    				map.put("activity_id", local_good.getActivity_id()+"");
		    				map.put("product_id", local_good.getProduct_id()+"");
		    			 }
		    			 // This method is reached only from an attribute button, so the attribute
		    			 // list exists here. The same three-row first/second/third scheme as the
		    			 // cart request applies.
		    			 if(local_good.getChineseAttr().size()==1){
		   				 		//只有一行属性
		   				 		map.put("first", params_map.get(0)+"");
			   				 	map.put("second", "0");
			   				 	map.put("third", "0");
		   				 }else if(local_good.getChineseAttr().size()==2){
		   				 		//有两行属性
		   				 		map.put("first", params_map.get(0)+"");
		   				 		map.put("second", params_map.get(1)+"");
		   				 		map.put("third", "0");
								Log.e(TAG, "first="+params_map.get(0));
								Log.e(TAG, "second="+params_map.get(1));
								Log.e(TAG, "third=0");
		   				 }else if(local_good.getChineseAttr().size()==3){
		   				 		//有三行属性
		   				 		map.put("first", params_map.get(0)+"");
		   				 		map.put("second", params_map.get(1)+"");
		   				 		map.put("third", params_map.get(2)+"");
		   				 }	
						map.put("app_id","5");
					    map.put("version_id", AdvDataShare.version_id);
					    map.put("version_mini", AdvDataShare.version_mini);
					    map.put("did", AdvDataShare.DEVICE_ID);
					    map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_DID_SALT"));
					    map.put("mid", AdvDataShare.userId);
	          } catch (Exception e) {  
					e.printStackTrace(); 					
					 Log.e(TAG,"抛出异常...");
					 return null;
	          }		
				return map;
			}
		};
		request.setTag("SelectPicPopupWindow");
		VolleyRequestUtil.getInstance(mContext).addToRequestQueue(request);
    }
    
    /**
     * Parses the lookup response. Its "data" field is itself a JSON string, so it is parsed a
     * second time.
     */
    protected void MakeDongtaiDetailDataAndView() {
		Utils.onfinishDialog();
		if (all_data_str.equals("") || all_data_str.equals("null") || all_data_str.equals("[]")) {
			ToastShow.getInstance(mContext).show("获取价格和库存失败");
			return;
		}
		try {
			JSONObject obj = new JSONObject(all_data_str);
			dongtai_data_code = obj.getString("code");
			dongtai_data_message = obj.getString("msg");
			if (dongtai_data_code.equals("200")) {
				//返回来的数据代表的是获得商品价格和库存的数据
				dongtai_data_str = obj.getString("data");
				JSONObject obj2 = new JSONObject(dongtai_data_str);
				// A discount of null or 0 means no discount. Otherwise the price is scaled by
				// discount/10, so a price of 80 with discount 8 stores and shows 64.00.
				if(local_good.getDiscount()!=null&&local_good.getDiscount()!=0){
					local_good.setPrice(obj2.getDouble("price")*local_good.getDiscount()/10);
					//设置动态价格
					good_price.setText(fnum.format(obj2.getDouble("price")*local_good.getDiscount()/10)+"");
				}else{
					local_good.setPrice(obj2.getDouble("price"));
					good_price.setText(fnum.format(local_good.getPrice())+"");
				}
				// Stock and price may change with the chosen attributes, so the quantity is reset
				// to 1 along with them.
				local_good.setKc(obj2.getInt("kc"));
				//设置动态库存
				good_kucun.setText(local_good.getKc()+"");
				//重新设置购买数量
				goumai_count = 1;
				good_count_edit.setText("1");
			} else {
				ToastShow.getInstance(mContext).show("获取价格和库存失败");
			}
		}catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(mContext).show("获取价格和库存失败");
		}
	}
    /**
     * Writes goumai_count into the edit box. This also runs the zero-stripping watcher, which
     * leaves a plain number unchanged.
     */
    public void UpdateCountEdit(){
    	 //更新数量
        good_count_edit.setText(""+goumai_count);
    }
    //点击添加到购物车的方法
    public void SubmitCartListTask() {
    	//提交按钮
		 String count_value3 = good_count_edit.getText().toString().trim();
		 // Empty text and a quantity of 0 each show a toast and send nothing. Any other value
		 // shows the wait dialog, which the cart response or error handler closes.
		 if(!count_value3.equals("")){
			 goumai_count = Integer.parseInt(count_value3);
			 if(goumai_count==0){
				 //打个提示
				 ToastShow.getInstance(mContext).show("购买数量不能为0");
				 return;
			 }else{
				 
				 Utils.onCreateDialog(mContext, "请稍后...");
				 //提交入购物车任务
				 AddGoodToCartTask();
			 }
		 }else{
			 ToastShow.getInstance(mContext).show("选择数量不能为空");
		 }
	}
	//点击提交单件商品的方法
    public void SubmitSingleGoodTask() {
    	//提交按钮
		 String count_value4 = good_count_edit.getText().toString().trim();
		 if(!count_value4.equals("")){
			 goumai_count = Integer.parseInt(count_value4);
			 if(goumai_count==0){
				 //打个提示
				 ToastShow.getInstance(mContext).show("购买数量不能为0");
				 return;
			 }else{
				 // The order screen receives product_id, the attribute string, the quantity and
				 // goumai_type 1.
				 Intent goumai_intent = new Intent(mContext,PelmeraOrderSubmitCenterActivity.class);
				 goumai_intent.putExtra("product_id",local_good.getProduct_id());
				 StringBuffer attr_sb = new StringBuffer();
				 for(int i=0;local_good.getChineseAttr()!=null&&i<local_good.getChineseAttr().size();i++){
					// Converts each stored 1-based choice to 0-based and joins them with a
					// trailing comma, so choices {0→1, 1→3} give "0,2,". A good with no attributes
					// gives "".
					int local_id = params_map.get(i)-1;
					attr_sb.append(local_id+",");
				 }
				 dismiss();
				 Log.e(TAG, "获取的属性字符串的值是:"+attr_sb.toString());
				 goumai_intent.putExtra("product_attr",attr_sb.toString());
				 goumai_intent.putExtra("num",goumai_count);
				 goumai_intent.putExtra("goumai_type",1);
				 mContext.startActivity(goumai_intent);
			 }
		 }else{
			 ToastShow.getInstance(mContext).show("购买数量不能为空");
		 }
	}
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_cart_button:
			//加入购物车
			SubmitCartListTask();
			break;
		case R.id.success_cart_button:
			//购买成功以后的进入购物车
			Intent goto_cart_intent = new Intent(mContext, CartActivity.class);
			goto_cart_intent.putExtra("need_back_img", 1);
			mContext.startActivity(goto_cart_intent);
			dismiss();
			break;
		case R.id.success_exit_button:
			//购买成功以后的退出
			((Activity)mContext).finish();
			dismiss();
			break;
		case R.id.minus_count_button:
			//减数量
			 String count_value = good_count_edit.getText().toString().trim();
			 if(!count_value.equals("")){
				 goumai_count = Integer.parseInt(count_value);
				 if(goumai_count>1){
					 goumai_count-=1;
				 }
			 }else{
				 goumai_count=1;
			 }
			 //更新数量
			 UpdateCountEdit();
			break;
		case R.id.add_count_button:
			//加数量
			 String count_value2 = good_count_edit.getText().toString().trim();
			 if(!count_value2.equals("")){
				 goumai_count = Integer.parseInt(count_value2);
				 // Plus increments only while the quantity is below 1000000, so 1000000 is the
				 // largest value it produces.
				 if(goumai_count<1000000){
					 goumai_count+=1;
				 }
			 }else{
				 goumai_count=1;
			 }
			 //更新数量
			 UpdateCountEdit();
			break;
		case R.id.add_buy_button:
			 // Any shopmid other than 0 or 1 makes this button do nothing.
			 if(shopmid==0){
				//提交入单件任务
				 SubmitSingleGoodTask();
			 }else if(shopmid==1){
				//提交入购物车任务
				SubmitCartListTask();
			 }
			break;
		}
	}
 }
