/*
 * Renders shopping-cart rows and passes their taps to listeners that the owning screen sets, or
 * opens a product detail screen. SetDataList copies the given carts and rebuilds the per-position
 * check map, pre-checking items whose on-sale flag is 1; getView then reads the list and that map
 * by position. Each clickable view carries its row position under the R.id.image_tag key, and
 * onClick reads that position back to pick the cart item. A quantity tap opens one shared popup
 * and dims the window through backgroundAlpha. The popup's dismiss listener restores full opacity.
 */
package pelmera.android.tsou.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.Cart;

import com.bumptech.glide.Glide;
import com.example.zszpw_9.widget.CartChoosePopupWindow;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelmera.android.tsou.activity.QdGoodDetailActivity;
import pelmera.android.tsou.activity.R;

import norvilia.android.tsou.listener.DeleteCartItemListener;
import norvilia.android.tsou.listener.OnCheckCartItemListener;
import norvilia.android.tsou.listener.UpdateItemCountListener;

public class CartListAdapter extends BaseAdapter implements View.OnClickListener
{
	private static final String TAG = "ProductCartAdapter";
	private LayoutInflater mInflater;
	private Context mContext;
	private CartChoosePopupWindow menuWindow;
	/**
	 * Formats prices with at least one integer digit and exactly two decimals, so 5.5 becomes
	 * "5.50" and 1234.567 becomes "1234.57".
	 */
	private DecimalFormat fnum = new DecimalFormat("##0.00");
	/**
	 * Chooses the window that backgroundAlpha dims: 0 means the parent activity's window and 1
	 * means the context activity's own window; any other value leaves both windows unchanged.
	 */
	private int cart_adapter_type;
	/*接口对象*/
	private OnCheckCartItemListener check_item_listener;
	private UpdateItemCountListener update_count_listener;
	private DeleteCartItemListener delete_listener;

	/**
	 * Backing list for the rows; getView and onClick index it by the position stored in view tags,
	 * so its order must match the keys of item_is_checked and item_num.
	 */
	private  List<Cart> user_item_list = new ArrayList<Cart>();
	/*
		用来存放当前列表cart_item是否被选中
		true代表被选中
		false代表未选中
	*/
	public  Map<Integer, Boolean> item_is_checked = new HashMap<Integer, Boolean>();

	/**
	 * Maps each position to that item's count as text; SetDataList overwrites the entries for
	 * every position of the new list.
	 */
	public  Map<Integer, String> item_num = new HashMap<Integer, String>();

	private int touchedPosition;

	/**
	 * The context is cast to Activity for the popup, for backgroundAlpha and for the lookup of the
	 * popup's anchor view, so it must be an Activity.
	 */
	public CartListAdapter(Context context ){
		mContext = context;
		this.mInflater = LayoutInflater.from(mContext);

	}

	public int getCart_adapter_type() {
		return cart_adapter_type;
	}

	public void setCart_adapter_type(int cart_adapter_type) {
		this.cart_adapter_type = cart_adapter_type;
	}

	public OnCheckCartItemListener getCheck_item_listener() {
		return check_item_listener;
	}

	public void setCheck_item_listener(OnCheckCartItemListener check_item_listener) {
		this.check_item_listener = check_item_listener;
	}

	public UpdateItemCountListener getUpdate_count_listener() {
		return update_count_listener;
	}

	public void setUpdate_count_listener(UpdateItemCountListener update_count_listener) {
		this.update_count_listener = update_count_listener;
	}

	/**
	 * Replaces the contents rather than appending, so reloading does not duplicate rows; passing
	 * getUser_item_list() itself would empty the list, because the clear runs before the copy.
	 * Example: on-sale flags 1, 0, 1 give checks {0:true, 1:false, 2:true}.
	 */
	public void   SetDataList(List<Cart> list) {
		user_item_list.clear();
		user_item_list .addAll(list);

		// Rebuilt from scratch so that flags from an earlier, longer list do not linger; getView
		// unboxes item_is_checked.get(position), so every shown position needs an entry.
		item_is_checked.clear();

		for(int i=0; i<user_item_list.size(); i++) {

			if(user_item_list.get(i).getIs_on_sale() == 1) {//上架商品默认勾选
				item_is_checked.put(i, true);
			}else {//下架商品不勾选
				item_is_checked.put(i, false);
			}
			item_num.put(i, ""+user_item_list.get(i).getNum());
		}

		this.notifyDataSetChanged();
		
	}

	public List<Cart> getUser_item_list() {
		return user_item_list;
	}

	/**
	 * Swaps the backing list without rebuilding item_is_checked or refreshing the view; getView
	 * needs a check entry for every position it shows.
	 */
	public void setUser_item_list(List<Cart> user_item_list) {
		this.user_item_list = user_item_list;
	}

	/**
	 * Empties only the items; the check and count maps keep their entries until the next
	 * SetDataList.
	 */
	public  void ClearList( ) {
		user_item_list.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() 
	{
		return user_item_list.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return user_item_list.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final  HolderView holder;
		// Children are inflated and looked up only for a new row; a recycled row brings back its
		// HolderView through the view tag.
		if (convertView == null) 
		{
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.cart_item, null);
			
			holder.good_select = (CheckBox) convertView.findViewById(R.id.good_select);
			holder.delete_button = (ImageButton)convertView.findViewById(R.id.delete_button);
			holder.good_image=  (ImageView) convertView.findViewById(R.id.good_image );
			holder.good_name= (TextView) convertView.findViewById(R.id.good_name);
			holder.good_attr= (TextView) convertView.findViewById(R.id.good_attr);
			holder.good_price = (TextView) convertView.findViewById(R.id.good_price);
			holder.cart_price = (TextView) convertView.findViewById(R.id.cart_price);
			holder.good_count_edit = (TextView) convertView.findViewById(R.id.good_count_edit);
			holder.add_count_button = (ImageButton) convertView.findViewById(R.id.add_count_button);
			holder.minus_count_button = (ImageButton) convertView.findViewById(R.id.minus_count_button);

			holder.cart_layout = (RelativeLayout) convertView.findViewById(R.id.cart_layout);
			holder.cart_xiajia_layout = (RelativeLayout) convertView.findViewById(R.id.cart_xiajia_layout);
			//设置下架蒙层的透明度和颜色
			holder.cart_xiajia_layout.setBackgroundColor(Color.argb(90, 0, 0 ,0));
			holder.xiajia_good_detail_button = (Button) convertView.findViewById(R.id.xiajia_good_detail_button);
			holder.xiajia_delete_button = (Button) convertView.findViewById(R.id.xiajia_delete_button);


			convertView.setTag(holder);
		} 
		else 
		{
			holder = (HolderView) convertView.getTag();
		}



		// Flag 0 shows the overlay, which carries its own detail and delete buttons; flag 1 hides
		// it; any other value keeps whatever visibility the recycled row already had.
		if(user_item_list.get(position).getIs_on_sale() == 0) {
			holder.cart_xiajia_layout.setVisibility(View.VISIBLE);
		}else if(user_item_list.get(position).getIs_on_sale() == 1) {
			holder.cart_xiajia_layout.setVisibility(View.GONE);
		}

		// Tags and listeners are set on every bind because a recycled row may now show a different
		// position.
		holder.xiajia_good_detail_button.setTag(R.id.image_tag, position);
		holder.xiajia_good_detail_button.setOnClickListener(this);

		holder.xiajia_delete_button.setTag(R.id.image_tag, position);
		holder.xiajia_delete_button.setOnClickListener(this);


		// The checkbox state comes from the map and not from the view, since a recycled checkbox
		// still shows the state of its previous row.
		holder.good_select.setChecked(item_is_checked.get(position));
		holder.good_select.setTag(R.id.image_tag, position);
		holder.good_select.setOnClickListener(this);

		holder.delete_button.setTag(R.id.image_tag, position);
		holder.delete_button.setOnClickListener(this);

		Log.e(TAG, "user_item_list.get(position).getLogo()="+user_item_list.get(position).getLogo());

		// A null picture path shows only the default image and leaves the image without a click
		// listener.
		if(user_item_list.get(position).getPic() != null){
			holder.good_image.setTag(R.id.image_tag, position);
			holder.good_image.setOnClickListener(this);
			//加载前先显示默认图片
			holder.good_image.setImageResource(R.drawable.default_image);
			// The tag was set to this position just above, so this comparison holds and the Glide
			// branch runs.
			if( position == (Integer) holder.good_image.getTag(R.id.image_tag) ) {
				if(user_item_list.get(position).getPic().contains("http://")){
					Glide
							.with( mContext )
							.load( user_item_list.get(position).getPic())
							.placeholder( R.drawable.default_image) //load前的显示
							.into(holder.good_image);
				}else{
					Glide
							.with( mContext )
							.load( "http://mall.shop.example"+ user_item_list.get(position).getPic())
							.placeholder( R.drawable.default_image) //load前的显示
							.into(holder.good_image);
				}
			}else {
				holder.good_image.setImageResource(R.drawable.default_image);
			}
		}else{
			holder.good_image.setImageResource(R.drawable.default_image);
		}

		holder.good_name.setText(user_item_list.get(position).getGoods_name());
		holder.good_attr.setText(user_item_list.get(position).getAttr());
		Double good_price_value = user_item_list.get(position).getPrice();
		holder.good_price.setText("￥ "+fnum.format(good_price_value));

		// Row total is price times count; for example, 12.5 × 3 shows "37.50".
		holder.cart_price.setText(fnum.format(user_item_list.get(position).getPrice()*user_item_list.get(position).getNum()));

		// This local format shadows the field. The second setText replaces the earlier price text,
		// so the row shows "￥12.50" with no space after the sign.
		DecimalFormat fnum = new DecimalFormat("##0.00");
		String money_text = fnum.format(good_price_value);
		holder.good_price.setText("￥" + money_text);

		// The plus, count and minus controls get the row position so that onClick can tell which
		// item to change.
		holder.add_count_button.setTag(R.id.image_tag, position);
		holder.add_count_button.setOnClickListener(this);

		holder.good_count_edit.setText(""+user_item_list.get(position).getNum());
		holder.good_count_edit.setTag(R.id.image_tag, position);
		holder.good_count_edit.setOnClickListener(this);

		holder.minus_count_button.setTag(R.id.image_tag, position);
		holder.minus_count_button.setOnClickListener(this);



		return convertView;
	}

	/**
	 * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
	 */
	public void backgroundAlpha(float bgAlpha){

		// Type 0 reads the window through getParent(), so the context must be an activity hosted
		// inside another activity.
		if(getCart_adapter_type() == 0) {
			Window m_Window = ((Activity)mContext).getParent().getWindow();
			WindowManager.LayoutParams lp =  m_Window.getAttributes();
			lp.alpha = bgAlpha; //0.0-1.0
			((Activity)mContext).getParent().getWindow().setAttributes(lp);
		}else if(getCart_adapter_type() == 1) {
			WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
			lp.alpha = bgAlpha; //0.0-1.0
			((Activity)mContext).getWindow().setAttributes(lp);
		}




	}

	@Override
	public void onClick(View v) {

		// Every case, except the count popup's own state, reads the row position back from
		// R.id.image_tag as set in getView.
		switch (v.getId()){


			// Opens the product detail screen for the tapped row, sending its product id and
			// detail_type 0.
			case R.id.good_image:
				Intent goto_detail_intent = new Intent(mContext, QdGoodDetailActivity.class);
				int local_position = (Integer) v.getTag(R.id.image_tag);
				goto_detail_intent.putExtra("good_id", user_item_list.get(local_position).getProduct_id());
				goto_detail_intent.putExtra("detail_type", 0);
				mContext.startActivity(goto_detail_intent);
				break;
			// The adapter removes nothing itself; with no delete listener set, the tap does
			// nothing.
			case R.id.delete_button:
				if(getDelete_listener() != null) {
					getDelete_listener().OnClickDeleteItem((Integer) v.getTag(R.id.image_tag));
				}
				break;
			// Minus sends action code 1 and plus sends 0 to the same listener method, along with
			// the row position.
			case R.id.minus_count_button:
				if(getUpdate_count_listener() != null) {
					getUpdate_count_listener().OnClickUpdateItemCount(1, (Integer) v.getTag(R.id.image_tag));

				}
			break;
			// The popup is created on first use and then reused; each opening gives it the whole
			// list, the tapped item's count and its position, and then dims the window to half
			// opacity.
			case R.id.good_count_edit:
				int local_edit_position = (Integer) v.getTag(R.id.image_tag);
				if(menuWindow == null) {
					menuWindow =  new CartChoosePopupWindow((Activity) mContext);
				}

				menuWindow.setLocal_cart_list(user_item_list);
				menuWindow.setLocal_count(user_item_list.get(local_edit_position).getNum());
				menuWindow.setLocal_position(local_edit_position);

				//添加pop 窗口关闭事件
				menuWindow.setOnDismissListener(new poponDismissListener());
				//中间显示
				menuWindow.showAtLocation((View) ((Activity)mContext).findViewById(R.id.cart_list_layout), Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
				//设置背景灰度值
				backgroundAlpha(0.5f);  //0.0-1.0

				//打开软键盘
				InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput toggles the keyboard, so it shows the keyboard if it is hidden.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				break;
			case R.id.add_count_button:
				if(getUpdate_count_listener() != null) {
					getUpdate_count_listener().OnClickUpdateItemCount(0, (Integer) v.getTag(R.id.image_tag));

				}
				break;

			// The CheckBox has already toggled when onClick runs, so isChecked() is the new state;
			// this method never writes item_is_checked, so the state lasts through the next
			// getView only if the listener records it.
			case R.id.good_select:
			{


				if(getCheck_item_listener() != null) {
					getCheck_item_listener().onCheckCartItem((Integer) v.getTag(R.id.image_tag), ((CheckBox) v).isChecked());
				}

			}
				break;

			// Same detail navigation as the image tap, reached from the overlay shown on rows
			// whose on-sale flag is 0.
			case R.id.xiajia_good_detail_button:
				int local_xiajia_good_position = (Integer) v.getTag(R.id.image_tag);
				Log.e(TAG, "当前local_xiajia_good_position="+local_xiajia_good_position);
				Intent xiajia_good_detail_intent = new Intent(mContext, QdGoodDetailActivity.class);
				xiajia_good_detail_intent.putExtra("good_id", user_item_list.get(local_xiajia_good_position).getProduct_id());
				xiajia_good_detail_intent.putExtra("detail_type", 0);
				mContext.startActivity(xiajia_good_detail_intent);
				break;

			// Same delete forwarding as delete_button, reached from that overlay.
			case R.id.xiajia_delete_button:
				if(getDelete_listener() != null) {
					getDelete_listener().OnClickDeleteItem((Integer) v.getTag(R.id.image_tag));
				}
				break;
		}
			


	}


	public DeleteCartItemListener getDelete_listener() {
		return delete_listener;
	}

	public void setDelete_listener(DeleteCartItemListener delete_listener) {
		this.delete_listener = delete_listener;
	}

	/**
	 * 监听popupwindow取消
	 *
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener{
		@Override
		public void onDismiss() {
			// Returns the window to full opacity after it was set to 0.5 when the popup opened.
			backgroundAlpha(1f);



		}
	}




	/**
	 * Caches one row's child views so that a recycled row skips findViewById.
	 */
	public class HolderView
	{
		CheckBox good_select;
		ImageButton delete_button;
		ImageView good_image;
		TextView good_name;
		TextView good_attr;
		TextView good_price;
		TextView cart_price;
		TextView good_count_edit;
		ImageView add_count_button;
		ImageView minus_count_button;
		RelativeLayout cart_layout;
		RelativeLayout cart_xiajia_layout;
		Button xiajia_good_detail_button;
		Button xiajia_delete_button;
	
	}


}
