/*
 * Mutable record of three values, each with a getter and a setter. is_upload is a boxed Integer,
 * so it can be null and must be checked before unboxing.
 */
package cn.sylavik.entity;

public class NewAppUpdateInfo {
	private String apk_url;
	private Integer is_upload;
	private String upgrade_point;

	public String getApk_url() {
		return apk_url;
	}

	public void setApk_url(String apk_url) {
		this.apk_url = apk_url;
	}

	public Integer getIs_upload() {
		return is_upload;
	}

	public void setIs_upload(Integer is_upload) {
		this.is_upload = is_upload;
	}

	public String getUpgrade_point() {
		return upgrade_point;
	}

	public void setUpgrade_point(String upgrade_point) {
		this.upgrade_point = upgrade_point;
	}
}
