/*
 * Read-only pair of Strings; time is kept as text, not as a parsed date.
 */
package cn.sylavik.entity;

public class ExpressInfo {
	private String context;
	private String time;

	public String getContext() {
		return context;
	}

	public String getTime() {
		return time;
	}
}
