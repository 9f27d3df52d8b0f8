/*
 * Holds one request's state: back_money, reason, back and handle remarks, request_status, status
 * with statusName, and create and update times. create_time and status are boxed and can be null,
 * so check them before unboxing, unlike update_time and request_status.
 */
package cn.sylavik.entity;

public class TuiKuanInfo {
	private String back_money;
	private String back_remark;
	private Long create_time;
	private String handle_remark;
	private String reason;
	private int request_status;
	private Integer status;
	private String statusName;
	private long update_time;

	public String getBack_money() {
		return back_money;
	}

	public String getBack_remark() {
		return back_remark;
	}

	public Long getCreate_time() {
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

	public Integer getStatus() {
		return status;
	}

	public String getStatusName() {
		return statusName;
	}

	public long getUpdate_time() {
		return update_time;
	}
}
