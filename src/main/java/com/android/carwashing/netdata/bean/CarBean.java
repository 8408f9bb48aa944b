/*
 * Car record holding licence, type, colour, pictures, dates, brand and series names and ids,
 * mileage, engine number and VIN. Each field has a getter and setter, and toString prints them
 * all. It is Serializable, so a whole instance can go through Java serialization, such as Intent
 * extras; every field is a primitive, String or Double.
 */
package com.android.carwashing.netdata.bean;

import java.io.Serializable;

/**
 * 车辆对象
 * 
 */
public class CarBean implements Serializable {
	private long id; //车ID
	private String car_licence;
	private String car_type;
	private String car_color;
	private String pic;
	private int is_default;
	private String pic_url;
	private String year_time;
	private String insurance_time;
	private String birthday;
	private String car_brand; //品牌名
	private String car_series; //车系名
	/**
	 * Boxed Double, so a missing mileage stays null rather than 0.0, and callers that unbox it
	 * must check for null first.
	 */
	private Double mileage; 	//里程
	/**
	 * The brand and series ids are kept separately from the names car_brand and car_series;
	 * setting one does not update the other.
	 */
	private long car_brand_id; //品牌ID
	private long car_series_id; //车系ID
	/**
	 * Reached through getEngine_no and setEngine_no, so accessor code uses that name while the
	 * field itself is called engineNo.
	 */
	private String engineNo; //发动机号
	/**
	 * Reached through getVin and setVin, while the field itself is called VIN.
	 */
	private String VIN; //车辆识别码
	
	public long getCar_brand_id() {
		return car_brand_id;
	}
	public void setCar_brand_id(long car_brand_id) {
		this.car_brand_id = car_brand_id;
	}
	public long getCar_series_id() {
		return car_series_id;
	}
	public void setCar_series_id(long car_series_id) {
		this.car_series_id = car_series_id;
	}
	
	public String getYear_time() {
		return year_time;
	}

	public void setYear_time(String year_time) {
		this.year_time = year_time;
	}

	public String getInsurance_time() {
		return insurance_time;
	}

	public void setInsurance_time(String insurance_time) {
		this.insurance_time = insurance_time;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCar_licence() {
		return car_licence;
	}

	public void setCar_licence(String car_licence) {
		this.car_licence = car_licence;
	}

	public String getCar_type() {
		return car_type;
	}

	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}

	public String getCar_color() {
		return car_color;
	}

	public void setCar_color(String car_color) {
		this.car_color = car_color;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getIs_default() {
		return is_default;
	}

	public void setIs_default(int is_default) {
		this.is_default = is_default;
	}
	
	public String getCar_brand() {
		return car_brand;
	}

	public void setCar_brand(String car_brand) {
		this.car_brand = car_brand;
	}

	public String getCar_series() {
		return car_series;
	}

	public void setCar_series(String car_series) {
		this.car_series = car_series;
	}

	public Double getMileage() {
		return mileage;
	}

	public void setMileage(Double mileage) {
		this.mileage = mileage;
	}
	
	public String getEngine_no() {
		return engineNo;
	}

	public void setEngine_no(String engine_no) {
		this.engineNo = engine_no;
	}
	
	public String getVin() {
		return VIN;
	}

	public void setVin(String vin) {
		this.VIN = vin;
	}

	@Override
	public String toString() {
		// Prints engineNo and VIN under the labels engine_no and vin, which match the accessor
		// names rather than the field names.
		return "CarBean [id=" + id + ", car_licence=" + car_licence + ", car_type=" + car_type + ", car_color=" + car_color + ", pic=" + pic
				+ ", is_default=" + is_default + ", pic_url=" + pic_url + ", year_time=" + year_time + ", insurance_time=" + insurance_time
				+ ", birthday=" + birthday + ", car_brand=" + car_brand + ", car_series=" + car_series + ", mileage=" + mileage
				+ ", engine_no=" + engineNo + ", vin=" + VIN + ", car_brand_id=" + car_brand_id + ", car_series_id=" + car_series_id + "]";
	}
	
}
