/*
 * Read-only triple of strings (c, headimgurl and nickname) that this class never assigns.
 */
package cn.sylavik.entity;

public class RankUserInfo {
	private String c;
	private String headimgurl;
	private String nickname;

	public String getC() {
		return c;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getNickname() {
		return nickname;
	}
}
