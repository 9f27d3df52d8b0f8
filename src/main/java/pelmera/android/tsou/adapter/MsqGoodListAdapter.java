/*
 * Shows a list of MsqGood items: each row has a picture scaled to nearly the full screen width, a
 * discounted price beside the struck-through original price, the stock count, and a button that
 * opens GoodDetailActivity for that item. Callers feed rows through SetDataList, which appends,
 * and clear them through ClearList; both call notifyDataSetChanged so the list view redraws.
 * getView binds a row from data_list by position and tags the button with that position. onClick,
 * shared by every row's button, reads the tag back to pick the item.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.MsqGood;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import pelmera.android.tsou.activity.GoodDetailActivity;
import pelmera.android.tsou.activity.R;

public class MsqGoodListAdapter extends BaseAdapter implements View.OnClickListener {
	private static final String TAG ="MsqGoodListAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Formats with exactly two decimals and at least one integer digit, so 0.5 shows as 0.50.
	 */
	private DecimalFormat fnum = new DecimalFormat("##0.00");
	private List<MsqGood> data_list = new ArrayList<MsqGood>();
	public MsqGoodListAdapter(Context c){
		mContext = c;
		mInflater = LayoutInflater.from(mContext);
	}
	/**
	 * Appends rather than replaces, so call ClearList first to show only a new set of items.
	 */
	public void SetDataList(List<MsqGood> list){
		data_list.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the live backing list, so edits made through it do not trigger notifyDataSetChanged.
	 */
	public List<MsqGood> getDataList(){
		return data_list;
	}

	public void ClearList(){
		data_list.clear();
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return data_list.size();
	}

	public Object getItem(int position) {
		return data_list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HolderView holder;
		// Views are looked up and styled only when a row is first inflated; the holder stored in
		// the tag lets recycled rows skip findViewById.
		if(convertView == null){
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.msq_list_item, null);
			holder.good_image = (ImageView) convertView.findViewById(R.id.good_image);
			holder.good_name_layout = (LinearLayout) convertView.findViewById(R.id.good_name_layout);
			holder.good_name_layout.setBackgroundColor(Color.argb(150, 135, 135, 152));
			holder.good_name = (TextView) convertView.findViewById(R.id.good_name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.old_price_danwei = (TextView) convertView.findViewById(R.id.old_price_danwei);
			holder.old_price  = (TextView) convertView.findViewById(R.id.old_price);
			holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
			holder.kc = (TextView) convertView.findViewById(R.id.kc);
			holder.qianggou_button = (Button) convertView.findViewById(R.id.qianggou_button);
			convertView.setTag(holder);
		}else{
			holder = (HolderView)convertView.getTag();
		}
		// Resets to the default picture before loading, so a recycled row does not show the
		// previous item's image while Glide fetches the new one.
		holder.good_image.setImageResource(R.drawable.default_image);
		Log.e(TAG,"data_list.get(position).getPic()=http://shop.example"+data_list.get(position).getPic());
		Glide.with(mContext).load("http://shop.example"+data_list.get(position).getPic()).placeholder(R.drawable.default_image).into(holder.good_image);
		FrameLayout.LayoutParams lp7= (FrameLayout.LayoutParams)holder.good_image.getLayoutParams();
		// Width is the screen width minus 20dp in pixels: at 1080 px and 480 dpi, 480*20/160.0 =
		// 60, giving 1020.
		lp7.width = (int) (AdvDataShare.SCREEN_WIDTH
				- AdvDataShare.SCREEN_DENSITY_DPI * 20 / 160.0);
		// Height keeps the thumbnail's aspect ratio using integer division, e.g. 1020*400/600 =
		// 680; the thumbnail width must be non-zero because integer division by zero throws.
		lp7.height = lp7.width * data_list.get(position).getThumb_pic_height()/data_list.get(position).getThumb_pic_width();
		Log.e(TAG,"lp7.width="+lp7.width);
		Log.e(TAG,"lp7.height="+lp7.height);
		holder.good_image.setLayoutParams(lp7);
		holder.good_name.setText(data_list.get(position).getP_name());
		// The shown price is price*discount/10, e.g. a price of 100 with discount 8 gives 80.00.
		holder.price.setText(fnum.format(data_list.get(position).getP_price()*data_list.get(position).getDiscount()/10));
		holder.old_price.setText(fnum.format(data_list.get(position).getP_price()));
		holder.kc.setText(""+data_list.get(position).getStock());
		// Tag and listener are set on every bind because the button is reused across positions;
		// onClick relies on the tag holding this row's current position.
		holder.qianggou_button.setTag(position);
		holder.qianggou_button.setOnClickListener(this);
		return convertView;
	}

	class HolderView{
		ImageView good_image;
		LinearLayout good_name_layout;
		TextView good_name;
		TextView price;
		TextView old_price_danwei;
		TextView old_price;
		TextView kc;
		Button qianggou_button;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.qianggou_button:
				int local_position = (Integer) arg0.getTag();
				Intent intent = new Intent(mContext,GoodDetailActivity.class);
				intent.putExtra("detail_type", 1);//秒杀
				intent.putExtra("id", data_list.get(local_position).getId());
				mContext.startActivity(intent);
				break;
			default:
				break;
		}
	}
}
