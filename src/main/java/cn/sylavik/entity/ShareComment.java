/*
 * Holds one comment on a share: author, text, avatar, time, ids and parent_id, plus its replies in
 * a list of the same type, so comments nest into a tree. Only add_time has a setter; everything
 * else is read through getters.
 */
package cn.sylavik.entity;

import java.util.List;

public class ShareComment {
	private String add_time;
	private List<ShareComment> comment;
	private String commenter;
	private String content;
	private String headpic;
	private String hf_commenter;
	private String id;
	private int parent_id;
	private String share_id;

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public List<ShareComment> getComment() {
		return comment;
	}

	public String getCommenter() {
		return commenter;
	}

	public String getContent() {
		return content;
	}

	public String getHeadpic() {
		return headpic;
	}

	public String getHf_commenter() {
		return hf_commenter;
	}

	public String getId() {
		return id;
	}

	public int getParent_id() {
		return parent_id;
	}

	public String getShare_id() {
		return share_id;
	}
}
