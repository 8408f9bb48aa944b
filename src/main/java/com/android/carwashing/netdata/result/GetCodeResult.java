/*
 * Adds one string, vcode, to BaseResult, read through getVcode.
 */
package com.android.carwashing.netdata.result;

public class GetCodeResult extends BaseResult {
	private String vcode;

	public String getVcode() {
		return vcode;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}
}
