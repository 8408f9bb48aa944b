/*
 * Holds three time values as strings, for parking, washing and valet, inside a BaseResult.
 */
package com.android.carwashing.netdata.result;

public class OrderTimeDiffResult extends BaseResult {

	/**
	 * All three start as null and are set independently; because they are strings, they need
	 * parsing before any arithmetic.
	 */
	private String parking_time = null;
	private String washing_time = null;
	private String valet_time = null;

	public String getParking_time() {
		return parking_time;
	}

	public void setParking_time(String parking_time) {
		this.parking_time = parking_time;
	}

	public String getWashing_time() {
		return washing_time;
	}

	public void setWashing_time(String washing_time) {
		this.washing_time = washing_time;
	}

	public String getValet_time() {
		return valet_time;
	}

	public void setValet_time(String valet_time) {
		this.valet_time = valet_time;
	}

}
