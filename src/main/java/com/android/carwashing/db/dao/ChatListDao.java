/*
 * Gives ORMLite access to the stored chat-list rows of MerchantBeanDao, keyed by Long. Besides the
 * inherited CRUD calls, it can list the rows whose chatFrom column equals a given value.
 */
package com.android.carwashing.db.dao;

import com.android.carwashing.db.DatabaseHelper;
import com.android.carwashing.netdata.bean.MerchantBeanDao;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class ChatListDao extends BaseDaoImpl<MerchantBeanDao, Long> {

	public ChatListDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), MerchantBeanDao.class);
	}

	public ChatListDao(ConnectionSource connectionSource, Class<MerchantBeanDao> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}
	
	/**
	 * This is an exact integer match on chatFrom with no ordering set, so the rows come back in
	 * whatever order the database returns them.
	 */
	public List<MerchantBeanDao> getChatList(int chatFrom) throws SQLException {
		QueryBuilder<MerchantBeanDao, Long> queryBuilder = queryBuilder();
		Where<MerchantBeanDao, Long> where = queryBuilder.where();
		where.eq("chatFrom", chatFrom);
		return query(queryBuilder.prepare());
	}
}
