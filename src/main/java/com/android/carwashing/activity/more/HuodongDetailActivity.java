/*
 * Shows the detail page of one event or group-buy offer. It reads an event id from the launching
 * intent, asks the server for that event, and fills the banner, rating, labels, prices, sales
 * counts, service items, other group buys, rules and up to two comments from the returned
 * EventBean. The server callback stores that bean in mResult, and click handlers that use server
 * data check that it is non-null first, so taps before the first successful load do nothing. A
 * finished purchase (request 1027) or a login reloads the detail, and initData clears and rebuilds
 * every dynamic row each time so that reloads don't duplicate views.
 */
package com.android.carwashing.activity.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.PayAllTypesActivity;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.base.ShareActivity;
import com.android.carwashing.common.Setting;
import com.android.carwashing.listener.OnAuthClickListener;
import com.android.carwashing.netdata.bean.CommentBean;
import com.android.carwashing.netdata.bean.ContentBean;
import com.android.carwashing.netdata.bean.EventBean;
import com.android.carwashing.netdata.bean.GroupBuyVo;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.bean.ShareContentBean;
import com.android.carwashing.netdata.param.ActivityIdParam;
import com.android.carwashing.netdata.param.CollectParam;
import com.android.carwashing.netdata.result.ActivityDetailResult;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.task.CancelCollectTask;
import com.android.carwashing.task.CollectTask;
import com.android.carwashing.task.GetActivityDetailTask;
import com.android.carwashing.utils.BitmapUtils;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.ResultHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fushi.lib.util.DensityUtils;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds its screen through BaseActivity's hooks: getIntentData, findViews, addListeners and
 * requestOnCreate are overridden, while initViews is left empty.
 */
public class HuodongDetailActivity extends BaseActivity {

	private FrameLayout mBack;
	private FrameLayout mShare = null;// 分享
	private ImageView mBanner = null;// banner
	private RatingBar mRatingBar = null;// 评分
	private TextView mScore = null;// 评分

	private TextView mDescName;// 活动名称
	private LinearLayout mLlAddLableTop;// 添加的标签TOP
	private TextView mDescContent;// 简介
	private TextView mNowPrice;// 当前价格
	private TextView mOldPrice;// 原先价格
	private TextView mTvSellLeft;// 月销 剩余
	private LinearLayout mLlAddLabelMidArea;// 添加标签中间的整个区域(控制中间标签区域是否显示)
	private LinearLayout mLlAddLabelMid; // 添加的中间标签
	private LinearLayout mServiceItem;// 服务项添加的LinearLayout

	private LinearLayout mLlAddGroupBuys;
	private LinearLayout mLlSeeGroupBuys;
	private TextView mTvSeeGroupBuys;

	private TextView mRules;

	private TextView mTvGoodEvaluate; // 好评率
	private TextView mTvEvaluateNum; // xx个评价

	private LinearLayout mLlAddEvaluates; // 添加评论
	private LinearLayout mLlSeeEvaluates; // 查看评论
	private TextView mTvSeeEvaluates;

	private LinearLayout mLlMerchant;// 商家信息查看
	private LinearLayout mLlCollect; // 收藏
	private ImageView mImgCollect;
	private LinearLayout mTel; // 拨打电话
	private Button mBuyNowBtn; // 立即购买
	/**
	 * Mirrors the collect icon and decides whether the next collect tap adds or cancels; it is
	 * assigned only in changeCollectState, so the flag and the icon change together.
	 */
	private boolean isCollect; // 是否收藏
	/**
	 * Holds the full list of other group buys before their rows are built, because addGroupBuy
	 * reads its size to find the last row.
	 */
	private ArrayList<GroupBuyVo> mGroupBuys; // 其他团购
	/**
	 * Holds only the comments actually shown, at most two; addEvaluate reads its size to find the
	 * last row.
	 */
	private ArrayList<CommentBean> mEvaluates; // 用户评价

	private GetActivityDetailTask mGetActivityDetailTask = null; // 获取活动详情任务
	private CollectTask mCollectTask = null; // 收藏 任务
	private CancelCollectTask mCancelCollectTask = null; // 取消收藏任务

	/**
	 * Stays null until the first successful detail response; isTaskSuccess and several click
	 * handlers treat that null as "nothing loaded yet".
	 */
	private EventBean mResult = null; // 接口返回的数据
	private int PIC_HEIGHT;
	/**
	 * When null, no detail request is sent; it is also passed to the collect requests and to the
	 * all-comments screen.
	 */
	private String mEventId = null;

	@Override
	protected void getIntentData() {
		// addGroupBuy fills this same extra when it opens another offer in a new instance of this
		// activity.
		mEventId = getIntent().getStringExtra("EXTRA_EVENTID");
		Log.i("HuodongDetail", "----------->" + mEventId);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hd_detail);

		mBack = (FrameLayout) findViewById(R.id.titlebar_back);
		mShare = (FrameLayout) findViewById(R.id.titlebar_right);
		mBanner = (ImageView) findViewById(R.id.store_desc_banner);
		mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
		mScore = (TextView) findViewById(R.id.tv_score);
		mDescName = (TextView) findViewById(R.id.store_desc_name);
		mLlAddLableTop = (LinearLayout) findViewById(R.id.ll_add_labels_top);
		mDescContent = (TextView) findViewById(R.id.store_desc_content);
		mNowPrice = (TextView) findViewById(R.id.detail_now_price);
		mOldPrice = (TextView) findViewById(R.id.detail_old_price);
		mTvSellLeft = (TextView) findViewById(R.id.tv_selled_left);
		mLlAddLabelMidArea = (LinearLayout) findViewById(R.id.ll_add_labels_mid_area);
		mLlAddLabelMid = (LinearLayout) findViewById(R.id.ll_add_labels_mid);
		mServiceItem = (LinearLayout) findViewById(R.id.service_items_add_layout);
		mLlAddGroupBuys = (LinearLayout) findViewById(R.id.ll_add_group_buy);
		mLlSeeGroupBuys = (LinearLayout) findViewById(R.id.ll_see_all_group_buy);
		mTvSeeGroupBuys = (TextView) findViewById(R.id.tv_see_all_group_buy);
		mRules = (TextView) findViewById(R.id.tv_rules);
		mTvGoodEvaluate = (TextView) findViewById(R.id.tv_good_evaluate);
		mTvEvaluateNum = (TextView) findViewById(R.id.tv_evaluate_num);
		mLlAddEvaluates = (LinearLayout) findViewById(R.id.ll_add_evaluate);
		mLlSeeEvaluates = (LinearLayout) findViewById(R.id.ll_see_all_evaluate);
		mTvSeeEvaluates = (TextView) findViewById(R.id.tv_see_all_evaluate);
		mLlMerchant = (LinearLayout) findViewById(R.id.ll_merchant);
		mLlCollect = (LinearLayout) findViewById(R.id.ll_collect);
		mImgCollect = (ImageView) findViewById(R.id.img_collect);
		mTel = (LinearLayout) findViewById(R.id.ll_phone);
		mBuyNowBtn = (Button) findViewById(R.id.buy_now_btn);

		// Banner height keeps a 750:410 width-to-height ratio using integer division; on a
		// 1080-pixel-wide display, 1080 * 410 / 750 = 590 pixels.
		PIC_HEIGHT = (Setting.DISPLAY_WIDTH * 410 / 750);// banner上的大小

		// The lists are created here, so initData, which clears and fills them, depends on
		// findViews having run first.
		mGroupBuys = new ArrayList<GroupBuyVo>();
		mEvaluates = new ArrayList<CommentBean>();
	}

	@Override
	protected void initViews() {

	}

	/**
	 * Shared callback for every detail request, both from doGetActivityDetailTask and from the
	 * post-login reload in onActivityResult; on success it keeps the event and redraws the whole
	 * page.
	 */
	ResultHandler.OnHandleListener<ActivityDetailResult> handler = new ResultHandler.OnHandleListener<ActivityDetailResult>() {

		@Override
		public void onSuccess(ActivityDetailResult result) {
			// Replaces the previous event so later clicks act on the newest data; a null event
			// renders the empty page through initData's else branch and leaves isTaskSuccess
			// false.
			mResult = result.getEvent();
			initData(mResult);
		}

		// Network and server errors leave mResult and the views untouched, so a page loaded
		// earlier stays usable.
		@Override
		public void onNetError() {

		}

		@Override
		public void onError(int errorCode, String errorInfo) {

		}
	};

	@Override
	protected void addListeners() {

		mBack.setOnClickListener(new OnSingleClickListener() {
			public void doOnClick(View v) {
				finish();
			}
		});

		// The share screen opens only once the detail has loaded; link, title and content all come
		// from the loaded event.
		mShare.setOnClickListener(new OnAuthClickListener(mBaseActivity) {
			public void doOnClick(View v) {
				if (isTaskSuccess()) {
					ShareContentBean share = new ShareContentBean();
					share.setImg_url("http://share.example/logo.png");
					share.setLink(mResult.getShare_url());
					share.setTitle(mResult.getName());
					share.setContent(mResult.getInfo());

					Intent intentShare = new Intent();
					intentShare.setClass(mBaseActivity, ShareActivity.class);
					// SINGLE_TOP reuses a share screen already at the top of the task instead of
					// stacking a second one.
					intentShare.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intentShare.putExtra("SHARE_CONTENT",
							share);
					startActivity(intentShare);
				}

			}
		});

		mLlSeeGroupBuys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs the merchant object as well, since the all-group-buys screen is given the
				// merchant's id.
				if (mResult != null && mResult.getMerchant() != null) {
					Intent intent = new Intent(mBaseActivity,
							AllGroupBuysActivity.class);
					intent.putExtra("MERCHANT_ID", mResult
							.getMerchant().getId());
					startActivity(intent);
				}
			}
		});

		mLlSeeEvaluates.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works even before the detail loads, because it needs only the event id from the
				// intent and the fixed type 2, the same type the collect requests send.
				Intent intent = new Intent(mBaseActivity,
						AllEvaluateActivity.class);
				intent.putExtra("ID", mEventId);
				intent.putExtra("TYPE", 2);
				startActivity(intent);
			}
		});

		mLlMerchant.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (isTaskSuccess()) {
					// A merchant id that doesn't parse as a long, or a null met on the way, throws
					// here, and the empty catch blocks turn the tap into a no-op.
					try {
						Intent intent = new Intent(mBaseActivity,
								SellerDetailActivity.class);
						intent.putExtra("EXTRA_MERCHANTID",
								Long.valueOf(mResult.getMerchant_id()));
						intent.putExtra("NEED_LOC", false);
						startActivity(intent);
					} catch (NumberFormatException e) {
					} catch (NullPointerException e) {
					}

				}
			}
		});

		mLlCollect.setOnClickListener(new OnAuthClickListener(mBaseActivity) {
			public void doOnClick(View v) {
				if (isTaskSuccess()) {
					// The current flag chooses the request: when collected it sends cancelCollect,
					// otherwise collect, both with type 2 and the event id.
					if (isCollect) {
						CollectParam param = new CollectParam();
						param.setAction("cancelCollect");
						param.setRelative_id(mEventId);
						param.setUser_id(MyApplication.mUserInfo.getId() + "");
						param.setType("2");

						// A new task is made per tap; only its success callback flips the state,
						// so after a failed request the icon stays and the next tap repeats the
						// same action.
						mCancelCollectTask = new CancelCollectTask(mBaseActivity);
						mCancelCollectTask.setCallBackListener(new ResultHandler.OnHandleListener<BaseResult>() {
							@Override
							public void onSuccess(BaseResult result) {
								showToast("取消收藏成功");
								changeCollectState(false);
							}

							@Override
							public void onNetError() {
							}

							@Override
							public void onError(int errorCode, String errorInfo) {
							}
						});
						addTask(mCancelCollectTask.execute(param));

					} else {
						CollectParam param = new CollectParam();
						param.setAction("collect");
						param.setType("2");
						param.setRelative_id(mEventId);
						param.setUser_id(MyApplication.mUserInfo.getId() + "");

						mCollectTask = new CollectTask(mBaseActivity);
						mCollectTask.setCallBackListener(new ResultHandler.OnHandleListener<BaseResult>() {
							@Override
							public void onSuccess(BaseResult result) {
								showToast("收藏成功");
								changeCollectState(true);
							}

							@Override
							public void onNetError() {
							}

							@Override
							public void onError(int errorCode, String errorInfo) {
							}
						});
						addTask(mCollectTask.execute(param));

					}
				}
			}
		});

		mTel.setOnClickListener(new OnAuthClickListener(mBaseActivity) {
			@Override
			public void doOnClick(View v) {
				if (isTaskSuccess()) {
					// A null merchant makes building the tel: URI throw, and the catch swallows
					// it, so no dialer opens.
					try {
						Intent intent = new Intent(
								Intent.ACTION_DIAL,
								Uri.parse("tel:"
										+ mResult.getMerchant().getPhone()));
						startActivity(intent);
					} catch (NullPointerException e) {
					}
				}
			}
		});

		mBuyNowBtn.setOnClickListener(new OnAuthClickListener(mBaseActivity) {
			@Override
			public void doOnClick(View v) {
				// The merchant is checked too, because doPanicBuy reads its id without a check.
				if (isTaskSuccess() && mResult.getMerchant() != null) {
					doPanicBuy();
				}
			}
		});

	}

	@SuppressLint("SimpleDateFormat")
	private void doPanicBuy() {
		Intent intent = new Intent(mBaseActivity, PayAllTypesActivity.class);
		intent.putExtra("FROM", 6);
		intent.putExtra("MERCHANT_ID", mResult.getMerchant().getId());
		intent.putExtra("GROUP_BUY_NAME", mResult.getName());
		intent.putExtra("EVENT_ID", Long.valueOf(mResult.getId()));
		// The price arrives as a string and is converted with CommonUtils.String2Double before
		// being sent as MONEY.
		intent.putExtra("MONEY",
				CommonUtils.String2Double(mResult.getPrice()));
		intent.putExtra("EVENT_TYPE", mResult.getType());
		startActivityForResult(intent, 1027);
	}

	private void changeCollectState(boolean isCollect) {
		this.isCollect = isCollect;
		if (this.isCollect) {
			mImgCollect.setImageResource(R.drawable.collect_yes);
		} else {
			mImgCollect.setImageResource(R.drawable.collect_no_grey);
		}
	}

	@Override
	protected void requestOnCreate() {
		doGetActivityDetailTask();
	}

	/** 访问服务器，获取活动详情信息 */
	private void doGetActivityDetailTask() {
		// The earlier task is stopped before the guard below, so even a call that then returns
		// early leaves no earlier detail task running.
		if (mGetActivityDetailTask != null)
			mGetActivityDetailTask.stop();
		// With no event id or no network there is no request and no callback, so the page keeps
		// whatever it shows.
		if (mEventId == null || !isNetworkAvailable()) {
			return;
		}
		mGetActivityDetailTask = new GetActivityDetailTask(mBaseActivity, true);
		mGetActivityDetailTask.setCallBackListener(handler);

		ActivityIdParam param = new ActivityIdParam();
		param.setAction("getDetail");
		param.setEvent_id(mEventId);
		param.setUser_id(MyApplication.mUserInfo.getId() + "");

		addTask(mGetActivityDetailTask.execute(param));
	}

	/**
	 * 判断 任务是否执行成功
	 * 
	 * @return true 成功 ，否则 false
	 */
	private boolean isTaskSuccess() { // 执行任务是否成功
		// Only tests whether some event has loaded, not the outcome of the latest request; after
		// one success it stays true even if later reloads fail.
		if (mResult != null) {
			return true;
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	private void initData(EventBean data) {
		if (data != null) {
			String imageUrl = data.getPic_url();
			if (!CommonUtils.isEmpty(imageUrl)) {// 加载banner
				// Glide loads the banner as a bitmap cropped to the screen width by PIC_HEIGHT;
				// placeholder(0) shows no drawable while loading, and a null bitmap clears the
				// view.
				Glide.with(mBaseActivity).load(imageUrl).asBitmap()
						.placeholder(0).override(Setting.DISPLAY_WIDTH, PIC_HEIGHT)
						.centerCrop().into(new BitmapImageViewTarget(mBanner) {
							@Override
							protected void setResource(Bitmap resource) {
								if (resource != null) {
									view.setScaleType(ImageView.ScaleType.CENTER_CROP);
									view.setImageBitmap(resource);
								} else {
									view.setImageResource(0);
								}
							}
						});
			} else {
				mBanner.setImageResource(0);
			}

			// 显示评分级别
			if (data.getMerchant() != null) {
				MerchantBean mb = data.getMerchant();
				mRatingBar.setRating((float) mb.getLevel());
				// Formats to one decimal before the unit suffix, so a merchant level of 4 shows as
				// "4.0分".
				mScore.setText(String.format("%.1f",
						Double.valueOf(mb.getLevel())) + "分");
			} else {
				mRatingBar.setRating(0);
				mScore.setText(String.format("%.1f", Double.valueOf(0)) + "分");
			}

			setText(mDescName, data.getName()); // 名称

			// 标签top
			mLlAddLableTop.removeAllViews();
			// Only tag ids 5 and 8 go to this top row; the middle row below takes 6, 7, 9, 10 and
			// 11, and any other id is drawn in neither.
			if (data.getTag_list() != null && data.getTag_list().size() > 0) {
				for (int i = 0; i < data.getTag_list().size(); i++) {
					if ((data.getTag_list().get(i).getId()) == 5
							|| data.getTag_list().get(i).getId() == 8) {
						addLabel(mBaseActivity, mLlAddLableTop, data
								.getTag_list().get(i).getId());
					}
				}
			}
			setText(mDescContent, data.getInfo());// 简介

			if (data.getPrice() != null) {
				mNowPrice.setText("¥"
						+ CommonUtils.String2Double(data.getPrice() + ""));
			} else {
				mNowPrice.setText("¥0.0");
			}

			if (data.getOrigin_price() != null) {
				mOldPrice.setText("原价:¥"
						+ CommonUtils.String2Double(data.getOrigin_price()
								+ ""));
			} else {
				mOldPrice.setText("原价:¥0.0");
			}

			// 销售状态
			String sellLeftString = "";
			// isEmpty comes from BaseActivity; an empty sell or left count prints 0, giving for
			// example "月销:0件  剩余:12" when only the stock count is set.
			if (!isEmpty(data.getSell_count())) {
				sellLeftString = "月销:" + data.getSell_count() + "件";
			} else {
				sellLeftString = "月销:" + 0 + "件";
			}
			if (!isEmpty(data.getLeft_count())) {
				sellLeftString += "  剩余:" + data.getLeft_count();
			} else {
				sellLeftString += "  剩余:" + 0;
			}
			mTvSellLeft.setText(sellLeftString);

			// The middle area is shown only when at least one tag among 6, 7, 9, 10 and 11 is
			// present; with no tags, or tags but none of those, the whole area is hidden.
			if (data.getTag_list() != null && data.getTag_list().size() > 0) {
				mLlAddLabelMid.removeAllViews();
				boolean hasTag = false;
				for (int i = 0; i < data.getTag_list().size(); i++) {
					int tagId = data.getTag_list().get(i).getId();
					if (tagId == 6 || tagId == 7 || tagId == 9 || tagId == 10
							|| tagId == 11) {
						hasTag = true;
						addLabel(mBaseActivity, mLlAddLabelMid, tagId);
					}
				}
				if (hasTag) {
					mLlAddLabelMidArea.setVisibility(View.VISIBLE);
				} else {
					mLlAddLabelMidArea.setVisibility(View.GONE);
				}

			} else {
				mLlAddLabelMidArea.setVisibility(View.GONE);
			}

			// 服务项目
			mServiceItem.removeAllViews();
			// Null entries are skipped, but each row still receives its index in the full list, so
			// the divider test in addServiceItem compares against the full size.
			if (!listNull(data.getContentlist())) {
				for (int i = 0; i < data.getContentlist().size(); i++) {
					if (data.getContentlist().get(i) != null)
						addServiceItem(data.getContentlist().get(i), i,
								data.getContentlist());
				}
			}

			// 其他团购
			mLlAddGroupBuys.removeAllViews();
			mGroupBuys.clear();
			if (!listNull(data.getOtherlist())) { // 显示团购信息
				// Filled before the rows are built, because addGroupBuy compares each position
				// with this list's size; for three offers, rows 0 and 1 get an indented divider
				// and row 2 a full-width one.
				mGroupBuys.addAll(data.getOtherlist());
				for (int i = 0; i < data.getOtherlist().size(); i++) {
					addGroupBuy(data.getOtherlist().get(i), i);
				}
			}

			// Uses the server's othercount rather than the list size and counts three as shown
			// inline: othercount 5 gives "查看其他2个团购", while 3 or fewer hides the link.
			if (data.getOthercount() > 3) {
				mLlSeeGroupBuys.setVisibility(View.VISIBLE);
				mTvSeeGroupBuys.setText("查看其他"
						+ (data.getOthercount() - 3) + "个团购");
			} else {
				mLlSeeGroupBuys.setVisibility(View.GONE);
			}

			// 使用规则
			setText(mRules, data.getDetail(), "");

			// 团购评价
			setText(mTvGoodEvaluate, data.getGoodcomment());
			mTvEvaluateNum.setText(data.getCommentcount() + "人评价");

			// 用户评论更新
			mLlAddEvaluates.removeAllViews();
			mEvaluates.clear();
			if (!listNull(data.getCommentlist())) {

				// Only the first two comments are kept; a list of five keeps indices 0 and 1, and
				// a list of one keeps that one.
				if (data.getCommentlist().size() > 2) {
					for (int i = 0; i < 2; i++) {
						mEvaluates.add(data.getCommentlist().get(i));
					}
				} else {
					mEvaluates.addAll(data.getCommentlist());
				}
				for (int i = 0; i < mEvaluates.size(); i++) {
					addEvaluate(mEvaluates.get(i), i);
				}
			}

			// Like the group-buy link, this is based on the server count: commentcount 7 shows
			// "查看其他5条留言", and 2 or fewer hides the link.
			if (data.getCommentcount() > 2) {
				mLlSeeEvaluates.setVisibility(View.VISIBLE);
				mTvSeeEvaluates.setText("查看其他" + (data.getCommentcount() - 2)
						+ "条留言");
			} else {
				mLlSeeEvaluates.setVisibility(View.GONE);
			}

			// Only the exact string "0" means not collected; any other value, including null,
			// shows the item as collected.
			if ("0".equals(data.getIs_collect())) {
				changeCollectState(false);
			} else {
				changeCollectState(true);
			}

		} else {
			// banner
			mBanner.setImageResource(0);

			// 显示评分级别
			mRatingBar.setRating(0);
			mScore.setText(String.format("%.1f",
					Double.valueOf(0)) + "分");

			setText(mDescName, ""); // 名称

			// 标签
			mLlAddLableTop.removeAllViews();
			setText(mDescContent, "");// 简介

			mNowPrice.setText("¥0.0");
			mOldPrice.setText("原价：¥0.0");

			// 销售状态
			mTvSellLeft.setText("月销：0件" + "  " + "剩余：0");

			mLlAddLabelMidArea.setVisibility(View.GONE);

			// 服务项目
			mServiceItem.removeAllViews();
			mLlAddGroupBuys.removeAllViews();
			mGroupBuys.clear();
			mLlSeeGroupBuys.setVisibility(View.GONE);

			// 使用规则
			setText(mRules, "");

			// 团购评价
			setText(mTvGoodEvaluate, "");
			mTvEvaluateNum.setText(0 + "人评价");

			// 用户评论更新
			mLlAddEvaluates.removeAllViews();
			mEvaluates.clear();
			mLlSeeEvaluates.setVisibility(View.GONE);

			changeCollectState(false);
		}
	}

	/**
	 * Inflates one row per other group buy; tapping it starts this same activity with that offer's
	 * id, so each offer opens in its own instance.
	 */
	private void addGroupBuy(final GroupBuyVo groupBuyVo, int pos) {
		View view = mBaseActivity.getLayoutInflater().inflate(
				R.layout.item_event_detail_group_buy, null);
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		TextView tvOriginalPrice = (TextView) view
				.findViewById(R.id.tv_original_price);
		View line = view.findViewById(R.id.line);

		// mGroupBuys is already filled by initData when this runs, so N is the total number of
		// rows.
		final int N = mGroupBuys.size();

		setText(tvName, groupBuyVo.getName());
		tvOriginalPrice.setText("原价：" + groupBuyVo.getPrice() + "元");

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line
				.getLayoutParams();
		// Every divider but the last gets a 15dp left indent, converted to pixels; the last one
		// spans the full width.
		if (pos != N - 1) {
			params.setMargins(DensityUtils.dp2px(mBaseActivity, 15), 0, 0, 0);
		} else {
			params.setMargins(0, 0, 0, 0);
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mBaseActivity,
						HuodongDetailActivity.class);
				intent.putExtra("EXTRA_EVENTID",
						groupBuyVo.getId() + "");
				startActivity(intent);
			}
		});
		mLlAddGroupBuys.addView(view);
	}

	/** 添加服务用户评论到列表中 */
	private void addEvaluate(CommentBean evaluateVo, int pos) {
		// Builds one comment row whose avatar, name, stars, time and text come from the
		// CommentBean; the divider follows the same last-row rule as addGroupBuy, using
		// mEvaluates.
		View view = mBaseActivity.getLayoutInflater().inflate(
				R.layout.item_mer_detail_evaluate, null);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		TextView tvName = (TextView) view.findViewById(R.id.tv_user_name);
		RatingBar stars = (RatingBar) view.findViewById(R.id.ratingBar);
		TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
		TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
		View line = view.findViewById(R.id.line);

		final int N = mEvaluates.size();

		String imageUrl = evaluateVo.getUserpic();
		if (!CommonUtils.isEmpty(imageUrl)) {
			// The avatar is loaded as a 41dp square, converted to pixels, and rounded by
			// BitmapUtils.getRoundBitmap; a missing URL or a null bitmap falls back to
			// def_img_mer_detail, which is also the placeholder.
			int wight = DensityUtils.dp2px(mBaseActivity, 41);
			Glide.with(mBaseActivity)
					.load(imageUrl)
					.asBitmap()
					.placeholder(R.drawable.def_img_mer_detail)
					.override(wight, wight)
					.centerCrop()
					.into(new BitmapImageViewTarget(img) {
						@Override
						protected void setResource(Bitmap resource) {
							if (resource != null) {
								this.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
								this.view.setImageBitmap(BitmapUtils.getRoundBitmap(resource));
							} else {
								this.view.setImageResource(R.drawable.def_img_mer_detail);
							}
						}
					});
		} else {
			img.setImageResource(R.drawable.def_img_mer_detail);
		}
		setText(tvName, evaluateVo.getUsername());

		stars.setRating((float) evaluateVo.getLevel());
		tvTime.setText(CommonUtils.getTimeStrToStr(evaluateVo.getTime(), 1, 8));
		setText(tvContent, evaluateVo.getContent());

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line
				.getLayoutParams();
		if (pos != N - 1) {
			params.setMargins(DensityUtils.dp2px(mBaseActivity, 15), 0, 0, 0);
		} else {
			params.setMargins(0, 0, 0, 0);
		}

		mLlAddEvaluates.addView(view);
	}

	private void addServiceItem(ContentBean data, int pos,
			List<ContentBean> list) {
		// Unlike the other row builders, this compares pos with the passed list's size and hides
		// the divider on the last row instead of changing its margin; for a list of three, only
		// index 2 loses its divider.
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_hd_dt_services, null);

		TextView name = (TextView) view.findViewById(R.id.service_item_name);
		TextView num = (TextView) view.findViewById(R.id.service_item_num);
		TextView price = (TextView) view.findViewById(R.id.service_item_price);

		View line = view.findViewById(R.id.line);

		setText(name, data.getContent());

		// Empty times or price values print zero, as "次数：0次" and "原价：0.00元".
		if (!isEmpty(data.getTimes())) {
			num.setText("次数：" + data.getTimes() + "次");
		} else {
			num.setText("次数：" + 0 + "次");
		}

		if (!isEmpty(data.getPrice())) {
			price.setText("原价：" + CommonUtils.String2Double(data.getPrice())
					+ "元");
		} else {
			price.setText("原价：0.00元");
		}

		if (pos == (list.size() - 1)) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}

		mServiceItem.addView(view);

	}

	/**
	 * 添加标签,前一个为带背景的单字,后一个为标签的其余文字
	 * 
	 * @param context
	 * @param llAdd
	 *            要添加的布局
	 * @param type
	 *            标签类型
	 */
	public static void addLabel(Context context, LinearLayout llAdd, int type) {
		// Each label is two TextViews: one white 10sp character on a coloured rounded background,
		// then the rest of the text in brown 12sp. Types 5 and 8 get a 7dp left margin and the
		// other handled types 12dp; a type outside 5 to 11 adds two empty views with no margin.
		TextView view = new TextView(context);
		TextView viewLater = new TextView(context);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams paramLater = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Two dp of padding on every side of the single character, converted to pixels for the
		// context's density.
		int padding = DensityUtils.dp2px(context, 2);
		view.setPadding(padding, padding, padding, padding);
		view.setSingleLine(true);
		viewLater.setSingleLine(true);

		view.setTextColor(Color.parseColor("#ffffff"));
		view.setTextSize(10);

		viewLater.setTextColor(context.getResources().getColor(R.color.brown));
		viewLater.setTextSize(12);

		switch (type) {
		case 5:// 黄色 认证商家
			param.setMargins(DensityUtils.dp2px(context, 7), 0, 0, 0);
			view.setBackgroundResource(R.drawable.shape_yellow_corner);
			view.setText("认");
			viewLater.setText("证商家");
			break;

		case 6:// 绿色 免预约
			param.setMargins(DensityUtils.dp2px(context, 12), 0, 0, 0);
			view.setBackgroundResource(R.drawable.shape_tiffany_little_corner2);
			view.setText("免");
			viewLater.setText("免预约");
			break;
		case 7:// 黑色 夜间营业
			param.setMargins(DensityUtils.dp2px(context, 12), 0, 0, 0);
			view.setBackgroundResource(R.drawable.shape_drak_corner);
			view.setText("夜");
			viewLater.setText("间营业");
			break;
		case 8:// 红色 节日可用
			param.setMargins(DensityUtils.dp2px(context, 7), 0, 0, 0);
			view.setBackgroundResource(R.drawable.shape_red_corner);
			view.setText("节");
			viewLater.setText("日可用");
			break;
		case 9:// 橙色 新用户专享
			param.setMargins(DensityUtils.dp2px(context, 12), 0, 0, 0);
			view.setBackgroundResource(R.drawable.shape_orange_corner);
			view.setText("新");
			viewLater.setText("用户专享");
			break;
		case 10:// 黄色 随时退
			param.setMargins(DensityUtils.dp2px(context, 12), 0, 0, 0);
			view.setBackgroundResource(R.drawable.shape_yellow_corner);
			view.setText("退");
			viewLater.setText("随时退");
			break;
		case 11:// 红色 过期退
			param.setMargins(DensityUtils.dp2px(context, 12), 0, 0, 0);
			view.setBackgroundResource(R.drawable.shape_red_corner);
			view.setText("退");
			viewLater.setText("过期退");
			break;
		}

		view.setLayoutParams(param);
		viewLater.setLayoutParams(paramLater);
		llAdd.addView(view);
		llAdd.addView(viewLater);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class sees every result first; here only successful results for request codes
		// 1018 and 1027 trigger a reload, and anything else is ignored.
		super.onActivityResult(requestCode, resultCode, data);
		// A login (request 1018 of OnAuthClickListener) reloads the detail directly, building the
		// task with false where doGetActivityDetailTask passes true.
		if (requestCode == 1018
				&& resultCode == Activity.RESULT_OK) {

			if (mGetActivityDetailTask != null)
				mGetActivityDetailTask.stop();
			if (mEventId == null || !isNetworkAvailable()) {
				return;
			}
			mGetActivityDetailTask = new GetActivityDetailTask(mBaseActivity,
					false);
			mGetActivityDetailTask.setCallBackListener(handler);

			ActivityIdParam param = new ActivityIdParam();
			param.setAction("getDetail");
			param.setEvent_id(mEventId);
			param.setUser_id(MyApplication.mUserInfo.getId() + "");
			addTask(mGetActivityDetailTask.execute(param));

		} else if (requestCode == 1027
				&& resultCode == Activity.RESULT_OK) {// 购买成功
			// A finished purchase reloads through the normal path, so counts, comments and collect
			// state refresh.
			doGetActivityDetailTask();
		}
	}

}
