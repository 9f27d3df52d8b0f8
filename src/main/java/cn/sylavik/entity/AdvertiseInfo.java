/*
 * Read-only holder of five values, three strings and the ints h and w, exposed only through
 * getters.
 */
package cn.sylavik.entity;

public class AdvertiseInfo {
	private String adtype;
	private int h;
	private String parameters;
	private String src;
	private int w;

	public String getAdtype() {
		return adtype;
	}

	public int getH() {
		return h;
	}

	public String getParameters() {
		return parameters;
	}

	public String getSrc() {
		return src;
	}

	public int getW() {
		return w;
	}
}
