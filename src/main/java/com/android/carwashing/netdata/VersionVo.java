/*
 * Holds version information read from the server: a version code, a content text, a download link
 * and an int version type, with getters only.
 */
package com.android.carwashing.netdata;

/** 版本信息 */
public class VersionVo {
	private String version_code;
	private String content;
	private String downloadurl;
	private int version_type;

	public String getVersion_code() {
		return version_code;
	}

	public String getContent() {
		return content;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public int getVersion_type() {
		return version_type;
	}

}
