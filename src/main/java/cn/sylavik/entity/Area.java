/*
 * Read-only pair of an int id and a String name, defaulting to 0 and null.
 */
package cn.sylavik.entity;

public class Area {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
