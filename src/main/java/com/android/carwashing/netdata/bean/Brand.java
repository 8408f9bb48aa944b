/*
 * Brand record holding a name, numeric id, image URL and letter, with a toString that lists all
 * four fields.
 */
package com.android.carwashing.netdata.bean;

/** 品牌对象 */
public class Brand {
	
	public String name;
	public long id; //品牌ID
	public String imgurl;
	public String letter;
	
	@Override
	public String toString() {
		return "Brand [name=" + name + ", id=" + id + ", imgurl=" + imgurl + ", letter=" + letter + "]";
	}
}
