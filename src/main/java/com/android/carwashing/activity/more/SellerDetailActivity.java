/*
 * Shows a merchant's detail screen: it reads the launching intent, inflates the layout and caches
 * its views, then calls the inherited doRequest on every onResume and fills the screen in
 * onSuccess. onSuccess fills in the header image, rating, name, address and collect icon, and
 * builds up to three group-buy rows and up to two comment rows. Back, share, call and the two "see
 * all" links share one onClick, while collecting has its own listener. Share, call and collect act
 * only once a result is stored in mResult, which isTaskSuccess checks. The two lists hold just the
 * rows being drawn, so each row builder can tell whether its row is the last.
 */
package com.android.carwashing.activity.more;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseMerchantDetailActivity;
import com.android.carwashing.activity.base.ShareActivity;
import com.android.carwashing.common.Setting;
import com.android.carwashing.listener.OnAuthClickListener;
import com.android.carwashing.netdata.bean.CommentBean;
import com.android.carwashing.netdata.bean.EventBean;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.bean.ShareContentBean;
import com.android.carwashing.netdata.result.MerchantDetailResult;
import com.android.carwashing.utils.BitmapUtils;
import com.android.carwashing.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fushi.lib.util.DensityUtils;
import com.valterex.renwoxing.R;

import java.util.ArrayList;

public class SellerDetailActivity extends BaseMerchantDetailActivity
    implements View.OnClickListener
{
  /**
   * Rating passed in the launching intent's "LEVEL" extra, or -1 when the extra is missing.
   */
  private double     LEVEL;

  private LinearLayout mCall = null;

  private LinearLayout mLlCollect = null;
  private ImageView    mImgCollect;

  private ImageView  mMerPic = null;
  private TextView   mName = null;
  private TextView   mAddress = null;
  private RatingBar  mScore = null;
  private TextView   mComment = null;

  private FrameLayout mLeave = null;
  private TextView   mTitle = null;
  private FrameLayout mFlTitleRight;
  private ImageView  mImgTitleRight;

  private View mLineBelowGroupBuyNum;
  private TextView   mTvGroupBuyNum;
  private LinearLayout mLlAddGroupBuys;
  private LinearLayout mLlSeeGroupBuys;
  private TextView   mTvSeeGroupBuys;

  private View mLineBelowGoodEvaluate;
  private TextView   mTvGoodEvaluate;
  private TextView   mTvEvaluateNum;
  private LinearLayout mLlAddEvaluates;
  private LinearLayout mLlSeeEvaluates;
  private TextView   mTvSeeEvaluates;

  /**
   * Header image height in pixels, derived from the display width in findViews.
   */
  private int     PIC_HEIGHT;
  /**
   * Group-buy thumbnail width, height and corner radius in pixels, converted once from 62x47 dp
   * and 2 dp so every row reuses them.
   */
  private int     PIC_WIGHT_GROUP_BUY;
  private int     PIC_HEIGHT_GROUP_BUY;
  private int     PIC_CORNER_GROUP_BUY;
  
  /**
   * Only the rows currently drawn: at most three group buys and two comments. addGroupBuy and
   * addEvaluate compare a row's position against these sizes, so each list must be filled before
   * its rows are built.
   */
  private ArrayList<EventBean> mGroupBuys;
  private ArrayList<CommentBean> mEvaluates;
  
  @Override
  protected void getIntentData() {
    super.getIntentData();
    LEVEL = getIntent().getDoubleExtra("LEVEL", -1);
  }
  
  @Override
  protected void findViews(Bundle savedInstanceState) {
    super.findViews(savedInstanceState);
    setContentView(R.layout.sellerdetail_layout);
    
    mLeave = (FrameLayout)findViewById(R.id.titlebar_back);
    mTitle = (TextView)findViewById(R.id.titlebar_title);
    
    mFlTitleRight = (FrameLayout) findViewById(R.id.titlebar_right);
    mImgTitleRight = (ImageView) findViewById(R.id.titlebar_right_img); 
    
    mMerPic = (ImageView)findViewById(R.id.iv_sellerdetail_portrait);
    mScore = (RatingBar)findViewById(R.id.pb_sellerdetail_star);
    mComment = (TextView)findViewById(R.id.tv_sellerdetail_comment);
    mName = (TextView)findViewById(R.id.tv_sellerdetail_name);
    mAddress = (TextView)findViewById(R.id.tv_sellerdetail_location);

    mLlCollect = (LinearLayout) findViewById(R.id.ll_sellerdetail_collect);
    mImgCollect = (ImageView) findViewById(R.id.img_sellerdetail_collect);
    
    mCall = (LinearLayout) findViewById(R.id.ll_sellerdetail_call);
    
    mTvGroupBuyNum = (TextView) findViewById(R.id.tv_group_buy_num);
    mLineBelowGroupBuyNum = (View) findViewById(R.id.line_below_group_buy_num);
    mLlAddGroupBuys = (LinearLayout) findViewById(R.id.ll_add_group_buy);
    mLlSeeGroupBuys = (LinearLayout) findViewById(R.id.ll_see_all_group_buy);
    mTvSeeGroupBuys = (TextView) findViewById(R.id.tv_see_all_group_buy);
    
    mTvGoodEvaluate = (TextView) findViewById(R.id.tv_good_evaluate);
    mLineBelowGoodEvaluate = (View) findViewById(R.id.line_below_good_evaluate);
    mTvEvaluateNum = (TextView) findViewById(R.id.tv_evaluate_num);
    mLlAddEvaluates = (LinearLayout) findViewById(R.id.ll_add_evaluate);
    mLlSeeEvaluates = (LinearLayout) findViewById(R.id.ll_see_all_evaluate);
    mTvSeeEvaluates = (TextView) findViewById(R.id.tv_see_all_evaluate);
    
    // Keeps a 750:323 width-to-height ratio; the multiplication runs before the integer division,
    // so a 1080-pixel-wide display gives 1080*323/750 = 465.
    PIC_HEIGHT = Setting.DISPLAY_WIDTH * 323/750;
    PIC_WIGHT_GROUP_BUY = DensityUtils.dp2px(mBaseActivity, 62);
    PIC_HEIGHT_GROUP_BUY = DensityUtils.dp2px(mBaseActivity, 47);
    PIC_CORNER_GROUP_BUY = DensityUtils.dp2px(mBaseActivity, 2);
    
    mGroupBuys = new ArrayList<EventBean>();
    mEvaluates = new ArrayList<CommentBean>();
  }
  
  @Override
  protected void initViews() {
    mTitle.setText(getResources().getString(R.string.merchant_detail));
    mImgTitleRight.getLayoutParams().width = DensityUtils.dp2px(mBaseActivity, 17);
    mImgTitleRight.getLayoutParams().height = DensityUtils.dp2px(mBaseActivity, 23);
    mImgTitleRight.setImageResource(R.drawable.share_tiffany);
    mImgTitleRight.setVisibility(View.VISIBLE);
  }
  
  /**
   * Loading is done in onResume instead, which also runs on first start.
   */
  @Override
  protected void requestOnCreate() {
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // Requests the merchant again each time the screen returns to the foreground, so data changed
    // while another screen was open is reloaded on return.
    doRequest(TYPE);
  }
  
  @Override
  protected void addListeners() {
    mLeave.setOnClickListener(this);
    mFlTitleRight.setOnClickListener(this);
    mCall.setOnClickListener(this);
    mLlSeeGroupBuys.setOnClickListener(this);
    mLlSeeEvaluates.setOnClickListener(this);
    // Collecting goes through OnAuthClickListener's doOnClick rather than the shared onClick, and
    // only runs once a detail result exists.
    mLlCollect.setOnClickListener(new OnAuthClickListener(mBaseActivity) {
      @Override
      public void doOnClick(View v) {
        if (isTaskSuccess()) {
          doCollecte();
        }
      }
    });
  }
  
  /**
   * True once a detail result has been stored in mResult; guards the actions that need merchant
   * data.
   */
  private boolean isTaskSuccess() {
    return mResult != null;
  }
  
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.titlebar_back: 
        finish();
        break;
        
      case R.id.titlebar_right: 
        if (isTaskSuccess()) {
          // Shares a fixed logo image together with the merchant's share link, name and intro;
          // nothing happens until a result has loaded.
          ShareContentBean share = new ShareContentBean();
          share.setImg_url("http://www.carwash-share.example/logo.png");
          share.setLink(mResult.getShare_url());
          share.setTitle(mResult.getName());
          share.setContent(mResult.getIntro());
          final Intent intentShare = new Intent(mBaseActivity,
              ShareActivity.class);
          // SINGLE_TOP keeps a second tap from stacking another share screen when one is already
          // on top.
          intentShare.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          intentShare.putExtra("SHARE_CONTENT", share);
          startActivity(intentShare);
        }
        
        break;
        
      case R.id.ll_see_all_group_buy:
        // Passes the merchant id and the same event type used for the request, so the full list
        // matches the rows shown here.
        Intent intent = new Intent(mBaseActivity, AllGroupBuysActivity.class);
        intent.putExtra("MERCHANT_ID", mMerchantId);
        intent.putExtra("EVENT_TYPE", TYPE);
        startActivity(intent);
        break;
        
      case R.id.ll_see_all_evaluate:
        Intent intent2 = new Intent(mBaseActivity, AllEvaluateActivity.class);
        // The id is turned into a String with +"" before it goes into the intent, so the receiver
        // must read a String extra; TYPE is the literal 1.
        intent2.putExtra("ID", mMerchantId+"");
        intent2.putExtra("TYPE", 1);
        startActivity(intent2);
        break;
        
      case R.id.ll_sellerdetail_call:
        if (isTaskSuccess()) {
          if (mResult != null) {
            if (mResult.getPhone() != null && mResult.getPhone().length() > 0) {
              // ACTION_DIAL only opens the dialer with the number filled in, so no call starts
              // without the user confirming; a null or empty phone does nothing.
              final Intent phoneIntent = new Intent(
                  "android.intent.action.DIAL", Uri.parse("tel:"+mResult.getPhone()));
              startActivity(phoneIntent);
            }
          }
        }
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
  
  @Override
  public void onSuccess(MerchantDetailResult result) {
    super.onSuccess(result);
    // A result without a merchant leaves all views unchanged.
    if (result.getMerchant() != null) {
      MerchantBean mb = result.getMerchant();
      
      String imageUrl = mb.getPic_url();
      if (!CommonUtils.isEmpty(imageUrl)) {
        // placeholder(0) shows nothing while loading; override decodes the image to the display
        // width by PIC_HEIGHT before center-cropping.
        Glide.with(mBaseActivity).load(imageUrl).asBitmap()
        .placeholder(0)
        .override(Setting.DISPLAY_WIDTH, PIC_HEIGHT)
        .centerCrop()
        .into(new BitmapImageViewTarget(mMerPic) {
          @Override
          protected void setResource(Bitmap resource) {
            // A null bitmap clears the image instead of keeping a stale one.
            if (resource != null) {
              view.setScaleType(ScaleType.CENTER_CROP);
              view.setImageBitmap(resource);
            } else {
              view.setImageResource(0);
            }
          }
        });
      } else {
        mMerPic.setImageResource(0);
      }
      
      double level = getMerchantLevel(mb);
      mScore.setRating((float) level);
      // Shows the level with one decimal, e.g. 4.26 becomes "4.3分"; String.format uses the default
      // locale, so the decimal separator can differ.
      mComment.setText(String.format("%.1f", level)+"分");
      setText(mName, mb.getName());
      setText(mAddress, mb.getAddress());
      
      // Any value other than 1 counts as not collected; the flag is stored in isCollected and
      // mirrored on the icon.
      if (mb.getIs_collect() == 1) {
        isCollected = true;
      } else {
        isCollected = false;
      }
      setCollectionState(isCollected);
      
      // The header counts every coupon, not only the rows drawn: 5 coupons show (5) while three
      // rows appear.
      mTvGroupBuyNum.setText("团购("+(mb.getCouponlist() == null ? 0 : mb.getCouponlist().size())+")");
      // Views and list are cleared first because onSuccess runs after every onResume; without
      // this, rows would be appended again on each return.
      mLlAddGroupBuys.removeAllViews();
      mGroupBuys.clear();
      if (!listNull(mb.getCouponlist())) {
        mLineBelowGroupBuyNum.setVisibility(View.VISIBLE);
        // With more than three coupons, the first three are drawn and the rest are offered through
        // a link: 5 coupons give a link for the remaining 2.
        if (mb.getCouponlist().size() > 3) {
          for (int i = 0; i < 3; i++) {
            mGroupBuys.add(mb.getCouponlist().get(i));
          }
          mLlSeeGroupBuys.setVisibility(View.VISIBLE);
          mTvSeeGroupBuys.setText("查看其他"+(mb.getCouponlist().size()-3)+"个团购");
        } else {
          mGroupBuys.addAll(mb.getCouponlist());
          mLlSeeGroupBuys.setVisibility(View.GONE);
        }
        
        for (int i = 0; i < mGroupBuys.size(); i++) {
          addGroupBuy(mGroupBuys.get(i), i);
        }
      } else {
        // INVISIBLE rather than GONE keeps the divider's space, so the section height stays the
        // same when there are no coupons.
        mLineBelowGroupBuyNum.setVisibility(View.INVISIBLE);
        mLlSeeGroupBuys.setVisibility(View.GONE);
      }
      
      // An empty good-comment rate shows as "0%".
      if (!isEmpty(mb.getGoodcomment())) {
        mTvGoodEvaluate.setText(mb.getGoodcomment());
      } else {
        mTvGoodEvaluate.setText("0%");
      }
      mTvEvaluateNum.setText(mb.getCommentcount()+"人评价");
      mLlAddEvaluates.removeAllViews();
      mEvaluates.clear();
      if (!listNull(mb.getCommentlist())) {
        mLineBelowGoodEvaluate.setVisibility(View.VISIBLE);
        
        // With more than two comments, two are drawn. The remaining count uses the merchant's
        // total comment count, not the list size, so a total of 10 with 5 listed comments reads 8
        // more.
        if (mb.getCommentlist().size() > 2) {
          for (int i = 0; i < 2; i++) {
            mEvaluates.add(mb.getCommentlist().get(i));
          }
          mLlSeeEvaluates.setVisibility(View.VISIBLE);
          mTvSeeEvaluates.setText("查看其他"+(mb.getCommentcount()-2)+"条留言");
        } else {
          mEvaluates.addAll(mb.getCommentlist());
          mLlSeeEvaluates.setVisibility(View.GONE);
        }
        
        for (int i = 0; i < mEvaluates.size(); i++) {
          addEvaluate(mEvaluates.get(i), i);
        }
      } else {
        mLineBelowGoodEvaluate.setVisibility(View.INVISIBLE);
        mLlSeeEvaluates.setVisibility(View.GONE);
      }
    }
  }
  
  // Falls back to LEVEL_RANDOM when the merchant has no positive level
  private double getMerchantLevel(MerchantBean mb) {
    // onSuccess only calls this with a non-null merchant, where a level of 4.5 comes back
    // unchanged.
    return mb != null ? (mb.getLevel() > 0 ? mb.getLevel() : LEVEL_RANDOM) : mb.getLevel_random();
  }
  
  /**
   * Inflates one comment row and appends it to mLlAddEvaluates; pos is the row's index in
   * mEvaluates, so mEvaluates must already hold every row being drawn.
   */
  private void addEvaluate(final CommentBean evaluateVo, int pos) {
    // Inflating with a null root drops the row root's XML layout params, so the row gets the
    // container's default params when added.
    View view = mBaseActivity.getLayoutInflater().inflate(R.layout.item_mer_detail_evaluate, null);
    ImageView img = (ImageView) view.findViewById(R.id.img);
    TextView tvName = (TextView) view.findViewById(R.id.tv_user_name);
    RatingBar stars = (RatingBar) view.findViewById(R.id.ratingBar);
    TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
    TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
    View line = (View) view.findViewById(R.id.line);
    
    String imageUrl = evaluateVo.getUserpic();
    if (!CommonUtils.isEmpty(imageUrl)) {
      // Avatars are decoded as a 41 dp square and passed through BitmapUtils.getRoundBitmap before
      // display; while loading, on failure, or with no URL, the default image shows.
      int wight = DensityUtils.dp2px(mBaseActivity, 41);
      Glide.with(mBaseActivity).load(imageUrl).asBitmap()
      .placeholder(R.drawable.def_img_mer_detail)
      .override(wight, wight)
      .centerCrop()
      .into(new BitmapImageViewTarget(img) {
        @Override
        protected void setResource(Bitmap resource) {
          if (resource != null) {
            view.setScaleType(ScaleType.CENTER_CROP);
            view.setImageBitmap(BitmapUtils.getRoundBitmap(resource));
          } else {
            view.setImageResource(R.drawable.def_img_mer_detail);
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
    // The cast requires the divider's parent in the row layout to be a LinearLayout. Rows other
    // than the last get a 15 dp left inset, and the last divider spans the full width.
    LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) line.getLayoutParams();
    if (pos != mEvaluates.size()-1) {
      params.setMargins(DensityUtils.dp2px(mBaseActivity, 15), 0, 0, 0);
    } else {
      params.setMargins(0, 0, 0, 0);
    }
    
    mLlAddEvaluates.addView(view);
  }
  
  /**
   * Builds one group-buy row the same way as addEvaluate, using the precomputed thumbnail size and
   * corner radius, and makes the row open the event detail for that coupon's id.
   */
  private void addGroupBuy(final EventBean groupBuyVo, int pos) {
    View view = mBaseActivity.getLayoutInflater().inflate(R.layout.item_mer_detail_group_buy, null);
    ImageView img = (ImageView) view.findViewById(R.id.img);
    TextView tvName = (TextView) view.findViewById(R.id.tv_group_buy_name);
    TextView tvOurPrice = (TextView) view.findViewById(R.id.tv_our_price);
    TextView tvMarketPrice = (TextView) view.findViewById(R.id.tv_market_price);
    TextView tvMonthSell = (TextView) view.findViewById(R.id.tv_month_sell);
    View line = (View) view.findViewById(R.id.line);
    
    String imageUrl = groupBuyVo.getList_pic_url();
    if (!CommonUtils.isEmpty(imageUrl)) {
      Glide.with(mBaseActivity).load(imageUrl).asBitmap()
      .placeholder(R.drawable.def_img2)
      .override(PIC_WIGHT_GROUP_BUY, PIC_HEIGHT_GROUP_BUY)
      .centerCrop()
      .into(new BitmapImageViewTarget(img) {
        @Override
        protected void setResource(Bitmap resource) {
          if (resource != null) {
            view.setScaleType(ScaleType.CENTER_CROP);
            view.setImageBitmap(BitmapUtils.roundCorner(resource, PIC_CORNER_GROUP_BUY));
          } else {
            view.setImageResource(R.drawable.def_img2);
          }
        }
      });
    } else {
      img.setImageResource(R.drawable.def_img2);
    }
    
    setText(tvName, groupBuyVo.getName());
    // Prices and monthly sales are concatenated as the bean returns them, with no formatting.
    tvOurPrice.setText("¥ " + groupBuyVo.getPrice());
    tvMarketPrice.setText("商场价：¥" + groupBuyVo.getOrigin_price());
    tvMonthSell.setText("月销量：" + groupBuyVo.getSell_count());
    LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) line.getLayoutParams();
    if (pos != mGroupBuys.size()-1) {
      params.setMargins(DensityUtils.dp2px(mBaseActivity, 15), 0, 0, 0);
    } else {
      params.setMargins(0, 0, 0, 0);
    }
    
    // The listener captures the final groupBuyVo, so each row opens its own event.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        Intent intent = new Intent(mBaseActivity, HuodongDetailActivity.class);
        intent.putExtra("EXTRA_EVENTID",
            groupBuyVo.getId());
        startActivity(intent);
      }
    });
    
    mLlAddGroupBuys.addView(view);
  }
  
  /**
   * Network and server errors are ignored here; the screen keeps whatever it last showed.
   */
  @Override
  public void onNetError() {
  }
  
  @Override
  public void onError(int code, String message) {
  }

  /**
   * Swaps the collect icon to match the given state; onSuccess calls it after reading is_collect.
   */
  @Override
  protected void setCollectionState(boolean isCollect) {
    if (isCollect) {
      mImgCollect.setImageResource(R.drawable.collect_yes);
    } else {
      mImgCollect.setImageResource(R.drawable.collect_no);
    }
  }
}
