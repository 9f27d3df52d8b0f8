/*
 * Gathers one order's identifiers, status, delivery data, amounts, payment method and score values
 * into a single mutable holder. Its fields are declared in scattered groups, each next to its own
 * getter and setter. Nested ExpressInfo, TuiKuanInfo and ServicesCode values are stored and
 * returned as the same references. No method reads another field or derives a value, so each
 * getter returns exactly what its setter last received, or null.
 */
package cn.sylavik.entity;

import java.util.List;

public class OrderDetailInfo {
	public Integer getIsActivityProduct() {
		return isActivityProduct;
	}
	public void setIsActivityProduct(Integer isActivityProduct) {
		this.isActivityProduct = isActivityProduct;
	}
	/**
	 * isActivityProduct is declared after its accessors. Java allows fields anywhere in the class
	 * body, so this order has no effect.
	 */
	private Integer isActivityProduct;
	private String orderSn;
	private String backLink;
	private String expressName;
	private String deliverySn;
	/**
	 * expressDetail holds the caller's list itself. The getter returns that same list, so changes
	 * made through it alter this order's data.
	 */
	private java.util.List<ExpressInfo> expressDetail;
	private String createTime;
	/**
	 * The amounts use mixed types: expressFee is Double, while actualShouldPay and user_money are
	 * Float. Combining them promotes the result to double, and a Float keeps only about seven
	 * significant decimal digits.
	 */
	private Double expressFee;
	private String note;
	private Float actualShouldPay;
	private Float user_money;
	//退款中状态中的一个操作 tk的值
	private TuiKuanInfo tk;

	public TuiKuanInfo getTk() {
		return tk;
	}
	public void setTk(TuiKuanInfo tk) {
		this.tk = tk;
	}
	/**
	 * orderStatus (text) and orderStatusValue (Integer) are separate fields, and nothing here
	 * keeps one in step with the other.
	 */
	private String orderStatus;
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getBackLink() {
		return backLink;
	}
	public void setBackLink(String backLink) {
		this.backLink = backLink;
	}

	public String getOrderSn() {
		return orderSn;
	}
	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}
	public String getExpressName() {
		return expressName;
	}
	public void setExpressName(String expressName) {
		this.expressName = expressName;
	}
	public String getDeliverySn() {
		return deliverySn;
	}
	public void setDeliverySn(String deliverySn) {
		this.deliverySn = deliverySn;
	}
	public List<ExpressInfo> getExpressDetail() {
		return expressDetail;
	}
	public void setExpressDetail(List<ExpressInfo> expressDetail) {
		this.expressDetail = expressDetail;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public Double getExpressFee() {
		return expressFee;
	}
	public void setExpressFee(Double expressFee) {
		this.expressFee = expressFee;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}

	public Float getActualShouldPay() {
		return actualShouldPay;
	}
	public void setActualShouldPay(Float actualShouldPay) {
		this.actualShouldPay = actualShouldPay;
	}
	public Float getUser_money() {
		return user_money;
	}
	public void setUser_money(Float user_money) {
		this.user_money = user_money;
	}
	private Integer pay_id;
	private String pay_name;
	private String pay_code;
	public Integer getPay_id() {
		return pay_id;
	}
	public void setPay_id(Integer pay_id) {
		this.pay_id = pay_id;
	}
	public String getPay_name() {
		return pay_name;
	}
	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}
	public String getPay_code() {
		return pay_code;
	}
	public void setPay_code(String pay_code) {
		this.pay_code = pay_code;
	}

	/**
	 * integral_percent and score are Integers, while activity_required_score is a String.
	 * Comparing a score with the required value therefore needs the string parsed first, and a
	 * null check on the boxed values.
	 */
	private Integer integral_percent;
	private Integer score;
	public String getActivity_required_score() {
		return activity_required_score;
	}
	public void setActivity_required_score(String activity_required_score) {
		this.activity_required_score = activity_required_score;
	}
	private String  activity_required_score;

	public Integer getScore() {
		return score;
	}
	public void setScore(Integer score) {
		this.score = score;
	}
	public Integer getIntegral_percent() {
		return integral_percent;
	}
	public void setIntegral_percent(Integer integral_percent) {
		this.integral_percent = integral_percent;
	}

	/**
	 * services_code is held by reference, so the getter exposes the same ServicesCode object that
	 * was set.
	 */
	private ServicesCode services_code;
	public ServicesCode getServices_code() {
		return services_code;
	}
	public void setServices_code(ServicesCode services_code) {
		this.services_code = services_code;
	}
	public String getSupport_hotline() {
		return support_hotline;
	}
	public void setSupport_hotline(String support_hotline) {
		this.support_hotline = support_hotline;
	}
	private String support_hotline;

	private Integer orderStatusValue;
	public Integer getOrderStatusValue() {
		return orderStatusValue;
	}
	public void setOrderStatusValue(Integer orderStatusValue) {
		this.orderStatusValue = orderStatusValue;
	}
}
