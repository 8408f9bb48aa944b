/*
 * Stand-in for the maker's helper library (com.fushi.lib), which can't be had: a LinearLayout
 * holding a list view (getRefreshableView()). Pulling down at the top or up at the bottom, as the
 * mode allows, or setRefreshing(), calls the OnRefreshListener2; onRefreshComplete() ends it.
 */
package com.fushi.lib.listview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean canPullDown() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullUp() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing = false;
	private float mDownY;
	/** 1 下拉中, -1 上拉中, 0 没有拉动 */
	private int mPull = 0;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setPadding(0, 0, 0, 0);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(android.R.id.list);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/** The wrapped list, built with the layout's attributes. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** Starts a refresh as a pull from the start would (from the end in PULL_FROM_END mode). */
	public void setRefreshing() {
		if (!mRefreshing && mMode != Mode.DISABLED) {
			startRefresh(mMode != Mode.PULL_FROM_END);
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
	}

	private void startRefresh(final boolean down) {
		mRefreshing = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener == null) {
					return;
				}
				if (down) {
					mListener.onPullDownToRefresh(PullToRefreshBase.this);
				} else {
					mListener.onPullUpToRefresh(PullToRefreshBase.this);
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handlePull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		handlePull(ev);
		return isEnabled() && mMode != Mode.DISABLED;
	}

	/** Tracks a vertical drag; true while a pull is under way (then the list gets no touches). */
	private boolean handlePull(MotionEvent ev) {
		if (!isEnabled() || mMode == Mode.DISABLED || mRefreshing) {
			mPull = 0;
			return false;
		}
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPull == 0 && dy > mTouchSlop && mMode.canPullDown() && isAtStart()) {
				mPull = 1;
			} else if (mPull == 0 && dy < -mTouchSlop && mMode.canPullUp() && isAtEnd()) {
				mPull = -1;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPull != 0 && Math.abs(dy) > mTouchSlop * 3) {
				startRefresh(mPull > 0);
			}
			mPull = 0;
			return false;
		case MotionEvent.ACTION_CANCEL:
			mPull = 0;
			break;
		}
		return mPull != 0;
	}

	private boolean isAtStart() {
		AbsListView list = (AbsListView) mRefreshableView;
		return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	private boolean isAtEnd() {
		AbsListView list = (AbsListView) mRefreshableView;
		int count = list.getChildCount();
		return count == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(count - 1).getBottom() <= list.getHeight()
						- list.getPaddingBottom());
	}
}
