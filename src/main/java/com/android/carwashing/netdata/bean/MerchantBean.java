/*
 * Serializable record of one merchant, carrying identity, contact and location fields, display
 * text, rating values and nested lists of comments, coupons, group buys and tags. Only id through
 * poiUid have setters; every other field is exposed through a getter alone. The nested
 * MerchantExtend groups parking prices, port counts and service entries. Because the class
 * implements Serializable, every object reachable through its fields, list elements included, must
 * also be serializable for Java serialization of a merchant to succeed.
 */
package com.android.carwashing.netdata.bean;

import java.io.Serializable;
import java.util.List;

/** 商家(停车场, 洗车店等) */
public class MerchantBean implements Serializable {
	private long id;
	private String type;
	private String name;
	private String phone;
	private String address;
	/**
	 * Coordinates are Strings, so they must be parsed before computing distances or placing map
	 * points.
	 */
	private String latitude;
	private String longitude;
	/**
	 * Unlike the coordinates, distance is already a double.
	 */
	private double distance;
	private String poiUid; // 百度 POI 的 uid
	private String open_time;
	private String intro;
	private String pic_url;
	private String share_url;
	private String price_description;
	private double map_price;
	private int is_collect;
	private double level;
	private double level_random;
	private String goodcomment;
	private int commentcount;
	/**
	 * couponlist holds EventBean entries and eventList holds GroupBuyVo entries, so go by the
	 * element types rather than the names.
	 */
	private List<CommentBean> commentlist;
	private List<EventBean> couponlist;
	private List<GroupBuyVo> eventList;
	private List<TagBean> tag_list;
	/**
	 * These mirror the same-named columns in MerchantBeanDao, which has setters for them while
	 * this class only has getters.
	 */
	private String last_chattime;
	private String last_content;
	/**
	 * Stays null unless filled, so callers must check before reading parking details.
	 */
	private MerchantExtend merchantExtend;

	public long getId() {
		return id;
	}

	/**
	 * id is a long here, while request parameter classes such as MerchantIdParam take merchant_id
	 * as a String.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getPoiUid() {
		return poiUid;
	}

	public void setPoiUid(String poiUid) {
		this.poiUid = poiUid;
	}

	public String getOpen_time() {
		return open_time;
	}

	public String getIntro() {
		return intro;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getShare_url() {
		return share_url;
	}

	public String getPrice_description() {
		return price_description;
	}

	public double getMap_price() {
		return map_price;
	}

	public int getIs_collect() {
		return is_collect;
	}

	public double getLevel() {
		return level;
	}

	public double getLevel_random() {
		return level_random;
	}

	public String getGoodcomment() {
		return goodcomment;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public List<CommentBean> getCommentlist() {
		return commentlist;
	}

	public List<EventBean> getCouponlist() {
		return couponlist;
	}

	public List<GroupBuyVo> getEventList() {
		return eventList;
	}

	public List<TagBean> getTag_list() {
		return tag_list;
	}

	public String getLast_chattime() {
		return last_chattime;
	}

	public String getLast_content() {
		return last_content;
	}

	public MerchantExtend getMerchantExtend() {
		return merchantExtend;
	}

	/** 商家扩展信息: 停车价格, 车位, 服务等 */
	public static class MerchantExtend implements Serializable {
		/**
		 * Parking prices are Strings while order_money and vip_order_money are doubles, so
		 * comparing them needs parsing first.
		 */
		private String price_discribe_url;
		private String parking_price;
		private String parking_message;
		private String day_price;
		private String night_price;
		private double order_money;
		private double vip_order_money;
		private int is_full;
		private int valetpark_full;
		/**
		 * Nothing here enforces that empty_port stays within total_port.
		 */
		private int empty_port;
		private int total_port;
		private int carcount;
		private List<ServiceBean> service_list;

		public String getPrice_discribe_url() {
			return price_discribe_url;
		}

		public String getParking_price() {
			return parking_price;
		}

		public String getParking_message() {
			return parking_message;
		}

		public String getDay_price() {
			return day_price;
		}

		public String getNight_price() {
			return night_price;
		}

		public double getOrder_money() {
			return order_money;
		}

		public double getVip_order_money() {
			return vip_order_money;
		}

		public int getIs_full() {
			return is_full;
		}

		public int getValetpark_full() {
			return valetpark_full;
		}

		public int getEmpty_port() {
			return empty_port;
		}

		public int getTotal_port() {
			return total_port;
		}

		public int getCarcount() {
			return carcount;
		}

		/**
		 * Returns the stored list itself, so changes made by a caller show up in this bean.
		 */
		public List<ServiceBean> getService_list() {
			return service_list;
		}
	}

}
