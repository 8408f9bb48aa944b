package com.android.carwashing.widget.wheel;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 滚轮的文字项适配器: 每项是一个居中的 TextView.
 * setType 之后, 早于今天的年/月/日以浅色显示.
 */
public abstract class AbstractWheelTextAdapter {

	public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	/** 已过去的日期 */
	public static final int PAST_TEXT_COLOR = 0xFFBBBBBB;
	public static final int DEFAULT_TEXT_SIZE = 24;

	protected Context context;
	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;

	/** 0 未设置, 1 年, 2 月, 3 日 */
	private int type = 0;
	/** 所选年份/月份相对当前: -1 之前, 0 当前, 1 之后 */
	private int oldYear;
	private int oldMonth;
	private boolean past;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	public abstract CharSequence getItemText(int index);

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/** 文字大小(sp) */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * @param type 1 年, 2 月, 3 日
	 * @param isOldYear 所选年份: -1 今年之前, 0 今年, 1 今年之后
	 * @param isOldMonth 所选月份: -1 本月之前, 0 本月, 1 本月之后
	 */
	public void setType(int type, int isOldYear, int isOldMonth) {
		this.type = type;
		this.oldYear = isOldYear;
		this.oldMonth = isOldMonth;
	}

	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view = cachedView instanceof TextView ? (TextView) cachedView
				: new TextView(context);
		CharSequence text = getItemText(index);
		view.setText(text == null ? "" : text);
		past = isPast(text);
		configureTextView(view);
		return view;
	}

	protected void configureTextView(TextView view) {
		view.setTextColor(past ? PAST_TEXT_COLOR : textColor);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setLines(1);
		int padding = (int) (textSize * context.getResources().getDisplayMetrics().density / 3);
		view.setPadding(0, padding, 0, padding);
	}

	private boolean isPast(CharSequence text) {
		int value;
		try {
			value = Integer.parseInt(String.valueOf(text).trim());
		} catch (NumberFormatException e) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		switch (type) {
		case 1:
			return value < now.get(Calendar.YEAR);
		case 2:
			return oldYear < 0 || (oldYear == 0 && value < now.get(Calendar.MONTH) + 1);
		case 3:
			return oldYear < 0 || (oldYear == 0 && (oldMonth < 0
					|| (oldMonth == 0 && value < now.get(Calendar.DAY_OF_MONTH))));
		default:
			return false;
		}
	}
}
