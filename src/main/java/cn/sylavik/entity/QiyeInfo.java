/*
 * Describes one enterprise account: login name and password, contact and address details,
 * recommendation and verification flags, region ids, classification codes, reserved text slots, a
 * km_min string and a list of ServiceInfo entries. All state sits in private fields read and
 * written through plain accessors, with no validation, defaults or derived values, so each field
 * is null until its setter is called. Because the class is Serializable, its non-transient fields
 * take part in Java serialization, and the service list and its elements must be serializable too
 * for that to succeed.
 */
package cn.sylavik.entity;

import java.io.Serializable;
import java.util.List;

public class QiyeInfo implements Serializable {

	private Integer qiye_id;// 企业编号
	private String qiye_name;// 企业名称
	private String username;// 用户名
	private String password;// 密码
	private String service_id;// 服务ID
	private String qiye_logo;// 企业标识
	private String qiye_desc;// 企业描述
	private String qiye_detail;// 企业介绍
	private String qiye_address;// 企业地址
	private String qiye_postcode;// 邮编
	private String qiye_boss;// 企业联系人
	private String qiye_hrefman;// 企业联系人
	private String qiye_phone;// 联系电话
	private String qiye_telephone;// 手机号码
	private String qiye_fax;// 传真
	private String qiye_email;// 企业邮箱
	private String qiye_qq;// 企业QQ
	/**
	 * The VIP level is a String, so ordering or comparing levels needs parsing first.
	 */
	private String qiye_vip;// VIP 等级
	/**
	 * Boolean wrappers allow a third, null state; unboxing a null from getQiye_tuijian or
	 * getQiye_verify into a boolean throws NullPointerException.
	 */
	private Boolean qiye_tuijian;// 是否企业推荐
	private Boolean qiye_verify;// 是否通过用户验证
	/**
	 * The creation date is text, so sorting by it depends on its format rather than on a date
	 * type.
	 */
	private String qiye_createDate;// 创建日期
	/**
	 * reserve1 and reserve2 are Strings; code that treats them as amounts or distances must parse
	 * them and handle null or non-numeric text.
	 */
	private String qiye_reserve1;// 最低起送价
	private String qiye_reserve2;// 起送配送距离
	/**
	 * Province, city and region are separate string ids with no check here that they belong
	 * together.
	 */
	private String province_id;//省份
	private String city_id;
	private String region_id;
	private String qiye_reserve3;// 企业预留3
	private String qiye_reserve4;// 企业预留4
	private String qiye_reserve5;// 企业预留5
	/**
	 * Classification values are stored only as String codes; this class holds no names for them.
	 */
	private String nature_id;// 企业性质
	private String scale_id;// 企业规模
	private String fuwu_id;// 服务类型
	private String qiye_jibie;// 企业级别
	private List<ServiceInfo> qiyeServiceList;
	/**
	 * These accessors come before the km_min field declaration, which Java permits since
	 * declaration order does not limit member access.
	 */
	public String getKm_min() {
		return km_min;
	}
	public void setKm_min(String km_min) {
		this.km_min = km_min;
	}
	/**
	 * Kept as a String like the reserve slots, so distance comparisons need parsing.
	 */
	private String km_min;
	public List<ServiceInfo> getQiyeServiceList() {
		return qiyeServiceList;
	}
	/**
	 * Stores the caller's list without copying, so later changes to that list are visible through
	 * getQiyeServiceList.
	 */
	public void setQiyeServiceList(List<ServiceInfo> qiyeServiceList) {
		this.qiyeServiceList = qiyeServiceList;
	}
	public String getQiye_vip() {
		return qiye_vip;
	}
	public void setQiye_vip(String qiye_vip) {
		this.qiye_vip = qiye_vip;
	}
	

	/**
	 * qiye_id is the only Integer field; it stays null until assigned, so unboxing it to int
	 * without a check can throw.
	 */
	public Integer getQiye_id() {
		return qiye_id;
	}

	public void setQiye_id(Integer qiye_id) {
		this.qiye_id = qiye_id;
	}

	public String getQiye_name() {
		return qiye_name;
	}

	public void setQiye_name(String qiye_name) {
		this.qiye_name = qiye_name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getQiye_logo() {
		return qiye_logo;
	}

	public void setQiye_logo(String qiye_logo) {
		this.qiye_logo = qiye_logo;
	}

	public String getQiye_desc() {
		return qiye_desc;
	}

	public void setQiye_desc(String qiye_desc) {
		this.qiye_desc = qiye_desc;
	}

	public String getQiye_detail() {
		return qiye_detail;
	}

	public void setQiye_detail(String qiye_detail) {
		this.qiye_detail = qiye_detail;
	}

	public String getQiye_address() {
		return qiye_address;
	}

	public void setQiye_address(String qiye_address) {
		this.qiye_address = qiye_address;
	}

	public String getQiye_postcode() {
		return qiye_postcode;
	}

	public void setQiye_postcode(String qiye_postcode) {
		this.qiye_postcode = qiye_postcode;
	}

	public String getQiye_boss() {
		return qiye_boss;
	}

	public void setQiye_boss(String qiye_boss) {
		this.qiye_boss = qiye_boss;
	}

	public String getQiye_hrefman() {
		return qiye_hrefman;
	}

	public void setQiye_hrefman(String qiye_hrefman) {
		this.qiye_hrefman = qiye_hrefman;
	}

	public String getQiye_phone() {
		return qiye_phone;
	}

	public void setQiye_phone(String qiye_phone) {
		this.qiye_phone = qiye_phone;
	}

	public String getQiye_telephone() {
		return qiye_telephone;
	}

	public void setQiye_telephone(String qiye_telephone) {
		this.qiye_telephone = qiye_telephone;
	}

	public String getQiye_fax() {
		return qiye_fax;
	}

	public void setQiye_fax(String qiye_fax) {
		this.qiye_fax = qiye_fax;
	}

	public String getQiye_email() {
		return qiye_email;
	}

	public void setQiye_email(String qiye_email) {
		this.qiye_email = qiye_email;
	}

	public String getQiye_qq() {
		return qiye_qq;
	}

	public void setQiye_qq(String qiye_qq) {
		this.qiye_qq = qiye_qq;
	}

	/**
	 * Uses the get prefix because the type is the Boolean wrapper; JavaBeans introspection accepts
	 * is only for primitive boolean.
	 */
	public Boolean getQiye_tuijian() {
		return qiye_tuijian;
	}

	public void setQiye_tuijian(Boolean qiye_tuijian) {
		this.qiye_tuijian = qiye_tuijian;
	}

	public Boolean getQiye_verify() {
		return qiye_verify;
	}

	public void setQiye_verify(Boolean qiye_verify) {
		this.qiye_verify = qiye_verify;
	}

	/**
	 * Bean property names follow the getter, so this pair maps to qiye_createDate with its mixed
	 * case kept.
	 */
	public String getQiye_createDate() {
		return qiye_createDate;
	}

	public void setQiye_createDate(String qiye_createDate) {
		this.qiye_createDate = qiye_createDate;
	}

	public String getQiye_reserve1() {
		return qiye_reserve1;
	}

	public void setQiye_reserve1(String qiye_reserve1) {
		this.qiye_reserve1 = qiye_reserve1;
	}

	public String getQiye_reserve2() {
		return qiye_reserve2;
	}

	public void setQiye_reserve2(String qiye_reserve2) {
		this.qiye_reserve2 = qiye_reserve2;
	}

	public String getNature_id() {
		return nature_id;
	}

	public void setNature_id(String nature_id) {
		this.nature_id = nature_id;
	}

	public String getScale_id() {
		return scale_id;
	}

	public void setScale_id(String scale_id) {
		this.scale_id = scale_id;
	}

	public String getFuwu_id() {
		return fuwu_id;
	}

	public void setFuwu_id(String fuwu_id) {
		this.fuwu_id = fuwu_id;
	}

	public String getQiye_jibie() {
		return qiye_jibie;
	}

	public void setQiye_jibie(String qiye_jibie) {
		this.qiye_jibie = qiye_jibie;
	}
	
	

	/**
	 * @return the province_id
	 */
	public String getProvince_id() {
		return province_id;
	}

	/**
	 * @param province_id the province_id to set
	 */
	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	/**
	 * @return the city_id
	 */
	public String getCity_id() {
		return city_id;
	}

	/**
	 * @param city_id the city_id to set
	 */
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	/**
	 * @return the region_id
	 */
	public String getRegion_id() {
		return region_id;
	}

	/**
	 * @param region_id the region_id to set
	 */
	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	/**
	 * reserve3 to reserve5 carry no meaning in this class; they are free-form Strings passed
	 * through unchanged.
	 */
	public String getQiye_reserve3() {
		return qiye_reserve3;
	}

	public void setQiye_reserve3(String qiye_reserve3) {
		this.qiye_reserve3 = qiye_reserve3;
	}

	public String getQiye_reserve4() {
		return qiye_reserve4;
	}

	public void setQiye_reserve4(String qiye_reserve4) {
		this.qiye_reserve4 = qiye_reserve4;
	}

	public String getQiye_reserve5() {
		return qiye_reserve5;
	}

	public void setQiye_reserve5(String qiye_reserve5) {
		this.qiye_reserve5 = qiye_reserve5;
	}

}
