/*
 * Caches a merchant comment list in the shared CAR_WASHING_CACHE preferences as Gson JSON,
 * together with the event id of its first comment. getCommentData reads the list back and
 * getEventId reads the id, falling back to null or -1 when nothing usable is stored.
 */
package com.android.carwashing.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.carwashing.netdata.result.MerchantCommentListResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class CommentKeeper {

	//保存本地缓存
	public static void saveCommentData(Context context, MerchantCommentListResult data) {
		if (data != null) {
			// A null or empty comment list stores -1 as the event id; a null data object leaves
			// the cache untouched.
			long id = -1;
			if (data.getComment() != null && data.getComment().size() != 0) {
				id = data.getComment().get(0).getEvent_id();
			}
			SharedPreferences sp = context.getSharedPreferences("CAR_WASHING_CACHE", Context.MODE_PRIVATE);
			sp.edit().putLong("PREF_KEY_COMMENT_EVENT_ID", id).putString("PREF_KEY_COMMENTDATA", new Gson().toJson(data)).commit();
		}
	}

	//获取商家评论信息
	public static MerchantCommentListResult getCommentData(Context context) {
		SharedPreferences sp = context.getSharedPreferences("CAR_WASHING_CACHE", Context.MODE_PRIVATE);
		String result = sp.getString("PREF_KEY_COMMENTDATA", "");
		MerchantCommentListResult commentList = null;
		if (TextUtils.isEmpty(result)) {
			return commentList;
		} else {
			try {
				commentList = new Gson().fromJson(result, MerchantCommentListResult.class);
			} catch (JsonSyntaxException e) {
				return commentList;
			}
			return commentList;
		}
	}

	public static long getEventId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("CAR_WASHING_CACHE", Context.MODE_PRIVATE);
		long result = -1;
		try {
			result = sp.getLong("PREF_KEY_COMMENT_EVENT_ID", -1);
		} catch (ClassCastException e) {

		}
		return result;
	}

}
