/*
 * Shows one parking point's details and its recent reviews, and offers booking, marking as usual,
 * calling, navigation and a location view. Most of the data and helpers come from the inherited
 * merchant-detail base: mResult, mMerchantId, isCollected, doCollecte, getLngLat and startNavi.
 * When the detail request succeeds, onSuccess fills the text views and the collection and staffing
 * indicators. It then starts a second request for the first page of reviews, and addComment
 * appends each review as an inflated row. Every click handler checks mResult and does nothing
 * while it is null.
 */
package com.android.carwashing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseMerchantDetailActivity;
import com.android.carwashing.activity.more.chat.SellerLocationActivity;
import com.android.carwashing.listener.OnAuthClickListener;
import com.android.carwashing.netdata.bean.CommentBean;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.bean.UserInfoBean;
import com.android.carwashing.netdata.param.SellerCommentListParam;
import com.android.carwashing.netdata.result.MerchantCommentListResult;
import com.android.carwashing.netdata.result.MerchantDetailResult;
import com.android.carwashing.task.GetSellerCommentListTask;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.util.List;

/* 停车点详情 */
public class ParkingPointDetailActivity extends BaseMerchantDetailActivity {

	private FrameLayout mBack;
	private Button mBookBtn;
	private TextView mName = null;
	private TextView mLocation = null;
	private ImageView mIvUsual = null;
	private TextView mTvUsual = null;
	private ImageView mIvHrState = null;
	private TextView mTvHrState = null;
	private TextView mTvPriceDetail = null;
	private LinearLayout mCallBook;
	private LinearLayout mToSwh;
	private LinearLayout mComments;
	private LinearLayout mSetUsual;
	private ImageView mTitleRight = null;

	@Override
	protected void findViews(Bundle savedInstanceState) {
		// The base class's view lookup runs first; mTvDistance, assigned below, is a field
		// inherited from it.
		super.findViews(savedInstanceState);
		setContentView(R.layout.activity_parking_point);
		mComments = (LinearLayout) findViewById(R.id.park_detail_comments_layout);
		mBack = (FrameLayout) findViewById(R.id.parking_detail_titlebar_back);
		mBookBtn = (Button) findViewById(R.id.park_detail_book_btn);
		mSetUsual = (LinearLayout) findViewById(R.id.park_setusual);
		mCallBook = (LinearLayout) findViewById(R.id.park_callbook);
		mToSwh = (LinearLayout) findViewById(R.id.park_go_to_map);
		mTitleRight = (ImageView) findViewById(R.id.parking_title_right);
		mTvDistance = (TextView) findViewById(R.id.tv_distance);
		mName = (TextView) findViewById(R.id.tv_name);
		mLocation = (TextView) findViewById(R.id.tv_location);
		mIvUsual = (ImageView) findViewById(R.id.iv_usual);
		mTvUsual = (TextView) findViewById(R.id.tv_usual);
		mIvHrState = (ImageView) findViewById(R.id.iv_isenough);
		mTvHrState = (TextView) findViewById(R.id.tv_isenough);
		mTvPriceDetail = (TextView) findViewById(R.id.tv_price_detail);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void addListeners() {
		mBack.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
		mBookBtn.setOnClickListener(new OnAuthClickListener(mBaseActivity) {
			@Override
			public void doOnClick(View v) {
				// Opens the booking screen with the merchant id and an order type of 3.
				if (mResult != null) {
					Intent intent = new Intent(ParkingPointDetailActivity.this, ParkingBookActivity.class);
					intent.putExtra("EXTRA_MERCHANTID", mResult.getId());
					intent.putExtra("ORDER_TYPE", 3);
					startActivity(intent);
				}
			}
		});

		mSetUsual.setOnClickListener(new OnAuthClickListener(mBaseActivity) {
			@Override
			public void doOnClick(View v) {
				if (mResult != null) {
					doCollecte();
				}
			}
		});
		mCallBook.setOnClickListener(new OnAuthClickListener(mBaseActivity) {
			@Override
			public void doOnClick(View v) {
				if (mResult != null) {
					// A null phone shows a toast; any other value, empty included, goes to the
					// dialer.
					if (mResult.getPhone() == null) {
						showToast("空号");
					} else {
						// ACTION_DIAL opens the dialer with the number filled in and does not
						// place the call itself.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mResult.getPhone()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}
			}
		});

		mToSwh.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (mResult != null) {
					String lonLat = getLngLat();
					try {
						// getLngLat's string is split on the comma: part 1 goes into the first
						// startNavi argument and part 0 into the second, so "1.5,2.5" gives 2.5
						// and 1.5. A missing comma or a non-numeric part, including the merchant's
						// own coordinates, shows the toast instead.
						double lgn = Double.valueOf(lonLat.split(",")[1]);
						double lat = Double.valueOf(lonLat.split(",")[0]);
						startNavi(lgn, lat, mResult.getName(), Double.valueOf(mResult.getLatitude()), Double.valueOf(mResult.getLongitude()));
					} catch (NumberFormatException e) {
						showToast("无法开始导航");
					} catch (ArrayIndexOutOfBoundsException e) {
						showToast("无法开始导航");
					}
				}
			}
		});

		mTitleRight.setOnClickListener(new OnAuthClickListener(mBaseActivity) {
			@Override
			public void doOnClick(View v) {
				if (mResult != null) {
					// The whole merchant bean is passed as an extra, so MerchantBean must be a
					// type an Intent extra accepts.
					Intent i = new Intent(mBaseActivity, SellerLocationActivity.class);
					i.putExtra("MERCHANT_BEAN", mResult);
					startActivity(i);
				}
			}
		});
	}

	@Override
	protected void requestOnCreate() {
		super.requestOnCreate();
	}

	@Override
	public void onSuccess(MerchantDetailResult result) {
		super.onSuccess(result);
		// super.onSuccess runs first so the base class can take the result before this screen
		// reads the merchant out of it.
		if (result.getMerchant() != null) {
			MerchantBean mb = result.getMerchant();
			setText(mName, mb.getName());
			setText(mLocation, mb.getAddress());
			// Only an is_collect of 1 counts as collected; every other value shows the star as not
			// set.
			if (mb.getIs_collect() == 1) {
				isCollected = true;
			} else {
				isCollected = false;
			}
			setCollectionState(isCollected);
			// 人员状况
			if (mb.getMerchantExtend() != null) {
				// valetpark_full 0 shows the staff-available state and the book button; any other
				// value, or no extension data at all, hides booking.
				if (mb.getMerchantExtend().getValetpark_full() == 0) {
					mIvHrState.setImageResource(R.drawable.parker);
					mTvHrState.setText("人员充足");
					mTvHrState.setTextColor(Color.parseColor("#3cbfc7"));
					mBookBtn.setVisibility(View.VISIBLE);
				} else {
					mIvHrState.setImageResource(R.drawable.hr_notenough);
					mTvHrState.setText("人员紧张");
					mTvHrState.setTextColor(Color.parseColor("#f5697a"));
					mBookBtn.setVisibility(View.GONE);
				}
			} else {
				mBookBtn.setVisibility(View.GONE);
			}
			setText(mTvPriceDetail, mb.getPrice_description());
			// 请求评价
			SellerCommentListParam param = new SellerCommentListParam();
			// Only page 1 is fetched; the merchant id comes from the base class's mMerchantId,
			// turned into a string.
			param.setAction("getComment");
			param.setMerchant_id(String.valueOf(mMerchantId));
			param.setPage(1);
			addTask(new GetSellerCommentListTask(mBaseActivity, false).setCallBackListener(new ResultHandler.OnHandleListener<MerchantCommentListResult>() {
				@Override
				public void onSuccess(MerchantCommentListResult result) {
					addComment(result.getComment());
				}

				// Failures of the review request are ignored, so the reviews area stays as it was.
				@Override
				public void onNetError() {
				}

				@Override
				public void onError(int code, String message) {
				}
			}).execute(param));
		}
	}

	@Override
	public void onNetError() {
	}

	@Override
	public void onError(int code, String message) {
	}

	private void addComment(List<CommentBean> data) {
		// A null or empty list adds nothing.
		if (null == data || data.size() == 0) {
			return;
		} else {
			for (int i = 0; i < data.size(); i++) {
				UserInfoBean userInfo = data.get(i).getUser();
				if (userInfo == null) {
					// Reviews without a user are skipped, so fewer rows than entries may appear.
					continue;
				}
				View comment = LayoutInflater.from(this).inflate(R.layout.item_hd_dt_comment, null);// 根据布局文件生成相应条目对应的view对象
				TextView name = (TextView) comment.findViewById(R.id.comment_name);// 获取该view对象上的子控件
				TextView time = (TextView) comment.findViewById(R.id.comment_time);
				TextView gcomment = (TextView) comment.findViewById(R.id.guest_comment);
				RatingBar bar = (RatingBar) comment.findViewById(R.id.comment_ratingBar);
				if (!TextUtils.isEmpty(userInfo.getNick_name())) {
					setText(name, userInfo.getNick_name());
				} else if (!TextUtils.isEmpty(userInfo.getPhone())) {
					// Spaces are removed, then the first 3 and last 4 characters are kept around
					// four stars, so "12345678901" becomes "123****8901".
					String phone = userInfo.getPhone().replace(" ", "");
					StringBuilder sb = new StringBuilder(phone.subSequence(0, 3));
					sb.append("****").append(phone.subSequence(phone.length() - 4, phone.length()));
					setText(name, sb.toString());
				} else {
					// With neither a nickname nor a phone, the name is blanked.
					name.setText("");
				}
				// Only the part of the time string before its first space is shown.
				setText(time, data.get(i).getTime().split(" ")[0]);
				setText(gcomment, data.get(i).getContent());
				// Every row shows a 5-star rating; no rating is read from the review.
				bar.setRating(5f);
				mComments.addView(comment);
			}
		}
	}

	@Override
	protected void setCollectionState(boolean isCollect) {
		// Called from onSuccess and overriding the base's hook, this switches the icon and label
		// between the set and unset states.
		if (isCollect) {
			mIvUsual.setImageResource(R.drawable.isusual2);
			mTvUsual.setText("已为常用");
		} else {
			mIvUsual.setImageResource(R.drawable.star_light_grey);
			mTvUsual.setText("设为常用");
		}
	}
}
