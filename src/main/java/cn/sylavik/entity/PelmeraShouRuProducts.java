/*
 * Record with setters for consignee, order_sn, uptime and id, the same four fields that
 * PelmeraShouRuDetailInfo holds, so those values can be carried down from it. costs_price, price
 * and product_name are read-only.
 */
package cn.sylavik.entity;

public class PelmeraShouRuProducts {
	private String consignee;
	/**
	 * costs_price and price are separate doubles, and this class derives nothing from them.
	 */
	private double costs_price;
	private String order_sn;
	private double price;
	private String product_name;
	private String uptime;
	private String id;

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public double getCosts_price() {
		return costs_price;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public double getPrice() {
		return price;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public void setId(String id) {
		this.id = id;
	}
}
