/*
 * Lets the user edit either a nickname or a real name, chosen by a byte "type" extra, and sends
 * the trimmed text to the server through EditUserTask. getIntentData reads the type and the
 * current name, initViews sets the title and prefills the field, and a save click checks the input
 * before starting the task. On success the activity returns the type as its result code, puts the
 * new name in a "name" extra and finishes; onDestroy stops any task it still holds.
 */
package com.android.carwashing.activity.more.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.task.EditUserTask;
import com.valterex.renwoxing.R;

public class NameModifyActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Stays -1 when the intent has no "type" extra; then no title is set, an empty save shows no
	 * prompt, and a non-empty save sends nothing.
	 */
	private byte mType = -1;
	public static final byte TYPE_NICK = 1;
	public static final byte TYPE_REAL = 16;
	
	private TextView mTitle = null;
	private FrameLayout mLeave = null;
	private EditText mEtName = null;
	private Button mSave = null;
	
	private String NAME;
	private EditUserTask mEditUserTask;
	
	@Override
	public void onDestroy() {
		// Stops a save that is still running and drops the reference before the activity goes
		// away.
		if (mEditUserTask != null) {
			mEditUserTask.stop();
			mEditUserTask = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void getIntentData() {
		mType = getIntent().getByteExtra("type", (byte) -1);
		NAME = getIntent().getStringExtra("NAME");
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.namemodify_layout);
		
		mTitle = (TextView) findViewById(R.id.titlebar_title);
		mLeave = (FrameLayout) findViewById(R.id.titlebar_back);
		mEtName = (EditText) findViewById(R.id.et_namemodify);
		mSave = (Button) findViewById(R.id.btn_namemodify_save);
	}

	@Override
	protected void addListeners() {
		mLeave.setOnClickListener(this);
		mSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;

		case R.id.btn_namemodify_save:
			// Because of trim, input of only spaces counts as empty, so "  " shows a prompt and no
			// request is made.
			if (mEtName.getText().toString().trim().equals("")) {
				if (mType == TYPE_NICK) {
					showToast("请输入昵称");
				} else if (mType == TYPE_REAL) {
					showToast("请输入姓名");
				}
				
				break;
			}
			
			doEditUserTask();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		if (mType == TYPE_NICK) {
			mTitle.setText("昵称");
		} else if (mType == TYPE_REAL) {
			mTitle.setText("姓名");
		}
		
		if (!isEmpty(NAME)) {
			mEtName.setText(NAME);
			// Puts the cursor after the last character so typing extends the existing name.
			mEtName.setSelection(NAME.length());
		}
	}

	@Override
	protected void requestOnCreate() {

	}
	
	private void doEditUserTask() {
		// 0 = nickname, 1 = real name
		if (mType == TYPE_NICK) {
			mEditUserTask = new EditUserTask(mBaseActivity, 0, mEtName.getText().toString().trim());
		} else if (mType == TYPE_REAL) {
			mEditUserTask = new EditUserTask(mBaseActivity, 1, mEtName.getText().toString().trim());
		} else {
			return;
		}
		mEditUserTask.setOnSuccessListener(new EditUserTask.EditUserListener() {
			
			@Override
			public void onEditSuccess() {
				// The result code equals the type constant (1 or 16), so the caller can tell which
				// name changed by comparing it with TYPE_NICK or TYPE_REAL.
				int resultCode = 0;
				if (mType == TYPE_NICK) {
					showToast("修改昵称成功");
					resultCode = TYPE_NICK;
				} else if (mType == TYPE_REAL) {
					showToast("修改真实姓名成功");
					resultCode = TYPE_REAL;
				}
				
				Intent intent = new Intent();
				// The "name" extra carries the same trimmed value that the task was sent.
				intent.putExtra("name", mEtName.getText().toString().trim());
				setResult(resultCode, intent);
				finish();
			}
		});
		mEditUserTask.execute();
	}

}
