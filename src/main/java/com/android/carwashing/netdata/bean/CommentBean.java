/*
 * Serializable comment record holding the poster's picture and name, a rating level as a double,
 * the time and text, and the event id it belongs to. It also links user, merchant and order beans.
 * Only the level, time, content and user have setters; the other fields are read-only.
 */
package com.android.carwashing.netdata.bean;

import java.io.Serializable;

/** 评论 */
public class CommentBean implements Serializable {
	private String userpic;
	private String username;
	private double level;
	private String time;
	private String content;
	private long event_id;
	private UserInfoBean user;
	private MerchantBean merchant;
	private OrderBean order;

	public String getUserpic() {
		return userpic;
	}

	public String getUsername() {
		return username;
	}

	public double getLevel() {
		return level;
	}

	public void setLevel(double level) {
		this.level = level;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getEvent_id() {
		return event_id;
	}

	public UserInfoBean getUser() {
		return user;
	}

	public void setUser(UserInfoBean user) {
		this.user = user;
	}

	public MerchantBean getMerchant() {
		return merchant;
	}

	public OrderBean getOrder() {
		return order;
	}

}
