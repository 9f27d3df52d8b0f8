/*
 * Runs a checkout screen. It reads the order details and a list of one or two payment methods from
 * the launching intent, shows each method as a selectable row, and posts the order to one of four
 * endpoints when the pay button is pressed. InitGloablParams must run before InitView, because
 * InitView formats submit_total_value and reads all_payment_list, both of which InitGloablParams
 * fills. The submit_* fields hold the chosen method: they are set first from entry 0 and then by
 * the radio listener, and are read both by the request parameters and by the response handler. A
 * reply whose code is "300" sends broadcasts, closes this screen and opens the WeChat or Alipay
 * payment screen, picked by the method's display name.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.Payment;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.zszpw_9.widget.MyRadioGroup;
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
import welrono.protocol.constant.BroadCastReceiverConstant;

/**
 * Handles clicks for both the back button and the pay button through the single onClick below.
 */
public class ShouYinTaiActivity extends Activity implements View.OnClickListener{
    private static final String TAG = "ShouYinTaiActivity";
    private int activity_id;
    private ImageButton back_img;
    
    
    private RelativeLayout alipay_choose_layout;
    private RadioButton alipay_button;
    private ImageView alipay_image;
    private TextView alipay_zhifu_name;
    private TextView alipay_zhifu_desc;
    
    private RelativeLayout weixin_choose_layout;
    private RadioButton weixin_button;
    private ImageView weixin_image;
    private TextView weixin_zhifu_name;
    private TextView weixin_zhifu_desc;
    
    private MyRadioGroup choose_zhifu_radiogroup;
    
    /**
     * Amount taken from the "order_total_money" extra. It is copied into submit_total_value, which
     * is the amount actually displayed.
     */
    private Double order_total_money;
    /**
     * Decides which intent extras are read, which endpoint is called and which parameters are
     * sent. onClick only acts when it is 0 or 1.
     */
    private int is_first_zhifu;
    
    
    private String note;
    private int l_sheng;
    private int l_shi;
    private int l_xianqu;
    private String address;
    private String mobile;
    private String product_attr;
    private String cart_id;
    private int num;
    
    private String detail_address;
    private int product_id;
    private String shop_id;
    
    private String consignee;
    private String isUseIntegral;
    private String isUseMoney;
    private String zipcode;
    private int shopmid;
    
    private int is_use_coupon;
   
    private int is_use_integral;
    
    private int local_order_id;
    
    private Button zhifu_button;
    
    /**
     * A value of 1 marks a purchase whose order the server already created. It takes precedence
     * over is_first_zhifu when the URL and parameters are chosen, and it selects the
     * "TESHU_GOUMAI_FINISH" broadcast.
     */
    private int shouyin_type;
    
    /**
     * The pattern forces at least one integer digit and exactly two decimals, so 12.5 becomes
     * "12.50" and 0.456 becomes "0.46".
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");  
    
    private TextView zhifu_total_money;
    
    
    /**
     * Raw response body. onResponse writes it just before calling MakeSubmitOrderDataAndView,
     * which parses it.
     */
    private String all_order_submit_data_str="";
    
    private String order_submit_data_code="";
    
    private String order_submit_data_message="";
    
    /**
     * A value of 0 means a cart purchase, which sends cart_id. A value of 1 means a single-item
     * purchase, which sends product_id, product_attr and num.
     */
    private int goumai_type;
    
    private String wxpay_appid="";
    private String wxpay_paysignkey="";
    private String wxpay_mchid="";
    
    private String product_name;
    
    //当前选中的支付方式的详细信息
    private String submit_pay_code;
    private int submit_pay_id;
    private String submit_pay_name;
    /**
     * Amount shown on screen. It equals order_total_money, or the "total_fee" extra when
     * shouyin_type is 1.
     */
    private Double submit_total_value;
    
    /**
     * These are written only when the selected method's code matches "appwxpay". Values from an
     * earlier selection stay in place when another method is picked.
     */
    private String submit_wxpay_appid="";
    private String submit_wxpay_paysignkey="";
    private String submit_wxpay_mchid="";
    
    /**
     * These are written only when the selected method's code matches "appalipay". They are passed
     * to the Alipay screen as partner, seller and private-key extras.
     */
    private String submit_alipay_seller_email="";
    private String submit_alipay_partner_id="";
    private String submit_alipay_key="";
    
    /**
     * Filled once from the intent. Entry 0 always backs the alipay_* row and alipay_button, and
     * entry 1 the weixin_* row and weixin_button, whatever the methods actually are.
     */
    private List<Payment> all_payment_list= new ArrayList<Payment>();
    
    /**
     * Set only from the "order_sn" extra when shouyin_type is 1. The response handler declares a
     * local variable of the same name, so this field keeps the intent's value.
     */
    private String orderCode;
    private Double totalMoney;
    private String log_id;
    private int pay_id;
    
    //is_first_zhifu=0时提交新订单并支付,is_first_zhifu=1时对已有订单再次支付
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shou_yin_tai);
        // Extras are loaded first because InitView immediately uses the payment list and the
        // total.
        InitGloablParams();
        InitView();
        
    }

    /**
     * Volley delivers responses on the main thread, so the toasts and startActivity calls here run
     * on the UI thread. The progress dialog is closed first, so every outcome dismisses it.
     */
    protected void MakeSubmitOrderDataAndView() {
        Utils.onfinishDialog();
        // An empty body, the literal "null" or an empty JSON array is treated as failure before
        // any JSON parsing is attempted.
        if(all_order_submit_data_str.equals("null")||all_order_submit_data_str.equals("")||all_order_submit_data_str.equals("[]")){
            ToastShow.getInstance(this).show("提交失败,请稍后再试");
        }else{
            try {
                JSONObject obj = new JSONObject(all_order_submit_data_str);
                // getString throws JSONException when a key is absent. The catch below then shows
                // the same generic failure toast.
                order_submit_data_code = obj.getString("code");
                order_submit_data_message = obj.getString("msg");
                Log.e(TAG, "***order_submit_data_message="+order_submit_data_message);
                // Only the code "300" counts as success. Any other code just shows the server's
                // "msg" text.
                if(order_submit_data_code.equals("300")){
                    //提交订单成功
                    ToastShow.getInstance(this).show(order_submit_data_message);
                    // getString returns the text of a nested object as well as of a string value,
                    // so "data" is re-parsed whether it arrives as an object or as JSON-encoded
                    // text.
                    String result = obj.getString("data");
                    JSONObject dataObj = new JSONObject(result);
                    String orderCode = dataObj.getString("orderCode");
                    Double totalMoney = dataObj.getDouble("totalMoney");
                    String log_id = dataObj.getString("log_id");
                    String product_name = dataObj.getString("product_name");
                    String consignee = dataObj.getString("consignee");
                    Log.e(TAG, "提交订单接口返回的orderCode="+orderCode);
                    Log.e(TAG, "提交订单接口返回的totalMoney="+totalMoney);
                    Log.e(TAG, "提交订单接口返回的log_id="+log_id);
                    Log.e(TAG, "提交订单接口返回的product_name="+product_name);
                    Log.e(TAG, "提交订单接口返回的consignee="+consignee);
                    
                    // A special purchase always broadcasts "TESHU_GOUMAI_FINISH". Otherwise, only
                    // a first-time cart purchase broadcasts the cart change and order-submitted
                    // events, and the second of those reaches only receivers holding
                    // ORDER_SUBMIT_PERMISSION. Single-item purchases and repayments send nothing.
                    if(shouyin_type==1){
                        sendBroadcast(new Intent("TESHU_GOUMAI_FINISH"));
                    }else if(is_first_zhifu==0&&goumai_type==0){
                        sendBroadcast(new Intent("CART_CHANGE_SUCCESS"));
                        sendBroadcast(new Intent("ORDER_SUBMIT_FINISH"), BroadCastReceiverConstant.ORDER_SUBMIT_PERMISSION);
                    }
                    // finish() only schedules destruction, so the startActivity calls below still
                    // run. Back navigation from the payment screen then skips this checkout.
                    ShouYinTaiActivity.this.finish();
                    // Dispatch depends on the display name containing the WeChat or Alipay word. A
                    // name containing neither opens no payment screen, even though the order was
                    // accepted.
                    if(submit_pay_name.contains("微信")){
    
                        Intent zhifu_intent= new Intent(ShouYinTaiActivity.this, PayActivity.class);
                        zhifu_intent.putExtra("orderCode", orderCode);
                        zhifu_intent.putExtra("totalMoney", totalMoney);
                        zhifu_intent.putExtra("log_id", log_id);
                        zhifu_intent.putExtra("product_name", product_name);
                        zhifu_intent.putExtra("consignee", consignee);
                        zhifu_intent.putExtra("wxpay_appid", submit_wxpay_appid);
                        zhifu_intent.putExtra("wxpay_paysignkey",submit_wxpay_paysignkey);
                        zhifu_intent.putExtra("wxpay_mchid", submit_wxpay_mchid);
                        // Both payment screens receive order_type 0 alongside the order code,
                        // amount, log_id, product name and consignee from the response.
                        zhifu_intent.putExtra("order_type", 0);
                        Log.e(TAG, "***从服务器端接收到的wxpay_appid="+submit_wxpay_appid);
                        Log.e(TAG, "***从服务器端接收到的wxpay_mchid="+submit_wxpay_mchid);
                        startActivity(zhifu_intent);
                    }else if(submit_pay_name.contains("支付宝")){
                        Intent zhifubao_intent= new Intent(ShouYinTaiActivity.this, PayDemoActivity.class);
                        zhifubao_intent.putExtra("orderCode", orderCode);
                        zhifubao_intent.putExtra("totalMoney", totalMoney);
                        zhifubao_intent.putExtra("log_id", log_id);
                        zhifubao_intent.putExtra("product_name", product_name);
                        zhifubao_intent.putExtra("consignee", consignee);
                        zhifubao_intent.putExtra("local_partner", submit_alipay_partner_id);
                        zhifubao_intent.putExtra("local_seller",submit_alipay_seller_email);
                        zhifubao_intent.putExtra("local_rsa_private", submit_alipay_key);
                        zhifubao_intent.putExtra("order_type", 0);
                        
                       
                        startActivity(zhifubao_intent);
                    }
                }else{
                    // The server's message explains the rejection, so it is shown as-is.
                    ToastShow.getInstance(ShouYinTaiActivity.this).show(order_submit_data_message);
    
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
                // Any parse failure, including a missing key in "data" after the success toast,
                // ends with the generic failure toast.
                ToastShow.getInstance(this).show("提交失败,请稍后再试");
            }
        }
    }
    

    /**
     * Binds the views, shows the formatted total, fills one or two payment rows from
     * all_payment_list and installs the listener that changes the selected method.
     */
    private void InitView() {
        back_img = (ImageButton) findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        
        zhifu_total_money = (TextView) findViewById(R.id.zhifu_total_money);
        // For example, 99.9 is shown as "￥99.90". When the amount extra is absent, getDouble
        // yields 0.0 and "￥0.00" is shown.
        zhifu_total_money.setText("￥"+fnum.format(submit_total_value));
        

        zhifu_button = (Button) findViewById(R.id.zhifu_button);
        zhifu_button.setOnClickListener(this);
        
        
        alipay_choose_layout = (RelativeLayout) findViewById(R.id.alipay_choose_layout);
        alipay_button = (RadioButton) findViewById(R.id.alipay_button);
        alipay_image = (ImageView) findViewById(R.id.alipay_image);
        alipay_zhifu_name = (TextView) findViewById(R.id.alipay_zhifu_name);
        alipay_zhifu_desc = (TextView) findViewById(R.id.alipay_zhifu_desc);
        
        weixin_choose_layout = (RelativeLayout) findViewById(R.id.weixin_choose_layout);
        weixin_button = (RadioButton) findViewById(R.id.weixin_button);
        weixin_image = (ImageView) findViewById(R.id.weixin_image);
        weixin_zhifu_name = (TextView) findViewById(R.id.weixin_zhifu_name);
        weixin_zhifu_desc = (TextView) findViewById(R.id.weixin_zhifu_desc);
        
        
        
        Log.e(TAG, "当前all_payment_list.size="+all_payment_list.size());
        // With one method, only the first row is made visible. For sizes other than 1 or 2, this
        // code changes neither row's visibility.
        if(all_payment_list.size()==1){
            //如果只有一种支付方式,就不添加第二种支付方式的view
            alipay_choose_layout.setVisibility(View.VISIBLE);
            // The icon is chosen by name: anything without the Alipay word gets the WeChat icon.
            if(all_payment_list.get(0).getPay_name().contains("支付宝")){
                alipay_image.setImageResource(R.drawable.zhifubao_paystyle);
            }else{
                alipay_image.setImageResource(R.drawable.weixin_paystyle);
            }
            alipay_zhifu_name.setText(all_payment_list.get(0).getPay_name());
            // In the single-method case the description is one fixed text, whatever the method is.
            alipay_zhifu_desc.setText("使用范围较广的支付方式");
        }else if(all_payment_list.size()==2){
            //如果有两种支付方式,就把两种支付方式的view都显示出来
            Log.e(TAG, "all_payment_list.get(0).getPay_name()="+all_payment_list.get(0).getPay_name());
            if(all_payment_list.get(0).getPay_name().contains("支付宝")){
                alipay_image.setImageResource(R.drawable.zhifubao_paystyle);
            }else{
                alipay_image.setImageResource(R.drawable.weixin_paystyle);
            }
            alipay_zhifu_name.setText(all_payment_list.get(0).getPay_name());
            if(all_payment_list.get(0).getPay_name().contains("支付宝")){
                alipay_zhifu_desc.setText("使用人数最多的支付方式");
            }else{
                alipay_zhifu_desc.setText("APP微信支付");
            }
            alipay_choose_layout.setVisibility(View.VISIBLE);
            
            
            // The second row reuses the weixin_* views even when entry 1 is Alipay, because rows
            // are tied to list positions rather than to methods.
            if(all_payment_list.get(1).getPay_name().contains("支付宝")){
                weixin_image.setImageResource(R.drawable.zhifubao_paystyle);
            }else{
                weixin_image.setImageResource(R.drawable.weixin_paystyle);
            }
            weixin_zhifu_name.setText(all_payment_list.get(1).getPay_name());
            if(all_payment_list.get(1).getPay_name().contains("支付宝")){
                weixin_zhifu_desc.setText("使用人数最多的支付方式");
            }else{
                weixin_zhifu_desc.setText("APP微信支付");
            }
            weixin_choose_layout.setVisibility(View.VISIBLE);
        }
        
        choose_zhifu_radiogroup = (MyRadioGroup) findViewById(R.id.choose_zhifu_radiogroup);
        
        // Maps the checked radio to list index 0 or 1 and copies that entry's id, name, code and
        // matching credentials. The codes are compared with equals here, while InitGloablParams
        // uses contains.
        choose_zhifu_radiogroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                if(checkedId==R.id.alipay_button){
                    submit_pay_id = all_payment_list.get(0).getPay_id();
                    submit_pay_name = all_payment_list.get(0).getPay_name();
                    submit_pay_code = all_payment_list.get(0).getPay_code();
                    if(submit_pay_code.equals("appwxpay")){
                        submit_wxpay_appid = all_payment_list.get(0).getWxpay_appid();
                        submit_wxpay_paysignkey = all_payment_list.get(0).getWxpay_paysignkey();
                        submit_wxpay_mchid = all_payment_list.get(0).getWxpay_mchid();
                    }else if(submit_pay_code.equals("appalipay")){
                        submit_alipay_seller_email= all_payment_list.get(0).getAlipay_seller_email();
                        submit_alipay_partner_id = all_payment_list.get(0).getAlipay_partner_id();
                        submit_alipay_key = all_payment_list.get(0).getAlipay_key();
                    }
                }else if(checkedId==R.id.weixin_button){
                    submit_pay_id = all_payment_list.get(1).getPay_id();
                    submit_pay_name = all_payment_list.get(1).getPay_name();
                    submit_pay_code = all_payment_list.get(1).getPay_code();
                    if(submit_pay_code.equals("appwxpay")){
                        submit_wxpay_appid = all_payment_list.get(1).getWxpay_appid();
                        submit_wxpay_paysignkey = all_payment_list.get(1).getWxpay_paysignkey();
                        submit_wxpay_mchid = all_payment_list.get(1).getWxpay_mchid();
                    }else if(submit_pay_code.equals("appalipay")){
                        submit_alipay_seller_email= all_payment_list.get(1).getAlipay_seller_email();
                        submit_alipay_partner_id = all_payment_list.get(1).getAlipay_partner_id();
                        submit_alipay_key = all_payment_list.get(1).getAlipay_key();
                    }
                }
            }
        });
    }

    /**
     * Requires non-null extras that hold a non-empty "payment_list". Otherwise the unboxing, the
     * cast or get(0) throws before the screen is built.
     */
    private void InitGloablParams() {
        
        is_first_zhifu = getIntent().getExtras().getInt("is_first_zhifu");
        
        
        // The extra is cast to List<Payment> and its entries are copied into the field's own list.
        all_payment_list.addAll((List<Payment>)getIntent().getExtras().get("payment_list"));
        Log.e(TAG, "all_payment_list.size="+all_payment_list.size());
        Log.e(TAG, "当前第一种支付方式的名字是="+all_payment_list.get(0).getPay_name());
        // Entry 0 is the default choice, so pressing pay without touching the radios uses the
        // first method.
        submit_pay_id = all_payment_list.get(0).getPay_id();
        submit_pay_name = all_payment_list.get(0).getPay_name();
        submit_pay_code = all_payment_list.get(0).getPay_code();
        Log.e(TAG, "submit_pay_code="+submit_pay_code);
        Log.e(TAG, "submit_pay_id="+submit_pay_id);
        Log.e(TAG, "submit_pay_name="+submit_pay_name);
        if(submit_pay_code.contains("appwxpay")){
            submit_wxpay_appid = all_payment_list.get(0).getWxpay_appid();
            submit_wxpay_paysignkey = all_payment_list.get(0).getWxpay_paysignkey();
            submit_wxpay_mchid = all_payment_list.get(0).getWxpay_mchid();
        }else if(submit_pay_code.contains("appalipay")){
            submit_alipay_seller_email= all_payment_list.get(0).getAlipay_seller_email();
            submit_alipay_partner_id = all_payment_list.get(0).getAlipay_partner_id();
            submit_alipay_key = all_payment_list.get(0).getAlipay_key();
        }
        
        goumai_type = getIntent().getExtras().getInt("goumai_type");
        Log.e(TAG, "接收到的goumai_type="+goumai_type);
        // getDouble returns 0.0 when the key is absent.
        order_total_money = getIntent().getExtras().getDouble("order_total_money");
        submit_total_value = order_total_money;
        shouyin_type = getIntent().getExtras().getInt("shouyin_type");
        // Here the server already holds the order, so the intent's "total_fee" replaces the
        // displayed amount and "order_sn" is kept for the request.
        if(shouyin_type==1){//特殊购买(成为合伙人):订单已由服务器生成,只选支付方式去支付
            orderCode = getIntent().getExtras().getString("order_sn");
            submit_total_value = getIntent().getExtras().getDouble("total_fee");
        }
        // Address, note and discount flags are read only for a first payment. A repayment needs
        // only the existing order's id.
        if(is_first_zhifu==0){
            Log.e(TAG, "order_total_money="+order_total_money);
            
            note = getIntent().getExtras().getString("note");
            Log.e(TAG, "note="+note);
            l_sheng = getIntent().getExtras().getInt("l_sheng");
            Log.e(TAG, "l_sheng="+l_sheng);
            
            l_shi = getIntent().getExtras().getInt("l_shi");
            Log.e(TAG, "l_shi="+l_shi);
            l_xianqu = getIntent().getExtras().getInt("l_xianqu");
            Log.e(TAG, "l_xianqu="+l_xianqu);
            
            consignee = getIntent().getExtras().getString("consignee");
            Log.e(TAG, "consignee="+consignee);
            address = getIntent().getExtras().getString("address");
            Log.e(TAG, "address="+address);
            mobile = getIntent().getExtras().getString("mobile");
            Log.e(TAG, "mobile="+mobile);
            
            is_use_coupon = getIntent().getExtras().getInt("is_use_coupon");
            Log.e(TAG, "is_use_coupon="+is_use_coupon);
            is_use_integral = getIntent().getExtras().getInt("is_use_integral");
            Log.e(TAG, "is_use_integral="+is_use_integral);
            
            // The purchase type decides whether cart data or single-item data is read. These are
            // the same fields getParams sends later.
            if(goumai_type ==0){
                cart_id = getIntent().getExtras().getString("cart_id");
                Log.e(TAG, "购物车购买,返回的cart_id"+cart_id);
            }else if(goumai_type==1){
                product_id = getIntent().getExtras().getInt("product_id");
                Log.e(TAG, "单件购买,返回的product_id"+product_id);
                product_attr = getIntent().getExtras().getString("product_attr");
                Log.e(TAG, "单件购买,返回的product_attr"+product_attr);
                num = getIntent().getExtras().getInt("num");
                Log.e(TAG, "单件购买,返回的num"+num);
            }
        }else if(is_first_zhifu==1){
            local_order_id = getIntent().getExtras().getInt("local_order_id");
            Log.e(TAG, "第二次支付接收到的local_order_id="+local_order_id);
        }

    }

    /**
     * The URL is chosen by shouyin_type 1 first, then by goumai_type when is_first_zhifu is 0. Any
     * other is_first_zhifu value goes to the repayment endpoint.
     */
    public void SubmitOrderTask(){//提交订单或对已有订单再次支付
        
        String submit_order_url="";
        if(shouyin_type==1){
            submit_order_url="https://shop.example/App/guideView-1.html?act=pay";
        }else if(is_first_zhifu==0){
            //非第二次支付
            if(goumai_type==0){
                //购物车提交
                submit_order_url="https://mall.example/App/shop/cartBuy.html?act=submit";
            }else if(goumai_type==1){
                //单件购买提交订单
                submit_order_url ="https://mall.example/App/shop/buyNow.html?act=submit";
            }
        }else{
            //第二次支付
            submit_order_url="http://mall.example/App/member/OrderList.html?act=pay";
        }
        
        
        // This is a form-encoded POST whose body Volley builds from getParams when the request is
        // sent.
        StringRequest request= new StringRequest(Method.POST,
                submit_order_url, 
                new Response.Listener<String>() {
    
                    @Override
                    public void onResponse(String response) {
                        all_order_submit_data_str = response.toString();
                        Log.e(ShouYinTaiActivity.TAG, "*****all_order_submit_data_str="+all_order_submit_data_str);
                        MakeSubmitOrderDataAndView();
                    }
                    
            }, 
                new Response.ErrorListener() {
        
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley error, not only a timeout, closes the dialog and shows the
                        // same timeout message.
                        Log.e(ShouYinTaiActivity.TAG, "*****error="+error.getMessage());
                        Utils.onfinishDialog();
                        ToastShow.getInstance(ShouYinTaiActivity.this).show("订单提交网络超时,请稍后再试");
                    }
            
            }
        ){
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // The branches mirror the URL choice in SubmitOrderTask, so each endpoint receives
                // the fields that match it.
                try{
                    Map<String, String> map = new HashMap<String, String>();
                    Log.e(TAG, "购物车提交时cart_id="+cart_id);
                    Log.e(TAG, "购物车提交时note="+note);
                    Log.e(TAG, "购物车提交时l_sheng="+l_sheng);
                    Log.e(TAG, "购物车提交时l_shi="+l_shi);
                    Log.e(TAG, "购物车提交时l_xianqu="+l_xianqu);
                    Log.e(TAG, "购物车提交时consignee="+consignee);
                    Log.e(TAG, "购物车提交时address="+address);
                    Log.e(TAG, "购物车提交时mobile="+mobile);
                    Log.e(TAG, "购物车提交时shop_id="+shop_id);
                    Log.e(TAG, "购物车提交时is_use_coupon="+is_use_coupon);
                    Log.e(TAG, "购物车提交时is_use_integral="+is_use_integral);
                    Log.e(TAG, "提交订单时submit_pay_id="+submit_pay_id);
                    if(shouyin_type==1){
                        // A special purchase sends only the server's order number and the chosen
                        // pay_id.
                        map.put("order_sn", orderCode);
                        map.put("pay_id", String.valueOf(submit_pay_id));
                    }else if(is_first_zhifu==0){
                        //非第二次支付
                        map.put("l_sheng", String.valueOf(l_sheng));
                        map.put("l_shi", String.valueOf(l_shi));
                        map.put("l_xianqu", String.valueOf(l_xianqu));
                        map.put("note", note);
                        map.put("consignee", consignee);
                        map.put("address", address);
                        map.put("mobile", mobile);
                        map.put("is_use_coupon", String.valueOf(is_use_coupon));
                        map.put("is_use_integral", String.valueOf(is_use_integral));
                        map.put("pay_id", String.valueOf(submit_pay_id));
                        
                        if(goumai_type==0){
                            // String.valueOf turns a null cart_id into the text "null".
                            map.put("cart_id", String.valueOf(cart_id));
                        }else if(goumai_type==1){
                            map.put("product_id", String.valueOf(product_id));
                            map.put("product_attr", product_attr);
                            map.put("num", String.valueOf(num));
                        }
                    }else{
                        //第二次支付
                        map.put("order_id",String.valueOf(local_order_id));
                        map.put("pay_id", String.valueOf(submit_pay_id));
                    }
                    
                    
                    // Every request, whatever the branch, also carries a fixed app id, version
                    // fields, the device id, a digest of that id and the user id.
                    map.put("app_id", "5");
                    map.put("version_id", AdvDataShare.version_id);
                    map.put("version_mini", AdvDataShare.version_mini);
                    map.put("did", AdvDataShare.DEVICE_ID);
                    // The digest is MD5 over the device id with a fixed suffix appended.
                    map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"DID_SALT_PLACEHOLDER"));
                    map.put("mid", AdvDataShare.userId);
                    return map;
                }catch(Exception e){
                    e.printStackTrace();
                    Log.e(TAG, "抛出异常...");
                    return null;
                    
                }
            }
        };
        // The tag lets queued requests from this screen be cancelled together through the queue's
        // cancelAll.
        request.setTag("ShouYinTaiActivity");
        // The request goes onto the queue held by the shared VolleyRequestUtil instance. The
        // response comes back asynchronously to the listeners above.
        VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_img:
            finish();
            break;
        case R.id.zhifu_button:
            if(is_first_zhifu==0){
                //非第二次支付
                Utils.onCreateDialog(ShouYinTaiActivity.this, "正在提交...");
                SubmitOrderTask();
            }else if(is_first_zhifu==1){
                //第二次支付
                Utils.onCreateDialog(ShouYinTaiActivity.this, "请稍后...");
                SubmitOrderTask();
            }
            
            break;
        default:
            break;
        }
        
    }
}
