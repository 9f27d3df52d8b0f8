/*
 * Binds a list of categories to rows that show either a full-width banner image or, when marked
 * open in item_is_open, a name bar with a wrapped set of child-category buttons. Rows are appended
 * through SetDataList, which also seeds item_is_open with false for each new index, and getView
 * reads that map for every position it draws. Tapping a child button starts
 * PelmeraGoodListActivity with that child's id and name, looked up in data_list through indices
 * stored in the button's tag.
 */
package pelmera.android.tsou.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.PelmeraCategory;

import com.bumptech.glide.Glide;
import com.example.zszpw_9.widget.WordWrapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelmera.android.tsou.activity.PelmeraGoodListActivity;
import pelmera.android.tsou.activity.R;

@SuppressLint("NewApi")
public class PelmeraCategoryListAdapter extends BaseAdapter {
	
	private final static String TAG = "PelmeraCategoryListAdapter";
	private Context mContext; 
	private LayoutInflater mInflater; 
	private List<PelmeraCategory> data_list = new ArrayList<PelmeraCategory>();
	/**
	 * Keyed by row position. It is public so the open state can be flipped from outside, and a
	 * change shows the next time getView redraws that row.
	 */
	public Map<Integer,Boolean> item_is_open = new HashMap<Integer,Boolean>();
	
	public PelmeraCategoryListAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Appends rather than replaces, and presets open state for the appended rows only.
	 */
	public void SetDataList(List<PelmeraCategory> list){
		data_list.addAll(list);
		// Starts at the first appended index: with 5 rows already present and 3 appended, size
		// becomes 8 and keys 5, 6 and 7 are set to false.
		for(int i = data_list.size() - list.size() ; i < data_list.size() ; i++){
			//为每个元素预置为未展开
			item_is_open.put(i, false);
		}
		this.notifyDataSetChanged();
	}
	
	public List<PelmeraCategory> getDataList(){
		return data_list;
	}
	
	/**
	 * Only data_list is emptied and item_is_open keeps its keys. The next SetDataList overwrites
	 * them from index 0 upward as rows are appended.
	 */
	public void ClearList(){
		data_list.clear();
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data_list.size();
	}

	@Override
	public Object getItem(int position) {
		return data_list.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class HolderView{ 
        FrameLayout category_image_layout;
        ImageView category_image;
        TextView category_name;
        ImageView category_tag;
        RelativeLayout category_bar_layout;
        TextView category_bar_name;
        WordWrapView view_wordwrap;
    } 
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HolderView holder; 
		// Views are found once per inflated row and cached in its tag. Recycled rows reuse the
		// holder, but every field below is rebound for the new position.
		if (convertView == null){
			holder=new HolderView(); 
			convertView = mInflater.inflate(R.layout.pelmera_category_item, null); 
			holder.category_image_layout = (FrameLayout)convertView.findViewById(R.id.category_image_layout);  
			holder.category_image = (ImageView)convertView.findViewById(R.id.category_image);  
			holder.category_name = (TextView)convertView.findViewById(R.id.category_name);  
			holder.category_tag = (ImageView)convertView.findViewById(R.id.category_tag);  
			holder.category_bar_layout = (RelativeLayout)convertView.findViewById(R.id.category_bar_layout);  
			holder.category_bar_name = (TextView)convertView.findViewById(R.id.category_bar_name);  
			holder.view_wordwrap = (WordWrapView)convertView.findViewById(R.id.view_wordwrap);  
			convertView.setTag(holder);    
        } else{ 
        		holder = (HolderView)convertView.getTag(); 
        }
		
		if(data_list.get(position).getThumb_pic_height() != 0 && data_list.get(position).getThumb_pic_width() != 0){
			FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams)holder.category_image.getLayoutParams();  
			lp1.width = AdvDataShare.SCREEN_WIDTH;
			// Keeps the picture's aspect ratio at full screen width, multiplying before dividing
			// so integer math keeps the ratio: width 1080 with a 600x400 thumb gives 1080*400/600
			// = 720.
			lp1.height = lp1.width*data_list.get(position).getThumb_pic_height()/data_list.get(position).getThumb_pic_width();
			holder.category_image.setLayoutParams(lp1);
			Glide.with(mContext)
			.load("http://img.shop.example"+data_list.get(position).getPic())
			.placeholder(R.drawable.default_image)
			.into(holder.category_image);
		}else{
			FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams)holder.category_image.getLayoutParams();  
			lp2.width = AdvDataShare.SCREEN_WIDTH;
			// Without both dimensions a 2:1 box is used, so a width of 1080 gives a height of 540.
			lp2.height = lp2.width/2;
			holder.category_image.setLayoutParams(lp2);
			Glide.with(mContext)
			.load("http://img.shop.example"+data_list.get(position).getPic())
			.placeholder(R.drawable.default_image)
			.into(holder.category_image);
		}
		
		holder.category_name.setText(data_list.get(position).getName());
		holder.category_bar_name.setText(data_list.get(position).getName());
		
		// The stored Boolean is unboxed, so each drawn position needs an entry, which SetDataList
		// provides.
		if(item_is_open.get(position)){
			// A recycled row may still hold buttons from its previous item, so they are removed
			// before this item's children are added.
			holder.view_wordwrap.removeAllViews();
			holder.category_tag.setImageResource(R.drawable.jiantou5);
			holder.category_image_layout.setVisibility(View.GONE);
			holder.category_bar_layout.setVisibility(View.VISIBLE);
			for(int i=0;i<data_list.get(position).getChild_category().size();i++){
				TextView button=(TextView) mInflater.inflate(R.layout.attr_value_button, null);
				
				button.setText(data_list.get(position).getChild_category().get(i).getName());
				button.setTextColor(mContext.getResources().getColor(R.color.black));
		 		// The tag stores "row;child", such as "2;4", so the listener can recover both
		 		// indices from the tapped view alone.
		 		button.setTag(new StringBuilder(String.valueOf(position)).append(";").append(i).toString());  
				button.setOnClickListener(new View.OnClickListener() {  
					 @Override   
		        		 public void onClick(View v) {
					    // Indices are resolved against data_list at click time, so they refer to
					    // whatever list the adapter holds then.
					    String[] position_str = ((String)v.getTag()).split(";");
				        int local_position = Integer.parseInt(position_str[0]);
				        int child_position = Integer.parseInt(position_str[1]);
				        
				        Intent good_list_intent = new Intent(mContext, PelmeraGoodListActivity.class);
						// An empty search word and type 0 are sent together with the child's class
						// id and name.
						good_list_intent.putExtra("search_word", "");
						good_list_intent.putExtra("type", 0);
						good_list_intent.putExtra("class_id", data_list.get(local_position).getChild_category().get(child_position).getId());
						good_list_intent.putExtra("class_name", data_list.get(local_position).getChild_category().get(child_position).getName());
						mContext.startActivity(good_list_intent);
		 			} 
				}); 
				holder.view_wordwrap.addView(button); 
			}
			holder.view_wordwrap.setVisibility(View.VISIBLE);
		}else {
			// Collapsed rows show the banner, hide both the name bar and the child buttons, and
			// use the other arrow icon.
			holder.category_image_layout.setVisibility(View.VISIBLE);
			holder.category_bar_layout.setVisibility(View.GONE);
			holder.category_tag.setImageResource(R.drawable.jiantou4);
			holder.view_wordwrap.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
