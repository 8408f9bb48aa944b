/*
 * Shows a two-tab address screen: a ViewPager holds an address-list fragment and a history
 * fragment, two title views switch tabs, and a half-width indicator image slides under the
 * selected title. The starting tab comes from the EXTRA_PAGE intent extra (default 0), which sets
 * the pager page, the title selection and the indicator position together. When the history
 * fragment reports a data change through its callback, the address fragment reloads its list.
 */
package com.android.carwashing.activity.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.carwashing.activity.base.TitleActivity;
import com.android.carwashing.common.Setting;
import com.valterex.renwoxing.R;

import java.util.ArrayList;

/**
 * 地址管理列表
 */
public class AddressActivity extends TitleActivity{

	private TextView mTitle1, mTitle2;// 页卡头标
	private ViewPager mPager;// 页卡视图
	private ArrayList<Fragment> fragmentList;// Tab页面列表

	private ImageView image;// 动画图片
	/**
	 * Half the display width, so one tab step moves the indicator exactly one tab width; set in
	 * initViews.
	 */
	private int offset;// 动画图片偏移量
	private int currIndex;// 当前页卡编号
	private int mPage;
	private MyFragmentPagerAdapter mAdapter;
	protected boolean mHistoryChange;
	@Override
	protected void getIntentData() {
		mPage = getIntent().getIntExtra("EXTRA_PAGE", 0);
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.address_layout);
		mTitle1 = (TextView) findViewById(R.id.a_guid1);
		mTitle2 = (TextView) findViewById(R.id.a_guid2);
		
		mPager = (ViewPager) findViewById(R.id.a_viewpager);
		image = (ImageView) findViewById(R.id.a_line);
		// Indicator is as wide as one of the two tabs.
		image.getLayoutParams().width = Setting.DISPLAY_WIDTH / 2;
		mHistoryChange = false;
	}

	@Override
	protected void requestOnCreate() {
		
	}

	@Override
	protected void addListeners() {
		mTitle1.setOnClickListener(new txListener(0));
		mTitle2.setOnClickListener(new txListener(1));
	}

	@Override
	protected void initViews() {
		showBackBtn();
		setTitleText("地址管理");
		// 初始化底部动画
		offset = Setting.DISPLAY_WIDTH / 2;
		// 加载页卡
		fragmentList = new ArrayList<Fragment>();
		
		final AddressFragment addFragment = new AddressFragment();
				
		HistoryFragment hisFragment = new HistoryFragment();
		hisFragment
				.setOnDataChangeClick(new HistoryFragment.OnDataChangeClick() {

					@Override
					public void OnDataClick() {
						addFragment.doMyAddressTask();
					}
				});
		
		fragmentList.add(addFragment);
		fragmentList.add(hisFragment);
		
		// 设置页卡数据适配器
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentList);

		mPager.setAdapter(mAdapter);
		// 设置默认的页卡
		mPager.setCurrentItem(mPage);
		setSelect(mPage);
		// 设置导读栏动画初始位置
		image.setTranslationX(offset * mPage);
		currIndex = mPage;

		image.requestLayout();
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	/**
	 * Only indexes 0 and 1 change the selection; any other index leaves both titles as they were.
	 */
	private void setSelect(int index) {
		if (index == 0) {
			mTitle1.setSelected(true);
			mTitle2.setSelected(false);
		} else if (index == 1) {
			mTitle1.setSelected(false);
			mTitle2.setSelected(true);
		} 
	}

	class txListener implements View.OnClickListener {

		private int index = 0;

		public txListener(int position) {
			this.index = position;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
			setSelect(index);
		}
	};
	
	/**
	 * 页卡切换监听
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Copied when the listener is built, so the listener must be created after initViews sets
		 * offset, otherwise this is 0 and the indicator never moves.
		 */
		private int one = offset;// 页卡1 -> 页卡2 偏移量

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		/**
		 * TranslateAnimation offsets add to the existing translationX of offset * mPage, so both
		 * ends subtract mPage. Example: started on page 1 with a 1080 px display, one is 540;
		 * selecting page 0 animates from 0 to -540, which lands the image at 540 - 540 = 0, under
		 * the first title.
		 */
		@Override
		public void onPageSelected(int position) {
			// 动画位置相对于已按初始页卡平移过的图片
			Animation animation = new TranslateAnimation((currIndex - mPage)
					* one, (position - mPage) * one, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			image.startAnimation(animation);
			setSelect(position);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * Serves fragments straight from the list built in initViews, so index 0 is the address tab
	 * and index 1 the history tab.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

	}
}
