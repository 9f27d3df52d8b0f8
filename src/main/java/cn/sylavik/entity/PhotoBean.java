/*
 * Read-only wrapper around a single image_url string.
 */
package cn.sylavik.entity;

public class PhotoBean {
	private String image_url;

	public String getImage_url() {
		return image_url;
	}
}
