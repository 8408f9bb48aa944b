/*
 * Carries a list of TagsListBean entries in tag_list inside a BaseResult; the list is null until
 * set.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.TagsListBean;

import java.util.List;

/**
 * 获取标签
 */
public class TagsResult extends BaseResult {

	private List<TagsListBean> tag_list;

	public List<TagsListBean> getTag_list() {
		return tag_list;
	}

	public void setTag_list(List<TagsListBean> tag_list) {
		this.tag_list = tag_list;
	}

}
