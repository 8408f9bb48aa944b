/*
 * Notification row stored with ORMLite in table NoticeList and handled through NotificationDao.
 * Each @DatabaseField field is a column, and index is the primary key. isCheck has no annotation,
 * so it is held in memory only. Each field has a getter and setter.
 */
package com.android.carwashing.netdata.bean;

import com.android.carwashing.db.dao.NotificationDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = NotificationDao.class, tableName = "NoticeList")
public class NoticeBean {

	public long getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(long merchant_id) {
		this.merchant_id = merchant_id;
	}

	public long getPeople_id() {
		return people_id;
	}

	public void setPeople_id(long people_id) {
		this.people_id = people_id;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public boolean isHasRead() {
		return hasRead;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getMerchant_url() {
		return merchant_url;
	}

	public void setMerchant_url(String merchant_url) {
		this.merchant_url = merchant_url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@DatabaseField
	private long merchant_id;

	@DatabaseField
	private long people_id;

	 /**
	  * With id = true, index is the primary key and is not generated, so it must be unique and set
	  * before a row is created.
	  */
	 @DatabaseField(id = true)
	private String index;

	@DatabaseField
	private boolean hasRead;

	@DatabaseField
	private String title;

	@DatabaseField
	private String message;

	@DatabaseField
	private String publish_time;

	@DatabaseField
	private String user_id;

	@DatabaseField
	private String merchant_url;

	/**
	 * A plain column, separate from the index key, so two rows may share the same id.
	 */
	@DatabaseField
	private String id;

	/**
	 * Not a column, so it is never stored, and rows read back from the table start with false.
	 */
	private boolean isCheck;

}
