/*
 * Read-only record of an int id and three name strings, none assigned by this class.
 */
package cn.sylavik.entity;

public class PayType {
	private String chinese_name;
	private int id;
	private String name;
	private String type_name;

	public String getChinese_name() {
		return chinese_name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType_name() {
		return type_name;
	}
}
