/*
 * Loads and shows the detail of one order, then offers the actions its status allows. onCreate
 * reads order_id from the intent, binds the views and registers a receiver in InitView, then
 * SetData posts the detail request through the shared Volley queue. The reply is stored in
 * all_data_str and parsed by MakeOrderDetailDataAndView, which puts the first parsed entry into
 * local_order_detail and calls FillOrderDetailView to fill the views and pick the buttons by the
 * status string. The click handlers reuse local_order_detail for the logistics popup, the
 * complaint popup, the refund screen and a confirm dialog, whose POST reply goes to
 * MakeShouHuoDataAndView. Both requests carry the TAG tag, so onDestroy can cancel them when it
 * unregisters the receiver.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.OrderItem;
import cn.sylavik.entity.PelmeraOrderDetailInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.example.zszpw_9.widget.LookWuLiuPopupWindow2;
import com.example.zszpw_9.widget.SubmitTouSuPopupWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 * Serves as its own click listener for the back, retry, complaint, logistics, confirm and refund
 * buttons. The image and evaluate buttons in each product row get their own anonymous listeners.
 */
public class PelmeraOrderDetailActivity extends Activity implements OnClickListener{
	private static final String TAG = "PelmeraOrderDetailActivity";
	/**
	 * The pattern has at least one integer digit, exactly two decimals and no grouping, so 5 gives
	 * "5.00" and 1234.5 gives "1234.50".
	 */
	private DecimalFormat fnum = new DecimalFormat("##0.00");//针对价格保留两位小数
	
	/**
	 * Filled by the Gson parse and cleared at the start of every SetData and in onDestroy. Only
	 * index 0 is ever read.
	 */
	private List<PelmeraOrderDetailInfo> data_list = new ArrayList<PelmeraOrderDetailInfo>();
	/**
	 * Set only after a reply with code "200". The logistics and refund click handlers read it, so
	 * they rely on a detail having been loaded first.
	 */
	private PelmeraOrderDetailInfo local_order_detail;//本地的订单详情实体对象
	private LayoutInflater mInflater;
	
	
	/**
	 * Raw body of the latest detail reply. "", "null" and "[]" count as failure before any JSON
	 * parsing.
	 */
	private String all_data_str = "";
	/**
	 * The code, msg and data fields of the latest detail reply. Only code "200" leads to parsing
	 * data.
	 */
	private String order_data_code = "";
	private String order_data_message = "";
	private String order_data_str = "";
	
	/**
	 * Same three fields as above, kept for the confirm reply handled by MakeShouHuoDataAndView.
	 */
	private String shouhuo_data_str = "";
	private String shouhuo_data_message = "";
	private String shouhuo_data_code = "";
	
	private TextView top_title;
	private ImageButton back_img;
	private ImageButton top_share_button;
	private RelativeLayout pelmera_order_detail_layout;//订单详情主布局
	private RelativeLayout no_data_layout;//空白数据加载提示布局
	private TextView no_data_text;//空白数据加载提示文字
	
	
	private RelativeLayout order_wuliu_layout;//出现物流的布局
	private LinearLayout order_wuliu_number_layout;//出现物流单号的布局
	private TextView order_status;
	private TextView order_number;
	private TextView order_wuliu;
	private Button fahuo_wuliu_button;
	private Button tousu_button;//申请投诉按钮
	private TextView wuliu_number;
	private TextView location;
	private TextView address;
	private TextView phone;
	private LinearLayout order_item_view_layout;
	private LinearLayout order_yunfei_layout;
	private TextView order_time;
	private TextView order_yunfei;
	
	private LinearLayout order_zhifu_style_layout;
	private TextView order_zhifu_style;
	private TextView order_zhifu_liuyan;
	
	private TextView order_money;
	
	private Button queren_button;
	private Button tuikuan_button;
	/**
	 * Created on the first tap of fahuo_wuliu_button and reused on later taps.
	 */
	private LookWuLiuPopupWindow2 menuWindow;
	
	/**
	 * Created on the first tap of tousu_button and reused. The order id is handed to it again
	 * before every show.
	 */
	private SubmitTouSuPopupWindow tousuWindow;
	
	private LinearLayout tuikuan_desc_main_layout;//退款说明大布局
	private LinearLayout tuikuan_desc_layout;//退款说明布局
	private TextView tuikuan_reason;//退款原因
	private TextView tuikuan_money;//退款金额
	private TextView tuikuan_beizhu;//退款备注
	private TextView tuikuan_time;//退款时间
	
	private LinearLayout tuikuan_result_main_layout;//卖家退款操作的大布局
	private TextView tuikuan_result;//退款结果
	private TextView tuikuan_result_time;//退款时间
	private TextView tuikuan_result_beizhu;//卖家备注
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉Activity自带的Title
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pelmera_order_detail);
		mInflater = LayoutInflater.from(this);
		
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras. A missing "order_id" key makes getInt return 0,
		// which is then sent as the order id.
		order_id = bundle.getInt("order_id");
		Log.e(TAG, "接收到的order_id="+order_id);
		
		// Must run before SetData, because the request callbacks write to no_data_text and the
		// layouts bound here.
		InitView();//初始化界面控件
		
		SetData();//进行订单详情的请求
	}
	
	/**
	 * popupwindow相关的接口此处是实现背景半透明
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha){ //参数为0-1的值(即"0.5f") 透明度
	    // Changes the alpha of the whole activity window. The popups set 0.5f when shown, and
	    // their dismiss listeners restore 1f.
	    WindowManager.LayoutParams lp = getWindow().getAttributes();
	    lp.alpha = bgAlpha;
	    getWindow().setAttributes(lp);
	}
	@Override
	protected void onDestroy() {
		// The receiver registered in InitView is released here and set to null so it is not
		// unregistered twice.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		// Cancels any pending detail or confirm request tagged with TAG, so its callbacks don't
		// reach views of a finished activity.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		data_list.clear();
		super.onDestroy();
	}
	
	/**
	 * 初始化控件
	 */
	private int order_id;//用于保存订单ID
	private void InitView() {
		pelmera_order_detail_layout = (RelativeLayout)findViewById(R.id.pelmera_order_detail_layout);
		top_title = (TextView)findViewById(R.id.top_title);
		top_title.setText("订单详情");
		back_img = (ImageButton)findViewById(R.id.back_img);//ActionBar左侧的返回按钮
		back_img.setOnClickListener(this);
		
		top_share_button = (ImageButton)findViewById(R.id.top_share_button);//ActionBar右侧的图标按钮
		// The share icon in the top bar is never used on this screen.
		top_share_button.setVisibility(View.GONE);//按钮隐藏
		
		no_data_layout = (RelativeLayout)findViewById(R.id.no_data_layout);
		no_data_text = (TextView)findViewById(R.id.no_data_text);
		// Acts as the retry control. Each failure path decides whether it is clickable.
		no_data_text.setOnClickListener(this);
		
		order_wuliu_layout = (RelativeLayout)findViewById(R.id.order_wuliu_layout);//出现物流的布局
		order_wuliu_number_layout = (LinearLayout)findViewById(R.id.order_wuliu_number_layout);//出现物流单号的布局
		order_status = (TextView)findViewById(R.id.order_status);//订单状态
		order_number = (TextView)findViewById(R.id.order_number);//订单号
		order_wuliu = (TextView)findViewById(R.id.order_wuliu);//物流公司名称
		fahuo_wuliu_button = (Button)findViewById(R.id.fahuo_wuliu_button);
		fahuo_wuliu_button.setOnClickListener(this);
		
		tousu_button = (Button)findViewById(R.id.tousu_button);
		tousu_button.setOnClickListener(this);
		
		wuliu_number = (TextView)findViewById(R.id.wuliu_number);//物流单号
		location = (TextView)findViewById(R.id.location);//地址
		address = (TextView)findViewById(R.id.address);//详情地址
		phone = (TextView)findViewById(R.id.phone);//手机号码
		order_item_view_layout = (LinearLayout)findViewById(R.id.order_item_view_layout);//订单中具体物品的界面
		order_yunfei_layout = (LinearLayout)findViewById(R.id.order_yunfei_layout);
		order_time = (TextView)findViewById(R.id.order_time);
		order_yunfei = (TextView)findViewById(R.id.order_yunfei);
		
		order_zhifu_style_layout = (LinearLayout)findViewById(R.id.order_zhifu_style_layout);
		order_zhifu_style = (TextView)findViewById(R.id.order_zhifu_style);
		order_zhifu_liuyan = (TextView)findViewById(R.id.order_zhifu_liuyan);
		
		order_money = (TextView)findViewById(R.id.order_money);
		
		queren_button = (Button)findViewById(R.id.queren_button);
		queren_button.setOnClickListener(this);
		tuikuan_button = (Button)findViewById(R.id.tuikuan_button);
		tuikuan_button.setOnClickListener(this);
		
		tuikuan_desc_main_layout = (LinearLayout)findViewById(R.id.tuikuan_desc_main_layout);
		tuikuan_desc_layout = (LinearLayout)findViewById(R.id.tuikuan_desc_layout);
		tuikuan_reason = (TextView)findViewById(R.id.tuikuan_reason);
		tuikuan_money = (TextView)findViewById(R.id.tuikuan_money);
		tuikuan_beizhu = (TextView)findViewById(R.id.tuikuan_beizhu);
		tuikuan_time = (TextView)findViewById(R.id.tuikuan_time);
		
		tuikuan_result_main_layout = (LinearLayout)findViewById(R.id.tuikuan_result_main_layout);
		tuikuan_result = (TextView)findViewById(R.id.tuikuan_result);
		tuikuan_result_time = (TextView)findViewById(R.id.tuikuan_result_time);
		tuikuan_result_beizhu = (TextView)findViewById(R.id.tuikuan_result_beizhu);
		
		//在这里注册一个订单申请退款或维权完毕后的广播接受者
		IntentFilter filter = new IntentFilter("ORDER_TUIKUAN_SUBMITED");
		// The receiver field initializer has already run when the object was built, so the
		// instance registered here is never null. It stays registered until onDestroy.
		registerReceiver(receiver, filter);
		
		// Opens the loading dialog that either callback of the first detail request closes with
		// onfinishActionDialog.
		Utils.onCreateActionDialog(this);
	}
	
	private void SetData() {
		// Clearing here keeps entries from piling up across retries and broadcast reloads, so
		// get(0) is always the latest reply.
		data_list.clear();
		String order_detail_url = "http://mall.shop.example/App/member/OrderDetail.html?act=getorderinfo";
		//实例化StringRequest对象,通过POST方式提交访问服务器
		StringRequest my_order_detail_request = new StringRequest(Request.Method.POST,order_detail_url,new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Volley runs this listener on the main thread, so the parse and view
						// updates that follow can touch views directly.
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str="+all_data_str);
						//加载数据到页面中
						MakeOrderDetailDataAndView();
					}
		},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error="+error.getMessage());
						// A network error closes the loading dialog and turns no_data_text into a
						// clickable retry that leads to onClick's no_data_text case.
						Utils.onfinishActionDialog();
						no_data_text.setText("网络超时,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);//点击重新加载数据
					}
			}){
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						// Rebuilt every time Volley asks for the POST body. The same set of keys
						// is used by ShouHuoTask.
						Map<String,String> map = new HashMap<String,String>();
						try {
							map.put("id", order_id+"");
							map.put("app_id", "5");//需要加密信息
							map.put("version_id", AdvDataShare.version_id);//需要加密信息
							map.put("version_mini", AdvDataShare.version_mini);//需要加密信息
							map.put("did", AdvDataShare.DEVICE_ID);//需要加密信息
							// Sends the MD5 of the device id followed by a fixed suffix next to
							// the plain device id.
							map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"ENCRYPT_DID_SALT"));//需要加密信息
							map.put("mid", AdvDataShare.userId);//需要加密信息
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, "抛出异常...");
							// Any exception while filling the map makes this method return null
							// instead of a partial map.
							map = null;
						}
						return map;
					}
				};
				//添加请求标识
				my_order_detail_request.setTag(TAG);
				//添加请求队列中等待访问
				VolleyRequestUtil.getInstance(this).addToRequestQueue(my_order_detail_request);
	}
	
	/**
	 * 用于处理返回的数据 进行界面相关的加载操作......
	 */
	protected void MakeOrderDetailDataAndView() {
		
		// Both dialog kinds are closed here: the first load and retry use the action dialog, and
		// the broadcast reload uses onCreateDialog.
		Utils.onfinishActionDialog();
		Utils.onfinishDialog();
		Log.e(TAG, "进度条弹窗结束执行完毕");
		
		// The detail layout is shown even on failure. no_data_layout is then made visible to cover
		// it with the message.
		pelmera_order_detail_layout.setVisibility(View.VISIBLE);
		// An empty body, the text "null" or "[]" is treated like a parse error and offers a tap to
		// retry.
		if(!(all_data_str.equals("")||all_data_str.equals("null")||all_data_str.equals("[]"))){
			/**
			 * 进行数据的解析
			 */
			try {
				JSONObject obj = new JSONObject(all_data_str);
				// getString throws JSONException when "code" or "msg" is missing, which leads to
				// the catch block below and its retry text.
				order_data_code = obj.getString("code");//获取层次1
				order_data_message = obj.getString("msg");//获取层次1
				// The code is compared as a string, so only the exact text "200" counts as
				// success.
				if(order_data_code.equals("200")){//当有数据的时候
					// "data" holds one object. It is wrapped in brackets so Gson reads it as a
					// one-element list, and element 0 becomes local_order_detail.
					order_data_str = obj.getString("data");//获取层次2中的内容
					Log.e(TAG, "order_data_str="+order_data_str);
					
					/**
					 * Gson解析json数据
					 */
					Gson gson = new Gson();
					//这种方法之所以成功的关键在于新建了一个内部类继承父类,再通过Gson解析
        			Type listtype1 = new TypeToken<ArrayList<PelmeraOrderDetailInfo>>(){}.getType();
        			//将数据添加到具体的数据集合当中去
        			data_list.addAll((Collection<? extends PelmeraOrderDetailInfo>) gson.fromJson("["+order_data_str+"]", listtype1));
					
        			/**
        			 * 将数据进行显示
        			 */
        			Log.e(TAG, "data_list.size="+data_list.size());
        			//获取本地的订单详情实体类对象
        			local_order_detail=(PelmeraOrderDetailInfo) data_list.get(0);
        			/**
        			 * 将显示的数据加载到布局中
        			 */
        			FillOrderDetailView();
        			
				}else{
					// The server answered with a non-200 code, so its own msg is shown and the
					// text is not clickable, which offers no retry.
					no_data_text.setText(order_data_message);
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);//点击重新加载数据
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed JSON gets the same clickable retry text as an empty body.
				no_data_text.setText("订单详情加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);//点击重新加载数据
			}
		}else{
			no_data_text.setText("订单详情加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);//点击重新加载数据
		}
	}
	/**
	 * 将显示的数据加载到布局中
	 */
	private void FillOrderDetailView() {
		//订单状态
		Log.e(TAG, "local_order_detail.getStatus()="+local_order_detail.getStatus());
		// This status string also drives the evaluate buttons and the bottom button layout further
		// down.
		order_status.setText(local_order_detail.getStatus());
		
		order_number.setText(local_order_detail.getOrder_sn());//订单号码
		
		/**
		 * 判断物流单号是否存在
		 */
		if(!(local_order_detail.getDeliveryres()==null||
				(local_order_detail.getDeliveryres()!=null&&(local_order_detail.getDeliveryres().getDelivery_sn()==null||local_order_detail.getDeliveryres().getDelivery_sn().equals(""))))){
			// Runs only when deliveryres exists and its delivery_sn is neither null nor "".
			// Otherwise both logistics layouts keep the visibility they already had, because
			// nothing here hides them.
			order_wuliu.setText(local_order_detail.getDeliveryres().getExpress_name());//物流公司名称
			wuliu_number.setText(local_order_detail.getDeliveryres().getDelivery_sn());//物流单号号码
			order_wuliu_layout.setVisibility(View.VISIBLE);
			order_wuliu_number_layout.setVisibility(View.VISIBLE);
		}
		
		/**
		 * 判断申请退款状态
		 * 当状态为1的时候表示显示投诉按钮 其他的状态不显示投诉按钮
		 */
		if(!(local_order_detail.getBackres()==null||(local_order_detail.getBackres()!=null&&local_order_detail.getBackres().getRequest_status()!=1))){
			// Visible only when backres exists and its request_status is exactly 1. For example,
			// request_status 2 or a null backres both give GONE.
			tousu_button.setVisibility(View.VISIBLE);
		}else{
			tousu_button.setVisibility(View.GONE);
		}
		
		
		
		// Joins the three location parts with two spaces each. A null part prints as "null".
		location.setText(local_order_detail.getL_sheng()+"  "+local_order_detail.getL_shi()+"  "+local_order_detail.getL_xianqu());//设置地址
		address.setText(local_order_detail.getAddress());//详细地址
		phone.setText(local_order_detail.getConsignee()+"  "+local_order_detail.getMobile());//设置手机号码
		
		//加载订单中的具体内容
		order_item_view_layout.removeAllViews();
		// The old rows are removed first, so a reload rebuilds one row per product instead of
		// adding duplicates.
		for (int i = 0; i < local_order_detail.getProduct().size(); i++) {
			//实例化订单中商品的单品样式
			View single_good_view = mInflater.inflate(R.layout.order_single_good_item2, null);
			ImageView good_image = (ImageView)single_good_view.findViewById(R.id.good_image);//设置商品图片
			// The product id is stored on the view under R.id.image_tag, and the listener reads it
			// back from the clicked view rather than from the loop index.
			good_image.setTag(R.id.image_tag,((OrderItem) local_order_detail.getProduct().get(i)).getProduct_id());
			good_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 跳转商品详情界面
					int local_position = (Integer) arg0.getTag(R.id.image_tag);
					// Opens the goods detail screen with detail_type 0 and the product id taken
					// from the tag.
					Intent intent = new Intent(PelmeraOrderDetailActivity.this,QdGoodDetailActivity.class);
					Bundle mbundle = new Bundle();
					mbundle.putInt("detail_type", 0);
					mbundle.putInt("good_id", local_position);//商品ID
					intent.putExtras(mbundle);
					startActivity(intent);
				}
			});
			TextView good_name = (TextView)single_good_view.findViewById(R.id.good_name);//商品名字
			TextView good_attr = (TextView)single_good_view.findViewById(R.id.good_attr);//商品属性
			TextView good_price = (TextView)single_good_view.findViewById(R.id.good_price);//商品单价
			TextView good_num = (TextView)single_good_view.findViewById(R.id.good_num);//商品个数
			Button good_pingjia_button = (Button)single_good_view.findViewById(R.id.good_pingjia_button);//商品评价按钮
			// Tagged with the same product id so its listener can pass it on as "good_id".
			good_pingjia_button.setTag(R.id.image_tag, ((OrderItem) local_order_detail.getProduct().get(i)).getProduct_id());
			/**
			 * 当订单状态为已完成的时候才进行评价的操作
			 */
			if(local_order_detail.getStatus().equals("已完成")){
				good_pingjia_button.setVisibility(View.VISIBLE);//显示评价按钮
			}else{
				good_pingjia_button.setVisibility(View.GONE);//隐藏评价按钮
			}
			
			// The picture path from the item is appended to the shop host. The default image shows
			// while loading and stays if the load fails.
			Glide.with(this).load("http://mall.shop.example"+((OrderItem) local_order_detail.getProduct().get(i)).getPic()).placeholder(R.drawable.default_image).into(good_image);
			good_name.setText(((OrderItem) local_order_detail.getProduct().get(i)).getProduct_name());
			good_attr.setText(((OrderItem) local_order_detail.getProduct().get(i)).getProduct_attr());
			// The unit price goes through fnum, so 25.5 shows as "￥25.50". The quantity shows as
			// "X" followed by the count, for example "X3".
			good_price.setText("￥"+fnum.format(((OrderItem) local_order_detail.getProduct().get(i)).getPrice()));
			good_num.setText("X"+((OrderItem) local_order_detail.getProduct().get(i)).getProduct_number());
			/**
			 * 给每个商品评价按钮一个监听事件
			 */
			good_pingjia_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 跳转到商品评价界面
					Intent goto_good_pingjia_intent = new Intent(PelmeraOrderDetailActivity.this,GoodPingJiaActivity.class);
					// The evaluate screen gets the product id from the button tag together with
					// this order's id.
					goto_good_pingjia_intent.putExtra("good_id", (Integer)arg0.getTag(R.id.image_tag));
					goto_good_pingjia_intent.putExtra("order_id", order_id);
					startActivity(goto_good_pingjia_intent);
				}
			});
			// Each row is inflated with a null parent and attached here, in product order.
			order_item_view_layout.addView(single_good_view);
		}
		
		/**
		 * 维权数据不为空
		 */
		if(!(local_order_detail.getBackres()==null||(local_order_detail.getBackres()!=null&&local_order_detail.getBackres().getCreate_time()==null))){
			//退款原因填充
			tuikuan_reason.setText("退款原因: "+local_order_detail.getBackres().getReason());
			// This section shows only when backres exists and has a non-null create_time. The
			// refund amount is printed as is, not through fnum.
			tuikuan_money.setText("退款金额: ￥ "+local_order_detail.getBackres().getBack_money()+"元");
			
			// A null or empty remark shows a fixed placeholder instead.
			if(local_order_detail.getBackres().getBack_remark()==null||local_order_detail.getBackres().getBack_remark().equals("")){
				tuikuan_beizhu.setText("退款备注: 未填写");
			}else{
				tuikuan_beizhu.setText("退款备注: "+local_order_detail.getBackres().getBack_remark());
			}
			
			
			// The whole refund description block is made visible only inside this branch.
			tuikuan_time.setText("申请退款时间: "+local_order_detail.getBackres().getCreate_time());
			tuikuan_desc_main_layout.setVisibility(View.VISIBLE);
			
			/**
			 * 维权本身是否已经被处理
			 */
			if(local_order_detail.getBackres()!=null&&local_order_detail.getBackres().getRequest_status()>0){
				// request_status 1, 2 and 3 each set their own result text. Any other positive
				// value keeps the old text but still shows the block. Zero or below hides it.
				if(local_order_detail.getBackres().getRequest_status()==1){
					tuikuan_result.setText("拒绝退款");
				}else if(local_order_detail.getBackres().getRequest_status()==2){
					tuikuan_result.setText("退款完成");
				}else if(local_order_detail.getBackres().getRequest_status()==3){
					tuikuan_result.setText("退款取消");
				}
				// The update time and handle remark are printed as received, so a null value shows
				// as "null".
				tuikuan_result_time.setText("操作时间:"+local_order_detail.getBackres().getUpdate_time());//操作时间设置
				tuikuan_result_beizhu.setText("卖家备注:"+local_order_detail.getBackres().getHandle_remark());//卖家备注设置
				tuikuan_result_main_layout.setVisibility(View.VISIBLE);
			}else{
				tuikuan_result_main_layout.setVisibility(View.GONE);
			}
		}else{
			// Hidden when there is no refund record, so a reload after a record disappears also
			// hides it.
			tuikuan_desc_main_layout.setVisibility(View.GONE);
		}
		
		
		
		order_time.setText(local_order_detail.getCtime());//下单时间
		// The fee is printed raw here, while the total below is formatted with fnum.
		order_yunfei.setText("快递:￥"+local_order_detail.getExpress_fee());//设置运费
		
		/**
		 * 判断支付方式
		 */
		if(!(local_order_detail.getPay_name()==null||local_order_detail.getPay_name().equals(""))){
			// A null or empty pay name falls back to the fixed "not specified" text.
			order_zhifu_style.setText(local_order_detail.getPay_name());//支付方式
		}else{
			order_zhifu_style.setText("支付方式未指定");//支付方式
		}
		
		/**
		 * 判断订单备注信息
		 */
		if(!(local_order_detail.getNote()==null||local_order_detail.getNote().equals(""))){
			// A null or empty note falls back to the fixed "未填写" text.
			order_zhifu_liuyan.setText(local_order_detail.getNote());//下单留言
		}else{
			order_zhifu_liuyan.setText("未填写");//下单留言
		}
		
		// Total = should_paid + express_fee. For example, 100.0 + 8.0 shows "￥ 108.00".
		order_money.setText("￥ "+fnum.format(local_order_detail.getShould_paid()+local_order_detail.getExpress_fee()));//应付款金额
		
		
		// This is the button's live LayoutParams object, so setMargins below changes the refund
		// button's margin directly.
		LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams)tuikuan_button.getLayoutParams();
		/**
		 * 订单状态为待付款
		 * 过滤掉确认收货和申请退款两个按钮 均隐藏
		 */
		if(local_order_detail.getStatus().equals("待付款")){
			// Unpaid orders get neither bottom button.
			queren_button.setVisibility(View.GONE);
			tuikuan_button.setVisibility(View.GONE);
			lps.setMargins(0, 0, 0, 0);//退款按钮居中显示
		}else if(local_order_detail.getStatus().equals("待发货")){//订单状态为待发货
			queren_button.setVisibility(View.GONE);//过滤确认收货按钮
			// Only the refund button shows, with no left margin.
			tuikuan_button.setVisibility(View.VISIBLE);
			lps.setMargins(0, 0, 0, 0);//退款按钮居中显示
			
		}else if(local_order_detail.getStatus().equals("已发货")){//订单状态为已发货
			// Both buttons show here, so the refund button gets a 10-pixel left margin to separate
			// it from the confirm button.
			queren_button.setVisibility(View.VISIBLE);
			tuikuan_button.setVisibility(View.VISIBLE);
			lps.setMargins(10, 0, 0, 0);//退款按钮与确认按钮之间留出间距
		}else if(local_order_detail.getStatus().equals("退货中")){//订单状态为退货中
			// Only the confirm button shows.
			queren_button.setVisibility(View.VISIBLE);
			tuikuan_button.setVisibility(View.GONE);
			lps.setMargins(0, 0, 0, 0);//退款按钮居中显示
		}else if(local_order_detail.getStatus().equals("已完成")){//订单状态为已完成
			// Completed, returned and cancelled orders get no bottom buttons. A status outside all
			// these branches leaves both buttons and the margin unchanged.
			queren_button.setVisibility(View.GONE);
			tuikuan_button.setVisibility(View.GONE);
			lps.setMargins(0, 0, 0, 0);//退款按钮居中显示
		}
		else if(local_order_detail.getStatus().equals("退货完成")){//订单状态为退货完成
			queren_button.setVisibility(View.GONE);
			tuikuan_button.setVisibility(View.GONE);
			lps.setMargins(0, 0, 0, 0);//退款按钮居中显示
			
			
		}else if(local_order_detail.getStatus().equals("已取消")){//订单状态为已取消
			queren_button.setVisibility(View.GONE);
			tuikuan_button.setVisibility(View.GONE);
			lps.setMargins(0, 0, 0, 0);//退款按钮居中显示
		}
		
	}
	
	/**
	 * 创建此布局的广播接受者
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Only the action in the filter is handled. The detail is reloaded after a refund or
			// complaint is submitted elsewhere.
			if(arg1.getAction().equals("ORDER_TUIKUAN_SUBMITED")){
				Log.e(TAG, "广播消息到了");
				no_data_layout.setVisibility(View.GONE);
				// This dialog is closed by the onfinishDialog call in MakeOrderDetailDataAndView
				// when the reply arrives.
				Utils.onCreateDialog(PelmeraOrderDetailActivity.this, "请稍后...");
				SetData();//重新加载订单详情
			}
		}
	};
	/**
	 * 为弹出窗口实现监听类 主要是为了实现商品展示弹窗中的点击事件
	 */
    private OnClickListener itemsOnClick = new OnClickListener(){
    	@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.exit_button://退出按钮
				// Dismissing the popup triggers its dismiss listener, which brings the window
				// alpha back to 1f.
				menuWindow.dismiss();
				break;
			default:
				break;
			}
		}
    };
    
	/**
	 * 为弹出窗口实现监听类 主要是为了实现商品投诉弹窗中的点击事件
	 */
    private OnClickListener itemsOnClick2 = new OnClickListener(){
    	@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.exit_button://退出
				// Same pattern for the complaint popup: exit dismisses it, and its dismiss
				// listener restores full alpha.
				tousuWindow.dismiss();
				break;
			default:
				break;
			}
		}
    };
    
    
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.no_data_text:
			
			// A retry hides both layouts and shows the action dialog again before repeating the
			// request, so only the dialog is visible while it loads.
			no_data_layout.setVisibility(View.GONE);//加载空白数据的布局
			pelmera_order_detail_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(this);
			SetData();//进行订单详情数据的请求
			
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.tousu_button:
			
			// The dismiss listener is attached only once, when the popup is created.
			if (tousuWindow == null) {
				tousuWindow = new SubmitTouSuPopupWindow(PelmeraOrderDetailActivity.this, itemsOnClick2);
				//设置一个popupwindow隐藏监听事件
				tousuWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}        	
				});
			}
			// Set before every show, so the popup always carries this screen's order id.
			tousuWindow.setLocal_order_id(order_id);//将当前订单ID进行传递
			//菜单出现的位置
			tousuWindow.showAtLocation((View) findViewById(R.id.pelmera_order_detail_layout), Gravity.CENTER, 0, 0);
			//半透明
			backgroundAlpha(0.5f);
			
			
			break;
		case R.id.fahuo_wuliu_button:
			/**
			 * 如果当前没有查询到物流数据进行返回即可!
			 */
			if(local_order_detail.getDeliveryres()==null||local_order_detail.getDeliveryres().getDeliveryinfo()==null||local_order_detail.getDeliveryres().getDeliveryinfo().size()<=0){
				// With no deliveryres, no deliveryinfo, or an empty list, only a toast appears and
				// no popup is built.
				ToastShow.getInstance(this).show("没有查询到此单物流信息");
				return;
			}
			//点击后显示
			if (menuWindow == null) {
				// The logistics data is handed over only when the popup is first built. Later
				// reloads keep the list that was passed then.
				menuWindow = new LookWuLiuPopupWindow2(PelmeraOrderDetailActivity.this, itemsOnClick);
				/**
				 * 将物流数据传递到新的弹窗中去
				 */
				menuWindow.SetWuLiuList(local_order_detail.getDeliveryres());
				//设置一个popupwindow隐藏监听事件
				menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}        	
				});
			}
			//菜单出现的位置
			menuWindow.showAtLocation((View) findViewById(R.id.pelmera_order_detail_layout), Gravity.CENTER, 0, 0);
			//半透明
			backgroundAlpha(0.5f);
			break;
		case R.id.queren_button:
			
			// Confirmation goes through a yes/no dialog before any request is sent.
			ShowShouHuoDialog();
			
			break;
		case R.id.tuikuan_button:
			/**
			 * 跳转到申请退款界面
			 */
			Intent tuikuan_intent = new Intent(PelmeraOrderDetailActivity.this,PelmeraApplyTuiKuanActivity.class);
			// Copies fields from local_order_detail for the refund screen. The value passed as
			// paid money is should_paid without the express fee, unlike order_money.
			Bundle bundle_host = new Bundle();
			bundle_host.putInt("order_id", order_id);//订单ID
			bundle_host.putString("order_time_value", local_order_detail.getCtime());//下单时间
			bundle_host.putString("yunfei_value", "快递:￥"+local_order_detail.getExpress_fee());//运费
			bundle_host.putString("zhifu_style_value", local_order_detail.getPay_name());//支付方式
			bundle_host.putString("yhq_value", "未使用");//优惠券 暂时没有 不过这是一个备用的数据
			bundle_host.putString("liuyan_value", local_order_detail.getNote());//下单留言
			bundle_host.putDouble("shifu_money_value", local_order_detail.getShould_paid());//实付款
			//订单中所有的商品数据
			bundle_host.putSerializable("order_item_list",(Serializable)local_order_detail.getProduct());
			// The product list is passed as a Serializable extra, so its runtime list type and
			// OrderItem must be serializable.
			tuikuan_intent.putExtras(bundle_host);
			startActivity(tuikuan_intent);
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 签收确认的Dialog
	 */
	public void ShowShouHuoDialog(){
		
		// The positive slot holds the "否" button, which only cancels. The neutral slot holds "是",
		// which starts the request.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setTitle("确认当前订单")
		.setMessage("确定要确认当前订单吗?");
		builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).setNeutralButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// This dialog is closed by MakeShouHuoDataAndView or by the error listener of
				// ShouHuoTask.
				Utils.onCreateDialog(PelmeraOrderDetailActivity.this,"请稍后...");
				
				ShouHuoTask();
			}
		}).show();
		
	}
	
	/**
	 * 处理确认收货请求返回的数据
	 */
	protected void MakeShouHuoDataAndView() {
		// Closes the progress dialog before parsing, so every branch below ends with the dialog
		// gone.
		Utils.onfinishDialog();
		// An empty body, the text "null" or "[]" gives the generic failure toast without parsing.
		if(!(shouhuo_data_str.equals("")||shouhuo_data_str.equals("null")||shouhuo_data_str.equals("[]"))){
			/**
			 * 进行数据的解析
			 */
			try {
				JSONObject obj = new JSONObject(shouhuo_data_str);
				shouhuo_data_code = obj.getString("code");//获取层次1
				shouhuo_data_message = obj.getString("msg");//获取层次1
				// On success the server msg is toasted, "ORDER_LIST_CHANGE" is broadcast so list
				// screens can refresh, and this screen closes. On any other code only the msg is
				// toasted and the screen stays open.
				if(shouhuo_data_code.equals("200")){//提交成功
					ToastShow.getInstance(PelmeraOrderDetailActivity.this).show(shouhuo_data_message);
					
					/**
					 * 发送广播至界面刷新
					 */
					Intent update_refresh_intent = new Intent("ORDER_LIST_CHANGE");
					sendBroadcast(update_refresh_intent);
					
					finish();//关闭此Activity
				}else{
					ToastShow.getInstance(PelmeraOrderDetailActivity.this).show(shouhuo_data_message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed JSON gives the same generic toast as an empty body.
				ToastShow.getInstance(PelmeraOrderDetailActivity.this).show("确认失败,请稍后再试");
			}
		}else{
			ToastShow.getInstance(PelmeraOrderDetailActivity.this).show("确认失败,请稍后再试");
		}
	}
	/**
	 * 收获处理
	 */
	public void ShouHuoTask() {
		
		// Posts the same parameter set as SetData, only to the confirm action.
		String shouhuo_url = "http://mall.shop.example/App/member/OrderDetail.html?act=ConfirmOrder";
		//实例化StringRequest对象,通过POST方式提交访问服务器
		StringRequest my_shouhuo_request = new StringRequest(Request.Method.POST,shouhuo_url,new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Stored in its field and parsed at once by MakeShouHuoDataAndView on the
						// main thread.
						shouhuo_data_str = response.toString();
						Log.e(TAG, "*****shouhuo_data_str="+shouhuo_data_str);
						//加载数据到页面中
						MakeShouHuoDataAndView();
					}
		},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error="+error.getMessage());
						// A network error closes the progress dialog and shows a toast, and the
						// screen stays as it was.
						Utils.onfinishDialog();
						ToastShow.getInstance(PelmeraOrderDetailActivity.this).show("操作失败,请稍后再试");
					}
			}){
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String,String> map = new HashMap<String,String>();
						try {
							// Logs the order id that is about to be sent as "id".
							Log.e(TAG, "***确认收货时order_id="+order_id);
							map.put("id", order_id+"");
							map.put("app_id", "5");//需要加密信息
							map.put("version_id", AdvDataShare.version_id);//需要加密信息
							map.put("version_mini", AdvDataShare.version_mini);//需要加密信息
							map.put("did", AdvDataShare.DEVICE_ID);//需要加密信息
							map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"ENCRYPT_DID_SALT"));//需要加密信息
							map.put("mid", AdvDataShare.userId);//需要加密信息
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, "抛出异常...");
							// Any exception while filling the map makes this method return null
							// instead of a partial map.
							map = null;
						}
						return map;
					}
				};
				//添加请求标识
				my_shouhuo_request.setTag(TAG);
				//添加请求队列中等待访问
				VolleyRequestUtil.getInstance(this).addToRequestQueue(my_shouhuo_request);
	}
}
