/*
 * Shows a refund request form for one order and posts the request to the mall server. The order
 * details (id, items, time, freight, payment style, message, amount paid) arrive as Intent extras
 * in onCreate and are drawn once by InitView and FillBaseView. A collapsible list of five reason
 * rows sets submit_reason_id and submit_reason_value, and the submit button runs CheckTuiKuanTask
 * before SubmitTuikuanTask. The Volley response is handled by MakeCollectListDataAndView, which on
 * success broadcasts two order-change actions and closes the screen; any pending request is
 * cancelled by its tag in onDestroy.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.OrderItem;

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

import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class PelmeraApplyTuiKuanActivity extends Activity implements OnClickListener{
	private final static String TAG = "PelmeraApplyTuiKuanActivity";
	
	private RelativeLayout pelmera_apply_tuikuan_layout;	
	private TextView top_title;
	private ImageButton back_img,top_share_button;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	
	private Button tuikuan_submit_button;
	private RelativeLayout tuikuan_reason_layout;
	private TextView tuikuan_reason_text;
	private EditText tuikuan_money_edit;
	private EditText tuikuan_beizhu_edit;
	
	private LinearLayout order_item_view_layout;
	private TextView order_time,order_yunfei,order_zhifu_style,order_zhifu_liuyan,order_money;
	private LinearLayout order_zhifu_style_layout;
	private ImageView tuikuan_jiantou;
	
	/**
	 * Server id of the order, read from the "order_id" extra and sent as the "id" POST parameter.
	 */
	private int order_id;
	private String order_time_value,yunfei_value,zhifu_style_value,yhq_value,liuyan_value;
	/**
	 * Amount actually paid; it is the upper bound for the refund in CheckTuiKuanTask and is shown
	 * in the money hint and the order total.
	 */
	private Double shifu_money_value;
	
	private LayoutInflater mInflater;
	
	private LinearLayout tuiukuan_reason_choose_item_layout;
	private RelativeLayout reason_choose_item_one_main_layout,reason_choose_item_two_main_layout,reason_choose_item_three_main_layout,reason_choose_item_four_main_layout,reason_choose_item_five_main_layout;
	private TextView reason_choose_item_one_value,reason_choose_item_two_value,reason_choose_item_three_value,reason_choose_item_four_value,reason_choose_item_five_value;
	/**
	 * Holds the five reason rows in the same order as their tags 0 to 4, so the loop in InitView
	 * can attach one shared listener to each.
	 */
	private List<RelativeLayout> reason_choose_view_list;
	
	/**
	 * True while the reason list is expanded; both the header click and a reason row click must
	 * update it so the next header click toggles the right way.
	 */
	private boolean is_reason_open;
	
	private String all_data_str = "";
	private String collect_data_code = "", collect_data_message = "";
	private String collect_data_str = "";
	
	/**
	 * Formats amounts with two decimals and at least one integer digit, so 12.5 becomes "12.50"
	 * and 0.456 becomes "0.46".
	 */
	private DecimalFormat fnum  = new DecimalFormat("##0.00"); 
	
	private List<OrderItem>order_item_list;


	/**
	 * Default reason id 1 and its label match the first row (tag 0), so a submit without opening
	 * the list still sends a consistent reason.
	 */
	private int submit_reason_id = 1;
	private String submit_reason_value = "买卖双方协商一致";
	private String submit_tuikuan_money = "",submit_beizhu_value = "";
	private Double tuikuan_totalmoney;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, which is why this
		// call comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); //不显示标题栏
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_pelmera_apply_tui_kuan);
		order_item_list = new ArrayList<OrderItem>();	
		
		mInflater = LayoutInflater.from(this);
		reason_choose_view_list = new ArrayList<RelativeLayout>();
		
		// The extras are read before InitView because the money hint and FillBaseView use
		// shifu_money_value and order_item_list.
		order_id = getIntent().getExtras().getInt("order_id");
		order_time_value = getIntent().getExtras().getString("order_time_value");
		yunfei_value = getIntent().getExtras().getString("yunfei_value");
		zhifu_style_value = getIntent().getExtras().getString("zhifu_style_value");
		yhq_value = getIntent().getExtras().getString("yhq_value");
		liuyan_value = getIntent().getExtras().getString("liuyan_value");
		shifu_money_value = getIntent().getExtras().getDouble("shifu_money_value");
		// The "order_item_list" extra is cast to a List of OrderItem; its entries are copied into
		// the list created just above.
		order_item_list.addAll((List<OrderItem>)getIntent().getExtras().get("order_item_list")); 
		
		Log.e(TAG, "order_id="+order_id);
		Log.e(TAG, "order_time_value="+order_time_value);
		Log.e(TAG, "yunfei_value="+yunfei_value);
		Log.e(TAG, "zhifu_style_value="+zhifu_style_value);
		Log.e(TAG, "yhq_value="+yhq_value);
		Log.e(TAG, "liuyan_value="+liuyan_value);
		Log.e(TAG, "shifu_money_value="+shifu_money_value);
		
		Log.e(TAG, "order_item_list.size="+order_item_list.size());
		
		
		InitView();
	}

	
	private void InitView() {
		pelmera_apply_tuikuan_layout = (RelativeLayout)findViewById(R.id.pelmera_apply_tuikuan_layout);
		
		top_title = (TextView)findViewById(R.id.top_title);
		top_title.setText("申请退款");
		back_img = (ImageButton)findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		top_share_button = (ImageButton)findViewById(R.id.top_share_button);
		top_share_button.setVisibility(View.GONE);
		no_data_layout = (RelativeLayout)findViewById(R.id.no_data_layout);
		no_data_text = (TextView)findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		tuikuan_submit_button = (Button)findViewById(R.id.tuikuan_submit_button);
		tuikuan_submit_button.setOnClickListener(this);
		
		tuikuan_reason_layout = (RelativeLayout)findViewById(R.id.tuikuan_reason_layout);
		tuikuan_reason_layout.setOnClickListener(this);
		tuikuan_reason_text = (TextView)findViewById(R.id.tuikuan_reason_text);
		tuikuan_money_edit = (EditText)findViewById(R.id.tuikuan_money_edit);
		// The hint shows the paid amount, e.g. a paid value of 50.0 gives a hint ending in
		// "50.00".
		tuikuan_money_edit.setHint("最多可退款"+fnum.format(shifu_money_value));
		tuikuan_beizhu_edit = (EditText)findViewById(R.id.tuikuan_beizhu_edit);
		
		order_item_view_layout  = (LinearLayout)findViewById(R.id.order_item_view_layout);
		
		order_time = (TextView)findViewById(R.id.order_time);
		order_yunfei = (TextView)findViewById(R.id.order_yunfei);
		order_zhifu_style_layout = (LinearLayout)findViewById(R.id.order_zhifu_style_layout);
		order_zhifu_style = (TextView)findViewById(R.id.order_zhifu_style);
		order_zhifu_liuyan = (TextView)findViewById(R.id.order_zhifu_liuyan);
		order_money = (TextView)findViewById(R.id.order_money);
		
		tuikuan_jiantou = (ImageView)findViewById(R.id.tuikuan_jiantou);
		
		tuiukuan_reason_choose_item_layout = (LinearLayout)findViewById(R.id.tuiukuan_reason_choose_item_layout);
		
		reason_choose_item_one_main_layout = (RelativeLayout)findViewById(R.id.reason_choose_item_one_main_layout);
		// Each row's tag is its position; the shared listener below reads it back to choose the
		// reason.
		reason_choose_item_one_main_layout.setTag(0);
		reason_choose_item_one_value = (TextView)findViewById(R.id.reason_choose_item_one_value);
		reason_choose_item_two_main_layout = (RelativeLayout)findViewById(R.id.reason_choose_item_two_main_layout);
		reason_choose_item_two_main_layout.setTag(1);
		reason_choose_item_two_value = (TextView)findViewById(R.id.reason_choose_item_two_value);
		reason_choose_item_three_main_layout = (RelativeLayout)findViewById(R.id.reason_choose_item_three_main_layout);
		reason_choose_item_three_main_layout.setTag(2);
		reason_choose_item_three_value = (TextView)findViewById(R.id.reason_choose_item_three_value);
		reason_choose_item_four_main_layout = (RelativeLayout)findViewById(R.id.reason_choose_item_four_main_layout);
		reason_choose_item_four_main_layout.setTag(3);
		reason_choose_item_four_value = (TextView)findViewById(R.id.reason_choose_item_four_value);
		reason_choose_item_five_main_layout = (RelativeLayout)findViewById(R.id.reason_choose_item_five_main_layout);
		reason_choose_item_five_main_layout.setTag(4);
		reason_choose_item_five_value = (TextView)findViewById(R.id.reason_choose_item_five_value);
		
	
		reason_choose_view_list.add(reason_choose_item_one_main_layout);
		reason_choose_view_list.add(reason_choose_item_two_main_layout);
		reason_choose_view_list.add(reason_choose_item_three_main_layout);
		reason_choose_view_list.add(reason_choose_item_four_main_layout);
		reason_choose_view_list.add(reason_choose_item_five_main_layout);
		
		// One anonymous listener is attached per row, but all of them act only on the clicked
		// view's tag, not on the loop index.
		for(int i = 0;i<reason_choose_view_list.size();i++){
			reason_choose_view_list.get(i).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag maps to a reason id one higher than the position, e.g. tag 2 gives
					// id 3 and the third label.
					int local_position = (Integer) v.getTag();
					if(local_position == 0){
						submit_reason_id = 1;
						submit_reason_value = "买卖双方协商一致";
					}else if(local_position == 1){
						submit_reason_id = 2;
						submit_reason_value = "买错/多买/不想要";
					}else if(local_position == 2){
						submit_reason_id = 3;
						submit_reason_value = "商品质量问题";
					}else if(local_position == 3){
						submit_reason_id = 4;
						submit_reason_value = "未收到货";
					}else if(local_position == 4){
						submit_reason_id = 5;
						submit_reason_value = "其他";
					}
					// Choosing a reason also collapses the list and resets the arrow, matching
					// what a second header click would do.
					tuikuan_jiantou.setImageResource(R.drawable.jiantou2);
					tuikuan_reason_text.setText(submit_reason_value);
					tuiukuan_reason_choose_item_layout.setVisibility(View.GONE);
					is_reason_open = false;
					
				}
			});
		}
		
		FillBaseView();//填充基本视图
	}
	
	/**
	 * Builds one inflated row per order item inside order_item_view_layout, then fills the order
	 * summary fields.
	 */
	private void FillBaseView(){
		// Clearing first keeps rows from doubling if this method runs more than once.
		order_item_view_layout.removeAllViews();
		for(int i = 0;i<order_item_list.size();i++){
			final View single_good_view = mInflater.inflate(R.layout.order_single_good_item, null);
			ImageView good_image = (ImageView)single_good_view.findViewById(R.id.good_image);
			TextView good_name = (TextView)single_good_view.findViewById(R.id.good_name);
			TextView good_attr = (TextView)single_good_view.findViewById(R.id.good_attr);
			TextView good_price = (TextView)single_good_view.findViewById(R.id.good_price);
			TextView good_num = (TextView)single_good_view.findViewById(R.id.good_num);
			
			// Each item's picture path is appended to the mall host and loaded with a placeholder
			// until the image arrives.
			Glide.with(PelmeraApplyTuiKuanActivity.this).load("http://mall.example" + order_item_list.get(i).getPic()).placeholder(R.drawable.default_image).into(good_image);
			good_name.setText(order_item_list.get(i).getProduct_name());
			good_attr.setText(order_item_list.get(i).getProduct_attr());
			good_price.setText("￥" + order_item_list.get(i).getPrice());
			good_num.setText("X"+order_item_list.get(i).getProduct_number());
			
			order_item_view_layout.addView(single_good_view);
		}
		
		order_time.setText(order_time_value);
		order_yunfei.setText(yunfei_value);
		order_zhifu_style.setText(zhifu_style_value);
		order_zhifu_liuyan.setText(liuyan_value);
		order_money.setText("￥ " + fnum.format(shifu_money_value));
		
		// A null or empty message is replaced by a fixed fallback label, overriding the text set
		// just above.
		if(liuyan_value != null && !liuyan_value.equals("")){
			order_zhifu_liuyan.setText(liuyan_value);
		}else{
			order_zhifu_liuyan.setText("未填写");
		}
	}
	
	/**
	 * Reads both inputs into the submit fields and returns true only if the amount and the remark
	 * pass every check; each failing case shows its own toast.
	 */
	public boolean CheckTuiKuanTask(){
		boolean check_flag = false;
		// The trimmed text, not the parsed number, is what SubmitTuikuanTask later sends as
		// back_money.
		submit_tuikuan_money = tuikuan_money_edit.getText().toString().trim();
		submit_beizhu_value = tuikuan_beizhu_edit.getText().toString();
		Log.e(TAG, "submit_tuikuan_money="+submit_tuikuan_money);
		if(!submit_tuikuan_money.equals("")){
			double tuikuan_input_value;
			try {
				tuikuan_input_value = Double.parseDouble(submit_tuikuan_money);
			} catch (NumberFormatException e) {
				// Text that is not a number becomes -1, so it falls into the "not greater than
				// zero" branch below.
				tuikuan_input_value = -1;
			}
			// Written as a negated comparison so NaN, zero and negatives are all rejected; e.g.
			// "0" or "abc" both show the invalid-amount toast.
			if(!(tuikuan_input_value > 0)){
				ToastShow.getInstance(PelmeraApplyTuiKuanActivity.this).show("请输入有效的退款金额");
			}else if(tuikuan_input_value>shifu_money_value){
				ToastShow.getInstance(PelmeraApplyTuiKuanActivity.this).show("退款金额不能超过实付金额");
			}else{
				// The remark is required; text made only of spaces counts as empty.
				if(submit_beizhu_value.trim().equals("")){
					ToastShow.getInstance(PelmeraApplyTuiKuanActivity.this).show("备注信息没有填写");
				}else{
					check_flag = true;
				}
			}
		}else{
			ToastShow.getInstance(PelmeraApplyTuiKuanActivity.this).show("退款金额不能为空");
		}
			
		return check_flag;
	}
	
	@Override
	protected void onDestroy() {
		// The string matches TAG, which SubmitTuikuanTask sets as the request tag, so a request
		// still in flight is cancelled when the screen closes.
		VolleyRequestUtil.getInstance(PelmeraApplyTuiKuanActivity.this).cancelRequest("PelmeraApplyTuiKuanActivity");
		super.onDestroy();
	}	
	
	public void SubmitTuikuanTask(){
		String collect_list_url = "https://mall.example/App/member/RefundDetail.html?act=backrequest";
		Log.e(TAG, "collect_list_url="+collect_list_url);

		// Both listeners below run on the main thread, so they can touch views and show toasts
		// directly.
		StringRequest sampleRequest = new StringRequest(Request.Method.POST, collect_list_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				all_data_str = response.toString();
				Log.e(TAG, "*****all_data_str="+all_data_str);// 打印结果,查看是否返回一个json格式的数据,根据具体返回格式更改
				MakeCollectListDataAndView();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error="+error.getMessage());
				// The progress dialog opened in onClick is closed on failure too, otherwise it
				// would stay on screen.
				Utils.onfinishDialog();
				ToastShow.getInstance(PelmeraApplyTuiKuanActivity.this).show("提交失败,请稍后再试");
			}
		}) {//POST请求的参数
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();  
				try {
					Log.e(TAG, "提交退款时order_id="+order_id);
					Log.e(TAG, "提交退款时submit_reason_id="+submit_reason_id);
					Log.e(TAG, "提交退款时submit_tuikuan_money="+submit_tuikuan_money);
					Log.e(TAG, "提交退款时submit_beizhu_value="+submit_beizhu_value);
					map.put("id", order_id +"");  
					map.put("reason", submit_reason_id +"");  
					// back_money and back_remark carry the user's text as typed; the reason goes
					// as its numeric id.
					map.put("back_money", submit_tuikuan_money +"");  
					map.put("back_remark", submit_beizhu_value+"");  
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					//加密DEVICE_ID时加上密钥
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_DATA_KEY"));
					map.put("mid", AdvDataShare.userId);  
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					// If building the map throws, null is returned instead of a partial set of
					// parameters.
					map = null;
				}
				
				return map;
			}
		};
		
		// Tagging with TAG lets onDestroy cancel this request through VolleyRequestUtil.
		sampleRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(PelmeraApplyTuiKuanActivity.this).addToRequestQueue(sampleRequest);
	}
	
	/**
	 * Parses the stored response and either finishes the screen on code "200" or shows the server
	 * message or a generic failure toast.
	 */
	protected void MakeCollectListDataAndView(){
		// Closing the dialog first means it is dismissed on every outcome below.
		Utils.onfinishDialog();
		// An empty body, the literal "null" or an empty JSON array is treated as a failed submit
		// before any JSON parsing.
		if(all_data_str.equals("") || all_data_str.equals("null") || all_data_str.equals("[]")){
			ToastShow.getInstance(PelmeraApplyTuiKuanActivity.this).show("提交失败,请稍后再试");
		}else{			
			try {
				// A body that is not a JSON object, or lacks "code" or "msg", throws JSONException
				// and lands in the generic failure toast.
				JSONObject collect_json = new JSONObject(all_data_str);
				collect_data_code = collect_json.getString("code");
				collect_data_message = collect_json.getString("msg");
				
				// Success is decided only by the "code" value; the "msg" text is shown either way.
				if(collect_data_code.equals("200")){
					ToastShow.getInstance(PelmeraApplyTuiKuanActivity.this).show(collect_data_message);
					// These broadcasts let other screens that listen for these actions refresh the
					// order state before this screen closes.
					sendBroadcast(new Intent("ORDER_TUIKUAN_SUBMITED"));
					sendBroadcast(new Intent("ORDER_LIST_CHANGE"));
					finish();									
					
				}else{
					ToastShow.getInstance(PelmeraApplyTuiKuanActivity.this).show(collect_data_message);
				}						
			} catch (JSONException e) {
				e.printStackTrace();	
				ToastShow.getInstance(PelmeraApplyTuiKuanActivity.this).show("提交失败,请稍后再试");
			}
		}
	}	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.no_data_text:
			// Hides both the empty-state layout and the main form, then opens the action dialog
			// from Utils.
			no_data_layout.setVisibility(View.GONE);
			pelmera_apply_tuikuan_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(PelmeraApplyTuiKuanActivity.this);
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.tuikuan_reason_layout:
			// Expands or collapses the reason list and swaps the arrow image to match.
			if(!is_reason_open){
				tuiukuan_reason_choose_item_layout.setVisibility(View.VISIBLE);
				tuikuan_jiantou.setImageResource(R.drawable.jiantou3);
			}else{
				tuiukuan_reason_choose_item_layout.setVisibility(View.GONE);
				tuikuan_jiantou.setImageResource(R.drawable.jiantou2);
			}
			
			// Flipped after the branch so the branch tests the state before this click.
			is_reason_open = !is_reason_open;
			break;
		case R.id.tuikuan_submit_button:
			// The dialog is opened only when validation passes, and SubmitTuikuanTask's handlers
			// close it again.
			if(CheckTuiKuanTask()){
				Utils.onCreateDialog(PelmeraApplyTuiKuanActivity.this, "正在提交...");
				SubmitTuikuanTask();
			}
			break;
		}
	}
}
