/*
 * Mutable, serializable share payload with title, body text, link and image URL. Every field has a
 * getter and a setter, and none is checked, so null or empty values pass through unchanged.
 */
package com.android.carwashing.netdata.bean;

import java.io.Serializable;

/** 分享内容 */
public class ShareContentBean implements Serializable {
	private String title;
	private String content;
	private String link;
	private String img_url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

}
