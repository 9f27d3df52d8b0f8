/*
 * Read-only record of an int product_id and two strings; product_img is a single string here, not
 * a list.
 */
package cn.sylavik.entity;

public class QdGoodDetailInfo {
	private int product_id;
	private String product_img;
	private String product_name;

	public int getProduct_id() {
		return product_id;
	}

	public String getProduct_img() {
		return product_img;
	}

	public String getProduct_name() {
		return product_name;
	}
}
