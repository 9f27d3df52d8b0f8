/*
 * Holds a user's profile and account figures: username, mobile, logo, shop title and description,
 * user_money, brokerage_all, integration and rs_total. Every field except dealer_keywords has both
 * a getter and a setter.
 */
package cn.sylavik.entity;

public class UserInfo {
	private double brokerage_all;
	private int integration;
	/**
	 * Boxed, so it may be null; compare with a null check or equals instead of unboxing.
	 */
	private Integer is_distributor;
	private String logo;
	private String mobile;
	private int rs_total;
	private String shopdesc;
	private String shoptitle;
	/**
	 * Balance kept as a double, so sums can carry binary rounding; format it before showing.
	 */
	private double user_money;
	private String username;
	/**
	 * Write-only: this class offers a setter but no getter.
	 */
	private String dealer_keywords;

	public double getBrokerage_all() {
		return brokerage_all;
	}

	public void setBrokerage_all(double brokerage_all) {
		this.brokerage_all = brokerage_all;
	}

	public int getIntegration() {
		return integration;
	}

	public void setIntegration(int integration) {
		this.integration = integration;
	}

	public Integer getIs_distributor() {
		return is_distributor;
	}

	public void setIs_distributor(Integer is_distributor) {
		this.is_distributor = is_distributor;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getRs_total() {
		return rs_total;
	}

	public void setRs_total(int rs_total) {
		this.rs_total = rs_total;
	}

	public String getShopdesc() {
		return shopdesc;
	}

	public void setShopdesc(String shopdesc) {
		this.shopdesc = shopdesc;
	}

	public String getShoptitle() {
		return shoptitle;
	}

	public void setShoptitle(String shoptitle) {
		this.shoptitle = shoptitle;
	}

	public double getUser_money() {
		return user_money;
	}

	public void setUser_money(double user_money) {
		this.user_money = user_money;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setDealer_keywords(String dealer_keywords) {
		this.dealer_keywords = dealer_keywords;
	}
}
