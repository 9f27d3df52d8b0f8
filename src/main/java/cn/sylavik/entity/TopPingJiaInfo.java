/*
 * Summarises a product's reviews as counts for all, good, middle and bad comments plus a matching
 * rate for each. Every value comes in through setters; nothing here computes a rate from the
 * counts or checks that the three counts add up to the total.
 */
package cn.sylavik.entity;

public class TopPingJiaInfo {
	
	private Integer allCommentSum;//全部评论总数
	private Integer goodCommentSum;//好评总数
	private Integer middleCommentSum;//中评总数
	private Integer badCommentSum;//差评总数
	/**
	 * Rates are Integers, so a fractional share must be scaled to a whole number first; for
	 * example 2 good out of 3 is about 0.667, which fits only as something like 67 per hundred.
	 */
	private Integer goodCommentRate;//好评率
	private Integer middleCommentRate;//中评率
	private Integer badCommentRate;//差评率
	public Integer getAllCommentSum() {
		return allCommentSum;
	}
	public void setAllCommentSum(Integer allCommentSum) {
		this.allCommentSum = allCommentSum;
	}
	public Integer getGoodCommentSum() {
		return goodCommentSum;
	}
	public void setGoodCommentSum(Integer goodCommentSum) {
		this.goodCommentSum = goodCommentSum;
	}
	public Integer getMiddleCommentSum() {
		return middleCommentSum;
	}
	public void setMiddleCommentSum(Integer middleCommentSum) {
		this.middleCommentSum = middleCommentSum;
	}
	public Integer getBadCommentSum() {
		return badCommentSum;
	}
	public void setBadCommentSum(Integer badCommentSum) {
		this.badCommentSum = badCommentSum;
	}
	public Integer getGoodCommentRate() {
		return goodCommentRate;
	}
	public void setGoodCommentRate(Integer goodCommentRate) {
		this.goodCommentRate = goodCommentRate;
	}
	public Integer getMiddleCommentRate() {
		return middleCommentRate;
	}
	public void setMiddleCommentRate(Integer middleCommentRate) {
		this.middleCommentRate = middleCommentRate;
	}
	public Integer getBadCommentRate() {
		return badCommentRate;
	}
	public void setBadCommentRate(Integer badCommentRate) {
		this.badCommentRate = badCommentRate;
	}

}
