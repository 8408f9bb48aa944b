/*
 * Hosts a merchant screen whose bottom bar swaps tab fragments 2 to 4 in one container, while the
 * keyboard button opens ChattingRoomActivity. The merchant id, store name, location string and
 * type come from the launching intent and are copied into each new tab fragment's arguments. A
 * silent detail request caches the MerchantBean in mResult. The map and keyboard buttons use that
 * cache, and the map button fetches it with a dialog when it is still missing. A LocationClient
 * created in initViews is started and stopped with onResume and onPause and keeps the newest fix
 * in mCurLocation.
 */
package com.android.carwashing.activity.more.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.TitleActivity;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.param.MerchantIdParam;
import com.android.carwashing.netdata.result.MerchantDetailResult;
import com.android.carwashing.task.GetMerchantDetailTask;
import com.android.carwashing.utils.ResultHandler.OnHandleListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.List;

public class ChatMenuActivity extends
		TitleActivity {
	public BDLocation mCurLocation;
	private FragmentManager mFragmentManager;

	private LinearLayout mLayout1;
	private TextView mLayout3;
	private TextView mLayout4;
	private LocationClient mLocClient;
	public String mLatlng;
	/**
	 * Is -1 when the intent has no MERCHANT_ID extra; it is sent as text in the detail request and
	 * in the tab arguments.
	 */
	private long mMerchantId;
	private String mStoreName;
	private String mType;
	private MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Visible tab, 1 to 4. It starts at 4 so the detail tab shows first, and it is saved in
	 * onSaveInstanceState so a recreated activity reopens the same tab.
	 */
	private int mCurrentItem = 4;

	private GetMerchantDetailTask mGetSellerDetail = null;
	/**
	 * Merchant detail cached by either detail request; it stays null until one succeeds, and the
	 * map and keyboard buttons check it.
	 */
	protected MerchantBean mResult = null;

	/**
	 * Listener for the request started by the map button: a returned merchant is cached and the
	 * location screen opens at once; failures are ignored, so the press has no visible effect.
	 */
	private OnHandleListener<MerchantDetailResult> detaillistener = new OnHandleListener<MerchantDetailResult>() {

		@Override
		public void onSuccess(MerchantDetailResult result) {
			if (result != null && result.getMerchant() != null) {
				mResult = result.getMerchant();
				Intent intent = new Intent(mBaseActivity,
						SellerLocationActivity.class);
				intent.putExtra("MERCHANT_BEAN", mResult);
				startActivity(intent);
			}
		}

		@Override
		public void onNetError() {

		}

		@Override
		public void onError(int code, String message) {

		}
	};

	@Override
	protected void getIntentData() {
		mMerchantId = getIntent().getLongExtra("MERCHANT_ID", -1);
		mStoreName = getIntent().getStringExtra("STORE_NAME");
		mLatlng = getIntent().getStringExtra("LATLNG");
		mType = getIntent().getStringExtra("TYPE");
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		// The theme is set before setContentView so the inflated layout picks it up.
		setTheme(R.style.ThemeActivity);
		setContentView(R.layout.chat_seller_layout);
		mFragmentManager = getSupportFragmentManager();
		mLayout1 = (LinearLayout) findViewById(R.id.c_s_keyboard);
		mLayout3 = (TextView) findViewById(R.id.c_s_service);
		mLayout4 = (TextView) findViewById(R.id.c_s_detail);
		// On recreation the saved tab wins; 2 is used only if the bundle lacks the key.
		if (savedInstanceState != null) {
			mCurrentItem = savedInstanceState.getInt("mCurrentItem", 2);
		}
		// Passing true hides every tagged fragment the manager already holds, so only the chosen
		// tab shows even when fragments come back from saved state.
		selectItem(mCurrentItem, true);
		setSelected(mCurrentItem);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mCurrentItem", mCurrentItem);
	}

	/** The tab fragments the manager holds (support-v4 r7 has no FragmentManager.getFragments()). */
	private List<Fragment> getFragments() {
		// Only the four fixed tags that selectItem uses are looked up, and tags with no fragment
		// are skipped.
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (int i = 1; i <= 4; i++) {
			Fragment fragment = mFragmentManager.findFragmentByTag("fragment" + i);
			if (fragment != null) {
				fragments.add(fragment);
			}
		}
		return fragments;
	}

	/**
	 * Switches the container to tab toItem. It hides the tab named by the old mCurrentItem, then
	 * shows the target if it exists or builds it with makeFragment and adds it under tag
	 * fragment+toItem. Example: going from 4 to 3 hides fragment4, adds or shows fragment3 and
	 * sets mCurrentItem to 3.
	 */
	public void selectItem(int toItem, boolean isOnCreat) {
		// 更换底部widget图标,字体，颜色
		setSelected(toItem);
		// This is read before mCurrentItem is updated below, because it names the tab being left.
		String currentTag = "fragment" + mCurrentItem;
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		if (isOnCreat) {
			List<Fragment> fragments = getFragments();
			for (Fragment fragment : fragments) {
				transaction.hide(fragment);
			}
		}
		Fragment last = mFragmentManager.findFragmentByTag(currentTag);
		if (last != null) {
			transaction.hide(last);
		}
		String toTag = "fragment" + toItem;
		Fragment currentFragment = mFragmentManager.findFragmentByTag(toTag);
		if (currentFragment != null) {
			transaction.show(currentFragment);
		} else {
			currentFragment = makeFragment(toItem);
			Bundle bundle = new Bundle();
			bundle.putLong("MERCHANT_ID", mMerchantId);
			bundle.putString("LATLNG", mLatlng);
			bundle.putString("TYPE", mType);
			// Only the tab-2 fragment gets the phone number. While mResult is null the
			// NullPointerException is swallowed and the key is left out, so that fragment reads
			// null.
			if (toItem == 2) {
				try {
					bundle.putString("EXTRA_PHONENUM", mResult.getPhone());
				} catch (NullPointerException e) {

				}
			}
			// makeFragment returns null for item 1, which starts an activity instead, so nothing
			// is added then, though mCurrentItem still becomes toItem.
			if (currentFragment != null) {
				currentFragment.setArguments(bundle);
				transaction.add(R.id.chat_menu_fragment, currentFragment, toTag);
			}
		}
		mCurrentItem = toItem;
		// Allowing state loss keeps the commit from throwing after the state is saved; in that
		// case the change may be lost on recreation.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Highlights the bottom label for a tab. Type 1 leaves the highlight as it is, 2 clears both
	 * labels, and 3 or 4 selects only its own label.
	 */
	private void setSelected(int type) {
		if (type == 1) {// 点键盘图标
			return;
		}

		mLayout3.setSelected(false);
		mLayout4.setSelected(false);

		switch (type) {
		case 2:
			// 点电话图标，字体颜色不变
			break;
		case 3:
			mLayout3.setSelected(true);
			break;
		case 4:
			mLayout4.setSelected(true);
			break;
		}
	}

	/**
	 * Tabs 2, 3 and 4 map to the three tab classes. Tab 1 opens ChattingRoomActivity and returns
	 * null, as does any other number.
	 */
	private Fragment makeFragment(int curItem) {
		Fragment fragment = null;
		Intent intent;
		switch (curItem) {
		case 1: {
			intent = new Intent(mBaseActivity, ChattingRoomActivity.class);
			startActivity(intent);
			break;
		}
		case 2:
			fragment = new ChatViewActivity();
			break;
		case 3:
			fragment = new ChatViewService();
			break;
		case 4:
			fragment = new ChatViewDetail();
			break;
		}
		return fragment;
	}

	@Override
	protected void addListeners() {
		// Map button: opens SellerLocationActivity with the cached merchant, or first fetches the
		// merchant with a dialog and opens it from detaillistener.
		getRight().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mResult != null) {
					Intent intent = new Intent(mBaseActivity,
							SellerLocationActivity.class);
					intent.putExtra("MERCHANT_BEAN", mResult);
					startActivity(intent);
				} else {
					doDetailTask(detaillistener);
				}
			}
		});
		// Keyboard button: opens the chat room with the cached merchant and a true flag,
		// reordering an existing instance to the front; it does nothing until the detail has
		// loaded.
		mLayout1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mResult != null) {
					Intent intent = new Intent();
					intent.putExtra("EXTRA_OBJECT", mResult);
					intent.putExtra("EXTRA_FLAG", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.setClass(mBaseActivity, ChattingRoomActivity.class);
					startActivity(intent);
				}
			}
		});
		findViewById(R.id.c_s_activity).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectItem(2, false);
			}
		});
		mLayout3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectItem(3, false);
			}
		});
		mLayout4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectItem(4, false);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Needs initViews to have created mLocClient before the first onResume.
		mLocClient.start();
	}

	@Override
	protected void onPause() {
		mLocClient.stop();
		super.onPause();
	}

	@Override
	protected void initViews() {
		setTitleText(mStoreName);
		showMapBtn();
		mLocClient = new LocationClient(this);
		// The listener is registered before start so no early fix is missed.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);
		// A scan span of 5000 ms asks for a fresh fix every five seconds rather than a single one.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void requestOnCreate() {
		// Silent prefetch with no dialog that only fills mResult. Unlike detaillistener it opens
		// nothing, and a failure leaves mResult null.
		doDetailTask(new OnHandleListener<MerchantDetailResult>() {
			@Override
			public void onSuccess(MerchantDetailResult result) {
				if (result.getMerchant() != null)
					mResult = result.getMerchant();
			}

			@Override
			public void onNetError() {

			}

			@Override
			public void onError(int code, String message) {

			}
		}, false);
	}

	/**
	 * 使用商家id获取商家详细信息
	 * 
	 * @param listener
	 */
	protected void doDetailTask(OnHandleListener<MerchantDetailResult> listener) {
		doDetailTask(listener, true);
	}

	/**
	 * 使用商家id获取商家详细信息
	 * 
	 * @param listener
	 */
	protected void doDetailTask(
			OnHandleListener<MerchantDetailResult> listener, boolean showDialog) {
		// A new task is made on each call and replaces the earlier reference. The id goes as a
		// string, so -1 becomes "-1", together with the current mLatlng.
		mGetSellerDetail = new GetMerchantDetailTask(mBaseActivity, showDialog);
		mGetSellerDetail.setCallBackListener(listener);
		MerchantIdParam param = new MerchantIdParam();
		param.setAction("detail");
		param.setMerchant_id(String.valueOf(mMerchantId));
		param.setLocation(mLatlng);
		addTask(mGetSellerDetail.execute(param));
	}

	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListenner implements BDLocationListener {
		/**
		 * Null callbacks are ignored; otherwise the fix replaces the previous one in mCurLocation.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mCurLocation = location;
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void finish() {
		// With more than two entries in the app-wide activity list, a ChattingRoomActivity in the
		// last or second-to-last slot is removed and finished along with this one. Example: with
		// three entries ending in a chat room, index 2 is removed; if the chat room is at index 1,
		// index 1 is removed. At most one entry is removed per call.
		if (MyApplication.mActivityList.size() > 2) {
			int size = MyApplication.mActivityList.size();
			if (MyApplication.mActivityList.get(size - 1) instanceof ChattingRoomActivity) {
				MyApplication.mActivityList.remove(size - 1).finish();
			} else if (MyApplication.mActivityList.get(size - 2) instanceof ChattingRoomActivity) {
				MyApplication.mActivityList.remove(size - 2).finish();
			}
		}
		super.finish();
	}
}
