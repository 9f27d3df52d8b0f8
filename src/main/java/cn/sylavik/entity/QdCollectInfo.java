/*
 * Holds nine values for one saved entry, each behind a plain getter and setter, with no logic
 * linking them.
 */
package cn.sylavik.entity;

public class QdCollectInfo {

	//收藏的ID
	private Integer id;
	//产品的ID
	private Integer colle_id;
	//服务的ID
	private Integer sid;
	//分类的ID
	private Integer cid;
	//商品的名称
	private String name;
	//商品的图片链接
	private String thumb_pic;
	//商品的的图片宽
	private Integer thumb_pic_width;
	//商品的图片高
	private Integer thumb_pic_height;
	//商品的售价
	private Double price;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getColle_id() {
		return colle_id;
	}
	public void setColle_id(Integer colle_id) {
		this.colle_id = colle_id;
	}
	public Integer getSid() {
		return sid;
	}
	public void setSid(Integer sid) {
		this.sid = sid;
	}
	public Integer getCid() {
		return cid;
	}
	public void setCid(Integer cid) {
		this.cid = cid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getThumb_pic() {
		return thumb_pic;
	}
	public void setThumb_pic(String thumb_pic) {
		this.thumb_pic = thumb_pic;
	}
	/**
	 * Width and height are separate boxed Integers. To get an aspect ratio, for example 300 by 200
	 * giving 1.5, a caller must null-check both and cast to double first, because 300 / 200 in int
	 * arithmetic yields 1.
	 */
	public Integer getThumb_pic_width() {
		return thumb_pic_width;
	}
	public void setThumb_pic_width(Integer thumb_pic_width) {
		this.thumb_pic_width = thumb_pic_width;
	}
	public Integer getThumb_pic_height() {
		return thumb_pic_height;
	}
	public void setThumb_pic_height(Integer thumb_pic_height) {
		this.thumb_pic_height = thumb_pic_height;
	}
	/**
	 * price is a boxed Double, null until set, and as binary floating point it holds most decimal
	 * prices only approximately.
	 */
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}

}
