/*
 * Describes one merchant service with its original, preferential and VIP prices, a text detail and
 * several int flags, all read and written through getters and setters. It is Serializable, so it
 * can be passed in serialized form.
 */
package com.android.carwashing.netdata.bean;

import java.io.Serializable;

public class ServiceBean implements Serializable {
	private int id;
	/**
	 * merchent_id is a String here, while other classes in this package keep merchant ids as long,
	 * so comparing the two needs a conversion.
	 */
	private String merchent_id;
	private String name;
	/**
	 * is_hot, is_vip, is_firstfree and is_vipfree are ints, not booleans; this class gives their
	 * values no meaning, so callers decide how to read them.
	 */
	private int is_hot;
	private int is_vip;
	private double origin_price;
	private double preferential_price;
	private double vip_price;
	private String detail;
	private int is_firstfree;
	private int is_vipfree;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMerchent_id() {
		return merchent_id;
	}
	public void setMerchent_id(String merchent_id) {
		this.merchent_id = merchent_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getIs_hot() {
		return is_hot;
	}
	public void setIs_hot(int is_hot) {
		this.is_hot = is_hot;
	}
	public int getIs_vip() {
		return is_vip;
	}
	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}
	public double getOrigin_price() {
		return origin_price;
	}
	public void setOrigin_price(double origin_price) {
		this.origin_price = origin_price;
	}
	public double getPreferential_price() {
		return preferential_price;
	}
	public void setPreferential_price(double preferential_price) {
		this.preferential_price = preferential_price;
	}
	public double getVip_price() {
		return vip_price;
	}
	public void setVip_price(double vip_price) {
		this.vip_price = vip_price;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public int getIs_firstfree() {
		return is_firstfree;
	}
	public void setIs_firstfree(int is_firstfree) {
		this.is_firstfree = is_firstfree;
	}
	public int getIs_vipfree() {
		return is_vipfree;
	}
	public void setIs_vipfree(int is_vipfree) {
		this.is_vipfree = is_vipfree;
	}
	
	
}
