/*
 * Plain mutable record of address values: some fields have both a getter and a setter, while
 * addressDetail, the three code_* ints, id, is_default and the three l_* strings have getters
 * only. The class never assigns those read-only fields itself, so they keep Java defaults (0 or
 * null) unless set by other means.
 */
package cn.sylavik.entity;

public class Address {
	private String address;
	private String addressDetail;
	private String area;
	/**
	 * area_id, city_id and province_id are Strings here, while AfxOrderSubmitInfo keeps the same
	 * kinds of ids as int. Moving a value between them needs Integer.parseInt, which throws
	 * NumberFormatException on empty or non-numeric text.
	 */
	private String area_id;
	private String city;
	private String city_id;
	/**
	 * code_sheng, code_shi and code_xianqu are primitive ints with no setter, so an unset code
	 * reads as 0 and cannot be told apart from a real 0.
	 */
	private int code_sheng;
	private int code_shi;
	private int code_xianqu;
	private String consignee;
	private int id;
	private int is_default;
	private String l_sheng;
	private String l_shi;
	private String l_xianqu;
	private String mobile;
	private String province;
	private String province_id;
	private long accesstime;
	private String zipcode;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public int getCode_sheng() {
		return code_sheng;
	}

	public int getCode_shi() {
		return code_shi;
	}

	public int getCode_xianqu() {
		return code_xianqu;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public int getId() {
		return id;
	}

	public int getIs_default() {
		return is_default;
	}

	public String getL_sheng() {
		return l_sheng;
	}

	public String getL_shi() {
		return l_shi;
	}

	public String getL_xianqu() {
		return l_xianqu;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public void setAccesstime(long accesstime) {
		this.accesstime = accesstime;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
}
