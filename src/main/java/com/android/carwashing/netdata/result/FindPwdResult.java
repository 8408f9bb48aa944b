/*
 * Password recovery response with a verification code, user id and old password, all read-only
 * Strings.
 */
package com.android.carwashing.netdata.result;

/** 找回密码 */
public class FindPwdResult extends BaseResult {
	private String vcode;
	private String user_id;
	private String old_pwd;

	public String getVcode() {
		return vcode;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getOld_pwd() {
		return old_pwd;
	}

}
