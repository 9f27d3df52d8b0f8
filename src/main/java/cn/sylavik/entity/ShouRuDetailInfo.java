/*
 * ShouRuDetailListAdapter shows each record as the product name, the consignee followed by uptime,
 * the labelled order number, and brokerage formatted to two decimals.
 */
package cn.sylavik.entity;

/** One commission record of App/income-1.html?act=container (keys equal the field names). */
public class ShouRuDetailInfo {
	private String order_sn;
	private String product_name;
	private String consignee;
	private String uptime;
	private double brokerage;

	public String getOrder_sn() {
		return order_sn;
	}
	public String getProduct_name() {
		return product_name;
	}
	public String getConsignee() {
		return consignee;
	}
	public String getUptime() {
		return uptime;
	}
	public double getBrokerage() {
		return brokerage;
	}
}
