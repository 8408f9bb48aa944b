/*
 * Carries the invitation list; the field is invite_list, while its accessors are
 * getMyIivitationList and setMyIivitationList, and the setter stores the given list directly.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.MyInvitationBean;

import java.util.List;

public class GetInvitationResult extends BaseResult {
	private List<MyInvitationBean> invite_list;
	
	public List<MyInvitationBean> getMyIivitationList() {
		return invite_list;
	}

	public void setMyIivitationList(List<MyInvitationBean> myInvitationList) {
		this.invite_list = myInvitationList;
	}

}
