/*
 * Holds plain string keys that name app events. Apart from ORDER_SUBMIT_PERMISSION, each value is
 * spelled exactly like its field name, which keeps the values distinct within the class. Every
 * field is a static final String with a literal value, so javac copies the text into each class
 * that reads it. After a value changes, every such class must be recompiled, or it keeps comparing
 * against the old text.
 */
package welrono.protocol.constant;

public class BroadCastReceiverConstant {

	/**
	 * Any code that matches on the literal text rather than on this field only stays in step if
	 * the value and the name are changed together.
	 */
	public final static String INDEX_DATA_FINISH = "INDEX_DATA_FINISH";
	// 商品管理界面点击更新按钮时的监听
	public final static String MANAGE_GOOD_UPDATE = "MANAGE_GOOD_UPDATE";
	// 我的模块数据更改监听
	public final static String USER_LOGO_CHANGE = "USER_LOGO_CHANGE";

	public final static String SHOURU_DATE_CHANGE = "SHOURU_DATE_CHANGE";

	public final static String TIXIAN_TYPE_PLUS = "TIXIAN_TYPE_PLUS";

	public final static String COLLECT_DATA_CHANGE = "COLLECT_DATA_CHANGE";

	public final static String TIXIAN_DATA_CHANGE = "TIXIAN_DATA_CHANGE";

	public final static String TIXIAN_LIST_DATA_CHANGE = "TIXIAN_LIST_DATA_CHANGE";

	public final static String TIXIAN_SHENQING_QUXIAO_SUCCESS = "TIXIAN_SHENQING_QUXIAO_SUCCESS";

	public final static String QIANDAO_FINISH = "QIANDAO_FINISH";

	public final static String REGIST_FINISH = "REGIST_FINISH";

	public final static String ORDER_SUBMIT_FINISH = "ORDER_SUBMIT_FINISH";
	
	public final static String ORDER_ZHIFU_FINISH = "ORDER_ZHIFU_FINISH";

	// 用户当前收货地址改变
	public final static String AFX_ADDRESS_CHANGED = "AFX_ADDRESS_CHANGED";

	/**
	 * This key is separate from AFX_ADDRESS_CHANGED above, and the two strings never match each
	 * other.
	 */
	public final static String ORDER_SUBMIT_ADDRESS_CHANGED = "ORDER_SUBMIT_ADDRESS_CHANGED";
	
	//订单列表变化
	public final static String ORDER_LIST_CHANGE = "ORDER_LIST_CHANGE";
	
	public final static String TUIKUAN_DETAIL_CHANGE="TUIKUAN_DETAIL_CHANGE";
	
	public final static String TUIKUAN_DETAIL_FINISH="TUIKUAN_DETAIL_FINISH";
	
	/**
	 * The three keys here differ in value, so matching one of them never matches the others.
	 */
	public final static String CART_CHANGE_SUCCESS = "CART_CHANGE_SUCCESS";
	public final static String SHOP_DETAIL_UPDATE = "SHOP_DETAIL_UPDATE";
	public final static String CART_ADAPTER_FRESH = "CART_ADAPTER_FRESH";
	//售后详情页面刷新
	public final static String AFX_DETAIL_FRESH = "AFX_DETAIL_FRESH";
	//提现界面标记状态刷新
	public final static String TIXIAN_FRESH = "TIXIAN_FRESH";
	
	//地址分享查看地址广播
	public final static String ADDRESS_DATA_CHANGE="ADDRESS_DATA_CHANGE";

	// Signature-level: the address and order-finish broadcasts are sent and heard only under it,
	// so no other app can send them.
	public final static String ORDER_SUBMIT_PERMISSION = "pelmera.android.tsou.activity.permission.ORDER_SUBMIT";
	
	//分享商品引导完成后标记
	public final static String GUIDE_NEED_FINISH="GUIDE_NEED_FINISH";
	
	/**
	 * The value mirrors the name, like its neighbours; a rename that also edits the value changes
	 * what code using the literal compares against.
	 */
	public final static String ORDER_TUIKUAN_SUBMITED="ORDER_TUIKUAN_SUBMITED";
	
	public final static String ADDRESS_ADD_SUCCESS="ADDRESS_ADD_SUCCESS";
	public final static String MARKET_VIEWPAGER_FINISH="MARKET_VIEWPAGER_FINISH";
	public final static String YHQ_FRESH="YHQ_FRESH";
	
	// 特殊购买 验证成功
	public final static String TESHU_GOUMAI_FINISH="TESHU_GOUMAI_FINISH";
	
	//特卖模块刷新排序用
	public final static String MARKET_PAIXU_CHANGE="MARKET_PAIXU_CHANGE";
}
