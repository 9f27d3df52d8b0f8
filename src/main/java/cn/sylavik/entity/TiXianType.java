/*
 * Describes one withdrawal method: numeric id, name and chinese_name, pay_code, and the account
 * name and number tied to it, all through getters.
 */
package cn.sylavik.entity;

public class TiXianType {
	private String account_name;
	private String account_number;
	private String chinese_name;
	private int id;
	private String name;
	private String pay_code;

	public String getAccount_name() {
		return account_name;
	}

	public String getAccount_number() {
		return account_number;
	}

	public String getChinese_name() {
		return chinese_name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPay_code() {
		return pay_code;
	}
}
