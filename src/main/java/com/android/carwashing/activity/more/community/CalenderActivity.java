/*
 * Builds a paged month calendar in which today and the following six days are marked selectable.
 * onCreate adds a full-screen ViewPager to the layout. initGridList then fills gridList with a
 * GridView for the current month and, when the seven-day window passes the month's end, a second
 * one for next month; each page is backed by a CalenderAdapter over DateBean lists. initDate must
 * run before getNextMonth, because it sets month, isNext and nextDay, which the second page reads.
 * Both methods overwrite the shared week field.
 */
package com.android.carwashing.activity.more.community;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.adapter.CalenderAdapter;
import com.android.carwashing.netdata.bean.DateBean;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalenderActivity extends Activity {
	private static final String TAG = "CalenderActivity";

	private LinearLayout ll_content;
	private TextView tv_date;
	private VpAdapter gvAdapter;
	private ViewPager vp_calender;
	/**
	 * Blank cells come before day 1 so that, in a 7-column grid, day 1 falls under its weekday
	 * column.
	 */
	private List<DateBean> thisMonth = new ArrayList<DateBean>();
	private List<DateBean> nextMonth = new ArrayList<DateBean>();
	/**
	 * 0 means Sunday through 6 for Saturday, from Calendar.DAY_OF_WEEK minus one.
	 */
	private int week;  //本月第一天星期
	private int month; //本月
	private int nextDay; //下月的日子
	private boolean isNext; //是否要下月月份
	/**
	 * Passed to both adapters as the starting selection; -1 means nothing selected.
	 */
	private int sPosition = -1;//当前选中的position  默认-1

	private List<View> gridList = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_layout);
		ll_content = (LinearLayout) findViewById(R.id.vp_calender);
		tv_date = (TextView) findViewById(R.id.tv_totalmoney);

		vp_calender = new ViewPager(this);
		//根据屏幕的大小设置ViewPager的宽和高
		DisplayMetrics dm = new DisplayMetrics();
		//获取屏幕信息
		getWindowManager( ).getDefaultDisplay( ).getMetrics(dm);
		// Sized to the full screen in pixels rather than to its parent.
		vp_calender.setLayoutParams( new LinearLayout.LayoutParams(dm.widthPixels, dm.heightPixels)); 
		ll_content.addView(vp_calender);

		initGridList();

		// Replaces the adapter that initGridList already built, after both pages exist.
		gvAdapter = new VpAdapter(gridList);
		vp_calender.setAdapter(gvAdapter);
	}

	//获取本月的数据 标记可选日期的范围 7天
	private void initDate() {
		Calendar c = Calendar.getInstance(); //实例化日历类 获取当前日期
		month = c.get(Calendar.MONTH); //获得当前日期的月
		int year = c.get(Calendar.YEAR); //获得当前日期的年
		c.set(Calendar.YEAR, year); //根据当前月和日期重新设置（set) 返回的也是此月的
		c.set(Calendar.MONTH, month); 
		int maxDay = c.getActualMaximum(Calendar.DATE); //该月的总天数
		int curDay = c.get(Calendar.DAY_OF_MONTH); //今天是几号
		c.set(Calendar.DAY_OF_MONTH, 1); //把日期设置为当月一号 
		// Example: if the 1st is a Wednesday, DAY_OF_WEEK is 4, so week is 3 and three blank cells
		// are added.
		week = c.get(Calendar.DAY_OF_WEEK) - 1;//本月第一天是星期几

		for (int i = 0; i < week; i++) {
			DateBean d = new DateBean();
			d.date = " ";
			thisMonth.add(d);
		}

		for (int i = 1; i <= maxDay; i++) { //填充日子
			DateBean d = new DateBean();
			d.date = i + "";
			d.year = year;
			d.month = month + 1;
			// Marks curDay through curDay+6; on the 28th of a 30-day month only 28, 29 and 30 are
			// marked here.
			if(i>=curDay&&i<curDay+7){//这里是标记可选的日期
				d.optional = true; //7天的
			}
			if(i == curDay){
				d.curDate = true;
			}else{
				d.curDate = false;
			}
			thisMonth.add(d);
		}

		//判断当前日期下7天是否有下月的日期
		if(curDay+6>maxDay){
			isNext = true;
			// Example: maxDay 30, curDay 28 gives 7-(30-28+1)=4, so days 1–4 of next month are
			// marked, making seven in all. When curDay+6 equals maxDay, all seven fit and no
			// second page is built.
			nextDay = 7-(maxDay-curDay+1);
		}
	}

	//获取下月日历中的数据  nextDay 下月标记可选天数
	private void getNextMonth(boolean isNext, int nextDay, int month) {
		Calendar c = Calendar.getInstance(); //实例化日历类 获取当前日期
		int year = c.get(Calendar.YEAR); //获得当前日期的年
		c.set(Calendar.YEAR, year); //根据当前月和日期重新设置（set) 返回的也是此月的
		c.set(Calendar.DAY_OF_MONTH, 1); //先设为一号，避免月底切换月份时溢出
		// A month of 12 rolls over to January of the next year, which is why the year below is
		// read back from c.
		c.set(Calendar.MONTH, month+1); //获取下一个月

		int maxDay = c.getActualMaximum(Calendar.DATE); //该月的总天数
		week = c.get(Calendar.DAY_OF_WEEK) - 1; //下月第一天是星期几

		for (int i = 0; i < week; i++) { //不足星期的日子置空
			DateBean d = new DateBean();
			d.date = " ";
			nextMonth.add(d);
		}

		for (int i = 1; i <= maxDay; i++) { //填充日子
			DateBean d = new DateBean();
			d.date = i + "";
			d.year = c.get(Calendar.YEAR);
			d.month = c.get(Calendar.MONTH) + 1;
			// Only days 1 to nextDay become selectable; curDate is never set on next-month cells.
			if(i>=1&&i<=nextDay){ //标记下月满足条件的日子
				d.optional = true;
			}
			nextMonth.add(d);
		}
		Log.i(TAG, "下月第一天--》"+week);
		Log.i(TAG, "本月"+thisMonth.toString());
		Log.i(TAG, "下月"+nextMonth.toString());
	}


	/**
	 * The loop runs at most twice. isNext starts false, so the first pass always builds this
	 * month, and a second pass happens only if initDate set isNext.
	 */
	private void initGridList() {
		boolean bl = true;
		while (bl) {
			if (!isNext) {
				GridView gv_date = new GridView(this);
				gv_date.setNumColumns(7);
				initDate();
				CalenderAdapter a = new CalenderAdapter(this,thisMonth,sPosition,tv_date);
				gv_date.setAdapter(a);
				gridList.add(gv_date);
				Log.i(TAG, "添加本月");
				// Re-reads isNext after initDate has updated it.
				if (!isNext) { //没有下月的可选日期，只显示本月
					bl = false;
				}
			} else{
				GridView gv_date = new GridView(this);
				gv_date.setNumColumns(7);
				getNextMonth(isNext, nextDay, month);
				CalenderAdapter aNext = new CalenderAdapter(this,nextMonth,sPosition,tv_date);
				gv_date.setAdapter(aNext);
				gridList.add(gv_date); //下个月
				Log.i(TAG, "添加下月");
				bl = false;
			}
			Log.i(TAG, "gridList--->"+gridList.size());
			gvAdapter = new VpAdapter(gridList);
		}
	}

	public class VpAdapter extends PagerAdapter {
		private List<View> gridList;

		public VpAdapter(List<View> mList) {
			this.gridList = mList;
		}

		@Override
		public int getCount() {
			// A null list yields zero pages.
			return gridList == null ? 0 : gridList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are pre-built views that are reused; destroyItem detaches them, so adding one
			// again does not fail on an existing parent.
			container.addView(gridList.get(position));
			return gridList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}
}
