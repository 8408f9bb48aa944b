/*
 * Holds one followed business entry: a category type plus the business name and news text shown
 * for it. The constants 1, 2 and 3 name the categories, but the type field and its setter accept
 * any int, and the static getters only return those constants.
 */
package com.android.carwashing.utils;

public class AttentionFriends {
	public static final int CARPARKING = 1;
	public static final int CARWASHING = 2;
	public static final int CARREPALCE = 3;
	
	public int type;
	public String businessName;
	public String businessNews;

	public AttentionFriends(int type, String businessName, String businessNews) {
		this.type = type;
		this.businessName = businessName;
		this.businessNews = businessNews;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getBusinessNews() {
		return businessNews;
	}

	public void setBusinessNews(String businessNews) {
		this.businessNews = businessNews;
	}

	public static int getCarparking() {
		return CARPARKING;
	}

	public static int getCarwashing() {
		return CARWASHING;
	}

	public static int getCarrepalce() {
		return CARREPALCE;
	}
	
}
