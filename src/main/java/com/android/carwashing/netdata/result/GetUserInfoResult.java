/*
 * Response wrapping one UserInfo, the same shape as LoginResult.
 */
package com.android.carwashing.netdata.result;

/** 获取用户信息 */
public class GetUserInfoResult extends BaseResult {
	private UserInfo user;

	public UserInfo getUser() {
		return user;
	}

}
