/*
 * Shows merchants of one service type, taken from the EVENT_TYPE extra, in a paged pull-to-refresh
 * list. Three tabs open panels over the list: area and distance pickers, a sort list, and a filter
 * panel with two toggles and six tag buttons. Filter state lives in fields, meaning the range or
 * area, the two toggle flags and the selected state of the tag views. Each doRequest call first
 * turns that state into a tag id string, then starts a MerchantListTask that reads the fields in
 * the background and fills mList. mPn is shared across all of this: filter changes reset it to 1
 * so the next success replaces the list, while pull-up reuses it to fetch the following page.
 */
package com.android.carwashing.activity.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.carwashing.activity.base.TitleActivityWithNavi;
import com.android.carwashing.activity.map.NearActivity;
import com.android.carwashing.common.Setting;
import com.android.carwashing.netdata.bean.GroupBuyVo;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.bean.TagBean;
import com.android.carwashing.netdata.bean.TagsListBean;
import com.android.carwashing.netdata.param.MerchantListParam;
import com.android.carwashing.netdata.result.MerchantListResult;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.BitmapUtils;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.utils.ResultHandler.OnHandleListener;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshBase.OnRefreshListener2;
import com.fushi.lib.listview.PullToRefreshListView;
import com.fushi.lib.util.DensityUtils;
import com.valterex.renwoxing.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动商家列表和洗车，一样
 */
public class EventMerchantListActivity extends TitleActivityWithNavi {
	private static final String TAG = "EventMerchantListActivity";
	private LinearLayout mRangeLayout;
	private LinearLayout mSelectLayout;
	private LinearLayout mNearLayout;
	/**
	 * Location built from the LATLNG extra; it stays null when the extra is absent.
	 */
	private LatLng mCenter;
	/**
	 * Raw "LATLNG" extra, sent unchanged as the request location.
	 */
	private String mLatlng;
	private PullToRefreshListView mListView;
	/**
	 * Next page to request, starting at 1; it is incremented only after a page comes back
	 * non-empty.
	 */
	private int mPn = 1;
	private TextView mRangleTv;
	private TextView mSelectTv;
	private TextView mNearTv;
	private String mTabString1;
	private String mTabString2;
	private RelativeLayout mTabRl;

	// 加油排序
	private ListView mGasPlaceLv;// 区域
	private ListView mGasRangeLv;// 距离
	/**
	 * Index into mGasPlaceList of the highlighted area row; index 0 is the only one that shows the
	 * distance list beside it.
	 */
	private int mGasPlacePosition = 0;// 区域默认选中"附近"
	/**
	 * Index into mGasRangeList whose check mark is shown; 5 is the last entry, which getRange maps
	 * to a range of 0.
	 */
	private int mGasRangePosition = 5;// 距离默认选中"全市"

	// 请求参数
	private int mRange = 0;// 距离
	private String mArea = "附近";// 区域
	private String mTags = "";// 标签
	/**
	 * Inverted flag: 0 when the holiday toggle is checked, 1 when it is not.
	 */
	private int mOpenHoliday = 1;// 节假日，0开启：节假日可用，1：不开
	private int mOpenBeSpeak = 1;// 免预约，0开启：免预约，1关闭
	private ToggleButton mHoliday;
	private ToggleButton mBeSpeak;
	private TextView reset;
	private TextView down;
	private TextView aNo;
	private TextView aCertified;
	private TextView aNight;
	private TextView aNew;
	private TextView aRetreat;
	private TextView aRetreat_any;

	// 附近排序
	private LinearLayout nearContent;
	private ImageView iv_line;
	/**
	 * Current x of the tab underline, used as the start of the next slide animation.
	 */
	private int offSet = 0;
	private int DISPLAY_WIDTH = Setting.DISPLAY_WIDTH;
	/**
	 * One third of the screen width; each tab indicator slot is this wide.
	 */
	private int width = DISPLAY_WIDTH / 3;

	private ListView mSelectLv;
	/** 商家列表 */

	private List<MerchantBean> mList;

	private WashListAdapter mAdapter;

	private List<TagsListBean> mSelectList;

	private GasPlaceAdapter mGasPlaceAdapter;
	private List<String> mGasPlaceList;
	private GasRangeAdapter mGasRangeAdapter;
	private List<String> mGasRangeList;

	private MerchantListTask mMerchantListTask;

	private int PIC_WIGHT;
	private int PIC_HEIGHT;
	private int PIC_CORNER;
	private int ADDRESS_MAX_LEN;
	private int GROUP_BUY_TOP_MARGIN0;
	private int GROUP_BUY_TOP_MARGIN1;
	private int EVENTTYPE;

	@Override
	protected void getIntentData() {
		mLatlng = getIntent().getStringExtra("LATLNG");
		if (mLatlng != null) {
			// The extra is read as "lng,lat": element 1 becomes the latitude and element 0 the
			// longitude, so "117.0,36.6" gives LatLng(36.6, 117.0).
			mCenter = new LatLng(String2Double(mLatlng.split(",")[1]),
					String2Double(mLatlng.split(",")[0]));
		}
		// Defaults to 0 when missing, which leaves the title empty in initViews and is still sent
		// as the request type.
		EVENTTYPE = getIntent().getIntExtra("EVENT_TYPE",0);
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		super.findViews(savedInstanceState);
		setContentView(R.layout.wash_layout);
		mRangeLayout = (LinearLayout) findViewById(R.id.w_range_layout);
		mSelectLayout = (LinearLayout) findViewById(R.id.w_select_layout);
		mNearLayout = (LinearLayout) findViewById(R.id.w_near_layout);
		mListView = (PullToRefreshListView) findViewById(R.id.w_listview);
		mGasPlaceLv = (ListView) findViewById(R.id.wl_place_list);
		mGasRangeLv = (ListView) findViewById(R.id.wl_range_list);
		nearContent = (LinearLayout) findViewById(R.id.w_near_content);
		mRangleTv = (TextView) findViewById(R.id.w_rangle_tv);
		mSelectTv = (TextView) findViewById(R.id.w_select_tv);
		mNearTv = (TextView) findViewById(R.id.w_near_tv);
		mTabRl = (RelativeLayout) findViewById(R.id.w_tab_rl);
		mSelectLv = (ListView) findViewById(R.id.w_select_listview);
		setMySelect(0);// 初始化不选中
		mHoliday = (ToggleButton) findViewById(R.id.Tog_holiday);
		mBeSpeak = (ToggleButton) findViewById(R.id.Tog_bespeak);
		reset = (TextView) findViewById(R.id.btn_reset);
		down = (TextView) findViewById(R.id.btn_down);
		aNo = (TextView) findViewById(R.id.button1);
		aCertified = (TextView) findViewById(R.id.button2);
		aNight = (TextView) findViewById(R.id.button3);
		aNew = (TextView) findViewById(R.id.button4);
		aRetreat_any = (TextView) findViewById(R.id.button5);
		aRetreat = (TextView) findViewById(R.id.button6);
		iv_line = (ImageView) findViewById(R.id.line);

		// Sizes the underline to one tab slot before any animation moves it.
		iv_line.getLayoutParams().width = width;

	}

	@Override
	protected void addListeners() {
		mTabRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the overlay outside a panel closes it without requesting.
				mTabRl.setVisibility(View.GONE);
			}
		});

		getRight().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The map view needs data, so an empty result shows a toast instead of opening it.
				if (mList == null || mList.size() == 0) {
					showToast("没有查到相关数据");
					return;
				}
				Intent intent = new Intent(mBaseActivity, NearActivity.class);
				// mList is created as an ArrayList in initViews, which is what lets this cast to
				// Serializable succeed.
				intent.putExtra("WASH_HELP_LIST", (Serializable) mList);
				startActivity(intent);
			}
		});
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
				// Pull-down restarts at page 1 so the success handler clears the list before
				// adding.
				mPn = 1;
				doRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
				// Pull-up keeps mPn, so it requests the page after the last non-empty one.
				doRequest();
			}
		});

		mRangeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				indicateAnim(0);
				nearContent.setVisibility(View.INVISIBLE);
				mSelectLv.setVisibility(View.INVISIBLE);
				mGasPlaceLv.setVisibility(View.VISIBLE);
				// The distance column only applies to the first area entry, so it is shown only
				// while that entry is selected.
				if (mGasPlacePosition == 0) {
					mGasRangeLv.setVisibility(View.VISIBLE);
				} else {
					mGasRangeLv.setVisibility(View.INVISIBLE);
				}
				setMySelect(1);
				mTabRl.setVisibility(View.VISIBLE);
			}
		});

		mNearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves the underline to the middle slot; on a 1080px screen width is 360, so the
				// target is 1080 - 720 = 360.
				indicateAnim(DISPLAY_WIDTH - width * 2);
				nearContent.setVisibility(View.INVISIBLE);
				mSelectLv.setVisibility(View.VISIBLE);
				mGasPlaceLv.setVisibility(View.INVISIBLE);
				mGasRangeLv.setVisibility(View.INVISIBLE);
				mPn = 1;
				// Unlike the other two tabs, opening this panel also reloads page 1 straight away.
				doRequest();
				setMySelect(2);
				mTabRl.setVisibility(View.VISIBLE);
			}
		});

		mSelectLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Targets the right-hand slot, for example 720 on a 1080px screen.
				indicateAnim(DISPLAY_WIDTH - width);
				nearContent.setVisibility(View.VISIBLE);
				mSelectLv.setVisibility(View.INVISIBLE);
				mGasPlaceLv.setVisibility(View.INVISIBLE);
				mGasRangeLv.setVisibility(View.INVISIBLE);
				setMySelect(3);
				mTabRl.setVisibility(View.VISIBLE);
			}
		});
		mHoliday.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Checked maps to 0, the value getTags treats as enabled.
				if (arg1) {
					mOpenHoliday = 0;
				} else {
					mOpenHoliday = 1;
				}
			}
		});

		mBeSpeak.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					mOpenBeSpeak = 0;
				} else {
					mOpenBeSpeak = 1;
				}
			}
		});
		reset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mOpenHoliday = 1;
				mOpenBeSpeak = 1;
				// Unchecking the toggles fires their listeners, which write 1 again, so the fields
				// and the switches stay in step.
				changeSelect(mOpenHoliday, mOpenBeSpeak);
				aNo.setSelected(false);
				aCertified.setSelected(false);
				aNew.setSelected(false);
				aNight.setSelected(false);
				aRetreat.setSelected(false);
				aRetreat_any.setSelected(false);
				mTabRl.setVisibility(View.GONE);
				mPn = 1;
				doRequest();
			}
		});
		down.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPn = 1;
			}
		});
		// setOnClickListener keeps a single listener, so this is the one a confirm tap runs: it
		// reloads page 1 with the current filters and closes the panel.
		down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPn = 1;
				doRequest();
				mTabRl.setVisibility(View.GONE);
			}
		});

		// Each tag button only flips its own selected state; the choices are read by getTags on
		// the next request.
		aNo.setOnClickListener(new selectTag(aNo));
		aCertified.setOnClickListener(new selectTag(aCertified));
		aNight.setOnClickListener(new selectTag(aNight));
		aNew.setOnClickListener(new selectTag(aNew));
		aRetreat_any.setOnClickListener(new selectTag(aRetreat_any));
		aRetreat.setOnClickListener(new selectTag(aRetreat));

	}

	@Override
	protected void initViews() {
		// Adds the map button whose click handler is set in addListeners.
		showMapBtn();
		String str = "";
		// Maps the type to a title; any type other than 1, 2 or 4 leaves the title empty.
		switch (EVENTTYPE) {
		case 1:
			str="洗车";
			break;
		case 2:
			str="保养";
			break;
		case 4:
			str="美容";
			break;
		default:
			break;
		}
		setTitleText(str);
		ifShowLine(false);
		// Created before the adapter is attached because the adapter's getCount reads mList.
		mList = new ArrayList<MerchantBean>();
		mAdapter = new WashListAdapter();
		mListView.setAdapter(mAdapter);
		// 得到快捷选择的值
		mSelectList = new ArrayList<TagsListBean>();
		// Replaces the empty list just created; getTags matches names against these beans to find
		// tag ids.
		mSelectList = getTagsListByType(0);
		initAttr();
		attrAdapter = new AttrAdapter();
		mSelectLv.setAdapter(attrAdapter);
		mSelectLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the marked row again moves the mark back to index 3, the last sort
				// option; the tab text still shows the tapped label, and no request is made.
				if (position != seletedPosition) {
					seletedPosition = position;
				} else {
					seletedPosition = 3;
				}
				attrAdapter.notifyDataSetChanged();
				mTabRl.setVisibility(View.GONE);

				mNearTv.setText(attrList.get(position));

			}
		});
		mGasPlaceList = new ArrayList<String>();
		mGasPlaceAdapter = new GasPlaceAdapter();
		mGasPlaceLv.setAdapter(mGasPlaceAdapter);

		mGasRangeList = new ArrayList<String>();
		mGasRangeAdapter = new GasRangeAdapter();
		mGasRangeLv.setAdapter(mGasRangeAdapter);
		initGasData();

		// Pixel sizes for list rows: the image target is 79x59 dp with a 2 dp corner radius.
		PIC_WIGHT = DensityUtils.dp2px(mBaseActivity, 79);
		PIC_HEIGHT = DensityUtils.dp2px(mBaseActivity, 59);
		PIC_CORNER = DensityUtils.dp2px(mBaseActivity, 2);
		// Address width is the screen width minus 195 dp, for example 1080 - 585 = 495 px at
		// density 3.
		ADDRESS_MAX_LEN = Setting.DISPLAY_WIDTH - DensityUtils.dp2px(
				mBaseActivity, 195);
		GROUP_BUY_TOP_MARGIN0 = DensityUtils.dp2px(mBaseActivity, 9);
		GROUP_BUY_TOP_MARGIN1 = DensityUtils.dp2px(mBaseActivity, 7);
	}

	/**
	 * Fills the two picker lists; their order must match the index defaults in mGasPlacePosition
	 * and mGasRangePosition and the strings getRange compares against.
	 */
	private void initGasData() {
		// 区域
		mGasPlaceList.add("附近");
		mGasPlaceList.add("历下区");
		mGasPlaceList.add("市中区");
		mGasPlaceList.add("天桥区");
		mGasPlaceList.add("历城区");
		mGasPlaceList.add("槐荫区");
		mGasPlaceAdapter.notifyDataSetChanged();
		// 距离
		mGasRangeList.add("默认");
		mGasRangeList.add("500m");
		mGasRangeList.add("1000m");
		mGasRangeList.add("2000m");
		mGasRangeList.add("5000m");
		mGasRangeList.add("全市");
		mGasRangeAdapter.notifyDataSetChanged();
	}

	@Override
	protected void requestOnCreate() {
		// First load: puts the list into its refreshing state when the activity is created.
		mListView.setRefreshing();
	}

	/**
	 * Pushes the flag values back onto the toggles. A holiday value other than 0 or 1 leaves that
	 * toggle as it is, while any beSpeak value other than 0 unchecks its toggle.
	 */
	private void changeSelect(int holiday, int beSpeak) {
		// 0 开启
		// 1 关闭
		if (holiday == 0) {
			mHoliday.setChecked(true);
		} else if (holiday == 1) {
			mHoliday.setChecked(false);
		}

		if (beSpeak == 0) {
			mBeSpeak.setChecked(true);
		} else {
			mBeSpeak.setChecked(false);
		}

	}

	/**
	 * Collects the labels of every enabled toggle and selected tag button, then appends the id of
	 * each bean in mSelectList whose name equals a label. Matches for 3 and 7 build "3,7,", and
	 * the trailing comma is cut to give "3,7". With no match mTags stays "".
	 */
	private void getTags() {
		mTags = "";
		String temp = "";
		List<String> mSelct = new ArrayList<String>();
		if (mOpenBeSpeak == 0) {
			mSelct.add("免预约");
		}
		if (mOpenHoliday == 0) {
			mSelct.add("节假可用");
		}
		if (aNo.isSelected()) {
			mSelct.add("不限");
		}
		if (aCertified.isSelected()) {
			mSelct.add("认证商家");
		}
		if (aNight.isSelected()) {
			mSelct.add("夜间营业");
		}
		if (aNew.isSelected()) {
			mSelct.add("新用户专享");
		}
		if (aRetreat_any.isSelected()) {
			mSelct.add("随时退");
		}
		if (aRetreat.isSelected()) {
			mSelct.add("过期退");
		}
		if (mSelct != null) {
			for (String string : mSelct) {
				// A label matching several beans adds every one of their ids.
				for (TagsListBean bean : mSelectList) {
					if (string.equals(bean.getName())) {
						temp += bean.getId() + ",";
					}
				}
			}
		}
		if (temp != null && temp.length() > 0) {
			mTags = temp.substring(0, temp.length() - 1);
		}
	}

	/**
	 * Always rebuilds mTags first, so the task sends the current filter state.
	 */
	private void doRequest() {
		getTags();// 标签
		if (isNetworkAvailable()) {
			// Stopping the running task first keeps at most one request in flight, so an older
			// response cannot add to the list after a newer request has started.
			if (mMerchantListTask != null) {
				mMerchantListTask.stop();
			}
			mMerchantListTask = new MerchantListTask(mBaseActivity);
			mMerchantListTask.execute();
		} else {
			// Without a network no task starts, so the refresh indicator is ended here.
			mListView.onRefreshComplete();
		}
	}

	/**
	 * Clears all three tab labels, then selects one: 1 is the range tab, 2 the label of the tab
	 * that shows the sort list, and 3 the label of the tab that shows the filter panel. 0 leaves
	 * all three unselected.
	 */
	private void setMySelect(int type) {
		mRangleTv.setSelected(false);
		mSelectTv.setSelected(false);
		mNearTv.setSelected(false);
		if (type == 1) {
			mRangleTv.setSelected(true);
		} else if (type == 2) {
			mNearTv.setSelected(true);
		} else if (type == 3) {
			mSelectTv.setSelected(true);
		}
	}

	/**
	 * 判断是否是10元洗车
	 * 
	 * @param list
	 */
	private boolean is10YuanWash(List<TagBean> list) {
		// Returns true as soon as any tag has id 2; a null or empty list gives false.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getId() == 2) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断是否是下单洗车
	 * 
	 * @param list
	 */
	protected boolean isOrderWash(List<TagBean> list) {
		// Same scan as is10YuanWash, but it looks for id 1.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getId() == 1) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Strips "m" and maps the label to metres, so "500m" becomes "500" and then 500. "默认" gives
	 * 5000, the same as "5000m", and "全市" gives 0. Any other label leaves mRange unchanged.
	 */
	private void getRange(String str) {
		String number = str.replace("m", "");
		if (number.equals("默认")) {
			mRange = 5000;
		} else if (number.equals("500")) {
			mRange = 500;
		} else if (number.equals("1000")) {
			mRange = 1000;
		} else if (number.equals("2000")) {
			mRange = 2000;
		} else if (number.equals("5000")) {
			mRange = 5000;
		} else if (number.equals("全市")) {
			mRange = 0;
		}

	}

	/**
	 * 区域适配器
	 */
	private class GasPlaceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mGasPlaceList.size();
		}

		@Override
		public String getItem(int arg0) {
			return mGasPlaceList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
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

			// Highlight follows mGasPlacePosition, so it has to be reset on every bind of a
			// recycled row.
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
					mArea = mGasPlaceList.get(position);
					// The first entry only reveals the distance column and waits for a distance;
					// it leaves mRange as it was, so an earlier -1 keeps the request in area mode.
					if (position == 0) {
						mGasRangeLv.setVisibility(View.VISIBLE);
					} else {
						// -1 makes doInBackground send the area name instead of a distance.
						mRange = -1;
						mPn = 1;
						mGasRangeLv.setVisibility(View.INVISIBLE);
						mTabRl.setVisibility(View.INVISIBLE);
						mTabString1 = mGasPlaceList.get(position);
						mRangleTv.setText(mGasPlaceList.get(position));
						doRequest();
					}
					GasPlaceAdapter.this.notifyDataSetChanged();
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
	 * 距离适配器
	 */
	private class GasRangeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mGasRangeList.size();
		}

		@Override
		public String getItem(int arg0) {
			return mGasRangeList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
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

			if (mGasRangePosition == position) {
				holder.img.setVisibility(View.VISIBLE);
			} else {
				holder.img.setVisibility(View.INVISIBLE);
			}
			holder.name.setText(mGasRangeList.get(position));
			holder.layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPn = 1;
					// mRange must be set before doRequest, because the task reads it when it runs.
					getRange(mGasRangeList.get(position));
					doRequest();
					mGasRangePosition = position;
					GasRangeAdapter.this.notifyDataSetChanged();
					mTabString1 = mGasRangeList.get(position);
					mRangleTv.setText(mGasRangeList.get(position));
					mTabRl.setVisibility(View.INVISIBLE);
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

	private class selectTag implements android.view.View.OnClickListener {
		private TextView tv;

		public selectTag(TextView tView) {
			tv = tView;
		}

		@Override
		public void onClick(View arg0) {
			// Toggles the highlight; the selected state is what getTags reads as the tag being
			// chosen.
			tv.setSelected(!tv.isSelected());
		}
	}

	class SelectTest {
		String name;
		boolean isSelect = false;

		public boolean isSelect() {
			return isSelect;
		}

		public void setSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	class WashTest {

	}

	/**
	 * AsyncTask for network access
	 * 
	 */
	private class MerchantListTask extends
			BaseAsyncTask<MerchantListParam, Void, MerchantListResult> {

		public MerchantListTask(Context context) {
			super(context);
		}

		@Override
		protected MerchantListResult doInBackground(
				MerchantListParam... params) {
			// Builds the request from activity fields at run time, in pages of 10.
			MerchantListParam param = new MerchantListParam();
			param.setAction("GETMERCHANTBYTYPELIST");
			param.setLocation(mLatlng);
			param.setType(EVENTTYPE);
			param.setPage(mPn+"");
			param.setPage_num(10);
			param.setTags(mTags);
			// A range of 0 or more is sent as a distance; only -1, set by picking an area, sends
			// the area instead.
			if (mRange >= 0) {
				param.setDistance(mRange + "");
			} else {
				param.setArea(mArea);
			}
			accessor.enableJsonLog(true);
			Log.i(TAG, "param--->" + param.toString());
			return accessor.execute("http://www.carwash-service.example/carwashing/merchant",
					param, MerchantListResult.class);
		}

		@Override
		public void stop() {
			super.stop();
			if (mMerchantListTask != null) {
				mMerchantListTask.cancel(true);
				mMerchantListTask = null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog.show();
		}

		@Override
		protected void onPostExecute(MerchantListResult result) {
			// The refresh indicator and dialog are closed before the result is handled, so they
			// end on every outcome.
			super.onPostExecute(result);
			mListView.onRefreshComplete();
			mLoadingDialog.dismiss();
			ResultHandler.Handle(mBaseActivity, result,
					new OnHandleListener<MerchantListResult>() {

						@Override
						public void onSuccess(MerchantListResult result) {
							// Page 1 replaces the list and later pages append to it.
							if (mPn == 1) {
								mList.clear();
							}
							// An empty page turns off pull-up, which stops paging past the end; a
							// non-empty page advances mPn and turns it back on.
							if (result == null
									|| listNull(result.getMerchant_list())) {
								// 空
								mListView
										.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								mPn++;
								mList.addAll(result.getMerchant_list());
								mListView.setMode(PullToRefreshBase.Mode.BOTH);
							}
							mAdapter.notifyDataSetChanged();
						}

						@Override
						public void onError(int code, String msg) {

						}

						@Override
						public void onNetError() {

						}
					});
		}
	}

	private class WashListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public MerchantBean getItem(int arg0) {
			return mList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			final ViewHolder holder;
			// Reused rows carry their ViewHolder in the tag, so lookups run only when a row is
			// inflated.
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				view = mBaseActivity.getLayoutInflater().inflate(
						R.layout.item_wash_merchant, parent, false);
				holder = new ViewHolder();
				holder.img = (ImageView) view.findViewById(R.id.img);
				holder.tvMerchantName = (TextView) view
						.findViewById(R.id.tv_merchant_name);
				holder.stars = (RatingBar) view.findViewById(R.id.ratingBar);
				holder.tvEvaluate = (TextView) view
						.findViewById(R.id.tv_evaluate);
				holder.tvAddress = (TextView) view.findViewById(R.id.tv_address);
				holder.tvDistance = (TextView) view.findViewById(R.id.tv_distance);
				holder.lineUpAddGroupBuy = view.findViewById(R.id.line_up_add_group_buys);
				holder.llAddGroupBuy = (LinearLayout) view.findViewById(R.id.ll_add_group_buys);
				view.setTag(holder);
			}
			final MerchantBean item = getItem(pos);
			String imageUrl = item.getPic_url();
			// Glide 加载图片简单用法
			if (!CommonUtils.isEmpty(imageUrl)) {
				// Loads a bitmap at the fixed thumbnail size, center-cropped, then rounds its
				// corners before showing it; a null bitmap falls back to the default image.
				Glide.with(mBaseActivity).load(imageUrl)
						.asBitmap().placeholder(R.drawable.def_img)
						.override(PIC_WIGHT, PIC_HEIGHT).centerCrop()
						.into(new BitmapImageViewTarget(holder.img) {
							@Override
							protected void setResource(Bitmap resource) {
								if (resource != null) {
									this.view
											.setScaleType(ImageView.ScaleType.CENTER_CROP);
									this.view.setImageBitmap(BitmapUtils
											.roundCorner(resource, PIC_CORNER));
								} else {
									this.view
											.setImageResource(R.drawable.def_img);
								}
							}
						});
			} else {
				// Clearing cancels any load still pending for this recycled view, so an earlier
				// row's image cannot arrive after the default is set.
				Glide.clear(holder.img);
				holder.img.setImageResource(R.drawable.def_img);
			}
			setText(holder.tvMerchantName, item.getName());
			holder.stars.setRating((float)item.getLevel_random());
			// Rating shown with one decimal, for example 4.36 becomes "4.4分".
			holder.tvEvaluate.setText(String.format("%.1f",item.getLevel_random()) + "分");
			holder.tvAddress.setMaxWidth(ADDRESS_MAX_LEN);
			setText(holder.tvAddress, item.getAddress());
			holder.tvDistance.setText(CommonUtils.getStrFormDis(
					item.getDistance(), 1));

			// Recycled rows still hold the previous merchant's group-buy rows, so they are removed
			// before new ones are added.
			holder.llAddGroupBuy.removeAllViews();// 避免重复
			if (!listNull(item.getEventList())) {
				holder.lineUpAddGroupBuy.setVisibility(View.VISIBLE);
				for (int i = 0; i < item.getEventList().size(); i++) {
					addGroupBuy(item.getEventList().get(i), i,
							holder.llAddGroupBuy);
				}
			} else {
				holder.lineUpAddGroupBuy.setVisibility(View.GONE);
			}

			// A new click listener is set on every bind so it captures this row's merchant.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mBaseActivity, SellerDetailActivity.class);
					intent.putExtra("EXTRA_MERCHANTID", item.getId());
					intent.putExtra("NEED_LOC", false);
					intent.putExtra("LEVEL", item.getLevel());
					intent.putExtra("LEVEL_RANDOM", item.getLevel_random());
					intent.putExtra("EVENT_TYPE", EVENTTYPE);
					startActivity(intent);
				}

			});
			return view;
		}

		/**
		 * Inflates one group-buy row and appends it; the first row gets a larger top margin than
		 * the rows after it.
		 */
		private void addGroupBuy(GroupBuyVo groupBuyVo, int pos,
				LinearLayout llAddGroupBuy) {
			View view = mBaseActivity.getLayoutInflater().inflate(
					R.layout.item_wash_merchant_group_buy, null);
			LinearLayout llName = (LinearLayout) view
					.findViewById(R.id.ll_group_buy_name);
			TextView tvName = (TextView) view
					.findViewById(R.id.tv_group_buy_name);
			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) llName
					.getLayoutParams();
			if (pos == 0) {
				params.setMargins(0, GROUP_BUY_TOP_MARGIN0, 0, 0);
			} else {
				params.setMargins(0, GROUP_BUY_TOP_MARGIN1, 0, 0);
			}

			setText(tvName, groupBuyVo.getEventname());
			llAddGroupBuy.addView(view);
		}

		class ViewHolder {
			public ImageView img;
			public TextView tvMerchantName ;
			public RatingBar stars ;
			public TextView tvEvaluate ;
			public TextView tvAddress ;
			public TextView tvDistance ;
			public View lineUpAddGroupBuy;
			public LinearLayout llAddGroupBuy;
		}
	}

	/**
	 * Slides the underline from the previous offset to targetX over 200 ms; fillAfter keeps it at
	 * the end position, and offSet is stored so the next slide starts there.
	 */
	private void indicateAnim(int targetX) {
		TranslateAnimation ta = new TranslateAnimation(offSet, targetX, 0, 0);
		offSet = targetX;
		ta.setDuration(200);
		ta.setFillAfter(true);
		iv_line.startAnimation(ta);
	}

	private List<String> attrList;
	/**
	 * Marked sort option; index 3 is the last entry of attrList.
	 */
	private int seletedPosition = 3;
	private AttrAdapter attrAdapter;

	/**
	 * Sort labels in display order; seletedPosition indexes into this list.
	 */
	private void initAttr() {
		attrList = new ArrayList<String>();
		attrList.add("好评优先");
		attrList.add("人气最高");
		attrList.add("销量优先");
		attrList.add("离我最近");
	}

	public class AttrAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 until initAttr has built the list.
			return attrList == null ? 0 : attrList.size();
		}

		@Override
		public Object getItem(int position) {
			return attrList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			final String attr = attrList.get(position);

			if (convertView == null) {
				holder = new ViewHolder();
				// Reuses the distance row layout, with its image used as the selection mark.
				convertView = getLayoutInflater().inflate(
						R.layout.gas_range_item, parent, false);
				holder.ll = (LinearLayout) convertView
						.findViewById(R.id.g_r_i_layout);
				holder.tv_attr = (TextView) convertView
						.findViewById(R.id.g_r_i_text);
				holder.iv_point = (ImageView) convertView
						.findViewById(R.id.g_r_i_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.ll.setGravity(Gravity.CENTER_VERTICAL);
			holder.tv_attr.setText(attr);
			// Only the row at seletedPosition shows the mark; the others use GONE rather than
			// INVISIBLE.
			if (position == seletedPosition) {
				holder.iv_point.setVisibility(View.VISIBLE);
			} else {
				holder.iv_point.setVisibility(View.GONE);
			}
			return convertView;
		}

		public class ViewHolder {
			public LinearLayout ll;
			public TextView tv_attr;
			public ImageView iv_point;
		}

	}

}
