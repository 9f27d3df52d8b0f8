package cn.sylavik.entity;

/** The refund of the live order detail (PelmeraOrderDetailInfo.backres), whose times it prints as they come. */
public class PelmeraTuiKuanInfo {
	/**
	 * back_money is a String and must be parsed before arithmetic. request_status is an int that
	 * reads 0 when never set.
	 */
	private String back_money;
	private String back_remark;
	private String create_time;
	private String handle_remark;
	private String reason;
	private int request_status;
	private String update_time;

	public String getBack_money() {
		return back_money;
	}

	public String getBack_remark() {
		return back_remark;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getHandle_remark() {
		return handle_remark;
	}

	public String getReason() {
		return reason;
	}

	public int getRequest_status() {
		return request_status;
	}

	public String getUpdate_time() {
		return update_time;
	}
}
