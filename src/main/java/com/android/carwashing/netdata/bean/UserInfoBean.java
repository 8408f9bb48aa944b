/*
 * Serializable commenter info with mutable nickname and phone, both plain Strings that the setters
 * accept without any format check.
 */
package com.android.carwashing.netdata.bean;

import java.io.Serializable;

/** 评论用户 */
public class UserInfoBean implements Serializable {
	private String nick_name;
	private String phone;

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
