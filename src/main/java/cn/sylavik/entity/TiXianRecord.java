/*
 * Holds one withdrawal record: creation time as a long, id, amount as a String, status, and the
 * pay method's name, account name and account number. Status is the only field with a setter, so
 * callers can replace it after loading.
 */
package cn.sylavik.entity;

public class TiXianRecord {
	private long ctime;
	private String id;
	private String money;
	private String status;
	private String withdraw_pay_account_name;
	private String withdraw_pay_account_number;
	private String withdraw_pay_name;

	public long getCtime() {
		return ctime;
	}

	public String getId() {
		return id;
	}

	public String getMoney() {
		return money;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getWithdraw_pay_account_name() {
		return withdraw_pay_account_name;
	}

	public String getWithdraw_pay_account_number() {
		return withdraw_pay_account_number;
	}

	public String getWithdraw_pay_name() {
		return withdraw_pay_name;
	}
}
