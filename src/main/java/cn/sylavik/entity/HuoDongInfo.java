/*
 * Pairs a tag with a list of HuoDongGoodInfo, stored and returned by reference. The list is null
 * until setHuodong_good_list is called.
 */
package cn.sylavik.entity;

import java.util.List;

public class HuoDongInfo {

	private java.util.List<HuoDongGoodInfo> huodong_good_list;
	private String tag;
	public List<HuoDongGoodInfo> getHuodong_good_list() {
		return huodong_good_list;
	}
	public void setHuodong_good_list(List<HuoDongGoodInfo> huodong_good_list) {
		this.huodong_good_list = huodong_good_list;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
}
