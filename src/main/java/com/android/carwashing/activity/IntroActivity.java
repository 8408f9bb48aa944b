/*
 * Shows a three-page intro carousel with a row of indicator points and a go button that records
 * the intro as seen and opens HomeActivity. IndicateImageUtilCxx is built on the pager and point
 * row in findViews, set up in initViews with a dp-derived dimension, the page count and two point
 * drawables, told of each selected page, and stopped in onDestroy. Pages 0 and 1 show the points
 * and hide the button; page 2 does the reverse.
 */
package com.android.carwashing.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.map.HomeActivity;
import com.android.carwashing.common.Setting;
import com.android.carwashing.utils.IndicateImageUtilCxx;
import com.fushi.lib.util.DensityUtils;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends BaseActivity {

	private ViewPager mCarouselVp;
	private LinearLayout mCarouselPointLl;
	/**
	 * Set from the ViewPager scroll state: false while dragging, true when idle or settling.
	 */
	private boolean misScrolled;
	private Context mContext;
	private List<Integer> mImgs;
	private int mPointdiv;
	private IndicateImageUtilCxx indicateImage;

	private Button mBtnGo = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (indicateImage != null) {
			indicateImage.stopTask();
		}
	}

	@Override
	protected void addListeners() {
		mCarouselVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				indicateImage.onPagerSelected(pos);
				// The cases follow the three images; index 2, the last page, is the only one that
				// shows the go button.
				switch (pos) {
				case 0:
				case 1:
					mCarouselPointLl.setVisibility(View.VISIBLE);
					mBtnGo.setVisibility(View.GONE);
					break;
				case 2:

					mCarouselPointLl.setVisibility(View.GONE);
					mBtnGo.setVisibility(View.VISIBLE);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// ViewPager scroll states: 0 is idle, 1 is dragging, 2 is settling.
				switch (state) {
				case 0:
					if (mCarouselVp.getCurrentItem() == mCarouselVp
							.getAdapter().getCount() - 1) {
					}
					misScrolled = true;
					break;
				case 1:
					misScrolled = false;
					break;
				case 2:
					misScrolled = true;
					break;
				}
			}
		});

		mBtnGo.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records under PREF_KEY_HAS_SHOW_INTRO that the intro was seen, then replaces
				// this screen with HomeActivity.
				mEditor.putBoolean("PREF_KEY_HAS_SHOW_INTRO", true);
				mEditor.commit();
				goActivity(HomeActivity.class);
				finish();
			}
		});
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.intro_layout);
		mCarouselVp = (ViewPager) findViewById(R.id.intro_carousel_vp);
		mCarouselPointLl = (LinearLayout) findViewById(R.id.intro_carousel_points_ll);
		mBtnGo = (Button) findViewById(R.id.btn_go);

		indicateImage = new IndicateImageUtilCxx(this, mCarouselVp,
				mCarouselPointLl);

		mContext = this;
		mImgs = new ArrayList<Integer>();
		mImgs.add(R.drawable.intro1);
		mImgs.add(R.drawable.intro2);
		mImgs.add(R.drawable.intro3);
		// 8 dp converted to pixels for this screen's density and passed to initPointView.
		mPointdiv = DensityUtils.dp2px(mBaseActivity, 8);
	}

	@Override
	protected void initViews() {
		mCarouselVp.setAdapter(new ImageViewPager());
		indicateImage.initPointView(mPointdiv, mImgs.size(),
				R.drawable.intro_point_select_icon,
				R.drawable.intro_point_normal_icon);
	}

	@Override
	protected void requestOnCreate() {

	}

	private class ImageViewPager extends PagerAdapter {
		@Override
		public int getCount() {
			return mImgs == null ? 0 : mImgs.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The modulo keeps the index within the three images for any position.
			int banner = mImgs.get(
					position % mImgs.size());
			ImageView pic = new ImageView(mContext);
			// Each page is an ImageView sized to the stored display width and height and
			// center-cropped to fill it.
			int wight = Setting.DISPLAY_WIDTH;
			int height = Setting.DISPLAY_HEIGHT;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					wight, height);
			pic.setLayoutParams(params);
			pic.setImageResource(banner);
			pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.addView(pic);
			return pic;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object is the ImageView itself, so a plain identity check matches them.
			return view == (object);
		}

	}
}
