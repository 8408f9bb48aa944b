/*
 * Gives ORMLite access to stored chat messages keyed by String. It can delete or list one
 * merchant–user conversation, or list every message. Both list queries sort by the publish_time
 * column, newest first.
 */
package com.android.carwashing.db.dao;

import com.android.carwashing.db.DatabaseHelper;
import com.android.carwashing.netdata.bean.ChatDetailBean;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

/**
 * The second constructor lets callers supply their own connection source. The first takes it from
 * DatabaseHelper.
 */
public class ChatDetailDao extends BaseDaoImpl<ChatDetailBean, String> {

	public ChatDetailDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), ChatDetailBean.class);
	}

	public ChatDetailDao(ConnectionSource connectionSource, Class<ChatDetailBean> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}
	
	/**
	 * The where clause joins both equality tests with AND, so only rows matching both the
	 * merchant_id and the user_id are removed. Other conversations of the same user or merchant
	 * stay.
	 */
	public void deleteHistory(String merchant_id, String user_id)throws SQLException{
		DeleteBuilder<ChatDetailBean, String> deleteBuilder = deleteBuilder();
		Where<ChatDetailBean, String> where = deleteBuilder.where();
		where.eq("merchant_id", merchant_id);
		where.and();
		where.eq("user_id", user_id);
		delete(deleteBuilder.prepare());
	}
	
	/**
	 * Passing false to orderBy sorts publish_time in descending order, so the newest message comes
	 * first. The same AND filter as deleteHistory limits the result to one conversation.
	 */
	public List<ChatDetailBean> getMearchatList(String merchant_id, String user_id) throws SQLException {
		QueryBuilder<ChatDetailBean, String> queryBuilder = queryBuilder();
		queryBuilder.orderBy("publish_time", false);
		Where<ChatDetailBean, String> where = queryBuilder.where();
		where.eq("merchant_id", merchant_id );
		where.and();
		where.eq("user_id", user_id );
		return query(queryBuilder.prepare());
	}
	
	/**
	 * This query has no where clause, so it returns every stored message across all conversations,
	 * newest first.
	 */
	public List<ChatDetailBean> getOrder() throws SQLException{
		QueryBuilder<ChatDetailBean, String> queryBuilder = queryBuilder();
		queryBuilder.orderBy("publish_time", false);
		return query(queryBuilder.prepare());
	}
	
}
