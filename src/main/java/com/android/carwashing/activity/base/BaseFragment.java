/*
 * A base fragment that gives subclasses a fixed setup order and shared helpers. onAttach stores
 * the host BaseActivity, the application, the "CAR_WASHING_CACHE" preferences with an editor, and
 * the image loader. onViewCreated then calls getIntentData, initViews, addListeners and
 * requestonViewCreated in that order. The view kept by onDestroyView is returned by onCreateView,
 * so createView runs only once per fragment instance. The remaining members handle toasts,
 * null-safe text, login checks, merchant labels and opening merchant detail screens.
 */
package com.android.carwashing.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.LoginActivity;
import com.android.carwashing.activity.ParkingPointDetailActivity;
import com.android.carwashing.activity.map.ParkDetailActivity;
import com.android.carwashing.activity.more.SellerDetailActivity;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.utils.CacheImageLoader;
import com.fushi.lib.util.DensityUtils;
import com.valterex.renwoxing.R;

import java.util.List;

public abstract class BaseFragment extends Fragment {
	protected BaseActivity mBaseActivity;
	private Toast mToast;
	protected MyApplication myApplication;

	// 共享首选项
	public SharedPreferences mPreferences;
	public SharedPreferences.Editor mEditor;
	public CacheImageLoader mImageLoader;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires every host activity to extend BaseActivity.
		mBaseActivity = (BaseActivity) activity;
		myApplication = MyApplication.getInstance();
		mPreferences = mBaseActivity.getSharedPreferences("CAR_WASHING_CACHE", Context.MODE_PRIVATE);
		mEditor = mPreferences.edit();
		mImageLoader = myApplication.getImageLoad();
	}

	// view kept from onDestroyView and reused on the next onCreateView
	private View mPreView;

	/**
	 * Final so subclasses build their layout in createView. Once a view has been kept, it is
	 * reused and createView is not called again.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return (mPreView == null) ? (createView(inflater, container, savedInstanceState)) : (mPreView);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		// Final to fix the hook order: intent data is read before views are set up, and listeners
		// are attached before the initial request.
		getIntentData();
		initViews(view);
		addListeners();
		requestonViewCreated();
	}

	public void showToast(String content) {
		if (null == content) {
			content = "";
		}
		// Any toast still on screen is cancelled before the new one is made, so rapid calls
		// replace the message instead of queueing it.
		if (null == mToast) {
			mToast = Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT);
		} else {
			mToast.cancel();
			mToast = Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT);

		}
		mToast.show();
	}

	public void setText(TextView textView, String destination) {

		setText(textView, destination, "");
	}

	/**
	 * A null destination shows the default. Otherwise the text is trimmed, so " abc " displays as
	 * "abc".
	 */
	public void setText(TextView textView, String destination, String defult) {
		textView.setText((destination != null) ? (destination.toString().trim()) : (defult));
	}

	protected abstract void getIntentData();

	protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void initViews(View view);

	protected abstract void addListeners();

	protected abstract void requestonViewCreated();

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Keeps the old view so the next onCreateView can return it.
		mPreView = getView();

	}

	/**
	 * Always returns false and does not look at the view.
	 */
	public boolean checkLogin(View view) {
		return false;
	}

	public boolean checkLogin() {
		// Reads the "PREF_IS_LOGIN" flag, which defaults to false when it has never been written.
		boolean islogin = mBaseActivity.getSharedPreferences("CAR_WASHING_CACHE", Context.MODE_PRIVATE).getBoolean(
				"PREF_IS_LOGIN", false);
		return islogin;
	}

	/**
	 * Opens the requested activity when the login flag is set, and the login screen otherwise.
	 */
	public <T> void checkLogin(Class<T> className) {
		boolean islogin = mBaseActivity.getSharedPreferences("CAR_WASHING_CACHE", Context.MODE_PRIVATE).getBoolean(
				"PREF_IS_LOGIN", false);
		if (islogin)
			startActivity(new Intent(mBaseActivity, className));
		else
			startActivity(new Intent(mBaseActivity, LoginActivity.class));

	}

	/**
	 * Treats null and empty lists alike; for example, both null and an empty ArrayList give true.
	 */
	public static <T> boolean listNull(List<T> list) {
		if (list == null || list.size() == 0)
			return true;
		return false;
	}

	/**
	 * Adds a bold, white, one-character badge on a coloured background, indented 6dp, followed by
	 * grey trailing text. Types 5 to 9 each pick a colour and a text; any other type adds nothing
	 * to vg.
	 */
	public static void addLabel(Context context, ViewGroup vg, int type) {
		TextView view = new TextView(context);
		TextView viewLater = new TextView(context);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams paramLater = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		viewLater.setLayoutParams(paramLater);
		param.setMargins(DensityUtils.dp2px(context, 6), 0, 0, 0);
		view.setLayoutParams(param);
		view.setSingleLine(true);
		viewLater.setSingleLine(true);

		switch (type) {
		case 5:
			view.setBackgroundResource(R.drawable.shape_hd_dt_label_pink);
			view.getPaint().setFakeBoldText(true);
			view.setTextColor(Color.parseColor("#ffffff"));
			view.setTextSize(14);
			view.setText("认");
			viewLater.setTextColor(Color.parseColor("#999999"));
			viewLater.setTextSize(14);
			viewLater.setText("证商家");
			break;
		case 6:
			view.setBackgroundResource(R.drawable.shape_hd_dt_label_blue);
			view.getPaint().setFakeBoldText(true);
			view.setTextColor(Color.parseColor("#ffffff"));
			view.setTextSize(14);
			view.setText("免");
			viewLater.setTextColor(Color.parseColor("#999999"));
			viewLater.setTextSize(14);
			viewLater.setText("预约");
			break;
		case 7:
			view.setBackgroundResource(R.drawable.shape_hd_dt_label_drak);
			view.getPaint().setFakeBoldText(true);
			view.setTextColor(Color.parseColor("#ffffff"));
			view.setTextSize(14);
			view.setText("夜");
			viewLater.setTextColor(Color.parseColor("#999999"));
			viewLater.setTextSize(14);
			viewLater.setText("间营业");
			break;
		case 8:
			view.setBackgroundResource(R.drawable.shape_hd_dt_label_red);
			view.getPaint().setFakeBoldText(true);
			view.setTextColor(Color.parseColor("#ffffff"));
			view.setTextSize(14);
			view.setText("节");
			viewLater.setTextColor(Color.parseColor("#999999"));
			viewLater.setTextSize(14);
			viewLater.setText("日可用");
			break;
		case 9:
			view.setBackgroundResource(R.drawable.shape_hd_dt_label_orange);
			view.getPaint().setFakeBoldText(true);
			view.setTextColor(Color.parseColor("#ffffff"));
			view.setTextSize(14);
			view.setText("新");
			viewLater.setTextColor(Color.parseColor("#999999"));
			viewLater.setTextSize(14);
			viewLater.setText("用户专享");
			break;

		default:
			return;
		}
		vg.addView(view);
		vg.addView(viewLater);
	}

	/**
	 * A null merchant only shows a toast. Otherwise the merchant id is passed on, and the type
	 * string picks the screen: "1" and "3" ask the detail screen to locate the user, while "2"
	 * passes the level and turns location off.
	 */
	public void goMerchantDetail(MerchantBean merchant, double mWashMerLevel) {
		if (merchant == null) {
			showToast("商家不存在");
			return;
		} else {
			Intent intent = new Intent();
			intent.putExtra("EXTRA_MERCHANTID", merchant.getId());
			if ("1".equals(merchant.getType())) {//停车场
				intent.setClass(mBaseActivity, ParkDetailActivity.class);
				intent.putExtra("NEED_LOC", true);

			} else if ("2".equals(merchant.getType())) {
				intent.setClass(mBaseActivity, SellerDetailActivity.class);
				intent.putExtra("LEVEL", mWashMerLevel);
				intent.putExtra("NEED_LOC", false);
			} else if ("3".equals(merchant.getType())) {// 停车点
				intent.setClass(mBaseActivity, ParkingPointDetailActivity.class);
				intent.putExtra("NEED_LOC", true);
			}
			startActivity(intent);
		}
	}
}
