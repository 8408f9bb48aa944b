/*
 * Keeps three search histories, for parking, car washing and valet parking, each newest first and
 * capped at MAX_SIZE, in one shared instance. getInstance builds that instance once, from the JSON
 * stored under PREF_KEY_SEARCHHISTORY in the CAR_WASHING_CACHE preferences. save writes the whole
 * object back as JSON with Gson, so the three list fields are what gets stored. Inserts change
 * only memory until save is called.
 */
package com.android.carwashing.netdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Log;

import com.android.carwashing.MyApplication;
import com.google.gson.Gson;

import java.util.LinkedList;

public class SearchHistoryManager {
	private static SearchHistoryManager mSearchHistoryManager = null;

	// 用户保存最近5条的搜索记录
	public static final int MAX_SIZE = 5;

	public static SearchHistoryManager getInstance() {
		if (mSearchHistoryManager == null) {
			// 单例化本类返回出去
			SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences("CAR_WASHING_CACHE", 0);
			String json = preferences.getString("PREF_KEY_SEARCHHISTORY", "");
			if (TextUtils.isEmpty(json))
				mSearchHistoryManager = new SearchHistoryManager();
			else
				mSearchHistoryManager = new Gson().fromJson(json, SearchHistoryManager.class);
		}

		return mSearchHistoryManager;
	}

	private SearchHistoryManager() {
	}

	/**
	 * The getters return the live lists, so any change a caller makes to them is written by the
	 * next save.
	 */
	public LinkedList<String> getParkingHistory() {
		return parkingHistory;
	}

	public void setParkingHistory(LinkedList<String> parkingHistory) {
		this.parkingHistory = parkingHistory;
	}

	public LinkedList<String> getCarWashingHistory() {
		return carWashingHistory;
	}

	public void setCarWashingHistory(LinkedList<String> carWashingHistory) {
		this.carWashingHistory = carWashingHistory;
	}

	public LinkedList<String> getValetParkingHistory() {
		return valetParkingHistory;
	}

	public void setValetParkingHistory(LinkedList<String> valetParkingHistory) {
		this.valetParkingHistory = valetParkingHistory;
	}

	/** 存储停车场搜索记录 */
	private LinkedList<String> parkingHistory = new LinkedList<String>();

	/** 存储洗车搜索记录 */
	private LinkedList<String> carWashingHistory = new LinkedList<String>();

	/** 存储代客泊车搜索记录 */
	private LinkedList<String> valetParkingHistory = new LinkedList<String>();

	public void insertParkingRecord(String merchantName) {
		insertRecordWithLimit(parkingHistory, merchantName);
	}

	public void insertCarWashingRecord(String merchantName) {
		insertRecordWithLimit(carWashingHistory, merchantName);
	}

	public void insertValetParkingRecord(String merchantName) {
		insertRecordWithLimit(valetParkingHistory, merchantName);
	}

	/**
	 * Puts the name at the front unless it is already in the list; a duplicate is ignored and
	 * keeps its old position. When the list is full, the last and oldest entry is dropped first.
	 * For example, [e,d,c,b,a] with f inserted becomes [f,e,d,c,b].
	 */
	private <T extends LinkedList<String>> void insertRecordWithLimit(T list, String merchantName) {
		if (!list.contains(merchantName)) {
			if (list.size() == MAX_SIZE) {
				list.pollLast();
			}
			list.addFirst(merchantName);
		}
	}

	public void save() {
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences("CAR_WASHING_CACHE", Context.MODE_PRIVATE);
		Editor et = sp.edit();
		try {
			String json = new Gson().toJson(this);
			et.putString("PREF_KEY_SEARCHHISTORY", json);
			Log.i(getClass().getSimpleName(), json);
		} catch (NullPointerException e) {
		} finally {
			// Runs even when serialization throws. The commit is synchronous, and an editor with
			// no putString stores nothing new.
			et.commit();
		}
	}
}
