/*
 * Wraps a single ChatDetailBean in chatInfo, unlike ChatDetailResult, which holds a list of them.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.ChatDetailBean;

/**
 * 获取聊天详情
 */
public class OneChatDetailResult extends BaseResult {

	private ChatDetailBean chatInfo;

	public ChatDetailBean getChatInfo() {
		return chatInfo;
	}

	public void setChatInfo(ChatDetailBean chatInfo) {
		this.chatInfo = chatInfo;
	}
	
}
