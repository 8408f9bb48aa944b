/*
 * Carries a server reply whose user payload is a UserInfoBean, added to BaseResult; user stays
 * null until set.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.UserInfoBean;

/**
 * 获取用户信息
 *
 */
public class UserInfoResult extends BaseResult {
    private UserInfoBean user = null;

    public UserInfoBean getUser() {
        return user;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }

}
