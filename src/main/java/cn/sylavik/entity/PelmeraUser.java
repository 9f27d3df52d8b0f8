/*
 * Read-only record. member_current_integral is a String that needs parsing for arithmetic, and
 * store_management is a boxed Integer that may be null.
 */
package cn.sylavik.entity;

public class PelmeraUser {
	private String headpic;
	private String member_current_integral;
	private String mobile;
	private String realname;
	private Integer store_management;

	public String getHeadpic() {
		return headpic;
	}

	public String getMember_current_integral() {
		return member_current_integral;
	}

	public String getMobile() {
		return mobile;
	}

	public String getRealname() {
		return realname;
	}

	public Integer getStore_management() {
		return store_management;
	}
}
