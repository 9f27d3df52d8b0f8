/*
 * Holds one payment method's identifying fields and the configuration strings for two providers,
 * each behind a plain getter and setter. It is Serializable so it can pass through Java object
 * serialization.
 */
package cn.sylavik.entity;

import java.io.Serializable;

public class Payment implements Serializable{

	/**
	 * Fixing serialVersionUID at 1 keeps the stream identifier stable when fields are added, so
	 * older serialized instances still load and any missing fields come back null. An incompatible
	 * change needs this number changed by hand.
	 */
	private static final long serialVersionUID = 1L;
	private Integer pay_id;
	private String pay_code;
	private String pay_name;
	private String pay_desc;
	/**
	 * The wxpay_* strings and the alipay_* strings below are not transient, so serializing an
	 * instance writes them into the output along with every other field.
	 */
	private String wxpay_appid;
	private String wxpay_appsecret;
	private String wxpay_paysignkey;
	private String wxpay_mchid;
	
	//支付宝支付的partner_id
	private String alipay_partner_id;
	//支付宝支付的seller_email
	private String alipay_seller_email;
	//支付宝支付的key
	private String alipay_key;
	
	
	
	public String getAlipay_partner_id() {
		return alipay_partner_id;
	}
	public void setAlipay_partner_id(String alipay_partner_id) {
		this.alipay_partner_id = alipay_partner_id;
	}
	public String getAlipay_seller_email() {
		return alipay_seller_email;
	}
	public void setAlipay_seller_email(String alipay_seller_email) {
		this.alipay_seller_email = alipay_seller_email;
	}
	public String getAlipay_key() {
		return alipay_key;
	}
	public void setAlipay_key(String alipay_key) {
		this.alipay_key = alipay_key;
	}
	/**
	 * pay_id is a boxed Integer that stays null until set, so unboxing it while unset throws
	 * NullPointerException.
	 */
	public Integer getPay_id() {
		return pay_id;
	}
	public void setPay_id(Integer pay_id) {
		this.pay_id = pay_id;
	}
	public String getPay_code() {
		return pay_code;
	}
	public void setPay_code(String pay_code) {
		this.pay_code = pay_code;
	}
	public String getPay_name() {
		return pay_name;
	}
	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}
	public String getPay_desc() {
		return pay_desc;
	}
	public void setPay_desc(String pay_desc) {
		this.pay_desc = pay_desc;
	}
	public String getWxpay_appid() {
		return wxpay_appid;
	}
	public void setWxpay_appid(String wxpay_appid) {
		this.wxpay_appid = wxpay_appid;
	}
	public String getWxpay_appsecret() {
		return wxpay_appsecret;
	}
	public void setWxpay_appsecret(String wxpay_appsecret) {
		this.wxpay_appsecret = wxpay_appsecret;
	}
	public String getWxpay_paysignkey() {
		return wxpay_paysignkey;
	}
	public void setWxpay_paysignkey(String wxpay_paysignkey) {
		this.wxpay_paysignkey = wxpay_paysignkey;
	}
	public String getWxpay_mchid() {
		return wxpay_mchid;
	}
	public void setWxpay_mchid(String wxpay_mchid) {
		this.wxpay_mchid = wxpay_mchid;
	}
	
}
