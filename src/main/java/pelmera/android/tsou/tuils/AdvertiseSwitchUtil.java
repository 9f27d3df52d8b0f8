/*
 * Maps an advertisement's type string to a target screen and starts it. The constructor stores the
 * context, type and parameter. SwitchActivity then reads them to build one Intent. For the
 * product, announcement and trial_share types it adds a numeric id parsed from the parameter, then
 * launches the Intent through the stored context.
 */
package pelmera.android.tsou.tuils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import pelmera.android.tsou.activity.GonggaoDetailActivity;
import pelmera.android.tsou.activity.QdGoodDetailActivity;
import pelmera.android.tsou.activity.PelmeraMarketActivity;
import pelmera.android.tsou.activity.PelmeraYhqListActivity;
import pelmera.android.tsou.activity.QianDaoCenterActivity;

/**
 * @类描述 根据广告位的类型进行页面定位跳转的判断 <br />
 */
public class AdvertiseSwitchUtil {
	

	private String local_type;
	private static final String TAG = "AdvertiseSwitchUtil";
	private String local_parameters;
	private Context mContext;
	
	/**
	 * @Constructor 构造方法实现
	 * @param context 传入的Context对象
	 * @param type 传入的广告轮的类型
	 * @param parameter 传入的广告类型需要的参数值
	 */
	public AdvertiseSwitchUtil(Context context,String type,String parameter){
		this.mContext=context;
		this.local_type=type;
		this.local_parameters=parameter;
		Log.e(TAG,"当前接收到的广告位跳转类型是:"+local_type);
	}
	
	/**
	 * Leaves the context, type and parameter null, so SwitchActivity on such an instance takes the
	 * empty-type branch and does nothing.
	 */
	public AdvertiseSwitchUtil() {
	}

	/**
	 * @方法描述 进行点击广告栏后,页面跳转路径的判断,并执行跳转动作
	 * */
	public  void SwitchActivity(){
		// A null or empty type means the ad has no target, so no Intent is built.
		if(local_type==null||local_type.equals("")){
			//当前广告栏没有跳转需要
		}else{	
			
			Intent turn_to=new Intent();
			if(local_type.equals("product")){
				Log.e(TAG,"广告位跳转商品详情执行");
				turn_to.setClass(mContext,QdGoodDetailActivity.class);
				turn_to.putExtra("detail_type", 0);//0表示普通商城商品详情,1表示试用商品详情
				// Integer.parseInt throws NumberFormatException for a null or non-numeric
				// parameter, and it is not caught here; the same holds for announcement and
				// trial_share.
				turn_to.putExtra("good_id", Integer.parseInt(local_parameters));//转入对象的ID
			}else if(local_type.equals("category")){
				Log.e(TAG,"广告位跳转商品分类执行");
				turn_to.setClass(mContext,PelmeraMarketActivity.class);
				turn_to.putExtra("need_back_img", 1);
			}else if(local_type.equals("coupon")){
				Log.e(TAG,"广告位跳转优惠券执行");
				turn_to.setClass(mContext, PelmeraYhqListActivity.class);
				turn_to.putExtra("yhq_type", 0);
			}else if(local_type.equals("announcement")){
				turn_to.setClass(mContext, GonggaoDetailActivity.class);
				turn_to.putExtra("id", Integer.parseInt(local_parameters));
			}else if(local_type.equals("trial_share")){
				turn_to.setClass(mContext, QdGoodDetailActivity.class);
				turn_to.putExtra("detail_type", 1);
				turn_to.putExtra("good_id", Integer.parseInt(local_parameters));
			}else if(local_type.equals("signin")){
				turn_to.setClass(mContext, QianDaoCenterActivity.class);
			}else{
				Log.e(TAG,"未知的广告位类型");
				// Returning here skips startActivity, so an unknown type only logs.
				return;
			}
			mContext.startActivity(turn_to);
		}
	}
}
