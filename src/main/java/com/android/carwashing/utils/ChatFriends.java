/*
 * Holds one chat list entry: the friend's category type, name, last chat text, chat date string
 * and unread message count. The two type constants are exposed through static getters, yet the
 * type field accepts any int and nothing here checks the count.
 */
package com.android.carwashing.utils;

public class ChatFriends {
	public static final int CARPARKING = 1;
	
	public static final int CARWASHING = 2;
	
	public int type;
	
	public String friendsName;
	//聊天记录
	public String chatHistory;
	
	/**
	 * It is kept as a plain string, so this class does no date parsing or formatting.
	 */
	public String chatDate;
	//代表未读消息数量
	public int unreadMsgNum;
	
	public ChatFriends(int type, String friendsName,String chatHistory, String chatDate,
			int unreadMsgNum) {
		super();
		this.type = type;
		this.friendsName = friendsName;
		this.chatHistory = chatHistory;
		this.chatDate = chatDate;
		this.unreadMsgNum = unreadMsgNum;
	}

	public static int getCarparking() {
		return CARPARKING;
	}
	public static int getCarwashing() {
		return CARWASHING;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getFriendsName() {
		return friendsName;
	}
	public void setFriendsName(String friendsName) {
		this.friendsName = friendsName;
	}
	public String getChatHistory() {
		return chatHistory;
	}
	public void setChatHistory(String chatHistory) {
		this.chatHistory = chatHistory;
	}
	public String getChatDate() {
		return chatDate;
	}
	public void setChatDate(String chatDate) {
		this.chatDate = chatDate;
	}
	public int getUnreadMsgNum() {
		return unreadMsgNum;
	}
	public void setUnreadMsgNum(int unreadMsgNum) {
		this.unreadMsgNum = unreadMsgNum;
	}
	
	
}
