/*
 * Read-only record of an int id, a name, a String number, a double price and a thumb_pic string.
 */
package cn.sylavik.entity;

public class PelmeraTryGoodInfo {
	private int id;
	private String name;
	private String number;
	private double price;
	private String thumb_pic;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public double getPrice() {
		return price;
	}

	public String getThumb_pic() {
		return thumb_pic;
	}
}
