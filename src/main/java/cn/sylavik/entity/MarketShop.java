/*
 * Read-only record of a name, a logo, a String sellcount, an int sid and a list of
 * MarketShopProduct; getProducts returns that list itself.
 */
package cn.sylavik.entity;

import java.util.List;

public class MarketShop {
	private String logo;
	private String name;
	private List<MarketShopProduct> products;
	private String sellcount;
	private int sid;

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public List<MarketShopProduct> getProducts() {
		return products;
	}

	public String getSellcount() {
		return sellcount;
	}

	public int getSid() {
		return sid;
	}
}
