/*
 * Holds a user's sign-in state: the days list, sign_in_count, headpic, realname, rule text, and a
 * list of RewardData that pairs a day with a score and a coupon id and name.
 */
package cn.sylavik.entity;

import java.util.List;

public class UserQianDaoInfo {
	private List<String> days;
	private String headpic;
	private String realname;
	private List<RewardData> reward_data;
	private String rule;
	private int sign_in_count;

	public List<String> getDays() {
		return days;
	}

	public String getHeadpic() {
		return headpic;
	}

	public String getRealname() {
		return realname;
	}

	public List<RewardData> getReward_data() {
		return reward_data;
	}

	public String getRule() {
		return rule;
	}

	public int getSign_in_count() {
		return sign_in_count;
	}

	public static class RewardData {
		private int day;
		/**
		 * Boxed, so it can be null; check it before unboxing.
		 */
		private Integer coupon_id;
		private String coupon_name;
		private int score;

		public int getDay() {
			return day;
		}

		public Integer getCoupon_id() {
			return coupon_id;
		}

		public String getCoupon_name() {
			return coupon_name;
		}

		public int getScore() {
			return score;
		}
	}
}
