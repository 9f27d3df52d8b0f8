/*
 * Holds one application record: status code and status name, remark, the product's name, picture
 * and price, and the carrier name together with a nested DeliveryInfo. Every field is exposed
 * through a getter only.
 */
package cn.sylavik.entity;

import java.util.List;

public class ShiYongDetailInfo {
	private String apply_remark;
	private int apply_status;
	private String apply_status_name;
	private DeliveryInfo deliveryinfo;
	private String express_name;
	private String product_name;
	private String product_pic;
	private double product_price;

	public String getApply_remark() {
		return apply_remark;
	}

	public int getApply_status() {
		return apply_status;
	}

	public String getApply_status_name() {
		return apply_status_name;
	}

	public DeliveryInfo getDeliveryinfo() {
		return deliveryinfo;
	}

	public String getExpress_name() {
		return express_name;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getProduct_pic() {
		return product_pic;
	}

	public double getProduct_price() {
		return product_price;
	}

	/**
	 * Delivery part of the record: the value nu and a list of ExpressInfo entries, both returned
	 * as held.
	 */
	public static class DeliveryInfo {
		private String nu;
		private List<ExpressInfo> data;

		public String getNu() {
			return nu;
		}

		public List<ExpressInfo> getData() {
			return data;
		}
	}
}
