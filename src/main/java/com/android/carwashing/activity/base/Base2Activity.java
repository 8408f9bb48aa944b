/*
 * A BaseActivity whose lifecycle hooks all do nothing, plus initSystemBar for subclasses that want
 * a see-through status bar on newer devices and a full-screen window on older ones.
 */
package com.android.carwashing.activity.base;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.android.carwashing.widget.SystemBarTintManager;

public class Base2Activity extends BaseActivity {

	public void initSystemBar() {
		// KitKat and later get a translucent status bar whose tint is set fully transparent (alpha
		// 0). Older versions hide the title and go full screen instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(0);//通知栏所需颜色
			tintManager.setStatusBarAlpha(0.0f);
		} else{
			// requestWindowFeature must be called before any content view is set, so initSystemBar
			// has to be called before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	@Override
	protected void getIntentData() {
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
	}

	@Override
	protected void addListeners() {
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void requestOnCreate() {
	}

}
