/*
 * Carries one coupon's definition and its per-user state: name, image, total and remaining counts,
 * spending threshold and discount value, validity window as text and an add time. Every field is a
 * nullable wrapper with a plain getter and setter. Nothing checks, for instance, that remain_num
 * stays within coupon_number or that the start time comes before the end time.
 */
package cn.sylavik.entity;

public class QdYhqInfo {

	private Integer id;
	private String coupon_name;
	private String image;
	private Integer coupon_number;// 优惠券总数
	private Double use_condition;	// 优惠金额满足多少

	private Double value;// 优惠价格
	/**
	 * The validity start and end are kept as strings while add_time is a Long, so the two kinds of
	 * time cannot be compared without parsing first.
	 */
	private String valid_start_time;
	private String valid_end_time;
	private String instruction_manual;// 说明
	private Long add_time;// 添加时间

	/**
	 * Integer flags with no range check here; a null means the value was never set, and unboxing
	 * it to int would throw.
	 */
	private Integer has_get;// 是否领取
	private Integer status;
	private Integer remain_num;// 剩余数量

	public Double getUse_condition() {
		return use_condition;
	}

	public void setUse_condition(Double use_condition) {
		this.use_condition = use_condition;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getRemain_num() {
		return remain_num;
	}

	public void setRemain_num(Integer remain_num) {
		this.remain_num = remain_num;
	}

	public Integer getHas_get() {
		return has_get;
	}

	public void setHas_get(Integer has_get) {
		this.has_get = has_get;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Integer getCoupon_number() {
		return coupon_number;
	}

	public void setCoupon_number(Integer coupon_number) {
		this.coupon_number = coupon_number;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public String getValid_start_time() {
		return valid_start_time;
	}

	public void setValid_start_time(String valid_start_time) {
		this.valid_start_time = valid_start_time;
	}

	public String getValid_end_time() {
		return valid_end_time;
	}

	public void setValid_end_time(String valid_end_time) {
		this.valid_end_time = valid_end_time;
	}

	public String getInstruction_manual() {
		return instruction_manual;
	}

	public void setInstruction_manual(String instruction_manual) {
		this.instruction_manual = instruction_manual;
	}

	public Long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(Long add_time) {
		this.add_time = add_time;
	}

}
