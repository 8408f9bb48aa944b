/*
 * Serializable event or group-buy record. Prices, counts, distance and the collect flag are all
 * strings, so callers format them as text, as AllGroupBuysActivity does when it adds price labels.
 * The record nests the merchant, tags, package contents, other group buys and comments. It keeps
 * two comment counts, an int commentcount and a string comment_count, and offers getters only.
 */
package com.android.carwashing.netdata.bean;

import java.io.Serializable;
import java.util.List;

/** 活动/团购 */
public class EventBean implements Serializable {
	private String id;
	private String type;
	private String name;
	private String info;
	private String content;
	private String detail;
	private String price;
	private String origin_price;
	private String sell_count;
	private String left_count;
	private String pic_url;
	/**
	 * list_pic_url is the image that list rows load, as the group-buy adapter does; pic_url is a
	 * separate field.
	 */
	private String list_pic_url;
	private String share_url;
	private String distance;
	private String is_collect;
	private String merchant_id;
	private MerchantBean merchant;
	private List<TagBean> tag_list;
	private List<ContentBean> contentlist;
	/**
	 * otherlist holds further group buys and othercount holds a count kept as its own field, so
	 * nothing here ties the count to the list size.
	 */
	private List<GroupBuyVo> otherlist;
	private int othercount;
	private String goodcomment;
	private int commentcount;
	private String comment_count;
	private List<CommentBean> commentlist;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}

	public String getContent() {
		return content;
	}

	public String getDetail() {
		return detail;
	}

	public String getPrice() {
		return price;
	}

	public String getOrigin_price() {
		return origin_price;
	}

	public String getSell_count() {
		return sell_count;
	}

	public String getLeft_count() {
		return left_count;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getList_pic_url() {
		return list_pic_url;
	}

	public String getShare_url() {
		return share_url;
	}

	public String getDistance() {
		return distance;
	}

	public String getIs_collect() {
		return is_collect;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public MerchantBean getMerchant() {
		return merchant;
	}

	public List<TagBean> getTag_list() {
		return tag_list;
	}

	public List<ContentBean> getContentlist() {
		return contentlist;
	}

	public List<GroupBuyVo> getOtherlist() {
		return otherlist;
	}

	public int getOthercount() {
		return othercount;
	}

	public String getGoodcomment() {
		return goodcomment;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public String getComment_count() {
		return comment_count;
	}

	public List<CommentBean> getCommentlist() {
		return commentlist;
	}

}
