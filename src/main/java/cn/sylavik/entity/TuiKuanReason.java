/*
 * Immutable pair of a numeric reason id and its text, set only through the constructor.
 */
package cn.sylavik.entity;

public class TuiKuanReason {
	private int reason_id;
	private String reason_detail;

	public TuiKuanReason(int reason_id, String reason_detail) {
		this.reason_id = reason_id;
		this.reason_detail = reason_detail;
	}

	public int getReason_id() {
		return reason_id;
	}

	public String getReason_detail() {
		return reason_detail;
	}
}
