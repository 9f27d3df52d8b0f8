/*
 * Mutable holder of id/name pairs for province, city and area, plus consignee, mobile and address,
 * each with a getter and a setter. The two product fields have getters only.
 */
package cn.sylavik.entity;

public class AfxOrderSubmitInfo {
	private String address;
	/**
	 * The ids are primitive int, so an unset id reads as 0 rather than null; Address holds the
	 * same kinds of ids as Strings.
	 */
	private int area_id;
	private String area_name;
	private int city_id;
	private String city_name;
	private String consignee;
	private String mobile;
	/**
	 * product_img and product_name have no setters, so this class never changes them after
	 * creation.
	 */
	private String product_img;
	private String product_name;
	private int province_id;
	private String province_name;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getArea_id() {
		return area_id;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProduct_img() {
		return product_img;
	}

	public String getProduct_name() {
		return product_name;
	}

	public int getProvince_id() {
		return province_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}
}
