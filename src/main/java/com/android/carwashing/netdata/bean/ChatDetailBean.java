/*
 * Stores one chat message as an ORMLite row in the ChatDetail table, accessed through
 * ChatDetailDao. Each annotated field becomes a column, and the string id is the primary key, so
 * two messages with the same id map to the same row. A message carries its merchant and user ids,
 * the publisher flag, the text, an optional picture with its width and height, and the merchant's
 * picture URL.
 */
package com.android.carwashing.netdata.bean;

import com.android.carwashing.db.dao.ChatDetailDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** 聊天消息, 本地缓存于数据库 */
@DatabaseTable(daoClass = ChatDetailDao.class, tableName = "ChatDetail")
public class ChatDetailBean implements Serializable {
	/**
	 * With id = true and not generatedId, ORMLite does not create this key, so it must be set
	 * before the row is stored.
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String merchant_id;
	@DatabaseField
	private String user_id;
	/**
	 * The time is kept in two forms, publish_time as text and time_stamp as a long; only
	 * time_stamp allows numeric ordering.
	 */
	@DatabaseField
	private String publish_time;
	@DatabaseField
	private long time_stamp;
	@DatabaseField
	private String publisher; // 1: 商家, 0: 用户
	@DatabaseField
	private String content;
	@DatabaseField
	private String pic_url;
	@DatabaseField
	private int pic_width;
	@DatabaseField
	private int pic_height;
	@DatabaseField
	private String merchant_pic_url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public long getTime_stamp() {
		return time_stamp;
	}

	public void setTime_stamp(long time_stamp) {
		this.time_stamp = time_stamp;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public int getPic_width() {
		return pic_width;
	}

	public void setPic_width(int pic_width) {
		this.pic_width = pic_width;
	}

	public int getPic_height() {
		return pic_height;
	}

	public void setPic_height(int pic_height) {
		this.pic_height = pic_height;
	}

	public String getMerchant_pic_url() {
		return merchant_pic_url;
	}

	public void setMerchant_pic_url(String merchant_pic_url) {
		this.merchant_pic_url = merchant_pic_url;
	}

}
