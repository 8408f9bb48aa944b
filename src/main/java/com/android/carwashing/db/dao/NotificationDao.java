/*
 * Keeps pushed notices in the local database, keyed by String. A new notice is either inserted or
 * merged into its existing copy. Notices can be listed per user, and deleted in batches for the
 * signed-in user. Deleting needs MyApplication.mUserInfo to be set beforehand.
 */
package com.android.carwashing.db.dao;

import com.android.carwashing.MyApplication;
import com.android.carwashing.db.DatabaseHelper;
import com.android.carwashing.netdata.bean.NoticeBean;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class NotificationDao extends BaseDaoImpl<NoticeBean, String>{

	public NotificationDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), NoticeBean.class);
	}
	
	public NotificationDao(ConnectionSource connectionSource, Class<NoticeBean> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}
	
	/**通过用户id获取推送消息列表*/
	public List<NoticeBean> getNoticeList(long id) throws SQLException{
		// Returns every notice whose people_id column equals id, with no ordering applied.
		return queryForEq("people_id",id);
	}
	
	/**添加或者更新本地数据库的notice*/
	public void createOrUpdateNotice(NoticeBean bean) throws SQLException{
		if(bean != null){
			// Existing copies are found by the index column, not the primary key. Before each
			// update, the stored hasRead value is copied onto the incoming bean, so re-receiving a
			// notice does not reset its read state. With several matches, the read flag of the
			// last one is what gets written.
			List<NoticeBean> list = queryForEq("index",bean.getIndex());
			if(list!=null && list.size()>0){
				//update
				for (int i=0; i< list.size(); i++) { 
					NoticeBean tc = list.get(i);
					if(tc!=null) bean.setHasRead(tc.isHasRead());
					update(bean);
				}
			}else{
				//create
				create(bean);
			}
		}
	}
	
	/**批量删除消息*/
	public void deleteNoticeByIds(String id) throws SQLException{
		// id is a comma-separated list. For example, "3,7" splits into "3" and "7", which gives
		// two separate deletes. A null or blank string deletes nothing.
		if(id!=null && (!id.trim().equals(""))){
			final String[] ids = id.split(",");
			for (String tid : ids) {
				// Each delete also filters on people_id, so only notices belonging to the current
				// user are removed, even if another user has a notice with the same id.
				DeleteBuilder<NoticeBean, String> deleteBuilder = deleteBuilder();
				Where<NoticeBean, String> where = deleteBuilder.where();
				where.eq("people_id", MyApplication.mUserInfo.getId());
				where.and();
				where.eq("id", tid);
				delete(deleteBuilder.prepare());
			}
		}
	}

}
