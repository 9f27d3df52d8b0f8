/*
 * Holds a store's management summary: province, city, area, address and store name, plus current,
 * frozen and total income money as doubles. total_order_count is a String, so callers must parse
 * it before doing arithmetic with it.
 */
package cn.sylavik.entity;

public class ShopManageInfo {
	private String address;
	private String area;
	private String city;
	private double current_money;
	private double freeze_money;
	private String province;
	private String store_name;
	private double total_income;
	private String total_order_count;

	public String getAddress() {
		return address;
	}

	public String getArea() {
		return area;
	}

	public String getCity() {
		return city;
	}

	public double getCurrent_money() {
		return current_money;
	}

	public double getFreeze_money() {
		return freeze_money;
	}

	public String getProvince() {
		return province;
	}

	public String getStore_name() {
		return store_name;
	}

	public double getTotal_income() {
		return total_income;
	}

	public String getTotal_order_count() {
		return total_order_count;
	}
}
