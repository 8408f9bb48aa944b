/*
 * Custom text wheel. onSizeChanged derives the text sizes and row spacing from the view height.
 * onDraw paints the rows around mCurrentSelected, shifted by the drag offset mMoveLen.
 * onTouchEvent moves mMoveLen and steps the selection each time the drag passes half a row. On
 * release the offset snaps to zero and the listener gets the selected text. Nothing draws or
 * reacts to touch before the first layout, while mSpacing is 0.
 */
package com.android.carwashing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下拖动选择的文字滚轮: 选中项居中放大, 松手时对齐并通知选中的文字.
 * 默认首尾相接循环; setSelected(index, 1) 用于项数很少的列表, 滚到两端即停.
 */
public class PickerView extends View {

	public interface onSelectListener {
		void onSelect(String text);
	}

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected = 0;
	private boolean mLoop = true;
	private onSelectListener mSelectListener;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mColorText = Color.parseColor("#333333");
	private float mMaxTextSize;
	private float mMinTextSize;
	/** 相邻两项的间距 */
	private float mSpacing;
	/** 拖动的距离, 向下为正 */
	private float mMoveLen = 0;
	private float mLastY;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<String> datas) {
		mDataList = datas;
		// A new list starts again at its first item, and the loop mode set by setSelected is kept.
		mCurrentSelected = 0;
		mMoveLen = 0;
		invalidate();
	}

	/** 选中第 selected 项 (循环滚动) */
	public void setSelected(int selected) {
		setSelected(selected, 0);
	}

	/** 选中第 selected 项; noLoop 不为0时滚到两端即停 */
	public void setSelected(int selected, int noLoop) {
		mLoop = noLoop == 0;
		// An out-of-range index keeps the previous selection but still applies the loop mode.
		if (selected >= 0 && selected < mDataList.size()) {
			mCurrentSelected = selected;
		}
		mMoveLen = 0;
		invalidate();
	}

	public void setmColorText(int color) {
		mColorText = color;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Example: a height of 600 pixels gives text sizes of 100 and 50 and a spacing of 140.
		mMaxTextSize = h / 6f;
		mMinTextSize = mMaxTextSize / 2f;
		mSpacing = mMinTextSize * 2.8f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = mDataList.size();
		if (n == 0 || mSpacing == 0) {
			return;
		}
		// Rows needed to cover half the view, plus one for the partly visible edge row. 600 pixels
		// with spacing 140 give 3, so offsets -3 through 3 are drawn.
		int half = (int) (getHeight() / 2 / mSpacing) + 1;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentSelected + i;
			if (mLoop) {
				// The double modulo wraps negative values: with 5 items, index -1 becomes 4.
				index = ((index % n) + n) % n;
			} else if (index < 0 || index >= n) {
				continue;
			}
			float offset = i * mSpacing + mMoveLen;
			// 离中心越远字越小越淡
			float scale = Math.max(0, 1 - (float) Math.pow(offset / (getHeight() / 2f), 2));
			// Example with height 600: an offset of 140 gives a scale of about 0.78, so a text
			// size of about 89 and an alpha of about 225.
			mPaint.setTextSize((mMaxTextSize - mMinTextSize) * scale + mMinTextSize);
			mPaint.setColor(mColorText);
			mPaint.setAlpha((int) ((255 - 120) * scale + 120));
			// Subtracting half of ascent plus descent centres the glyphs vertically on the row
			// position.
			float y = getHeight() / 2f + offset - (mPaint.ascent() + mPaint.descent()) / 2;
			canvas.drawText(mDataList.get(index), getWidth() / 2f, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDataList.isEmpty() || mSpacing == 0) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastY;
			mLastY = event.getY();
			// 拖过半项即换成上/下一项
			while (mMoveLen > mSpacing / 2) {
				// Without looping, the first item stops the downward drag at half a row.
				if (!mLoop && mCurrentSelected == 0) {
					mMoveLen = mSpacing / 2;
					break;
				}
				// Example with spacing 140: a downward drag of 100 pixels selects the previous
				// item and leaves mMoveLen at -40.
				mCurrentSelected = (mCurrentSelected - 1 + mDataList.size()) % mDataList.size();
				mMoveLen -= mSpacing;
			}
			while (mMoveLen < -mSpacing / 2) {
				if (!mLoop && mCurrentSelected == mDataList.size() - 1) {
					mMoveLen = -mSpacing / 2;
					break;
				}
				mCurrentSelected = (mCurrentSelected + 1) % mDataList.size();
				mMoveLen += mSpacing;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps the selected row back to the centre with no animation.
			mMoveLen = 0;
			invalidate();
			if (mSelectListener != null) {
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			}
			break;
		}
		return true;
	}
}
