/*
 * Backs a list of shops, each row showing the logo, name, a count of people sharing, and a strip
 * of square product thumbnails. Tapping the logo or name opens ShopDetailActivity for that shop,
 * and tapping a thumbnail opens GoodDetailActivity for that product. Because rows are recycled,
 * each bind rewires the listeners from view tags and rebuilds the thumbnail strip from scratch.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.MarketShop;
import cn.sylavik.entity.MarketShopProduct;

import java.util.ArrayList;
import java.util.List;

import pelmera.android.tsou.activity.GoodDetailActivity;
import pelmera.android.tsou.activity.R;
import pelmera.android.tsou.activity.ShopDetailActivity;

public class WangPuListAdapter extends BaseAdapter{
	@SuppressWarnings("unused")
	private static final String TAG = "WangPuListAdapter";
	private LayoutInflater mInflater;
	private Context mContext;
	
	private List<MarketShop> data_list = new ArrayList<MarketShop>();

	public WangPuListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Appends to the current shops; ClearList empties the list before a reload.
	 */
	public void SetDataList(List<MarketShop> list) {
		data_list.addAll(list);
		
		notifyDataSetChanged();
	}

	public List<MarketShop> getDataList() {
		return data_list;
	}

	public void ClearList() {
		data_list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data_list.size();
	}

	@Override
	public Object getItem(int position) {

		return data_list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();

			convertView = mInflater.inflate(R.layout.wp_list_single_item, null);

			holder.wp_logo=(ImageView)convertView.findViewById(R.id.wp_logo);
			holder.wp_title=(TextView)convertView.findViewById(R.id.wp_title);
			holder.wp_share_num=(TextView)convertView.findViewById(R.id.wp_share_num);		
			holder.wp_good_layout=(LinearLayout)convertView.findViewById(R.id.wp_good_layout);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();

		}
		
		// The tag holds the MarketShop itself, so the click code reads the shop from the clicked
		// view instead of capturing the position.
		holder.wp_logo.setTag(data_list.get(position));
		holder.wp_logo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				MarketShop local_shop=(MarketShop) arg0.getTag();
				Intent intent=new Intent(mContext,ShopDetailActivity.class);
				intent.putExtra("shop_id", local_shop.getSid());
				mContext.startActivity(intent);
			}
		});
		
		holder.wp_title.setText(data_list.get(position).getName());
		holder.wp_title.setTag(data_list.get(position));
		holder.wp_title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				MarketShop local_shop=(MarketShop) arg0.getTag();
				Intent intent=new Intent(mContext,ShopDetailActivity.class);
				intent.putExtra("shop_id", local_shop.getSid());
				mContext.startActivity(intent);
			}
		});
		
		holder.wp_share_num.setText(data_list.get(position).getSellcount()+"人正在分享");	
		holder.wp_good_layout.setTag(data_list.get(position).getSid());
		// A recycled row still holds the previous shop's thumbnails, so they are removed before
		// this shop's are added.
		holder.wp_good_layout.removeAllViews();
		if(((Integer)holder.wp_good_layout.getTag()).equals(data_list.get(position).getSid())){
			// One thumbnail is inflated per product and tagged with the product id. Its click
			// handler passes that id as good_id, with detail_type 0.
			List<MarketShopProduct> good_list=data_list.get(position).getProducts();
			for(int i=0;i<good_list.size();++i){
				ImageView single_good_view=(ImageView)mInflater.inflate(R.layout.wp_good_image, null);
				single_good_view.setTag(good_list.get(i).getId());
				single_good_view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						int locla_good_id=(Integer) arg0.getTag();
						Intent intent=new Intent(mContext,GoodDetailActivity.class);
						intent.putExtra("detail_type", 0);
						intent.putExtra("good_id", locla_good_id);
						mContext.startActivity(intent);
					}
				});
				// The thumbnail is added before its layout params are read: it was inflated
				// without a parent, so it has no LinearLayout.LayoutParams until addView supplies
				// the container's defaults.
				holder.wp_good_layout.addView(single_good_view);
				LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) single_good_view.getLayoutParams();
				// Each thumbnail is a third of the screen width after subtracting 20 dp, where
				// dpi*20/160 converts 20 dp to pixels. For example, a 1080 px screen at 480 dpi
				// gives (1080 - 60) / 3 = 340 px. Height equals width, so each thumbnail is
				// square.
				lp3.width=(int)((AdvDataShare.SCREEN_WIDTH-AdvDataShare.SCREEN_DENSITY_DPI*20/160.0)/3.0);
				lp3.height=lp3.width;
				
				// The first thumbnail sits flush at the left edge, and each later one gets a 10 px
				// left gap.
				if (i == 0) {					
					lp3.setMargins(0,0, 0, 0);
				}else{				
					lp3.setMargins(10, 0, 0, 0);
				}
				single_good_view.setLayoutParams(lp3);
				
			}					
		}else{
			holder.wp_good_layout.addView(null);
		}
		
		
		return convertView;
	}
	

	class HolderView {
		ImageView wp_logo;
		TextView wp_title;
		TextView wp_share_num;
		LinearLayout wp_good_layout;
		
		ImageView wp_good_one;
		ImageView wp_good_two;
		ImageView wp_good_three;		
	}

	
}
