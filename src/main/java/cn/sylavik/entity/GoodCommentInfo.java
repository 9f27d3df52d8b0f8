/*
 * Carries five String values for one comment through plain accessors. With no constructor
 * arguments, every field is null until its setter runs.
 */
package cn.sylavik.entity;

public class GoodCommentInfo {

	/**
	 * commentTime is kept as text and no date parsing happens here, so any ordering or formatting
	 * is left to callers.
	 */
	private String commentTime;
	private String commentator;
	private String productAttr;
	private String levelName;
	private String commentContent;
	public String getCommentTime() {
		return commentTime;
	}
	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}
	public String getCommentator() {
		return commentator;
	}
	public void setCommentator(String commentator) {
		this.commentator = commentator;
	}
	public String getProductAttr() {
		return productAttr;
	}
	public void setProductAttr(String productAttr) {
		this.productAttr = productAttr;
	}
	public String getLevelName() {
		return levelName;
	}
	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}
	public String getCommentContent() {
		return commentContent;
	}
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
}
