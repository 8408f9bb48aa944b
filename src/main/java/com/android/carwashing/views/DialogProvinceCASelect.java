/*
 * Bottom dialog with three linked wheels for province, city and district, filled from the AREAS
 * table that the constructor parses. Changing the province reloads the city wheel and resets it to
 * the first city, which in turn reloads the districts. Changing the city reloads the districts.
 * Confirm sends the three names, joined into one string, to the listener.
 */
package com.android.carwashing.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.carwashing.widget.wheel.ArrayWheelAdapter;
import com.android.carwashing.widget.wheel.OnWheelChangedListener;
import com.android.carwashing.widget.wheel.WheelView;
import com.valterex.renwoxing.R;

/**
 * 省、市、区县三级滚轮选择 (布局 dialog_province_c_a_select), 确定时回调选中的地址.
 */
public class DialogProvinceCASelect extends Dialog implements View.OnClickListener {

	public interface onBtnsClickListener {
		/** pca: 省市区连在一起, 如 山东省济南市历下区 */
		void onConfirmListener(String pca);
	}

	/** 省:市=区,区;市=区|省:... */
	private static final String AREAS = "北京市:北京市=东城区,西城区,朝阳区,海淀区,丰台区,石景山区"
			+ "|天津市:天津市=和平区,河西区,南开区,河北区,红桥区,滨海新区"
			+ "|上海市:上海市=黄浦区,徐汇区,长宁区,静安区,普陀区,浦东新区"
			+ "|重庆市:重庆市=渝中区,江北区,南岸区,沙坪坝区,九龙坡区,渝北区"
			+ "|山东省:济南市=历下区,市中区,槐荫区,天桥区,历城区,长清区;青岛市=市南区,市北区,李沧区,崂山区,黄岛区,城阳区;烟台市=芝罘区,福山区,牟平区,莱山区"
			+ "|江苏省:南京市=玄武区,秦淮区,建邺区,鼓楼区,栖霞区,江宁区;苏州市=姑苏区,虎丘区,吴中区,相城区,吴江区"
			+ "|浙江省:杭州市=上城区,拱墅区,西湖区,滨江区,萧山区,余杭区;宁波市=海曙区,江北区,北仑区,镇海区,鄞州区"
			+ "|广东省:广州市=越秀区,海珠区,荔湾区,天河区,白云区,番禺区;深圳市=罗湖区,福田区,南山区,宝安区,龙岗区,盐田区";

	/**
	 * Parallel arrays: mCities[p] lists the cities of province p, and mDistricts[p][c] lists the
	 * districts of city c in province p. The wheels' current indexes address them directly.
	 */
	private final String[] mProvinces;
	private final String[][] mCities;
	private final String[][][] mDistricts;

	private Activity mActivity;
	private WheelView mProvinceWheel;
	private WheelView mCityWheel;
	private WheelView mDistrictWheel;
	private onBtnsClickListener mListener;

	public DialogProvinceCASelect(Activity activity) {
		super(activity, R.style.dim_dialog);
		mActivity = activity;
		// Parse order: | separates provinces, : splits a province from its cities, ; separates
		// cities, = splits a city from its districts, and , separates districts. Example: the 北京市
		// entry gives one province, one city with the same name, and six districts. An entry
		// missing : or = throws ArrayIndexOutOfBoundsException here.
		String[] provinces = AREAS.split("\\|");
		mProvinces = new String[provinces.length];
		mCities = new String[provinces.length][];
		mDistricts = new String[provinces.length][][];
		for (int p = 0; p < provinces.length; p++) {
			String[] parts = provinces[p].split(":");
			mProvinces[p] = parts[0];
			String[] cities = parts[1].split(";");
			mCities[p] = new String[cities.length];
			mDistricts[p] = new String[cities.length][];
			for (int c = 0; c < cities.length; c++) {
				String[] city = cities[c].split("=");
				mCities[p][c] = city[0];
				mDistricts[p][c] = city[1].split(",");
			}
		}
		// Must come after parsing, because initView fills the wheels from these arrays.
		initView();
	}

	private void initView() {
		setContentView(R.layout.dialog_province_c_a_select);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);

		mProvinceWheel = (WheelView) findViewById(R.id.id_province);
		mCityWheel = (WheelView) findViewById(R.id.id_city);
		mDistrictWheel = (WheelView) findViewById(R.id.id_district);
		findViewById(R.id.btn_cancle).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);

		mProvinceWheel.setVisibleItems(5);
		mCityWheel.setVisibleItems(5);
		mDistrictWheel.setVisibleItems(5);
		mProvinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(mActivity, mProvinces));
		// Fills the city and district wheels for the first province before any listener is
		// attached.
		updateCities();
		mProvinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities();
			}
		});
		mCityWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDistricts();
			}
		});
	}

	/** 换省后城市从第一个开始 */
	private void updateCities() {
		mCityWheel.setViewAdapter(new ArrayWheelAdapter<String>(mActivity,
				mCities[mProvinceWheel.getCurrentItem()]));
		// Reset before updateDistricts reads the city index, since the old index can exceed the
		// new province's city count.
		mCityWheel.setCurrentItem(0);
		updateDistricts();
	}

	private void updateDistricts() {
		mDistrictWheel.setViewAdapter(new ArrayWheelAdapter<String>(mActivity,
				mDistricts[mProvinceWheel.getCurrentItem()][mCityWheel.getCurrentItem()]));
		mDistrictWheel.setCurrentItem(0);
	}

	public void setListener(onBtnsClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// Confirm dismisses the dialog only when no listener is set; with a listener, the
			// dialog stays open.
			if (mListener != null) {
				// Example: 山东省, 济南市 and 历下区 give 山东省济南市历下区, while for 北京市 the matching names give
				// 北京市东城区.
				int p = mProvinceWheel.getCurrentItem();
				int c = mCityWheel.getCurrentItem();
				String province = mProvinces[p];
				String city = mCities[p][c];
				// 直辖市省市同名, 只写一次
				mListener.onConfirmListener((city.equals(province) ? "" : province) + city
						+ mDistricts[p][c][mDistrictWheel.getCurrentItem()]);
			} else {
				dismiss();
			}
			break;
		case R.id.btn_cancle:
			dismiss();
			break;
		}
	}
}
