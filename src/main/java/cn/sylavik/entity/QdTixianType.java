/*
 * Read-only record of an int id and two strings, account_name and account_number.
 */
package cn.sylavik.entity;

public class QdTixianType {
	private String account_name;
	private String account_number;
	private int id;

	public String getAccount_name() {
		return account_name;
	}

	public String getAccount_number() {
		return account_number;
	}

	public int getId() {
		return id;
	}
}
