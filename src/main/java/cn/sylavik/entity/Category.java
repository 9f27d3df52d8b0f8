/*
 * Id/name pair with setters for both, plus a read-only pic; PelmeraCategory holds lists of these.
 */
package cn.sylavik.entity;

public class Category {
	private int id;
	private String name;
	private String pic;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}
}
