/*
 * Read-only record of text values and a list of AdvertiseInfo images. latitude and longitude are
 * Strings, so numeric use needs Double.parseDouble, which throws NumberFormatException on
 * malformed text and NullPointerException on null.
 */
package cn.sylavik.entity;

import java.util.List;

public class MarketDetailInfo {
	private String address;
	private String latitude;
	private String longitude;
	private String mall_name;
	private String member_mobile;
	private List<AdvertiseInfo> merchant_image;
	private String store_brief_description;
	private String store_logo;
	private String store_name;

	public String getAddress() {
		return address;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getMall_name() {
		return mall_name;
	}

	public String getMember_mobile() {
		return member_mobile;
	}

	public List<AdvertiseInfo> getMerchant_image() {
		return merchant_image;
	}

	public String getStore_brief_description() {
		return store_brief_description;
	}

	public String getStore_logo() {
		return store_logo;
	}

	public String getStore_name() {
		return store_name;
	}
}
