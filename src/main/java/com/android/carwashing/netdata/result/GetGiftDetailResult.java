/*
 * Wraps one GiftVo in a BaseResult; the field is named Gift, so the setter's parameter gift does
 * not shadow it.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.GiftVo;

public class GetGiftDetailResult extends BaseResult {
	private GiftVo Gift;

	public GiftVo getGift() {
		return Gift;
	}

	public void setGift(GiftVo gift) {
		Gift = gift;
	}

}
