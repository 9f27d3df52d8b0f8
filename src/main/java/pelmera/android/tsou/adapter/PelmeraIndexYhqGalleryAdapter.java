/*
 * Adapts a coupon gallery that looks endless: a non-empty list reports Integer.MAX_VALUE items,
 * and each position is mapped onto data_list by modulo. Each view shows only a square picture
 * sized from the screen width and loaded with Glide from the item's image path.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.QdYhqInfo;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import pelmera.android.tsou.activity.R;

public class PelmeraIndexYhqGalleryAdapter extends BaseAdapter {
	
	private final static String TAG = "PelmeraIndexYhqGalleryAdapter";
	private Context mContext; 
	private LayoutInflater mInflater; 
	private List<QdYhqInfo> data_list = new ArrayList<QdYhqInfo>();
	
	DecimalFormat decimalFormat = new DecimalFormat("0.00");
	
	public PelmeraIndexYhqGalleryAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Adds to the items already held, so ClearDataList must run first to replace them.
	 */
	public void SetAdvList(List<QdYhqInfo> list){
		data_list.addAll(list);
		notifyDataSetChanged();
	}
	
	public void ClearDataList(){
		data_list.clear();
		notifyDataSetChanged();
	}
	
	public List<QdYhqInfo> getDataList(){
		return data_list;
	}
	
	@Override
	public int getCount() {
		// An empty list reports no items, so the modulo below never divides by zero.
		return data_list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Wrapped modulo the list size, like the views.
		return data_list.get(position % data_list.size()) ;
	}

	@Override
	public long getItemId(int position) {
		// The unwrapped position is returned, so it is not an index into data_list.
		return position;
	}
	
	class HolderView{ 
		RelativeLayout good_image_layout;
        ImageView adv_image;
        LinearLayout good_name_layout;
        TextView good_name;
        TextView good_price;
        TextView good_true_price;
    } 
	
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		
		final int position = index;
		
		final HolderView holder; 
		// The image size is set once per inflated view, and recycled views keep it.
		if (convertView == null){
			holder=new HolderView(); 
			convertView = mInflater.inflate(R.layout.qd_yhq_gallery_item, null);  
			holder.good_image_layout = (RelativeLayout)convertView.findViewById(R.id.good_image_layout);  
			holder.adv_image = (ImageView)convertView.findViewById(R.id.good_image);  
			RelativeLayout.LayoutParams lp7 = (RelativeLayout.LayoutParams)holder.adv_image.getLayoutParams();  
			// Uses float division and then truncates: a width of 1080 gives 432, which is used for
			// both sides.
			lp7.width  = (int)(AdvDataShare.SCREEN_WIDTH/2.5f);
			lp7.height = lp7.width;
			holder.adv_image.setLayoutParams(lp7);
			convertView.setTag(holder);    
        } else{ 
        		holder = (HolderView)convertView.getTag(); 
        }
		
		// No image means the recycled view shows the default image.
		if(data_list.get(position % data_list.size()).getImage() != null && !data_list.get(position % data_list.size()).getImage().equals("")){
			// The stored path is appended to a fixed host to form the URL.
			String adv_image_url = data_list.get(position % data_list.size()).getImage();
			Log.e(TAG,"------adv_image_url="+adv_image_url);
			Glide.with(mContext)
			.load("http://img.shop.example"+adv_image_url)
			.placeholder(R.drawable.default_image)
			.into(holder.adv_image);
		} else {
			// Loading a null model still issues a request on this view, which replaces one left
			// from the view's earlier item, and the placeholder shows.
			Glide.with(mContext)
			.load((String) null)
			.placeholder(R.drawable.default_image)
			.into(holder.adv_image);
		}
		
		return convertView;
	}

}
