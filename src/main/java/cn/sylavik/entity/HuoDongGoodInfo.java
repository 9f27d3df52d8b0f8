/*
 * Read-only record in which discount and price are primitive doubles, so unset values read 0.0
 * rather than null, unlike CxtGoodInfo's boxed discount.
 */
package cn.sylavik.entity;

public class HuoDongGoodInfo {
	private double discount;
	private int id;
	private String name;
	private String pic;
	private double price;

	public double getDiscount() {
		return discount;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public double getPrice() {
		return price;
	}
}
