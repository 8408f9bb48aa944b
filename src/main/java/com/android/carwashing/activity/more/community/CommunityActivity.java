/*
 * Shows a community page with a banner of three images that turns by itself, dot indicators under
 * it, and a list below with two tabs. findViews sizes the dots from the screen width, builds the
 * banner pages, starts the timer and links page changes to the dots. initViews then opens the
 * first tab. mHandler posts itself again every three seconds to move the banner on, until
 * onDestroy clears its queue. The list adapter reads the shared info field, so each tab switch
 * builds a new list before it attaches a new adapter.
 */
package com.android.carwashing.activity.more.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.adapter.ViewPagerAdapter;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshListView;
import com.valterex.renwoxing.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CommunityActivity extends BaseActivity implements View.OnClickListener {
	private FrameLayout back;
	private TextView tv_title;
	private ViewPager vp_title;
	private PullToRefreshListView list;
	private TextView gymOrder;
	private TextView commInfo;
	private TextView commPeriphery;
	private TextView property;
	private TextView eduInfo;
	private TextView findCar;
	private Button pefInfo;
	private Button newsInfo;
	private List<String> info;
	private InfoAdapter adapter;
	private ViewPagerAdapter imageAdapter;
	private ImageView line;
	private TextView view_noData;
	private LinearLayout ll_image;// ViewPager下面的dots布局
	/**
	 * Banner images in display order; its length of 3 sets the number of dots and the modulus that
	 * maps a pager position to a dot.
	 */
	private int[] mImageRes = { R.drawable.pic_insurance, R.drawable.pic_wash, R.drawable.pic_cosmetology };
	/**
	 * Two rows of ImageViews built from the same three drawables, so each image has two separate
	 * view instances handed to ViewPagerAdapter.
	 */
	private ImageView[][] mImageViews;
	private ImageView[] mDots;
	private int width;// 屏幕宽度
	private int newWidth;
	private int padding;
	/**
	 * Milliseconds between automatic page turns; AUTO below is the only message code mHandler
	 * reacts to.
	 */
	private final long delay = 3000;// 切换时间
	private final int AUTO = 0;

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_community);

		back = (FrameLayout) findViewById(R.id.titlebar_back);
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		vp_title = (ViewPager) findViewById(R.id.vp_community_title);
		list = (PullToRefreshListView) findViewById(R.id.community_list);
		gymOrder = (TextView) findViewById(R.id.gym_order);
		commInfo = (TextView) findViewById(R.id.community_info);
		commPeriphery = (TextView) findViewById(R.id.community_periphery);
		property = (TextView) findViewById(R.id.property);
		eduInfo = (TextView) findViewById(R.id.education_info);
		findCar = (TextView) findViewById(R.id.findcar);
		pefInfo = (Button) findViewById(R.id.peferential_info);
		newsInfo = (Button) findViewById(R.id.news_info);
		line = (ImageView) findViewById(R.id.select_line);
		view_noData = (TextView) findViewById(R.id.no_data);
		ll_image = (LinearLayout) findViewById(R.id.dot_title);

		// Scales 1080-pixel design values by screenWidth/1080: at 720 px the ratio is
		// 0.6666666667, giving newWidth 11 (17 × ratio, truncated) and padding 6 (9 × ratio); at
		// 1080 px they are 17 and 9.
		width = getResources().getDisplayMetrics().widthPixels;
		newWidth = (int) (divideWidth(width, 1080, 10) * 17);
		padding = (int) (divideWidth(width, 1080, 10) * 9);

		initViewPager();// 初始化viewpager

		// Must come after the width calculations above, because the dot margins use padding.
		initDots();// 初始化下面的预览Dots

		vp_title.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Reduces the ever-growing pager position to 0..2; for example, page 151 lights
				// dot 1.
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
		back.setOnClickListener(this);
		pefInfo.setOnClickListener(this);
		newsInfo.setOnClickListener(this);
		gymOrder.setOnClickListener(this);
		commInfo.setOnClickListener(this);
		commPeriphery.setOnClickListener(this);
		property.setOnClickListener(this);
		eduInfo.setOnClickListener(this);
		findCar.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		tv_title.setText(getResources().getString(R.string.community_life));
		// Tab 0 also sets the list's pull mode and disabled state, which switching to tab 1 later
		// leaves unchanged.
		changeInfo(0);
	}

	@Override
	protected void requestOnCreate() {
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
		// Starts at page 150, a multiple of 3, so position % 3 is 0 and matches the dot that
		// initDots highlights first.
		vp_title.setCurrentItem(mImageRes.length * 50);
		// First tick only; each later tick is posted by mHandler itself.
		mHandler.sendEmptyMessageDelayed(AUTO, delay);
	}

	private void initDots() {
		mDots = new ImageView[mImageRes.length];
		for (int i = 0; i < mImageRes.length; i++) {
			ImageView iv = new ImageView(mBaseActivity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(newWidth, newWidth);
			lp.leftMargin = padding;
			lp.rightMargin = padding;
			// These replace the size given to the constructor, so every dot ends up 20 by 20
			// pixels and only the side margins follow the screen width.
			lp.width = 20;
			lp.height = 20;
			iv.setLayoutParams(lp);
			iv.setImageResource(R.drawable.icon_dot_normal);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ll_image.addView(iv);
			mDots[i] = iv;
		}
		// Dot 0 starts highlighted to match the starting page set in initViewPager.
		mDots[0].setImageResource(R.drawable.icon_dot_selector);
	}

	/**
	 * Lights the dot at currentPosition and resets all others; a value outside 0..mDots.length-1
	 * leaves every dot normal.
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
		// Double.toString turns 720 into "720.0", so the division works on exact decimal values,
		// rounds half-up to retainValue places and only then converts to double; a picWidth of 0
		// makes divide throw ArithmeticException.
		BigDecimal screenBD = new BigDecimal(Double.toString(screenWidth));
		BigDecimal picBD = new BigDecimal(Double.toString(picWidth));
		return screenBD.divide(picBD, retainValue, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 定时切换到下一张广告图片
	 */
	private Handler mHandler = new Handler() {

		// Moves the pager one page forward, then posts the next AUTO after delay, forming a loop
		// that runs until onDestroy removes pending messages.
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case AUTO:
				int index = vp_title.getCurrentItem();
				vp_title.setCurrentItem(index + 1);
				mHandler.sendEmptyMessageDelayed(AUTO, delay);
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Dropping pending AUTO messages stops the loop, so no page turn reaches the pager after
		// the activity is gone.
		mHandler.removeMessages(AUTO);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Back closes the screen, gym_order opens the gym list, community_info opens the order
		// screen, and the two tab buttons swap the list contents.
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.gym_order:
			 intent = new Intent(mBaseActivity,GymListActivity.class);
			 startActivity(intent);
			break;
		case R.id.community_info:
			intent = new Intent(mBaseActivity,GymOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.peferential_info:
			changeInfo(0);
			break;
		case R.id.news_info:
			changeInfo(1);
			break;

		default:
			break;
		}
	}

	/**
	 * Swaps button styling and the indicator line between the tabs, rebuilds info, then attaches a
	 * fresh InfoAdapter with view_noData as the empty view; only tab 0 sets PULL_FROM_START and
	 * disables the list.
	 */
	private void changeInfo(int type) {
		switch (type) {
		case 0:
			pefInfo.setBackgroundResource(R.drawable.bg_btn_circle_select);
			pefInfo.setTextColor(getResources().getColor(R.color.common_white));
			newsInfo.setBackgroundResource(R.drawable.bg_btn_circle_normal);
			newsInfo.setTextColor(getResources().getColor(R.color.text_light_black));
			line.setBackgroundResource(R.drawable.line_left);
			// info must be replaced before the new adapter is attached, because the adapter reads
			// the field directly rather than holding its own copy.
			initData();
			adapter = new InfoAdapter(0);
			list.setAdapter(adapter);
			list.setEmptyView(view_noData);
			list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			list.setEnabled(false);
			break;

		case 1:
			pefInfo.setBackgroundResource(R.drawable.bg_btn_circle_normal);
			pefInfo.setTextColor(getResources().getColor(R.color.text_light_black));
			newsInfo.setBackgroundResource(R.drawable.bg_btn_circle_select);
			newsInfo.setTextColor(getResources().getColor(R.color.common_white));
			line.setBackgroundResource(R.drawable.line_right);
			initData2();
			adapter = new InfoAdapter(1);
			list.setAdapter(adapter);
			list.setEmptyView(view_noData);
			break;

		default:
			break;
		}
	}

	/**
	 * 优惠信息
	 */
	private void initData() {
		// Five sample entries, "优惠0" through "优惠4".
		info = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			info.add("优惠" + i);
		}
	}

	/**
	 * 新闻信息
	 */
	private void initData2() {
		// Leaves the list empty, so the news tab always shows view_noData.
		info = new ArrayList<String>();
	}

	/**
	 * Serves rows from whatever list the info field holds at the moment the ListView asks.
	 */
	private class InfoAdapter extends BaseAdapter {
		private int type;

		public InfoAdapter(int type) {
			super();
			this.type = type;
		}

		@Override
		public int getCount() {
			if (type == 0) {
				return info.size();
			} else {
				return info.size();
			}
		}

		@Override
		public Object getItem(int position) {
			if (type == 0) {
				return info.get(position);
			} else {
				return info.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates item_brand only when no recycled row is offered and caches its three child
			// views in the tag, so reused rows skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_brand, parent, false);
				holder.tv_info = (TextView) convertView.findViewById(R.id.tv_brand);
				holder.img_notice = (ImageView) convertView.findViewById(R.id.iv_brand);
				holder.btn_look = (Button) convertView.findViewById(R.id.look);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String string = info.get(position);
			holder.img_notice.setImageResource(R.drawable.icon_notice);
			holder.tv_info.setText(string);
			holder.btn_look.setVisibility(View.VISIBLE);
			// A new listener is set on each bind so a recycled button never keeps an old one;
			// every press shows the same toast.
			holder.btn_look.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showToast("人家害羞，不给看！！！");
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView tv_info;
			public ImageView img_notice;
			public Button btn_look;
		}
	}

}
