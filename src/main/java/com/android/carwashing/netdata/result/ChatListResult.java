/*
 * Carries a list of merchants for the chat list; the field is named list, but its accessors are
 * getMerchant and setMerchant.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.MerchantBean;

import java.util.List;

/**
 * 获取聊天列表
 */
public class ChatListResult extends BaseResult {

	private List<MerchantBean> list;

	public List<MerchantBean> getMerchant() {
		return list;
	}

	public void setMerchant(List<MerchantBean> list) {
		this.list = list;
	}

}
