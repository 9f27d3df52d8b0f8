/*
 * Feeds a list view with address rows and turns taps on each row into actions. getView fills a
 * recycled row from the address at its position and stores that position as the tag of each
 * clickable part. The adapter is the click handler for all of them, and onClick reads the tag back
 * to know which address was tapped. Choosing an address is handled here by broadcasting its
 * fields, while setting a default, editing and deleting are passed to listeners that the owning
 * screen registers through the setters. is_choose_type decides whether a row offers the choose
 * button or the delete button.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylavik.entity.Address;

import java.util.ArrayList;
import java.util.List;

import pelmera.android.tsou.activity.R;

import norvilia.android.tsou.listener.DeleteAddressListener;
import norvilia.android.tsou.listener.GotoUpdateAddressListener;
import norvilia.android.tsou.listener.SetMorenListener;
import welrono.protocol.constant.BroadCastReceiverConstant;

public class AddressListAdapter extends BaseAdapter implements View.OnClickListener{
	private static final String TAG="AddressListAdapter";
	/**
	 * Created once and only ever appended to or cleared; getDataList hands out this same instance,
	 * so a caller's changes to it show up after the next notifyDataSetChanged.
	 */
	private List<Address> data_list=new ArrayList<Address>();
	private Context mContext;
	private LayoutInflater mInflater;
	private SetMorenListener moren_listener;
	private GotoUpdateAddressListener update_listener;
	private DeleteAddressListener delete_listener;
	
	/**
	 * Row mode: 1 shows the choose button and hides delete; any other value, including the default
	 * 0, does the reverse.
	 */
	private int is_choose_type;

	public int getIs_choose_type() {
		return is_choose_type;
	}

	public void setIs_choose_type(int is_choose_type) {
		this.is_choose_type = is_choose_type;
	}

	public SetMorenListener getMoren_listener() {
		return moren_listener;
	}

	public void setMoren_listener(SetMorenListener moren_listener) {
		this.moren_listener = moren_listener;
	}

	public GotoUpdateAddressListener getUpdate_listener() {
		return update_listener;
	}

	public void setUpdate_listener(GotoUpdateAddressListener update_listener) {
		this.update_listener = update_listener;
	}

	public DeleteAddressListener getDelete_listener() {
		return delete_listener;
	}

	public void setDelete_listener(DeleteAddressListener delete_listener) {
		this.delete_listener = delete_listener;
	}

	public AddressListAdapter(Context context){
		mContext=context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Appends rather than replaces: two calls with three addresses each leave six rows unless
	 * ClearList runs in between.
	 */
	public void SetDataList(List<Address> list){
		data_list.addAll(list);
		notifyDataSetChanged();
	}
	
	public List<Address> getDataList(){
		return data_list;
	}
	
	public void ClearList(){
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
		// A recycled row reuses the holder stored in its tag, so every piece of view state below
		// is set on every call, or it would carry over from the row's previous address.
		HolderView holder=null;
		if(convertView==null)
		{
			holder=new HolderView();
			convertView=mInflater.inflate(R.layout.address_list_item,null);
			holder.choose_address_button=(Button) convertView.findViewById(R.id.choose_address_button);
			holder.fenge_line_one=(ImageView) convertView.findViewById(R.id.fenge_line_one);
			holder.location=(TextView) convertView.findViewById(R.id.location);
			holder.address=(TextView) convertView.findViewById(R.id.address);
			holder.phone=(TextView) convertView.findViewById(R.id.phone);
			holder.address_moren_layout=(LinearLayout) convertView.findViewById(R.id.address_moren_layout);
			holder.address_moren_image=(ImageView) convertView.findViewById(R.id.address_moren_image);
			holder.address_moren_text=(TextView) convertView.findViewById(R.id.address_moren_text);
			holder.goto_update_button_layout=(LinearLayout) convertView.findViewById(R.id.goto_update_button_layout);
			holder.delete_button_layout=(LinearLayout) convertView.findViewById(R.id.delete_button_layout);
			convertView.setTag(holder);
		}else{
			holder=(HolderView) convertView.getTag();
		}
		
		// The position travels in the view's tag because one listener serves all rows; onClick
		// reads it back as an Integer.
		holder.choose_address_button.setTag(position);
		holder.choose_address_button.setOnClickListener(this);
		if(is_choose_type==1){
			holder.choose_address_button.setVisibility(View.VISIBLE);
			holder.delete_button_layout.setVisibility(View.GONE);
		}else {
			holder.choose_address_button.setVisibility(View.GONE);
			holder.delete_button_layout.setVisibility(View.VISIBLE);
		}
		
		// Province, city and area are joined with single spaces, so province A, city B and area C
		// show as "A B C".
		holder.location.setText(data_list.get(position).getProvince()+" "+data_list.get(position).getCity()+" "+data_list.get(position).getArea());
		holder.address.setText(data_list.get(position).getAddress());
		holder.phone.setText(data_list.get(position).getConsignee()+" "+data_list.get(position).getMobile());
		
		holder.address_moren_layout.setTag(position);
		holder.address_moren_layout.setOnClickListener(this);
		// 默认地址
		if(data_list.get(position).getIs_default()==1){
			// A default address is drawn with the default styling and a disabled toggle, so
			// tapping it does not fire onClick; value 0 switches the styling back and re-enables
			// the toggle.
			holder.fenge_line_one.setImageResource(R.drawable.user_address_fenge_image);
			holder.address_moren_text.setText("默认地址");
			holder.address_moren_image.setImageResource(R.drawable.address_moren_tag_bg);
			holder.address_moren_layout.setEnabled(false);
		}else if(data_list.get(position).getIs_default()==0){
			holder.fenge_line_one.setImageResource(R.drawable.user_address_fenge_image02);
			holder.address_moren_text.setText("设为默认");
			holder.address_moren_image.setImageResource(R.drawable.address_not_moren_tag_bg);
			holder.address_moren_layout.setEnabled(true);
		}
		
		holder.goto_update_button_layout.setTag(position);
		holder.goto_update_button_layout.setOnClickListener(this);
		holder.delete_button_layout.setTag(position);
		holder.delete_button_layout.setOnClickListener(this);
		return convertView;
	}

	/** Tells the screens that hear AFX_ADDRESS_CHANGED that the address at this position is chosen. */
	public void ChooseAddress(int local_choose_position) {
		// The address is read by position straight from data_list, so the position must still be
		// valid for the current list.
		Log.e(TAG, "local_choose_position="+local_choose_position);
		Log.e(TAG, "data_list.get(local_choose_position).getProvince_id()="+data_list.get(local_choose_position).getProvince_id());
		Intent intent=new Intent("AFX_ADDRESS_CHANGED");
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("address_id", data_list.get(local_choose_position).getId());
		// The three region ids are held as strings but sent as ints, so each must parse as a
		// decimal integer, or Integer.parseInt throws NumberFormatException before anything is
		// sent.
		intent.putExtra("province_id", Integer.parseInt(data_list.get(local_choose_position).getProvince_id()));
		intent.putExtra("city_id", Integer.parseInt(data_list.get(local_choose_position).getCity_id()));
		intent.putExtra("area_id", Integer.parseInt(data_list.get(local_choose_position).getArea_id()));
		intent.putExtra("province_name", data_list.get(local_choose_position).getProvince());
		intent.putExtra("city_name", data_list.get(local_choose_position).getCity());
		intent.putExtra("area_name", data_list.get(local_choose_position).getArea());
		intent.putExtra("consignee", data_list.get(local_choose_position).getConsignee());
		intent.putExtra("address", data_list.get(local_choose_position).getAddress());
		intent.putExtra("mobile", data_list.get(local_choose_position).getMobile());
		// The broadcast is limited to this app's package and to receivers holding the order-submit
		// permission.
		mContext.sendBroadcast(intent, BroadCastReceiverConstant.ORDER_SUBMIT_PERMISSION);
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id, and every clickable part carries its row position as its tag.
		switch (v.getId()) {
		case R.id.choose_address_button:
			int local_choose_position=(Integer) v.getTag();
			ChooseAddress(local_choose_position);
			break;
		case R.id.address_moren_layout:
			// A tap on a part whose listener was never set does nothing.
			if(getMoren_listener()!=null){
				getMoren_listener().onClickSetMorenAddress((Integer)v.getTag());
			}
			break;
		
		case R.id.goto_update_button_layout:
			if(getUpdate_listener()!=null){
				getUpdate_listener().onClickUpdateAddress((Integer)v.getTag());
			}
			break;
			
		case R.id.delete_button_layout:
			if(getDelete_listener()!=null){
				getDelete_listener().onClickDeleteAddress((Integer)v.getTag());
			}
			break;
		}
	}
	
	
	/*
	 * 数据容器
	 */
	class HolderView {
		/**
		 * Views of one inflated row, looked up once and reused while the row is recycled.
		 */
		Button choose_address_button;
		ImageView fenge_line_one;
		TextView location;
		TextView address;
		TextView phone;
		LinearLayout address_moren_layout;
		ImageView address_moren_image;
		TextView address_moren_text;
		LinearLayout goto_update_button_layout;
		LinearLayout delete_button_layout;
	}
}
