/*
 * Parameters to collect or uncollect an item: user, item type and the related item's id, all
 * Strings.
 */
package com.android.carwashing.netdata.param;

/** 收藏/取消收藏 */
public class CollectParam extends BaseParam {
	private String user_id;
	private String type;
	private String relative_id;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setRelative_id(String relative_id) {
		this.relative_id = relative_id;
	}

}
