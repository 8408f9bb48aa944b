/*
 * Shows one sign-up event loaded from the server by the event id in the launching intent. The user
 * can collect or uncollect it, share it, dial its merchant, open its comments and start a paid
 * sign-up. requestOnCreate sends the detail request, and its success stores the event in mResult
 * and calls initData, which fills the views. Click handlers either test mResult or catch the
 * exception a null one causes, so they do nothing until that request succeeds. A second price bar,
 * the hanging views, repeats the main price and is shown by onScroll once the page scrolls past
 * the image block, whose bottom is measured in onWindowFocusChanged.
 */
package com.android.carwashing.activity.more;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.CommentListActivity;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.base.ShareActivity;
import com.android.carwashing.common.Setting;
import com.android.carwashing.listener.OnAuthClickListener;
import com.android.carwashing.netdata.bean.CouponNewVo;
import com.android.carwashing.netdata.bean.EventBean;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.bean.ShareContentBean;
import com.android.carwashing.netdata.param.ActivityIdParam;
import com.android.carwashing.netdata.param.CollectParam;
import com.android.carwashing.netdata.param.OrderParam;
import com.android.carwashing.netdata.result.ActivityDetailResult;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.task.CancelCollectTask;
import com.android.carwashing.task.CollectTask;
import com.android.carwashing.task.GetActivityDetailTask;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.views.MyScrollView;
import com.android.carwashing.views.PayDialog;
import com.fushi.lib.util.DensityUtils;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TravelSignUpActivity extends BaseActivity implements MyScrollView.OnScrollListener {
    private ImageView mBanner = null;
    private RatingBar mRatingBar = null;
    private TextView mScore = null;
    private TextView mCommentCount = null;
    private ImageView mCollect = null;
    private TextView mEventName = null;
    private TextView mEventDetail = null;
    private TextView mSelled = null;
    private TextView mLeft = null;
    private TextView mDuring = null;
    /**
     * True while the event counts as collected; the collect click reads it to choose between
     * collect and cancelCollect, and only changeCollectState writes it, so flag and icon stay in
     * step.
     */
    private boolean isCollect;

    private ViewStub mVs = null;
    private ViewStub mVsHang = null;

    private ImageView mShare = null;
    private ImageView mTel = null;
    /**
     * Event from the detail request; stays null until that request succeeds, which is why the
     * click handlers test it before use.
     */
    protected EventBean mResult;

    /**
     * Read from EXTRA_EVENTID; if the intent lacks it, requestOnCreate sends no request and the
     * page stays empty.
     */
    private String mEventId = null;
    private String mDistance = null;

    private TextView mOldPrice;
    private TextView mNowPrice;
    private TextView mDescContent;
    private TextView mDescName;

    private FrameLayout mBack;
    private GetActivityDetailTask mGetActivityDetailTask = null;
    private CollectTask mCollectTask = null;
    private CancelCollectTask mCancelCollectTask = null;
    private MyScrollView mScrollView;
    /**
     * Bar toggled by onScroll; the *Hang price views below get exactly the same text as the main
     * price views in initData.
     */
    private LinearLayout mHanging;
    private FrameLayout mImgLayout;
    private TextView mNowPriceHang;
    private TextView mOldPriceHang;

    private Button mBuyNowBtn;
    private Button mBuyNowBtn1;
    /**
     * Created anew on each sign-up click; onActivityResult passes a chosen coupon into the most
     * recent one.
     */
    private PayDialog mPayDialog;

    /**
     * Scroll offset at which the hanging bar appears, taken from mImgLayout's bottom. It starts at
     * 0, so until the window first gains focus any scroll position, including 0, shows the bar.
     */
    private int searchLayoutTop;

    @Override
    protected void getIntentData() {
        mEventId = this.getIntent().getStringExtra("EXTRA_EVENTID");
        mDistance = this.getIntent().getStringExtra("EXTRA_DISTANCE");
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        // Every view field is assigned here, and addListeners and initData dereference them, so
        // this must run before either.
        this.setContentView(R.layout.travelsignup_layout);
        mBack = (FrameLayout) findViewById(R.id.titlebar_back);
        mScrollView = (MyScrollView) findViewById(R.id.scrollView);
        mDescName = (TextView) findViewById(R.id.store_desc_name);
        mDescContent = (TextView) findViewById(R.id.store_desc_content);
        mNowPrice = (TextView) findViewById(R.id.detail_now_price);
        mOldPrice = (TextView) findViewById(R.id.detail_old_price);
        mHanging = (LinearLayout) findViewById(R.id.hanging_part);
        mImgLayout =(FrameLayout) findViewById(R.id.img_part);
        mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
        mBanner = (ImageView) findViewById(R.id.store_desc_banner);
        mScore = (TextView) findViewById(R.id.tv_score);
        mCommentCount = (TextView) findViewById(R.id.tv_commentcount);
        mCollect = (ImageView) findViewById(R.id.collect);
        mShare = (ImageView) findViewById(R.id.share);
        mTel = (ImageView) findViewById(R.id.huodong_tel);
        mSelled = (TextView) findViewById(R.id.tv_signup_selled);
        mLeft = (TextView) findViewById(R.id.tv_signup_left);
        mDuring = (TextView) findViewById(R.id.tv_signup_during);
        // Both stubs are inflated only for a free event, as decided in initData.
        mVs = (ViewStub) findViewById(R.id.vs_free);

        mEventName = (TextView) findViewById(R.id.tv_signup_title);
        mEventDetail = (TextView) findViewById(R.id.tv_signup_detail);

        mNowPriceHang = (TextView) findViewById(R.id.hanging_detail_now_price);
        mOldPriceHang = (TextView) findViewById(R.id.hanging_detail_old_price);
        mVsHang = (ViewStub) findViewById(R.id.vs_free_hanging);

        mBuyNowBtn = (Button) findViewById(R.id.buy_now_btn);
        mBuyNowBtn1 = (Button) findViewById(R.id.buy_now_btn1);

    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void addListeners() {

        mScrollView.setOnScrollListener(this);

        // Both buy buttons lead to the same doSignUp, which builds the order and opens the payment
        // dialog.
        mBuyNowBtn.setOnClickListener(new OnAuthClickListener(mBaseActivity) {
            @Override
            public void doOnClick(View v) {
                doSignUp();
            }
        });

        mBuyNowBtn1.setOnClickListener(new OnAuthClickListener(mBaseActivity) {
            @Override
            public void doOnClick(View v) {
                doSignUp();
            }
        });

        mBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                finish();
            }
        });

        mCollect.setOnClickListener(new OnAuthClickListener(mBaseActivity) {
            @Override
            public void doOnClick(View v) {
                // The current isCollect picks the request: cancelCollect when collected, collect
                // otherwise. Only a successful reply flips the icon, so a network or server error
                // leaves the old state showing.
                if (mResult != null) {
                    if (isCollect) {
                        CollectParam param = new CollectParam();
                        param.setAction("cancelCollect");
                        param.setRelative_id(mEventId);
                        param.setUser_id(String.valueOf(MyApplication.mUserInfo.getId()));
                        param.setType("2");
                        mCancelCollectTask = new CancelCollectTask(mBaseActivity);
                        mCancelCollectTask.setCallBackListener(new ResultHandler.OnHandleListener<BaseResult>() {

                            @Override
                            public void onNetError() {

                            }

                            @Override
                            public void onError(int code, String message) {

                            }

                            @Override
                            public void onSuccess(BaseResult result) {
                                showToast("取消收藏成功");
                                changeCollectState(false);
                            }
                        });
                        TravelSignUpActivity.this.addTask(mCancelCollectTask.execute(param));
                    } else {
                        CollectParam param = new CollectParam();
                        param.setAction("collect");
                        param.setType("2");
                        param.setRelative_id(mEventId);
                        param.setUser_id(String.valueOf(MyApplication.mUserInfo.getId()));

                        mCollectTask = new CollectTask(mBaseActivity);
                        mCollectTask.setCallBackListener(new ResultHandler.OnHandleListener<BaseResult>() {

                            @Override
                            public void onNetError() {
                            }

                            @Override
                            public void onError(int code, String message) {
                            }

                            @Override
                            public void onSuccess(BaseResult result) {
                                showToast("收藏成功");
                                changeCollectState(true);
                            }
                        });

                        TravelSignUpActivity.this.addTask(mCollectTask.execute(param));
                    }
                }
            }
        });

        mShare.setOnClickListener(new OnAuthClickListener(mBaseActivity) {
            public void doOnClick(View v) {
                if (mResult != null) {
                    ShareContentBean share = new ShareContentBean();
                    // The shared image and link are fixed values; only the title and content come
                    // from the loaded event.
                    share.setImg_url("http://www.app.example/logo.png");
                    share.setLink("http://www.portal.example/portal.php");
                    share.setTitle(mResult.getName());
                    share.setContent(mResult.getContent());

                    Intent intentShare = new Intent(mBaseActivity, ShareActivity.class);
                    // SINGLE_TOP reuses a ShareActivity already at the top of the stack instead of
                    // starting a second one.
                    intentShare.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentShare.putExtra("SHARE_CONTENT", share);
                    TravelSignUpActivity.this.startActivity(intentShare);
                }
            }
        });

        mTel.setOnClickListener(new OnAuthClickListener(mBaseActivity) {
            public void doOnClick(View v) {
                if (mResult != null) {
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in and places
                        // no call. If the event has no merchant, the NullPointerException is
                        // caught below and the click does nothing.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mResult.getMerchant().getPhone()));
                        startActivity(intent);
                    } catch (NullPointerException e) {

                    }
                }

            }
        });

        mCommentCount.setOnClickListener(new OnAuthClickListener(mBaseActivity) {
            @Override
            public void doOnClick(View v) {
                if (mResult != null) {
                    // The comment list is opened with both the merchant id and the event id of the
                    // loaded event.
                    Intent intent = new Intent(mBaseActivity, CommentListActivity.class);
                    if (TravelSignUpActivity.this.mResult != null) {
                        intent.putExtra("EXTRA_MERCHANTID", TravelSignUpActivity.this.mResult.getMerchant_id());
                        intent.putExtra("EXTRA_EVENTID", TravelSignUpActivity.this.mResult.getId());
                    }
                    TravelSignUpActivity.this.startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds an order for the event's name and price, stamped with the device's current local time
     * as yyyy-MM-dd HH:mm:ss, and opens the payment dialog with it. If mResult or its merchant is
     * null, or the price is null or not a number, the exception is caught and no dialog appears.
     */
    private void doSignUp() {
        try {
            OrderParam param = new OrderParam();
            param.setAction("order");
            param.setUser_id(MyApplication.mUserInfo.getId());
            param.setMerchant_id(mResult.getMerchant().getId());
            param.setEvent_id(Long.valueOf(mResult.getId()));
            param.setDetail(mResult.getName());
            // The order amount goes through CommonUtils.String2Double, while the dialog amount
            // below uses Double.valueOf, which throws for a null or non-numeric price and so ends
            // in the catch.
            param.setMoney(CommonUtils.String2Double(mResult.getPrice()));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            param.setOrder_time(format.format(new Date()));

            mPayDialog = new PayDialog(mBaseActivity, 4096, Double.valueOf(mResult.getPrice()), 0l);
            mPayDialog.setContent(mResult.getName());
            mPayDialog.setOrderParam(param);
            mPayDialog.show();

        } catch (NullPointerException | NumberFormatException e) {

        }
    }

    @Override
    protected void requestOnCreate() {
        // A request still running from an earlier call is stopped first, so a late reply cannot
        // overwrite the page after a newer one.
        if (mGetActivityDetailTask != null) {
            mGetActivityDetailTask.stop();
        }

        // Without an event id or a network connection nothing is requested, and mResult stays
        // null.
        if (mEventId != null && isNetworkAvailable()) {
            mGetActivityDetailTask = new GetActivityDetailTask(mBaseActivity, true);
            mGetActivityDetailTask.setCallBackListener(new ResultHandler.OnHandleListener<ActivityDetailResult>() {

                @Override
                public void onNetError() {
                }

                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onSuccess(ActivityDetailResult result) {
                    TravelSignUpActivity.this.mResult = result.getEvent();
                    if (TravelSignUpActivity.this.mResult != null) {
                        // The icon is set here from is_collect, but initData, called just below,
                        // sets it again with its own test, so initData's result is what the user
                        // sees.
                        if (mResult.getIs_collect().equals("0")) {
                            changeCollectState(true);
                        } else {
                            changeCollectState(false);
                        }
                        TravelSignUpActivity.this.initData(TravelSignUpActivity.this.mResult);
                    }
                }
            });

            ActivityIdParam param = new ActivityIdParam();
            param.setAction("getDetail");
            param.setEvent_id(mEventId);
            param.setUser_id(String.valueOf(MyApplication.mUserInfo.getId()));

            addTask(mGetActivityDetailTask.execute(param));
        }
    }

    /**
     * Fills every view from the event. It reads is_collect from mResult rather than from result;
     * the two agree because the only call passes mResult.
     */
    @SuppressWarnings("deprecation")
    protected void initData(EventBean result) {
        if (result != null) {
            // "1" shows the filled star and marks the event as collected; any other value shows
            // the empty one.
            if (mResult.getIs_collect().equals("1")) {
                changeCollectState(true);
            } else {
                changeCollectState(false);
            }
            // The banner is requested at full display width and 166dp height, converted to pixels
            // for this screen.
            loadImage(result.getPic_url(), mBanner, Setting.DISPLAY_WIDTH, DensityUtils.dp2px(mBaseActivity, 166), 0,
                    R.drawable.defbg_activitydetail);

            if (result.getMerchant() != null) {
                MerchantBean mb = result.getMerchant();

                mRatingBar.setRating((float) mb.getLevel());
                // %.1f keeps one decimal, so a level of 4 shows as "4.0分"; String.format uses the
                // default locale, so the decimal mark follows the device language.
                setText(mScore, String.format("%.1f", mb.getLevel()) + "分");
            }

            setText(mEventName, result.getName());

            if(result.getDetail() != null){
                // A leading full-width space indents the first line of the detail text.
                setText(mEventDetail, "　"+result.getDetail());
            }

            setText(mDescName, result.getName());
            setText(mDescContent, result.getInfo());

            if (result.getComment_count() != null) {
                setText(mCommentCount, result.getComment_count() + "人评价");
            } else {
                setText(mCommentCount, "0人评价");
            }

            // A null price or exactly "0" is treated as free: both stubs are inflated and both
            // price views hidden. Otherwise, for a price of "99", the text "99元" gets 25dp on
            // characters 0–2 and 12dp on the 元 at 2–3. The same spannable is appended to both
            // views, after any text they already hold.
            if (result.getPrice() != null && !result.getPrice().equals("0")) {
                SpannableString priceText = new SpannableString(result.getPrice() + "元");
                priceText.setSpan(new AbsoluteSizeSpan(25, true), 0, result.getPrice().length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                priceText.setSpan(
                        new AbsoluteSizeSpan(12, true),
                        result.getPrice().length(),
                        result.getPrice().length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mNowPrice.append(priceText);
                mNowPriceHang.append(priceText);
            } else {
                // inflate replaces each stub in its parent with the layout it names.
                mVs.inflate();
                mVsHang.inflate();
                mNowPrice.setVisibility(View.GONE);
                mNowPriceHang.setVisibility(View.GONE);
            }

            // A missing original price still shows, as "0元".
            if (result.getOrigin_price() != null) {
                setText(mOldPrice, result.getOrigin_price() + "元");
                setText(mOldPriceHang, result.getOrigin_price() + "元");
            } else {
                mOldPrice.setText("0元");
                mOldPriceHang.setText("0元");
            }

            // OR-ing keeps the paint's existing flags and adds strike-through, so both old prices
            // appear crossed out.
            mOldPrice.getPaint().setFlags(mOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mOldPriceHang.getPaint().setFlags(mOldPriceHang.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // A null sold or remaining count is shown as 0.
            mSelled.setText("已报名:" + (result.getSell_count() == null ? "0" : result.getSell_count()));
            mLeft.setText("剩余:" + (result.getLeft_count() == null ? "0" : result.getLeft_count()));
        }
    }

    /**
     * Sole writer of isCollect; it always updates the flag and the icon together.
     */
    private void changeCollectState(boolean b) {
        isCollect = b;
        if (isCollect) {
            mCollect.setImageResource(R.drawable.star_on);
        } else {
            mCollect.setImageResource(R.drawable.collect);
        }
    }

    @Override
    public void onScroll(int scrollY) {
        // With searchLayoutTop at 500px, scrollY 499 hides the bar and 500 shows it; INVISIBLE
        // keeps the bar's space in the layout.
        if (scrollY >= searchLayoutTop) {
            mHanging.setVisibility(View.VISIBLE);
        } else {
            mHanging.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1025 that carries data is handled; its COUPON
        // extra goes to the current payment dialog.
        if (requestCode == 1025 && resultCode == RESULT_OK && data != null) {
            mPayDialog.showSelectCouponInfo((CouponNewVo) data.getSerializableExtra("COUPON"));
        }
    }

    /**
     * The offset is read here rather than in findViews because getBottom stays 0 until the view
     * has been laid out; it is read again each time the window regains focus.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            searchLayoutTop = mImgLayout.getBottom();
        }
    }

}
