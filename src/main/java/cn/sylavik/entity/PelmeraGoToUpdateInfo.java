/*
 * Read-only record of share text, a list of image strings, an int share_status and a product_name.
 * The list getter returns the stored reference and may return null.
 */
package cn.sylavik.entity;

import java.util.List;

public class PelmeraGoToUpdateInfo {
	private String product_name;
	private String share_content;
	private List<String> share_image;
	private int share_status;
	private String share_title;

	public String getProduct_name() {
		return product_name;
	}

	public String getShare_content() {
		return share_content;
	}

	public List<String> getShare_image() {
		return share_image;
	}

	public int getShare_status() {
		return share_status;
	}

	public String getShare_title() {
		return share_title;
	}
}
