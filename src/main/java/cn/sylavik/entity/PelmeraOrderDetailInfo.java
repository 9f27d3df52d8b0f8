/*
 * Read-only order detail combining recipient fields, a PelmeraTuiKuanInfo part, a
 * PelmeraOrderDetailDeliveryInfo part, money amounts and a list of OrderItem lines.
 */
package cn.sylavik.entity;

import java.util.List;

public class PelmeraOrderDetailInfo {
	private String address;
	/**
	 * backres and deliveryres are nested objects that default to null, so check them before
	 * reading their fields.
	 */
	private PelmeraTuiKuanInfo backres;
	private String consignee;
	private String ctime;
	private PelmeraOrderDetailDeliveryInfo deliveryres;
	/**
	 * express_fee and should_paid are primitive doubles that read 0.0 when unset, which cannot be
	 * told apart from a real zero amount.
	 */
	private double express_fee;
	private String l_sheng;
	private String l_shi;
	private String l_xianqu;
	private String mobile;
	private String note;
	private String order_sn;
	private String pay_name;
	private List<OrderItem> product;
	private double should_paid;
	private String status;

	public String getAddress() {
		return address;
	}

	public PelmeraTuiKuanInfo getBackres() {
		return backres;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getCtime() {
		return ctime;
	}

	public PelmeraOrderDetailDeliveryInfo getDeliveryres() {
		return deliveryres;
	}

	public double getExpress_fee() {
		return express_fee;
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

	public String getNote() {
		return note;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getPay_name() {
		return pay_name;
	}

	public List<OrderItem> getProduct() {
		return product;
	}

	public double getShould_paid() {
		return should_paid;
	}

	public String getStatus() {
		return status;
	}
}
