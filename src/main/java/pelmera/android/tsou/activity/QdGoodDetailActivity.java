/*
 * Shows one product's detail screen in ordinary mode (detail_type 0) or trial mode (1), with both
 * values read from the launching intent. onCreate reads the extras, InitView binds the views and
 * switches the mode-specific sections, and SetData posts a Volley request. Its response is stored
 * in all_data_str and parsed by MakeGoodDetailDataAndView into local_good, which fills the text
 * fields, the image banner with its position dots, and the HTML description. The favorite controls
 * call ShouCangTask, whose response goes through collect_data into MakeCollectGoodDataAndView,
 * which shows a toast and swaps the star icon. Both requests carry TAG so onDestroy can cancel
 * them, and the remaining clicks open the purchase popups, comments, trial order submission, the
 * home screen or a QQ chat.
 */
package pelmera.android.tsou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.GoodDetailInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.zszpw_9.widget.BannerGallery;
import com.example.zszpw_9.widget.SelectPicPopupWindow;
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

import pelmera.android.tsou.adapter.GoodDetailGalleryAdapter;
import pelmera.android.tsou.tuils.NetUtils;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 * 商品详情页面
 */
@SuppressLint("NewApi")
public class QdGoodDetailActivity  extends Activity implements View.OnClickListener , AdapterView.OnItemSelectedListener{
	/**
	 * Also used as the Volley request tag. onDestroy cancels by the same literal text, so the two
	 * must stay identical for pending requests to be cancelled.
	 */
	private static final String TAG = "QdGoodDetailActivity";
	
	//文本框
	private TextView top_title;
	private TextView no_data_text;
	private TextView detail_head_text;
	
	//轮播
	private BannerGallery gallery;
	/**
	 * Gets its image list from local_good only after a successful load, then becomes the banner's
	 * adapter.
	 */
	private GoodDetailGalleryAdapter adapter;
	/**
	 * Holds one dot ImageView per banner image. initGalleryPoint fills it and onItemSelected
	 * rebuilds it.
	 */
	private LinearLayout gallery_point_line;
			
    //webview
	private WebView wv_web;
	
	
	//LinearLayout
	private LinearLayout button_in_layout;
	private LinearLayout afx_button_in_layout;
	private LinearLayout afx_collect_layout;
	private LinearLayout kefu_layout;
	private LinearLayout kefu_button_layout;
	private LinearLayout goto_pinglun_layout;
	
	//FrameLayout
	private FrameLayout gallery_down_layout;
	private FrameLayout gallery_layout;
	
	//按钮
	private Button add_cart_button;
	private Button goumai_button;
	private ImageButton collect_button;
	private ImageButton back_img;
	private ImageButton home_button;
	private ImageButton top_share_button;
	private Button afx_shiyong_button;
	
	private ImageView line4;
	private ImageView line5;
	private ImageView line2;
	private ImageView line6;
	private ImageView line7;
	
	private ImageView afx_collect_image;
	
	private TextView afx_good_name;
	private TextView afx_good_store;
	private TextView afx_good_old_price;
	
	//自定义弹出层的布局
	private SelectPicPopupWindow menuWindow; // 弹出框
	/**
	 * Kept apart from menuWindow so the cart popup (mode 1) and the buy-now popup (mode 0) each
	 * keep their own state. Both are created on first click and reused afterwards.
	 */
	private SelectPicPopupWindow menuWindow2; // 立即购买弹出框
	
	//布局
	private RelativeLayout button_layout;
	private RelativeLayout no_data_layout;
	private RelativeLayout progress_bar_layout;
	private RelativeLayout good_desc_layout;
	private RelativeLayout afx_good_desc_layout;
	
	//当前商圈的商品
	private List<GoodDetailInfo> data_list = new ArrayList<GoodDetailInfo>();
	/**
	 * Stays null until a detail response parses successfully. The favorite and customer-service
	 * paths check for null before reading it.
	 */
	private GoodDetailInfo local_good;
	/**
	 * Taken from the "good_id" extra. In ordinary mode it is stored as the product id, and in
	 * trial mode as the activity id.
	 */
	private int good_id;
	/**
	 * Bundle.getInt returns 0 when the key is missing, so an intent without this extra opens in
	 * ordinary mode.
	 */
	private int detail_type;//0代表普通商品详情，1代表是试用商品详情
	
	/**
	 * Raw response body, followed by its "code", its "msg", and the product JSON pulled from
	 * "data" or "product".
	 */
	private String all_data_str = "";
	private String all_data_code = "";
	private String all_data_message = "";
	private String single_good_data_str = "";
	
	//收藏返回结果
	private String collect_data = "";
	private String collect_code = "";
	private String collect_message = "";
	private String collect_success_data = "";
	private String collect_success_type_data = "";
	
	private TextView good_name;
	private TextView good_price;
	private TextView good_old_price;
	private TextView good_yunfei;
	private TextView good_xiaoliang;
	private TextView good_kucun;
	
	//点击事件的区分
	private int click_type;
 
	//默认的有关价格显示的格式
	private DecimalFormat fnum = new DecimalFormat("##0.00"); 
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before any content is set. Calling it after
		// setContentView makes the platform throw.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_qd_good_detail);
		
		adapter = new GoodDetailGalleryAdapter(QdGoodDetailActivity.this);
		
		// getExtras() must not be null here, so the launching intent must carry at least one
		// extra.
		good_id = getIntent().getExtras().getInt("good_id");
		detail_type = getIntent().getExtras().getInt("detail_type");
		Log.e(TAG, "接收到的good_id="+good_id);
		Log.e(TAG, "接收到的detail_type="+detail_type);
		
		// InitView has to run first. It reads detail_type, assigned above, and SetData's callbacks
		// write into views that InitView binds.
		InitView();
		SetData();
	}
	
	/**
     * 设置添加屏幕的背景透明度
     * 
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
            // Changes the alpha of the whole activity window. Valid values are 0.0 to 1.0. The
            // popups pass 0.5 to dim it and 1 on dismiss to restore it.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = bgAlpha; // 0.0-1.0

            getWindow().setAttributes(lp);
    }
    
    /**
     * Fetches the detail data. On success it stores the body and hands off to the parser. On a
     * network error it closes the loading dialog and shows a retryable message.
     */
    private void SetData()
    {
    	String local_url = "";
    	// Mode 0 uses the shop detail endpoint and mode 1 uses the trial-center endpoint. Any
    	// other value leaves the URL empty.
    	if(detail_type == 0)
    	{
    		local_url = "http://mall.shop.example/App/shop/productDetail.html";
    	}
    	else if(detail_type == 1)
    	{
    		local_url = "http://mall.shop.example/App/trycenter/product.html";
    	}
    	Log.e(TAG, "local_url="+local_url);
    	StringRequest request = new StringRequest(
				Method.POST, local_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Kept in a field rather than passed along, because
						// MakeGoodDetailDataAndView reads all_data_str directly.
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str="
								+ all_data_str);
						MakeGoodDetailDataAndView();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error="
								+ error.getMessage());
						// Closes the loading dialog that InitView opened.
						Utils.onfinishActionDialog();
						
						no_data_text.setText("商品详情加载失败,点击重试");
						// Making the text clickable lets a tap reach onClick, which hides this
						// layout and calls SetData again.
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
			// Volley calls this when it builds the POST body, so the fields are read at send time
			// rather than at construction.
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();

				try {
					
					
					// The int is turned into its decimal text, for example 42 becomes "42".
					map.put("id", good_id +"");
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini",
							AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// An MD5 of the device id joined with a fixed suffix. The favorite request
					// builds the same value.
					map.put("encrypt_did", MD5Tools
							.toMD5(AdvDataShare.DEVICE_ID
									+ "YOUR_DID_SALT"));
					map.put("mid",
							AdvDataShare.userId);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					// If anything above throws, null is returned instead of a partial map.
					map = null;
				}

				return map;
			}
		};

		// Lets onDestroy cancel this request through its tag.
		request.setTag(TAG);

		// Queued on the app-wide queue from VolleyRequestUtil. Volley delivers the listeners on
		// the main thread, so they can touch views directly.
		VolleyRequestUtil.getInstance(QdGoodDetailActivity.this)
				.addToRequestQueue(request);
    }
    
    /**
     * Handles four outcomes. An empty, "null" or "[]" body gives a non-retryable message. A code
     * other than "200" gives the off-shelf message. Missing product data shows the server's msg. A
     * JSONException gives a retryable message.
     */
    protected void MakeGoodDetailDataAndView()
	{

		// Closes the loading dialog first, whatever the outcome.
		Utils.onfinishActionDialog();

		//解析返回的地址数据
		if (all_data_str.equals("") || all_data_str.equals("null")
				|| all_data_str.equals("[]")) {
			
			no_data_text.setText("商品详情加载失败");
			no_data_text.setClickable(false);
			
			no_data_layout.setVisibility(View.VISIBLE);
		} 
		else {
			try {
				// getString throws when "code" or "msg" is absent, which sends control to the
				// retryable catch below.
				JSONObject obj = new JSONObject(all_data_str);
				all_data_code = obj.getString("code");
				all_data_message = obj.getString("msg");

				if (all_data_code.equals("200")) {
					// Ordinary responses carry the product under "data" and trial responses under
					// "product".
					if(detail_type == 0)
					{
						single_good_data_str = obj.getString("data");
					}
					else if(detail_type == 1)
					{
						single_good_data_str = obj.getString("product");
					}					
					
					Log.e(TAG, "***single_good_data_str="
							+ single_good_data_str);

					Gson gson = new Gson();
					// A TypeToken keeps the generic element type that erasure would otherwise
					// drop, so Gson builds GoodDetailInfo objects.
					Type listtype1 = new TypeToken<ArrayList<GoodDetailInfo>>() {
					}.getType();

					if (single_good_data_str.equals("")
							|| single_good_data_str.equals("[]")
							|| single_good_data_str.equals("null")) {
						
						no_data_text.setText(all_data_message);//展示服务器给的数据
						no_data_text.setClickable(true);
						
						no_data_layout.setVisibility(View.VISIBLE);
					} else {
						
						// Wrapping the single object in brackets lets it parse as a list. For
						// example, {"product_name":"x"} becomes [{"product_name":"x"}], a
						// one-element list.
						data_list
								.addAll((List<GoodDetailInfo>) gson
										.fromJson("[" + single_good_data_str
												+ "]", listtype1));

						Log.e(TAG,
								"data_list.size()=" + data_list.size());

						local_good = data_list.get(0);
						
						if(detail_type == 0)
						{
							// good_id means different things per mode, so it goes into id for
							// ordinary goods and into activity_id for trial goods.
							local_good.setId(good_id);//对于普通商品来说
							Log.e(TAG, "-----当前普通商品的product_id="+local_good.getId());
						}
						else
						{
							local_good.setActivity_id(good_id);//对于活动商品来说，传递的是activity_id的值
							Log.e(TAG, "-----当前活动商品的product_id="+local_good.getProduct_id());
							Log.e(TAG, "-----当前活动商品的activity_id="+local_good.getActivity_id());
						}
						
						Log.e(TAG, "****local_good.getServices_code()="+local_good.getServices_code());

						//当前的商品是否下架
						if(local_good.getIs_on_sale() == 1)
						{
							button_layout.setVisibility(View.VISIBLE);
						}
						else
						{
							button_layout.setVisibility(View.GONE);
							ToastShow.getInstance(QdGoodDetailActivity.this).show("当前商品目前已不在售");
						}
						
						
						Log.e(TAG, "local_good.getIs_collect()="+local_good.getIs_collect());

						// 0 shows the unselected icon and 1 the selected icon. Mode 0 uses
						// collect_button and mode 1 uses afx_collect_image, and any other value
						// leaves the layout's icon as it is.
						if(local_good.getIs_collect().intValue() == 0)
						{
							Log.e(TAG, "未收藏执行");
							
							if(detail_type == 0)
							{
								collect_button.setImageResource(R.drawable.xingxing_not_choose);
								Log.e(TAG, "普通商品未收藏执行");
							}
							
							else if(detail_type == 1)
							{
								afx_collect_image.setImageResource(R.drawable.collect_tag_bg);
								Log.e(TAG, "普通商品未收藏执行");
							}							
							
						}
						else if(local_good.getIs_collect().intValue() == 1)
						{
							Log.e(TAG, "已收藏执行");
							
							if(detail_type == 0)
							{
								collect_button.setImageResource(R.drawable.xingxing_choose);
								Log.e(TAG, "普通商品已收藏执行");
							}
							else if(detail_type == 1)
							{
								afx_collect_image.setImageResource(R.drawable.shiyong_xing_choose);
								Log.e(TAG, "试用商品已收藏执行");
							}							
							
						}
						
						// Ordinary goods take images from getImg and trial goods from
						// getProduct_img. A null or empty list skips the banner setup entirely.
						if(detail_type == 0)
						{
							if (local_good.getImg() != null
									&& local_good.getImg().size() > 0) {

								initGalleryPoint();// 产生中间的点
								adapter.SetAdvList(local_good.getImg());
								gallery.setAutoScroll(false);
								gallery.setAdapter(adapter);

								// Starting at size × 1000 keeps the position a multiple of the
								// image count. For 3 images it starts at 3000, and 3000 % 3 = 0
								// lines up with the first dot that initGalleryPoint highlighted.
								gallery.setSelection((local_good.getImg().size()
										) * 1000);

								gallery.setOnItemSelectedListener(QdGoodDetailActivity.this);

							}
						}
						else if(detail_type == 1)
						{
							if (local_good.getProduct_img() != null
									&& local_good.getProduct_img().size() > 0) {

								initGalleryPoint();// 产生中间的点
								adapter.SetAdvList(local_good.getProduct_img());
								gallery.setAutoScroll(false);
								gallery.setAdapter(adapter);

								gallery.setSelection((local_good.getProduct_img().size()
										) * 1000);

								gallery.setOnItemSelectedListener(QdGoodDetailActivity.this);

							}
						}
						Log.e(TAG, "当前detail_type="+detail_type);
						Log.e(TAG, "local_good.getShow_add_store()="+local_good.getShow_add_store());
						
						
						// Trial mode fills its own name view, plus a struck-through original price
						// and the product number, in addition to the shared fields below.
						if(detail_type == 0)
						{
							good_name.setText(local_good.getProduct_name());
						}
						else if(detail_type == 1)
						{
							afx_good_name.setText(local_good.getProduct_name());
							afx_good_old_price.setText("￥ "+fnum.format(local_good.getPrice()));
							afx_good_store.setText(local_good.getProduct_number()+"");
						}						
						
						// These shared views are filled in both modes. Appending "" turns each
						// number into text so setText takes it as a string.
						good_price.setText(local_good.getNow_price()+"");
						good_old_price.setText(local_good.getOld_price()+"");
						good_yunfei.setText((local_good.getFreight())+"");
						good_xiaoliang.setText((local_good.getSales())+"");
						good_kucun.setText((local_good.getKc())+"");

						// The HTML description loads only when NetUtils reports a connection. It
						// uses an "about:blank" base and no history URL.
						if (NetUtils.isConnect(QdGoodDetailActivity.this)) {
							wv_web.setVisibility(View.VISIBLE);
							wv_web.loadDataWithBaseURL("about:blank",
									local_good.getMs(), "text/html",
									"utf-8", null);
						}	
						
					}

				} else {
					no_data_text.setText("当前商品已下架");
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				
				no_data_text.setText("商品详情加载失败,点击重试");
				no_data_text.setClickable(true);
				
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}
	}
    
    /**
     * Adds one dot per image with a 20 px left margin and highlights the first one (bt_roll2). It
     * relies on local_good and the mode's image list being non-null, which the caller checks.
     */
    public void initGalleryPoint() {
		
    	if(detail_type == 0)
    	{
			for (int i = 0; i < local_good.getImg().size(); i++) {
				ImageView imageView = new ImageView(QdGoodDetailActivity.this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(20, 0, 0, 0);
				imageView.setLayoutParams(lp);

				if (i == 0) {
					imageView.setImageResource(R.drawable.bt_roll2);

				} else {
					imageView.setImageResource(R.drawable.bt_roll);
				}
				gallery_point_line.addView(imageView);
			}
    	}else if(detail_type == 1)
    	{
    		for (int i = 0; i < local_good.getProduct_img().size(); i++) {
				ImageView imageView = new ImageView(QdGoodDetailActivity.this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(20, 0, 0, 0);
				imageView.setLayoutParams(lp);

				if (i == 0) {
					imageView.setImageResource(R.drawable.bt_roll2);

				} else {
					imageView.setImageResource(R.drawable.bt_roll);
				}
				gallery_point_line.addView(imageView);
			}
    	}
	}
    
    

	/**
	 * Binds every view, hooks the click listeners and shows the sections that suit the mode. It
	 * ends by opening the loading dialog that SetData's callbacks close.
	 */
	private void InitView()
	{
		line4 = (ImageView) findViewById(R.id.line4);
		line5 = (ImageView) findViewById(R.id.line5);
		line2 = (ImageView) findViewById(R.id.line2);
		line6 = (ImageView) findViewById(R.id.line6);
		line7 = (ImageView) findViewById(R.id.line7);
		detail_head_text = (TextView) findViewById(R.id.detail_head_text);
		afx_collect_image = (ImageView) findViewById(R.id.afx_collect_image);
		
		// Trial mode hides the five divider lines and changes the section heading.
		if(detail_type == 0)
		{
			line2.setVisibility(View.VISIBLE);
			line4.setVisibility(View.VISIBLE);
			line5.setVisibility(View.VISIBLE);
			line6.setVisibility(View.VISIBLE);
			line7.setVisibility(View.VISIBLE);
			detail_head_text.setText("商品详情");
		}
		else if(detail_type == 1)
		{
			line2.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
			line5.setVisibility(View.GONE);
			line6.setVisibility(View.GONE);
			line7.setVisibility(View.GONE);
			detail_head_text.setText("商品简介");
		}
		
		afx_button_in_layout = (LinearLayout) findViewById(R.id.afx_button_in_layout);
		afx_collect_layout = (LinearLayout) findViewById(R.id.afx_collect_layout);
		afx_collect_layout.setOnClickListener(this);
		
		afx_shiyong_button = (Button) findViewById(R.id.afx_shiyong_button);
		afx_shiyong_button.setOnClickListener(this);
		
		afx_good_name = (TextView) findViewById(R.id.afx_good_name);
		afx_good_store = (TextView) findViewById(R.id.afx_good_store);
		afx_good_old_price = (TextView) findViewById(R.id.afx_good_old_price);
		// The strike-through marks this as the former price next to the current one.
		afx_good_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		afx_good_desc_layout = (RelativeLayout) findViewById(R.id.afx_good_desc_layout);
		good_desc_layout = (RelativeLayout) findViewById(R.id.good_desc_layout);
		
		button_layout = (RelativeLayout) findViewById(R.id.button_layout);
		button_in_layout = (LinearLayout) findViewById(R.id.button_in_layout);
		
		// Only the button bar and description section for the current mode are made visible. The
		// other pair keeps whatever visibility the layout gives it.
		if(detail_type == 0)
		{
			button_in_layout.setVisibility(View.VISIBLE);
			good_desc_layout.setVisibility(View.VISIBLE);
		}
		else if(detail_type == 1)
		{
			afx_button_in_layout.setVisibility(View.VISIBLE);
			afx_good_desc_layout.setVisibility(View.VISIBLE);
		}
			
		// Customer service shows only in ordinary mode.
		kefu_layout = (LinearLayout) findViewById(R.id.kefu_layout);
		if(detail_type == 0)
		{
			kefu_layout.setVisibility(View.VISIBLE);
		}
		else
		{
			kefu_layout.setVisibility(View.GONE);
		}
		
		kefu_button_layout = (LinearLayout) findViewById(R.id.kefu_button_layout);
		kefu_button_layout.setOnClickListener(this);
		
		goto_pinglun_layout = (LinearLayout) findViewById(R.id.goto_pinglun_layout);
		goto_pinglun_layout.setOnClickListener(this);
		
		top_title = (TextView) findViewById(R.id.top_title);
		if(detail_type == 0)
		{
			top_title.setText("商品详情");
		}
		else if(detail_type == 1)
		{
			top_title.setText("试用商品详情");
		}
		
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		
		top_share_button = (ImageButton) findViewById(R.id.top_share_button);
		// The share button is always hidden on this screen.
		top_share_button.setVisibility(View.GONE);
		
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		// Setting a listener makes the view clickable. The load paths then turn clickability on or
		// off to control whether a tap retries.
		no_data_text.setOnClickListener(this);
		
		home_button = (ImageButton) findViewById(R.id.home_button);
		home_button.setOnClickListener(this);

		add_cart_button = (Button) findViewById(R.id.add_cart_button);
		add_cart_button.setOnClickListener(this);

		goumai_button = (Button) findViewById(R.id.goumai_button);
		goumai_button.setOnClickListener(this);

		good_name = (TextView) findViewById(R.id.good_name);
		good_price = (TextView) findViewById(R.id.good_price);
		good_old_price = (TextView) findViewById(R.id.good_old_price);
		good_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		collect_button = (ImageButton) findViewById(R.id.collect_button);
		collect_button.setOnClickListener(this);
		
		good_yunfei = (TextView) findViewById(R.id.good_yunfei);
		good_xiaoliang = (TextView) findViewById(R.id.good_xiaoliang);
		good_kucun = (TextView) findViewById(R.id.good_kucun);
		
		gallery = (BannerGallery) findViewById(R.id.gallery);
		gallery_layout = (FrameLayout) findViewById(R.id.gallery_layout);
		
		gallery_point_line = (LinearLayout) findViewById(R.id.gallery_point_line);
		gallery_down_layout = (FrameLayout) findViewById(R.id.gallery_down_layout);
		gallery_layout = (FrameLayout) findViewById(R.id.gallery_layout);

		wv_web = (WebView) findViewById(R.id.wv_web);
		// Color 0 is fully transparent, so the page background shows through the description.
		wv_web.setBackgroundColor(0); //背景色
		wv_web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);
		
		// These settings apply before the parser calls loadDataWithBaseURL. JavaScript is on,
		// while file access and zoom controls are off.
		WebSettings webSettings = wv_web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false); 
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);
		
		// Closed by Utils.onfinishActionDialog in either load callback.
		Utils.onCreateActionDialog(QdGoodDetailActivity.this);
	}
	
	@Override
	protected void onDestroy() {
		// Cancels any detail or favorite request still pending, since both were tagged with this
		// same string.
		VolleyRequestUtil.getInstance(QdGoodDetailActivity.this)
				.cancelRequest("QdGoodDetailActivity");
		data_list.clear();
		super.onDestroy();
	}
	
	/**
	 * Treats codes "200" and "300" as success and reads data.status, where 0 means removed and 1
	 * means added. The failure wording follows is_collect as loaded with the page, with a null
	 * product or 0 meaning an add was attempted.
	 */
	protected void MakeCollectGoodDataAndView() {

		// Closes the "please wait" dialog opened by onCreateDialog in onClick. This is a different
		// dialog from the loading one.
		Utils.onfinishDialog();

		// 解析返回的地址数据
		if (collect_data.equals("") || collect_data.equals("null")
				|| collect_data.equals("[]")) {
			
			if(local_good == null || local_good.getIs_collect().intValue() == 0)
			{
				ToastShow.getInstance(QdGoodDetailActivity.this).show("收藏商品失败");
			}
			else if(local_good.getIs_collect().intValue() == 1)
			{
				ToastShow.getInstance(QdGoodDetailActivity.this).show("取消收藏商品失败");
			}
			
		} else {
			try {
				JSONObject obj = new JSONObject(collect_data);
				collect_code = obj.getString("code");
				collect_message = obj.getString("msg");

				if (collect_code.equals("300") || collect_code.equals("200")) {
					// "data" holds a JSON object as text, so it is parsed a second time.
					collect_success_data = obj.getString("data");
					Log.e(TAG, "collect_success_data=");

					JSONObject obj_1 = new JSONObject(collect_success_data);

					// The int status becomes text, for example 1 becomes "1", and is compared as a
					// string below.
					collect_success_type_data = (obj_1.getInt("status") + "");

					Log.e(TAG, "***collect_success_type_data="
							+ collect_success_type_data);

					// A status other than "0" or "1" gives neither a toast nor an icon change.
					if (collect_success_type_data.equals("0")) {
						ToastShow.getInstance(QdGoodDetailActivity.this).show("取消收藏商品成功");
						
						if(detail_type == 0)
						{
							collect_button.setImageResource(R.drawable.xingxing_not_choose);
						}
						else if(detail_type == 1)
						{
							afx_collect_image.setImageResource(R.drawable.collect_tag_bg);
						}						

					} else if (collect_success_type_data.equals("1")) {
						ToastShow.getInstance(QdGoodDetailActivity.this).show("收藏商品成功");
						
						if(detail_type == 0)
						{
							collect_button.setImageResource(R.drawable.xingxing_choose);
						}
						else if(detail_type == 1)
						{
							afx_collect_image.setImageResource(R.drawable.shiyong_xing_choose);
						}
					}

				} else {
					if(local_good == null || local_good.getIs_collect().intValue() == 0)
					{
						ToastShow.getInstance(QdGoodDetailActivity.this).show("收藏商品失败");
					}
					else if(local_good.getIs_collect().intValue() == 1)
					{
						ToastShow.getInstance(QdGoodDetailActivity.this).show("取消收藏商品失败");
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				
				if(local_good == null || local_good.getIs_collect().intValue() == 0)
				{
					ToastShow.getInstance(QdGoodDetailActivity.this).show("收藏商品失败");
				}
				else if(local_good.getIs_collect().intValue() == 1)
				{
					ToastShow.getInstance(QdGoodDetailActivity.this).show("取消收藏商品失败");
				}
			}
		}
	}
	
	/**
	 * Posts a favorite toggle, and the server decides whether to add or remove. pid is good_id, so
	 * in trial mode it carries the value passed in as activity id.
	 */
	public void ShouCangTask() {

		String good_collect_url = "http://mall.shop.example/App/shop/productAjax.html?act=favorites";

		StringRequest request = new StringRequest(Method.POST,
				good_collect_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						collect_data = response.toString();
						Log.e(TAG, "*****collect_data=" + collect_data);
						MakeCollectGoodDataAndView();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						
						// Picks the add or remove failure wording with the same is_collect rule
						// the parser uses.
						if(local_good == null || local_good.getIs_collect().intValue() == 0)
						{
							ToastShow.getInstance(QdGoodDetailActivity.this).show("收藏商品失败,请稍后再试");
						}
						else if(local_good.getIs_collect().intValue() == 1)
						{
							ToastShow.getInstance(QdGoodDetailActivity.this).show("取消收藏失败,请稍后再试");
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();

				try {
					
					// Same parameter set as the detail request, except the product key here is
					// "pid" rather than "id".
					map.put("pid", good_id +"");
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did",
							MD5Tools.toMD5(AdvDataShare.DEVICE_ID
									+ "YOUR_DID_SALT"));
					map.put("mid", AdvDataShare.userId);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}

				return map;
			}
		};

		request.setTag(TAG);

		VolleyRequestUtil.getInstance(QdGoodDetailActivity.this)
				.addToRequestQueue(request);
	}

	/**
	 * Scans every installed package for an exact package-name match. A null package list returns
	 * false.
	 */
	public static boolean isQQClientAvailable(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Dispatches by view id. Ids that are not listed fall through to default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
	 		case R.id.add_cart_button:
	 			
	 			click_type = 0;//添加到购物车

	 			// The popup is built once and reused. SetLocalGood receives the product held at
	 			// that first click, with 1 for cart and 0 for buy-now. RefreshView runs before
	 			// every show.
	 			if (menuWindow == null) {

					menuWindow = new SelectPicPopupWindow(
							QdGoodDetailActivity.this, itemsOnClick);
					menuWindow.SetLocalGood(local_good, 1);

					// 监听窗口的焦点事件，点击窗口外面则取消显示
					menuWindow
							.setOnDismissListener(new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
									backgroundAlpha(1f);
								}
							});
				}
				// 设置好参数之后再show
				menuWindow.RefreshView();
				// Anchored to the root layout at bottom centre. The window dims to 0.5 until the
				// dismiss listener restores it to 1.
				menuWindow.showAtLocation(
						(View) QdGoodDetailActivity.this.findViewById(R.id.layout111),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 显示在底部
				// 设置背景颜色变暗
				backgroundAlpha(0.5f);

				break;
			case R.id.goumai_button:
				
				click_type = 1;//立即购买
				
				if (menuWindow2 == null) {

					menuWindow2 = new SelectPicPopupWindow(
							QdGoodDetailActivity.this, itemsOnClick);
					menuWindow2.SetLocalGood(local_good, 0);

					// 监听窗口的焦点事件，点击窗口外面则取消显示
					menuWindow2
							.setOnDismissListener(new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
									backgroundAlpha(1f);
								}
							});
				}
				// 设置好参数之后再show
				menuWindow2.RefreshView();
				menuWindow2.showAtLocation(
						(View) QdGoodDetailActivity.this.findViewById(R.id.layout111),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 显示在底部
				// 设置背景颜色变暗
				backgroundAlpha(0.5f);
				
				break;
			// Retry: hides the error layout and sends the detail request again.
			case R.id.no_data_text:
				no_data_layout.setVisibility(View.GONE);
				SetData();
				break;
			case R.id.back_img:
				
				 QdGoodDetailActivity.this.finish();
				break;
			case R.id.collect_button:
				
				// The dialog opens before the request so that both of ShouCangTask's callbacks
				// have one to close.
				Utils.onCreateDialog(QdGoodDetailActivity.this, "请稍后...");
				
				ShouCangTask();//这里不必再判断是收藏还是取消收藏，服务器会处理啦
				
				break;
				
			case R.id.home_button:
				
				Intent market_intent = new Intent(QdGoodDetailActivity.this,PelmeraMarketActivity.class);
				// Passes need_back_img = 1 to the market screen.
				market_intent.putExtra("need_back_img", 1);
				startActivity(market_intent);
				break;
				
				
			case R.id.goto_pinglun_layout:
				
				Intent good_comment_list_intent = new Intent(QdGoodDetailActivity.this,GoodCommentListActivity.class);
				good_comment_list_intent.putExtra("good_id", good_id);
				startActivity(good_comment_list_intent);
				
				break;
				
			case R.id.afx_collect_layout:
				
				Utils.onCreateDialog(QdGoodDetailActivity.this, "请稍后...");
				
				ShouCangTask();//这里不必再判断是收藏还是取消收藏，服务器会处理啦
				
				break;
				
			case R.id.kefu_button_layout:

				// Requires the QQ client and a non-empty QQ number, in that order. It then opens a
				// chat view intent whose uin is that number.
				if (isQQClientAvailable(QdGoodDetailActivity.this)) {
					if (local_good == null || local_good.getQq_number()==null || local_good.getQq_number().equals("")) {
						ToastShow.getInstance(QdGoodDetailActivity.this).show(
								"客服QQ号暂未设置");
					} else {
						String url = "mqqwpa://im/chat?chat_type=wpa&uin="
								+ local_good.getQq_number();
						Intent intent1 = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent1);
					}
				} else {
					ToastShow.getInstance(QdGoodDetailActivity.this).show(
							"请安装手机QQ");
				}

				break;
				
			case R.id.afx_shiyong_button:
				
				// The trial order screen gets the same good_id this screen received.
				Intent shiyong_submit_intent = new Intent(QdGoodDetailActivity.this,AfxOrderSubmitActivity.class);
				shiyong_submit_intent.putExtra("good_id", good_id);
				startActivity(shiyong_submit_intent);
				
				break;
	 
	 		default:
	     		break;
		}
		
	}
	
	// 为弹出窗口实现监听类
		private View.OnClickListener itemsOnClick = new View.OnClickListener() {

			// Both popups share this listener. Only the exit button is handled, and click_type
			// picks which popup to dismiss.
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.exit_button:
					//退出

					if(click_type == 0)
					{
						menuWindow.dismiss();// 退出
					}
					else if(click_type == 1)
					{
						menuWindow2.dismiss();// 退出
					}
					
					break;
				
				default:
					break;
				}

			}

		};

	/**
	 * Rebuilds every dot on each selection. The lit dot is position % image count, so with 3
	 * images position 3004 lights dot 3004 % 3 = 1, the second one.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		switch (parent.getId()) {
		case R.id.gallery:
			
			// Clearing first keeps the dot count equal to the image count instead of growing with
			// each selection.
			gallery_point_line.removeAllViews();
			
			if(detail_type == 0)
			{
				for (int j = 0; j < local_good.getImg().size(); j++) {
					ImageView imageView = new ImageView(QdGoodDetailActivity.this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(20, 0, 0, 0);
					imageView.setLayoutParams(lp);

					if (j == position % local_good.getImg().size()) {
						imageView.setImageResource(R.drawable.bt_roll2);

					} else {
						imageView.setImageResource(R.drawable.bt_roll);
					}
					gallery_point_line.addView(imageView);
				}
			}
			else if(detail_type == 1)
			{
				for (int j = 0; j<local_good.getProduct_img().size(); j++) {
					ImageView imageView = new ImageView(QdGoodDetailActivity.this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(20, 0, 0, 0);
					imageView.setLayoutParams(lp);

					if (j == position % local_good.getProduct_img().size()) {
						imageView.setImageResource(R.drawable.bt_roll2);

					} else {
						imageView.setImageResource(R.drawable.bt_roll);
					}
					gallery_point_line.addView(imageView);
				}
			}

			break;


			
		}
		
	}

	/**
	 * No-op, so the dots keep their last state.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

		
	}
}
