/*
 * Read-only record with a String id, order_sn, consignee, uptime and a list of
 * PelmeraShouRuProducts; getOrder_productres returns that list itself.
 */
package cn.sylavik.entity;

import java.util.List;

public class PelmeraShouRuDetailInfo {
	private String consignee;
	private String id;
	private List<PelmeraShouRuProducts> order_productres;
	private String order_sn;
	private String uptime;

	public String getConsignee() {
		return consignee;
	}

	public String getId() {
		return id;
	}

	public List<PelmeraShouRuProducts> getOrder_productres() {
		return order_productres;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getUptime() {
		return uptime;
	}
}
