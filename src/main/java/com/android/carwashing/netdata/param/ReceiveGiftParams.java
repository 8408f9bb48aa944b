/*
 * Parameters for claiming a gift: user id, gift id and a password, all Strings that the setters
 * store without checks.
 */
package com.android.carwashing.netdata.param;

/** 领取礼品 */
public class ReceiveGiftParams extends BaseParam {
	private String user_id;
	private String id;
	private String password;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
