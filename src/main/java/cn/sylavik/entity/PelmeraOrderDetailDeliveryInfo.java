/*
 * Plain holder for an order's delivery data: two strings and a list of express records, filled
 * only through setters and returned as stored, with no checks.
 */
package cn.sylavik.entity;

import java.util.List;

/**
 * 订单详情中的物流数据：物流公司名称、物流单号以及物流详情信息
 */
public class PelmeraOrderDetailDeliveryInfo {

	private String express_name;// 物流公司名称
	private String delivery_sn;// 物流订单号
	private List<ExpressInfo> deliveryinfo;// 物流详情信息

	public String getExpress_name() {
		return express_name;
	}

	public void setExpress_name(String express_name) {
		this.express_name = express_name;
	}

	public String getDelivery_sn() {
		return delivery_sn;
	}

	public void setDelivery_sn(String delivery_sn) {
		this.delivery_sn = delivery_sn;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
	 * object.
	 */
	public List<ExpressInfo> getDeliveryinfo() {
		return deliveryinfo;
	}

	public void setDeliveryinfo(List<ExpressInfo> deliveryinfo) {
		this.deliveryinfo = deliveryinfo;
	}

}
