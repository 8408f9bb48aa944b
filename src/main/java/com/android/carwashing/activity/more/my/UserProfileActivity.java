/*
 * Shows the signed-in user's portrait, names, balance, points and membership level, and lets the
 * user change the portrait or either name. initViews fills the views from the cached
 * MyApplication.mUserInfo; doGetUserInfoTask refreshes them from the server and writes the fetched
 * user back into that cache. A portrait tap opens a picker dialog, and the cropped image is shown
 * at once and uploaded through EditUserTask. A name row tap opens NameModifyActivity for a result,
 * which onActivityResult turns into new name text; it forwards other request codes to the photo
 * picker. onDestroy stops both network tasks.
 */
package com.android.carwashing.activity.more.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.common.Setting;
import com.android.carwashing.listener.MyOnLoadListener;
import com.android.carwashing.netdata.result.GetUserInfoResult;
import com.android.carwashing.netdata.result.UserInfo;
import com.android.carwashing.task.EditUserTask;
import com.android.carwashing.task.GetUserInfoTask;
import com.android.carwashing.utils.BitmapUtils;
import com.android.carwashing.utils.IPhotoPicker;
import com.android.carwashing.utils.PhotoPicker;
import com.android.carwashing.views.PhotoPickerDialog;
import com.fushi.lib.util.DensityUtils;
import com.valterex.renwoxing.R;

import java.io.File;
import java.util.UUID;

/**
 * 个人信息设置主界面
 */
public class UserProfileActivity extends BaseActivity implements
		View.OnClickListener {

	private FrameLayout mLeave = null;

	private FrameLayout mPortrait = null;
	private LinearLayout mNickName = null;
	private LinearLayout mRealName = null;
	private TextView mNick = null;
	private TextView mReal = null;

	private ImageView mIvPortrait = null;

	/**
	 * The path is created lazily with a random UUID file name under Setting.PIC_PATH and is kept
	 * for the life of this screen instance.
	 */
	private File mImageCache = null;

	private PhotoPicker mPhotoPicker = null;
	
    /**
     * The dialog is built on the first portrait tap, together with mPhotoPicker, and reused on
     * later taps.
     */
    private PhotoPickerDialog mPhotoPickerDialog = null;
	
	private TextView mBalanceTv;
	private TextView mPointTv;
	private ImageView mLevel;
	private GetUserInfoTask mGetUserInfoTask;
	/**
	 * Holds the portrait size in pixels, converted from 70dp by screen density and used as both
	 * width and height when loading the portrait; at density 2.0 it is 140.
	 */
	private int PORTRAIT_WIGHT;
	
	private EditUserTask mEditUserTask;
	/**
	 * Holds the cropped file reported by the picker after each pick, which is passed to
	 * EditUserTask for upload.
	 */
	private File mPicFile = null;
	@Override
	public void onDestroy() {
		if (mGetUserInfoTask != null) {
			mGetUserInfoTask.stop();
			mGetUserInfoTask = null;
		}
		
		if (mEditUserTask != null) {
			mEditUserTask.stop();
			mEditUserTask = null;
		}

		super.onDestroy();
	}
	@Override
	protected void getIntentData() {

	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.userprofile_layout);
		mLeave = (FrameLayout) findViewById(R.id.titlebar_back);
		mPortrait = (FrameLayout) findViewById(R.id.fl_userprofile_portrait);
		mNickName = (LinearLayout) findViewById(R.id.ll_userprofile_nickname);
		mRealName = (LinearLayout) findViewById(R.id.ll_userprofile_realname);

		mNick = (TextView) findViewById(R.id.tv_userprofile_nickname);
		mReal = (TextView) findViewById(R.id.tv_userprofile_realname);

		mIvPortrait = (ImageView) findViewById(R.id.iv_userprofile_portrait);

		mBalanceTv = (TextView) findViewById(R.id.tv_userprofile_balance);
		mPointTv = (TextView) findViewById(R.id.tv_userprofile_points);
		mLevel = (ImageView) findViewById(R.id.iv_userprofile_level);
		
		PORTRAIT_WIGHT = DensityUtils.dp2px(mBaseActivity, 70);
		
	}

	@Override
	protected void addListeners() {
		mNickName.setOnClickListener(this);
		mRealName.setOnClickListener(this);
		mPortrait.setOnClickListener(this);
		mLeave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		
		case R.id.fl_userprofile_portrait:

			// Constructing a File only builds a path; nothing is written to disk here.
			if (mImageCache == null)
				mImageCache = new File(Setting.PIC_PATH, UUID.randomUUID()
						+ ".jpg");
			
			if(mPhotoPickerDialog == null){
				mPhotoPicker = new PhotoPicker(mBaseActivity);
				mPhotoPicker.setOnBitmapListener(new IPhotoPicker.BitmapListener() {
					@Override
					public void getBitmap(Bitmap bitmap) {
						// A null bitmap falls back to the default portrait, but the upload still
						// starts with whatever crop file the picker reports.
						if (bitmap != null){
							// Corners are rounded using 7dp converted to pixels, the same 7 given
							// to MyOnLoadListener when the portrait is loaded from a URL.
							mIvPortrait.setImageBitmap(BitmapUtils.roundCorner(bitmap, DensityUtils.dp2px(mBaseActivity, 7)));
						}else{
							mIvPortrait.setImageResource(R.drawable.icon_defportrait);
						}
						mPicFile = mPhotoPicker.getmAfterCropPicFile();
						doEditUserTask();
					}

					@Override
					public void getFile(File file) {
					}

					@Override
					public void onGetResult() {
						
					}
				});
				mPhotoPicker.enableCrop(true);
				mPhotoPickerDialog = new PhotoPickerDialog(mBaseActivity, mPhotoPicker);
			}
			mPhotoPickerDialog.show();
			break;
		case R.id.ll_userprofile_nickname:
			intent = new Intent(mBaseActivity, NameModifyActivity.class);
			// The type byte 1 here and 16 below match the result codes that onActivityResult
			// checks: 1 updates the nickname and 16 the real name.
			intent.putExtra("type", (byte) 1);
			intent.putExtra("NAME", mNick.getText().toString().trim());
			// Both name rows share request code 1002, so the result code, not the request code,
			// decides which text view changes.
			startActivityForResult(intent, 1002);
			break;
		case R.id.ll_userprofile_realname:
			intent = new Intent(mBaseActivity, NameModifyActivity.class);
			intent.putExtra("type", (byte) 16);
			intent.putExtra("NAME", mReal.getText().toString().trim());
			startActivityForResult(intent, 1002);
			break;
		}
	}

	@Override
	protected void initViews() {
		initUserViews(MyApplication.mUserInfo);
	}

	@Override
	protected void requestOnCreate() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1002) {
			if (resultCode == 1) {
				// An empty nickname shows "未设置" rather than a blank, while the real name is shown
				// exactly as returned, even when empty.
				if (!mBaseActivity.isEmpty(data.getStringExtra("name"))) {
					mNick.setText(data.getStringExtra("name"));
				} else {
					mNick.setText("未设置");
				}
			} else if (resultCode == 16) {
				mReal.setText(data.getStringExtra("name"));
			}
		}else if (mPhotoPicker != null) {
			mPhotoPicker.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Each upload replaces mEditUserTask, so onDestroy stops only the most recent one.
	 */
	private void doEditUserTask() {
		mEditUserTask =new EditUserTask(mBaseActivity, mPicFile);
		mEditUserTask.setOnSuccessListener(new EditUserTask.EditUserListener() {
			
			@Override
			public void onEditSuccess() {
				showToast("修改头像成功");
			}
		});
		mEditUserTask.execute();
	}
	
	private void doGetUserInfoTask() {
		mGetUserInfoTask = new GetUserInfoTask(mBaseActivity);
		mGetUserInfoTask.setOnSuccessListener(new GetUserInfoTask.onGetUserListener() {

			@Override
			public void GetUserSuccess(GetUserInfoResult result) {
				initUserViews(result);
			}
		});
		mGetUserInfoTask.execute();
	}

	/**
	 * Unwraps the server result; a null result gives a null user, which resets the views to
	 * defaults and is still passed to saveUserInfo.
	 */
	private void initUserViews(GetUserInfoResult result) {
		UserInfo userInfo = null;
		if (result != null) {
			userInfo = result.getUser();
		}
		initUserViews(userInfo);
		MyApplication.mUserInfo.saveUserInfo(userInfo);
	}
	
	/**
	 * Each field falls back to a default when it is missing: no portrait URL gives the default
	 * icon, an empty nickname gives the no_setting string, and an empty balance gives "0元".
	 */
	private void initUserViews(UserInfo userInfo) {
		
		if (userInfo != null) {
			if (!mBaseActivity.isEmpty(userInfo.getPortrait_url())) {
				mImageLoader.loadImage(userInfo.getPortrait_url(), mIvPortrait,
						PORTRAIT_WIGHT, PORTRAIT_WIGHT,
						new MyOnLoadListener(mBaseActivity,
								R.drawable.icon_defportrait, 7));
			} else {
				mIvPortrait.setImageResource(R.drawable.icon_defportrait);
			}
			setText(mNick, userInfo.getNick_name(),getString(R.string.no_setting));
			setText(mReal, userInfo.getReal_name(),"");
			if(!isEmpty(userInfo.getBalance())){
				setText(mBalanceTv, userInfo.getBalance()+"元","0元");
			}else{
				mBalanceTv.setText("0元");
			}
			setText(mPointTv, userInfo.getPoint()+"积分","0积分");
			// Types 0 and 1 both map to the regular member icon, 2 to gold and 3 to the
			// crowdfunding VIP icon; any other value clears the image with resource 0.
			if (userInfo.getType() == 0 || userInfo.getType() == 1)
				mLevel.setImageResource(R.drawable.icon_regularmem);
			else if (userInfo.getType() == 2)
				mLevel.setImageResource(R.drawable.icon_goldmem);
			else if (userInfo.getType() == 3)
				mLevel.setImageResource(R.drawable.icon_crowdfundingvip);
			else
				mLevel.setImageResource(0);
		} else {
			// With no user at all, every view gets the same defaults as the per-field fallbacks,
			// and the level image is cleared.
			mIvPortrait.setImageResource(R.drawable.icon_defportrait);
			mNick.setText(R.string.no_setting);
			mReal.setText("");
			mBalanceTv.setText("0元");
			mPointTv.setText("0积分");
			mLevel.setImageResource(0);
		}

	}
}
