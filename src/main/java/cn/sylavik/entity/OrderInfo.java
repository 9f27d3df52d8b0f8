/*
 * Read-only order record holding double amounts, a String status, and Payment and OrderItem lists
 * returned as stored.
 */
package cn.sylavik.entity;

import java.util.List;

public class OrderInfo {
	private double express_fee;
	private int id;
	private String order_sn;
	private List<Payment> payMent;
	private String pay_id;
	private List<OrderItem> product;
	/**
	 * Amounts are binary doubles, so 0.1 + 0.2 gives 0.30000000000000004; round the results or use
	 * BigDecimal when comparing totals.
	 */
	private double should_paid;
	private String status;
	private double totalmoney;

	public double getExpress_fee() {
		return express_fee;
	}

	public int getId() {
		return id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public List<Payment> getPayMent() {
		return payMent;
	}

	public String getPay_id() {
		return pay_id;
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

	public double getTotalmoney() {
		return totalmoney;
	}
}
