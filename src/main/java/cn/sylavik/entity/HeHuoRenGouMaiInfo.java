/*
 * Read-only record of text fields, an order_sn and log_id, a list of Payment values and a double
 * total_fee. getPayMent returns the stored list itself, not a copy.
 */
package cn.sylavik.entity;

import java.util.List;

public class HeHuoRenGouMaiInfo {
	private String buybutton_text;
	private String detail;
	private String log_id;
	private String order_sn;
	private List<Payment> payMent;
	private String subject;
	private String title;
	private double total_fee;
	private String views;

	public String getBuybutton_text() {
		return buybutton_text;
	}

	public String getDetail() {
		return detail;
	}

	public String getLog_id() {
		return log_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public List<Payment> getPayMent() {
		return payMent;
	}

	public String getSubject() {
		return subject;
	}

	public String getTitle() {
		return title;
	}

	public double getTotal_fee() {
		return total_fee;
	}

	public String getViews() {
		return views;
	}
}
