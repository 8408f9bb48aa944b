/*
 * Abstract base for the app's screens. onCreate sets up analytics, the shared "CAR_WASHING_CACHE"
 * preferences, the app-wide image loader and a loading dialog, then calls the subclass hooks in a
 * fixed order: getIntentData, findViews, addListeners, initViews, requestOnCreate. While the
 * activity is resumed, eight broadcast receivers are registered, each routing one push action to a
 * dialog that is created on first use and reused after that; onPause unregisters all eight. The
 * remaining helpers handle input validation, number parsing that falls back to zero, distance
 * formatting, JSON caching in preferences, image loading with default images and rounded corners,
 * login checks, navigation and price selection. Tasks passed to addTask are stopped in onDestroy.
 */
package com.android.carwashing.activity.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.NotLoginActivity;
import com.android.carwashing.activity.ParkingPointDetailActivity;
import com.android.carwashing.activity.map.ParkDetailActivity;
import com.android.carwashing.activity.more.SellerDetailActivity;
import com.android.carwashing.activity.more.my.BrandSelectActivity;
import com.android.carwashing.activity.more.my.CarSpecsSelectActivity;
import com.android.carwashing.activity.more.my.DiamondSelectActivity;
import com.android.carwashing.activity.more.my.SelectCityActivity;
import com.android.carwashing.netdata.bean.CarBean;
import com.android.carwashing.netdata.bean.CouUserInfo;
import com.android.carwashing.netdata.bean.CouponNewVo;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.bean.ServiceBean;
import com.android.carwashing.netdata.bean.TagsListBean;
import com.android.carwashing.netdata.param.ReceiveGiftParams;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.netdata.result.GetUseGroupBuyDetailResult;
import com.android.carwashing.netdata.result.TagsResult;
import com.android.carwashing.netdata.result.UserInfo;
import com.android.carwashing.task.LoginTask;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.BitmapUtils;
import com.android.carwashing.utils.CacheImageLoader;
import com.android.carwashing.utils.IAsyncTaskControler;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.views.DialogContParkConfirm;
import com.android.carwashing.views.DialogFirstLogin;
import com.android.carwashing.views.DialogParkReply;
import com.android.carwashing.views.DialogParkSuccess;
import com.android.carwashing.views.DialogParkTimeOut;
import com.android.carwashing.views.DialogValetParkReply;
import com.android.carwashing.views.LoadingDialog;
import com.android.carwashing.views.MyToast;
import com.android.carwashing.widget.SystemBarTintManager;
import com.fushi.lib.communication.http.JSONAccessor;
import com.fushi.lib.util.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.valterex.renwoxing.Manifest;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses must implement the five abstract hooks; they run only from onCreate, after the shared
 * fields below are ready.
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Self-reference set in onCreate. Listeners and inner classes use it as the Context for
	 * dialogs, intents and preference access.
	 */
	public BaseActivity mBaseActivity;
	public Dialog mLoadingDialog;
	public CacheImageLoader mImageLoader;
	/**
	 * Opened on the "CAR_WASHING_CACHE" file. AutoLogin and checkLogin reopen the same file by
	 * name, so they read the same values.
	 */
	public SharedPreferences mPreferences;
	/**
	 * One editor created in onCreate and reused. showNewUserDialog commits through it, while the
	 * save helpers open their own editors.
	 */
	public SharedPreferences.Editor mEditor;
	public MyApplication myApplication;
	public DialogFirstLogin mDialogFirstLogin;
	/**
	 * Holds only the most recent group-buy task. Every task created is also added to
	 * mTaskControlerList, so onDestroy stops earlier ones too.
	 */
	private GetUseGroupBuyDetailTask mGetUseCouponDetailTask;
	/**
	 * Kept so showToast can cancel the toast on screen before showing the next one.
	 */
	private Toast mToast;
	private GroupBuyUseReceiver mGroupBuyUseReceiver;
	private ParkReplyReceiver mParkReplyReceiver;
	private ValetParkReplyReceiver mValetParkReplyReceiver;
	private GetNewCouponReceiver mGetNewCouponReceiver;
	private ParkTimeOutReceiver mParkTimeOutReceiver;
	private ParkSuccessReceiver mParkSuccessReceiver;
	private ContParkConfirmReceiver mContParkConfirmReceiver;
	private AskParkStatusReceiver mAskParkStatusReceiver;
	/**
	 * Each dialog field stays null until its show method first runs. After that the same instance
	 * is reused and only its content is updated.
	 */
	private DialogParkReply mParkReplyDialog;
	private DialogValetParkReply mValetParkReplyDialog;
	private DialogParkReply mGroupBuyUseDialog;
	private DialogParkReply mGetNewCouponDialog;
	private DialogParkTimeOut mParkTimeOutDialog;
	private DialogParkSuccess mParkSuccessDialog;
	private DialogContParkConfirm mContParkConfirmDialog;
	private DialogContParkConfirm mAskParkStatusDialog;
	private LoginTask mLoginTask;
	/**
	 * Read from the "STATUSBAR_SPECIAL" extra, defaulting to true. initSystemBar uses it to choose
	 * a tinted or a transparent status bar.
	 */
	private boolean isSpecial = true;
	public Object mUserInfoVo;
	/** 任务控制列表 **/
	private List<IAsyncTaskControler> mTaskControlerList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		// Created before any subclass hook runs, so addTask calls made from findViews or
		// requestOnCreate have a list to add to.
		mTaskControlerList = new ArrayList<IAsyncTaskControler>();
		mBaseActivity = this;
		mPreferences = getSharedPreferences("CAR_WASHING_CACHE",
				Context.MODE_PRIVATE);
		mEditor = mPreferences.edit();
		myApplication = MyApplication.getInstance();
		// Paired with removeCurrentActivity in onDestroy, so the application's list holds only
		// activities that have not been destroyed.
		myApplication.addCurrentActivity(this);
		mImageLoader = myApplication.getImageLoad();
		mLoadingDialog = LoadingDialog.createLoadingDialog(this);

		// Read before the hooks so that initSystemBar, if a subclass calls it from findViews or
		// initViews, already sees the caller's choice.
		isSpecial = getIntent().getBooleanExtra("STATUSBAR_SPECIAL",
				true);
		// Views are looked up before listeners are attached and before they are initialized.
		// requestOnCreate runs last, so any work it starts finds the views in place.
		getIntentData();
		findViews(savedInstanceState);
		addListeners();
		initViews();
		requestOnCreate();
	}

	/**
	 * First hook. It runs before any view is looked up, so it should only read intent data.
	 */
	protected abstract void getIntentData();

	/**
	 * Receives the same Bundle passed to onCreate, which is null on a fresh start.
	 */
	protected abstract void findViews(Bundle savedInstanceState);

	protected abstract void initViews();

	protected abstract void addListeners();

	/**
	 * Last hook in onCreate. It runs after views exist, listeners are attached and initViews has
	 * finished.
	 */
	protected abstract void requestOnCreate();

	// 团购使用代金券task
	private void doGetUseCouponDetailTask(String id) {
		// Each GROUP_BUY_USE broadcast creates and registers a new task and overwrites this field.
		// A dialog appears only once the request succeeds.
		mGetUseCouponDetailTask = new GetUseGroupBuyDetailTask(mBaseActivity,
				id);
		this.addTask(mGetUseCouponDetailTask);
		mGetUseCouponDetailTask.execute();
	}

	/**
	 * Fetches the detail of a used group-buy coupon by id. On success it builds the message text
	 * and passes it to showGroupBuyUseDialog.
	 */
	private class GetUseGroupBuyDetailTask extends
			BaseAsyncTask<Void, Void, GetUseGroupBuyDetailResult> {

		private String id;

		public GetUseGroupBuyDetailTask(Context context, String id) {
			super(context);
			this.id = id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected GetUseGroupBuyDetailResult doInBackground(Void... v) {
			// accessor is a field inherited from BaseAsyncTask. A new accessor is created on every
			// run.
			accessor = new JSONAccessor(mBaseActivity, 1);
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			// The request carries two keys: the action name and the coupon_id taken from the
			// broadcast.
			mapParams.put("action", "getUseCouponDetail");
			mapParams.put("coupon_id", id);
			return accessor.execute("http://carwash-api.example/carwashing/event", mapParams,
					GetUseGroupBuyDetailResult.class);
		}

		@Override
		protected void onPostExecute(GetUseGroupBuyDetailResult result) {
			super.onPostExecute(result);
			this.stop();
			// ResultHandler chooses the callback. Only onSuccess does anything; a server error or
			// a network failure shows nothing to the user.
			ResultHandler.Handle(mBaseActivity, result,
					new ResultHandler.OnHandleListener<GetUseGroupBuyDetailResult>() {

						@Override
						public void onSuccess(GetUseGroupBuyDetailResult result) {
							// Message example: for a name "A" the text becomes "您好!您的团购券\nA\n".
							// trim() then removes the trailing newline. If the name is blank, only
							// the greeting line is kept.
							StringBuilder builder = new StringBuilder();
							builder.append("您好!您的团购券\n");
							if (!isEmpty(result.getName())) {
								builder.append(result.getName() + "\n");
							}
							showGroupBuyUseDialog(builder.toString().trim());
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

	/** 显示欢迎框 */
	private void showNewUserDialog() {
		// initViews is called on every show, not only after creation, so a reused dialog is
		// refreshed each time.
		if (mDialogFirstLogin == null) {
			mDialogFirstLogin = new DialogFirstLogin(mBaseActivity);
		}
		mDialogFirstLogin.initViews();
		// The flag is cleared and committed before the dialog is shown. onResume therefore will
		// not show it again, even if the activity is paused while the dialog is open.
		mEditor.putBoolean("PREF_KEY_NEED_SHOW_NEWUSER_DIALOG", false);
		mEditor.commit();
		mDialogFirstLogin.show();
	}

	/**
	 * 用户确认或取消停车位，询问用户
	 */
	public void showAskParkStatus(String orderId, String merchantId) {
		// Uses the same dialog class as showContParkConfirm but a separate instance. The type
		// string "ASK_PARK_STATUS" is what tells the two uses apart, and this one also receives a
		// merchant id.
		if (mAskParkStatusDialog == null) {
			mAskParkStatusDialog = new DialogContParkConfirm(mBaseActivity);
		}
		mAskParkStatusDialog.setType("ASK_PARK_STATUS");
		mAskParkStatusDialog.setmOrderId(orderId);
		mAskParkStatusDialog.setmMerchantId(merchantId);
		mAskParkStatusDialog.show();
	}

	/**
	 * 续费窗口已过期，显示服务超出时间窗口
	 */
	public void showContParkConfirm(String orderId) {
		// Same dialog class as the ask-status dialog, with the type set to "CONT_PARK_CONFIRM" and
		// only an order id supplied.
		if (mContParkConfirmDialog == null) {
			mContParkConfirmDialog = new DialogContParkConfirm(mBaseActivity);
		}
		mContParkConfirmDialog.setType("CONT_PARK_CONFIRM");
		mContParkConfirmDialog.setmOrderId(orderId);
		mContParkConfirmDialog.show();
	}

	/** 服务成功窗口 */
	public void showParkSuccessDialog(String content) {
		if (mParkSuccessDialog == null) {
			mParkSuccessDialog = new DialogParkSuccess(mBaseActivity);
		}
		mParkSuccessDialog.setShareContent(content);
		mParkSuccessDialog.show();
	}

	/** 服务已到期窗口 */
	public void showParkTimeOutDialog(String content) {
		if (mParkTimeOutDialog == null) {
			mParkTimeOutDialog = new DialogParkTimeOut(mBaseActivity);
		}
		mParkTimeOutDialog.setContent(content);
		mParkTimeOutDialog.show();
	}

	/** 显示新的优惠券回复框 */
	private void showGetNewCouponDialog(String title, String content) {
		// The first constructor argument differs for each use of DialogParkReply: 0 for park
		// replies, 1 for group buy, 2 for new coupons.
		if (mGetNewCouponDialog == null) {
			mGetNewCouponDialog = new DialogParkReply(2,
					mBaseActivity);
		}
		// The dialog is shown only if it is not already visible, and then its title and content
		// are set. A second broadcast therefore replaces the text in the open dialog instead of
		// opening another one.
		if (!mGetNewCouponDialog.isShowing()) {
			mGetNewCouponDialog.show();
		}
		mGetNewCouponDialog.setTitle(title);
		mGetNewCouponDialog.setContent(content);
	}

	/** 显示团购券使用回复框 */
	private void showGroupBuyUseDialog(String content) {
		if (mGroupBuyUseDialog == null) {
			mGroupBuyUseDialog = new DialogParkReply(
					1, mBaseActivity);
		}
		if (!mGroupBuyUseDialog.isShowing()) {
			mGroupBuyUseDialog.show();
		}
		mGroupBuyUseDialog.setTitle("团购券使用成功!");
		mGroupBuyUseDialog.setContent(content);
	}

	/** 显示洗车停车请求回复框 */
	public void showParkReplyDialog(String title, String content) {
		if (mParkReplyDialog == null) {
			mParkReplyDialog = new DialogParkReply(0,
					mBaseActivity);
		}
		if (!mParkReplyDialog.isShowing()) {
			mParkReplyDialog.show();
		}
		mParkReplyDialog.setTitle(title);
		mParkReplyDialog.setContent(content);
	}

	/**
	 * 显示代客泊车推送服务回复框
	 * 
	 * @param type
	 *            回复类型
	 * @param content
	 *            回复内容
	 */
	public void showValetParkReplyDialog(int type, String content,
			String orderId) {
		// Unlike the other reply dialogs, content, type and order id are all set before show.
		if (mValetParkReplyDialog == null) {
			mValetParkReplyDialog = new DialogValetParkReply(mBaseActivity);
		}
		mValetParkReplyDialog.setContent(content);
		mValetParkReplyDialog.setmType(type);
		mValetParkReplyDialog.setmOrderId(orderId);
		if (!mValetParkReplyDialog.isShowing()) {
			mValetParkReplyDialog.show();
		}
	}

	// 检测手机输入状态
	public boolean checkPhoneInput(EditText etPhone) {
		// Input is trimmed first. An empty field and a length other than exactly 11 characters
		// each move focus to the field and show a different toast. No other check is made.
		if ("".equals(etPhone.getText().toString().trim())) {
			etPhone.requestFocus();
			showToast(getString(R.string.input_mobile_toast));
			return false;
		}
		if (etPhone.getText().toString().trim().length() != 11) {
			etPhone.requestFocus();
			showToast(getString(R.string.mobile_wrong_toast));
			return false;
		}
		return true;
	}

	// 检测姓名输入
	public boolean checkName(EditText etName) {
		if ("".equals(etName.getText().toString().trim())) {
			etName.requestFocus();
			showToast(getString(R.string.input_name_toast));
			return false;
		}
		return true;
	}

	/**
	 * 添加任务
	 * 
	 * @param task
	 */
	public void addTask(AsyncTask<?, ?, ?> task) {
		// The cast requires a BaseAsyncTask; passing a plain AsyncTask throws ClassCastException.
		// onDestroy calls stop on everything in this list.
		mTaskControlerList.add((BaseAsyncTask) task);
	}

	public void doLoginTask(String phone, String pwd) {
		// Each call replaces mLoginTask. The task is not added to mTaskControlerList, so onDestroy
		// does not stop it.
		mLoginTask = new LoginTask(this, phone, pwd);
		mLoginTask.execute();
	}
	
	public void doLoginTask(String phone, String pwd,int type) {
		mLoginTask = new LoginTask(this, phone, pwd,type);
		mLoginTask.execute();
	}

	public boolean AutoLogin() {
		// Reads the auto-login flag from the same preferences file as mPreferences, defaulting to
		// false.
		SharedPreferences preferences = getSharedPreferences(
				"CAR_WASHING_CACHE", Context.MODE_PRIVATE);
		return preferences.getBoolean("PREF_KEY_AUTO_LOGIN", false);
	}

	public boolean isEmpty(String str) {
		// Null, "" and whitespace-only strings such as "  " all count as empty.
		if (str == null || str.trim().length() <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * 转换成数字,如果转换失败返回0
	 * 
	 * @param str
	 * @return int 类型的数字
	 */
	public int String2Int(String str) {
		// Any parse failure, including null input, leaves num at 0. As a result, "abc" and "0"
		// both return 0.
		int num = 0;
		try {
			num = Integer.parseInt(str);
		} catch (Exception e) {
		}
		return num;
	}

	/**
	 * 转换成数字,如果转换失败返回0
	 * 
	 * @param str
	 * @return float 类型的数字
	 */
	public float String2Float(String str) {
		float num = 0;
		try {
			// Float.parseFloat(null) throws NullPointerException rather than
			// NumberFormatException. The broad catch still turns it into 0.
			num = Float.parseFloat(str);
		} catch (Exception e) {
		}
		return num;
	}

	/**
	 * 转换成数字,如果转换失败返回0
	 * 
	 * @param str
	 * @return double 类型的数字
	 */
	public double String2Double(String str) {
		double num = 0;
		try {
			num = Double.parseDouble(str);
		} catch (Exception e) {
		}
		return num;
	}

	/**
	 * 转换成数字,如果转换失败返回0
	 * 
	 * @param str
	 * @return long 类型的数字
	 */
	public long String2Long(String str) {
		long num = 0;
		try {
			num = Long.parseLong(str);
		} catch (Exception e) {
		}
		return num;
	}

	/**
	 * 距离格式化
	 * 
	 * @param num
	 *            距离
	 * @return String 格式化后的距离
	 */
	public String Format(double num) {
		// Divides metres by 1000 and keeps two decimals. For example, 1234 becomes "1.23km".
		// String.format uses the default locale, so the decimal separator can differ by device.
		double dis = num / 1000;
		String s = String.format("%.2f", dis) + "";
		return s + "km";
	}

	/**
	 * 距离格式化
	 * 
	 * @param num
	 *            距离
	 * @return String 格式化后的距离
	 */
	public String FormatDis(double num, int type) {
		// Type 0 keeps metres with an "M" suffix, for example 850 gives "850.00M". Type 1 converts
		// to kilometres, for example 1500 gives "1.50KM". Any other type returns "".
		String s = "";
		switch (type) {
		case 0:
			s = String.format("%.2f", num) + "";
			s = s + "M";
			break;
		case 1:
			double dis = num / 1000;
			s = String.format("%.2f", dis) + "";
			s = s + "KM";
			break;

		default:
			break;
		}
		return s;
	}

	/**
	 * 地图初始位置
	 * 
	 * @param latlng
	 *            经纬度经度,纬度
	 */
	public void saveLngLat(String latlng) {
		// Only values containing a comma are stored. Null or comma-less input is ignored, leaving
		// the previously saved value unchanged.
		if (latlng != null && latlng.contains(",")) {
			SharedPreferences.Editor editor = mBaseActivity.mPreferences.edit();
			editor.putString("PREF_KEY_SAVED_LATLNG", latlng);
			editor.commit();
		}

	}

	public String getLngLat() {
		// Returns "" when nothing has been saved yet.
		String latlng = mPreferences.getString("PREF_KEY_SAVED_LATLNG",
				"");
		return latlng;
	}

	/**
	 * get tags listbean by type
	 * 
	 * @param type
	 * @return
	 */
	public List<TagsListBean> getTagsListByType(int type) {
		List<TagsListBean> needList = new ArrayList<TagsListBean>();
		// An empty or unparsable "tag_cache" yields null from getJsonData. In that case the result
		// holds no cached tags.
		TagsResult result = getJsonData("tag_cache",
				TagsResult.class);
		if (result != null && result.getTag_list() != null) {
			List<TagsListBean> alllist = result.getTag_list();
			for (int i = 0; i < alllist.size(); i++) {
				if (alllist.get(i).getType() == type) {
					needList.add(alllist.get(i));
				}
			}
		}
		// For type 0, an entry with only the name "全部" is inserted at index 0. This happens even
		// when the cache is empty, so the list always has at least one item for that type.
		if (type == 0) {
			TagsListBean bean = new TagsListBean();
			bean.setName("全部");
			needList.add(0, bean);
		}
		return needList;
	}

	/**
	 * 数据格式化成JSON保存起来 保存JSON数据
	 * 
	 * @param key
	 *            key值
	 * @param result
	 *            BaseResult
	 */
	public void saveJsonData(String key, BaseResult result) {
		if (result != null) {
			// Null results are skipped. Gson serializes the runtime object, and commit writes
			// synchronously.
			SharedPreferences.Editor editor = mBaseActivity.mPreferences.edit();
			String jsonStr = new Gson().toJson(result);
			editor.putString(key, jsonStr);
			editor.commit();
		}
	}

	/**
	 * 读取数据，并将json格式的数据解析成对象
	 * 
	 * @param key
	 *            key值
	 * @param tClass
	 * @return T
	 */
	public <T> T getJsonData(String key, Class<T> tClass) {
		// A missing key reads as "", which Gson turns into null. A JsonSyntaxException is also
		// caught and returns null; any other exception propagates to the caller.
		String json = mPreferences.getString(key, "");
		T t = null;
		try {
			t = new Gson().fromJson(json, tClass);
		} catch (JsonSyntaxException e) {
		}
		return t;
	}

	/**
	 * 判断网络
	 * 
	 * @return true 网络已连接 <br>
	 *         false 网络未连接
	 */
	public boolean isNetworkAvailable() {
		// Returns true as soon as any network reports CONNECTED. When none does, a toast is shown
		// as a side effect before returning false.
		ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = mgr.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		showToast(getString(R.string.net_error));

		return false;
	}

	// 按空白处隐藏键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches no view consumed, so an ACTION_DOWN on empty
		// space hides the soft keyboard for whichever view has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	public void hideKeybroad() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@SuppressLint("NewApi")
	public void initSystemBar() {
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep the default status
		// bar.
		if (Build.VERSION.SDK_INT >= 19) {

			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// When isSpecial is true, the bar is tinted with shape_statusbar at alpha 0.8. When
			// false, the resource is 0 and the alpha is 0, leaving the translucent bar uncoloured.
			if (isSpecial) {
				tintManager.setStatusBarTintEnabled(true);
				tintManager.setStatusBarTintResource(R.drawable.shape_statusbar);
				tintManager.setStatusBarAlpha(0.8f);
			} else {
				tintManager.setStatusBarTintEnabled(true);
				tintManager.setStatusBarTintResource(0);
				tintManager.setStatusBarAlpha(0.0f);
			}

		}
	}

	@TargetApi(19)
	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Only the translucent-status bit is set or cleared; all other window flags are preserved.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	public void showToast(String content) {
		// Null content is replaced with "" so the toast can be built.
		if (content == null) {
			content = "";
		}
		if (mToast == null) {
			mToast = MyToast.makeText(this, content, Toast.LENGTH_SHORT);
		} else {
			// The previous toast is cancelled before a new one is made, so rapid calls replace the
			// message instead of queueing several toasts.
			mToast.cancel();
			mToast = MyToast.makeText(this, content, Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	/**
	 * 加载图片
	 * 
	 * @param url
	 *            图片链接
	 * @param view
	 * @param width
	 *            需要展示图片的宽度
	 * @param height
	 *            需要展示图片的高度
	 */
	public void loadImage(String url, final View view, final ImageView deiv,
			final int width, final int height) {
		// deiv's visibility follows the result. It is set VISIBLE when a bitmap arrives, and GONE
		// when the url is null or the load returns no bitmap.
		if (url != null) {
			mImageLoader.loadImage(url, view, width, height,
					new ImageLoader.OnLoadListener() {

						@Override
						public void onLoad(Bitmap bitmap, View loadedView) {
							if (bitmap != null) {
								deiv.setVisibility(View.VISIBLE);
								// An ImageView gets the bitmap stretched with FIT_XY, and a
								// RelativeLayout gets it as its background. Any other view type
								// receives nothing.
								if (loadedView instanceof ImageView) {

									((ImageView) loadedView)
											.setScaleType(ImageView.ScaleType.FIT_XY);
									((ImageView) loadedView)
											.setImageBitmap(bitmap);
								} else if (loadedView instanceof RelativeLayout) {
									((View) loadedView)
											.setBackgroundDrawable(new BitmapDrawable(
													getResources(), bitmap));
								}
							} else {
								deiv.setVisibility(View.GONE);
							}
						}
					});
		} else {
			deiv.setVisibility(View.GONE);
		}

	}

	/**
	 * 加载原始图片
	 * 
	 * @param url
	 *            图片链接
	 * @param view
	 */
	public void loadImage(String url, View view, final int width, final int height) {
		// Passing 0 for degree and for defultRes means no rounding and the default fallback
		// drawable.
		loadImage(url, view, width, height, 0, 0);
	}

	/**
	 * 加载原始图片
	 * 
	 * @param url
	 *            图片链接
	 * @param width
	 *            需要展示图片的宽度
	 * @param height
	 *            需要展示图片的高度
	 * @param degree
	 *            圆角大小
	 * @param defultRes
	 *            加载图片失败后，显示的默认图片
	 */
	public void loadImage(String url, final View view, final int width, final int height,
			final int degree, final int defultRes) {
		if (url != null) {
			// The default image is set first so the view is not blank while loading. onLoad
			// replaces it only when a bitmap arrives.
			setDefaultImage(view, defultRes);
			
			// When both sizes are 0, the loader overload without a size is used; otherwise the
			// requested width and height are passed on.
			if(width == 0 && height == 0) {
				mImageLoader.loadImage(url, view, new ImageLoader.OnLoadListener() {

					@Override
					public void onLoad(Bitmap bitmap, View loadedView) {
						if (bitmap != null) {
							if (loadedView instanceof ImageView) {

								((ImageView) loadedView).setScaleType(ImageView.ScaleType.FIT_XY);
								// A degree of 90 is treated as a full round image via
								// getRoundBitmap, and 0 leaves the bitmap unchanged. Any other
								// value, for example 10, is passed to roundCorner as the corner
								// size.
								if (degree == 90) {
									((ImageView) loadedView).setImageBitmap(BitmapUtils
											.getRoundBitmap(bitmap));
								} else if(degree == 0) {
									((ImageView) loadedView).setImageBitmap(bitmap);
								} else {
									((ImageView) loadedView).setImageBitmap(BitmapUtils
											.roundCorner(bitmap, degree));
								}
							} else if (loadedView instanceof RelativeLayout) {
								loadedView.setBackgroundDrawable(new BitmapDrawable(
										getResources(), bitmap));

							}
						}
					}
				});
			} else {
				mImageLoader.loadImage(url, view, width, height, new ImageLoader.OnLoadListener() {

					@Override
					public void onLoad(Bitmap bitmap, View loadedView) {
						if (bitmap != null) {
							if (loadedView instanceof ImageView) {
								
								((ImageView) loadedView).setScaleType(ImageView.ScaleType.FIT_XY);
								if(degree == 90) {
									((ImageView) loadedView).setImageBitmap(BitmapUtils
											.getRoundBitmap(bitmap));
								} else if(degree == 0) {
									((ImageView) loadedView).setImageBitmap(bitmap);
								} else {
									Bitmap rBitmap = BitmapUtils.roundCorner(bitmap, degree);
									((ImageView) loadedView).setImageBitmap(rBitmap);
								}
							} else if (loadedView instanceof RelativeLayout) {
								loadedView
										.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

							}
						}
					}
				});
			}
		} else {
			setDefaultImage(view, defultRes);
		}
	}

	private void setDefaultImage(View view, int defultRes) {
		// A defultRes of 0 falls back to defbg_sellerdetail. A RelativeLayout always gets
		// defbg_sellerdetail, whatever defultRes is.
		if (view instanceof ImageView) {

			((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);

			if (defultRes == 0) {
				((ImageView) view).setImageDrawable(getResources()
						.getDrawable(R.drawable.defbg_sellerdetail));
			} else {
				((ImageView) view).setImageDrawable(getResources()
						.getDrawable(defultRes));
			}
		} else if (view instanceof RelativeLayout) {
			view.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.defbg_sellerdetail));
		}
	}

	public void setText(TextView textView, String destination) {
		// HTML markup is stripped by Html.fromHtml(...).toString(). A null destination is shown as
		// "" through the three-argument overload.
		setText(textView, destination == null ? null : Html.fromHtml(
				destination).toString(), "");
	}

	public void setText(TextView textView, String destination, String defult) {
		// Only null falls back to defult. An empty string is displayed as it is.
		textView.setText(destination != null ? destination : defult);
	}

	public void goActivity(Class<?> cls) {
		Intent intent = new Intent(mBaseActivity, cls);
		startActivity(intent);
	}

	/** 通过类型跳转第三级页面 公用部分 */
	public void goMerchantDetail(MerchantBean merchant) {
		// A null merchant shows a toast and starts nothing.
		if (merchant == null) {
			showToast("商家不存在");
		} else {
			Intent intent = new Intent();
			intent.putExtra("EXTRA_MERCHANTID", merchant.getId());
			// Merchant type "1" opens ParkDetailActivity and type "3" opens
			// ParkingPointDetailActivity, both with NEED_LOC true. Type "2" opens
			// SellerDetailActivity with NEED_LOC false. The merchant id is passed in every case.
			if ("1".equals(merchant.getType())) {
				intent.setClass(mBaseActivity, ParkDetailActivity.class);
				intent.putExtra("NEED_LOC", true);
			} else if ("2"
					.equals(merchant.getType())) {
				intent.setClass(mBaseActivity, SellerDetailActivity.class);
				intent.putExtra("NEED_LOC", false);
			} else if("3"
					.equals(merchant.getType())) {
				intent.setClass(mBaseActivity, ParkingPointDetailActivity.class);
				intent.putExtra("NEED_LOC", true);
			}
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The activity is removed from the application's list first, then stop is called on every
		// task registered through addTask.
		myApplication.removeCurrentActivity(this);
		for (int i = 0; i < mTaskControlerList.size(); i++) {
			mTaskControlerList.get(i).stop();
		}
	}

	/**
	 * Reads PREF_IS_LOGIN from the shared file, defaulting to false when the key has never been
	 * written.
	 */
	public boolean checkLogin() {
		SharedPreferences preferences = mBaseActivity.getSharedPreferences(
				"CAR_WASHING_CACHE", Context.MODE_PRIVATE);
		boolean islogin = preferences.getBoolean("PREF_IS_LOGIN", false);
		return islogin;
	}

	public static <T> boolean listNull(List<T> list) {
		// Null and empty lists both count as empty.
		if (list == null || list.size() == 0) {
			return true;
		}
		return false;
	}

	public void checkLogin(Class<?> className) {
		SharedPreferences preferences = mBaseActivity.getSharedPreferences(
				"CAR_WASHING_CACHE", Context.MODE_PRIVATE);
		boolean islogin = preferences.getBoolean("PREF_IS_LOGIN", false);

		// If logged in, the requested class is opened directly. Otherwise NotLoginActivity is
		// opened with FLAG_ACTIVITY_CLEAR_TOP.
		if (islogin) {
			startActivity(new Intent(mBaseActivity, className));
		} else {
			startActivity(new Intent(mBaseActivity, NotLoginActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}

	/**
	 * 停止task和accessor
	 * 
	 * @param accessor
	 * @param mTask
	 */
	public void stopTask(JSONAccessor accessor, AsyncTask<?, ?, ?> mTask) {
		// Both arguments may be null. cancel(true) also interrupts a background thread that is
		// already running.
		if (accessor != null)
			accessor.stop();
		if (mTask != null)
			mTask.cancel(true);
	}

	/** 自定义广播接收者 */
	@Override
	protected void onResume() {
		// New receivers are created on every resume and registered with PUSH_REPLY as the
		// broadcast permission. The null scheduler runs onReceive on the main thread, so the
		// handlers can show dialogs directly.
		super.onResume();
		MobclickAgent.onResume(this);
		// Only a sender holding the app's own signature permission (PushDemoReceiver) reaches these.
		mParkReplyReceiver = new ParkReplyReceiver();
		IntentFilter mIntentFilter1 = new IntentFilter();
		mIntentFilter1.addAction("PARK_APPLY_REPLY");
		registerReceiver(mParkReplyReceiver, mIntentFilter1, Manifest.permission.PUSH_REPLY, null);

		mValetParkReplyReceiver = new ValetParkReplyReceiver();
		IntentFilter mIntentFilter2 = new IntentFilter();
		mIntentFilter2.addAction("VALET_PARK_REPLY");
		registerReceiver(mValetParkReplyReceiver, mIntentFilter2, Manifest.permission.PUSH_REPLY, null);

		mGroupBuyUseReceiver = new GroupBuyUseReceiver();
		IntentFilter mIntentFilter3 = new IntentFilter();
		mIntentFilter3.addAction("GROUP_BUY_USE");
		registerReceiver(mGroupBuyUseReceiver, mIntentFilter3, Manifest.permission.PUSH_REPLY, null);

		mGetNewCouponReceiver = new GetNewCouponReceiver();
		IntentFilter mIntentFilter4 = new IntentFilter();
		mIntentFilter4.addAction("GET_NEW_COUPON");
		registerReceiver(mGetNewCouponReceiver, mIntentFilter4, Manifest.permission.PUSH_REPLY, null);

		mParkTimeOutReceiver = new ParkTimeOutReceiver();
		IntentFilter mIntentFilter5 = new IntentFilter();
		mIntentFilter5.addAction("PARK_TIME_OUT");
		registerReceiver(mParkTimeOutReceiver, mIntentFilter5, Manifest.permission.PUSH_REPLY, null);

		mParkSuccessReceiver = new ParkSuccessReceiver();
		IntentFilter mIntentFilter6 = new IntentFilter();
		mIntentFilter6.addAction("PARK_SUCCESS");
		registerReceiver(mParkSuccessReceiver, mIntentFilter6, Manifest.permission.PUSH_REPLY, null);

		mContParkConfirmReceiver = new ContParkConfirmReceiver();
		IntentFilter mIntentFilter7 = new IntentFilter();
		mIntentFilter7.addAction("CONT_PARK_CONFIRM");
		registerReceiver(mContParkConfirmReceiver, mIntentFilter7, Manifest.permission.PUSH_REPLY, null);

		mAskParkStatusReceiver = new AskParkStatusReceiver();
		IntentFilter mIntentFilter8 = new IntentFilter();
		mIntentFilter8.addAction("ASK_PARK_STATUS");
		registerReceiver(mAskParkStatusReceiver, mIntentFilter8, Manifest.permission.PUSH_REPLY, null);

		// 需要时显示新用户欢迎框
		if (mPreferences.getBoolean("PREF_KEY_NEED_SHOW_NEWUSER_DIALOG",
				false)) {
			showNewUserDialog();
		}
	}

	@Override
	protected void onPause() {
		// Each unregister matches one registration in onResume, so every pause undoes exactly what
		// the previous resume set up. Unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		unregisterReceiver(mParkReplyReceiver);
		unregisterReceiver(mValetParkReplyReceiver);
		unregisterReceiver(mGroupBuyUseReceiver);
		unregisterReceiver(mGetNewCouponReceiver);
		unregisterReceiver(mParkTimeOutReceiver);
		unregisterReceiver(mParkSuccessReceiver);
		unregisterReceiver(mContParkConfirmReceiver);
		unregisterReceiver(mAskParkStatusReceiver);
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 服务确认或取消的自定义广播接收器
	 */
	private class ParkReplyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The TITLE and CONTENT extras are passed as they are; a missing extra arrives as
			// null.
			showParkReplyDialog(intent.getStringExtra("TITLE"),
					intent.getStringExtra("CONTENT"));
		}
	}

	/**
	 * 代客泊车提醒服务确认或取消的自定义广播接收器
	 */
	private class ValetParkReplyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String content = intent.getStringExtra("CONTENT");
			// TYPE defaults to 0 when the extra is absent.
			int type = intent.getIntExtra("TYPE", 0);
			String orderId = intent.getStringExtra("ORDER_ID");
			showValetParkReplyDialog(type, content, orderId);

		}
	}

	/**
	 * 团购券使用成功回复框自定义广播接收器
	 */
	private class GroupBuyUseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the coupon id arrives with the broadcast. The dialog text comes from the server
			// in GetUseGroupBuyDetailTask.
			doGetUseCouponDetailTask(intent
					.getStringExtra("GROUP_BUY_ID"));
		}
	}

	/**
	 * 领取优惠券成功回复框自定义广播接收器
	 */
	private class GetNewCouponReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			showGetNewCouponDialog(intent.getStringExtra("TITLE"),
					intent.getStringExtra("CONTENT"));
		}
	}

	/**
	 * 有效期捎超出窗体接收器
	 */
	private class ParkTimeOutReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			showParkTimeOutDialog(intent.getStringExtra("CONTENT"));
		}
	}

	/**
	 * 服务成功窗体接收器
	 */
	private class ParkSuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			showParkSuccessDialog(intent.getStringExtra("CONTENT"));
		}
	}

	/**
	 * 续费窗口已过期，显示服务超出时间窗口说明
	 */
	private class ContParkConfirmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			showContParkConfirm(intent.getStringExtra("ORDER_ID"));
		}
	}

	/**
	 * 用户确认或取消停车位，询问用户
	 */
	private class AskParkStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			showAskParkStatus(intent.getStringExtra("ORDER_ID"),
					intent.getStringExtra("MERCHANT_ID"));
		}
	}

	public double getMoney(CouponNewVo item) {
		double d = 0;
		if (item != null) {
			// Type 0 uses price2, type 1 uses price3 and type 2 uses price4. Any other type, or a
			// null item, returns 0.
			if (item.getType() == 0) {
				d = item.getPrice2();
			} else if (item.getType() == 1) {
				d = item.getPrice3();
			} else if (item.getType() == 2) {
				d = item.getPrice4();
			}
		}
		return d;
	}

	public double getMyMoney(CouUserInfo item) {
		double d = 0;
		if (item != null) {
			// Same mapping as getMoney, but read from public fields. type is unboxed with
			// intValue(), so it must not be null.
			if (item.type.intValue() == 0) {
				d = item.price2;
			} else if (item.type.intValue() == 1) {
				d = item.price3;
			} else if (item.type.intValue() == 2) {
				d = item.price4;
			}
		}
		return d;
	}

	/**
	 * 根据用户的类型来获取订单的价格
	 * 
	 * @param sb
	 */
	public float getOrderMoneyByUserType(ServiceBean sb) {
		float money = 0;

		// A VIP-only service gives -1 to users who are not type 2 or 3. Otherwise types 0 and 1
		// pay the preferential price, types 2 and 3 pay the vip price, and any other type gets 0.
		// MyApplication.mUserInfo must be non-null on that path.
		if(sb.getIs_vip() == 1 && !isGoldOrCrowdUser(MyApplication.mUserInfo)) {
			money = -1;
		} else {
			switch (MyApplication.mUserInfo.getType()) {
			case 0:
				money = (float) sb.getPreferential_price();
				break;
			case 1:
				money = (float) sb.getPreferential_price();
				break;
			case 2:
				money = (float) sb.getVip_price();
				break;
			case 3:
				money = (float) sb.getVip_price();
				break;
			}
		}
		return money;
	}
	
	public boolean isGoldOrCrowdUser (UserInfo user) {
		// A null user is never type 2 or 3, so it returns false.
		if(user!=null&&(user.getType()==2||user.getType()==3)){
			return true;
		} else {
			return false;
		}
	}

	public void call(BaseActivity mBaseActivity, String phone) {

		// ACTION_DIAL opens the dialer with the number filled in but does not place the call. An
		// empty or null number shows a toast instead.
		if (mBaseActivity.isEmpty(phone)) {
			showToast("暂无商家电话");
		} else {
			Intent phoneIntent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + phone));
			startActivity(phoneIntent);
		}

	}

	public boolean checkPlateNum(EditText editText) {
		// Rules: the trimmed value must be exactly 7 characters. The first must be one of the
		// characters in province, the second an ASCII letter, and the remaining five ASCII letters
		// or digits. Each failure shows a toast and moves focus back to the field.
		String carNum = editText.getText().toString().trim();
		if (carNum.equals("")) {
			editText.requestFocus();
			showToast("车牌号不能为空");
			return false;
		}
		if (carNum.length() != 7) {
			editText.requestFocus();
			showToast("车牌号长度不正确");
			return false;
		}
		String province = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青琼";
		if (!province.contains(carNum.charAt(0) + "")) {
			showToast("请输入正确的车牌号");
			editText.requestFocus();
			return false;
		}
		// The length check above guarantees that charAt(1) and substring(2, 7) stay in range.
		Pattern pattern = Pattern.compile("^[a-zA-Z]+$");
		Matcher matcher = pattern.matcher(carNum.charAt(1) + "");
		if (!matcher.matches()) {
			showToast("请输入正确的车牌号");
			editText.requestFocus();
			return false;
		}
		Pattern pattern2 = Pattern.compile("^[a-zA-Z0-9]+$");
		Matcher matcher2 = pattern2.matcher(carNum.substring(2, 7));
		if (!matcher2.matches()) {
			showToast("请输入正确的车牌号");
			editText.requestFocus();
			return false;
		}
		return true;

	}
	
	/**
	 * user_id and id are sent as decimal strings. MyApplication.mUserInfo must already be set.
	 */
	protected ReceiveGiftParams getReceiveGiftParams(long id, String pswd){
		ReceiveGiftParams params = new ReceiveGiftParams();
		params.setAction("receiveGift");
		params.setUser_id(MyApplication.mUserInfo.getId() + "");
		params.setId(id + "");
		params.setPassword(pswd);
		return params;
	}
	
	public boolean checkCarInfo(CarBean carBean) {
		// Each field read from the bean must be non-null and non-empty. Whitespace is not trimmed,
		// so " " passes.
		String carNum = carBean.getCar_licence();
		String brand = carBean.getCar_type();
		String diamond = carBean.getCar_series();
		String distance = carBean.getCar_type();

		if (carNum == null || "".equals(carNum)) {
			return false;
		}
		if (brand == null || "".equals(brand)) {
			return false;
		}
		if (diamond == null || "".equals(diamond)) {
			return false;
		}
		if (distance == null || "".equals(distance)) {
			return false;
		}
		return true;

	}
	
	public void popTipDialog() {
		AlertDialog.Builder build = new AlertDialog.Builder(mBaseActivity);
		// The content view is set after show() because AlertDialog installs its own layout the
		// first time it is shown, which would replace a layout set earlier.
		AlertDialog dialog = build.create();
		dialog.show();
		dialog.setContentView(R.layout.dialog_illegaltip);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// After the custom layout is applied, the window is widened to the full screen width and
		// sized to its content in height.
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		TextView tv = (TextView) dialog.findViewById(R.id.illegal_tip);
		// Two full-width spaces are prefixed to indent the first line of the tip text.
		tv.setText("　　" + getResources().getString(R.string.illegal_tip_content));
		setFinishOnTouchOutside(true);
		dialog.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * brandId and seriesId are captured when this method is called, with -1 meaning nothing
	 * selected. After a selection the method must be called again for the listeners to see the new
	 * ids. Results return to onActivityResult with request codes 1029, 1034, 1035 and 1036.
	 */
	public void CarSetting(TextView selectCity,LinearLayout ll_brand,
			LinearLayout ll_series,LinearLayout ll_spec,
			final long brandId,final long seriesId ,final Context context) {
		selectCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The city and brand pickers need no prior selection. The series and spec pickers
				// each require the id from the step before.
				startActivityForResult(new Intent(context, SelectCityActivity.class), 1029);
			}
		});
		ll_brand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(context, BrandSelectActivity.class), 1034);
			}
		});
		ll_series.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (brandId!=-1) {
					startActivityForResult(new Intent(context, DiamondSelectActivity.class).putExtra("car_brand_id", brandId), 1035);
				} else {
					showToast("请选择汽车品牌!");
				}
			}
		});
		ll_spec.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (seriesId!=-1) {
					startActivityForResult(new Intent(mBaseActivity,CarSpecsSelectActivity.class).putExtra("car_series_id", seriesId), 1036);
				} else {
					showToast("请选择车系!");
				}
			}
		});
	}


	public boolean checkCarInfo(String vin, String engine) {
		// vin only needs to be non-null. engine must be non-null and exactly 6 characters long.
		// The first failing rule shows its toast.
		if (vin == null) {
			showToast("车架号码不能为空");
			return false;
		}
		if (engine == null) {
			showToast("发动机号不能为空");
			return false;
		}
		if (engine.length() != 6) {
			showToast("发动机号长度不正确");
			return false;
		}
		return true;

	}

	public boolean checkCarNum(String CarNum) {
		// Input is not trimmed. It must be non-null and 7 characters long, with characters 3 to 7
		// letters or digits and the second an ASCII letter. The first character is not checked
		// here, and no focus change happens.
		if (CarNum == null) {
			showToast("车牌号不能为空");
			return false;
		}
		if (CarNum != null && CarNum.length() != 7) {
			showToast("车牌号长度不正确");
			return false;
		}

		Pattern pattern2 = Pattern.compile("^[a-zA-Z0-9]+$");
		Matcher matcher2 = pattern2.matcher(CarNum.substring(2, 7));
		if (!matcher2.matches()) {
			showToast("请输入正确的车牌号");
			return false;
		}
		Pattern pattern = Pattern.compile("^[a-zA-Z]+$");
		Matcher matcher = pattern.matcher(CarNum.charAt(1) + "");
		if (!matcher.matches()) {
			showToast("请输入正确的车牌号");
			return false;
		}

		return true;

	}

	public boolean checkCarInfo(String brand, String serie, String spec) {
		// The first null in the order brand, serie, spec decides which toast is shown.
		if (brand == null) {
			showToast("请选择品牌信息");
			return false;
		} else if (serie == null) {
			showToast("请选择车系信息");
			return false;
		} else if (spec == null) {
			showToast("请选择车型信息");
			return false;
		}
		return true;

	}
	
	public int getCarType(List<CarBean> carList, String carNum) {
		// Returns 1 if any car in the list has a licence equal to carNum, otherwise 0, including
		// for an empty list. carNum must be non-null.
		int type = 0;
		for (CarBean i:carList) {
			if (carNum.equals(i.getCar_licence())) {
				type = 1;
				break;
			}
		}
		return type;
		
	}
}
