/*
 * Bundles the inputs for a parking payment as public mutable fields, with no validation.
 */
package com.android.carwashing.netdata.bean;

public class ParkingParam {
	public long userId;
	public long couponId;
	public String merchantName;
	public int payType;
	public double fee;
	public double usedMoney;
	public long merchantId;
	public String carNumber;
	public double aliPayMoney;
	public long inTime;

	@Override
	public String toString() {
		// The text lists every field except inTime, so two instances that differ only in inTime
		// print the same.
		return "ParkingParam [userId=" + userId + ", couponId=" + couponId
				+ ", merchantName=" + merchantName + ", payType=" + payType
				+ ", fee=" + fee + ", usedMoney=" + usedMoney + ", merchantId=" + merchantId + ", carNumber="
				+ carNumber + ", aliPayMoney=" + aliPayMoney + "]";
	}
}
