/*
 * Carries a list of GiftVo entries in a BaseResult; giftList is null until setGiftList is called.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.GiftVo;

import java.util.List;

public class GetMyGiftListResult extends BaseResult {
	private List<GiftVo> giftList;

	public List<GiftVo> getGiftList() {
		return giftList;
	}

	public void setGiftList(List<GiftVo> giftList) {
		this.giftList = giftList;
	}
}
