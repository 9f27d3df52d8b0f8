/*
 * Shows a screen of themed promotions: a banner gallery of ads above one card per theme, each card
 * holding up to three discounted goods. onCreate finds the views, opens a loading dialog and posts
 * a Volley request. The success callback parses a JSON envelope into adv_list, data_list and
 * all_good_list, then builds the banner and the theme cards from those lists. The banner callbacks
 * later read adv_list by position modulo its size. Failures show no_data_text, and tapping it
 * re-runs SetData; onDestroy cancels the request by its tag.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AdvertiseInfo;
import cn.sylavik.entity.HuoDongGoodInfo;
import cn.sylavik.entity.HuoDongInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.example.zszpw_9.widget.BannerGallery;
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

import pelmera.android.tsou.adapter.MarketGalleryAdapter;
import pelmera.android.tsou.tuils.AdvertiseSwitchUtil;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 * One listener object serves three roles: item clicks and item selection on the banner gallery,
 * and plain clicks on the back button and the retry text, told apart by view id in onClick.
 */
public class YhJqIndexActivity extends Activity implements OnItemClickListener,
OnItemSelectedListener,OnClickListener{
	/**
	 * Used both as the log tag and as the Volley request tag, so onDestroy can cancel exactly the
	 * request SetData queued.
	 */
	private static final String TAG = "YhJqIndexActivity";
	private ImageButton back_img;
	private TextView top_title;
	private BannerGallery gallery;
	private MarketGalleryAdapter adapter1;
	private TextView gallery_text;
	private LinearLayout gallery_point_line;
	private LinearLayout advertise_layout;
	private ImageView cover_image;

	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private RelativeLayout progress_bar_layout;
	private FrameLayout gallery_layout;
	private RelativeLayout yhjq_main_layout;
	
	private LinearLayout good_list_view_layout;
	private FrameLayout gallery_down_layout;

	/**
	 * Formats the discounted price with exactly two decimals and at least one integer digit, e.g.
	 * 12.5 becomes "12.50" and 0.5 becomes "0.50".
	 */
	private DecimalFormat fnum = new DecimalFormat("##0.00");
	/**
	 * Raw response body; SetData's success callback must assign it before
	 * MakeHuoDongIndexDataAndView reads it.
	 */
	private String all_data_str = "";
	private String all_data_code = "";
	private String all_data_message = "";
	private String adv_data_str = "";// 广告位信息,
	private String tag_list_str = "";//主题名称集合
	private String good_list_str = "";//每个主题下面的活动商品
	private String top_title_value = "";

	/**
	 * Backs the banner gallery and sets the dot count; onItemSelected and onItemClick divide by
	 * its size, so they rely on it being non-empty, which FillAdvDataAndView ensures before
	 * registering them.
	 */
	private List<AdvertiseInfo> adv_list = new ArrayList<AdvertiseInfo>();
	private List<HuoDongInfo> data_list = new ArrayList<HuoDongInfo>();
	/**
	 * Outer list is parallel to data_list by index; each inner list holds the goods of one theme.
	 */
	private List<List<HuoDongGoodInfo>> all_good_list = new ArrayList<List<HuoDongGoodInfo>>();

	private LayoutInflater mInflater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView; Android throws if it is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_yh_jq_index);

		adapter1 = new MarketGalleryAdapter(this);

		mInflater = LayoutInflater.from(this);
		// InitView has to run before SetData: both callbacks touch views it looks up, and it opens
		// the loading dialog that the callbacks close.
		InitView();

		SetData();

	}

	@Override
	protected void onDestroy() {
		// Cancelling the pending request by tag keeps its callbacks from touching views of an
		// activity that is already destroyed.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		super.onDestroy();
	}

	/**
	 * Posts the request; success stores the body and hands off to MakeHuoDongIndexDataAndView,
	 * while error closes the dialog, shows the main layout and turns no_data_text into a clickable
	 * retry that calls this method again.
	 */
	private void SetData() {
		String huodong_url = "http://mall.example/App/theme-1.html";

		StringRequest request = new StringRequest(Request.Method.POST,huodong_url , new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				all_data_str = response.toString();
				
				Log.e(TAG, "*****all_data_str=" + all_data_str);
				MakeHuoDongIndexDataAndView();
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Log.e(TAG, "*****error=" + error.getMessage());
				Utils.onfinishActionDialog();
				yhjq_main_layout.setVisibility(View.VISIBLE);
				no_data_text.setText("网络超时,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
				
			}
		})
		{
			// Form body of the POST; encrypt_did is the MD5 of the device id with a fixed suffix
			// appended. If building the map throws, null is returned, which Volley treats as a
			// request with no form parameters.
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				try {
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did",AdvDataShare.DEVICE_ID);
					map.put("encrypt_did",MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "YOUR_DID_SALT"));
					map.put("mid",AdvDataShare.userId);
					return map;
				} catch (Exception e) {
					map = null;
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
				}
				return null;
			};
		};
		// The tag set here is what onDestroy cancels by.
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}

	/**
	 * Expects an envelope {code, message, data} where data carries bannerPicData, themetype and
	 * themearr. Reading data with getString and re-parsing works whether the server sends a nested
	 * object, whose JSON text getString returns, or a JSON-encoded string.
	 */
	protected void MakeHuoDongIndexDataAndView() {
		Utils.onfinishActionDialog();
		yhjq_main_layout.setVisibility(View.VISIBLE);
		// An empty body, the literal text "null" or an empty array counts as a failed load and
		// offers a retry.
		if (all_data_str.equals("") || all_data_str.equals("null")|| all_data_str.equals("[]")) {
			no_data_text.setText("主题活动信息加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}
		else
		{
			try {
				JSONObject obj = new JSONObject(all_data_str);

				all_data_code = obj.getString("code");
				all_data_message = obj.getString("message");

				// Only code "200" goes on; any other code shows a message with clicking disabled,
				// so the user cannot retry from it.
				if(all_data_code.equals("200"))
				{
					String data_str = obj.getString("data");
					JSONObject obj2 = new JSONObject(data_str);					
					adv_data_str = obj2.getString("bannerPicData");
					Log.e(TAG, "adv_data_str=" + adv_data_str);

					Gson gson = new Gson();
					Type listtype1;
					// The same three sentinel values mark no banners; that case only toasts and
					// parsing continues with the themes, leaving gallery_layout at its layout
					// default.
					if (adv_data_str.equals("") || adv_data_str.equals("[]")|| adv_data_str.equals("null")) {
						ToastShow.getInstance(YhJqIndexActivity.this).show("广告位数据为空");
					}
					else
					{
						// Gson needs a TypeToken subclass to keep the generic element type that
						// erasure would otherwise lose, so the elements come back as AdvertiseInfo
						// rather than maps.
						listtype1 = new TypeToken<ArrayList<AdvertiseInfo>>() {
						}.getType();
						adv_list.addAll((List<AdvertiseInfo>) gson.fromJson(adv_data_str, listtype1));
						Log.e(TAG, "adv_list.size()=" + adv_list.size());
						FillAdvDataAndView();
					}
					
					// getString throws if either key is missing, which jumps to the catch block
					// and shows the retry even when the banner was already built above.
					tag_list_str = obj2.getString("themetype");
					good_list_str = obj2.getString("themearr");
					
					Type listtype2;
					if (tag_list_str.equals("") || tag_list_str.equals("[]")|| tag_list_str.equals("null")) {
						ToastShow.getInstance(YhJqIndexActivity.this).show("主题活动数据为空");
					}
					else
					{
						listtype2 = new TypeToken<ArrayList<HuoDongInfo>>() {
						}.getType();
						data_list.addAll((List<HuoDongInfo>) gson.fromJson(tag_list_str, listtype2));
						Log.e(TAG, "data_list.size()=" + data_list.size());
						Type listtype3;
						// Theme cards are built only inside this innermost branch, so if the goods
						// array is empty no theme card is shown at all, even when themes were
						// parsed.
						if (good_list_str.equals("") || good_list_str.equals("[]")|| good_list_str.equals("null")) {
							ToastShow.getInstance(YhJqIndexActivity.this).show("主题活动商品数据为空");
						}
						else
						{
							// themearr is an array of arrays; element i holds the goods of theme
							// i.
							listtype3 = new TypeToken<List<List<HuoDongGoodInfo>>>() {
							}.getType();
							all_good_list.addAll((List<List<HuoDongGoodInfo>>) gson.fromJson(good_list_str, listtype3));
							Log.e(TAG, "all_good_list.size()=" + all_good_list.size());
							int i;
							// Goods are paired with themes purely by index: themearr[i] belongs to
							// themetype[i]. Themes without a matching themearr entry get no
							// goods list.
							for(i = 0;i<data_list.size();i++)
							{
								// E.g. with three themes and two goods arrays, themes 0 and 1 get
								// lists and theme 2 gets null, which the card builder treats as
								// having no goods.
								data_list.get(i).setHuodong_good_list(i < all_good_list.size() ? all_good_list.get(i) : null);
							}
							
							// Logging only; it reports each theme's goods count and changes no
							// state.
							for(i = 0;i<data_list.size();i++)
							{
								if(data_list.get(i).getHuodong_good_list()!=null&&data_list.get(i).getHuodong_good_list().size()>0)
								{
									Log.e(TAG, "i=="+i+"下面活动商品数量为"+data_list.get(i).getHuodong_good_list().size()+":名称叫:"+data_list.get(i).getTag());
								}
								else
								{
									Log.e(TAG, "i=="+i+"下面活动商品数量为0"+":名称叫:"+data_list.get(i).getTag());
								}
							}
							FillPartGoodListDataAndView();
						}
					}
				}
				else
				{
					no_data_text.setText("主题活动信息加载失败");
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				no_data_text.setText("主题活动信息加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Inflates one card per theme and appends it to good_list_view_layout in data_list order.
	 * Cards fill slots for exactly one, two or three goods; a goods list of any other size matches
	 * no branch and fills no slot.
	 */
	private void FillPartGoodListDataAndView() {
		int i;
		for(i = 0;i<data_list.size();i++)
		{
			View view = mInflater.inflate(R.layout.single_zhuti_item_layout, null);
			LinearLayout good_layout = (LinearLayout)view.findViewById(R.id.good_layout);
			
			TextView title = (TextView)view.findViewById(R.id.title);
			TextView more_title = (TextView)view.findViewById(R.id.more_title);
			title.setText(data_list.get(i).getTag());
			//点更多的点击事件
			more_title.setTag(data_list.get(i).getTag());
			more_title.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					String local_tag = (String)v.getTag();
					Intent intent = new Intent(YhJqIndexActivity.this,HuoDongGoodListActivity.class);
					intent.putExtra("tag", local_tag);
					startActivity(intent);
				}
			});
			
			LinearLayout good_top_layout = (LinearLayout)view.findViewById(R.id.good_top_layout);
			ImageView good_one_image = (ImageView)view.findViewById(R.id.good_one_image);
			LayoutParams lp1 = (LayoutParams)good_one_image.getLayoutParams();
			// Square image width is half of the screen width minus 10dp, with 10*dpi/160
			// converting dp to pixels; e.g. 1080px at 480 dpi gives 10*480/160 = 30, then (1080 -
			// 30)/2 = 525px wide and high.
			lp1.width = (int) ((AdvDataShare.SCREEN_WIDTH - 10*AdvDataShare.SCREEN_DENSITY_DPI/160.0)/2);
			lp1.height = lp1.width;

			TextView good_one_name = (TextView)view.findViewById(R.id.good_one_name);
			TextView good_one_true_price = (TextView)view.findViewById(R.id.good_one_true_price);
			ImageView good_one_goto_image = (ImageView)view.findViewById(R.id.good_one_goto_image);
			TextView good_one_price = (TextView)view.findViewById(R.id.good_one_price);
			// Draws the original price struck through; setFlags replaces the paint's flag set with
			// this single flag.
			good_one_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 

			LinearLayout good_two_layout = (LinearLayout)view.findViewById(R.id.good_two_layout);
			ImageView good_two_image = (ImageView)view.findViewById(R.id.good_two_image);
			LayoutParams lp2 = (LayoutParams)good_two_image.getLayoutParams();
			lp2.width = (int) ((AdvDataShare.SCREEN_WIDTH - 10*AdvDataShare.SCREEN_DENSITY_DPI/160.0)/2);
			lp2.height = lp2.width;

			TextView good_two_name = (TextView)view.findViewById(R.id.good_two_name);
			TextView good_two_true_price = (TextView)view.findViewById(R.id.good_two_true_price);
			TextView good_two_price = (TextView)view.findViewById(R.id.good_two_price);
			good_two_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 

			LinearLayout good_three_layout = (LinearLayout)view.findViewById(R.id.good_three_layout);
			ImageView good_three_image = (ImageView)view.findViewById(R.id.good_three_image);
			LayoutParams lps = (LayoutParams)good_three_image.getLayoutParams();
			lps.width = (int) ((AdvDataShare.SCREEN_WIDTH - 10*AdvDataShare.SCREEN_DENSITY_DPI/160.0)/2);
			lps.height = lps.width;

			TextView good_three_name = (TextView)view.findViewById(R.id.good_three_name);
			TextView good_three_true_price = (TextView)view.findViewById(R.id.good_three_true_price);
			TextView good_three_price = (TextView)view.findViewById(R.id.good_three_price);
			good_three_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 

			// A null or empty goods list skips this block, so good_layout and its slots keep their
			// layout-default visibility while the title and "more" link still show.
			if(data_list.get(i).getHuodong_good_list()!=null&&data_list.get(i).getHuodong_good_list().size()>0)
			{
				good_layout.setVisibility(View.VISIBLE);
				if(data_list.get(i).getHuodong_good_list().size()==1)
				{
					good_top_layout.setVisibility(View.VISIBLE);
					Glide.with(YhJqIndexActivity.this).load(data_list.get(i).getHuodong_good_list().get(0).getPic().contains("http://") ? data_list.get(i).getHuodong_good_list().get(0).getPic() : "http://mall.example" + data_list.get(i).getHuodong_good_list().get(0).getPic()).placeholder(R.drawable.default_image).into(good_one_image);
					// The good's id travels in the view tag; the handler casts it back to Integer
					// and opens GoodDetailActivity with detail_type 1 and that id.
					good_one_image.setTag(data_list.get(i).getHuodong_good_list().get(0).getId());
					good_one_image.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							int local_activity_id = (Integer) v.getTag();
							Intent good_detail_intent = new Intent(YhJqIndexActivity.this,GoodDetailActivity.class);
							good_detail_intent.putExtra("detail_type", 1);//1代表活动商品
							good_detail_intent.putExtra("id", local_activity_id);
							startActivity(good_detail_intent);
						}
					});
					good_one_name.setText(data_list.get(i).getHuodong_good_list().get(0).getName());
					// Discount is on a scale of tenths: price 80 with discount 7.5 gives 80*7.5/10
					// = 60.0, shown as "60.00", while the original price is printed by string
					// concatenation without formatting.
					good_one_true_price.setText(fnum.format(data_list.get(i).getHuodong_good_list().get(0).getPrice()*data_list.get(i).getHuodong_good_list().get(0).getDiscount()/10.0));
					good_one_price.setText(data_list.get(i).getHuodong_good_list().get(0).getPrice()+"");
					// Only slot one has this extra goto image; in every branch it opens the same
					// detail screen as the first image.
					good_one_goto_image.setTag(data_list.get(i).getHuodong_good_list().get(0).getId());
					good_one_goto_image.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							int local_activity_id = (Integer) v.getTag();
							Intent good_detail_intent = new Intent(YhJqIndexActivity.this,GoodDetailActivity.class);
							good_detail_intent.putExtra("detail_type", 1);//1代表活动商品
							good_detail_intent.putExtra("id", local_activity_id);
							startActivity(good_detail_intent);
						}
					});

				}
				else if(data_list.get(i).getHuodong_good_list().size()==2)
				{
					Log.e(TAG, "数量=2执行啦");
					Log.e(TAG, "data_list.get(i).getHuodong_good_list().size()="+data_list.get(i).getHuodong_good_list().size());
					good_top_layout.setVisibility(View.VISIBLE);
					good_two_layout.setVisibility(View.VISIBLE);
					Glide.with(YhJqIndexActivity.this).load(data_list.get(i).getHuodong_good_list().get(0).getPic().contains("http://") ? data_list.get(i).getHuodong_good_list().get(0).getPic() : "http://mall.example" + data_list.get(i).getHuodong_good_list().get(0).getPic()).placeholder(R.drawable.default_image).into(good_one_image);
					good_one_image.setTag(data_list.get(i).getHuodong_good_list().get(0).getId());
					good_one_image.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							int local_activity_id = (Integer) v.getTag();
							Intent good_detail_intent = new Intent(YhJqIndexActivity.this,GoodDetailActivity.class);
							good_detail_intent.putExtra("detail_type", 1);//1代表活动商品
							good_detail_intent.putExtra("id", local_activity_id);
							startActivity(good_detail_intent);
						}
					});
					good_one_name.setText(data_list.get(i).getHuodong_good_list().get(0).getName());
					good_one_true_price.setText(fnum.format(data_list.get(i).getHuodong_good_list().get(0).getPrice()*data_list.get(i).getHuodong_good_list().get(0).getDiscount()/10.0));
					good_one_price.setText(data_list.get(i).getHuodong_good_list().get(0).getPrice()+"");
					good_one_goto_image.setTag(data_list.get(i).getHuodong_good_list().get(0).getId());
					good_one_goto_image.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							int local_activity_id = (Integer) v.getTag();
							Intent good_detail_intent = new Intent(YhJqIndexActivity.this,GoodDetailActivity.class);
							good_detail_intent.putExtra("detail_type", 1);//1代表活动商品
							good_detail_intent.putExtra("id", local_activity_id);
							startActivity(good_detail_intent);
						}
					});
					Glide.with(YhJqIndexActivity.this).load(data_list.get(i).getHuodong_good_list().get(1).getPic().contains("http://") ? data_list.get(i).getHuodong_good_list().get(1).getPic() : "http://mall.example" + data_list.get(i).getHuodong_good_list().get(1).getPic()).placeholder(R.drawable.default_image).into(good_two_image);
					good_two_image.setTag(data_list.get(i).getHuodong_good_list().get(1).getId());
					good_two_image.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							int local_activity_id = (Integer) v.getTag();
							Intent good_detail_intent = new Intent(YhJqIndexActivity.this,GoodDetailActivity.class);
							good_detail_intent.putExtra("detail_type", 1);//1代表活动商品
							good_detail_intent.putExtra("id", local_activity_id);
							startActivity(good_detail_intent);
						}
					});
					good_two_name.setText(data_list.get(i).getHuodong_good_list().get(1).getName());
					good_two_true_price.setText(fnum.format(data_list.get(i).getHuodong_good_list().get(1).getPrice()*data_list.get(i).getHuodong_good_list().get(1).getDiscount()/10.0));
					good_two_price.setText(data_list.get(i).getHuodong_good_list().get(1).getPrice()+"");
				}
				else if(data_list.get(i).getHuodong_good_list().size()==3)
				{
					good_top_layout.setVisibility(View.VISIBLE);
					good_two_layout.setVisibility(View.VISIBLE);
					good_three_layout.setVisibility(View.VISIBLE);
					Glide.with(YhJqIndexActivity.this).load(data_list.get(i).getHuodong_good_list().get(0).getPic().contains("http://") ? data_list.get(i).getHuodong_good_list().get(0).getPic() : "http://mall.example" + data_list.get(i).getHuodong_good_list().get(0).getPic()).placeholder(R.drawable.default_image).into(good_one_image);
					good_one_image.setTag(data_list.get(i).getHuodong_good_list().get(0).getId());
					good_one_image.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							int local_activity_id = (Integer) v.getTag();
							Intent good_detail_intent = new Intent(YhJqIndexActivity.this,GoodDetailActivity.class);
							good_detail_intent.putExtra("detail_type", 1);//1代表活动商品
							good_detail_intent.putExtra("id", local_activity_id);
							startActivity(good_detail_intent);
						}
					});
					good_one_name.setText(data_list.get(i).getHuodong_good_list().get(0).getName());
					good_one_true_price.setText(fnum.format(data_list.get(i).getHuodong_good_list().get(0).getPrice()*data_list.get(i).getHuodong_good_list().get(0).getDiscount()/10.0));
					good_one_price.setText(data_list.get(i).getHuodong_good_list().get(0).getPrice()+"");
					good_one_goto_image.setTag(data_list.get(i).getHuodong_good_list().get(0).getId());
					good_one_goto_image.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							int local_activity_id = (Integer) v.getTag();
							Intent good_detail_intent = new Intent(YhJqIndexActivity.this,GoodDetailActivity.class);
							good_detail_intent.putExtra("detail_type", 1);//1代表活动商品
							good_detail_intent.putExtra("id", local_activity_id);
							startActivity(good_detail_intent);
						}
					});
					Glide.with(YhJqIndexActivity.this).load(data_list.get(i).getHuodong_good_list().get(1).getPic().contains("http://") ? data_list.get(i).getHuodong_good_list().get(1).getPic() : "http://mall.example" + data_list.get(i).getHuodong_good_list().get(1).getPic()).placeholder(R.drawable.default_image).into(good_two_image);
					good_two_image.setTag(data_list.get(i).getHuodong_good_list().get(1).getId());
					good_two_image.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							int local_activity_id = (Integer) v.getTag();
							Intent good_detail_intent = new Intent(YhJqIndexActivity.this,GoodDetailActivity.class);
							good_detail_intent.putExtra("detail_type", 1);//1代表活动商品
							good_detail_intent.putExtra("id", local_activity_id);
							startActivity(good_detail_intent);
						}
					});
					good_two_name.setText(data_list.get(i).getHuodong_good_list().get(1).getName());
					good_two_true_price.setText(fnum.format(data_list.get(i).getHuodong_good_list().get(1).getPrice()*data_list.get(i).getHuodong_good_list().get(1).getDiscount()/10.0));
					good_two_price.setText(data_list.get(i).getHuodong_good_list().get(1).getPrice()+"");
					Glide.with(YhJqIndexActivity.this).load(data_list.get(i).getHuodong_good_list().get(2).getPic().contains("http://") ? data_list.get(i).getHuodong_good_list().get(2).getPic() : "http://mall.example" + data_list.get(i).getHuodong_good_list().get(2).getPic()).placeholder(R.drawable.default_image).into(good_three_image);
					good_three_image.setTag(data_list.get(i).getHuodong_good_list().get(2).getId());	
					good_three_image.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							int local_activity_id = (Integer) v.getTag();
							Intent good_detail_intent = new Intent(YhJqIndexActivity.this,GoodDetailActivity.class);
							good_detail_intent.putExtra("detail_type", 1);//1代表活动商品
							good_detail_intent.putExtra("id", local_activity_id);
							startActivity(good_detail_intent);
						}
					});
					good_three_name.setText(data_list.get(i).getHuodong_good_list().get(2).getName());
					good_three_true_price.setText(fnum.format(data_list.get(i).getHuodong_good_list().get(2).getPrice()*data_list.get(i).getHuodong_good_list().get(2).getDiscount()/10.0));
					good_three_price.setText(data_list.get(i).getHuodong_good_list().get(2).getPrice()+"");
				}
			}
			
			
			// Appended whether or not the theme had goods, so every theme gets a card with its
			// title and "more" link.
			good_list_view_layout.addView(view);
		}
	}


	/**
	 * Runs only with at least one banner, which keeps the modulo in the gallery callbacks from
	 * dividing by zero.
	 */
	private void FillAdvDataAndView() {

		if (adv_list.size() > 0) {

			gallery_layout.setVisibility(View.VISIBLE);
			initGalleryPoint();

			adapter1.SetAdvList(adv_list);
			gallery.setAutoScroll(true);
			gallery.setAdapter(adapter1);
			// Starting at size*1000, a multiple of the size, makes position % size equal 0, so the
			// first banner lines up with the first highlighted dot.
			gallery.setSelection(adv_list.size() * 1000);
			gallery.setOnItemSelectedListener(this);
		}

	}

	/**
	 * Adds one dot per banner with a 20px left margin and highlights the first; onItemSelected
	 * later rebuilds this row for every selection.
	 */
	public void initGalleryPoint() {
		int i = 0;
		for (i = 0; i < adv_list.size(); i++) {
			ImageView point = new ImageView(this);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.setMargins(20, 0, 0, 0);
			point.setLayoutParams(lp);
			if (i == 0) {
				point.setImageResource(R.drawable.bt_roll2);
			} else {
				point.setImageResource(R.drawable.bt_roll);
			}

			gallery_point_line.addView(point);
		}
	}

	/**
	 * Looks up the views, wires the back button, retry text and gallery listeners, and turns off
	 * the gallery's click sound. It ends by opening the loading dialog that the request callbacks
	 * later close.
	 */
	private void InitView() {

		good_list_view_layout = (LinearLayout)findViewById(R.id.good_list_view_layout);
		
		yhjq_main_layout = (RelativeLayout) findViewById(R.id.yhjq_main_layout);
		top_title = (TextView)findViewById(R.id.top_title);
		back_img = (ImageButton)findViewById(R.id.back_img);
		back_img.setOnClickListener(this);

		no_data_layout = (RelativeLayout)findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout)findViewById(R.id.progress_bar_layout);

		gallery = (BannerGallery)findViewById(R.id.gallery);
		gallery.setSoundEffectsEnabled(false);
		gallery.setOnItemClickListener(this);

		gallery_point_line = (LinearLayout) findViewById(R.id.gallery_point_line);

		gallery_down_layout = (FrameLayout)findViewById(R.id.gallery_down_layout);
		gallery_layout = (FrameLayout)findViewById(R.id.gallery_layout);
		Utils.onCreateActionDialog(YhJqIndexActivity.this);
	}

	/**
	 * The retry path hides both layouts, reopens the loading dialog and re-sends the request; it
	 * is reachable only while no_data_text is clickable.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.back_img:
			finish();
			break;
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			yhjq_main_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(YhJqIndexActivity.this);
			SetData();
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the whole dot row and highlights position modulo banner count; e.g. with 4 banners,
	 * position 4001 gives 1, so the second dot lights up.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		gallery_point_line.removeAllViews();
		int j = 0;
		for (j = 0; j < adv_list.size(); j++) {
			ImageView point2 = new ImageView(this);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.setMargins(20, 0, 0, 0);
			point2.setLayoutParams(lp);
			if (j == position % adv_list.size()) {
				point2.setImageResource(R.drawable.bt_roll2);
			} else {
				point2.setImageResource(R.drawable.bt_roll);
			}

			gallery_point_line.addView(point2);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Maps the gallery position to a banner by position % adv_list.size(), reading that banner
	 * from the adapter's list, which FillAdvDataAndView filled from adv_list. AdvertiseSwitchUtil
	 * then gets the banner's type and parameters and opens the screen they call for.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AdvertiseSwitchUtil asu = new AdvertiseSwitchUtil(
				YhJqIndexActivity.this,
				((AdvertiseInfo) adapter1.getDataList().get(
						position % adv_list.size())).getAdtype(),
				((AdvertiseInfo) adapter1.getDataList().get(
						position % adv_list.size())).getParameters());
		asu.SwitchActivity();
	}

}
