/*
 * Holds one recommended item; merchantId, price and originPrice are boxed and can be null, unlike
 * id and sellCount.
 */
package com.android.carwashing.netdata.bean;

public class RecommentInfo {
	public long id;
	public String listPicPath;
	public Long merchantId;
	public String merchantName;
	public String name;
	public Double price;
	public Double originPrice;
	public long sellCount;
}
