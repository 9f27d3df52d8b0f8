/*
 * Feeds a trial-goods gallery that appears endless: getCount reports Integer.MAX_VALUE for a
 * non-empty list, and every lookup maps the position onto data_list with modulo. Each item shows a
 * square picture, the name on a translucent strip, a struck-through price and a count. Sizes are
 * fixed once per inflated view from AdvDataShare.SCREEN_WIDTH.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.PelmeraTryGoodInfo;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import pelmera.android.tsou.activity.R;

public class PelmeraIndexShiYongGalleryAdapter extends BaseAdapter {
	
	private final static String TAG = "PelmeraIndexShiYongGalleryAdapter";
	private Context mContext; 
	private LayoutInflater mInflater; 
	private List<PelmeraTryGoodInfo> data_list = new ArrayList<PelmeraTryGoodInfo>();
	
	/**
	 * Always two decimals, so 12.5 formats as "12.50".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0.00");
	
	public PelmeraIndexShiYongGalleryAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Appends to the items already held, so ClearDataList must run first to replace them.
	 */
	public void SetAdvList(List<PelmeraTryGoodInfo> list){
		data_list.addAll(list);
		notifyDataSetChanged();
	}
	
	public void ClearDataList(){
		data_list.clear();
		notifyDataSetChanged();
	}
	
	public List<PelmeraTryGoodInfo> getDataList(){
		return data_list;
	}
	
	@Override
	public int getCount() {
		// An empty list reports no items, so getView never runs the position % size lookup on it.
		return data_list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Wraps the position onto the list, as getView does.
		return data_list.get(position % data_list.size()) ;
	}

	@Override
	public long getItemId(int position) {
		// Returns the raw, unwrapped position, so two positions showing the same item have
		// different ids.
		return position;
	}
	
	class HolderView{ 
		RelativeLayout shiyong_main_layout;
        ImageView adv_image;
        RelativeLayout good_name_layout;
        TextView good_name;
        LinearLayout good_price_layout;
        TextView good_price;
        TextView good_kc;
    } 
	
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		
		final int position = index;
		
		final HolderView holder; 
		// Layout sizes are set only when a view is inflated, and recycled views keep them.
		if (convertView == null){
			holder=new HolderView(); 
			convertView = mInflater.inflate(R.layout.qd_shiyong_gallery_item, null);  
			holder.shiyong_main_layout = (RelativeLayout)convertView.findViewById(R.id.shiyong_main_layout);  
			RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams)holder.shiyong_main_layout.getLayoutParams();  
			// With a screen width of 1080 this gives 440, and the image below becomes a 440 by 440
			// square.
			lps.width = AdvDataShare.SCREEN_WIDTH/2-100;
			lps.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			holder.shiyong_main_layout.setLayoutParams(lps);
			holder.adv_image = (ImageView)convertView.findViewById(R.id.good_image);  
			FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams)holder.adv_image.getLayoutParams();  
			lp2.width = AdvDataShare.SCREEN_WIDTH/2-100;
			lp2.height = lp2.width;
			holder.adv_image.setLayoutParams(lp2);
			holder.good_name_layout = (RelativeLayout)convertView.findViewById(R.id.good_name_layout);
			// An alpha of 150 out of 255 lets the picture show faintly through the white name
			// strip.
			holder.good_name_layout.setBackgroundColor(Color.argb(150, 255, 255, 255));
			holder.good_name = (TextView)convertView.findViewById(R.id.good_name);
			holder.good_price = (TextView)convertView.findViewById(R.id.good_price);
			holder.good_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			holder.good_kc = (TextView)convertView.findViewById(R.id.good_kc);
			convertView.setTag(holder);    
        } else{ 
        		holder = (HolderView)convertView.getTag(); 
        }
		
		// Each field maps the position onto the list: with 3 items, position 7 reads item 1.
		holder.good_name.setText(data_list.get(position % data_list.size()).getName());
		holder.good_price.setText("￥"+decimalFormat.format(data_list.get(position % data_list.size()).getPrice()));
		// Concatenating "" makes a String, since setText with an int would be read as a resource
		// id.
		holder.good_kc.setText(data_list.get(position%data_list.size()).getNumber()+"");
		// With no thumbnail, the default image is shown.
		if(data_list.get(position % data_list.size()).getThumb_pic() != null && !data_list.get(position % data_list.size()).getThumb_pic().equals("")){
			String adv_image_url = data_list.get(position % data_list.size()).getThumb_pic();
			Log.e(TAG,"------adv_image_url="+adv_image_url);
			Glide.with(mContext)
			.load("http://img.shop.example"+adv_image_url)
			.placeholder(R.drawable.default_image)
			.into(holder.adv_image);
		} else {
			// Clearing cancels any load still pending from the view's earlier item, so it cannot
			// replace the default image set next.
			Glide.clear(holder.adv_image);
			holder.adv_image.setImageResource(R.drawable.default_image);
		}
		
		return convertView;
	}

}
