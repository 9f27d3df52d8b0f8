/*
 * Holds a single search keyword, readable only through its getter.
 */
package cn.sylavik.entity;

public class SearchWord {
	private String keyword;

	public String getKeyword() {
		return keyword;
	}
}
