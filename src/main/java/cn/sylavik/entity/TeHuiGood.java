/*
 * Describes a discounted product for listing: id, name, picture, remaining amount, price and
 * discount, each a nullable wrapper with plain accessors.
 */
package cn.sylavik.entity;

public class TeHuiGood {
	private Integer id;
	private String p_name;
	private String pic;
	private Integer surplus_amount;

	private Double p_price;
	/**
	 * The discount sits beside p_price and is never applied to it here, so any discounted price
	 * must be computed by the caller.
	 */
	private Double discount;//折扣

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getP_name() {
		return p_name;
	}

	public void setP_name(String p_name) {
		this.p_name = p_name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public Integer getSurplus_amount() {
		return surplus_amount;
	}

	public void setSurplus_amount(Integer surplus_amount) {
		this.surplus_amount = surplus_amount;
	}

	public Double getP_price() {
		return p_price;
	}

	public void setP_price(Double p_price) {
		this.p_price = p_price;
	}

	public Double getDiscount() {
		return discount;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}

}
