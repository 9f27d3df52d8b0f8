/*
 * Read-mostly holder of one product's detail values: scalars, AdvertiseInfo image lists, a nested
 * string list, a GoodAttrKey list and a ServicesCode object. Only activity_id, id, kc and price
 * have setters. List getters return the stored reference, so a caller's changes to a returned list
 * show up in this object.
 */
package cn.sylavik.entity;

import java.util.List;

public class GoodDetailInfo {
	/**
	 * activity_id, is_collect, is_show_give, score and show_add_store are boxed Integer and may be
	 * null; unboxing a null into int throws NullPointerException.
	 */
	private Integer activity_id;
	/**
	 * Either list level may be null or empty, so check sizes before indexing; for example,
	 * get(0).get(0) on an empty outer list throws IndexOutOfBoundsException.
	 */
	private List<List<String>> attribute_valuearr;
	private List<GoodAttrKey> chineseAttr;
	private Double discount;
	/**
	 * start_time and end_time are boxed Long and may be null. Compare them with equals or
	 * longValue(), since == compares references outside the cached range of -128 to 127.
	 */
	private Long end_time;
	/**
	 * freight and old_price are Strings while price and now_price are doubles, so mixing them
	 * needs parsing; Double.parseDouble("") throws NumberFormatException.
	 */
	private String freight;
	private int id;
	private List<AdvertiseInfo> img;
	private Integer is_collect;
	private int is_on_sale;
	private Integer is_show_give;
	private int kc;
	private String logo;
	private String lr;
	private String ms;
	private String name;
	/**
	 * setPrice changes only price, never now_price, so the two can differ.
	 */
	private double now_price;
	private String old_price;
	private double price;
	private int product_id;
	private List<AdvertiseInfo> product_img;
	private String product_name;
	private String product_number;
	private String qq_number;
	private String saleNumber;
	private String sales;
	private Integer score;
	private ServicesCode services_code;
	private String shareLink;
	private String share_num;
	private String sharedesc;
	private String shareimg;
	private String sharetitle;
	private Integer show_add_store;
	private Long start_time;
	private String storeName;
	private int storesid;
	private String xg;

	public Integer getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(Integer activity_id) {
		this.activity_id = activity_id;
	}

	public List<List<String>> getAttribute_valuearr() {
		return attribute_valuearr;
	}

	public List<GoodAttrKey> getChineseAttr() {
		return chineseAttr;
	}

	public Double getDiscount() {
		return discount;
	}

	public Long getEnd_time() {
		return end_time;
	}

	public String getFreight() {
		return freight;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<AdvertiseInfo> getImg() {
		return img;
	}

	public Integer getIs_collect() {
		return is_collect;
	}

	public int getIs_on_sale() {
		return is_on_sale;
	}

	public Integer getIs_show_give() {
		return is_show_give;
	}

	public int getKc() {
		return kc;
	}

	public void setKc(int kc) {
		this.kc = kc;
	}

	public String getLogo() {
		return logo;
	}

	public String getLr() {
		return lr;
	}

	public String getMs() {
		return ms;
	}

	public String getName() {
		return name;
	}

	public double getNow_price() {
		return now_price;
	}

	public String getOld_price() {
		return old_price;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getProduct_id() {
		return product_id;
	}

	public List<AdvertiseInfo> getProduct_img() {
		return product_img;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getProduct_number() {
		return product_number;
	}

	public String getQq_number() {
		return qq_number;
	}

	public String getSaleNumber() {
		return saleNumber;
	}

	public String getSales() {
		return sales;
	}

	public Integer getScore() {
		return score;
	}

	public ServicesCode getServices_code() {
		return services_code;
	}

	public String getShareLink() {
		return shareLink;
	}

	public String getShare_num() {
		return share_num;
	}

	public String getSharedesc() {
		return sharedesc;
	}

	public String getShareimg() {
		return shareimg;
	}

	public String getSharetitle() {
		return sharetitle;
	}

	public Integer getShow_add_store() {
		return show_add_store;
	}

	public Long getStart_time() {
		return start_time;
	}

	public String getStoreName() {
		return storeName;
	}

	public int getStoresid() {
		return storesid;
	}

	public String getXg() {
		return xg;
	}
}
