package com.android.carwashing.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 上下拖动换项, 当前项在中间; 可首尾循环.
 */
public class WheelView extends View {

	private AbstractWheelTextAdapter mAdapter;
	private int mCurrentItem = 0;
	private int mVisibleItems = 5;
	private boolean mCyclic = false;
	private Drawable mCenterDrawable;
	private int[] mShadowColors = new int[] { 0xFF111111, 0x00AAAAAA, 0x00AAAAAA };
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	private int mItemHeight = 0;
	/** 拖动的距离, 向下为正 */
	private int mOffset = 0;
	private float mLastY;
	/** 每个显示位置复用的项 View */
	private View[] mItemViews = new View[0];

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	/** 背景资源 */
	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	/** 盖在当前项上的资源 */
	public void setWheelForeground(int resource) {
		mCenterDrawable = getResources().getDrawable(resource);
		invalidate();
	}

	/** 上下两端渐变阴影的颜色 (从边缘到中间) */
	public void setShadowColor(int start, int middle, int end) {
		mShadowColors = new int[] { start, middle, end };
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		mAdapter = adapter;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * 超出范围时, 循环的滚轮取模, 否则忽略; 改变时通知监听者
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			mOffset = 0;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	private int itemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		mItemHeight = 0;
		if (itemsCount() > 0) {
			View sample = mAdapter.getItem(Math.min(mCurrentItem, itemsCount() - 1), null, null);
			sample.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mItemHeight = sample.getMeasuredHeight();
		}
		int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = itemsCount();
		if (count == 0 || mItemHeight == 0) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		int centerTop = (height - mItemHeight) / 2;
		int half = mVisibleItems / 2 + 1;
		if (mItemViews.length != half * 2 + 1) {
			mItemViews = new View[half * 2 + 1];
		}
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (mCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			View item = mAdapter.getItem(index, mItemViews[i + half], null);
			mItemViews[i + half] = item;
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
			item.layout(0, 0, width, mItemHeight);
			canvas.save();
			canvas.translate(0, centerTop + i * mItemHeight + mOffset);
			item.draw(canvas);
			canvas.restore();
		}
		if (mCenterDrawable != null) {
			mCenterDrawable.setBounds(0, centerTop, width, centerTop + mItemHeight);
			mCenterDrawable.draw(canvas);
		}
		int shadowHeight = (int) (mItemHeight * 1.5);
		GradientDrawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mShadowColors);
		top.setBounds(0, 0, width, shadowHeight);
		top.draw(canvas);
		GradientDrawable bottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, mShadowColors);
		bottom.setBounds(0, height - shadowHeight, width, height);
		bottom.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = itemsCount();
		if (!isEnabled() || count == 0 || mItemHeight == 0) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int offset = mOffset + (int) (event.getY() - mLastY);
			mLastY = event.getY();
			// 拖过半项即换成上/下一项
			int item = mCurrentItem;
			while (offset > mItemHeight / 2) {
				if (!mCyclic && item == 0) {
					offset = mItemHeight / 2;
					break;
				}
				item--;
				offset -= mItemHeight;
			}
			while (offset < -mItemHeight / 2) {
				if (!mCyclic && item == count - 1) {
					offset = -mItemHeight / 2;
					break;
				}
				item++;
				offset += mItemHeight;
			}
			setCurrentItem(item);
			mOffset = offset;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
