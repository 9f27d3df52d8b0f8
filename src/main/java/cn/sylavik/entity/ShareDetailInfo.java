/*
 * Assembles one share post: title, sharer name and avatar, time text, a list of AdvertiseInfo
 * images, body text, a per-person share limit and a QdGoodDetailInfo for the shared product.
 * Values are stored and returned as given, without copying the list or product object.
 */
package cn.sylavik.entity;

import java.util.List;

//分享详情实体
public class ShareDetailInfo {
	private String share_title;// 标题
	private String share_member;// 分享用户
	private String share_headpic;// 分享用户头像
	private String share_addTime;// 分享时间
	private List<AdvertiseInfo> share_image; // 图片
	private String share_content;// 内容
	/**
	 * Unlike the wrapper fields, share_number is a primitive int, so it reads 0 rather than null
	 * when never set and cannot express unknown.
	 */
	private int share_number;// 每人可分享数量
	private QdGoodDetailInfo product;// 分享商品信息
	public String getShare_title() {
		return share_title;
	}
	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}
	public String getShare_member() {
		return share_member;
	}
	public void setShare_member(String share_member) {
		this.share_member = share_member;
	}
	public String getShare_headpic() {
		return share_headpic;
	}
	public void setShare_headpic(String share_headpic) {
		this.share_headpic = share_headpic;
	}
	public String getShare_addTime() {
		return share_addTime;
	}
	public void setShare_addTime(String share_addTime) {
		this.share_addTime = share_addTime;
	}
	public List<AdvertiseInfo> getShare_image() {
		return share_image;
	}
	/**
	 * Null stays null here; callers iterating getShare_image must check for it.
	 */
	public void setShare_image(List<AdvertiseInfo> share_image) {
		this.share_image = share_image;
	}
	public String getShare_content() {
		return share_content;
	}
	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}
	public int getShare_number() {
		return share_number;
	}
	public void setShare_number(int share_number) {
		this.share_number = share_number;
	}
	public QdGoodDetailInfo getProduct() {
		return product;
	}
	public void setProduct(QdGoodDetailInfo product) {
		this.product = product;
	}
}
