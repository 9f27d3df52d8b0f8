/*
 * Lists QdGoodInfo goods with a square picture, name and price, and switches which details show
 * based on the type given to the constructor. With type 0 a row shows its price and collection
 * count; with type 1 it shows the price struck through plus the stock number. SetDataList appends
 * to the backing list and ClearList empties it, each notifying the view. getView binds the entry
 * at each position into the holder kept in the row's tag.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.QdGoodInfo;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import pelmera.android.tsou.activity.R;

public class QdGoodListAdapter extends BaseAdapter {
	private static final String TAG = "QdGoodListAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private DecimalFormat fnum = new DecimalFormat("##0.00");
	private List<QdGoodInfo> data_list = new ArrayList<QdGoodInfo>();
	private int local_type = 0;  // 0: price and rating shown; 1: afx price and stock shown
	public QdGoodListAdapter(Context c,int type){
		mContext = c;
		local_type = type;
		mInflater = LayoutInflater.from(mContext);
	}
	/**
	 * Appends to the current rows; call ClearList first to replace them.
	 */
	public void SetDataList(List<QdGoodInfo> list){
		data_list.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so direct edits need a manual notifyDataSetChanged.
	 */
	public List<QdGoodInfo> getDataList(){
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
		if(convertView == null){
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.qd_good_list_item, null);
			holder.afx_price_layout = (LinearLayout) convertView.findViewById(R.id.afx_price_layout);
			holder.afx_price_danwei = (TextView) convertView.findViewById(R.id.afx_price_danwei);
			// The unit and the amount in the afx price block are both struck through; the paint
			// flags are set once at inflation and stay with the reused view.
			holder.afx_price_danwei.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
			holder.afx_price  = (TextView) convertView.findViewById(R.id.afx_price);
			holder.afx_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
			holder.price_layout = (LinearLayout) convertView.findViewById(R.id.price_layout);
			holder.afx_store_layout = (LinearLayout) convertView.findViewById(R.id.afx_store_layout);
			holder.afx_store = (TextView) convertView.findViewById(R.id.afx_store);
			holder.pingjia_layout = (RelativeLayout) convertView.findViewById(R.id.pingjia_layout);
			holder.market_info_layout = (LinearLayout)convertView.findViewById(R.id.market_info_layout);
			holder.imageView = (ImageView) convertView.findViewById(R.id.news_pic);
			holder.good_name = (TextView) convertView.findViewById(R.id.news_title);
			holder.good_price = (TextView) convertView.findViewById(R.id.price);
			holder.pingjia_point = (TextView) convertView.findViewById(R.id.pingjia_point);
			// The image is made square at half the screen width, e.g. a 1080 px screen gives 540
			// by 540; it is set only on inflation because every row has the same size.
			LinearLayout.LayoutParams lps= (LinearLayout.LayoutParams)holder.imageView.getLayoutParams();
			lps.width = AdvDataShare.SCREEN_WIDTH/2;
			lps.height = lps.width;
			holder.imageView.setLayoutParams(lps);
			convertView.setTag(holder);
		}else{
			holder = (HolderView)convertView.getTag();
		}
		// Only the first two positions get a 20 px top margin on the info block; the else branch
		// sets it back to zero because a recycled view may still carry that margin.
		if(position==0||position==1){
			LinearLayout.LayoutParams lp2= (LinearLayout.LayoutParams)holder.market_info_layout.getLayoutParams();
			lp2.setMargins(0, 20, 0, 0);
		}else{
			LinearLayout.LayoutParams lp2= (LinearLayout.LayoutParams)holder.market_info_layout.getLayoutParams();
			lp2.setMargins(0, 0, 0, 0);
		}
		holder.good_name.setText(data_list.get(position).getName());
		// Both price views get the same two-decimal value, so the price is right whichever of the
		// two layouts is visible.
		holder.good_price.setText(fnum.format(data_list.get(position).getPrice()));
		holder.afx_price.setText(fnum.format(data_list.get(position).getPrice()));
		holder.afx_store.setText(""+data_list.get(position).getNumber());
		holder.pingjia_point.setText(""+data_list.get(position).getCollection_count());
		// Visibility is set on every bind; a type other than 0 or 1 leaves all four layouts as the
		// inflated layout defined them.
		if(local_type==0){
			holder.afx_store_layout.setVisibility(View.GONE);
			holder.pingjia_layout.setVisibility(View.VISIBLE);
			holder.afx_price_layout.setVisibility(View.GONE);
			holder.price_layout.setVisibility(View.VISIBLE);
		}else if(local_type==1){
			holder.afx_store_layout.setVisibility(View.VISIBLE);
			holder.pingjia_layout.setVisibility(View.GONE);
			holder.afx_price_layout.setVisibility(View.VISIBLE);
			holder.price_layout.setVisibility(View.GONE);
		}
		// The thumbnail path is appended to the fixed host prefix, and the default image shows
		// until Glide finishes loading.
		Glide.with(mContext).load("http://shop.example"+data_list.get(position).getThumb_pic()).placeholder(R.drawable.default_image).into(holder.imageView);
		return convertView;
	}

	class HolderView{
		LinearLayout price_layout;
		LinearLayout afx_price_layout;
		TextView afx_price_danwei;
		TextView afx_price;
		LinearLayout afx_store_layout;
		TextView afx_store;
		LinearLayout market_info_layout;
		ImageView imageView;
		TextView good_name;
		TextView good_price;
		TextView pingjia_point;
		RelativeLayout pingjia_layout;
		LinearLayout news_list;
	}

}
