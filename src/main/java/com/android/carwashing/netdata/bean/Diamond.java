/*
 * Diamond record with id, brand id, name, factory, level id and price. Level and price are
 * strings, and toString lists every field.
 */
package com.android.carwashing.netdata.bean;

/** 钻石对象 */
public class Diamond {
	
	public long id;
	public long brandId; 			//型号ID
	public String name; 	//钻名字
	public String factory; 	//钻厂商
	public String levelid; 		//等级
	public String price; //价格
	
	@Override
	public String toString() {
		return "Diamond [name=" + name + ", factory=" + factory + ", id=" + id + ", brandId=" + brandId + ", levelid=" + levelid + ", price=" + price + "]";
	}
}
