/*
 * Read-only order-entry record with province, city and area id/name pairs, recipient fields, a
 * QdYhqInfo coupon list and item amounts; no field has a setter.
 */
package cn.sylavik.entity;

import java.util.List;

public class PelmeraOrderItem {
	private String address;
	private int area_id;
	private String area_name;
	private String attr;
	private int city_id;
	private String city_name;
	private String consignee;
	private List<QdYhqInfo> coupon;
	/**
	 * dk_integral and ordertotal are boxed Double and may be null, unlike express_fee and price,
	 * which default to 0.0; unboxing a null throws NullPointerException.
	 */
	private Double dk_integral;
	private double express_fee;
	private String mobile;
	/**
	 * num is a String, so quantity math needs Integer.parseInt, which throws NumberFormatException
	 * on empty or non-numeric text.
	 */
	private String num;
	private Double ordertotal;
	private String pic;
	private double price;
	private String product_img;
	private String product_name;
	private int province_id;
	private String province_name;

	public String getAddress() {
		return address;
	}

	public int getArea_id() {
		return area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public String getAttr() {
		return attr;
	}

	public int getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getConsignee() {
		return consignee;
	}

	public List<QdYhqInfo> getCoupon() {
		return coupon;
	}

	public Double getDk_integral() {
		return dk_integral;
	}

	public double getExpress_fee() {
		return express_fee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNum() {
		return num;
	}

	public Double getOrdertotal() {
		return ordertotal;
	}

	public String getPic() {
		return pic;
	}

	public double getPrice() {
		return price;
	}

	public String getProduct_img() {
		return product_img;
	}

	public String getProduct_name() {
		return product_name;
	}

	public int getProvince_id() {
		return province_id;
	}

	public String getProvince_name() {
		return province_name;
	}
}
