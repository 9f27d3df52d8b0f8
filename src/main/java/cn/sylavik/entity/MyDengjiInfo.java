/*
 * Holds eight values about a user's current and next grade, each stored and read through plain
 * accessors with no derivation between them.
 */
package cn.sylavik.entity;

public class MyDengjiInfo {

	private String userName;
	private String userImg;
	private String gradeIcon;
	private String gradeName;
	/**
	 * total_sell and next_level_min_amount sit side by side, but nothing here subtracts or
	 * compares them. A caller computing the remaining amount, for example 1000.0 minus 350.0
	 * giving 650.0, must first check that both are non-null.
	 */
	private Double total_sell;
	private Double next_level_min_amount;
	private String nextGradeName;
	/**
	 * sharePercent is held as text, not a number, so a caller must parse it before using it in
	 * arithmetic.
	 */
	private String sharePercent;

	public String getUserImg() {
		return userImg;
	}
	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getGradeIcon() {
		return gradeIcon;
	}
	public void setGradeIcon(String gradeIcon) {
		this.gradeIcon = gradeIcon;
	}
	public String getGradeName() {
		return gradeName;
	}
	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public Double getTotal_sell() {
		return total_sell;
	}
	public void setTotal_sell(Double total_sell) {
		this.total_sell = total_sell;
	}
	public Double getNext_level_min_amount() {
		return next_level_min_amount;
	}
	public void setNext_level_min_amount(Double next_level_min_amount) {
		this.next_level_min_amount = next_level_min_amount;
	}
	public String getNextGradeName() {
		return nextGradeName;
	}
	public void setNextGradeName(String nextGradeName) {
		this.nextGradeName = nextGradeName;
	}
	public String getSharePercent() {
		return sharePercent;
	}
	public void setSharePercent(String sharePercent) {
		this.sharePercent = sharePercent;
	}

}
