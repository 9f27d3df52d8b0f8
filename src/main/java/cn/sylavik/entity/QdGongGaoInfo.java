/*
 * Read-only record of an int id and four strings; add_time is text, so sorting by it compares
 * strings, not dates.
 */
package cn.sylavik.entity;

public class QdGongGaoInfo {
	private String add_time;
	private String content;
	private int id;
	private String image;
	private String title;

	public String getAdd_time() {
		return add_time;
	}

	public String getContent() {
		return content;
	}

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}
}
