/*
 * An abstract base for login screens that creates a WeiboOauthHelper in getIntentData and forwards
 * every activity result to it. Subclasses supply the remaining view hooks.
 */
package com.android.carwashing.activity;

import android.content.Intent;
import android.os.Bundle;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.utils.WeiboOauthHelper;

public abstract class ThirdLoginActivity extends BaseActivity{
	protected WeiboOauthHelper mWeiboOauthHelper = null;
	@Override
	protected void getIntentData() {
		mWeiboOauthHelper = new WeiboOauthHelper(this);
	}

	@Override
	protected abstract void findViews(Bundle savedInstanceState) ;

	@Override
	protected abstract void addListeners();

	@Override
	protected abstract void initViews();
	@Override
	protected abstract void requestOnCreate();
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mWeiboOauthHelper is only set in getIntentData, so that hook must have run before any
		// result arrives.
		mWeiboOauthHelper.onActivityResult(requestCode, resultCode, data);
	}
	


}
