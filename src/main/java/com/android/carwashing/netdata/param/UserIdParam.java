/*
 * Parameters carrying only a user id besides the inherited action.
 */
package com.android.carwashing.netdata.param;

/** 用户id */
public class UserIdParam extends BaseParam {
	private String user_id;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
