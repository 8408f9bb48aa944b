/*
 * Shows a pull-to-refresh list of map points of interest near a given coordinate, found by a
 * keyword that depends on the "NEAR_TYPE" extra, with paging, dialing and navigation per row.
 * Every search goes through setSearchType, which reads the shared fields mKeyword, mCenter,
 * mPageNum and mRange; the map SDK answers asynchronously in poiListener, which fills mList and
 * refreshes NearListAdapter. For the bank (3) and gas station (4) types, two tabs open a drop-down
 * panel whose adapters rewrite mKeyword, mRange and mPageNum and then start a new search.
 * initViews must run after getIntentData, since initMapView parses mLatLng and fires the first
 * search.
 */
package com.android.carwashing.activity.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carwashing.activity.base.TitleActivityWithNavi;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshBase.Mode;
import com.fushi.lib.listview.PullToRefreshBase.OnRefreshListener2;
import com.fushi.lib.listview.PullToRefreshListView;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * mType picks the preset: 0 uses the keyword from the intent, 1 to 5 use fixed keywords, and only
 * 3 and 4 show the filter tabs.
 */
public class NearListActivity extends TitleActivityWithNavi {

	private PullToRefreshListView mListView;
	private List<TestNear> mList;
	private NearListAdapter mAdapter;
	private int mType;
	private String mTypeName;
	private LinearLayout mTab;
	private ListView mChildLv, mGasPlaceLv, mGasRangeLv;
	private RelativeLayout mChildLayout;
	private LinearLayout mTabLayout1, mTabLayout2;
	private TextView mTabText1, mTabText2;
	private ImageView mImg1, mImg2;
	/**
	 * Holds "longitude,latitude" from the intent and is parsed once into mCenter.
	 */
	private String mLatLng = "";
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private PoiSearch mPoiSearch;
	private LatLng mCenter;
	/**
	 * Zero-based result page. Zero means the next result replaces the list; higher values append
	 * to it.
	 */
	private int mPageNum = 0;
	private String mKeyword = mTypeName;
	/**
	 * mSelectList is the list the drop-down shows. It is refilled from mSelectList1 (tab 1
	 * choices) or mSelectList2 (tab 2 choices) when a tab is clicked.
	 */
	private List<SelectTest> mSelectList, mSelectList1, mSelectList2;
	private SelectListAdapter mSelectAdapter;
	/**
	 * These labels are put back on a tab when its panel is closed by clicking the tab again. While
	 * the panel is open, the tab shows a header text instead.
	 */
	private String mTabString1, mTabString2;
	/**
	 * Index of the highlighted row in the drop-down for tab 1 (mSelectP1) and for tab 2
	 * (mSelectP2).
	 */
	private int mSelectP1 = 0;
	private int mSelectP2 = 0;
	/**
	 * Index chosen in the gas place list. Index 0 is the "nearby" entry, which keeps the range
	 * list visible.
	 */
	private int mGasPlacePosition = 0;
	private int mGasRangeP = 0;
	private GasPlaceAdapter mGasPlaceAdapter;
	private List<String> mGasPlaceList;
	private List<String> mGasRangeList;
	private GasRangeAdapter mGasRangeAdapter;
	/**
	 * Receives every search result. Paging state decides whether rows are replaced or appended,
	 * and the pull mode decides whether pulling up can ask for more.
	 */
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		public void onGetPoiResult(PoiResult result) {

			// Stops the refresh spinner first, so it never stays spinning, whatever the outcome.
			mListView.onRefreshComplete();
			// On no result, pull-up is turned off. The list is emptied only for a first-page
			// search, so earlier pages stay when a later page comes back empty.
			if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				mListView.setMode(Mode.PULL_FROM_START);
				if (mPageNum == 0) {
					mList.clear();
					mAdapter.notifyDataSetChanged();
				}
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				List<PoiInfo> tmpList = result.getAllPoi();
				// Page 0 replaces the list. Later pages append to what is already shown.
				if (mPageNum == 0)
					mList.clear();
				
				// An empty page turns off pull-up. Any non-empty page turns it on again, so the
				// user can try the next page.
				if (tmpList.size() == 0) {
					mListView.setMode(Mode.PULL_FROM_START);
				} else {
					mListView.setMode(Mode.BOTH);
				}
				
				for (int i = 0; i < tmpList.size(); i++) {
					TestNear test = new TestNear();
					// The number comes from the running list size, so numbering continues across
					// pages. For example, with 10 rows already shown, the first row of the next
					// page is named "11.<name>".
					test.setName((mList.size() + 1) + "." + tmpList.get(i).name);
					test.setPlace(tmpList.get(i).address);
					test.setPhone(tmpList.get(i).phoneNum);
					test.setLat(tmpList.get(i).location.latitude);
					test.setLng(tmpList.get(i).location.longitude);
					mList.add(test);
				}
				mAdapter.notifyDataSetChanged();
				return;
			}
			// When the keyword is ambiguous, the toast lists the suggested cities, each followed
			// by a comma, between a fixed prefix and suffix. The list is left unchanged.
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
				String strInfo = "在";
				for (CityInfo cityInfo : result.getSuggestCityList()) {
					strInfo += cityInfo.city;
					strInfo += ",";
				}
				strInfo += "找到结果";
				showToast(strInfo);
			}
		}

		// Only shows a toast. Nothing in this code requests detail results.
		public void onGetPoiDetailResult(PoiDetailResult result) {
			if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				showToast("抱歉，未找到结果");
			} else {
				showToast(result.getName() + ": " + result.getAddress());
			}
		}
	};

	@Override
	protected void getIntentData() {
		mType = getIntent().getIntExtra("NEAR_TYPE", 0);
		mLatLng = getIntent().getStringExtra("LATLNG");
		mKeyword = getIntent().getStringExtra("KEYWORD");
		// If the caller gives no "RANGE" extra, it defaults to -1, so setSearchType does a
		// city-wide search rather than a nearby one.
		mRange = getIntent().getIntExtra("RANGE", -1);
	}

	/**
	 * Makes the view visible and grows it vertically from its top edge over 500 ms. The scale is
	 * not kept after the animation ends.
	 */
	private void showAnim(View v) {
		v.setVisibility(View.VISIBLE);
		ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0f);
		anim.setDuration(500);
		anim.setFillAfter(false);
		v.setAnimation(anim);
		anim.start();
	}

	/**
	 * Sets the view invisible at once, then plays a 500 ms vertical shrink toward the top edge.
	 */
	private void hideAnim(View v) {
		v.setVisibility(View.INVISIBLE);
		ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0f);
		anim.setDuration(500);
		anim.setFillAfter(false);
		v.setAnimation(anim);
		anim.start();

	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		// The map SDK is initialized before the layout is inflated, as the SDK requires.
		SDKInitializer.initialize(getApplicationContext());
		super.findViews(savedInstanceState);
		setContentView(R.layout.nearlist_layout);
		mListView = (PullToRefreshListView) findViewById(R.id.nl_listview);
		mTab = (LinearLayout) findViewById(R.id.nl_tab);
		mTabLayout1 = (LinearLayout) findViewById(R.id.nl_tablayout1);
		mTabLayout2 = (LinearLayout) findViewById(R.id.nl_tablayout2);
		mTabText1 = (TextView) findViewById(R.id.nl_tab1);
		mTabText2 = (TextView) findViewById(R.id.nl_tab2);
		mChildLayout = (RelativeLayout) findViewById(R.id.nl_child_layout);
		mChildLv = (ListView) findViewById(R.id.nl_child_list);

		mImg1 = (ImageView) findViewById(R.id.nl_img1);
		mImg2 = (ImageView) findViewById(R.id.nl_img2);
		mGasPlaceLv = (ListView) findViewById(R.id.nl_gas_place_list);
		mGasRangeLv = (ListView) findViewById(R.id.nl_gas_range_list);
	}

	@Override
	protected void addListeners() {
		getRight().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTabLayout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Bank type: the panel shows the bank list. Gas type: the panel shows the place
				// list, plus the range list only while "nearby" (index 0) is the chosen place.
				if (mType == 3) {
					mSelectList.clear();
					mSelectList.addAll(mSelectList1);
					mSelectAdapter.notifyDataSetChanged();
					mChildLv.setVisibility(View.VISIBLE);
					mGasPlaceLv.setVisibility(View.INVISIBLE);
					mGasRangeLv.setVisibility(View.INVISIBLE);
				} else if (mType == 4) {
					mChildLv.setVisibility(View.INVISIBLE);
					mGasPlaceLv.setVisibility(View.VISIBLE);
					if (mGasPlacePosition == 0) {
						mGasRangeLv.setVisibility(View.VISIBLE);
					} else {
						mGasRangeLv.setVisibility(View.INVISIBLE);
					}

				}

				// Clicking the open tab again closes the panel and restores its chosen label. Any
				// other click selects tab 1 and shows the header text.
				if (mChildLayout.getVisibility() == View.VISIBLE
						&& mTabText1.isSelected()) {
					setMySelect(0);
					mTabText1.setText(mTabString1);
					hideAnim(mChildLayout);

				} else {
					setMySelect(1);
					if (mType == 3) {
						mTabText1.setText("品牌");
					} else if (mType == 4) {
						mTabText1.setText("范围");
					}
					// If the panel is already open for tab 2, only the content is animated, which
					// shows the switch to tab 1's list.
					if (mChildLayout.getVisibility() != View.VISIBLE) {
						showAnim(mChildLayout);

					} else {
						if (mType == 3) {
							showAnim(mChildLv);

						} else if (mType == 4) {
							showAnim(mGasPlaceLv);
							if (mGasPlacePosition == 0) {
								showAnim(mGasRangeLv);
							}
						}

					}

				}

			}
		});
		mTabLayout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tab 2 always shows the shared select list filled from mSelectList2, and hides
				// both gas lists.
				mSelectList.clear();
				mSelectList.addAll(mSelectList2);
				mSelectAdapter.notifyDataSetChanged();
				mChildLv.setVisibility(View.VISIBLE);
				mGasPlaceLv.setVisibility(View.INVISIBLE);
				mGasRangeLv.setVisibility(View.INVISIBLE);


				// Uses the same toggle as tab 1: clicking the open tab 2 again closes the panel.
				if (mChildLayout.getVisibility() == View.VISIBLE
						&& mTabText2.isSelected()) {
					setMySelect(0);
					mTabText2.setText(mTabString2);
					hideAnim(mChildLayout);

				} else {
					setMySelect(2);
					if (mType == 3) {
						mTabText2.setText("营业厅/ATM");
					} else if (mType == 4) {
						mTabText2.setText("品牌");
					}
					if (mChildLayout.getVisibility() != View.VISIBLE) {
						showAnim(mChildLayout);
					} else {
						showAnim(mChildLv);
					}

				}
			}
		});

		mListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling down reloads from page 0. The result callback clears the list
						// when it sees page 0.
						mPageNum = 0;
						setSearchType();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling up asks for the next page with the same keyword, center and
						// radius.
						mPageNum++;
						setSearchType();
					}
				});

	}

	/**
	 * 0 clears both tabs, 1 selects tab 1 and 2 selects tab 2. SelectListAdapter reads tab 1's
	 * selected state to decide which highlight index applies.
	 */
	private void setMySelect(int p) {
		mTabText1.setSelected(false);
		mImg1.setSelected(false);
		mTabText2.setSelected(false);
		mImg2.setSelected(false);
		if (p == 1) {
			mTabText1.setSelected(true);
			mImg1.setSelected(true);
		} else if (p == 2) {
			mTabText2.setSelected(true);
			mImg2.setSelected(true);
		}
	}

	@Override
	protected void initViews() {
		showMapBtn();
		// Types 0 to 2 hide the tabs. Type 5 does not change tab visibility. Types 3 and 4 set the
		// tab labels and the labels that are restored on close.
		if (mType == 0) {
			mTypeName = mKeyword;
			mTab.setVisibility(View.GONE);
		} else if (mType == 1) {
			mTypeName = "汽车保养";
			mKeyword = "汽车保养";
			mTab.setVisibility(View.GONE);
		} else if (mType == 2) {
			mTypeName = "汽车维修";
			mKeyword = mTypeName;
			mTab.setVisibility(View.GONE);
		} else if (mType == 3) {
			mTypeName = "银行";
			mKeyword = "银行";
			mTab.setVisibility(View.VISIBLE);
			mTabText1.setText("品牌");
			mTabText2.setText("营业厅/ATM");

			mTabString1 = "全部银行";
			mTabString2 = "营业厅/ATM";

		} else if (mType == 4) {
			mTypeName = "加油站";
			mKeyword = "加油站";
			mTab.setVisibility(View.VISIBLE);
			mTabText1.setText("范围");
			mTabText2.setText("品牌");
			mTabString1 = "范围";
			mTabString2 = "品牌";
		} else if (mType == 5) {
			mTypeName = "代驾";
			mKeyword = mTypeName;
		}
		setTitleText(mTypeName);

		// The result list and adapters are created before initMapView, because its first search's
		// callback writes into mList and mAdapter.
		mAdapter = new NearListAdapter();
		mList = new ArrayList<TestNear>();
		mListView.setAdapter(mAdapter);
		mSelectList = new ArrayList<NearListActivity.SelectTest>();
		mSelectList1 = new ArrayList<NearListActivity.SelectTest>();
		mSelectList2 = new ArrayList<NearListActivity.SelectTest>();

		mSelectAdapter = new SelectListAdapter();
		mChildLv.setAdapter(mSelectAdapter);
		mGasPlaceList = new ArrayList<String>();
		mGasPlaceAdapter = new GasPlaceAdapter();
		mGasPlaceLv.setAdapter(mGasPlaceAdapter);
		mGasRangeList = new ArrayList<String>();
		mGasRangeAdapter = new GasRangeAdapter();
		mGasRangeLv.setAdapter(mGasRangeAdapter);

		initMapView();
		initChildData();
		initGasData();
	}

	/**
	 * The first place entry is "nearby", and only index 0 is handled as such. The range labels
	 * must match the strings getRange checks for.
	 */
	private void initGasData() {
		mGasPlaceList.add("附近");
		mGasPlaceList.add("历下区");
		mGasPlaceList.add("市中区");
		mGasPlaceList.add("天桥区");
		mGasPlaceList.add("历城区");
		mGasPlaceList.add("槐荫区");
		mGasPlaceAdapter.notifyDataSetChanged();
		
		mGasRangeList.add("默认");
		mGasRangeList.add("500m");
		mGasRangeList.add("1000m");
		mGasRangeList.add("2000m");
		mGasRangeList.add("5000m");
		mGasRangeList.add("全市");
		mGasRangeAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds a map view, which is never added to the layout, so the lifecycle callbacks have a
	 * MapView to forward to. Registers the result listener before any search.
	 */
	private void initMapView() {
		mMapView = new MapView(mBaseActivity);
		mBaiduMap = mMapView.getMap();
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		// mLatLng 格式为 "经度,纬度"
		mCenter = new LatLng(String2Double(mLatLng.split(",")[1]),
				String2Double(mLatLng.split(",")[0]));

		// Runs the first search using the intent's keyword, center and radius.
		setSearchType();
	}

	/**
	 * The bank list starts with an "all banks" entry at index 0. SelectListAdapter loads icon
	 * drawables named "bank" plus the row index, so the order of this list must match those
	 * drawables.
	 */
	private void initChildData() {
		SelectTest test0 = new SelectTest();
		test0.setName("全部银行");
		mSelectList1.add(test0);

		SelectTest test1 = new SelectTest();
		test1.setName("工商银行");
		mSelectList1.add(test1);

		SelectTest test2 = new SelectTest();
		test2.setName("建设银行");
		mSelectList1.add(test2);

		SelectTest test3 = new SelectTest();
		test3.setName("农业银行");
		mSelectList1.add(test3);

		SelectTest test4 = new SelectTest();
		test4.setName("中国银行");
		mSelectList1.add(test4);

		SelectTest test5 = new SelectTest();
		test5.setName("招商银行");
		mSelectList1.add(test5);

		SelectTest test6 = new SelectTest();
		test6.setName("交通银行");
		mSelectList1.add(test6);

		SelectTest test7 = new SelectTest();
		test7.setName("邮政储蓄银行");
		mSelectList1.add(test7);

		SelectTest test8 = new SelectTest();
		test8.setName("农村信用社");
		mSelectList1.add(test8);

		SelectTest test9 = new SelectTest();
		test9.setName("中信银行");
		mSelectList1.add(test9);

		SelectTest test10 = new SelectTest();
		test10.setName("民生银行");
		mSelectList1.add(test10);

		SelectTest test11 = new SelectTest();
		test11.setName("光大银行");
		mSelectList1.add(test11);

		SelectTest test12 = new SelectTest();
		test12.setName("广发银行");
		mSelectList1.add(test12);

		SelectTest test13 = new SelectTest();
		test13.setName("北京银行");
		mSelectList1.add(test13);

		SelectTest test14 = new SelectTest();
		test14.setName("浦发银行");
		mSelectList1.add(test14);

		SelectTest test15 = new SelectTest();
		test15.setName("平安银行");
		mSelectList1.add(test15);

		SelectTest test16 = new SelectTest();
		test16.setName("兴业银行");
		mSelectList1.add(test16);

		// The tab 2 choices depend on type. Banks get branch/ATM filters. Any other type gets an
		// "all" entry followed by two brands.
		if (mType == 3) {
			SelectTest t1 = new SelectTest();
			t1.setName("营业厅/ATM");
			mSelectList2.add(t1);
			SelectTest t2 = new SelectTest();
			t2.setName("营业厅");
			mSelectList2.add(t2);
			SelectTest t3 = new SelectTest();
			t3.setName("ATM");
			mSelectList2.add(t3);

		} else {
			SelectTest t1 = new SelectTest();
			t1.setName("全部");
			mSelectList2.add(t1);
			SelectTest t2 = new SelectTest();
			t2.setName("中国石油");
			mSelectList2.add(t2);
			SelectTest t3 = new SelectTest();
			t3.setName("中国石化");
			mSelectList2.add(t3);
		}

	}

	@Override
	protected void requestOnCreate() {

	}

	/**
	 * Sets the isSelect flag on every row currently in mSelectList.
	 */
	private void setSelectListStatus(boolean b) {
		for (int i = 0; i < mSelectList.size(); i++) {
			mSelectList.get(i).setSelect(b);

		}
	}

	/**
	 * Any flag other than 1 or 2 returns true. An empty list returns true for both flags.
	 */
	private boolean checkSelectNum(int flag) {
		// flag 1: 除第一项外全部选中返回true; flag 2: 全部未选中返回true
		if (flag == 1) {
			for (int i = 1; i < mSelectList.size(); i++) {
				if (!mSelectList.get(i).isSelect()) {
					return false;
				}
			}
			return true;
		} else if (flag == 2) {
			for (int i = 0; i < mSelectList.size(); i++) {
				if (mSelectList.get(i).isSelect()) {
					return false;
				}
			}
			return true;
		}

		return true;
	}

	/**
	 * Forwards the activity lifecycle to the MapView and frees the POI search. This requires
	 * initViews to have created them.
	 */
	@Override
	protected void onDestroy() {
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		mPoiSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	/**
	 * Search radius in meters. A value of 0 or less means a city-wide search. It is set from the
	 * intent, from getRange, and to -1 when a gas district is chosen.
	 */
	private int mRange = 5000;

	/**
	 * Unknown text leaves mRange as it was. For example, "2000m" becomes "2000" and gives a radius
	 * of 2000; the whole-city label gives -1.
	 */
	private void getRange(String text) {
		text = text.replace("m", "");
		if (text.equals("默认")) {
			mRange = 5000;
		} else if (text.equals("500")) {
			mRange = 500;
		} else if (text.equals("1000")) {
			mRange = 1000;
		} else if (text.equals("2000")) {
			mRange = 2000;
		} else if (text.equals("5000")) {
			mRange = 5000;
		} else if (text.equals("全市")) {
			mRange = -1;
		}

	}


	private void setSearchType() {
		try {
			// A positive radius gives a nearby search around mCenter. Otherwise the search covers
			// a fixed city by keyword, with no center.
			if (mRange > 0) {
				mPoiSearch.searchNearby((new PoiNearbySearchOption())
						.keyword(mKeyword).location(mCenter).pageNum(mPageNum).radius(mRange));
			} else {
				mPoiSearch.searchInCity((new PoiCitySearchOption()).city("济南")
						.keyword(mKeyword).pageNum(mPageNum));
			}
		} catch (IllegalArgumentException e) {
			// An invalid option means no callback will arrive, so the spinner is stopped here.
			mListView.onRefreshComplete();
			e.printStackTrace();
		}

	}

	class WashTest {

	}

	/**
	 * One row per search result, with distance, address, a bank-type badge for type 3, and call
	 * and navigate actions.
	 */
	private class NearListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public TestNear getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled. Every field the holder shows is set again below, so no value from
			// a previous row remains.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mBaseActivity.getLayoutInflater().inflate(
						R.layout.near_item, parent, false);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.n_i_layout);
				holder.name = (TextView) convertView.findViewById(R.id.n_i_name);
				holder.distance = (TextView) convertView
						.findViewById(R.id.n_i_distace);
				holder.place = (TextView) convertView
						.findViewById(R.id.n_i_place);
				holder.go = (LinearLayout) convertView
						.findViewById(R.id.n_i_tohere);
				holder.call = (LinearLayout) convertView
						.findViewById(R.id.n_i_call);
				holder.banktype = (TextView) convertView.findViewById(R.id.n_i_banktype);
				holder.callText = (TextView) convertView.findViewById(R.id.n_t_call_text);
				holder.callImg = (ImageView) convertView.findViewById(R.id.n_t_call_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final TestNear item = mList.get(position);
			holder.name.setText(item.getName());
			holder.distance.setText(item.getDitace());
			holder.place.setText(item.getPlace());

			// A tab 2 filter of "ATM" or branch labels every row that way. With no filter, a name
			// containing both self-service and branch words, or "atm" in any case, is labeled ATM.
			if (mType == 3) {
				holder.banktype.setVisibility(View.VISIBLE);
				if (mTabText2.getText().toString().equals("ATM")) {
					holder.banktype.setText("ATM");
					holder.banktype.setSelected(true);
				} else if (mTabText2.getText().toString().equals("营业厅")) {
					holder.banktype.setText("营业厅");
					holder.banktype.setSelected(false);
				} else {
					if ((item.getName().contains("自助") && item.getName()
							.contains("营业厅"))
							|| item.getName().toLowerCase().contains("atm")) {
						holder.banktype.setText("ATM");
						holder.banktype.setSelected(true);
					} else {
						holder.banktype.setText("营业厅");
						holder.banktype.setSelected(false);
					}
				}

			} else {
				holder.banktype.setVisibility(View.GONE);
			}

			// The selected state styles the call widgets. An empty phone number shows them
			// unselected.
			if (mBaseActivity.isEmpty(item.getPhone())) {
				holder.callText.setSelected(false);
				holder.callImg.setSelected(false);
			} else {

				holder.callText.setSelected(true);
				holder.callImg.setSelected(true);
			}

			holder.layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			// Navigation goes from the search center to the row's stored coordinates, not to the
			// device's live location.
			holder.go.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 导航到该地点
					if (mCenter == null) {
						showToast("无法定位到您的位置");
					} else {
						startNavi(mCenter, item.getPlace(),item.getLat(), item.getLng());
					}
				}
			});
			holder.call.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mBaseActivity.isEmpty(item.getPhone())) {
						showToast("号码暂无");
					} else {
						// ACTION_DIAL opens the dialer with the number filled in. It does not
						// place the call.
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + item.getPhone()));
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			LinearLayout layout;
			TextView name;
			TextView distance;
			TextView place;
			LinearLayout go;
			LinearLayout call;
			TextView banktype;
			TextView callText;
			ImageView callImg;
		}

	}

	/**
	 * One result row. The name carries its list number prefix, and lat/lng come from the result's
	 * location for navigation.
	 */
	class TestNear {
		private String name;
		private String place;
		private String ditace;
		private String phone;
		private double lat;
		private double lng;

		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public double getLng() {
			return lng;
		}

		public void setLng(double lng) {
			this.lng = lng;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPlace() {
			return place;
		}

		public void setPlace(String place) {
			this.place = place;
		}

		public String getDitace() {
			return ditace;
		}

		public void setDitace(String ditace) {
			this.ditace = ditace;
		}
	}

	/**
	 * Drop-down rows for whichever tab is open. A click stores the choice, rebuilds mKeyword from
	 * both tab labels and searches again from page 0.
	 */
	private class SelectListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSelectList.size();
		}

		@Override
		public SelectTest getItem(int position) {
			return mSelectList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mBaseActivity.getLayoutInflater().inflate(
						R.layout.select_item, parent, false);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.s_i_layout);
				holder.name = (TextView) convertView.findViewById(R.id.s_i_text);
				holder.blank = (ImageView) convertView.findViewById(R.id.s_i_blank);
				holder.bankicon = (ImageView) convertView.findViewById(R.id.s_i_bankicon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final SelectTest item = mSelectList.get(position);
			// Icons are shown only when the first row's name contains the bank word, that is, for
			// the bank list. getIdentifier returns 0 when no drawable has that name.
			if (mSelectList.get(0).getName().contains("银行")) {
				if ("全部银行".equals(item.getName())) {
					holder.bankicon.setVisibility(View.GONE);
				} else {
					holder.bankicon.setVisibility(View.VISIBLE);
					int bankPosition = getResources().getIdentifier(
							"bank" + position, "drawable", getPackageName());
					holder.bankicon.setImageResource(bankPosition);
				}
			} else {
				holder.bankicon.setVisibility(View.GONE);
			}

			// The highlight uses mSelectP1 while tab 1 is selected and mSelectP2 otherwise, so
			// each tab remembers its own choice.
			if (mTabText1.isSelected()) {
				if (mSelectP1 == position) {
					holder.layout.setSelected(true);
					holder.name.setSelected(true);
					holder.blank.setVisibility(View.VISIBLE);
				} else {
					holder.layout.setSelected(false);
					holder.name.setSelected(false);
					holder.blank.setVisibility(View.INVISIBLE);
				}
			} else {
				if (mSelectP2 == position) {
					holder.layout.setSelected(true);
					holder.name.setSelected(true);
					holder.blank.setVisibility(View.VISIBLE);
				} else {
					holder.layout.setSelected(false);
					holder.name.setSelected(false);
					holder.blank.setVisibility(View.INVISIBLE);
				}
			}

			holder.name.setText(item.getName());
			holder.blank.setSelected(item.isSelect());
			holder.layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The chosen name becomes both the visible tab label and the label restored on
					// close.
					if (mTabText1.isSelected()) {
						mTabString1 = item.getName();
						mSelectP1 = position;
						mTabText1.setText(item.getName());
					} else {
						mTabString2 = item.getName();
						mSelectP2 = position;
						mTabText2.setText(item.getName());
					}
					notifyDataSetChanged();
					// A new filter restarts paging, so the result callback replaces the list.
					mPageNum = 0;
					// Bank keyword: tab 1's label with the "all" word removed, plus the branch or
					// ATM suffix if tab 2 names one. For example, "全部银行" with "ATM" becomes
					// "银行ATM".
					if (mType == 3) {
						if (mTabText2.getText().toString().equals("营业厅")) {
							mKeyword = mTabText1.getText().toString()
									.replace("全部", "") + "营业厅";
						} else if (mTabText2.getText().toString()
								.equals("ATM")) {
							mKeyword = mTabText1.getText().toString()
									.replace("全部", "") + "ATM";
						} else {
							mKeyword = mTabText1.getText().toString()
									.replace("全部", "");
						}

					} else if (mType == 4) {
						// Gas keyword: while tab 1 still shows its header, the brand alone, or the
						// generic gas station word. Otherwise tab 1's label with the whole-city
						// word removed, joined with the brand or gas station word. For example,
						// "历下区" with "全部" becomes "历下区加油站". mRange is not changed here.
						if (mTabText1.getText().toString().equals("范围")) {
							if (mTabText2.getText().toString().equals("全部")
									|| mTabText2.getText().toString()
											.equals("品牌")) {
								mKeyword = "加油站";
							} else {
								mKeyword = mTabText2.getText().toString();
							}
						} else {
							if (mTabText2.getText().toString().equals("全部")
									|| mTabText2.getText().toString()
											.equals("品牌")) {
								mKeyword = mTabText1.getText().toString()
										.replace("全市", "") + "加油站";
							} else {
								mKeyword = mTabText1.getText().toString()
										.replace("全市", "")
										+ mTabText2.getText().toString();
							}
						}

					}


					// Searches with the new keyword and closes the panel. The result arrives later
					// in poiListener.
					setSearchType();
					hideAnim(mChildLayout);
				}
			});

			return convertView;
		}

		class ViewHolder {
			LinearLayout layout;
			TextView name;
			ImageView blank;
			ImageView bankicon;
		}
	}

	class SelectTest {
		boolean isSelect = false;

		public boolean isSelect() {
			return isSelect;
		}

		public void setSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}

		String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	// 加油站
	private class GasPlaceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mGasPlaceList.size();
		}

		@Override
		public String getItem(int position) {
			return mGasPlaceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.gas_place_item, parent, false);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.g_p_i_layout);
				holder.name = (TextView) convertView
						.findViewById(R.id.g_p_i_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Highlights the chosen place row.
			if (mGasPlacePosition == position) {
				holder.layout.setSelected(true);
			} else {
				holder.layout.setSelected(false);
			}

			holder.name.setText(mGasPlaceList.get(position));
			holder.layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mGasPlacePosition = position;
					// "Nearby" only reveals the range list and does not search. A district closes
					// the panel and searches by district name.
					if (position == 0) {
						mGasRangeLv.setVisibility(View.VISIBLE);
					} else {
						mPageNum = 0;
						mGasRangeLv.setVisibility(View.INVISIBLE);
						hideAnim(mChildLayout);
						mTabString1 = mGasPlaceList.get(position);
						mTabText1.setText(mGasPlaceList.get(position));
						if (mTabText2.getText().toString().equals("品牌")
								|| mTabText2.getText().toString().equals("全部")) {
							mKeyword = mGasPlaceList.get(position) + "加油";
						} else {
							mKeyword = mGasPlaceList.get(position)
									+ mTabText2.getText().toString();
						}
						// A district search is always city-wide. For example, "天桥区" with brand
						// "全部" gives the keyword "天桥区加油" and a city search.
						mRange = -1;
						setSearchType();						
					}
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

		class ViewHolder {
			LinearLayout layout;
			TextView name;
		}

	}

	/**
	 * Radius choices shown next to the gas place list while "nearby" is chosen. A click runs a
	 * search with that radius.
	 */
	private class GasRangeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mGasRangeList.size();
		}

		@Override
		public String getItem(int position) {
			return mGasRangeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.gas_range_item, parent, false);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.g_r_i_layout);
				holder.name = (TextView) convertView
						.findViewById(R.id.g_r_i_text);
				holder.img = (ImageView) convertView
						.findViewById(R.id.g_r_i_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The check image marks the last chosen radius row.
			if (mGasRangeP == position) {
				holder.img.setVisibility(View.VISIBLE);
			} else {
				holder.img.setVisibility(View.INVISIBLE);

			}
			holder.name.setText(mGasRangeList.get(position));

			holder.layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Radius searches use the brand from tab 2, or the generic gas word when tab 2
					// shows its header or "all".
					if (mTabText2.getText().toString().equals("品牌")
							|| mTabText2.getText().toString().equals("全部")) {
						mKeyword = "加油";
					} else {
						mKeyword = mTabText2.getText().toString();
					}
					mPageNum = 0;
					// getRange runs before setSearchType, so the search uses the new radius. For
					// example, "1000m" gives a nearby search within 1000 meters, and the
					// whole-city entry gives a city search.
					getRange(mGasRangeList.get(position));
					setSearchType();
					mGasRangeP = position;
					notifyDataSetChanged();

					mTabString1 = mGasRangeList.get(position);
					mTabText1.setText(mGasRangeList.get(position));
					hideAnim(mChildLayout);
				}
			});

			return convertView;
		}

		class ViewHolder {
			LinearLayout layout;
			TextView name;
			ImageView img;
		}

	}

}
