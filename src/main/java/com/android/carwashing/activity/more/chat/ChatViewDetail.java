/*
 * Shows one merchant's summary inside ChatMenuActivity and offers dial, navigate, comment-list,
 * full-detail and cancel-favourite actions. The merchant is shared through the host's mResult.
 * requestonViewCreated renders it directly when it is present; otherwise it asks the host to fetch
 * it, and detaillistener stores the fetched merchant back into mResult before calling setResult.
 * setResult fills mLatlng, mPhone and mLevel, which the click handlers read later, so taps before
 * that point see null or zero values. onAttach must have set mActivity before any of this runs.
 */
package com.android.carwashing.activity.more.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.CommentListActivity;
import com.android.carwashing.activity.base.NaviFragment;
import com.android.carwashing.listener.MyOnLoadListener;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.bean.TagBean;
import com.android.carwashing.netdata.param.CollectParam;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.netdata.result.MerchantDetailResult;
import com.android.carwashing.task.CancelCollectTask;
import com.android.carwashing.task.CollectTask;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.ResultHandler;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.fushi.lib.util.DensityUtils;
import com.valterex.renwoxing.R;

public class ChatViewDetail extends NaviFragment
{
	// ===========================================================
	// Fields
	// ===========================================================
	private ChatMenuActivity mActivity;

	private LinearLayout mLlDetail;
	private ImageView mLogo;
	private TextView mName;
	private RatingBar mRateingBar;
	private TextView mComment;
	private TextView mDistance;
	private TextView mAddress;
	private TextView mOpenTime;
	private LinearLayout mLable;
	private FrameLayout mCall;
	private FrameLayout mNavi;
	private FrameLayout mCancle;

	/**
	 * Logo request size, set in createView as 71 x 79 dp converted to pixels for the current
	 * screen density and passed to the image loader in setResult.
	 */
	private int mLogoWight;
	private int mLogoHeight;
	/**
	 * Merchant destination built in setResult; it stays null until a merchant has been rendered,
	 * which the navigation handler checks before starting.
	 */
	private LatLng mLatlng;
	private String mPhone;
	/**
	 * Rating from getMerchantLevel, still 0 until setResult runs; it is also handed to the
	 * full-detail screen.
	 */
	private double mLevel;
	private long mMerchantId;

	/**
	 * Starts true, so the first tap on mCancle sends a cancel request. It becomes false only after
	 * a successful cancel, and later taps just show a toast. A failed request leaves it true so
	 * the user can tap again.
	 */
	private boolean isCollect = true;

	private CancelCollectTask mCancelCollectTask = null;
	private CollectTask mCollectTask = null;
	private boolean mIsEngineInitSuccess = false;// 百度导航是否初始化成功

	/**
	 * Only initSuccess changes state, setting mIsEngineInitSuccess; the auth, start and failure
	 * callbacks do nothing.
	 */
	private BaiduNaviManager.NaviInitListener mNaviEngineInitListener = new BaiduNaviManager.NaviInitListener()
	{

		@Override
		public void onAuthResult(int status, String message)
		{
		}

		public void initSuccess()
		{
			mIsEngineInitSuccess = true;
		}

		public void initStart()
		{

		}

		public void initFailed()
		{

		}

	};

	// ===========================================================
	// Overrides Methods
	// ===========================================================
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.chatview_detail, null);

		mLlDetail = (LinearLayout) v.findViewById(R.id.ll_detail);
		mLogo = (ImageView) v.findViewById(R.id.iv_sellerdetail_portrait);
		mName = (TextView) v.findViewById(R.id.tv_sellerdetail_name);
		mRateingBar = (RatingBar) v.findViewById(R.id.pb_sellerdetail_star);
		mComment = (TextView) v.findViewById(R.id.tv_sellerdetail_comment);
		mDistance = (TextView) v.findViewById(R.id.tv_sellerdetail_distance);
		mCancle = (FrameLayout) v.findViewById(R.id.fl_sellerdetail_collect);
		mCall = (FrameLayout) v.findViewById(R.id.fl_sellerdetail_call);
		mNavi = (FrameLayout) v.findViewById(R.id.fl_sellerdetail_chat);
		mAddress = (TextView) v.findViewById(R.id.tv_sellerdetail_location);
		mOpenTime = (TextView) v.findViewById(R.id.tv_sellerdetail_bushour);
		mLable = (LinearLayout) v.findViewById(R.id.ll_sellerdetail_label);

		mLogoWight = DensityUtils.dp2px(mBaseActivity, 71);
		mLogoHeight = DensityUtils.dp2px(mBaseActivity, 79);
		return v;
	}

	@Override
	protected void getIntentData()
	{
		// The fragment must be created with arguments; a Bundle without MERCHANT_ID makes getLong
		// return 0.
		mMerchantId = getArguments().getLong("MERCHANT_ID");
	}

	@Override
	protected void addListeners()
	{
		mLlDetail.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Opens the full merchant page with the host's shared merchant and the computed
				// rating; before setResult has run, mLevel is still 0.
				goMerchantDetail(mActivity.mResult, mLevel);
			}
		});

		mCall.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (mBaseActivity.isEmpty(mPhone))
				{
					showToast("号码暂无");
				}
				else
				{
					// ACTION_DIAL only opens the dialer with the number filled in, so no call
					// permission is needed and the user still places the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhone));
					startActivity(intent);
				}
			}
		});

		mComment.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mBaseActivity, CommentListActivity.class);
				// The comment list receives the merchant id as a String extra, not a long.
				intent.putExtra("EXTRA_MERCHANTID", String.valueOf(mMerchantId));
				startActivity(intent);
			}
		});

		mNavi.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// mLatlng holds the merchant's location and is null until setResult has run.
				if (mLatlng == null)
					showToast("无法定位到您的位置");
				else
				{
					// The location string is read as longitude first. For "121.47,31.23", index 1
					// gives start latitude 31.23 and index 0 gives longitude 121.47.
					String mLocLngLat = mBaseActivity.getLngLat();
					double StartLatitude = mBaseActivity.String2Double(mLocLngLat.split(",")[1]);
					double StartLongitude = mBaseActivity.String2Double(mLocLngLat.split(",")[0]);
					startNavi(StartLatitude, StartLongitude, mName.getText().toString(), mLatlng.latitude, mLatlng.longitude);
				}
			}
		});

		mCancle.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (isCollect)
				{
					// Stops any earlier cancel request so that only one is in flight.
					if (mCancelCollectTask != null)
					{
						mCancelCollectTask.stop();
					}
					CollectParam param = new CollectParam();
					param.setAction("cancelCollect");
					param.setRelative_id(mMerchantId + "");
					param.setUser_id(MyApplication.mUserInfo.getId() + "");
					// The request identifies the merchant as relative_id and the logged-in user as
					// user_id; type "1" is sent as is.
					param.setType("1");

					mCancelCollectTask = new CancelCollectTask(mBaseActivity);
					mCancelCollectTask.setCallBackListener(new ResultHandler.OnHandleListener<BaseResult>()
					{

						@Override
						public void onSuccess(BaseResult result)
						{
							showToast("取消成功");
							changeCollectState(false);

						}

						@Override
						public void onNetError()
						{

						}

						@Override
						public void onError(int errno, String statusErrorMsg)
						{

						}
					});
					mActivity.addTask(mCancelCollectTask.execute(param));
				}
				else
				{
					showToast("已经取消");
				}
			}
		});
	}

	private void changeCollectState(boolean iscollect)
	{
		isCollect = iscollect;
	}

	@Override
	protected void initViews(View view)
	{

	}

	@Override
	protected void requestonViewCreated()
	{
		// Reuses the merchant the host already loaded, so switching fragments does not refetch it.
		// Otherwise the host fetches it and detaillistener renders the result.
		if (mActivity.mResult == null)
		{
			mActivity.doDetailTask(detaillistener);
		}
		else
		{
			setResult(mActivity.mResult);
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================
	private void setResult(MerchantBean result)
	{
		// Computed before the null check, so a null merchant gives level 0 and an empty label row.
		mLevel = getMerchantLevel(result);
		// Clearing the labels first keeps repeated renders from stacking duplicate tags.
		mLable.removeAllViews();
		if (result != null)
		{
			double mLatitude = mBaseActivity.String2Double(result.getLatitude()); // 纬度
			double mLongitude = mBaseActivity.String2Double(result.getLongitude()); // 经度
			mLatlng = new LatLng(mLatitude, mLongitude); // 终点坐标
			mPhone = result.getPhone(); // 电话号码

			mName.setText(result.getName());
			if (!mBaseActivity.isEmpty(result.getPic_url()))
			{
				// Loads at the precomputed logo size. MyOnLoadListener receives the default image
				// resource, which is also set directly when the URL is empty.
				mImageLoader.loadImage(result.getPic_url(), mLogo, mLogoWight, mLogoHeight, new MyOnLoadListener(mBaseActivity, R.drawable.defbg_sellerdetail));
			}
			else
			{
				mLogo.setImageResource(R.drawable.defbg_sellerdetail);
			}

			mRateingBar.setRating((float) mLevel);

			// The host's mLatlng string is split as longitude,latitude. If it is missing or
			// malformed, the exception is swallowed and both values stay 0.
			double mLatLat = 0;
			double mLatLog = 0;
			try
			{
				mLatLat = CommonUtils.String2Double(mActivity.mLatlng.split(",")[1]);
				mLatLog = CommonUtils.String2Double(mActivity.mLatlng.split(",")[0]);
			}
			catch (Exception e)
			{
			}

			// 距离
			double CurDis = CommonUtils.getDistance(mActivity.mCurLocation.getLatitude(), mActivity.mCurLocation.getLongitude(), mLatLat, mLatLog); // 计算与当前位置的距离
			// The distance is divided by 1000 and shown with two decimals, so 1534 becomes
			// "1.53公里".
			mDistance.setText(String.format("%.2f", CurDis / 1000) + "公里");

			mAddress.setText(result.getAddress());
			mOpenTime.setText("营业时间 " + result.getOpen_time());

			// 加标签
			if (result.getTag_list() != null)
			{
				for (int i = 0; i < result.getTag_list().size(); i++)
				{
					int tagId = ((TagBean) result.getTag_list().get(i)).getId();
					if (tagId == 5 || tagId == 7)
					// 只显示 5 和 7 号标签
					{
						addLabel(mBaseActivity, mLable, tagId);
					}
				}
			}
		}
	}

	/**
	 * Uses the merchant's own level when it is positive and otherwise falls back to level_random.
	 * Level 0 with level_random 4.5 gives 4.5, and a null merchant gives 0.
	 */
	private double getMerchantLevel(MerchantBean result)
	{
		double level = 0;
		if (result != null)
		{
			if (result.getLevel() > 0)
			{
				level = result.getLevel();
			}
			else
			{
				level = result.getLevel_random();
			}
		}
		return level;
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	private ResultHandler.OnHandleListener<MerchantDetailResult> detaillistener = new ResultHandler.OnHandleListener<MerchantDetailResult>()
	{

		@Override
		public void onSuccess(MerchantDetailResult result)
		{
			// Empty responses are ignored. The merchant is stored in the shared mResult before
			// rendering, so the host's other fragments can reuse it.
			if (result != null && result.getMerchant() != null)
			{
				mActivity.mResult = result.getMerchant();
				setResult(mActivity.mResult);
			}
		}

		@Override
		public void onNetError()
		{
		}

		@Override
		public void onError(int errno, String statusErrorMsg)
		{
		}
	};

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The host must be a ChatMenuActivity, or the cast throws.
		mActivity = (ChatMenuActivity) activity;
	}

	
	/**
	 * Returns the external storage path when its state is mounted, otherwise null.
	 */
	private String getSdcardDir()
	{
		// 外部存储已挂载时返回其路径
		String storageState = Environment.getExternalStorageState();
		if (storageState.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
		{
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
}
