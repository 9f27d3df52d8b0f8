/*
 * Holds a QQ number and an on/off setting, both Strings, so callers must interpret qq_on's text
 * themselves.
 */
package cn.sylavik.entity;

public class ServicesCode {
	
	private String qq_num;//qq号码
	private String qq_on;//qq是否打开
	
	public String getQq_on() {
		return qq_on;
	}
	public void setQq_on(String qq_on) {
		this.qq_on = qq_on;
	}
	public String getQq_num() {
		return qq_num;
	}
	public void setQq_num(String qq_num) {
		this.qq_num = qq_num;
	}

}
