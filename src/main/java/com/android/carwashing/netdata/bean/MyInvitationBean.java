/*
 * Adds the registration time, kept as an unparsed String, to the user fields inherited from
 * UserInfo.
 */
package com.android.carwashing.netdata.bean;

import com.android.carwashing.netdata.result.UserInfo;

/** 邀请的用户: 用户信息加注册时间 */
public class MyInvitationBean extends UserInfo {
	private String reg_time;

	public String getReg_time() {
		return reg_time;
	}

}
