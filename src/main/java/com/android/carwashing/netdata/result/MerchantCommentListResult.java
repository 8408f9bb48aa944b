/*
 * Carries a list of CommentBean entries; the field is named list, but the accessors are getComment
 * and setComment.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.CommentBean;

import java.util.List;

public class MerchantCommentListResult extends BaseResult {
	private List<CommentBean> list;

	public List<CommentBean> getComment() {
		return list;
	}

	public void setComment(List<CommentBean> comment) {
		this.list = comment;
	}

}
