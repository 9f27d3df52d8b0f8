/*
 * Holds sixteen values for one record as private fields, each with its own getter and setter.
 * There is no constructor logic, validation or derived value, so every field starts null and a
 * getter returns exactly what its setter last stored.
 */
package cn.sylavik.entity;

public class DuiHuanRecord {
	/**
	 * detail_address is declared apart from the other fields, next to its accessors. Java accepts
	 * fields anywhere in the class body, so this placement changes nothing.
	 */
	private String detail_address;
	public String getDetail_address() {
		return detail_address;
	}
	public void setDetail_address(String detail_address) {
		this.detail_address = detail_address;
	}
	private String contact_tel;
	/**
	 * The Integer fields (exchange_amount, good_id, id, is_deal, user_id) are boxed and stay null
	 * until set. Unboxing a getter result into an int on a record that never had that value filled
	 * throws NullPointerException.
	 */
	private Integer exchange_amount;
	private String remark;
	/**
	 * use_time and deal_time are plain Strings. No date parsing or format check happens here, so
	 * any ordering or conversion is left to callers.
	 */
	private String use_time;
	private Integer good_id;
	private String ip;
	private String good_name;
	private Integer id;
	private String contact_man;
	private String deal_user;
	private Integer is_deal;
	private String area;
	/**
	 * creidt is stored as a String, not a number, so a caller must parse it before doing
	 * arithmetic with it.
	 */
	private String creidt;
	private Integer user_id;
	private String deal_time;
	public String getContact_tel() {
		return contact_tel;
	}
	public void setContact_tel(String contact_tel) {
		this.contact_tel = contact_tel;
	}
	public Integer getExchange_amount() {
		return exchange_amount;
	}
	public void setExchange_amount(Integer exchange_amount) {
		this.exchange_amount = exchange_amount;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getUse_time() {
		return use_time;
	}
	public void setUse_time(String use_time) {
		this.use_time = use_time;
	}
	public Integer getGood_id() {
		return good_id;
	}
	public void setGood_id(Integer good_id) {
		this.good_id = good_id;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getGood_name() {
		return good_name;
	}
	public void setGood_name(String good_name) {
		this.good_name = good_name;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getContact_man() {
		return contact_man;
	}
	public void setContact_man(String contact_man) {
		this.contact_man = contact_man;
	}
	public String getDeal_user() {
		return deal_user;
	}
	public void setDeal_user(String deal_user) {
		this.deal_user = deal_user;
	}
	public Integer getIs_deal() {
		return is_deal;
	}
	public void setIs_deal(Integer is_deal) {
		this.is_deal = is_deal;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getCreidt() {
		return creidt;
	}
	public void setCreidt(String creidt) {
		this.creidt = creidt;
	}
	public Integer getUser_id() {
		return user_id;
	}
	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}
	public String getDeal_time() {
		return deal_time;
	}
	public void setDeal_time(String deal_time) {
		this.deal_time = deal_time;
	}

}
