/*
 * Read-only triple of strings (src, store_logo and store_name) that this class never assigns.
 */
package cn.sylavik.entity;

public class PelmeraShopTuiGuangInfo {
	private String src;
	private String store_logo;
	private String store_name;

	public String getSrc() {
		return src;
	}

	public String getStore_logo() {
		return store_logo;
	}

	public String getStore_name() {
		return store_name;
	}
}
