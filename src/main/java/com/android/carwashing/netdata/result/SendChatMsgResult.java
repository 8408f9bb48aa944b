/*
 * Wraps one ChatDetailBean, stored in chat, in a BaseResult; it is null until setChat is called.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.ChatDetailBean;

/**
 * 发送聊天消息结果
 */
public class SendChatMsgResult extends BaseResult {

	private ChatDetailBean chat;

	public ChatDetailBean getChat() {
		return chat;
	}

	public void setChat(ChatDetailBean chat) {
		this.chat = chat;
	}

}
