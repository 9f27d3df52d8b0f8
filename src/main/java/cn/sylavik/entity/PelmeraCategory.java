/*
 * Read-only record of a name, a pic and int thumbnail sizes, plus a list of Category children;
 * getChild_category returns that list itself, which may be null.
 */
package cn.sylavik.entity;

import java.util.List;

public class PelmeraCategory {
	private List<Category> child_category;
	private String name;
	private String pic;
	private int thumb_pic_height;
	private int thumb_pic_width;

	public List<Category> getChild_category() {
		return child_category;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public int getThumb_pic_height() {
		return thumb_pic_height;
	}

	public int getThumb_pic_width() {
		return thumb_pic_width;
	}
}
