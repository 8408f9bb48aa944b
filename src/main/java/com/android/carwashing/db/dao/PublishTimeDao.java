/*
 * Gives ORMLite access to stored PublishTime rows, keyed by String. It adds one query that returns
 * every row sorted by the publish_time column.
 */
package com.android.carwashing.db.dao;

import com.android.carwashing.db.DatabaseHelper;
import com.android.carwashing.netdata.bean.PublishTime;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class PublishTimeDao extends BaseDaoImpl<PublishTime, String>{

	public PublishTimeDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), PublishTime.class);
	}
	
	public PublishTimeDao(ConnectionSource connectionSource, Class<PublishTime> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}
	
	/**
	 * Passing false makes the sort descending, so the latest publish_time comes first. There is no
	 * filter, so every row is returned.
	 */
	public List<PublishTime> getOrder() throws SQLException{
		QueryBuilder<PublishTime, String> queryBuilder = queryBuilder();
		queryBuilder.orderBy("publish_time", false);
		return query(queryBuilder.prepare());
	}
	
}
