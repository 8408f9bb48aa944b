/*
 * Shows one gym's detail page: the title comes from the "name" intent extra, and a banner of three
 * images turns every three seconds, with dot indicators kept in step with the current page.
 * findViews sizes the dots, builds the pager and starts the handler loop that onDestroy ends. The
 * order button shows a toast and opens GymOrderActivity.
 */
package com.android.carwashing.activity.more.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.adapter.ViewPagerAdapter;
import com.valterex.renwoxing.R;

import java.math.BigDecimal;

public class GymDetailActivity extends BaseActivity {
	private FrameLayout back;
	private TextView tv_title;
	private ImageView call;
	private TextView gym_order;
	private String gym_name;
	private ViewPager vp_title;
	private LinearLayout ll_image;// ViewPager下面的dots布局
	private int[] mImageRes = { R.drawable.pic_insurance, R.drawable.pic_wash, R.drawable.pic_cosmetology };
	private ImageView[][] mImageViews;
	private ImageView[] mDots;
	private int width;// 屏幕宽度
	private int newWidth;
	private int padding;
	private ViewPagerAdapter imageAdapter;
	private final long delay = 3000;// 切换时间
	private final int AUTO = 0;

	@Override
	protected void getIntentData() {
		// Null when the extra is absent; GymListActivity fills it with the tapped merchant's name.
		gym_name = getIntent().getStringExtra("name");
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gym_detail);
		back = (FrameLayout) findViewById(R.id.titlebar_back);
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		call = (ImageView) findViewById(R.id.detail_call);
		gym_order = (TextView) findViewById(R.id.gym_order);
		vp_title = (ViewPager) findViewById(R.id.vp_gym_title);
		ll_image = (LinearLayout) findViewById(R.id.dot_title);

		width = getResources().getDisplayMetrics().widthPixels;
		// screenWidth/1080 rounded to ten places, times 17 and 9: a 1440-px screen gives ratio
		// 1.3333333333, so newWidth 22 and padding 11 after truncation.
		newWidth = (int) (divideWidth(width, 1080, 10) * 17);
		padding = (int) (divideWidth(width, 1080, 10) * 9);

		initViewPager();// 初始化viewpager

		initDots();// 初始化下面的预览Dots

		vp_title.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Maps the pager position to dot 0..2; for example, 152 gives dot 2.
				setCurrentDots(position % mImageRes.length);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	protected void addListeners() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		gym_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showToast("就知道约!能不能干点正事O(∩_∩)O哈哈哈~");
				// The toast and the order screen come from the same press, so each press starts a
				// new GymOrderActivity.
				Intent intent = new Intent(GymDetailActivity.this,GymOrderActivity.class);
				startActivity(intent);
			}

		});

	}

	@Override
	protected void initViews() {
		tv_title.setText(gym_name);

	}

	@Override
	protected void requestOnCreate() {
	}

	@Override
	protected void onDestroy() {
		// Removes queued AUTO ticks so the self-posting loop stops with the activity.
		mHandler.removeMessages(AUTO);
		super.onDestroy();
	}

	private void initViewPager() {
		// 两组广告图片，每组三张
		mImageViews = new ImageView[2][];

		mImageViews[0] = new ImageView[mImageRes.length];
		mImageViews[1] = new ImageView[mImageRes.length];
		for (int i = 0; i < mImageViews.length; i++) {
			for (int j = 0; j < mImageViews[i].length; j++) {
				ImageView iv = new ImageView(mBaseActivity);
				iv.setBackgroundResource(mImageRes[j]);
				mImageViews[i][j] = iv;
			}
		}

		imageAdapter = new ViewPagerAdapter(mImageViews, mImageRes);
		vp_title.setAdapter(imageAdapter);
		// 150 is 3 × 50, so the first page shown maps to dot 0, the dot initDots highlights.
		vp_title.setCurrentItem(mImageRes.length * 50);
		mHandler.sendEmptyMessageDelayed(AUTO, delay);
	}

	private void initDots() {
		mDots = new ImageView[mImageRes.length];
		for (int i = 0; i < mImageRes.length; i++) {
			ImageView iv = new ImageView(mBaseActivity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(newWidth, newWidth);
			lp.leftMargin = padding;
			lp.rightMargin = padding;
			// The fixed 20-pixel size replaces newWidth, so only padding varies with screen width.
			lp.width = 20;
			lp.height = 20;
			iv.setLayoutParams(lp);
			iv.setImageResource(R.drawable.icon_dot_normal);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ll_image.addView(iv);
			mDots[i] = iv;
		}
		mDots[0].setImageResource(R.drawable.icon_dot_selector);
	}

	/**
	 * Highlights the dot at currentPosition and resets all others.
	 */
	private void setCurrentDots(int currentPosition) {
		for (int i = 0; i < mDots.length; i++) {
			if (i == currentPosition) {
				mDots[i].setImageResource(R.drawable.icon_dot_selector);
			} else {
				mDots[i].setImageResource(R.drawable.icon_dot_normal);
			}
		}
	}

	// 精确相除
	public double divideWidth(int screenWidth, int picWidth, int retainValue) {
		// Exact decimal division rounded half-up to retainValue places; a picWidth of 0 throws
		// ArithmeticException.
		BigDecimal screenBD = new BigDecimal(Double.toString(screenWidth));
		BigDecimal picBD = new BigDecimal(Double.toString(picWidth));
		return screenBD.divide(picBD, retainValue, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 定时切换到下一张广告图片
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case AUTO:
				// Moves one page forward and posts itself again after delay, so the single call
				// from initViewPager keeps the banner turning.
				int index = vp_title.getCurrentItem();
				vp_title.setCurrentItem(index + 1);
				mHandler.sendEmptyMessageDelayed(AUTO, delay);
				break;
			}
		}
	};

}
