/*
 * Carries a list of NoticeBean entries in a BaseResult through the getter and setter of
 * notice_list; the list is null until set.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.NoticeBean;

import java.util.List;

public class GetMsgResult extends BaseResult {
	private List<NoticeBean> notice_list;

	public List<NoticeBean> getNotice_list() {
		return notice_list;
	}

	public void setNotice_list(List<NoticeBean> notice_list) {
		this.notice_list = notice_list;
	}
	
}
