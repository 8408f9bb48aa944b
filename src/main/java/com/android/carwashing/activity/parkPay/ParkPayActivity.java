/*
 * Shows the user's unpaid parking fees in a pull-to-refresh expandable list, with one group per
 * parking lot and one child per car. It lets the user tick single cars, whole lots or everything,
 * and passes the ticked plate numbers to an order task for settlement. The list is reloaded from
 * the server on every resume and on every pull-down, and each successful load replaces mDatas,
 * resets the totals and expands every group. Selection is stored as selected flags on each
 * ParkPayVo and ParkPayCarVo, while every click handler updates mSeleNum, mSeleMoney and
 * mTotalCars in step, and initTotalSele then redraws the footer from them. A lot row can be swiped
 * left to reveal a delete button, and mPreMoveScrollPos, mNowMoveScrollPos and isFromCloseScroll
 * tell getGroupView which row to scroll closed when it is rebound.
 */
package com.android.carwashing.activity.parkPay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.common.Setting;
import com.android.carwashing.netdata.bean.ParkPayCarVo;
import com.android.carwashing.netdata.bean.ParkPayVo;
import com.android.carwashing.netdata.bean.PayinfoVo;
import com.android.carwashing.netdata.result.GetNeedPayResult;
import com.android.carwashing.task.GetNeedPayByCarNumTask;
import com.android.carwashing.task.GetNeedPayByCarNumTask.SuccessListener;
import com.android.carwashing.task.InitOrderTask;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.views.DialogPayForOthers;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshBase.Mode;
import com.fushi.lib.listview.PullToRefreshBase.OnRefreshListener2;
import com.fushi.lib.listview.PullToRefreshExpandableListView;
import com.fushi.lib.util.DensityUtils;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 停车支付首页
 */
public class ParkPayActivity extends BaseActivity implements OnClickListener {

	private FrameLayout mBack;
	private TextView mTitle;
	private FrameLayout mFlTitleRight;
	private TextView mTvTitleRight;
	private ImageView rightImg; 
	/**
	 * 缴费信息，点击进入缴费记录
	 */
	private TextView payInfo;
	/** 无需缴费布局 */
	private LinearLayout mLlNoNeedPay;
	/** 有需缴费信息的布局 */
	private LinearLayout mLlHasNeedPay;
	/** 我的车库-空 */
	private LinearLayout mLlMyGarageNo;
	/** 我的车库-有*/
	private LinearLayout mLlMyGarageHas;
	/** 默认不勾选的按钮，点击跳转到代理缴费  */
	private Button mBtnPayForOthersNo;
	/** 默认勾选的按钮，点击跳转到代理缴费 */
	private Button mBtnPayForOthersHas;
	/** 全选的布局 */
	private LinearLayout mLlSeleAll;
	/** 全选的单选按钮 */
	private ImageView mImgSeleAll;
	/** 结算按钮 */
	private Button mBtnSettleCounts;
	/** 需缴费的汇总 */
	private TextView mTvSeleTotalMoney;
	/** 停车缴费列表 */
	private PullToRefreshExpandableListView mListView;
	/**
	 * Expandable adapter that reads mDatas directly, so any change to that list must be followed
	 * by notifyDataSetChanged.
	 */
	private Adapter mAdapter;
	/** 所有已勾选的车的总数量 */
	private int mSeleNum;
	/** 所有已勾选的车的总金额 */
	private BigDecimal mSeleMoney;
	/** 所有待缴费的车的总数量 */
	private int mTotalCars;
	/** 支付列表 */
	private List<ParkPayVo> mDatas = null;
	/** 上一次左滑展开的列表项的位置 */
	private int mPreMoveScrollPos;
	/** 当前左滑展开的列表项的位置 */
	private int mNowMoveScrollPos;
	/** 是否需要把当前展开的列表项滑回原位 */
	private boolean isFromCloseScroll;
	/** 停车缴费列表Task */
	private GetNeedPayTask mGetNeedPayTask;
	/** 支付的汽车信息*/
	private GetNeedPayByCarNumTask mGetNeedPayByCarNumTask;
	/** 代替缴费弹出框 */
	private DialogPayForOthers mPayForOthersDialog;
	/** 结算Task */
	private InitOrderTask mInitOrderTask;
	

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		// The layout must be set before the findViewById calls below, otherwise each of them
		// returns null.
		setContentView(R.layout.park_pay_lots_layout);
		mBack = (FrameLayout) findViewById(R.id.titlebar_back);
		mTitle = (TextView) findViewById(R.id.titlebar_title);
		mFlTitleRight = (FrameLayout) findViewById(R.id.titlebar_right);
		mTvTitleRight = (TextView) findViewById(R.id.titlebar_right_text);
		rightImg=(ImageView)findViewById(R.id.titlebar_right_img);
		payInfo = (TextView) findViewById(R.id.paymentInfo);
		mLlNoNeedPay = (LinearLayout) findViewById(R.id.ll_no_need_pay);
		mLlHasNeedPay = (LinearLayout) findViewById(R.id.ll_has_need_pay);
		mLlMyGarageNo = (LinearLayout) findViewById(R.id.ll_my_garage_no);
		mLlMyGarageHas = (LinearLayout) findViewById(R.id.ll_my_garage_has);
		mListView = (PullToRefreshExpandableListView) findViewById(R.id.listview);
		mLlSeleAll = (LinearLayout) findViewById(R.id.ll_sele_all);
		mImgSeleAll = (ImageView) findViewById(R.id.img_sele_all);
		mTvSeleTotalMoney = (TextView) findViewById(R.id.tv_sele_total_money);
		mBtnPayForOthersNo = (Button) findViewById(R.id.btn_pay_for_others_no);
		mBtnPayForOthersHas = (Button) findViewById(R.id.btn_pay_for_others_has);
		mBtnSettleCounts = (Button) findViewById(R.id.btn_settle_accounts);
		
		// Selection totals start empty, and -1 in both scroll positions means no lot row is swiped
		// open.
		mSeleNum = 0;
		mTotalCars = 0;
		mPreMoveScrollPos = -1;
		mNowMoveScrollPos = -1;
		isFromCloseScroll = false;
		mSeleMoney = new BigDecimal(0);
		mDatas = new ArrayList<ParkPayVo>();
		mAdapter = new Adapter();
		mListView.setAdapter(mAdapter);
		// Only pull-down refresh is enabled, which matches the empty onPullUpToRefresh handler
		// below.
		mListView.setMode(Mode.PULL_FROM_START);
		// Removes the built-in group indicator, because each group row draws its own arrow in
		// getGroupView.
		mListView.getRefreshableView().setGroupIndicator(null);
	}
	
	@Override
	protected void addListeners() {
		mBack.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				finish();
			}
		});

		// These views share the single onClick switch of this activity, which tells them apart by
		// view id.
		mFlTitleRight.setOnClickListener(this);
		payInfo.setOnClickListener(this);
		mLlMyGarageNo.setOnClickListener(this);
		mLlMyGarageHas.setOnClickListener(this);
		mBtnPayForOthersNo.setOnClickListener(this);
		mBtnPayForOthersHas.setOnClickListener(this);
		mLlSeleAll.setOnClickListener(this);
		mBtnSettleCounts.setOnClickListener(this);
		
		mListView.setOnRefreshListener(new OnRefreshListener2<ExpandableListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				// A pull-down refetches the whole list, and onPostExecute ends the refresh
				// animation.
				doGetNeedPayTask();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
			}
		});

	}

	@Override
	protected void initViews() {
		mTitle.setText("缴费");
		mTvTitleRight.setVisibility(View.GONE);
		rightImg.setVisibility(View.GONE);
	}

	@Override
	protected void requestOnCreate() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the list whenever the user comes back to this screen, for
		// example from the payment or garage screens.
		doGetNeedPayTask();
	}
	
	/** 获取停车缴费列表  */
	private void doGetNeedPayTask() {
		// A new task is created for each load, because an AsyncTask can run only once. It is
		// registered through addTask before it runs.
		mGetNeedPayTask = new GetNeedPayTask(mBaseActivity);
		addTask(mGetNeedPayTask);
		mGetNeedPayTask.execute();
	}

	private class GetNeedPayTask extends
			BaseAsyncTask<Void, Void, GetNeedPayResult> {

		public GetNeedPayTask(Context context) {
			super(context);
		}

		@Override
		protected GetNeedPayResult doInBackground(Void... params) {
			Map<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "getNeedPay");
			// The request is keyed by the logged-in user's id, so MyApplication.mUserInfo must
			// already be set when this runs.
			mapParams.put("user_id", MyApplication.mUserInfo.getId());
			return accessor.execute("http://carpark.example/carwashing/carparkpay",
					mapParams, GetNeedPayResult.class);
		}

		@Override
		protected void onPostExecute(GetNeedPayResult result) {
			super.onPostExecute(result);
			// The progress state and the pull-to-refresh spinner are stopped before the result is
			// handled, whether the load succeeded or not.
			stop();
			mListView.onRefreshComplete();
			ResultHandler.Handle(mBaseActivity, result,
					new ResultHandler.OnHandleListener<GetNeedPayResult>() {
						@Override
						public void onSuccess(GetNeedPayResult result) {
							// A successful load rebuilds everything from scratch. The old rows,
							// the car count and all selection totals are dropped, so no stale
							// ticks survive a reload.
							mDatas.clear();
							mTotalCars = 0;	
							clearSele();
							if (!listNull(result.getPaylist())) {
								mDatas.addAll(result.getPaylist());
							} 
							// The footer and list layout show only when at least one lot came
							// back, and otherwise the "no payment needed" layout shows instead.
							if (!listNull(mDatas)) {
								mLlNoNeedPay.setVisibility(View.GONE);
								mLlHasNeedPay.setVisibility(View.VISIBLE);
								mAdapter.notifyDataSetChanged();
								// mTotalCars becomes the sum of every lot's car list size. For
								// example, lots with 2 and 1 cars give 3, which initTotalSele uses
								// to decide when select-all is ticked.
								for (int i = 0; i < mDatas.size(); i++) {
									if (!listNull(mDatas.get(i).getCarlist())) {
										mTotalCars = mTotalCars
												+ mDatas.get(i)
														.getCarlist().size();
									}
								}
								// Every group is expanded after the adapter is notified, so that
								// each group index is valid when it is expanded.
								for (int j = 0; j < mDatas.size(); j++) {
									mListView.getRefreshableView().expandGroup(j);
								}
							} else {
								mLlHasNeedPay.setVisibility(View.GONE);
								mLlNoNeedPay.setVisibility(View.VISIBLE);
							}
						}

						// On network or server errors nothing is changed, so the previously shown
						// list stays on screen.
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
	 * Resets only the totals and the footer widgets, and leaves the item flags alone. It is called
	 * right after mDatas has been cleared.
	 */
	private void clearSele() {
		if (mImgSeleAll.isSelected()) {
			mImgSeleAll.setSelected(!mImgSeleAll.isSelected());
		}
		mSeleMoney =new BigDecimal(0);
		mTvSeleTotalMoney.setText(mSeleMoney.doubleValue()+"");
		mSeleNum = 0;
		mBtnSettleCounts.setText("结算");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_my_garage_has:
		case R.id.ll_my_garage_no:
			goActivity(MyGarageActivity.class);
			break;

		case R.id.btn_pay_for_others_has:
		case R.id.btn_pay_for_others_no:
			showPayForOthersDialog();
			break;

		case R.id.ll_sele_all:
			// The select-all image doubles as the toggle state, so selected means the user is
			// unticking everything.
			if (mImgSeleAll.isSelected()) {
				mImgSeleAll.setSelected(false);
				//全选 - 全不选
				for (int i = 0; i < mDatas.size(); i++) {
					if (mDatas.get(i).isSelected()) {
						mDatas.get(i).setSelected(false);
					}
					if (!listNull(mDatas.get(i).getCarlist())) {
						for (int j = 0; j < mDatas.get(i).getCarlist().size(); j++) {
							if (mDatas.get(i).getCarlist().get(j).isSelected()) {
								mDatas.get(i).getCarlist().get(j).setSelected(false);
							}
						}
					}
				}
				// After unticking every car and lot, the totals are zeroed directly instead of
				// subtracted.
				mSeleNum = 0;
				mSeleMoney = new BigDecimal(0);
			} else {
				//全不选 - 全选
				mImgSeleAll.setSelected(true);
				for (int i = 0; i < mDatas.size(); i++) {
					// Lots already flagged are skipped because their cars are already counted.
					// This relies on the rule kept by the other handlers that a lot is flagged
					// only while all of its cars are ticked.
					if (!mDatas.get(i).isSelected()) {
						mDatas.get(i).setSelected(true);
						if (!listNull(mDatas.get(i).getCarlist())) {
							for (int j = 0; j < mDatas.get(i).getCarlist().size(); j++) {
								if (!mDatas.get(i).getCarlist().get(j).isSelected()) {
									mDatas.get(i).getCarlist().get(j).setSelected(true);
									mSeleNum++;
									mSeleMoney = mSeleMoney.add(mDatas.get(i).getCarlist().get(j).getMoney());
								}
							}
						}
					}
				}
			}
			mAdapter.notifyDataSetChanged();
			initTotalSele();
			break;

		case R.id.btn_settle_accounts:
			// With nothing ticked, the user only gets a toast and no order is created.
			if (mSeleNum == 0) {
				showToast("请选择要结算的车辆");
			}else {
				// Joins the ticked plate numbers with commas, each followed by one, so the cars A1
				// and B2 give "A1,B2,".
				String plateNums = "";
				for (int i = 0; i < mDatas.size(); i++) {
					if (!listNull(mDatas.get(i).getCarlist())) {
						for (int j = 0; j < mDatas.get(i).getCarlist().size(); j++) {
							if (mDatas.get(i).getCarlist().get(j).isSelected()) {
								plateNums += mDatas.get(i).getCarlist().get(j).getCarnum()+",";
							}
						}
					}
				}
				doInitOrderTask(plateNums);
			}
			break;

		case R.id.paymentInfo:
			goActivity(ParkRecordListActivity.class);
			break;

		default:
			break;
		}
	}
	
	/** 根据车牌号获取待缴费的用于支付界面需要使用的数据，包括车牌号、停车时间等 */
	private void doGetNeedPayByCarNumTask(String plateNum) {
		// Fetches pay info for a single plate and, on success, opens PayDetailActivity with FROM
		// set to SELF and the PayinfoVo under PAY_INFO.
		mGetNeedPayByCarNumTask = new GetNeedPayByCarNumTask(mBaseActivity,plateNum);
		
		mBaseActivity.addTask(mGetNeedPayByCarNumTask);
		mGetNeedPayByCarNumTask.setOnSuccessListener(new SuccessListener() {
			@Override
			public void onSuccess(PayinfoVo payinfoVo) {
				Intent intent=new Intent(mBaseActivity,PayDetailActivity.class);
				intent.putExtra("FROM", PayDetailActivity.SELF);
				intent.putExtra("PAY_INFO", payinfoVo);
				mBaseActivity.startActivity(intent);
			}
		});
		mGetNeedPayByCarNumTask.execute();
	}

	
	/**  弹出代替缴费的Dialog */
	public void showPayForOthersDialog() {
		// The dialog is created lazily on first use and then reused, and its plate number is reset
		// each time before it is shown.
		if (mPayForOthersDialog == null) {
			mPayForOthersDialog = new DialogPayForOthers(mBaseActivity);
		}

		if (!mPayForOthersDialog.isShowing()) {
			mPayForOthersDialog.setPlateNum("");
			mPayForOthersDialog.show();
		}
	}
	
	/** 初始化总的勾选车辆数目，金额等   */
	private void initTotalSele() {
		// Redraws the footer from the running totals. For example, ticked fees of 5.00 and 3.50
		// show 8.5 and make the button read "结算(2)".
		mTvSeleTotalMoney.setText(mSeleMoney.doubleValue()+"");
		if (mSeleNum > 0) {
			mBtnSettleCounts.setText("结算("+mSeleNum+")");
			// Select-all is ticked only when every car on the list is ticked, for example 3 out of
			// 3. Fewer, or none at all, leaves it unticked.
			if (mSeleNum == mTotalCars) {
				mImgSeleAll.setSelected(true);
			}else {
				mImgSeleAll.setSelected(false);
			}
		}else {
			mBtnSettleCounts.setText("结算");
			mImgSeleAll.setSelected(false);
		}
	}
	
	/**
	 * 初始化订单，供结算使用
	 */
	private void doInitOrderTask(String plateNums) {
		// Creates the settlement order for the comma-joined plates, passing InitOrderTask.SELF as
		// the payment mode.
		mInitOrderTask = new InitOrderTask(mBaseActivity, plateNums,InitOrderTask.SELF);
		addTask(mInitOrderTask);
		mInitOrderTask.execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a result comes back with this request code and RESULT_OK, the record list opens.
		if (requestCode == 1027 && resultCode == RESULT_OK) {
			goActivity(ParkRecordListActivity.class);
		}	
	}

	private class Adapter extends BaseExpandableListAdapter {

		private class ViewHolderGroup {
			public HorizontalScrollView scrollView;
			public LinearLayout llMerchantLeft;
			public Button btnDelete;
			public LinearLayout llSeleMerchant;
			public ImageView imgSeleMerchant;
			public TextView name;
			public ImageView imgArrow;
			public LinearLayout llArrow;
		}

		private class ViewHolderChild {
			public RelativeLayout rlSeleCar;
			public ImageView imgSeleCar;
			public TextView tvPlateNum;
			public TextView tvCarMoney;
			public View line;
		}

		@Override
		public ParkPayCarVo getChild(int groupPosition, int childPosition) {
			// Returns null for a lot with no cars. getChildView is not asked for such a lot,
			// because getChildrenCount returns 0 for it.
			List<ParkPayCarVo> carList = mDatas.get(groupPosition).getCarlist();
			return listNull(carList) ? null : carList.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are simply the positions, which hasStableIds still reports as stable.
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition,final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			final ViewHolderChild child;
			if (convertView == null) {
				child = new ViewHolderChild();
				convertView = mBaseActivity.getLayoutInflater().inflate(R.layout.item_park_pay_car, parent, false);
				child.rlSeleCar = (RelativeLayout) convertView.findViewById(R.id.rl_sele_car);
				child.imgSeleCar = (ImageView) convertView.findViewById(R.id.img_sele_car);
				child.tvPlateNum = (TextView) convertView.findViewById(R.id.tv_plate_num);
				child.tvCarMoney = (TextView) convertView.findViewById(R.id.tv_car_money);
				child.line = convertView.findViewById(R.id.line);
				convertView.setTag(child);
			} else {
				child = (ViewHolderChild) convertView.getTag();
			}
			// The last car of a lot gets a full-width divider, and the other cars get a divider
			// inset by 15dp.
			if (childPosition == mDatas.get(groupPosition).getCarlist().size()-1) {
				LayoutParams layoutParams = (LayoutParams) child.line.getLayoutParams();
				layoutParams.leftMargin = DensityUtils.dp2px(mBaseActivity, 0);
				child.line.setLayoutParams(layoutParams);
			}else {
				LayoutParams layoutParams = (LayoutParams) child.line.getLayoutParams();
				layoutParams.leftMargin = DensityUtils.dp2px(mBaseActivity, 15);
				child.line.setLayoutParams(layoutParams);
			}

			final ParkPayCarVo item = getChild(groupPosition, childPosition);
			if (item.isSelected()) {
				child.imgSeleCar.setSelected(true);
			}else {
				child.imgSeleCar.setSelected(false);
			}
			
			setText(child.tvPlateNum, item.getCarnum());
			child.tvCarMoney.setText("¥ "+item.getMoney().doubleValue());
			
			// Tapping the tick area toggles this car. The current state is read from the row
			// image, which was bound from item.isSelected just above.
			child.rlSeleCar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int num = 0;
					if (!child.imgSeleCar.isSelected()) {
						mSeleNum ++;
						mSeleMoney = mSeleMoney.add(item.getMoney());
						mDatas.get(groupPosition).getCarlist().get(childPosition).setSelected(true);
						// After ticking, the lot's cars are counted. If every one of them is now
						// ticked, the lot is flagged too, which keeps the lot flag in step with
						// its cars.
						for (int i = 0; i < mDatas.get(groupPosition).getCarlist().size(); i++) {
							if (mDatas.get(groupPosition).getCarlist().get(i).isSelected()) {
								num ++;
							}
						}
						if (num == mDatas.get(groupPosition).getCarlist().size()) {
							mDatas.get(groupPosition).setSelected(true);
						}
					}else {
						mSeleNum --;
						mSeleMoney = mSeleMoney.subtract(item.getMoney());
						mDatas.get(groupPosition).getCarlist().get(childPosition).setSelected(false);
						// Unticking any car always clears its lot's flag, because the lot is no
						// longer fully ticked.
						mDatas.get(groupPosition).setSelected(false);
					}
					notifyDataSetChanged();
					initTotalSele();
				}
			});
			
			// Tapping the rest of the row opens the pay detail for this one car and leaves the
			// selection unchanged.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doGetNeedPayByCarNumTask(item.getCarnum());
				}
			});
			return convertView;
		}

	
		@Override
		public int getChildrenCount(int groupPosition) {
			List<ParkPayCarVo> carList = mDatas.get(groupPosition).getCarlist();
			// A lot whose car list is null or empty shows no children.
			return listNull(carList) ? 0 : carList.size();
		}

		@Override
		public ParkPayVo getGroup(int groupPosition) {
			return mDatas.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return listNull(mDatas) ? 0 : mDatas.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition,final boolean isExpanded, View convertView,
				ViewGroup parent) {
			final ViewHolderGroup group;
			if (convertView == null) {
				group = new ViewHolderGroup();
				convertView = mBaseActivity.getLayoutInflater().inflate(R.layout.item_park_pay_merchant, parent, false);
				group.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.scrollview);
				group.llMerchantLeft = (LinearLayout) convertView.findViewById(R.id.ll_merchant_left);
				// The left part is given Setting.DISPLAY_WIDTH, so the delete button sits past it
				// and appears only after the row is scrolled horizontally.
				group.llMerchantLeft.getLayoutParams().width = Setting.DISPLAY_WIDTH;

				group.btnDelete = (Button) convertView.findViewById(R.id.btn_delet);
				group.llSeleMerchant = (LinearLayout)convertView.findViewById(R.id.ll_sele_merchant);
				group.imgSeleMerchant = (ImageView)convertView.findViewById(R.id.img_sele_merchant);
				group.name = (TextView) convertView.findViewById(R.id.tv_merchant_name);
				group.imgArrow = (ImageView) convertView.findViewById(R.id.img_arrow_expand);
				group.llArrow = (LinearLayout) convertView.findViewById(R.id.ll_arrow_expand);
				convertView.setTag(group);
			} else {
				group = (ViewHolderGroup) convertView.getTag();
			}

			final ParkPayVo item = getGroup(groupPosition);
			if (item.isSelected()) {
				group.imgSeleMerchant.setSelected(true);
			}else {
				group.imgSeleMerchant.setSelected(false);
			}
			
			setText(group.name, item.getParking_lot_name());
			// The arrow image follows the expand state captured when this row was bound.
			if (isExpanded) {
				group.imgArrow.setImageResource(R.drawable.arrow_down_grey);
			} else {
				group.imgArrow.setImageResource(R.drawable.arrow_up_grey);
			}
			
			//选择停车场
			group.llSeleMerchant.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag makes the next rebind scroll this row closed if it is the one
					// swiped open.
					isFromCloseScroll = true;
					// Unticking a lot subtracts every one of its cars. This relies on a ticked lot
					// meaning all of its cars are ticked.
					if (group.imgSeleMerchant.isSelected()) {
						mDatas.get(groupPosition).setSelected(false);
						for (int i = 0; i < getChildrenCount(groupPosition); i++) {
							mSeleNum --;
							mSeleMoney = mSeleMoney.subtract(mDatas.get(groupPosition).getCarlist().get(i).getMoney());
							mDatas.get(groupPosition).getCarlist().get(i).setSelected(false);
						}
					}else {
						mDatas.get(groupPosition).setSelected(true);
						// Ticking a lot adds only the cars not yet ticked, so cars ticked one by
						// one earlier are not counted twice.
						for (int i = 0; i < getChildrenCount(groupPosition); i++) {
							if (!mDatas.get(groupPosition).getCarlist().get(i).isSelected()) {
								mSeleNum ++;
								mSeleMoney = mSeleMoney.add(mDatas.get(groupPosition).getCarlist().get(i).getMoney());
								mDatas.get(groupPosition).getCarlist().get(i).setSelected(true);
							}
						}
					}
					notifyDataSetChanged();
					initTotalSele();
				}
			});

			//展开和闭合
			group.llArrow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					isFromCloseScroll = true;
					// isExpanded is the state at bind time. notifyDataSetChanged then rebinds the
					// row so that the arrow image is updated.
					if (isExpanded) {
						mListView.getRefreshableView().collapseGroup(
								groupPosition);
					} else {
						mListView.getRefreshableView().expandGroup(
								groupPosition);
					}
					notifyDataSetChanged();
				}
			});

			//删除停车场
			group.btnDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Before the lot is removed, its ticked cars are taken out of the totals and
					// all of its cars out of mTotalCars. This keeps the select-all comparison
					// right.
					if (!listNull(mDatas.get(groupPosition).getCarlist())) {
						List<ParkPayCarVo> cars = mDatas.get(groupPosition).getCarlist();
						for (int i = 0; i < cars.size(); i++) {
							if (cars.get(i).isSelected()) {
								mSeleNum --;
								mSeleMoney = mSeleMoney.subtract(cars.get(i).getMoney());
							}
						}
						mTotalCars -= cars.size();
						initTotalSele();
					}
					// Removing a row shifts the positions after it, so the remembered open rows
					// are forgotten. The recycled view is also scrolled back to its start.
					mPreMoveScrollPos = -1;
					mNowMoveScrollPos = -1;
					group.scrollView.scrollTo(0, 0);
					mDatas.remove(groupPosition);
					notifyDataSetChanged();
				}
			});

			// The swipe is decided by the horizontal distance between the first move event and the
			// up event.
			group.scrollView.setOnTouchListener(new OnTouchListener() {
				protected float eX;
				protected float sX;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch (action) {

					case MotionEvent.ACTION_MOVE:
						// sX is set from the first move event, because the down event is not
						// handled. It is cleared to 0 after each up event so that the next swipe
						// sets it again.
						if (0 >= sX) {
							sX = event.getX();
						}
						break;

					case MotionEvent.ACTION_UP:
						eX = event.getX();
						// A positive distance closes the row. A zero or negative distance opens
						// it: for example, a move starting at x=300 and ending at x=120 gives
						// -180, which reveals the delete button.
						float sl = eX - sX;
						sX = 0;
						if (sl > 0) {
							// 向右滑动
							group.scrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
						} else {
							// 向左滑动
							group.scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
							// The row swiped before is remembered so the rebind below can scroll
							// it closed, which leaves only one row open.
							mPreMoveScrollPos = mNowMoveScrollPos;
							mNowMoveScrollPos = groupPosition;
							notifyDataSetChanged();
						}
						// The up event is consumed. Move and other events return false, so the
						// scroll view still scrolls with the finger.
						return true;
					default:
						return false;
					}
					return false;
				}
			});
			
			group.llMerchantLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					isFromCloseScroll = true;
					notifyDataSetChanged();
				}
			});

			// When another row was swiped open, the row that was open before it is scrolled back
			// to its start.
			if (mPreMoveScrollPos != -1
					&& groupPosition == mPreMoveScrollPos 
					&& groupPosition != mNowMoveScrollPos) {
				group.scrollView.fullScroll(View.FOCUS_LEFT);
			}
			
			// After a tap on the open row, that row closes once, and the flag is cleared so that
			// later rebinds leave it alone.
			if (isFromCloseScroll && mNowMoveScrollPos != -1 && groupPosition == mNowMoveScrollPos) {
				isFromCloseScroll = false;
				group.scrollView.fullScroll(View.FOCUS_LEFT);
			}
			
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Reports stable ids even though the ids are positions, which shift whenever a lot is
			// deleted.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable for their row click listeners to fire inside the
			// expandable list.
			return true;
		}

	}

}
