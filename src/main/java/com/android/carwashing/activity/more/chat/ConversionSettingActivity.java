/*
 * Settings screen for one merchant chat. It clears the stored chat history after a confirmation
 * dialog, animates a do-not-disturb switch, and returns result code 1013 when left. getIntentData
 * reads the merchant id and builds the ChatDetailDao that the clear handler later uses. The switch
 * state lives only in mOpenPush, which the switch handler flips when its slide animation starts.
 */
package com.android.carwashing.activity.more.chat;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.db.dao.ChatDetailDao;
import com.android.carwashing.views.ConfirmDialog;
import com.fushi.lib.util.DensityUtils;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.sql.SQLException;

public class ConversionSettingActivity extends BaseActivity
{
	// 左侧按钮
	private FrameLayout mLeave = null;
	// 清除聊天记录
	private LinearLayout mClear = null;
	// 是否免打扰
	private RelativeLayout mRadioLayout = null;
	private ImageView mRadio;
	/**
	 * True means the thumb is at its start position, so the first tap slides it right.
	 */
	private boolean mOpenPush = true;

	private ChatDetailDao mChatDetailDao;
	private long mMerchantId;

	@Override
	protected void getIntentData()
	{
		// A missing extra yields -1.
		mMerchantId = getIntent().getLongExtra("MERCHANT_ID", -1);
		try
		{
			// If the DAO cannot be created, the exception is only printed and mChatDetailDao stays
			// null.
			mChatDetailDao = new ChatDetailDao(myApplication.getmHelper());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void findViews(Bundle savedInstanceState)
	{
		setContentView(R.layout.conversionsetting_layout);
		mLeave = (FrameLayout) findViewById(R.id.titlebar_back);
		mClear = (LinearLayout) findViewById(R.id.clear);
		mRadioLayout = (RelativeLayout) findViewById(R.id.personal_radio_layout);
		mRadio = (ImageView) findViewById(R.id.personal_radio_img);
	}

	@Override
	protected void initViews()
	{
	}

	@Override
	protected void addListeners()
	{
		mLeave.setOnClickListener(new OnSingleClickListener()
		{

			@Override
			public void doOnClick(View v)
			{
				// Goes through onBackPressed so the title-bar button also returns code 1013.
				onBackPressed();
			}
		});

		mClear.setOnClickListener(new OnSingleClickListener()
		{

			@Override
			public void doOnClick(View v)
			{
				final ConfirmDialog dialog = new ConfirmDialog(mBaseActivity, "确定清除？");
				dialog.show();
				dialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener()
				{

					@Override
					public void onConfirm()
					{
						try
						{
							// Deletes the history for this merchant and the logged-in user, both
							// passed as strings. The dialog closes even when the delete throws.
							mChatDetailDao.deleteHistory(mMerchantId + "", MyApplication.mUserInfo.getId() + "");
						}
						catch (SQLException e)
						{
							e.printStackTrace();
						}
						dialog.dismiss();
					}

					@Override
					public void onCancel()
					{
						dialog.dismiss();
					}
				});
			}
		});

		mRadioLayout.setOnClickListener(new OnSingleClickListener()
		{
			@Override
			public void doOnClick(View v)
			{
				if (mOpenPush)
				{
					// Slides the thumb 23 dp right over 300 ms. setFillAfter keeps it drawn at the
					// end position, because the animation does not move the view itself.
					TranslateAnimation mTA = new TranslateAnimation(0, DensityUtils.dp2px(mBaseActivity, 23), 0, 0);
					mTA.setDuration(300);
					mTA.setFillAfter(true);
					mTA.setInterpolator(new AccelerateDecelerateInterpolator());
					mTA.setAnimationListener(new Animation.AnimationListener()
					{
						public void onAnimationStart(Animation arg0)
						{
							// Flipped at the start, so a tap during the animation already runs the
							// opposite branch.
							mOpenPush = false;
						}

						public void onAnimationRepeat(Animation arg0)
						{

						}

						public void onAnimationEnd(Animation arg0)
						{
							// The grey background is applied only once the slide has finished.
							mRadioLayout.setBackgroundResource(R.drawable.shape_ps_radio_bg_grey);
						}
					});
					mRadio.startAnimation(mTA);
				}
				else
				{
					TranslateAnimation mTA = new TranslateAnimation(DensityUtils.dp2px(mBaseActivity, 23), 0, 0, 0);
					mTA.setDuration(300);
					mTA.setFillAfter(true);
					mTA.setInterpolator(new AccelerateDecelerateInterpolator());
					mTA.setAnimationListener(new Animation.AnimationListener()
					{
						public void onAnimationStart(Animation arg0)
						{
							mOpenPush = true;
						}

						public void onAnimationRepeat(Animation arg0)
						{

						}

						public void onAnimationEnd(Animation arg0)
						{
							mRadioLayout.setBackgroundResource(R.drawable.shape_ps_radio_bg);
						}
					});
					mRadio.startAnimation(mTA);
				}
			}
		});
	}

	@Override
	protected void requestOnCreate()
	{

	}
	
	@Override
	public void onBackPressed()
	{
		// Result code 1013 is set before finish so the calling activity can tell this screen was
		// closed.
		setResult(1013);
		finish();
	}
}
