/*
 * An abstract merchant detail screen that loads one merchant and works out the user's distance to
 * it. getIntentData reads the merchant id, event type, level and NEED_LOC flag from the intent.
 * requestOnCreate starts location updates when NEED_LOC is set, then asks GetMerchantDetailTask
 * for the details, and this class handles the result as its own listener. The merchant result and
 * the first location fix can arrive in either order, so each one calls calDis. doCollecte toggles
 * the favourite state through CollectTask or CancelCollectTask, and subclasses show that state in
 * setCollectionState.
 */
package com.android.carwashing.activity.base;

import android.content.Intent;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.param.CollectParam;
import com.android.carwashing.netdata.param.MerchantIdParam;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.netdata.result.MerchantDetailResult;
import com.android.carwashing.task.CancelCollectTask;
import com.android.carwashing.task.CollectTask;
import com.android.carwashing.task.GetMerchantDetailTask;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.ResultHandler;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public abstract class BaseMerchantDetailActivity extends NaviActivity implements ResultHandler.OnHandleListener<MerchantDetailResult> {
	protected long mMerchantId;
	protected boolean isCollected;

	private boolean NEED_LOC;

	// 定位相关
	private LocationClient mLocClient;
	protected MyLocationListenner myListener;
	public BDLocation mCurLocation;
	protected double mDis;
	public int TYPE;
	public double LEVEL_RANDOM;

	public boolean mIsFirstLoc;

	protected TextView mTvDistance = null;
	
	protected MerchantBean mResult = null;

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		LEVEL_RANDOM = getIntent().getDoubleExtra("LEVEL_RANDOM",0d);
		TYPE=getIntent().getIntExtra("EVENT_TYPE", 0);
		// -1 marks a missing id, and doRequest then sends no request.
		mMerchantId = intent.getLongExtra("EXTRA_MERCHANTID", -1);
		NEED_LOC = intent.getBooleanExtra("NEED_LOC", true);
	}
	public long getmMerchantId() {
		return mMerchantId;
	}

	protected void doCollecte() {
		// Nothing happens until the detail result has arrived, because the collect request needs
		// mResult's id.
		if (mResult == null) {
			return;
		}
		// On success each branch flips isCollected and repaints through setCollectionState.
		// Failures leave the state unchanged.
		if (!isCollected) {
			addTask(new CollectTask(mBaseActivity).setCallBackListener(new ResultHandler.OnHandleListener<BaseResult>() {
				@Override
				public void onSuccess(BaseResult result) {
					showToast("设置成功");
					isCollected = true;
					setCollectionState(isCollected);
				}

				@Override
				public void onNetError() {

				}

				@Override
				public void onError(int code, String message) {

				}
			}).execute(buildCollectParam(true)));
		} else {
			addTask(new CancelCollectTask(mBaseActivity).setCallBackListener(new ResultHandler.OnHandleListener<BaseResult>() {

				@Override
				public void onSuccess(BaseResult result) {
					showToast("取消成功");
					isCollected = false;
					setCollectionState(isCollected);
				}

				@Override
				public void onNetError() {

				}

				@Override
				public void onError(int code, String message) {
				}
			}).execute(buildCollectParam(false)));
		}

	}

	protected CollectParam buildCollectParam(boolean collect) {
		CollectParam param = new CollectParam();

		if (collect) {
			param.setAction("collect");
		} else {
			param.setAction("cancelCollect");
		}

		try {
			param.setRelative_id(String.valueOf(mResult.getId()));
		} catch (NullPointerException e) {
		}
		param.setUser_id(String.valueOf(MyApplication.mUserInfo.getId()));
		// Type "1" is sent for both collect and cancel requests.
		param.setType("1");
		return param;
	}

	protected abstract void setCollectionState(boolean isCollected);

	@Override
	protected void requestOnCreate() {
		// Any running client is stopped before a new one replaces it, because onActivityResult can
		// call this method again. The client scans every 5000 ms with GPS enabled and bd09ll
		// coordinates.
		if(NEED_LOC){
			mIsFirstLoc = true;
			// 定位初始化
			if (mLocClient != null) {
				mLocClient.stop();
			}
			myListener = new MyLocationListenner();
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// open gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setIsNeedAddress(true);
			option.setScanSpan(5000);
			mLocClient.setLocOption(option);
			mLocClient.start();
		}
		// The detail request is sent whether or not location is enabled.
		doRequest(TYPE);
	}
	public void doRequest(int type){
		if (mMerchantId != -1 && isNetworkAvailable()) {
			MerchantIdParam param = new MerchantIdParam();
			param.setAction("DETAILBYEVENTTYPE");
			param.setTypeEvent(type);
			param.setMerchant_id(String.valueOf(mMerchantId));
			param.setUser_id(String.valueOf(MyApplication.mUserInfo.getId()));
			addTask(new GetMerchantDetailTask(mBaseActivity).setCallBackListener(this).execute(param));
		}
	}
	
	@Override
	public void onNetError() {}

	@Override
	public void onError(int code, String message) {}
	
	@Override
	public void onSuccess(MerchantDetailResult result) {
		mResult = result.getMerchant();
		// With location off, mTvDistance is never updated.
		if(NEED_LOC)
			calDis();
	}
	
	/**
	 * 首次定位成功后停止定位，并计算与商家的距离
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only the first fix is used: the flag is cleared and the client stopped, so later
			// callbacks return early.
			if (location == null || !mIsFirstLoc)
				return;
			mIsFirstLoc=false;
			mCurLocation = location;
			mLocClient.stop();
			calDis();
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	private void calDis(){
		// Until both the merchant and the location are known, the distance is 0. Whichever arrives
		// second triggers the real calculation.
		if(mResult != null && mCurLocation !=null){
			mDis = CommonUtils.getDistance(mCurLocation.getLatitude(), mCurLocation.getLongitude(),
					String2Double(mResult.getLatitude()), String2Double(mResult.getLongitude()));
		}else{
			mDis = 0d;
		}
		if (mTvDistance != null) {
			try {
				// mDis is divided by 1000 and printed with two decimals, so 12345 is shown as
				// "12.35公里".
				mTvDistance.setText(new StringBuilder(String.format("%.2f", mDis * 1D / 1000D)).append("公里")
						.toString());
			} catch (Exception e) {
				mTvDistance.setText("0公里");
			}

		}
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
			mLocClient = null;
		}
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with request code 1018 and RESULT_OK restarts location and reloads the merchant
		// details.
		if(requestCode == 1018 ){
			if(resultCode == RESULT_OK)
				requestOnCreate();
		}
	}

}
