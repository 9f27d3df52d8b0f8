/*
 * Read-only order line that implements Serializable, so Java object serialization can write it;
 * OrderInfo and PelmeraOrderDetailInfo hold lists of it.
 */
package cn.sylavik.entity;

import java.io.Serializable;

public class OrderItem implements Serializable {
	/**
	 * Kept fixed at 1L so that deserialization does not reject older data for a UID mismatch.
	 * Fields added later then read as defaults, while changing a field's type still fails.
	 */
	private static final long serialVersionUID = 1L;
	private String activity_id;
	private Integer has_comment;
	private int id;
	private String pic;
	private double price;
	private String product_attr;
	private int product_id;
	private String product_name;
	private String product_number;

	public String getActivity_id() {
		return activity_id;
	}

	public Integer getHas_comment() {
		return has_comment;
	}

	public int getId() {
		return id;
	}

	public String getPic() {
		return pic;
	}

	public double getPrice() {
		return price;
	}

	public String getProduct_attr() {
		return product_attr;
	}

	public int getProduct_id() {
		return product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getProduct_number() {
		return product_number;
	}
}
