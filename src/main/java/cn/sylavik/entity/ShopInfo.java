/*
 * Holds a shop's name, logo and bulletin text, exposed through getters only.
 */
package cn.sylavik.entity;

public class ShopInfo {
	private String bulletin;
	private String logo;
	private String name;

	public String getBulletin() {
		return bulletin;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}
}
