/*
 * Shows categories as rows with a square image and a name; SetAdvList appends to the list and
 * ClearDataList empties it.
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
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.Category;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import pelmera.android.tsou.activity.R;

public class CategoryAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private  Context mContext;
	private static final String TAG = "CategoryAdapter";



	private  List<Category> data_list = new ArrayList<Category>();

	public CategoryAdapter(Context context )
	{
		mContext = context;
		this.mInflater = LayoutInflater.from(mContext);

	}

	/**
	 * Appends rather than replaces, so the list must be emptied with ClearDataList before
	 * reloading to avoid duplicate rows.
	 */
	public void   SetAdvList(List<Category>  list) {
		data_list.addAll(list);
		this.notifyDataSetChanged();
	}

	public void   ClearDataList() {
		data_list.clear();
		this.notifyDataSetChanged();
	}

	public List<Category> getDataList() {
		return data_list;
	}

	@Override
	public int getCount() 
	{
		return data_list.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return data_list.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final HolderView holder;
		if (convertView == null) 
		{
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.category_item, null);
			holder.adv_image = (ImageView) convertView.findViewById(R.id.good_image);
			holder.name = (TextView) convertView.findViewById(R.id.name);

			// Sizing happens once, when a row is inflated, and the cast requires the image's
			// parent to be a LinearLayout. For example, a screen width of 1080 gives a 154 × 154
			// image, since 1080/7 ≈ 154.29 is truncated.
			LinearLayout.LayoutParams image = (LinearLayout.LayoutParams) holder.adv_image.getLayoutParams();
			//设置图片宽度为屏幕宽度的七分之一
			image.width = (int) (AdvDataShare.SCREEN_WIDTH/7d);
			//设置图片高度为适配的宽度
			image.height = image.width ;
			holder.adv_image.setLayoutParams(image);

			convertView.setTag(holder);
		} 
		else 
		{

			holder = (HolderView) convertView.getTag();

		}
		holder.name.setText(data_list.get(position).getName());
		Log.e(TAG, "适配器里data_list.size()="+data_list.size());
		//显示分类图片
		String adv_image_url = data_list.get(position).getPic();
		Log.e(TAG,"------adv_image_url="+adv_image_url);
		// The category's picture path is always prefixed with the shop host.
		Glide
				.with(mContext)
				.load("http://mall.shop.example" + adv_image_url)
				.placeholder(R.drawable.default_image) //load前的显示
				.into(holder.adv_image);




		return convertView;
	}




	class HolderView
	{
		ImageView adv_image;
		TextView name;
	}

}
