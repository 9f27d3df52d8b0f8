/*
 * Read-only pair of a name and a list of ContentInfo, returned as stored.
 */
package cn.sylavik.entity;

import java.util.List;

public class ProgramInfo {
	private List<ContentInfo> article_data;
	private String name;

	public List<ContentInfo> getArticle_data() {
		return article_data;
	}

	public String getName() {
		return name;
	}
}
