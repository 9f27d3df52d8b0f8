/*
 * Holds eleven values describing one item behind getter and setter pairs. It is marked
 * Serializable so instances can be written and read with Java object serialization.
 */
package cn.sylavik.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding,
 * removing or retyping a field changes that number, and previously serialized instances then fail
 * to read back with InvalidClassException.
 */
public class GoodInfo implements Serializable{
	private Integer collect_id;
	private Integer good_id;
	private String good_name;
	/**
	 * good_price is a boxed Double, so it is null until set. As binary floating point it cannot
	 * hold most decimal amounts exactly; 0.1, for example, is stored as a nearby approximation.
	 */
	private Double good_price;
	private String good_place;
	private String good_desc;
	private Integer good_sell;
	private Integer service_id;
	/**
	 * createDate is a String, and nothing here parses or checks its format.
	 */
	private String createDate;
	private Integer qiye_id;
	private String main_picture;

	public Integer getCollect_id() {
		return collect_id;
	}
	public void setCollect_id(Integer collect_id) {
		this.collect_id = collect_id;
	}
	public Integer getGood_id() {
		return good_id;
	}
	public void setGood_id(Integer good_id) {
		this.good_id = good_id;
	}

	public String getGood_name() {
		return good_name;
	}
	public void setGood_name(String good_name) {
		this.good_name = good_name;
	}

	public Double getGood_price() {
		return good_price;
	}
	public void setGood_price(Double good_price) {
		this.good_price = good_price;
	}

	public String getGood_place() {
		return good_place;
	}
	public void setGood_place(String good_place) {
		this.good_place = good_place;
	}
	public String getGood_desc() {
		return good_desc;
	}
	public void setGood_desc(String good_desc) {
		this.good_desc = good_desc;
	}
	public Integer getGood_sell() {
		return good_sell;
	}
	public void setGood_sell(Integer good_sell) {
		this.good_sell = good_sell;
	}
	public Integer getService_id() {
		return service_id;
	}
	public void setService_id(Integer service_id) {
		this.service_id = service_id;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public Integer getQiye_id() {
		return qiye_id;
	}
	public void setQiye_id(Integer qiye_id) {
		this.qiye_id = qiye_id;
	}
	public String getMain_picture() {
		return main_picture;
	}
	public void setMain_picture(String main_picture) {
		this.main_picture = main_picture;
	}

}
