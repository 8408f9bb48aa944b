/*
 * Wraps one VersionVo, taken from the netdata package rather than the bean package, in a
 * BaseResult.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.VersionVo;

public class GetVersionResult extends BaseResult {
	private VersionVo versioninfo;

	public VersionVo getVersioninfo() {
		return versioninfo;
	}

	public void setVersioninfo(VersionVo versioninfo) {
		this.versioninfo = versioninfo;
	}
	
}
