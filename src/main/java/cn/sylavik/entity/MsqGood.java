/*
 * Read-only record of discount, p_price, a String stock and thumbnail width and height ints. The
 * thumbnail ints default to 0, so guard before dividing by them, for example when computing an
 * aspect ratio.
 */
package cn.sylavik.entity;

public class MsqGood {
	private double discount;
	private int id;
	private String p_name;
	private double p_price;
	private String pic;
	private String stock;
	private int thumb_pic_height;
	private int thumb_pic_width;

	public double getDiscount() {
		return discount;
	}

	public int getId() {
		return id;
	}

	public String getP_name() {
		return p_name;
	}

	public double getP_price() {
		return p_price;
	}

	public String getPic() {
		return pic;
	}

	public String getStock() {
		return stock;
	}

	public int getThumb_pic_height() {
		return thumb_pic_height;
	}

	public int getThumb_pic_width() {
		return thumb_pic_width;
	}
}
