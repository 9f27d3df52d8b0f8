/*
 * Pairs a name with a nested list of strings, stored and returned by reference without copying.
 */
package cn.sylavik.entity;

import java.util.List;

public class GoodAttrKey {
	private java.util.List<java.util.List<String>> value_list;
	public List<List<String>> getValue_list() {
		return value_list;
	}
	public void setValue_list(List<List<String>> value_list) {
		this.value_list = value_list;
	}
	private String name;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
