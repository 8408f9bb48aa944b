/*
 * Service item of a merchant: id, type, name, merchant id and name, and a reservation flag that
 * starts as false.
 */
package com.android.carwashing.netdata.bean;

/**
 * 服务子对象
 * 
 */
public class MerchantCourtInfo {
	public long id;
	public int type;
	public String name;
	public long merchantId;
	public String merchantName;
	public boolean allowReserve = false;
}
