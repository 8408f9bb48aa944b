/*
 * ORMLite entity storing one publish time per String primary key. It has no accessors, so ORMLite
 * reads and writes the fields directly.
 */
package com.android.carwashing.netdata.bean;

import com.android.carwashing.db.dao.PublishTimeDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 消息发布时间 */
@DatabaseTable(daoClass = PublishTimeDao.class, tableName = "PublishTime")
public class PublishTime {
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String publish_time;

}
