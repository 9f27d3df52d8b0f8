/*
 * Read-only record in which collection_count and number are Strings, id is an int and price is a
 * double defaulting to 0.0.
 */
package cn.sylavik.entity;

public class QdGoodInfo {
	private String collection_count;
	private int id;
	private String name;
	private String number;
	private double price;
	private String thumb_pic;

	public String getCollection_count() {
		return collection_count;
	}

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
