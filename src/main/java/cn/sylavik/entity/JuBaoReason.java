/*
 * Mutable triple of an int id, an int share_id and a String str, each with a getter and a setter
 * and no validation.
 */
package cn.sylavik.entity;

public class JuBaoReason {
	private int id;
	private int share_id;
	private String str;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getShare_id() {
		return share_id;
	}

	public void setShare_id(int share_id) {
		this.share_id = share_id;
	}

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}
}
