package com.android.carwashing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角进度条, 进度 0-100
 */
public class RoundCornorProgressBar extends View {

	private static final int MAX = 100;

	private int mProgress = 0;
	private int mBackgroundColor = Color.parseColor("#E5E5E5");
	private int mProgressColor = Color.parseColor("#1ABC9C");
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public RoundCornorProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(progress, MAX));
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	/** 进度归零 */
	public void reset() {
		setProgress(0);
	}

	public void setProgressColor(int color) {
		mProgressColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = getHeight() / 2f;
		mRect.set(0, 0, getWidth(), getHeight());
		mPaint.setColor(mBackgroundColor);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		if (mProgress > 0) {
			mRect.right = getWidth() * mProgress / (float) MAX;
			mPaint.setColor(mProgressColor);
			canvas.drawRoundRect(mRect, radius, radius, mPaint);
		}
	}
}
