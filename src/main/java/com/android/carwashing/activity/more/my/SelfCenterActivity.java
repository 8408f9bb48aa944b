/*
 * Builds the user's personal center screen and routes taps on its rows and buttons to other
 * screens. On creation it starts background requests for the coupon count, the gift count, the
 * user profile and five order-status counts. Each request's onPostExecute writes its result into
 * its own badge or label. Together they share the count and orderInfos fields, which each callback
 * overwrites just before using them. onRestart runs the requests again, so the figures refresh
 * whenever the user comes back to this screen. Profile data is also copied into
 * MyApplication.mUserInfo, which the move-car branch of onClick reads.
 */
package com.android.carwashing.activity.more.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.map.HomeActivity;
import com.android.carwashing.activity.moveCar.EnableSuccessActivity;
import com.android.carwashing.activity.moveCar.MoveCarActivity;
import com.android.carwashing.listener.MyOnLoadListener;
import com.android.carwashing.netdata.bean.CouUserInfo;
import com.android.carwashing.netdata.bean.GiftVo;
import com.android.carwashing.netdata.bean.OrderInfo;
import com.android.carwashing.netdata.result.GetMyGiftListResult;
import com.android.carwashing.netdata.result.GetUserInfoResult;
import com.android.carwashing.netdata.result.UserInfo;
import com.android.carwashing.task.GetUserInfoTask;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.BitmapUtils;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.views.DialogHasApplyMoveCar;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的主页
 * 
 */
public class SelfCenterActivity extends BaseActivity implements View.OnClickListener {
	public static final int MY_COUPON = 1;

	/** 头像宽度 */
	private int PORTRAIT_WIGHT;

	private ImageView back, setting, iv_img; // 顶部标题栏，包括签到/设置
	private ImageButton ib_edit; // 编辑按钮，编辑头像等
	private TextView tv_name, tv_level, tv_sign, tv_integration, tv_balance,
			allCoupon, allGift; // 名字，经验等级，签到信息，总积分和余额，全部优惠券，所有礼品
	private Button bUnanswer, bUnpay, bUnused, bUnassess, refund; // 未应答，待支付，待使用，待评价，退款
	private TextView tUnanswer, tUnpay, tUnused, tUnassess, tRefund; // 未应答代表数字，待支付，待使用，待评价，退款的代表数字
	private RelativeLayout rOrder, rDollar, rCoupon, rGift; // 全部订单，充值，优惠券，礼品
	private LinearLayout lShiftcar, lCollection, lTransport, lAssess,
			lViplevel, lIntegralmall; // 移车，我的收藏，代驾，评价，等级限制，积分商城
	private DialogHasApplyMoveCar mDialogHasApplyMoveCar;

	/**
	 * Sent as the "pagesize" parameter of every order query; the large value asks for all orders
	 * in one page, so the length of the returned array can be shown as the total.
	 */
	private int pagesize = 100000; // 默认请求列表长度
	/**
	 * Only the coupon callback assigns this; the badge text comes from count.
	 */
	private CouUserInfo[] demoList = null; // 优惠劵信息数组，用于统计张数
	/**
	 * Shared by the coupon, gift and five order callbacks; each sets it and reads it straight
	 * away, so its value is only meaningful inside the callback that just set it.
	 */
	private int count; // 用于标记张数数量
	/**
	 * Sent unchanged as the "type" parameter of the gift request.
	 */
	private int mType = 2; // 请求礼品列表种类
	/**
	 * Never null: the gift callback replaces it with either the server list or a new empty list.
	 */
	private List<GiftVo> mDatas = new ArrayList<GiftVo>(); // 礼品列表结果集
	/**
	 * Holds the array from whichever order task finished most recently, not any particular status.
	 */
	private OrderInfo[] orderInfos = null;
	/**
	 * These five references are replaced each time doOrderTask runs.
	 */
	private RefundTask refundTask;
	private unAnswerOrderTask unTask;
	private GetUnPayTask unPayTask;
	private GetAssessTask getAssessTask;
	private getUnUseTask unUseTask;

	@Override
	protected void findViews(Bundle savedInstanceState) {
		// The layout must be set before the lookups below, or findViewById would find none of
		// these views.
		setContentView(R.layout.selfcenter_fragment);

		back = (ImageView) findViewById(R.id.iv_title_back);
		setting = (ImageView) findViewById(R.id.iv_titlebar_setting);
		iv_img = (ImageView) findViewById(R.id.iv_info_img);
		ib_edit = (ImageButton) findViewById(R.id.ibtn_edit);
		tv_name = (TextView) findViewById(R.id.tv_info_name);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_integration = (TextView) findViewById(R.id.tv_info_integration);
		rDollar = (RelativeLayout) findViewById(R.id.rl_dollar);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		rCoupon = (RelativeLayout) findViewById(R.id.rl_coupon);
		allCoupon = (TextView) findViewById(R.id.tv_coupon);
		rGift = (RelativeLayout) findViewById(R.id.rl_gift);
		allGift = (TextView) findViewById(R.id.tv_gift);
		rOrder = (RelativeLayout) findViewById(R.id.rl_order);

		bUnanswer = (Button) findViewById(R.id.btn_unanswer);
		bUnpay = (Button) findViewById(R.id.btn_unpay);
		bUnused = (Button) findViewById(R.id.btn_unused);
		bUnassess = (Button) findViewById(R.id.btn_unassess);
		refund = (Button) findViewById(R.id.btn_refund);
		
		tUnanswer = (TextView) findViewById(R.id.tv_unanswer);
		tUnpay = (TextView) findViewById(R.id.tv_unpay);
		tUnassess = (TextView) findViewById(R.id.tv_unassess);
		tUnused = (TextView) findViewById(R.id.tv_unused);
		tRefund = (TextView) this.findViewById(R.id.tv_refund);
		
		lShiftcar = (LinearLayout) findViewById(R.id.ll_shiftCar);
		lCollection = (LinearLayout) findViewById(R.id.ll_myCollection);
		lTransport = (LinearLayout) findViewById(R.id.ll_transport);
		lAssess = (LinearLayout) findViewById(R.id.ll_assess);
		lViplevel = (LinearLayout) findViewById(R.id.ll_vipLevel);
		tv_level = (TextView) findViewById(R.id.tv_level);
		lIntegralmall = (LinearLayout) findViewById(R.id.ll_integralmall);
	}

	@Override
	protected void initViews() {
		// The sign-in text starts hidden; addListeners still attaches a click handler, but a GONE
		// view cannot receive taps.
		tv_sign.setVisibility(View.GONE);
	}

	@Override
	protected void getIntentData() {

	}

	/**
	 * All four request groups start at once and finish in any order; this is safe because each
	 * callback updates only its own views.
	 */
	@Override
	protected void requestOnCreate() {
		// 优惠券
		doCouponListTask();
		// 礼品
		doGetMyGiftListTask();
		// 个人信息
		doGetUserInfoTask();
		// 各类订单数量
		doOrderTask();
	}

	@Override
	protected void addListeners() {
		// Every line dereferences a view field, so this must run after findViews has filled them.
		back.setOnClickListener(this);
		setting.setOnClickListener(this);
		ib_edit.setOnClickListener(this);
		tv_sign.setOnClickListener(this);
		rDollar.setOnClickListener(this);
		rCoupon.setOnClickListener(this);
		rGift.setOnClickListener(this);
		rOrder.setOnClickListener(this);
		bUnanswer.setOnClickListener(this);
		bUnpay.setOnClickListener(this);
		bUnused.setOnClickListener(this);
		bUnassess.setOnClickListener(this);
		refund.setOnClickListener(this);
		lShiftcar.setOnClickListener(this);
		lCollection.setOnClickListener(this);
		lTransport.setOnClickListener(this);
		lAssess.setOnClickListener(this);
		lViplevel.setOnClickListener(this);
		lIntegralmall.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every branch only starts another screen or shows a toast or dialog; none changes this
		// screen's data.
		switch (v.getId()) {
		case R.id.rl_dollar:
			startActivity(new Intent(mBaseActivity, RechargeActivity.class));
			break;
		case R.id.rl_coupon:
			// FLAG_ACTIVITY_SINGLE_TOP reuses the target if it is already at the top of the task
			// instead of stacking a second copy.
			startActivity(new Intent(mBaseActivity, CanUseCouListActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			break;
		case R.id.rl_gift:
			startActivity(new Intent(mBaseActivity, MyGiftActivity.class));
			break;
		case R.id.rl_order:
			startActivity(new Intent(mBaseActivity, AllOrderActivity.class));
			break;
		case R.id.btn_unanswer:
			// The TYPE extra picks the list to show: 1 unanswered, 2 unpaid, 3 unused, 4 awaiting
			// review, 5 refund, matching the five badge buttons.
			startActivity(new Intent(mBaseActivity, OrderListActivity.class)
					.putExtra("TYPE", 1));
			break;
		case R.id.btn_unpay:
			startActivity(new Intent(mBaseActivity, OrderListActivity.class)
					.putExtra("TYPE", 2));
			break;
		case R.id.btn_unused:
			startActivity(new Intent(mBaseActivity, OrderListActivity.class)
					.putExtra("TYPE", 3));
			break;
		case R.id.btn_unassess:
			startActivity(new Intent(mBaseActivity, OrderListActivity.class)
					.putExtra("TYPE", 4));
			break;
		case R.id.btn_refund:
			startActivity(new Intent(mBaseActivity, OrderListActivity.class)
					.putExtra("TYPE", 5));
			break;
		case R.id.ll_shiftCar:// 状态0跳转到申请界面，状态1跳转到查看界面，其他状态提示已申请
			// The state comes from the cached user info that initUserViews saves, so it reflects
			// the most recent profile fetch; for example state 2 falls to the dialog branch.
			if (MyApplication.mUserInfo.getMovecard_state() == 0) {
				startActivity(new Intent(mBaseActivity, MoveCarActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			} else if (MyApplication.mUserInfo.getMovecard_state() == 1) {
				startActivity(new Intent(mBaseActivity,
						EnableSuccessActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			} else {
				// The dialog is created on first use and reused on later taps.
				if (mDialogHasApplyMoveCar == null) {
					mDialogHasApplyMoveCar = new DialogHasApplyMoveCar(
							mBaseActivity);
				}
				mDialogHasApplyMoveCar.show();
			}
			break;
		case R.id.ll_myCollection:
			startActivity(new Intent(mBaseActivity, CollectionActivity.class));
			break;
		case R.id.ll_transport:
			startActivity(new Intent(mBaseActivity, CarArrangeActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			break;
		case R.id.ll_assess:
			startActivity(new Intent(mBaseActivity, CommentActivity.class));
			break;
		case R.id.ll_integralmall:
			showToast("敬请期待!");
			break;
		case R.id.iv_titlebar_setting:
			startActivity(new Intent(mBaseActivity, PersonalSetActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			break;
		case R.id.iv_title_back :
			// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing HomeActivity in
			// the task and brings it forward.
			startActivity(new Intent(mBaseActivity, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case R.id.ibtn_edit:// 编辑资料
			startActivity(new Intent(mBaseActivity, UserProfileActivity.class));
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Only the profile task is stopped and dropped here before the base class tears down.
		if (mGetUserInfoTask != null) {
			mGetUserInfoTask.stop();
			mGetUserInfoTask = null;
		}
		super.onDestroy();
	}

	private GetUserInfoTask mGetUserInfoTask;

	private void doGetUserInfoTask() {
		// The task is registered with the base activity, and its listener is attached before
		// execute so that it is in place when the result arrives.
		mGetUserInfoTask = new GetUserInfoTask(mBaseActivity);
		mBaseActivity.addTask(mGetUserInfoTask);
		mGetUserInfoTask
				.setOnSuccessListener(new GetUserInfoTask.onGetUserListener() {
					@Override
					public void GetUserSuccess(GetUserInfoResult result) {
						// 数据处理
						initUserViews(result);
					}
				});
		mGetUserInfoTask.execute();
	}

	/**
	 * 根据获取的信息，将数据显示到控件上
	 * 
	 * @param result
	 */
	private void initUserViews(GetUserInfoResult result) {
		// user stays null when the result is null or carries no user; both cases take the default
		// branch at the end.
		UserInfo user = null;
		Bitmap bitmap2;
		if (result != null) {
			user = result.getUser();
		}
		if (user != null) {
			// A non-empty portrait URL is loaded asynchronously into the image view; otherwise the
			// default portrait is drawn as a round bitmap at once.
			if (!mBaseActivity.isEmpty(user.getPortrait_url())) {
				mImageLoader.loadImage(user.getPortrait_url(), iv_img,
						PORTRAIT_WIGHT, PORTRAIT_WIGHT, new MyOnLoadListener(
								mBaseActivity, R.drawable.icon_defportrait, 110));
			} else {
				bitmap2 = BitmapUtils.getRoundBitmapById(mBaseActivity,
						R.drawable.icon_defportrait);
				iv_img.setImageBitmap(bitmap2);
			}
			// The name falls back in order: nick name, real name, phone, then the "not set"
			// string; whitespace-only values count as empty, so nick "  " with real name "A" shows
			// "A".
			if (user.getNick_name() != null
					&& !user.getNick_name().trim().equals("")) {
				tv_name.setText(user.getNick_name());
			} else if (user.getReal_name() != null
					&& !user.getReal_name().trim().equals("")) {
				tv_name.setText(user.getReal_name());
			} else if (user.getPhone() != null
					&& !user.getPhone().trim().equals("")) {
				tv_name.setText(user.getPhone());
			} else {
				tv_name.setText(getString(R.string.no_setting));
			}
			tv_level.setVisibility(View.VISIBLE);
			// The level label is built from the type value, so 3 shows as "Lv3".
			int level = user.getType();
			tv_level.setText("Lv" + level);
			// 设置余额信息
			if (user.getBalance() != null && !user.getBalance().equals("")) {
				tv_balance.setText(user.getBalance());
			} else {
				tv_balance.setText("0.0");
			}
			// Points are appended to a fixed label, so 120 shows as "积分：120".
			tv_integration.setText("积分：" + user.getPoint());
		} else {
			// Without a user: default round portrait, level hidden, the "not set" name and a zero
			// balance; the points label is left as it was.
			bitmap2 = BitmapUtils.getRoundBitmapById(mBaseActivity,
					R.drawable.icon_defportrait);
			iv_img.setImageBitmap(bitmap2);
			tv_level.setVisibility(View.GONE);
			tv_name.setText(R.string.no_setting);
			tv_balance.setText("0.0");
		}

		// 更新本地缓存用户信息
		MyApplication.mUserInfo.saveUserInfo(user);
	}

	private CouponListTask mCouponListTask;

	/** 查优惠券列表 */
	private void doCouponListTask() {
		// The task does all its work in its own callbacks; the field only keeps the latest
		// instance.
		mCouponListTask = new CouponListTask(mBaseActivity);
		mCouponListTask.execute();
	}

	private GetMyGiftListTask mGetMyGiftListTask;

	/** 查礼品 */
	private void doGetMyGiftListTask() {
		mGetMyGiftListTask = new GetMyGiftListTask(mBaseActivity);
		mGetMyGiftListTask.execute();
	}

	/** 查优惠劵 */
	private class CouponListTask extends
			BaseAsyncTask<Void, Void, CouUserInfo[]> {

		public CouponListTask(Context context) {
			super(context);
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected CouUserInfo[] doInBackground(Void... params) {
			// The cached user id is appended to the request path, and no other parameters are
			// sent.
			Long user_id = MyApplication.mUserInfo.getId();
			CouUserInfo[] result = accessor_get.execute("http://www.carwash.example/carwashing/api/getunusedcouuser/"
					+ user_id, null, CouUserInfo[].class);
			return result;
		}

		@Override
		protected void onPostExecute(CouUserInfo[] result) {
			super.onPostExecute(result);
			// A null result leaves the previous coupon count on screen; an empty array shows "0".
			if (result != null) {
				demoList = result;
				count = demoList.length;
				allCoupon.setText(count + "");
			}
		}
	}

	/** 礼品 */
	private class GetMyGiftListTask extends
			BaseAsyncTask<Void, Void, GetMyGiftListResult> {

		public GetMyGiftListTask(Context context) {
			super(context);
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected GetMyGiftListResult doInBackground(Void... params) {
			// The request carries the action name, the cached user id and the gift type from
			// mType.
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "getMyGiftList");
			mapParams.put("user_id", MyApplication.mUserInfo.getId());
			mapParams.put("type", mType);

			GetMyGiftListResult result = null;
			result = accessor.execute("http://www.carwash.example/carwashing/gift",
					mapParams, GetMyGiftListResult.class);

			return result;
		}

		@Override
		protected void onPostExecute(GetMyGiftListResult result) {
			super.onPostExecute(result);
			stop();
			// ResultHandler decides success or failure; only onSuccess updates the view, so on a
			// server or network error the gift count keeps its old value.
			ResultHandler
					.Handle(mBaseActivity,
							result,
							new ResultHandler.OnHandleListener<GetMyGiftListResult>() {
								@Override
								public void onSuccess(GetMyGiftListResult result) {
									// A null or empty gift list becomes an empty list, so the
									// label shows "0" rather than keeping an old count.
									if (!listNull(result.getGiftList())) {
										mDatas = result.getGiftList();
									} else {
										mDatas = new ArrayList<GiftVo>();
									}
									count = mDatas.size();
									allGift.setText(count + "");
								}

								@Override
								public void onError(int code, String desc) {

								}

								@Override
								public void onNetError() {

								}
							});
		}
	}

	@Override
	protected void onRestart() {
		// Coming back from another screen starts the profile, coupon, gift and order requests
		// again so the counts are current.
		super.onRestart();
		doOrderTask();
		requestOnCreate();
	}

	public void doOrderTask() {
		// Each of the five order tasks is registered with addTask and then started; they run
		// independently and may finish in any order.
		refundTask = new RefundTask(mBaseActivity);
		addTask(refundTask);
		refundTask.execute();

		unTask = new unAnswerOrderTask(mBaseActivity);
		addTask(unTask);
		unTask.execute();

		unPayTask = new GetUnPayTask(mBaseActivity);
		addTask(unPayTask);
		unPayTask.execute();

		getAssessTask = new GetAssessTask(mBaseActivity);
		addTask(getAssessTask);
		getAssessTask.execute();
		
		unUseTask = new getUnUseTask(mBaseActivity);
		addTask(unUseTask);
		unUseTask.execute();
	}
	
	/** 退款订单*/
	public class RefundTask extends BaseAsyncTask<Void, Void, OrderInfo[]>{

		public RefundTask(Context context) {
			super(context);
		}
		
		@Override
		protected OrderInfo[] doInBackground(Void... params) {
			// The user id goes in the path and pagesize is the only parameter, so one call returns
			// every refund order.
			long user_id = MyApplication.mUserInfo.getId();

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("pagesize", pagesize);
			OrderInfo[] orderInfos = accessor_get.execute("http://www.carwash.example/carwashing/api/getrefundordersbyuserid/"
					+ user_id, map, OrderInfo[].class);
			return orderInfos;
		}

		protected void onPostExecute(OrderInfo[] result) {
			super.onPostExecute(result);
			// A null result hides the refund badge, while an empty array shows a visible "0".
			if (result != null) {
				orderInfos = result;
				count = orderInfos.length;
				tRefund.setText(count + "");
				tRefund.setVisibility(View.VISIBLE);
			}else{
				tRefund.setVisibility(View.GONE);
			}
		}

	}
  
	/* 未应答*/
	public class unAnswerOrderTask extends BaseAsyncTask<Void, Void, OrderInfo[]> {

		public unAnswerOrderTask(Context context) {
			super(context);
		}

		@Override
		protected OrderInfo[] doInBackground(Void... params) {
			// Same request shape as the refund task, aimed at orders still waiting for an answer.
			long user_id = MyApplication.mUserInfo.getId();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("pagesize", pagesize);
			OrderInfo[] orderInfos = accessor_get.execute("http://www.carwash.example/carwashing/api/getwaitingordersbyuserid/"
					+ user_id, map, OrderInfo[].class);
			return orderInfos;
		}

		protected void onPostExecute(OrderInfo[] result) {
			super.onPostExecute(result);
			// A null result hides the badge; otherwise the array length becomes the unanswered
			// count.
			if (result != null) {
				orderInfos = result;
				count = orderInfos.length;
				tUnanswer.setText(count + "");
				tUnanswer.setVisibility(View.VISIBLE);
			} else {
				tUnanswer.setVisibility(View.GONE);
			}
		}
	}
	

	/*待支付*/
	public class GetUnPayTask extends BaseAsyncTask<Void, Void, OrderInfo[]> {

		public GetUnPayTask(Context context) {
			super(context);
		}

		@Override
		protected OrderInfo[] doInBackground(Void... params) {
			// Same request shape, aimed at orders awaiting payment.
			long user_id = MyApplication.mUserInfo.getId();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("pagesize", pagesize);
			OrderInfo[] orderInfos = accessor_get.execute("http://www.carwash.example/carwashing/api/gettobepaidordersbyuserid/"
					+ user_id, map, OrderInfo[].class);
			return orderInfos;
		}

		protected void onPostExecute(OrderInfo[] result) {
			super.onPostExecute(result);
			// A null result hides the unpaid badge; an empty array shows "0".
			if (result != null) {
				orderInfos = result;
				count = orderInfos.length;
				// 设置待支付的数量
				tUnpay.setText(count + "");
				tUnpay.setVisibility(View.VISIBLE);
			} else {
				tUnpay.setVisibility(View.GONE);
			}
		}
	}

	/* 待使用*/
	public class getUnUseTask extends BaseAsyncTask<Void, Void, OrderInfo[]> {

		public getUnUseTask(Context context) {
			super(context);
		}

		@Override
		protected OrderInfo[] doInBackground(Void... params) {
			// Same request shape, aimed at paid orders not yet used.
			long user_id = MyApplication.mUserInfo.getId();

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("pagesize", pagesize);
			OrderInfo[] orderInfos = accessor_get.execute("http://www.carwash.example/carwashing/api/gettobeusedordersbyuserid/"
					+ user_id, map, OrderInfo[].class);
			return orderInfos;
		}

		protected void onPostExecute(OrderInfo[] result) {
			super.onPostExecute(result);
			// A null result hides the unused badge; otherwise its length is shown, for example 2
			// orders shows "2".
			if (result != null) {
				orderInfos = result;
				count = orderInfos.length;
				// 设置待使用的数量
				tUnused.setText(count + "");
				tUnused.setVisibility(View.VISIBLE);

			} else {
				tUnused.setVisibility(View.GONE);
			}
		}
	}
	/** 待评价 */
	public class GetAssessTask extends BaseAsyncTask<Void, Void, OrderInfo[]> {

		public GetAssessTask(Context context) {
			super(context);
		}

		@Override
		protected OrderInfo[] doInBackground(Void... params) {
			// Same request shape, aimed at orders waiting for a review.
			long user_id = MyApplication.mUserInfo.getId();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("pagesize", pagesize);
			OrderInfo[] orderInfos = accessor_get.execute("http://www.carwash.example/carwashing/api/gettobecommentedordersbyuserid/"
					+ user_id, map, OrderInfo[].class);

			return orderInfos;
		}

		protected void onPostExecute(OrderInfo[] result) {
			super.onPostExecute(result);
			// A null result hides the review badge; otherwise the array length is shown and the
			// badge made visible.
			if (result != null) {
				orderInfos = result;
				count = orderInfos.length;
				// 设置待评价的数量
				tUnassess.setText(count + "");
				tUnassess.setVisibility(View.VISIBLE);
			} else {
				tUnassess.setVisibility(View.GONE);
			}
		}
	}

}
