/*
 * Read-only record of contents text, a long ctime, an int id, a name and a pic; ProgramInfo holds
 * lists of these.
 */
package cn.sylavik.entity;

public class ContentInfo {
	private String contents;
	private long ctime;
	private int id;
	private String name;
	private String pic;

	public String getContents() {
		return contents;
	}

	public long getCtime() {
		return ctime;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}
}
