package cn.sylavik.entity;

/** One points record of App/integRecharge-1.html?act=container (keys equal the field names). */
public class JiLuRecord {
	private String title;
	private String remark;
	private String addtime;
	/**
	 * integral is an int, so a missing key reads as 0. addtime stays a String.
	 */
	private int integral;

	public String getTitle() {
		return title;
	}
	public String getRemark() {
		return remark;
	}
	public String getAddtime() {
		return addtime;
	}
	public int getIntegral() {
		return integral;
	}
}
