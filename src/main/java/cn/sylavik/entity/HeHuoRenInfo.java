/*
 * Read-only record of an int id, an int is_distributor and four strings; when never assigned, the
 * ints read 0 and the strings read null.
 */
package cn.sylavik.entity;

public class HeHuoRenInfo {
	private String headpic;
	private int id;
	private int is_distributor;
	private String nickname;
	private String recommended;
	private String username;

	public String getHeadpic() {
		return headpic;
	}

	public int getId() {
		return id;
	}

	public int getIs_distributor() {
		return is_distributor;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRecommended() {
		return recommended;
	}

	public String getUsername() {
		return username;
	}
}
