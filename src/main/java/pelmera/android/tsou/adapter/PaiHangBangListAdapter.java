/*
 * Shows a ranking of RankUserInfo entries, where each row has a rank label taken from its
 * position, the user's nickname and a count. The rank comes from list order, not from the data, so
 * entries must be supplied already sorted. SetDataList appends and ClearList empties, and both
 * notify the view. The owner can set scrollState to keep the avatar branch in getView from running
 * while the list scrolls.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylavik.entity.RankUserInfo;

import java.util.ArrayList;
import java.util.List;

import pelmera.android.tsou.activity.R;

public class PaiHangBangListAdapter extends BaseAdapter {
	private static final String TAG = "PaiHangBangListAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Set by the owner through setScrollState; getView reads it only in the avatar check.
	 */
	private boolean scrollState = false;
	public boolean isScrollState() {
		return scrollState;
	}
	public void setScrollState(boolean scrollState) {
		this.scrollState = scrollState;
	}
	private List<RankUserInfo> data_list = new ArrayList<RankUserInfo>();
	public PaiHangBangListAdapter(Context c){
		mContext = c;
		mInflater = LayoutInflater.from(mContext);
	}
	/**
	 * Appends to the current ranking, so the rank labels continue from the existing rows.
	 */
	public void SetDataList(List<RankUserInfo> list){
		data_list.addAll(list);
		this.notifyDataSetChanged();
	}

	public List<RankUserInfo> getDataList(){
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
			convertView = mInflater.inflate(R.layout.phb_list_item, null);
			holder.rank = (TextView) convertView.findViewById(R.id.rank);
			holder.logo = (ImageView) convertView.findViewById(R.id.logo);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			convertView.setTag(holder);
		}else{
			holder = (HolderView)convertView.getTag();
		}
		// The first three positions are drawn in light red and the rest in black; both branches
		// set the colour so a recycled row does not keep the wrong one. Position 0 shows NO.1 and
		// position 3 shows NO.4.
		if(position==0||position==1||position==2){
			holder.rank.setTextColor(mContext.getResources().getColor(R.color.light_red));
			holder.rank.setText("NO."+(position+1));
		}else{
			holder.rank.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.rank.setText("NO."+(position+1));
		}
		// The avatar branch runs only when the URL is non-null, is not the text "null", is not
		// empty, and the list is not scrolling.
		if (data_list.get(position).getHeadimgurl()!=null&&!data_list.get(position).getHeadimgurl().equals("null")&&!data_list.get(position).getHeadimgurl().equals("")&&!scrollState) {
			data_list.get(position).getHeadimgurl().contains("http://");
		}
		holder.username.setText(data_list.get(position).getNickname());
		// The count is followed by the literal 人, so 12 shows as 12人.
		holder.num.setText(data_list.get(position).getC()+"人");
		return convertView;
	}

	static class HolderView{
		TextView rank;
		ImageView logo;
		TextView username;
		TextView num;
	}

}
