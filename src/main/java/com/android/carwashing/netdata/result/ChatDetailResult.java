/*
 * Carries a list of chat detail entries in a BaseResult; the list is null until setList is called.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.ChatDetailBean;

import java.util.List;

/**
 * 获取聊天详情
 */
public class ChatDetailResult extends BaseResult {

	private List<ChatDetailBean> list;

	public List<ChatDetailBean> getList() {
		return list;
	}

	public void setList(List<ChatDetailBean> list) {
		this.list = list;
	}

}
