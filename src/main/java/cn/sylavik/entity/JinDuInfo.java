/*
 * Read-only record of string times, a mobile_phone, true_name, reason and an int status. The times
 * are kept as text, so ordering them needs parsing first.
 */
package cn.sylavik.entity;

public class JinDuInfo {
	private String complete_time;
	private String create_time;
	private String mobile_phone;
	private String reason;
	private int status;
	private String true_name;

	public String getComplete_time() {
		return complete_time;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public String getReason() {
		return reason;
	}

	public int getStatus() {
		return status;
	}

	public String getTrue_name() {
		return true_name;
	}
}
