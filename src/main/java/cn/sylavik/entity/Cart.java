/*
 * Read-mostly record mixing product, shop, recipient and user-balance values. Every field has a
 * getter and only num has a setter, so quantity is the one value callers can change in place.
 */
package cn.sylavik.entity;

public class Cart {
	private String attr;
	private String consignee;
	private String detail_address;
	/**
	 * freight and price are boxed Double and may be null. Unboxing them, as in price * num, throws
	 * NullPointerException, so check for null first.
	 */
	private Double freight;
	private String goods_name;
	/**
	 * id is a String while product_id is an int; they are separate values, and id compares with
	 * equals, not ==.
	 */
	private String id;
	private int is_on_sale;
	private String logo;
	private String mobile;
	private int num;
	private String pic;
	private Double price;
	private String product_attr;
	private int product_id;
	private String product_name;
	private String product_pic;
	/**
	 * score, shop_id and the three *_code fields are boxed Integer, so an absent value is null
	 * rather than 0.
	 */
	private Integer score;
	private String service_tel;
	private String sheng;
	private Integer sheng_code;
	private String shi;
	private Integer shi_code;
	private Integer shop_id;
	private String shop_logo;
	private String shop_name;
	/**
	 * The three user_* values are Strings, so arithmetic needs parsing first; for example, new
	 * BigDecimal(user_money) throws NumberFormatException on empty or non-numeric text.
	 */
	private String user_integration;
	private String user_integration_money;
	private String user_money;
	private String xianqu;
	private Integer xianqu_code;

	public String getAttr() {
		return attr;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getDetail_address() {
		return detail_address;
	}

	public Double getFreight() {
		return freight;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getId() {
		return id;
	}

	public int getIs_on_sale() {
		return is_on_sale;
	}

	public String getLogo() {
		return logo;
	}

	public String getMobile() {
		return mobile;
	}

	public int getNum() {
		return num;
	}

	/**
	 * No range check is made, so zero or negative quantities are stored as given.
	 */
	public void setNum(int num) {
		this.num = num;
	}

	public String getPic() {
		return pic;
	}

	public Double getPrice() {
		return price;
	}

	public String getProduct_attr() {
		return product_attr;
	}

	public int getProduct_id() {
		return product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getProduct_pic() {
		return product_pic;
	}

	public Integer getScore() {
		return score;
	}

	public String getService_tel() {
		return service_tel;
	}

	public String getSheng() {
		return sheng;
	}

	public Integer getSheng_code() {
		return sheng_code;
	}

	public String getShi() {
		return shi;
	}

	public Integer getShi_code() {
		return shi_code;
	}

	public Integer getShop_id() {
		return shop_id;
	}

	public String getShop_logo() {
		return shop_logo;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getUser_integration() {
		return user_integration;
	}

	public String getUser_integration_money() {
		return user_integration_money;
	}

	public String getUser_money() {
		return user_money;
	}

	public String getXianqu() {
		return xianqu;
	}

	public Integer getXianqu_code() {
		return xianqu_code;
	}
}
