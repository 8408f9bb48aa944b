/*
 * Login response wrapping the UserInfo of the signed-in user.
 */
package com.android.carwashing.netdata.result;

/** 登录 */
public class LoginResult extends BaseResult {
	private UserInfo user;

	public UserInfo getUser() {
		return user;
	}

}
