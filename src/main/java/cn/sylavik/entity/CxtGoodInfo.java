/*
 * Read-only record with a boxed Double discount that may be null, next to a primitive double price
 * that defaults to 0.0.
 */
package cn.sylavik.entity;

public class CxtGoodInfo {
	private Double discount;
	private int id;
	private String pic;
	private double price;
	private String product_name;

	public Double getDiscount() {
		return discount;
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

	public String getProduct_name() {
		return product_name;
	}
}
