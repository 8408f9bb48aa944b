/*
 * ORMLite entity for the ChatList table, mapping one merchant shown in the chat list to one row
 * keyed by its id. The annotation makes ORMLite build ChatListDao as the DAO for this table.
 * chatFrom and the last-chat fields have setters but no getters here. If a constructor with
 * arguments is added, a no-argument one must be kept, since ORMLite needs it to build rows.
 */
package com.android.carwashing.netdata.bean;

import com.android.carwashing.db.dao.ChatListDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 会话列表中的商家, 本地缓存于数据库 */
@DatabaseTable(daoClass = ChatListDao.class, tableName = "ChatList")
public class MerchantBeanDao {
	/**
	 * id = true makes id the primary key, so no two rows can share a merchant id.
	 */
	@DatabaseField(id = true)
	private long id;
	@DatabaseField
	private int chatFrom; // 1: 聊天, 2: 关注
	@DatabaseField
	private String name;
	@DatabaseField
	private String type;
	@DatabaseField
	private String latitude;
	@DatabaseField
	private String longitude;
	@DatabaseField
	private String last_chattime;
	@DatabaseField
	private String last_content;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setChatFrom(int chatFrom) {
		this.chatFrom = chatFrom;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLast_chattime(String last_chattime) {
		this.last_chattime = last_chattime;
	}

	public void setLast_content(String last_content) {
		this.last_content = last_content;
	}

}
