/*
 * Read-only record except for status, which has a setter. money is a primitive double, while
 * status is a String and must be compared with equals.
 */
package cn.sylavik.entity;

public class PelmeraTiXianListInfo {
	private String account_number;
	private String add_time;
	private String id;
	private double money;
	private String remark;
	private String status;

	public String getAccount_number() {
		return account_number;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getId() {
		return id;
	}

	public double getMoney() {
		return money;
	}

	public String getRemark() {
		return remark;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
