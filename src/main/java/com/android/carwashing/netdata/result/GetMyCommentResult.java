/*
 * Response wrapping the user's comments as a list of CommentBean, returned as stored.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.CommentBean;

import java.util.List;

/** 我的评论 */
public class GetMyCommentResult extends BaseResult {
	private List<CommentBean> comment_list;

	public List<CommentBean> getComment_list() {
		return comment_list;
	}

}
