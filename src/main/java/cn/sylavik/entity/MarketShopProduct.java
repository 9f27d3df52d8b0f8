/*
 * Holds an Integer id and a thumb_pic string, both null until their setters run.
 */
package cn.sylavik.entity;

public class MarketShopProduct {
	private Integer id;
	private String thumb_pic;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getThumb_pic() {
		return thumb_pic;
	}
	public void setThumb_pic(String thumb_pic) {
		this.thumb_pic = thumb_pic;
	}

}
