/*
 * Runs a map home screen that tracks the device location, asks the server for nearby merchants of
 * the current category around the map centre, and draws them as markers. A marker, a paging strip
 * of cards and an info window are kept in step through the shared indices mPListPosition and
 * mPrePListPosition. One POI search listener serves keyword search, two-step navigation lookup and
 * favourite-address lookup, and it picks its branch from the flags mAddGetLonLat, mIsNavi and
 * mIsSearch, checked in that order. Saving a favourite waits for a location fix or POI result
 * through the one-shot mReLocListener. On creation the screen also checks the server version and
 * can download an update package, which it installs only when the package's signing matches the
 * installed app.
 */
package com.android.carwashing.activity.map;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.DrivingServiceActivity;
import com.android.carwashing.activity.LoginActivity;
import com.android.carwashing.activity.more.CarServiceActivity;
import com.android.carwashing.activity.more.EventMerchantListActivity;
import com.android.carwashing.activity.more.my.SelfCenterActivity;
import com.android.carwashing.activity.parkPay.ParkingFeeActivity;
import com.android.carwashing.common.Setting;
import com.android.carwashing.netdata.SearchHistoryManager;
import com.android.carwashing.netdata.VersionVo;
import com.android.carwashing.netdata.bean.AddressBean;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.param.EditAddressParam;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.netdata.result.GetUseGroupBuyDetailResult;
import com.android.carwashing.netdata.result.GetUserInfoResult;
import com.android.carwashing.netdata.result.GetVersionResult;
import com.android.carwashing.netdata.result.MerchantListResult;
import com.android.carwashing.netdata.result.MyAddressResult;
import com.android.carwashing.task.EditAddressTaskSec;
import com.android.carwashing.task.GetAddressTask;
import com.android.carwashing.task.GetNearMerchantListTask;
import com.android.carwashing.task.GetUserInfoTask;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.CommonTagTask;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.views.DialogParkReply;
import com.android.carwashing.views.NearDialog;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.fushi.lib.communication.data.DownloadParameter;
import com.fushi.lib.communication.http.DownloadAccessor;
import com.fushi.lib.communication.http.JSONAccessor;
import com.fushi.lib.util.DensityUtils;
import com.valterex.renwoxing.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseHomeActivity {

	/**
	 * Registered with mLocClient in initViews. Each fix it receives refreshes the mCur* fields,
	 * and it can recentre the map or finish a pending "我的位置" favourite.
	 */
	protected MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Badge on the order button. doGetUserInfoTask fills it with the unfinished-order count or
	 * hides it.
	 */
	private TextView mPointRedOrder;

	// 是否点击事件导致地图移动，是-不刷新数据，否-刷新数据
	private boolean mIsMoveDependMerchant;

	/**
	 * RefreshListen creates the timer only for the "停车" category, and closeRefreshListen cancels
	 * it. mCount cycles 1 to 60 on each tick.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	private int mCount;
	/**
	 * Address text from the latest location fix. It stays empty until the first fix, and doCollect
	 * saves it when the user stars "我的位置".
	 */
	private String mCurAddress;


	/**
	 * City of the latest fix. doCollect uses it as the city for its one-result POI lookup, so that
	 * lookup runs with an empty city until a fix arrives.
	 */
	private String mCurCity;
	private double mCurLatitude;
	private double mCurLongitude;

	/**
	 * Coordinates and name of the first POI found for a favourite lookup. poiListener writes them
	 * only while mAddGetLonLat is set, then calls mReLocListener.
	 */
	private double mAddLatitude;
	private double mAddLongitude;
	private String mAddAddress;
	/**
	 * Marks the next POI result as a favourite lookup. poiListener checks it first, so it wins
	 * over mIsNavi and mIsSearch, and clears it on every outcome.
	 */
	private boolean mAddGetLonLat;

	private boolean mHelpMerStatusChange; // 代客泊车商家状态改变
	/**
	 * Stays true until the first location fix. While it is true, doGetAddressTask defers setStars
	 * until ReLocOk runs, so the start address has been filled from the fix before the stars are
	 * compared.
	 */
	private boolean firstsetAddStars;
	/**
	 * Set by doCollect when the user stars "我的位置". The next location fix clears it and calls
	 * mReLocListener.
	 */
	private boolean fromAddCurAddress;
	/**
	 * Tells MyWatcher that a text change comes from doExchange, so the star state and the saved
	 * favourite addresses are not reset by the swap.
	 */
	private boolean fromExAddress;

	/**
	 * Addresses that setStars compares against the favourites list. MyWatcher clears them on
	 * manual edits, and doExchange swaps them together with the field texts.
	 */
	protected String mStartRelAddress;
	protected String mEndRelAddress;
	/**
	 * Progress bar inside the version dialog. setVersionDialog assigns it, so UpdateTask can run
	 * only after that dialog has been built.
	 */
	private ProgressBar pro;

	/**
	 * Non-null while a download runs. updateApk starts no second task while it is set, and
	 * UpdateTask.onPostExecute resets it to null.
	 */
	public UpdateTask mUpdateTask;

	private SearchAdapter mSearchAdapter;
	/**
	 * Width of a parking card in pixels (250dp). The snap logic in the strip's touch handler uses
	 * half of it as the threshold for changing cards.
	 */
	private int mSearchParkItemWight;

	// 导航起点、终点及其坐标
	private String mStartAdd;
	/**
	 * mStartLatLng and mTargetLatLng hold "lat,lng" strings. poiListener fills them one after the
	 * other when neither end is "我的位置".
	 */
	private String mTargetAdd;
	private String mStartLatLng;
	private String mTargetLatLng;

	/**
	 * One-shot callback run after a relocation or a favourite POI lookup. Each implementation
	 * nulls mReLocListener first, so a later fix or result does not fire it again.
	 */
	private interface ReLocListener {
		void ReLocOk();
	}

	private ReLocListener mReLocListener;

	// 广播接收者，用于接收商家信息改变，从而更新标注点
	private MerChangeBroadcastReceiver mMerChangeReceiver;

	// 代客泊车商家状态改变
	private BroadcastReceiver mStatusChangeReceiver = new BroadcastReceiver() {
		// Only the "代客泊车" category refreshes here. The flag tells setResult to reselect and page
		// to a card once the new list arrives.
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("代客泊车".equals(CATE)) {
				// 刷新标注物
				mHelpMerStatusChange = true;
				doRequest();
			}
		}
	};

	@Override
	protected void getIntentData() {
		// The history manager must be set before SearchAdapter is first asked for a count.
		mSearchHistoryManager = SearchHistoryManager.getInstance();
		Intent intent = getIntent();
		boolean isFormPush = intent.getBooleanExtra(
				"FROM_PUSH_NOTICE", false);
		boolean isFormValetParkPush = intent.getBooleanExtra(
				"FROM_VALET_PARK_PUSH", false);
		boolean isFormParkTimeOutPush = intent.getBooleanExtra(
				"FROM_PARK_TIME_OUT_PUSH", false);
		boolean isFormParkSuccessPush = intent.getBooleanExtra(
				"FROM_PARK_SUCCESS_PUSH", false);
		boolean isFormContParkPush = intent.getBooleanExtra(
				"FROM_CONT_PARK_PUSH", false);
		boolean isFormAskParkStatusPush = intent.getBooleanExtra(
				"FROM_ASK_PARK_STATUS_PUSH", false);
		String title = intent.getStringExtra("TITLE");
		String content = intent.getStringExtra("CONTENT");
		int type = intent.getIntExtra("TYPE", 0);
		String orderId = intent.getStringExtra("ORDER_ID");
		String merchantId = intent.getStringExtra("MERCHANT_ID");
		// Each push flag is checked on its own, so an intent with several flags set shows several
		// dialogs in this order.
		if (isFormPush) {
			mBaseActivity.showParkReplyDialog(title, content);
		}
		if (isFormValetParkPush) {
			mBaseActivity.showValetParkReplyDialog(type, content, orderId);
		}
		if (isFormParkTimeOutPush) {
			mBaseActivity.showParkTimeOutDialog(content);
		}
		if (isFormParkSuccessPush) {
			mBaseActivity.showParkSuccessDialog(content);
		}
		if (isFormContParkPush) {
			mBaseActivity.showContParkConfirm(orderId);
		}
		if (isFormAskParkStatusPush) {
			mBaseActivity.showAskParkStatus(orderId, merchantId);
		}
		// 团购券
		String groupBuyId = intent.getStringExtra("GROUP_BUY_ID");
		// A coupon id in the launch intent starts a background fetch. Its result is shown by
		// showGroupBuyUseDialog.
		if (!isEmpty(groupBuyId)) {
			doGetUseCouponDetailTask(groupBuyId);
		}
	}

	/**
	 * addTask registers the task with the base activity before execute, and the task stops itself
	 * in onPostExecute.
	 */
	private void doGetUseCouponDetailTask(String id) {
		mGetUseCouponDetailTask = new GetUseGroupBuyDetailTask(mBaseActivity,
				id);
		addTask(mGetUseCouponDetailTask);
		mGetUseCouponDetailTask.execute();
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		super.findViews(savedInstanceState);

		// The layout must be set before any findViewById below, or every lookup returns null.
		setContentView(R.layout.home_layout);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapType = (Button) findViewById(R.id.h_map_type);
		mTraffic = (Button) findViewById(R.id.h_traffic);
		mBtnMyLoc = (Button) findViewById(R.id.btn_my_location);
		mLlAmpRed = (LinearLayout) findViewById(R.id.ll_amp_red);
		mBtnAmplify = (Button) findViewById(R.id.btn_amplify);
		mBtnReduce = (Button) findViewById(R.id.btn_reduce);
		mInput = (EditText) findViewById(R.id.h_title_input);
		mInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mVoice = (RelativeLayout) findViewById(R.id.h_voice_rl);
		mOtherVoice = (RelativeLayout) findViewById(R.id.h_title_voice);
		mImgVoice = (ImageView) findViewById(R.id.h_voice);
		mImgDetail = (ImageView) findViewById(R.id.h_detail);
		mImgDetail.setVisibility(View.INVISIBLE);
		mTvSearch = (TextView) findViewById(R.id.tv_search);
		// bottom
		mBottomLayout = (LinearLayout) findViewById(R.id.h_bottom_layout);
		mNear = (LinearLayout) findViewById(R.id.h_near);
		mPay = (LinearLayout) findViewById(R.id.h_pay);
		mOrder = (RelativeLayout) findViewById(R.id.rl_h_order);
		mMore = (LinearLayout) findViewById(R.id.h_more);
		mPointRedOrder = (TextView) findViewById(R.id.img_point_red_order);
		// 洗车bottom
		mWashBottom = (LinearLayout) findViewById(R.id.h_bottom_wash_layout);
		mWashBottom.setVisibility(View.INVISIBLE);
		mWashHome = (FrameLayout) findViewById(R.id.h_wash_home);
		mWashHome.setSelected(true);
		mWashHomeImg = (ImageView) findViewById(R.id.h_wash_home_img);
		mWashHomeImg.setSelected(true);
		mWashDiscount = (LinearLayout) findViewById(R.id.h_wash_discount);
		mWashDiscountImg = (ImageView) findViewById(R.id.h_wash_discount_img);
		mWashGet = (LinearLayout) findViewById(R.id.h_wash_get);
		mWashGetImg = (ImageView) findViewById(R.id.h_wash_get_img);
		mWashMore = (LinearLayout) findViewById(R.id.h_wash_more);
		mPark = (FrameLayout) findViewById(R.id.tv_park);

		mHelpCar = (TextView) findViewById(R.id.h_help_car);
		mDrive = (TextView) findViewById(R.id.h_drive_help);
		// 停车线
		mLineIndicate = (LinearLayout) findViewById(R.id.a_line);
		int margin = DensityUtils.dp2px(mBaseActivity, 42);
		// The indicator width is a quarter of the screen minus 42dp on each side. For example, on
		// a 1080px screen at density 3 the margin is 126px, so the width is (1080 - 252) / 4 =
		// 207px.
		mLineIndicate.getLayoutParams().width = (Setting.DISPLAY_WIDTH - margin * 2) / 4;

		// adapter
		mImageVp = (ViewPager) findViewById(R.id.home_viewpage);
		// 搜索停车的移动布局 separate
		mAddScroll = (HorizontalScrollView) findViewById(R.id.scrollview);
		mAddLl = (LinearLayout) findViewById(R.id.add_ll);
		// Cards sit 263dp apart. The right padding of screen width minus 263dp lets the scroll
		// view reach the offset of the last card, so scrollAddScroll can bring any card to the
		// left edge. For example, 1080 - 789 = 291px at density 3.
		mAddLl.setPadding(0, 0, Setting.DISPLAY_WIDTH
				- DensityUtils.dp2px(mBaseActivity, 263), 0);
		// 搜索布局
		mSearchLayout = (LinearLayout) findViewById(R.id.h_search_layout);
		mSListView = (ListView) findViewById(R.id.h_s_listview);
		mSTargetLoc = (EditText) findViewById(R.id.et_targetloc);
		mSNavi = (TextView) findViewById(R.id.h_s_navi);
		mSExChange = (RelativeLayout) findViewById(R.id.rl_exchange);
		mSStartLoc = (EditText) findViewById(R.id.et_startloc);
		mSStartCollectIcon = (ImageView) findViewById(R.id.iv_startloc_collect);
		mSTargetCollectIcon = (ImageView) findViewById(R.id.iv_targetloc_collect);
		// 数据
		mCurAddress = "";
		mCurLongitude = 0;
		mCurLatitude = 0;
		mCurCity = "";

		mAddLongitude = 0;
		mAddLatitude = 0;
		mAddAddress = "";
		mHelpMerStatusChange = false;
		firstsetAddStars = true;
		fromAddCurAddress = false;
		fromExAddress = false;
		// 数据
		viewContainter = new ArrayList<View>();
		mSearchParkItemWight = DensityUtils.dp2px(mBaseActivity, 250);
	}

	@Override
	protected void addListeners() {
		mAddScroll.setOnTouchListener(new View.OnTouchListener() {
			// On finger release, the strip snaps to a card instead of resting where the fling
			// stopped. Returning true for ACTION_UP keeps the scroll view's own release handling
			// from running.
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				boolean isUsed = false;
				switch (ev.getAction()) {
				case MotionEvent.ACTION_UP:
					// moveDis is the current card's offset minus the actual scroll. A positive
					// value means the user dragged back toward earlier cards. For example, at
					// density 3 a card is 789px: at index 2 the offset is 1578, and scrollX 1100
					// gives 478.
					int moveDis = DensityUtils.dp2px(mBaseActivity, 263)
							* mPListPosition - mAddScroll.getScrollX();
					// Past half a card (375px at density 3) the selection moves one card back, if
					// there is one. A smaller positive drag only snaps back to the same card, and
					// the mirrored test moves forward. The selection change always runs before the
					// scroll, so scrollAddScroll sees the new index.
					if (moveDis > mSearchParkItemWight / 2.0f) {
						if (mPListPosition > 0) {
							mPrePListPosition = mPListPosition;
							mPListPosition--;
							changeSelectMarker();
						}
						scrollAddScroll();
					} else if (moveDis > 0) {
						scrollAddScroll();
					} else if (moveDis < -mSearchParkItemWight / 2.0f) {
						if (mPListPosition < mPList.size() - 1) {
							mPrePListPosition = mPListPosition;
							mPListPosition++;
							changeSelectMarker();
						}
						scrollAddScroll();
					} else {
						scrollAddScroll();
					}
					isUsed = true;
					break;
				default:
					break;
				}
				return isUsed;
			}
		});
		// The empty listener makes the search panel clickable, so taps on it are consumed and do
		// not reach the map below.
		mSearchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean isUsed = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doSearch(mInput.getText().toString());
					isUsed = true;
				}
				return isUsed;
			}
		});
		mImageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Paging only acts when the page differs from the selection and the selection is a
			// valid index. In search mode, only the "代客泊车" category follows the pager.
			@Override
			public void onPageSelected(int position) {
				if (mPListPosition != position && !listNull(mPList)
						&& mPListPosition < mPList.size()) {
					if ("代客泊车".equals(CATE)) {
						mPListPosition = position;
						infoWindowHelpVis(mPListPosition);
					} else if (!isSearch()) {
						if ("停车".equals(CATE)) {
							mPrePListPosition = mPListPosition;
							mPListPosition = position;
							changeSelectMarker();
						} else {
							mPListPosition = position;
							infoWindowWashVis(mPListPosition);
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// mFocusFromSearch records which field last took focus: the title input sets it true, and
		// the target field sets it false.
		mInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mFocusFromSearch = true;
				}
			}
		});
		mSTargetLoc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mFocusFromSearch = false;
				}
			}
		});
		// Each watcher owns one star icon and clears it when its field is edited by hand.
		mSStartLoc.addTextChangedListener(new MyWatcher(mSStartCollectIcon));
		mSTargetLoc.addTextChangedListener(new MyWatcher(mSTargetCollectIcon));
		// 监听
		ButtonListener listener = new ButtonListener();
		mInput.setOnClickListener(listener);
		mMapType.setOnClickListener(listener);
		mTraffic.setOnClickListener(listener);
		mBtnMyLoc.setOnClickListener(listener);
		mBtnAmplify.setOnClickListener(listener);
		mBtnReduce.setOnClickListener(listener);
		mVoice.setOnClickListener(listener);
		mNear.setOnClickListener(listener);
		mPay.setOnClickListener(listener);
		mOrder.setOnClickListener(listener);
		mMore.setOnClickListener(listener);
		mPark.setOnClickListener(listener);
		mHelpCar.setOnClickListener(listener);
		mDrive.setOnClickListener(listener);
		mOtherVoice.setOnClickListener(listener);
		mSNavi.setOnClickListener(listener);
		mWashHome.setOnClickListener(listener);
		mWashDiscount.setOnClickListener(listener);
		mWashGet.setOnClickListener(listener);
		mWashMore.setOnClickListener(listener);
		mSExChange.setOnClickListener(listener);
		mSTargetCollectIcon.setOnClickListener(listener);
		mSStartCollectIcon.setOnClickListener(listener);
	}

	/**
	 * Scrolls to 263dp times the current index, then moves the selection frame from the previous
	 * card to the current one. The cards are found by the tag "add"+index, which initParkSearchOne
	 * sets. An index of -1 or one past the list end is skipped.
	 */
	private void scrollAddScroll() {
		mAddScroll.smoothScrollTo(
				DensityUtils.dp2px(mBaseActivity, 263) * mPListPosition, 0);
		if (mPrePListPosition != -1 && !listNull(mPList)
				&& mPrePListPosition < mPList.size()) {
			View addView = mAddLl.findViewWithTag("add" + mPrePListPosition);
			TextView tvsf = (TextView) addView.findViewById(R.id.tv_sele_frame);
			tvsf.setVisibility(View.GONE);
		}
		if (mPListPosition != -1 && !listNull(mPList)
				&& mPListPosition < mPList.size()) {
			View addView = mAddLl.findViewWithTag("add" + mPListPosition);
			TextView tvsf = (TextView) addView.findViewById(R.id.tv_sele_frame);
			tvsf.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Tab 1, 2 or 3 selects home, discount or get, together with its image. Any other value except
	 * View.INVISIBLE clears all three, and View.INVISIBLE leaves them unchanged.
	 */
	private void setWashBottom(int i) {
		if (i != View.INVISIBLE) {
			mWashHome.setSelected(false);
			mWashHomeImg.setSelected(false);
			mWashDiscount.setSelected(false);
			mWashDiscountImg.setSelected(false);
			mWashGet.setSelected(false);
			mWashGetImg.setSelected(false);
			if (i == 1) {
				mWashHome.setSelected(true);
				mWashHomeImg.setSelected(true);
			} else if (i == 2) {
				mWashDiscount.setSelected(true);
				mWashDiscountImg.setSelected(true);
			} else if (i == 3) {
				mWashGet.setSelected(true);
				mWashGetImg.setSelected(true);
			}
		}
	}

	@Override
	protected void initViews() {
		// The screen always starts in the "停车" category. mPList and the adapters are created
		// before the map, so listeners that fire early find non-null lists.
		changeByLeft("停车");
		mPList = new ArrayList<MerchantBean>();
		mSearchAdapter = new SearchAdapter();
		mSListView.setAdapter(mSearchAdapter);

		mAdapter = new HomeViewPager();
		mImageVp.setAdapter(mAdapter);

		mMarkerList = new ArrayList<Marker>();
		// 初始化百度地图
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		// Zoom 16 is also the level the my-location and search moves use, so
		// onMapStatusChangeFinish sees no zoom change after them.
		mCurZoom = 16.0f;
		try {
			com.baidu.mapapi.map.MapStatusUpdate u = com.baidu.mapapi.map.MapStatusUpdateFactory
					.zoomTo(mCurZoom);
			mBaiduMap.animateMapStatus(u);
		} catch (NumberFormatException e) {
			Toast.makeText(HomeActivity.this, "请输入正确的缩放级别",
					Toast.LENGTH_SHORT).show();
		}

		// Normal mode with the custom location drawable. The true argument turns on direction
		// display for the location icon.
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.location);
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker));

		// One PoiSearch instance serves keyword search, navigation and favourite lookup. Only the
		// mode flags tell its results apart, so overlapping requests of different modes can be
		// misrouted.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		mGeoSearch = GeoCoder.newInstance();
		mGeoSearch.setOnGetGeoCodeResultListener(geoListener);
		// 定位初始化
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// 可选，默认gcj02，设置返回的定位结果坐标系
		option.setIsNeedAddress(true);
		// A span of 5000 ms requests a new fix every five seconds, so MyLocationListenner runs
		// repeatedly and not just once.
		int span = 5000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为5000ms
		// 可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
		mLocClient.setLocOption(option);
		mLocClient.start();
		MapListener();
		// 注册广播用于接收商家信息改变
		mMerChangeReceiver = new MerChangeBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"MERCHANT_INFO_CHANGE");
		mBaseActivity.registerReceiver(mMerChangeReceiver, intentFilter);
		// 注册广播用于接收商家状态改变
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("MERCHANT_STATUS_CHANGE");
		registerReceiver(mStatusChangeReceiver, intentFilter2);
		RefreshListen();
		mBaiduMap
				.setOnMapStatusChangeListener(onMapStatusChangeListener);
	}

	/**
	 * Only the "停车" category gets a timer. Any earlier timer is cancelled first, so at most one
	 * runs. The task ticks every 60 s and refreshes merchants when the wall-clock minute is 0, 15,
	 * 30 or 45. For example, a tick at 10:15:20 triggers doRequest and one at 10:16:20 does not.
	 */
	private void RefreshListen() {
		if (CATE.equals("停车")) {
			closeRefreshListen();
			mCount = 0;
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Timer callbacks run on a background thread, and doRequest touches views and
					// tasks, so each tick is posted to the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							if (mCount == 60) {
								mCount = 0;
							}
							mCount++;
							int minute = Calendar.getInstance().get(
									Calendar.MINUTE);
							if (0 == minute || 15 == minute || 30 == minute
									|| 45 == minute) {
								doRequest();
							}
						}
					});
				}
			};
			mTimer = new java.util.Timer();
			mTimer.schedule(mTimerTask, 0, 60000);
		} else {
			closeRefreshListen();
		}
	}

	/**
	 * The Timer is cancelled only inside the task-null check, which works because RefreshListen
	 * always assigns both fields together.
	 */
	private void closeRefreshListen() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
		}
	}

	private void MapListener() {
		/*
		 * 标注物监听
		 */
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			// A marker is matched by identity against mMarkerList, and its index is used as an
			// index into mPList. This relies on the two lists being in the same order, as
			// addMarket builds them. Returning true stops the map's default marker handling.
			@Override
			public boolean onMarkerClick(Marker marker) {
				if ("停车".equals(CATE)) {
					for (int i = 0; i < mMarkerList.size(); i++) {
						if (mMarkerList.get(i) == marker) {
							// Clicking the already selected marker keeps mPrePListPosition, so
							// changeSelectMarker does not shrink the marker it then enlarges.
							if (mPListPosition != i) {
								mPrePListPosition = mPListPosition;
							}
							mPListPosition = i;
							changeSelectMarker();
							if (isSearch()) {
								scrollAddScroll();
							} else {
								mImageVp.setCurrentItem(mPListPosition);
							}
							break;
						}
					}
				} else if ("洗车".equals(CATE)) {
					for (int i = 0; i < mMarkerList.size(); i++) {
						if (mMarkerList.get(i) == marker) {
							mPrePListPosition = mPListPosition;
							mPListPosition = i;
							// In wash search mode the pager is moved to half the marker index, and
							// the full index is kept in mVpPosition. For example, marker 5 selects
							// page 2.
							if (isSearch()) {
								mVpPosition = mPListPosition;
								mImageVp.setCurrentItem(mPListPosition / 2);
							} else {
								mImageVp.setCurrentItem(mPListPosition);
							}
							mAdapter.notifyDataSetChanged();
							infoWindowWashVis(mPListPosition);
							break;
						}
					}
				} else {
					for (int i = 0; i < mMarkerList.size(); i++) {
						if (mMarkerList.get(i) == marker) {
							mPrePListPosition = mPListPosition;
							mPListPosition = i;
							mImageVp.setCurrentItem(mPListPosition);
							mAdapter.notifyDataSetChanged();
							infoWindowHelpVis(mPListPosition);
							break;
						}
					}
				}
				mBottomLayout.setClickable(false);
				setPositionVisisiable(true);
				return true;
			}
		});

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			/**
			 * 地图单击事件回调函数
			 * 
			 * @param point
			 *            点击的地理坐标
			 */
			public void onMapClick(LatLng point) {
				// A tap on empty map closes the search panel and the info window, hides the
				// keyboard and, for parking, deselects the current marker.
				changeByLeft(CATE);
				mSearchLayout.setVisibility(View.INVISIBLE);
				changeByLeft(CATE);
				mBaiduMap.hideInfoWindow();
				mBottomLayout.setClickable(true);
				setPositionVisisiable(false);
				// 点击后搜索不显示
				mSearchLayout.setVisibility(View.INVISIBLE);
				changeByLeft(CATE);
				hideKeybroad();
				// 停车界面取消选中
				if ("停车".equals(CATE)) {
					// Shifting the current index into the previous slot and setting the current
					// one to -1 makes changeSelectMarker only shrink the old marker. Resetting the
					// previous index to -1 keeps scrollAddScroll from acting on it again.
					mPrePListPosition = mPListPosition;
					mPListPosition = -1;
					changeSelectMarker();
					mPrePListPosition = -1;
				}
			}

			/**
			 * 地图内 Poi 单击事件回调函数
			 * 
			 * @param poi
			 *            点击的 poi 信息
			 */
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});
	}

	/**
	 * Redraws the previous marker small and hides its info window, then draws the current one
	 * large and opens its window. Each step runs only when its index is valid for both mPList and
	 * mMarkerList. Setting mIsMoveDependMerchant before moveMap makes the status-change listener
	 * skip the merchant refetch that the move would otherwise trigger.
	 */
	private void changeSelectMarker() {
		if (mPrePListPosition != -1 && !listNull(mPList)
				&& mPrePListPosition < mPList.size() && !listNull(mMarkerList)
				&& mPrePListPosition < mMarkerList.size()) {
			View view = getParkMarkerView(mMapView, mPList.get(mPrePListPosition),
					MarkSmall);
			mMarkerList.get(mPrePListPosition).setIcon(
					BitmapDescriptorFactory.fromView(view));
			mBaiduMap.hideInfoWindow();
		}
		if (mPListPosition != -1 && !listNull(mPList)
				&& mPListPosition < mPList.size() && !listNull(mMarkerList)
				&& mPListPosition < mMarkerList.size()) {
			mIsMoveDependMerchant = true;
			moveMap(mPList.get(mPListPosition).getLatitude(), mPList
					.get(mPListPosition).getLongitude());
			View view = getParkMarkerView(mMapView, mPList.get(mPListPosition),
					MarkBig);
			mMarkerList.get(mPListPosition).setIcon(
					BitmapDescriptorFactory.fromView(view));
			infoWindowPrakVis(mPListPosition);
		}
	}

	/**
	 * getParkView tags its layout "order" when the merchant can be booked. A window for such a
	 * merchant opens the order screen on click, and any other window only hides itself.
	 */
	private void infoWindowPrakVis(final int pos) {
		if (pos != -1 && !listNull(mPList) && pos < mPList.size()
				&& !listNull(mMarkerList) && pos < mMarkerList.size()) {
			View layout = getParkView(mPList.get(pos));
			InfoWindow mInfoWindow = null;
			if ("order".equals(layout.getTag().toString())) {
				// The window is lifted 65dp above the marker position so it clears the enlarged
				// parking icon.
				mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(layout),
						mMarkerList.get(pos).getPosition(), -DensityUtils.dp2px(mBaseActivity, 65), new InfoWindow.OnInfoWindowClickListener() {
							@Override
							public void onInfoWindowClick() {
								startOrderActicvity(mPList.get(pos), CATE);
							}
						});
			} else {
				mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(layout),
						mMarkerList.get(pos).getPosition(), -DensityUtils.dp2px(mBaseActivity, 65), infoWindowClickListener);
			}
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
	}
	
	/**
	 * The map is centred on the selected merchant with the refetch suppressed, and a click on the
	 * window goes to the merchant's phone number through windowListener.
	 */
	private void infoWindowWashVis(final int pos) {
		if (pos != -1 && !listNull(mPList) && pos < mPList.size()
				&& !listNull(mMarkerList) && pos < mMarkerList.size()) {
			mIsMoveDependMerchant = true;
			moveMap(mPList.get(mPListPosition).getLatitude(), mPList
					.get(mPListPosition).getLongitude());
			View layout = getWashView(mPList.get(pos));
			InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(layout),
					mMarkerList.get(pos).getPosition(), -DensityUtils.dp2px(mBaseActivity, 55),
					windowListener(mPList.get(pos).getPhone()));
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
	}

	/**
	 * Like infoWindowWashVis, but with the valet layout and a 45dp offset.
	 */
	private void infoWindowHelpVis(int pos) {
		if (pos != -1 && !listNull(mPList) && pos < mPList.size()
				&& !listNull(mMarkerList) && pos < mMarkerList.size()) {
			mIsMoveDependMerchant = true;
			moveMap(mPList.get(mPListPosition).getLatitude(), mPList
					.get(mPListPosition).getLongitude());
			View layout = getHelpView(mPList.get(pos));
			InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(layout),
					mMarkerList.get(mPListPosition).getPosition(),
					-DensityUtils.dp2px(mBaseActivity, 45), windowListener(mPList
							.get(mPListPosition).getPhone()));
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
	}
	
	/**
	 * The marker layout is inflated against mMapView with attach set to false, so it only gets
	 * layout parameters and is then turned into a bitmap.
	 */
	private View getHelpView(MerchantBean bean) {
		View view = getLayoutInflater().inflate(R.layout.valet_park_marker,
				mMapView, false);
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		TextView tvAddress = (TextView) view.findViewById(R.id.tv_address);
		setText(tvName, bean.getName());
		setText(tvAddress, bean.getAddress());
		return view;
	}

	@Override
	protected void requestOnCreate() {
		addTask(new CommonTagTask(mBaseActivity).execute());
		mGetVersionTask = new GetVersionTask();
		mGetVersionTask.execute();
	}

	/**
	 * The dialog is shown before setContentView, and its views are looked up only after the layout
	 * is set. pro is assigned here for UpdateTask to use.
	 */
	private void setVersionDialog(final VersionVo versionInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog mVersionDialog = builder.create();
		mVersionDialog.show();
		mVersionDialog.setContentView(R.layout.layout_version_update);

		WindowManager.LayoutParams params = mVersionDialog.getWindow()
				.getAttributes();
		// Full width and wrapping height override the default dialog window size.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mVersionDialog.getWindow().setAttributes(
				(android.view.WindowManager.LayoutParams) params);

		TextView tvFindNew = (TextView) mVersionDialog
				.findViewById(R.id.tv_find_new_version);
		TextView tvContent = (TextView) mVersionDialog
				.findViewById(R.id.tv_version_content);
		final LinearLayout update = (LinearLayout) mVersionDialog
				.findViewById(R.id.ll_update);// 更新布局
		final Button sureBut = (Button) mVersionDialog
				.findViewById(R.id.sure_but);
		pro = (ProgressBar) mVersionDialog.findViewById(R.id.notify_pb);
		ImageButton imageButton = (ImageButton) mVersionDialog
				.findViewById(R.id.cancel_but);

		tvFindNew.setText("发现新版本  【V"+versionInfo.getVersion_code()+"】");
		setText(tvContent, versionInfo.getContent());
		// Confirming swaps the button for the progress layout and starts the download. Because
		// updateApk ignores repeat calls, only one task runs.
		sureBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sureBut.setVisibility(View.GONE);
				update.setVisibility(View.VISIBLE);
				updateApk(versionInfo.getDownloadurl());
			}
		});
		// Cancelling closes the dialog and, if a download is running, cancels the task.
		// mUpdateTask is left non-null here.
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVersionDialog.dismiss();
				if (mUpdateTask != null) {
					mUpdateTask.cancel(true);
					showToast("更新已取消!");
				}
			}
		});
	}

	/**
	 * A second call is ignored while a task exists, because the field is reset only in
	 * onPostExecute.
	 */
	public void updateApk(String url) {
		if (mUpdateTask == null) {
			mUpdateTask = new UpdateTask();
			mUpdateTask.execute(url);
		}
	}

	/**
	 * Loads the user's saved addresses into mAddress. Before the first location fix, the star
	 * update is parked in mReLocListener so that it runs after mStartRelAddress has been set from
	 * the fix. Errors leave the stars unchanged.
	 */
	private void doGetAddressTask() {
		addTask(new GetAddressTask(mBaseActivity)
				.setCallBackListener(
						new ResultHandler.OnHandleListener<MyAddressResult>() {
							@Override
							public void onSuccess(MyAddressResult result) {
								mAddress = result.getAddress_list();
								if (firstsetAddStars) {
									mReLocListener = new ReLocListener() {
										@Override
										public void ReLocOk() {
											mReLocListener = null;
											setStars();
										}
									};
								} else {
									setStars();
								}
							}

							@Override
							public void onNetError() {
							}

							@Override
							public void onError(int code, String message) {

							}
						}).execute());
	}

	/**
	 * Each star is selected exactly when its related address matches a type-1 favourite. Empty
	 * related addresses only match a favourite with an empty name.
	 */
	private void setStars() {
		if (isCommon(mAddress, mStartRelAddress)) {
			mSStartCollectIcon.setSelected(true);
		} else {
			mSStartCollectIcon.setSelected(false);
		}
		if (isCommon(mAddress, mEndRelAddress)) {
			mSTargetCollectIcon.setSelected(true);
		} else {
			mSTargetCollectIcon.setSelected(false);
		}
	}

	/**
	 * Request 1000 with result 1001 returns recognised voice text, 1014 with 1015 returns an order
	 * address to search, and 1019 with RESULT_OK follows a login. Each result path runs a search
	 * or reloads favourites.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000 && resultCode == 1001) {
			String word = data.getStringExtra("VOICE");
			mInput.setText(word);
			mInput.setSelection(word.length());
			doSearch(mInput.getText().toString());
		} else if (requestCode == 1014 && resultCode == 1015) {
			String name = data.getStringExtra("ORDER_ADDRESS");
			doSearch(name);
		} else if (requestCode == 1019 && resultCode == RESULT_OK) {
			// 用户登录完成，重新获取常用地址
			doGetAddressTask();
		}
	}

	/**
	 * Measures the distance from the map centre to the north-east corner of the visible area,
	 * which is the radius of a circle covering the whole screen. mCenter must already be set.
	 */
	protected double getSearchMerRadius() {
		LatLng ll = mBaiduMap.getMapStatus().bound.northeast;
		return  CommonUtils.getDistance(mCenter,ll);
	}

	/**
	 * startLng holds the centre when a gesture or animation begins, and the finish callback
	 * compares against it.
	 */
	BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
		LatLng startLng;

		/**
		 * 地图状态改变开始时的回调函数
		 * 
		 * @param status
		 *            地图状态改变开始时的地图状态
		 */
		public void onMapStatusChangeStart(MapStatus status) {
			startLng = status.target;
		}

		/**
		 * 地图状态变化中的回调函数
		 * 
		 * @param status
		 *            当前地图状态
		 */
		public void onMapStatusChange(MapStatus status) {
		}

		/**
		 * 地图状态改变结束后的回调函数
		 * 
		 * @param status
		 *            地图状态改变结束后的地图状态
		 */
		public void onMapStatusChangeFinish(MapStatus status) {
			// A refetch happens when the centre moved more than 500 m, a search is pending, or the
			// zoom changed. When a code-driven move set mIsMoveDependMerchant, that move only
			// clears the flag, so each flagged move suppresses one refetch.
			mCenter = status.target;
			if (CommonUtils.getDistance(startLng, mCenter) > 500 || mIsSearch
					|| status.zoom != mCurZoom) { // 距离大于500米更改一次
				mCurZoom = status.zoom;
				if (!mIsMoveDependMerchant) {
					doRequest();
				} else {
					mIsMoveDependMerchant = false;
				}
				mSearchLayout.setVisibility(View.INVISIBLE);
				// After a real move the history list is made visible again, because doSearch's
				// failure path can leave it GONE.
				if (mSListView.getVisibility() != View.VISIBLE) {
					mSListView.setVisibility(View.VISIBLE);
				}
			} else {
				// 当所在点没有改变时，不改变标注，根据所选点重新定位
				if (mIsMoveDependMerchant) {
					mIsMoveDependMerchant = false;
				}
			}
		}
	};

	private GetNearMerchantListTask mGetNearMerchantListTask;
	private GetVersionTask mGetVersionTask;
	private GetUserInfoTask mGetUserInfoTask;
	private DialogParkReply mGroupBuyUseDialog;
	private GetUseGroupBuyDetailTask mGetUseCouponDetailTask;

	/**
	 * Used for info windows that do not lead to an order. A click just hides the window and keeps
	 * the position panel showing.
	 */
	InfoWindow.OnInfoWindowClickListener infoWindowClickListener = new InfoWindow.OnInfoWindowClickListener() {
		@Override
		public void onInfoWindowClick() {
			mBaiduMap.hideInfoWindow();
			setPositionVisisiable(true);
		}
	};

	/**
	 * The branches test mAddGetLonLat, then mIsNavi, then mIsSearch, so a favourite lookup wins if
	 * several flags are set. With none set, the results are drawn as plain markers.
	 */
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult result) {
			// 获取POI检索结果
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				// No result clears only the flag of the mode that was waiting. A failed search
				// still requests merchants around the current centre.
				if (mAddGetLonLat) {
					mAddGetLonLat = false;
					showToast("未找到结果");
				} else if (mIsNavi) {
					mIsNavi = false;
				} else if (mIsSearch) {
					doRequest();
				}
			} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				List<PoiInfo> info = result.getAllPoi();
				// A favourite lookup takes the first POI only. An empty list throws inside the try
				// and shows a not-found toast without calling mReLocListener.
				if (mAddGetLonLat) {
					mAddGetLonLat = false;
					try {
						mAddLongitude = info.get(0).location.longitude;
						mAddLatitude = info.get(0).location.latitude;
						mAddAddress = info.get(0).name;
						if (mReLocListener != null) {
							mReLocListener.ReLocOk();
						}
					} catch (Exception e) {
						showToast("未找到结果");
					}
				} else if (mIsNavi) {
					try {
						// When either end is "我的位置", only the other end was searched, and the
						// device fix supplies the missing coordinates. The start/target order
						// passed to startNavi is mirrored between the two cases.
						if (mStartAdd.equals("我的位置")
								|| mTargetAdd.equals("我的位置")) {
							if (mCurLocation == null) {
								showToast("无法定位到您的位置");
							} else if (mStartAdd.equals("我的位置")) {
								startNavi(mCurLocation.getLatitude(), mCurLocation.getLongitude(),
										mSTargetLoc.getText().toString(),
										info.get(0).location.latitude,
										info.get(0).location.longitude);
							} else {
								startNavi(mStartAdd,
										info.get(0).location.latitude,info.get(0).location.longitude,
										"我的位置",mCurLocation.getLatitude(), mCurLocation.getLongitude());
							}
							mIsNavi = false;
						} else {
							// With no "我的位置" end this is a two-step lookup. The first result fills
							// mStartLatLng and searches the target, and the second fills
							// mTargetLatLng and starts navigation. For example, "36.6,117.0"
							// splits into 36.6 and 117.0. ButtonListener clears both strings
							// before the first search.
							if (TextUtils.isEmpty(mStartLatLng)) {
								mStartLatLng = info.get(0).location.latitude
										+ "," + info.get(0).location.longitude;
								mPoiSearch.searchNearby(new PoiNearbySearchOption()
												.keyword(mTargetAdd)
												.location(mCenter).pageNum(0)
												.radius(5000));
							} else if (!TextUtils.isEmpty(mStartLatLng)
									&& TextUtils.isEmpty(mTargetLatLng)) {
								mTargetLatLng = info.get(0).location.latitude
										+ "," + info.get(0).location.longitude;
								startNavi(mStartAdd,
										Double.parseDouble(mStartLatLng.split(",")[0]),
										Double.parseDouble(mStartLatLng.split(",")[1]),
										mTargetAdd,
										Double.parseDouble(mTargetLatLng.split(",")[0]),
										Double.parseDouble(mTargetLatLng.split(",")[1]));
								mIsNavi = false;
							}
						}
					} catch (Exception e) {
						showToast("未找到结果");
					}
				} else if (mIsSearch) {
					// A search result only moves the map to zoom 16. Because mIsSearch is still
					// true, the following status-change finish calls doRequest with the keyword.
					try {
						mAdapter.notifyDataSetChanged();
						moveAndZoomMap(info.get(0).location.latitude,
								info.get(0).location.longitude, 16);
					} catch (NullPointerException e) {
						// 搜索结果为空
						mSearchLayout.setVisibility(View.VISIBLE);
						doGetAddressTask();
						changeByLeft(CATE);
						mSListView.setVisibility(View.GONE);
						doRequest();
					}
				} else {
					// Plain markers are drawn from the POI list without mapping them to merchants,
					// so their indices do not line up with mPList.
					mMarkerList.clear();
					for (int i = 0; i < info.size(); i++) {
						LatLng point = info.get(i).location;
						View view = mBaseActivity.getLayoutInflater().inflate(
								R.layout.home_park_point, mMapView, false);
						ImageView img = (ImageView) view.findViewById(R.id.h_p_p_bg);
						OverlayOptions ooA = new MarkerOptions().position(point)
								.icon(BitmapDescriptorFactory.fromView(view))
								.zIndex(9).draggable(true);
						Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
						mMarkerList.add(marker);
					}
				}
			} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
				if (mIsSearch) {
					doRequest();
				}
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
			// Detail results only show a toast with the name and address.
			if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				showToast("抱歉，未找到结果");
			} else {
				showToast(result.getName() + ": " + result.getAddress());
			}
		}
	};

	OnGetGeoCoderResultListener geoListener = new OnGetGeoCoderResultListener() {
		public void onGetGeoCodeResult(GeoCodeResult result) {

		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// Reverse geocoding results are not stored. Only a failure is reported to the user.
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				showToast("抱歉，未能找到结果");
			}
		}
	};

	/**
	 * Network and server errors are ignored, so the previous markers stay on the map.
	 */
	ResultHandler.OnHandleListener<MerchantListResult> mMerchantListResultHandler = new ResultHandler.OnHandleListener<MerchantListResult>() {
		@Override
		public void onSuccess(MerchantListResult result) {
			setResult(result);
		}

		@Override
		public void onNetError() {
		}

		@Override
		public void onError(int code, String message) {
		}
	};

	/**
	 * Running tasks and the timer are stopped and both receivers are unregistered before the
	 * location client and map are torn down. mMapView is nulled so that a late location callback
	 * or merchant result returns early instead of drawing on a destroyed map.
	 */
	@Override
	protected void onDestroy() {
		if (mGetVersionTask != null) {
			mGetVersionTask.stop();
		}
		if (mGetNearMerchantListTask != null) {
			mGetNearMerchantListTask.stop();
		}
		closeRefreshListen();
		unregisterReceiver(mMerChangeReceiver);
		unregisterReceiver(mStatusChangeReceiver);
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		mPoiSearch.destroy();
		mGeoSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 地图重绘
		mMapView.onResume();
		// The refresh timer is restarted and the order badge reloaded on every resume, undoing
		// what onPause stopped.
		RefreshListen();
		doGetUserInfoTask();
		// 定位请求
		mLocClient.start();
	}

	@Override
	protected void onPause() {
		// The timer and the pending merchant request are stopped before super.onPause, so no
		// refresh result arrives while paused.
		closeRefreshListen();
		if (mGetNearMerchantListTask != null) {
			mGetNearMerchantListTask.stop();
		}
		// 停止定位请求
		mLocClient.stop();
		super.onPause();
		// 地图停止重绘
		mMapView.onPause();
	}

	// 未完成订单红点
	private void doGetUserInfoTask() {
		// A positive count shows the badge, and counts above 99 read "99+". Counts under 10 use a
		// fixed 14dp width so the badge stays round. For example, 5 gives "5" at 14dp, 42 gives
		// "42" at wrap width, and 150 gives "99+". A missing user or zero count hides it.
		mGetUserInfoTask = new GetUserInfoTask(mBaseActivity, false);
		addTask(mGetUserInfoTask);
		mGetUserInfoTask
				.setOnSuccessListener(new GetUserInfoTask.onGetUserListener() {
					@Override
					public void GetUserSuccess(GetUserInfoResult result) {
						if (result.getUser() != null
								&& result.getUser().getUnfinished_order() > 0) {
							mPointRedOrder.setVisibility(View.VISIBLE);
							if (result.getUser().getUnfinished_order() > 99) {
								mPointRedOrder.setText("99+");
							} else {
								mPointRedOrder.setText(String.valueOf(result
										.getUser().getUnfinished_order()));
							}
							if (result.getUser().getUnfinished_order() < 10) {
								mPointRedOrder
										.getLayoutParams().width = DensityUtils
										.dp2px(mBaseActivity, 14);
							} else {
								mPointRedOrder
										.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
							}
						} else {
							mPointRedOrder.setVisibility(View.GONE);
						}
					}
				});
		mGetUserInfoTask.execute();
	}

	// 以下为请求商家信息
	private void doRequest() {
		// The category maps to merchant type 1, 2 or 3, or 0 for anything else. The search keyword
		// is sent only while mIsSearch is set. No request is made until mCenter is known, and the
		// centre is sent as "longitude,latitude".
		int merchantType = 0;
		if ("停车".equals(CATE)) {
			merchantType = 1;
		} else if ("洗车".equals(CATE)) {
			merchantType = 2;
		} else if ("代客泊车".equals(CATE)) {
			merchantType = 3;
		}
		String keyword = "";
		if (null != mCenter) {
			if (mIsSearch) {
				keyword = mInput.getText().toString().trim();
			}
			mGetNearMerchantListTask = new GetNearMerchantListTask(mBaseActivity);
			addTask(mGetNearMerchantListTask);
			mGetNearMerchantListTask
					.setCallBackListener(mMerchantListResultHandler)
					.execute(buildNearMerchantListParam(mCenter.longitude + ","
							+ mCenter.latitude, merchantType, keyword));
		}
	}

	/**
	 * Replaces all markers and cards with the new list and resets both indices to -1. It then
	 * selects again by category: the first parking result in search mode, or the kept or first
	 * valet card after a status change. mIsSearch is cleared at the end, so later map moves use
	 * normal refreshes.
	 */
	private void setResult(MerchantListResult result) {
		if (mMapView != null) {
			if (!listNull(mMarkerList)) {
				// 清掉所有前面的标注
				mBaiduMap.clear();
				mMarkerList.clear();
			}
			getListByType(result.getMerchant_list());
			// The "no merchants" toast appears only for searches, and an ordinary refresh with no
			// merchants stays silent.
			if ((mPList == null || mPList.size() == 0) && mIsSearch) {
				showToast("暂无商家数据");
			}
			mSearchAdapter.notifyDataSetChanged();
			// Both indices are reset before the markers and cards are rebuilt, because the old
			// indices would point into the previous list.
			mPrePListPosition = -1;
			mPListPosition = -1;
			mAddLl.removeAllViews();
			mBottomLayout.setClickable(true);
			setPositionVisisiable(mIsSearch);
			addMarket();
			initParkSearchDatas(mPList);
			// For a parking search with results, the first merchant is centred, enlarged and
			// scrolled to. Without results, the card strip is hidden.
			if ("停车".equals(CATE) && isSearch()) {
				if (!listNull(mPList)) {
					mPListPosition = 0;
					if (mIsSearch) {
						mAddScroll.setVisibility(View.VISIBLE);
						if (mPList.get(0) != null) {
							if (!isEmpty(mPList.get(0).getLatitude())
									&& !isEmpty(mPList.get(0).getLongitude())) {
								mIsMoveDependMerchant = true;
								moveMap(mPList.get(0).getLatitude(), mPList
										.get(0).getLongitude());
							}
						}
						changeSelectMarker();
						scrollAddScroll();
					} else {
						mAddScroll.setVisibility(View.GONE);
					}
				} else {
					mAddScroll.setVisibility(View.GONE);
				}
			} else if ("代客泊车".equals(CATE) && mHelpMerStatusChange) {
				// The flag is consumed here, so a later ordinary refresh does not repage the valet
				// view.
				mHelpMerStatusChange = false;
				if (!listNull(mPList)) {
					if (mPListPosition == -1) {
						mPListPosition = 0;
					}
					mImageVp.setCurrentItem(mPListPosition);
				} else {
					mPListPosition = -1;
				}
			}
			mAdapter.notifyDataSetChanged();
			if (mIsSearch) {
				mIsSearch = false;
			}
		}
	}

	/**
	 * One card is built per merchant in list order, so the card tag "add"+i matches the index in
	 * mPList.
	 */
	private void initParkSearchDatas(List<MerchantBean> parkList) {
		mAddLl.removeAllViews();
		// 添加数据
		if ("停车".equals(CATE) && !listNull(parkList)) {
			for (int i = 0; i < parkList.size(); i++) {
				initParkSearchOne(parkList.get(i), i);
			}
		}
	}

	/**
	 * Fills one parking card with name, distance, price, occupancy and buttons, then appends it to
	 * mAddLl with tag "add"+position.
	 */
	private void initParkSearchOne(MerchantBean merchantBean, final int position) {
		LayoutInflater inflater = mBaseActivity.getLayoutInflater();
		View convertView = inflater.inflate(R.layout.home_park_search_item,
				mMapView, false);
		convertView.setTag("add" + position);
		TextView tvSeleFrame = (TextView) convertView
				.findViewById(R.id.tv_sele_frame);
		ImageView img1 = (ImageView) convertView.findViewById(R.id.h_v_i_img1);
		TextView name1 = (TextView) convertView.findViewById(R.id.h_v_i_name1);
		TextView status1 = (TextView) convertView
				.findViewById(R.id.h_v_i_status1);
		TextView leftSeat1 = (TextView) convertView
				.findViewById(R.id.h_v_i_left_seat1);
		TextView totalSeat1 = (TextView) convertView
				.findViewById(R.id.h_v_i_total_seat1);
		TextView distace1 = (TextView) convertView
				.findViewById(R.id.h_v_i_distance1);
		LinearLayout detail1 = (LinearLayout) convertView
				.findViewById(R.id.h_v_i_detail1);
		TextView price1 = (TextView) convertView
				.findViewById(R.id.h_v_i_price1);
		LinearLayout navi1 = (LinearLayout) convertView
				.findViewById(R.id.h_v_i_navi1);
		LinearLayout order1 = (LinearLayout) convertView
				.findViewById(R.id.h_v_i_order1);
		ImageView clock1 = (ImageView) convertView
				.findViewById(R.id.iv_clock1);
		TextView book1 = (TextView) convertView
				.findViewById(R.id.tv_book1);
		order1.setVisibility(View.VISIBLE);
		MerchantBean item1 = merchantBean;
		name1.setText(item1.getName());
		double dis = 0;
		// The distance is 0 until a location fix exists, otherwise it is measured in metres from
		// the device to the merchant.
		if (mCurLocation != null) {
			dis = CommonUtils.getDistance(mCurLocation.getLatitude(), mCurLocation.getLongitude(),
					String2Double(item1.getLatitude()), String2Double(item1
							.getLongitude()));
		}
		// Metres are shown as kilometres with two decimals. For example, 1234 m shows "1.23" and
		// no fix shows "0.00".
		distace1.setText(String.format("%.2f", dis / 1000.0));
		price1.setText("收费价格: " + item1.getPrice_description());
		if (item1.getMerchantExtend() != null) {
			if (item1.getMerchantExtend().getEmpty_port() > 0) {
				img1.setVisibility(View.VISIBLE);
				img1.setSelected(false);
			} else {
				img1.setVisibility(View.INVISIBLE);
			}
			status1.setVisibility(View.VISIBLE);
			getParkStatus(item1.getMerchantExtend().getIs_full(), status1);
			// A car count of -1 hides both the free and total seat texts. Any other value shows
			// them, for example "…12" and "…40车位".
			if (item1.getMerchantExtend().getCarcount() == -1) {
				leftSeat1.setVisibility(View.GONE);
				totalSeat1.setVisibility(View.GONE);
			} else {
				leftSeat1.setVisibility(View.VISIBLE);
				totalSeat1.setVisibility(View.VISIBLE);
				leftSeat1.setText(getString(R.string.left_colon)
						+ item1.getMerchantExtend().getCarcount());
				totalSeat1.setText(getString(R.string.total_colon)
						+ item1.getMerchantExtend().getTotal_port() + "车位");
			}
		} else {
			status1.setVisibility(View.VISIBLE);
			getParkStatus(-1, status1);
			img1.setVisibility(View.INVISIBLE);
			leftSeat1.setVisibility(View.GONE);
			totalSeat1.setVisibility(View.GONE);
		}
		// 选中效果
		if (position == 0) {
			// 默认第一个
			img1.setVisibility(View.VISIBLE);
			// The first card always gets the selected icon, even when the extension data would
			// hide the icon.
			img1.setSelected(true);
		}
		if (position == mPListPosition) {
			tvSeleFrame.setVisibility(View.VISIBLE);
		} else {
			tvSeleFrame.setVisibility(View.GONE);
		}
		detail1.setOnClickListener(new VpListener(item1, position));
		navi1.setOnClickListener(new VpListener(item1, position));
		// A booking button is active only when the tag list allows booking. A null tag list
		// throws, and the catch leaves the button as it was inflated.
		try {
			if (isOrderWash(item1.getTag_list())) {
				order1.setOnClickListener(new VpListener(item1, position));
				clock1.setSelected(true);
				book1.setTextColor(Color.parseColor("#1b1b1b"));
			} else {
				order1.setOnClickListener(null);
				clock1.setSelected(false);
				book1.setTextColor(Color.parseColor("#d9d6d6"));
			}
		} catch (NullPointerException e) {
			// 标签数据缺失时忽略
		}
		mAddLl.addView(convertView);
	}

	@Override
	protected void getParkStatus(int parkstate, TextView tv) {
		// 0, 1 and 2 map to plenty, tight and full. Any other value, including the -1 used for
		// missing data, shows "无信息".
		if (parkstate == 0) {
			tv.setText("车位充足");
			tv.setTextColor(getResources().getColor(R.color.green3));
		} else if (parkstate == 1) {
			tv.setText("车位紧张");
			tv.setTextColor(getResources().getColor(R.color.yellow3));
		} else if (parkstate == 2) {
			tv.setText("已停满");
			tv.setTextColor(Color.parseColor("#fe2e48"));
		} else {
			tv.setText("无信息");
			tv.setTextColor(Color.parseColor("#ababab"));
		}
	}

	/**
	 * Markers are added in mPList order, which keeps marker index i tied to merchant i for the
	 * click and selection code.
	 */
	private void addMarket() {
		if ("停车".equals(CATE)) {
			for (int i = 0; i < mPList.size(); i++) {
				addParkMarket(mMarkerList, mMapView, mBaiduMap, mPList.get(i));
			}
		} else if ("洗车".equals(CATE)) {
			for (int i = 0; i < mPList.size(); i++) {
				addWashMarket(mMarkerList, mMapView, mBaiduMap, mPList.get(i), mWashDiscount, mWashGet);
			}
		} else if ("代客泊车".equals(CATE)) {
			for (int i = 0; i < mPList.size(); i++) {
				addHelpMarket(mMarkerList, mMapView, mBaiduMap, mPList.get(i));
			}
		}
	}

	/**
	 * The first back press shows a hint and records the time, and a second press within 2000 ms
	 * finishes the activity. For example, presses at t=0 and t=1500 exit, and presses at t=0 and
	 * t=2500 only hint twice.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showToast("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * 以下部为搜索栏
	 * 
	 */

	/**
	 * 搜索添加数据
	 * 
	 * @param keywords
	 */
	private void doSearch(String keywords) {
		// An empty keyword only shows a toast. Otherwise mIsSearch is set before the POI search,
		// so poiListener handles the result as a search.
		if (TextUtils.isEmpty(keywords)) {
			showToast("请输入搜索内容");
		} else {
			mIsSearch = true;
			hideKeybroad();
			mSearchLayout.setVisibility(View.INVISIBLE);
			changeByLeft(CATE);
			// The city search uses a fixed city name, unlike doCollect, which uses the located
			// city.
			mPoiSearch.searchInCity(new PoiCitySearchOption()
					.city("济南市").keyword(keywords)
					.pageNum(0));
			// The typed text is stored in the current category's history and saved right away, and
			// the adapter is refreshed so the new entry shows.
			if ("停车".equals(CATE)) {
				mSearchHistoryManager
						.insertParkingRecord(mInput.getText().toString());
			} else if ("洗车".equals(CATE)) {
				mSearchHistoryManager
						.insertCarWashingRecord(mInput.getText().toString());
			} else if ("代客泊车".equals(CATE)) {
				mSearchHistoryManager
						.insertValetParkingRecord(mInput.getText().toString());
			}
			mSearchHistoryManager.save();
			mSearchAdapter.notifyDataSetChanged();
		}
	}

	/******************** 搜索栏 ********************/

	public GeoPoint getGeoPointBystr(String str) {
		// Geocodes a place name with the platform Geocoder and converts degrees to integer
		// micro-degrees. For example, 36.651 becomes 36651000. It returns null for a null name, no
		// match or an I/O error.
		GeoPoint gpGeoPoint = null;
		if (str != null) {
			Geocoder geocoder = new Geocoder(mBaseActivity, Locale.CHINA);
			try {
				List<Address> addressList = geocoder.getFromLocationName(str, 1);
				if (!addressList.isEmpty()) {
					Address address_temp = addressList.get(0);
					double Latitude = address_temp.getLatitude() * 1E6;
					double Longitude = address_temp.getLongitude() * 1E6;
					System.out.println("经度：" + Latitude);
					System.out.println("纬度：" + Longitude);
					gpGeoPoint = new GeoPoint((int) Latitude, (int) Longitude);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return gpGeoPoint;
	}

	private void doExchange() {
		fromExAddress = true;
		// fromExAddress is set before each setText because MyWatcher clears it after a single
		// change. Each of the two assignments therefore skips the reset once.
		String tmp = mSStartLoc.getText().toString();
		mSStartLoc.setText(mSTargetLoc.getText().toString());
		fromExAddress = true;
		mSTargetLoc.setText(tmp);
		// 那么常用地址也需交换
		tmp = mStartRelAddress;
		mStartRelAddress = mEndRelAddress;
		mEndRelAddress = tmp;
		setStars();
	}

	/**
	 * Only type-1 entries of mAddress count, compared by exact name. A null list or a null entry
	 * name ends the search with false through the caught exception.
	 */
	private boolean isCommon(List<AddressBean> addData, String address) {
		try {
			for (AddressBean ab : mAddress) {
				if (ab.getType() == 1 && ab.getAddress_name().equals(address)) {
					return true;
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Picks the text of the tapped field. "我的位置" waits for a fresh location fix, and any other
	 * text waits for a one-result POI lookup. Both paths then either just mark the star, if the
	 * address is already a favourite, or save it with doEditAddressTask.
	 */
	private void doCollect(final int id) {
		String add = null;
		if (id == R.id.iv_startloc_collect) {
			add = mSStartLoc.getText().toString();
		} else if (id == R.id.iv_targetloc_collect) {
			add = mSTargetLoc.getText().toString();
		}
		if ("我的位置".equals(add)) {
			mReLocListener = new ReLocListener() {
				@Override
				public void ReLocOk() {
					mReLocListener = null;
					// mCurLatLng is built as "lng,lat", so a value without a comma means no usable
					// fix.
					if (isEmpty(mCurLatLng)) {
						showToast("无法定位到您的位置");
						return;
					}
					if (!mCurLatLng.contains(",")) {
						showToast("无法定位到您的位置");
						return;
					}
					if (id == R.id.iv_startloc_collect) {
						mStartRelAddress = mCurAddress;
						if (isCommon(mAddress, mStartRelAddress)) {
							setStars();
						} else {
							doEditAddressTask(id, mCurAddress, mCurLongitude,
									mCurLatitude);
						}
					} else if (id == R.id.iv_targetloc_collect) {
						mEndRelAddress = mCurAddress;
						if (isCommon(mAddress, mEndRelAddress)) {
							setStars();
						} else {
							doEditAddressTask(id, mCurAddress, mCurLongitude,
									mCurLatitude);
						}
					}
				}
			};
			// The flag is set before start so the next fix runs the callback. mLocClient.start is
			// called even if the client is already running.
			fromAddCurAddress = true;
			mLocClient.start();
		} else {
			// 通过mPoiSearch获取地址坐标
			mAddGetLonLat = true;
			// The lookup asks for one result in the located city, and poiListener stores its first
			// POI in the mAdd* fields before calling back.
			mReLocListener = new ReLocListener() {
				@Override
				public void ReLocOk() {
					mReLocListener = null;
					if (id == R.id.iv_startloc_collect) {
						mStartRelAddress = mAddAddress;
						if (isCommon(mAddress, mStartRelAddress)) {
							setStars();
						} else {
							doEditAddressTask(id, mAddAddress, mAddLongitude,
									mAddLatitude);
						}
					} else if (id == R.id.iv_targetloc_collect) {
						mEndRelAddress = mAddAddress;
						if (isCommon(mAddress, mEndRelAddress)) {
							setStars();
						} else {
							doEditAddressTask(id, mAddAddress, mAddLongitude,
									mAddLatitude);
						}
					}
				}
			};
			PoiCitySearchOption citySearchOption = new PoiCitySearchOption();
			citySearchOption.keyword(add);
			citySearchOption.city(mCurCity);
			citySearchOption.pageNum(0);
			citySearchOption.pageCapacity(1);
			mPoiSearch.searchInCity(citySearchOption);
		}
	}

	/**
	 * Saves the address as a new type-1 entry for the logged-in user. MyApplication.mUserInfo must
	 * be set, which the login checks in ButtonListener ensure. On success the star is set and
	 * favourites are reloaded.
	 */
	protected void doEditAddressTask(final int id, String address, double Longitude, double Latitude) {
		EditAddressParam param = new EditAddressParam();
		param.setAddress_name(address);
		param.setName(address);
		param.setLongitude(Longitude + "");
		param.setLatitude(Latitude + "");
		param.setAction("editAddress");
		param.setUser_id(MyApplication.mUserInfo.getId() + "");
		param.setEdit_type(0);
		param.setType(1);
		addTask(new EditAddressTaskSec(mBaseActivity, true)
				.setCallBackListener(new ResultHandler.OnHandleListener<BaseResult>() {
					@Override
					public void onSuccess(BaseResult result) {
						showToast("收藏成功");
						if (id == R.id.iv_startloc_collect) {
							mSStartCollectIcon.setSelected(true);
						} else if (id == R.id.iv_targetloc_collect) {
							mSTargetCollectIcon.setSelected(true);
						}
						doGetAddressTask();
					}

					@Override
					public void onNetError() {
					}

					@Override
					public void onError(int code, String message) {
						// Error code 1087 also marks the star, and other errors leave it
						// unchanged.
						if (code == 1087) {
							if (id == R.id.iv_startloc_collect) {
								mSStartCollectIcon.setSelected(true);
							} else if (id == R.id.iv_targetloc_collect) {
								mSTargetCollectIcon.setSelected(true);
							}
						}
					}
				}).execute(param));
	}

	/**
	 * One dialog instance is reused. It is shown only if hidden, and its title and content are
	 * replaced on every call.
	 */
	private void showGroupBuyUseDialog(String content) {
		if (null == mGroupBuyUseDialog) {
			mGroupBuyUseDialog = new DialogParkReply(1, mBaseActivity);
		}
		if (!mGroupBuyUseDialog.isShowing()) {
			mGroupBuyUseDialog.show();
		}
		mGroupBuyUseDialog.setTitle("团购券使用成功!");
		mGroupBuyUseDialog.setContent(content);
	}

	/********************************** onClick ******************************/
	class ButtonListener implements View.OnClickListener {
		/**
		 * Dispatches every click by view id. The "return" statements exit only this handler, so
		 * toasts end the click early.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
			// Switching to parking clears old markers, requests merchants for the new category,
			// and starts the quarter-hour timer.
			case R.id.tv_park:
				changeByLeft("停车");
				if (mMapView != null) {
					if (!listNull(mMarkerList)) {
						// 清掉所有前面的标注
						mBaiduMap.clear();
						mMarkerList.clear();
					}
					mBottomLayout.setClickable(true);
					setPositionVisisiable(false);
					doRequest();
					RefreshListen();
				}
				break;
			case R.id.h_help_car:
				if (null != mCenter) {
					Intent service = new Intent(mBaseActivity, CarServiceActivity.class);
					service.putExtra("LATLNG", mCenter.longitude + ","
							+ mCenter.latitude);
					startActivity(service);
				}
				break;
			case R.id.h_drive_help:
				goActivity(DrivingServiceActivity.class);
				break;
			case R.id.h_map_type:
				// type and traffic are toggles, so each click flips between normal and satellite,
				// or between traffic off and on.
				if (type) {
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
					type = false;
				} else {
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
					type = true;
				}
				break;
			case R.id.h_traffic:
				if (traffic) {
					mBaiduMap.setTrafficEnabled(false);
					traffic = false;
				} else {
					mBaiduMap.setTrafficEnabled(true);
					traffic = true;
				}
				break;
			case R.id.btn_my_location:
				// mCurLatLng is non-empty only after a fix, so the move uses coordinates from the
				// latest fix.
				if (!isEmpty(mCurLatLng)) {
					moveAndZoomMap(mCurLatitude, mCurLongitude, 16);
				} else {
					showToast("无法定位到您的位置");
				}
				break;
			case R.id.btn_amplify:
				// Zoom steps by 1 within 3 to 19: zooming in stops at 19 and zooming out stops at
				// 3. Nothing happens before the map centre is known.
				if (mCurZoom < 19 && mCenter != null) {
					mCurZoom++;
					moveAndZoomMap(mCenter.latitude, mCenter.longitude,
							mCurZoom);
				}
				break;
			case R.id.btn_reduce:
				if (mCurZoom > 3 && mCenter != null) {
					mCurZoom--;
					moveAndZoomMap(mCenter.latitude, mCenter.longitude,
							mCurZoom);
				}
				break;
			case R.id.h_near:
				new NearDialog(mBaseActivity, mCurLatLng).show();
				break;
			case R.id.h_pay:
				if (checkLogin()) {
					goActivity(ParkingFeeActivity.class);
				} else {
					startActivity(new Intent(mBaseActivity, LoginActivity.class));
				}
				break;
			case R.id.rl_h_order:
				if (checkLogin()) {
					mSearchLayout.setVisibility(View.INVISIBLE);
					// The order screen gets type 1, 2 or 3 for the category, with 1 as default.
					// Its result comes back as request 1014.
					int type = 1;
					if ("停车".equals(CATE)) {
						type = 1;
					} else if ("洗车".equals(CATE)) {
						type = 2;
					} else if ("代客泊车".equals(CATE)) {
						type = 3;
					}
					Intent orderintent = new Intent(mBaseActivity, OrderActivity.class);
					orderintent.putExtra("ORDER_TYPE", type);
					orderintent.putExtra("STATUSBAR_SPECIAL", false);
					startActivityForResult(orderintent, 1014);
					overridePendingTransition(R.anim.dialog_fade_in,
							R.anim.dialog_fade_out);
				} else {
					startActivity(new Intent(mBaseActivity, LoginActivity.class));
				}
				break;
			case R.id.h_more:
				checkLogin(SelfCenterActivity.class);
				break;
			case R.id.h_title_input:
				// The title input toggles the search panel. Opening it also reloads favourites so
				// the stars are current.
				if (mSearchLayout.getVisibility() == View.VISIBLE) {
					hideKeybroad();
					mSearchLayout.setVisibility(View.INVISIBLE);
					changeByLeft(CATE);
				} else {
					mSearchLayout.setVisibility(View.VISIBLE);
					// The history list is hidden when the current category has no history.
					if (mSearchAdapter.getCount() == 0) {
						mSListView.setVisibility(View.GONE);
					}
					doGetAddressTask();
					changeByLeft(CATE);
				}
				break;
			case R.id.h_title_voice: {
				Intent intent = new Intent(mBaseActivity, VoiceActivity.class);
				startActivityForResult(intent, 1000);
				break;
			}
			case R.id.h_voice_rl:
				// With the panel open this button searches. Otherwise it opens voice input or a
				// list screen for the current category, and the list screens need a known map
				// centre.
				if (mSearchLayout.getVisibility() == View.VISIBLE) {
					doSearch(mInput.getText().toString());
				} else {
					if ("停车".equals(CATE)) {
						Intent intent1 = new Intent(mBaseActivity, VoiceActivity.class);
						startActivityForResult(intent1, 1000);
					} else if ("洗车".equals(CATE)) {
						if (null == mCenter) {
							showToast("无法找到地图中心");
							return;
						}
						Intent intentwash = new Intent(mBaseActivity,
								EventMerchantListActivity.class);
						intentwash.putExtra("EVENT_TYPE", 1);
						intentwash.putExtra("LATLNG", mCenter.longitude
								+ "," + mCenter.latitude);
						startActivity(intentwash);
					} else if ("代客泊车".equals(CATE)) {
						if (null == mCenter) {
							showToast("无法找到地图中心");
							return;
						}
						Intent intenthelp = new Intent(mBaseActivity,
								HelpListActivity.class);
						intenthelp.putExtra("LATLNG", mCenter.longitude
								+ "," + mCenter.latitude);
						startActivity(intenthelp);
					}
				}
				break;
			case R.id.rl_exchange:
				doExchange();
				break;
			case R.id.iv_startloc_collect: {
				// Starring needs a login and non-empty text, and an already selected star only
				// shows a toast. The login screen returns as request 1019, which reloads
				// favourites.
				if (checkLogin()) {
					if (!mBaseActivity.isEmpty(mSStartLoc.getText().toString())) {
						if (mSStartCollectIcon.isSelected()) {
							showToast("已为常用");
						} else {
							doCollect(R.id.iv_startloc_collect);
						}
					} else {
						showToast("请输入地址");
					}
				} else {
					Intent intent2 = new Intent(mBaseActivity, LoginActivity.class);
					startActivityForResult(intent2, 1019);
				}
				break;
			}
			case R.id.iv_targetloc_collect: {
				if (checkLogin()) {
					if (!mBaseActivity.isEmpty(mSTargetLoc.getText().toString())) {
						if (mSTargetCollectIcon.isSelected()) {
							showToast("已为常用");
						} else {
							doCollect(R.id.iv_targetloc_collect);
						}
					} else {
						showToast("请输入地址");
					}
				} else {
					Intent intent2 = new Intent(mBaseActivity, LoginActivity.class);
					startActivityForResult(intent2, 1019);
				}
				break;
			}
			case R.id.h_s_navi:
				mTargetAdd = mSTargetLoc.getText().toString();
				mStartAdd = mSStartLoc.getText().toString();
				if (TextUtils.isEmpty(mStartAdd)) {
					showToast("请输入起点");
					return;
				}
				if (TextUtils.isEmpty(mTargetAdd)) {
					showToast("请输入终点");
					return;
				}
				if (mTargetAdd.equals(mStartAdd)) {
					showToast("起点终点一致,无法导航");
					return;
				}
				// Checks run in order: both ends set, ends different, and a fix available when
				// either end is "我的位置". mIsNavi is set only when all of them pass.
				if ((mStartAdd.equals("我的位置") || mTargetAdd.equals("我的位置"))
						&& TextUtils.isEmpty(mCurLatLng)) {
					showToast("无法定位到您的位置");
					return;
				}
				hideKeybroad();
				mIsNavi = true;
				// 起点终点都不是我的位置时，先查询起点，再查询终点
				if (mStartAdd.equals("我的位置") || mTargetAdd.equals("我的位置")) {
					// Only the end that is not "我的位置" is searched, within 5000 m of the map
					// centre.
					mPoiSearch.searchNearby(new PoiNearbySearchOption()
							.keyword(mStartAdd.equals("我的位置") ? mTargetAdd : mStartAdd)
							.location(mCenter).pageNum(0).radius(5000));
				} else {
					mStartLatLng = null;
					mTargetLatLng = null;
					mPoiSearch.searchNearby(new PoiNearbySearchOption()
							.keyword(mStartAdd).location(mCenter).pageNum(0)
							.radius(5000));
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Watches one address field and clears its star whenever the text is edited by hand.
	 */
	class MyWatcher implements TextWatcher {
		private ImageView iv;

		public MyWatcher(ImageView targetView) {
			iv = targetView;
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		/*
		 * 输入内容改变时取消收藏状态，交换起点终点引起的改变除外
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A change not marked by doExchange clears the star and the related address. The
			// watcher is identified by its icon id: the start icon, otherwise the target. A marked
			// change only consumes the mark.
			if (!fromExAddress) {
				iv.setSelected(false);
				if (iv.getId() == R.id.iv_startloc_collect) {
					mStartRelAddress = "";
				} else {
					mEndRelAddress = "";
				}
			} else {
				fromExAddress = false;
			}
		}
	}

	/******************** 搜索栏Adapter ********************/
	private class SearchAdapter extends BaseAdapter {

		/**
		 * Count and items come from the history list of the current category, so changing category
		 * needs notifyDataSetChanged to show the right list. Unknown categories show nothing.
		 */
		@Override
		public int getCount() {
			if ("停车".equals(CATE)) {
				return mSearchHistoryManager.getParkingHistory().size();
			} else if ("洗车".equals(CATE)) {
				return mSearchHistoryManager.getCarWashingHistory().size();
			} else if ("代客泊车".equals(CATE)) {
				return mSearchHistoryManager.getValetParkingHistory().size();
			}
			return 0;
		}

		@Override
		public String getItem(int position) {
			if ("停车".equals(CATE)) {
				return (String) mSearchHistoryManager.getParkingHistory().get(position);
			} else if ("洗车".equals(CATE)) {
				return (String) mSearchHistoryManager.getCarWashingHistory().get(position);
			} else if ("代客泊车".equals(CATE)) {
				return (String) mSearchHistoryManager.getValetParkingHistory().get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mBaseActivity.getLayoutInflater().inflate(
						R.layout.search_item, parent, false);
				holder.img = (ImageView) convertView
						.findViewById(R.id.h_s_i_img);
				holder.name = (TextView) convertView
						.findViewById(R.id.h_s_i_name);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.h_s_i_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(getItem(position));
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A history tap copies the entry into the input and searches only after a
					// location fix exists.
					mInput.setText(getItem(position));
					mFocusFromSearch = true;
					if (!mBaseActivity.isEmpty(mCurLatLng)) {
						doSearch(getItem(position));
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView img;
			TextView name;
			LinearLayout layout;
		}
	}

	/******************** viewpage 消息Adapter ********************/
	class HomeViewPager extends PagerAdapter {
		/**
		 * Pages are the views in viewContainter. getItemPosition returns POSITION_NONE, so every
		 * notifyDataSetChanged rebuilds all pages from that list.
		 */
		private int mChildCount = 0;

		@Override
		public int getCount() {
			return viewContainter.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is added at child index 0, and the view itself serves as the page key,
			// which isViewFromObject compares by identity.
			container.addView(viewContainter.get(position), 0);
			return viewContainter.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
		}

		@Override
		public int getItemPosition(Object object) {
			// 重写这个方法，将设置每个Item的位置为PagerAdapter.POSITION_NONE
			return POSITION_NONE;
		}
	}

	/**
	 * Fetches the details of a used coupon by id and shows them in the reuse dialog. Network and
	 * server errors are ignored.
	 */
	private class GetUseGroupBuyDetailTask extends
			BaseAsyncTask<Void, Void, GetUseGroupBuyDetailResult> {
		private String id;

		public GetUseGroupBuyDetailTask(Context context, String id) {
			super(context);
			this.id = id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected GetUseGroupBuyDetailResult doInBackground(Void... params) {
			// Runs on a worker thread and posts the action "getUseCouponDetail" with the coupon
			// id. The result is parsed into GetUseGroupBuyDetailResult.
			accessor = new JSONAccessor(mBaseActivity, 1);
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "getUseCouponDetail");
			mapParams.put("coupon_id", id);
			return accessor.execute("http://www.server.example/carwashing/event", mapParams,
					GetUseGroupBuyDetailResult.class);
		}

		@Override
		protected void onPostExecute(GetUseGroupBuyDetailResult result) {
			super.onPostExecute(result);
			stop();
			ResultHandler.Handle(mBaseActivity, result,
					new ResultHandler.OnHandleListener<GetUseGroupBuyDetailResult>() {
						@Override
						public void onSuccess(GetUseGroupBuyDetailResult result) {
							// Builds a multi-line message and skips an empty name or content. The
							// code line always appears, empty when no code is given. For example,
							// name "A" and code "123" give a greeting, "A", "团购券码：123", then the
							// success line.
							StringBuilder builder = new StringBuilder();
							builder.append("您好!您的团购券\n");
							if (!isEmpty(result.getName())) {
								builder.append(result.getName() + "\n");
							}
							if (!isEmpty(result.getContent())) {
								builder.append(result.getContent() + "\n");
							}
							if (!isEmpty(result.getExchange_code())) {
								builder.append("团购券码：" + result.getExchange_code()
										+ "\n");
							} else {
								builder.append("团购券码：\n");
							}
							builder.append("使用成功!");
							showGroupBuyUseDialog(builder.toString().trim());
						}

						@Override
						public void onNetError() {
						}

						@Override
						public void onError(int code, String message) {
						}
					});
		}
	}

	/**
	 * Asks the server for the latest version of type 1 and offers the update dialog when it is
	 * newer than the bundled version string and has a download URL.
	 */
	private class GetVersionTask extends
			AsyncTask<Void, Void, GetVersionResult> {
		JSONAccessor accessor;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected GetVersionResult doInBackground(Void... params) {
			accessor = new JSONAccessor(mBaseActivity, 1);
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "getVersion");
			mapParams.put("type", 1);
			return accessor.execute("http://www.server.example/carwashing/common", mapParams, GetVersionResult.class);
		}

		@Override
		protected void onPostExecute(GetVersionResult result) {
			stop();
			ResultHandler.Handle(mBaseActivity, result, false,
					new ResultHandler.OnHandleListener<GetVersionResult>() {
						@Override
						public void onSuccess(GetVersionResult result) {
							// All four conditions must hold, and they are checked from left to
							// right, so a null version info never reaches the comparison.
							String currentVersion = getResources().getString(
									R.string.version_code);
							// Versions are compared part by part as numbers, so "1.10" is newer
							// than "1.9". Non-numeric versions are compared as strings.
							if (result.getVersioninfo() != null
									&& !isEmpty(result.getVersioninfo()
											.getVersion_code())
									&& CommonUtils.compareVersion(result.getVersioninfo()
											.getVersion_code(), currentVersion) > 0
									&& !isEmpty(result.getVersioninfo()
											.getDownloadurl())) {
								setVersionDialog(result.getVersioninfo());
							}
						}

						@Override
						public void onNetError() {
						}

						@Override
						public void onError(int code, String message) {
						}
					});
		}

		/**
		 * Stops the HTTP accessor and cancels the task through the activity field, then clears
		 * that field so onDestroy does not stop it twice.
		 */
		public void stop() {
			if (accessor != null) {
				accessor.stop();
				accessor = null;
			}
			if (mGetVersionTask != null) {
				mGetVersionTask.cancel(true);
				mGetVersionTask = null;
			}
		}
	}

	/**
	 * Downloads the update package, reports progress to the dialog's bar, checks the package
	 * signing, and starts the installer on success.
	 */
	public class UpdateTask extends AsyncTask<String, Integer, File> {
		private DownloadAccessor mDownloadAccessor;

		@Override
		protected void onPreExecute() {
			Intent intents = new Intent(HomeActivity.this, HomeActivity.class);
			intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pro.setProgress(0);
		}

		@Override
		protected File doInBackground(String... params) {
			mDownloadAccessor = new DownloadAccessor(HomeActivity.this);
			mDownloadAccessor.setOnProgressListener(
					new DownloadAccessor.OnProgressListener() {
						@Override
						public void onProgress(long progress, long total) {
							// Progress is reported as a whole percent. For example, 512 KB of 2048
							// KB gives 25.
							publishProgress((int) (100 * progress / total));
						}
					}, 2000);
			DownloadParameter param = new DownloadParameter();
			// The download goes to a temporary file first, and the final file is then read back
			// from APK_PATH/update.apk.
			param.setSaveFilePath(Setting.APK_PATH + "/update.apk");
			param.setTempFilePath(Setting.TEMP_PATH + "/temp.apk");
			Boolean result = mDownloadAccessor
					.execute(params[0], param);
			// The bar is set to 100 before the result is checked, so a failed download also shows
			// a full bar.
			publishProgress(100);
			if (result == null || !result) {
				return null;
			}
			File apk = new File(Setting.APK_PATH, "update.apk");
			// A package that does not pass the signing check is deleted and never handed to the
			// installer.
			if (!hasInstalledSignature(apk)) {
				apk.delete();
				return null;
			}
			return apk;
		}

		/**
		 * Accepts the package only when it parses, carries at least one signature, has this app's
		 * package name, and its signature array equals the installed one element by element.
		 */
		private boolean hasInstalledSignature(File apk) {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			try {
				PackageInfo installed = pm.getPackageInfo(getPackageName(),
						PackageManager.GET_SIGNATURES);
				return Arrays.equals(installed.signatures, archive.signatures);
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			pro.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(File result) {
			if (result != null) {
				// On success the app broadcasts the finish action, opens the platform installer
				// for the file, and finishes this activity. On failure nothing is shown, and the
				// field is always reset so a new download can start.
				Intent broadcast = new Intent(
						"INTENT_ACTION_UPDATE_FINISHED");
				sendBroadcast(broadcast);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(result),
						"application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
			mUpdateTask = null;
		}

		/**
		 * Stops only the download accessor, so the AsyncTask itself runs on until onPostExecute.
		 */
		public void stop() {
			if (mDownloadAccessor != null) {
				mDownloadAccessor.stop();
			}
		}
	}

	/**
	 * 广播接收者，用于接收商家信息改变
	 */
	class MerChangeBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Any "MERCHANT_INFO_CHANGE" broadcast refetches merchants around the current centre,
		 * whatever the category.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 刷新标注物
			doRequest();
		}
	}

	/**
	 * Handles each periodic fix: draws the location dot, updates the mCur* fields and the saved
	 * "lng,lat", and then runs three one-time follow-ups.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// 通过图层数据显示一个自定义的图层，绘制一个覆盖物
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// Accuracy comes from the fix radius, and the direction is always 0.
			mBaiduMap.setMyLocationData(locData);// 在map上标注自己当前位置
			mCurLatLng = location.getLongitude() + ","
					+ location.getLatitude();
			mCurLocation = location;
			// 保存下来
			saveLngLat(mCurLatLng);
			// mCurLatLng is stored as longitude first, while mCurLatitude and mCurLongitude keep
			// the separate numbers for map moves and favourites.
			mCurCity = location.getCity();
			mCurAddress = location.getAddrStr();
			mCurLatitude = location.getLatitude();
			mCurLongitude = location.getLongitude();
			// The first fix fills the start field's related address, which ends the deferral in
			// doGetAddressTask.
			if (firstsetAddStars) {
				firstsetAddStars = false;
				mStartRelAddress = mCurAddress;
			}
			// When afterLocMoveMap is set, the first fix after it sets mCenter, centres the map
			// and requests merchants. Before this, doRequest does nothing for lack of a centre.
			if (afterLocMoveMap) {
				afterLocMoveMap = false;
				mCenter = new LatLng(location.getLatitude(), location.getLongitude());
				com.baidu.mapapi.map.MapStatusUpdate u = com.baidu.mapapi.map.MapStatusUpdateFactory
						.newLatLng(mCenter);
				mBaiduMap.animateMapStatus(u);
				doRequest();
			}
			// 收藏当前位置时，定位完成后回调
			if (fromAddCurAddress) {
				// The flag is cleared before the callback, so a later fix does not repeat the
				// favourite save.
				fromAddCurAddress = false;
				if (mReLocListener != null) {
					mReLocListener.ReLocOk();
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
