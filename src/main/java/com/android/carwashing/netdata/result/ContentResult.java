/*
 * Holds a list of ContentBean items; unlike every other result class here, it does not extend
 * BaseResult, so it inherits nothing from it.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.ContentBean;

import java.util.List;

public class ContentResult {

	private List<ContentBean> contentdata = null;

	public List<ContentBean> getContentdata() {
		return contentdata;
	}

	public void setContentdata(List<ContentBean> contentdata) {
		this.contentdata = contentdata;
	}

}
