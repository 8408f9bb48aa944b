/*
 * Read-only record of one gift: id, name, description, picture link and merchant name. The
 * validity window is kept as two unparsed strings, and state is an int.
 */
package com.android.carwashing.netdata.bean;

/** 礼品 */
public class GiftVo {
	private long id;
	private String giftname;
	private String giftdes;
	private String picurl;
	private String merchantname;
	private String starttime;
	private String endtime;
	private int state;

	public long getId() {
		return id;
	}

	public String getGiftname() {
		return giftname;
	}

	public String getGiftdes() {
		return giftdes;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getMerchantname() {
		return merchantname;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public int getState() {
		return state;
	}

}
