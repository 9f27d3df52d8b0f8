/*
 * Read-only record of content text, an int level and a pic string.
 */
package cn.sylavik.entity;

public class PingJiaInfo {
	private String content;
	private int level;
	private String pic;

	public String getContent() {
		return content;
	}

	public int getLevel() {
		return level;
	}

	public String getPic() {
		return pic;
	}
}
