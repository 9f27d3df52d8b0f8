/*
 * Aggregates one user's display strings, two Double totals, a count and three nested
 * HeHuoRenFenXiaoinfo objects, one per level, all reached through plain getters and setters.
 * Nothing here computes the totals from the nested objects. Each value is stored exactly as a
 * caller sets it, so sales_all need not equal the sum of the three levels' consumption_amount.
 */
package cn.sylavik.entity;

public class HeHuoRenDetailInfo {

	private String nickname;
	private String username;
	private String subTitle;
	private String affiliate_nickname;
	private String dealer_keywords;
	private String headpic;
	/**
	 * sales_all and brokerage_all are boxed Doubles that stay null until set, and unboxing them
	 * while unset throws NullPointerException.
	 */
	private Double sales_all;
	private Double brokerage_all;
	/**
	 * The three *_member_name strings run alongside the three level fields but are stored
	 * independently, and nothing here keeps them in step.
	 */
	private String one_member_name;
	private String two_member_name;
	private String three_member_name;
	/**
	 * The level fields start null and hold references to separate HeHuoRenFenXiaoinfo instances.
	 * The getters return those same objects, so calling a setter on a returned instance changes
	 * this object's data too.
	 */
	private HeHuoRenFenXiaoinfo first_level_data;
	private HeHuoRenFenXiaoinfo second_level_data;
	private HeHuoRenFenXiaoinfo third_level_data;
	/**
	 * rs_total is a boxed Integer and stays null until set.
	 */
	private Integer rs_total;

	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getAffiliate_nickname() {
		return affiliate_nickname;
	}
	public void setAffiliate_nickname(String affiliate_nickname) {
		this.affiliate_nickname = affiliate_nickname;
	}
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	public Double getSales_all() {
		return sales_all;
	}
	public void setSales_all(Double sales_all) {
		this.sales_all = sales_all;
	}
	public Double getBrokerage_all() {
		return brokerage_all;
	}
	public void setBrokerage_all(Double brokerage_all) {
		this.brokerage_all = brokerage_all;
	}
	public String getDealer_keywords() {
		return dealer_keywords;
	}
	public void setDealer_keywords(String dealer_keywords) {
		this.dealer_keywords = dealer_keywords;
	}
	public String getOne_member_name() {
		return one_member_name;
	}
	public void setOne_member_name(String one_member_name) {
		this.one_member_name = one_member_name;
	}
	public String getTwo_member_name() {
		return two_member_name;
	}
	public void setTwo_member_name(String two_member_name) {
		this.two_member_name = two_member_name;
	}
	public String getThree_member_name() {
		return three_member_name;
	}
	public void setThree_member_name(String three_member_name) {
		this.three_member_name = three_member_name;
	}
	public HeHuoRenFenXiaoinfo getFirst_level_data() {
		return first_level_data;
	}
	public void setFirst_level_data(HeHuoRenFenXiaoinfo first_level_data) {
		this.first_level_data = first_level_data;
	}
	public HeHuoRenFenXiaoinfo getSecond_level_data() {
		return second_level_data;
	}
	public void setSecond_level_data(HeHuoRenFenXiaoinfo second_level_data) {
		this.second_level_data = second_level_data;
	}
	public HeHuoRenFenXiaoinfo getThird_level_data() {
		return third_level_data;
	}
	public void setThird_level_data(HeHuoRenFenXiaoinfo third_level_data) {
		this.third_level_data = third_level_data;
	}
	public Integer getRs_total() {
		return rs_total;
	}
	public void setRs_total(Integer rs_total) {
		this.rs_total = rs_total;
	}

}
