/*
 * Supplies a shared title bar to subclasses. The overridden setContentView looks up the left,
 * right and title views, so setTitleText, showBackBtn, showMapBtn and getRight work only after the
 * subclass has called setContentView. The lifecycle hooks are left empty for subclasses to fill.
 */
package com.android.carwashing.activity.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valterex.renwoxing.R;

/**
 * 带标题栏的页面: setContentView 先放入 title_layout, 再把子类的布局放进其中的 body.
 * 子类的布局只放内容, 标题栏的控件由这里查找.
 */
public class TitleActivity extends BaseActivity {

	/** 左侧返回按钮 */
	public View mLeft;
	private View mRight;
	private TextView mTitle;

	@Override
	public void setContentView(int layoutResID) {
		// Inflating title_layout first lets the three findViewById calls below succeed; the
		// subclass layout is attached only afterwards, under body.
		super.setContentView(R.layout.title_layout);
		mLeft = findViewById(R.id.title_left_layout);
		mRight = findViewById(R.id.title_right_layout);
		mTitle = (TextView) findViewById(R.id.title_text);
		// By default the left button closes the activity; subclasses can replace this listener
		// through the public mLeft field.
		mLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Passing the body container as the root attaches the inflated subclass layout to it
		// directly.
		getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.body));
	}

	public void setTitleText(String title) {
		mTitle.setText(title);
	}

	public void showBackBtn() {
		mLeft.setVisibility(View.VISIBLE);
	}

	/** 右侧地图按钮, 点击事件由子类通过 getRight() 设置 */
	public void showMapBtn() {
		mRight.setVisibility(View.VISIBLE);
	}

	public View getRight() {
		return mRight;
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
