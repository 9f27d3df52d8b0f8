/*
 * Pairs a cart order's freight charge with its list of order items; both stay null until their
 * setters run.
 */
package cn.sylavik.entity;

import java.util.List;

public class PelmeraCartOrderInfo {

	private Double freight;
	private List<PelmeraOrderItem> product;

	public Double getFreight() {
		return freight;
	}

	public void setFreight(Double freight) {
		this.freight = freight;
	}

	public List<PelmeraOrderItem> getProduct() {
		return product;
	}

	public void setProduct(List<PelmeraOrderItem> product) {
		this.product = product;
	}

}
