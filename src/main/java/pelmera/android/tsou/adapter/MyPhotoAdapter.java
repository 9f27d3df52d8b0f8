/*
 * Feeds a list of PhotoBean entries to a list view, loading each entry's image URL with Glide into
 * a ScaleImageView row. The backing list is the one passed to the constructor, so SetDataList,
 * ClearDataList and the addItem methods change the caller's list as well. SetDataList and
 * ClearDataList notify the view themselves, while addItemLast and addItemTop leave that to the
 * caller. The scroll and init flags are only stored here for the owner to read back.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylavik.entity.PhotoBean;

import com.bumptech.glide.Glide;
import com.dodowaterfall.widget.ScaleImageView;

import java.util.ArrayList;
import java.util.List;

import pelmera.android.tsou.activity.R;

public class MyPhotoAdapter extends BaseAdapter implements View.OnClickListener{
	private static final String TAG = "MyPhotoAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private boolean scrollState = false;
	private boolean is_init = true;
	private String all_data_str = "";
	private String all_data_code = "";
	private String all_data_message = "";
	private int local_position;
	private int local_shop_id;
	private int local_good_id;
	private List<PhotoBean> mInfos = new ArrayList<PhotoBean>();
	/**
	 * Keeps a reference to infos, not a copy; it must be non-null because every count, lookup and
	 * add goes through it.
	 */
	public MyPhotoAdapter(Context c,List<PhotoBean> infos){
		mContext = c;
		mInflater = LayoutInflater.from(mContext);
		mInfos = infos;
	}
	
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
	/**
	 * Appends to the end of the list and redraws.
	 */
	public void SetDataList(List<PhotoBean> list){
		mInfos.addAll(list);
		this.notifyDataSetChanged();
	}
	
	public List<PhotoBean> GetDataList(){
		return mInfos;
	}
	public void ClearDataList(){
		mInfos.clear();
		this.notifyDataSetChanged();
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
		return arg0;
	}
	
	/**
	 * Both add methods append to the end of the list and do not call notifyDataSetChanged, so the
	 * caller must call it before the view shows the new entries.
	 */
	public void addItemLast(List<PhotoBean> datas) {
        mInfos.addAll(datas);
    }

    public void addItemTop(List<PhotoBean> datas) {
    	mInfos.addAll(datas);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoBean duitangInfo = mInfos.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// Inflates with the parent's context rather than mInflater; the holder is built once
			// per inflated row and kept in the view's tag.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.shop_infos_list, null);
			holder = new ViewHolder();
			holder.market_info_layout = (LinearLayout)convertView.findViewById(R.id.market_info_layout);
			holder.imageView = (ScaleImageView) convertView.findViewById(R.id.news_pic);
			holder.contentView = (TextView) convertView.findViewById(R.id.news_title);
			holder.yongjin_price = (TextView) convertView.findViewById(R.id.yongjin_price);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.pingjia_point = (TextView) convertView.findViewById(R.id.pingjia_point);
			holder.shangjia_button = (ImageButton) convertView.findViewById(R.id.shangjia_button);
			holder.pingjia_image = (ImageView) convertView.findViewById(R.id.pingjia_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the image is bound here; this method does not set the holder's text views or
		// buttons.
		Glide.with(mContext).load(duitangInfo.getImage_url()).placeholder(R.drawable.default_image).into(holder.imageView);

		return convertView;
	}

	class ViewHolder {
		ScaleImageView imageView;
		TextView contentView;
		TextView yongjin_price;
		TextView price;
		TextView pingjia_point;
		ImageButton shangjia_button;
		ImageButton shunxu_change_button;
		LinearLayout market_info_layout;
		ImageView pingjia_image;
		LinearLayout news_list;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		
		default:
			break;
		}
		
	}
	
}
