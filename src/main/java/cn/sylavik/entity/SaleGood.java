/*
 * Read-mostly product record. Only distribute_record_count, local_sort_title, program_id and
 * sell_status have setters, so those four can change after the object is built.
 */
package cn.sylavik.entity;

public class SaleGood {
	/**
	 * discount, is_best, score and sell_status are boxed and may be null; unboxing a null throws
	 * NullPointerException.
	 */
	private Double discount;
	private int distribute_record_count;
	private int id;
	private Integer is_best;
	private int is_on_sale;
	private String local_sort_title;
	private String name;
	private String number;
	private String one_deduct;
	private String one_deduct_str;
	/**
	 * name and p_name are separate fields, as are price and p_price: price is a String while
	 * p_price is a double, and neither is derived from the other here.
	 */
	private String p_name;
	private double p_price;
	private String pic;
	private String price;
	private int program_id;
	private Integer score;
	private Integer sell_status;
	private int shopmid;
	/**
	 * stock is a String, so numeric checks need Integer.parseInt, which throws
	 * NumberFormatException on empty or non-numeric text.
	 */
	private String stock;

	public Double getDiscount() {
		return discount;
	}

	public int getDistribute_record_count() {
		return distribute_record_count;
	}

	public void setDistribute_record_count(int distribute_record_count) {
		this.distribute_record_count = distribute_record_count;
	}

	public int getId() {
		return id;
	}

	public Integer getIs_best() {
		return is_best;
	}

	public int getIs_on_sale() {
		return is_on_sale;
	}

	public String getLocal_sort_title() {
		return local_sort_title;
	}

	public void setLocal_sort_title(String local_sort_title) {
		this.local_sort_title = local_sort_title;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getOne_deduct() {
		return one_deduct;
	}

	public String getOne_deduct_str() {
		return one_deduct_str;
	}

	public String getP_name() {
		return p_name;
	}

	public double getP_price() {
		return p_price;
	}

	public String getPic() {
		return pic;
	}

	public String getPrice() {
		return price;
	}

	public int getProgram_id() {
		return program_id;
	}

	public void setProgram_id(int program_id) {
		this.program_id = program_id;
	}

	public Integer getScore() {
		return score;
	}

	public Integer getSell_status() {
		return sell_status;
	}

	public void setSell_status(Integer sell_status) {
		this.sell_status = sell_status;
	}

	public int getShopmid() {
		return shopmid;
	}

	public String getStock() {
		return stock;
	}
}
