/*
 * Stand-in for the maker's helper library (com.fushi.lib), which can't be had: where a download
 * is written while it runs (temp file) and where it is kept once complete (save file).
 */
package com.fushi.lib.communication.data;

public class DownloadParameter {

	private String saveFilePath;
	private String tempFilePath;

	public String getSaveFilePath() {
		return saveFilePath;
	}

	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}

	public String getTempFilePath() {
		return tempFilePath;
	}

	public void setTempFilePath(String tempFilePath) {
		this.tempFilePath = tempFilePath;
	}
}
