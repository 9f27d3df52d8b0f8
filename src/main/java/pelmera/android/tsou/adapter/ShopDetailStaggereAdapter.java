/*
 * Binds a shop's goods into list rows and lets a good whose sell status is 0 be put on sale (上架)
 * with one tap. getView fills each row from mInfos and tags the picture and the listing button
 * with the row position. onClick reads that tag back: the picture opens GoodDetailActivity, and
 * the button stores the row and good id in fields and starts ShangJiaTask. ShangJiaTask posts the
 * request through the shared Volley queue, and its response goes to MakeShangJiaResultDataAndView,
 * which marks the row as listed and redraws it.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.SaleGood;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dodowaterfall.widget.ScaleImageView;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.activity.GoodDetailActivity;
import pelmera.android.tsou.activity.R;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class ShopDetailStaggereAdapter extends BaseAdapter implements
		OnClickListener {
	private static final String TAG = "ShopDetailStaggereAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private boolean scrollState = false;
	private boolean is_init = true;
	private int local_shop_id;//当前店铺的id号
	private String all_data_str = "";
	private String all_data_code = "";
	private String all_data_message = "";
	private List<SaleGood> mInfos = new ArrayList<SaleGood>();
	/**
	 * Row and good id of the last tapped listing button. onClick writes them, and getParams and
	 * the response handler read them later, so a second tap before the first response arrives
	 * replaces both.
	 */
	private int local_position;
	private int local_good_id;

	public boolean isScrollState() {
		return scrollState;
	}

	public void setScrollState(boolean scrollState) {
		this.scrollState = scrollState;
	}

	public boolean isIs_init() {
		return is_init;
	}

	public void setIs_init(boolean is_init) {
		this.is_init = is_init;
	}

	// 设置数据
	public void SetDataList(List<SaleGood> list) {
		// Appends rather than replaces, so call ClearDataList first to show a new set.
		mInfos.addAll(list);
		notifyDataSetChanged();
	}

	// 获取当前的数据
	public List<SaleGood> GetDataList() {
		// Returns the live backing list, so any caller that changes it must call
		// notifyDataSetChanged itself.
		return mInfos;
	}

	// 删除数据
	public void ClearDataList() {
		mInfos.clear();
		notifyDataSetChanged();
	}

	public ShopDetailStaggereAdapter(Context context, int shop_id) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.local_shop_id = shop_id;
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mInfos.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Ids are just positions, so they do not stay stable across ClearDataList or added items.
		return arg0;
	}

	/**
	 * Neither add method notifies the view, so the caller must call notifyDataSetChanged
	 * afterwards. Both methods append to the end.
	 */
	public void addItemLast(List<SaleGood> datas) {
		mInfos.addAll(datas);
	}

	public void addItemTop(List<SaleGood> datas) {
		mInfos.addAll(datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SaleGood duitangInfo = mInfos.get(position);
		ViewHolder holder = null;
		// A holder is built only for a new row, and recycled rows reuse the one kept in the view
		// tag. Every field below must therefore be rebound on each call, or values from another
		// row would show.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.shop_infos_list, null);
			holder = new ViewHolder();
			holder.market_info_layout=(LinearLayout) convertView
					.findViewById(R.id.market_info_layout);
			holder.imageView = (ScaleImageView) convertView
					.findViewById(R.id.news_pic);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.news_title);
			holder.yongjin_price = (TextView) convertView
					.findViewById(R.id.yongjin_price);
			holder.price = (TextView) convertView
					.findViewById(R.id.price);
			holder.pingjia_point = (TextView) convertView
					.findViewById(R.id.pingjia_point);
			
			holder.shangjia_button=(ImageButton) convertView.findViewById(R.id.shangjia_button);
			holder.pingjia_image = (ImageView) convertView.findViewById(R.id.pingjia_image);
			
			convertView.setTag(holder);
		} else {
		
			holder = (ViewHolder) convertView.getTag();
		}
		
			// The tag is rewritten on every bind because a recycled row now stands for a different
			// position.
			holder.shangjia_button.setTag(position);
			holder.shangjia_button.setOnClickListener(this);
			
		// Status 0 shows the not-listed image with an enabled button. Any other value shows the
		// listed image and disables the button, so a good already on sale cannot be submitted
		// again.
		if(duitangInfo.getSell_status()==0){
			holder.shangjia_button.setImageResource(R.drawable.wsj_button);
			holder.shangjia_button.setEnabled(true);
		}else {
			holder.shangjia_button.setImageResource(R.drawable.ysj_button);
			holder.shangjia_button.setEnabled(false);
		}
		// The else branch resets the margin to zero, because a recycled view that once held row 0
		// or 1 would otherwise keep the 15-pixel top margin.
		if (position==0||position==1) {//前两个item顶部留出边距
				LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams)holder.market_info_layout.getLayoutParams();  
				lps.setMargins(0, 15, 0, 0);
				
		}else {
			LinearLayout.LayoutParams lps2 = (LinearLayout.LayoutParams)holder.market_info_layout.getLayoutParams();  
			lps2.setMargins(0, 0, 0, 0);
		}
		
		holder.imageView.setTag(position);
		holder.imageView.setOnClickListener(this);
		
		holder.contentView.setText(duitangInfo.getName());
		holder.yongjin_price.setText(""+duitangInfo.getOne_deduct());
		holder.pingjia_point.setText(""+duitangInfo.getDistribute_record_count());
		holder.price.setText("售价："+"￥ "+duitangInfo.getPrice());

		return convertView;
	}

	/**
	 * Posts a distribute request for local_good_id in local_shop_id, so onClick must set both
	 * fields first. The TAG on the request lets it be cancelled as a group from the shared queue.
	 */
	public void ShangJiaTask() {
			String	market_shangjia_url = "http://mall.shop.example/App//store-1.html?act=distribute";
		StringRequest getShangJiaSr = new StringRequest(Method.POST, market_shangjia_url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_data_str=response.toString();
						Log.e(TAG, "*****all_data_str="+all_data_str);
						MakeShangJiaResultDataAndView() ;
						}
				},  new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or server error the dialog is closed and a timeout toast is
						// shown. The row keeps its status.
						Log.e(TAG, "*****error="+error.getMessage());
						Utils.onfinishDialog() ;
						ToastShow.getInstance(mContext).show("网络超时,请稍后再试");
					}
				}) {

			// Volley calls this when it sends the request, so the ids are read at send time.
			// encrypt_did is the MD5 of the device id with a fixed suffix appended, and any
			// exception leaves params null.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// 在这里设置需要post的参数 
				Map<String, String> params = null;
				try {
					params = new HashMap<String, String>();
					params.put("pid", local_good_id+"");
					params.put("storesid", local_shop_id+"");
					params.put("app_id", "5");
					params.put("version_id", AdvDataShare.version_id);
					params.put("version_mini", AdvDataShare.version_mini);
					params.put("did", AdvDataShare.DEVICE_ID);
					params.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"DID_SALT_PLACEHOLDER"));
					params.put("mid", AdvDataShare.userId);
		
				} catch (Exception e) {
					e.printStackTrace();
					params=null;
					Log.e(TAG, "抛出异常...");
					 
				}
				return params;
			}
		};
		getShangJiaSr.setTag(TAG);
		VolleyRequestUtil.getInstance(mContext)
				.addToRequestQueue(getShangJiaSr);
	}

	/**
	 * Closes the dialog first, so it goes away on every outcome, including a parse failure. An
	 * empty body, the text null or an empty array counts as failure. Only code "200" sets the item
	 * at local_position to status 1, and the redraw then disables its button. A missing key or a
	 * body that is not an object ends in the JSONException toast.
	 */
	protected void MakeShangJiaResultDataAndView() {
		Utils.onfinishDialog() ;
		if (all_data_str.equals("") || all_data_str.equals("null") || all_data_str.equals("[]")) {
			ToastShow.getInstance(mContext).show("上架失败,请稍后再试");
		} else {
			try {
				JSONObject all_data_obj = new JSONObject(all_data_str);
				// message to show toast
				all_data_code = all_data_obj.getString("code");
				all_data_message = all_data_obj.getString("message");

				if (all_data_code.equals("200")) {
					ToastShow.getInstance(mContext).show(all_data_message);
					setIs_init(true);
					GetDataList().get(local_position).setSell_status(1);
					notifyDataSetChanged() ;
				} else {
					ToastShow.getInstance(mContext).show(all_data_message);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(mContext).show("上架失败,请稍后再试");
			}
		}
	}

 

	@Override
	public void onClick(View arg0) {
		Intent intent;
		switch (arg0.getId()) {
		case R.id.shangjia_button:
			
			// The row index comes from the tag set in getView.
			local_position=(Integer) arg0.getTag();
			
			local_good_id=mInfos.get(local_position).getId();
			Log.e(TAG, "当前点击上架按钮的商品id是："+local_good_id);
			Utils.onCreateDialog(mContext, "请稍后...");
			ShangJiaTask();
			break;
		case R.id.news_pic:
			// The product page takes the good's id under good_id with detail_type 0.
			intent = new Intent(mContext, GoodDetailActivity.class);
			intent.putExtra("good_id", mInfos.get((Integer) arg0.getTag()).getId());
			intent.putExtra("detail_type", 0);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}

	
class ViewHolder {
		TextView contentView;
		LinearLayout news_list;
		TextView price,yongjin_price;
		ScaleImageView imageView;
		LinearLayout market_info_layout;
		TextView pingjia_point;
		ImageButton shunxu_change_button,shangjia_button;
		ImageView pingjia_image;
	}
}
