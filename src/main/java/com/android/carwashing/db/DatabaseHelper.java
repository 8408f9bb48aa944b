/*
 * Opens the app's SQLite database "carwashing.db" through ORMLite and creates its tables the first
 * time the database is made. The constructor passes the name and version to the base helper. On
 * first open the base helper calls onCreate, and onCreate hands off to createTables, which builds
 * one table for each of four bean classes.
 */
package com.android.carwashing.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.carwashing.netdata.bean.ChatDetailBean;
import com.android.carwashing.netdata.bean.MerchantBeanDao;
import com.android.carwashing.netdata.bean.NoticeBean;
import com.android.carwashing.netdata.bean.PublishTime;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	
	/**
	 * Schema version given to the base helper. The helper compares it with the version stored in
	 * the file to decide whether onUpgrade runs.
	 */
	private static final int VERSION = 1;
	
	private static final String DBNAME = "carwashing.db";

	public DatabaseHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource){
		createTables(database, connectionSource);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion){
		
	}
	
	/**
	 * createTableIfNotExists makes repeated runs harmless. If any call throws, the tables after it
	 * are skipped, the exception is only printed, and onCreate still returns normally.
	 */
	private void createTables(SQLiteDatabase database, ConnectionSource connectionSource){
		try {
			TableUtils.createTableIfNotExists(connectionSource, ChatDetailBean.class);
			TableUtils.createTableIfNotExists(connectionSource, MerchantBeanDao.class);
			TableUtils.createTableIfNotExists(connectionSource, PublishTime.class);
			TableUtils.createTableIfNotExists(connectionSource, NoticeBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
