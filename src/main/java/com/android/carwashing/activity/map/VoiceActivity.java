/*
 * Collects a place name for a search and hands it back to the caller. On start it launches the
 * platform speech recognizer if one exists, and the first recognized phrase returns at once.
 * Otherwise the user types into the field and presses confirm. Both paths end in returnVoice, so
 * the caller gets the same kind of result either way.
 */
package com.android.carwashing.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;

import com.android.carwashing.activity.base.BaseActivity;
import com.valterex.renwoxing.R;

import java.util.ArrayList;

/**
 * 语音搜索: 用系统语音识别(若有)或手动输入, 以结果码 1001 返回 "VOICE".
 */
public class VoiceActivity extends BaseActivity {

	private static final int REQUEST_SPEECH = 1;
	private EditText mInput;

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.voice_layout);
		mInput = (EditText) findViewById(R.id.voice_input);
	}

	@Override
	protected void addListeners() {
		findViewById(R.id.voice_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mInput.setText("");
			}
		});
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEmpty(mInput.getText().toString())) {
					showToast("请说出或输入要搜索的地点");
				} else {
					// The typed text is trimmed before it is returned, so leading and trailing
					// spaces are not sent back.
					returnVoice(mInput.getText().toString().trim());
				}
			}
		});
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void requestOnCreate() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// Without a recognizer on the device no intent is sent, and the screen waits for typed
		// input.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, REQUEST_SPEECH);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the user cancels the recognizer, the activity stays open so the text can still be
		// typed.
		if (requestCode == REQUEST_SPEECH && resultCode == RESULT_OK && data != null) {
			ArrayList<String> words = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (!listNull(words)) {
				// Only the first entry of the recognizer's list is used; when listNull reports the
				// list as missing, the screen stays open.
				returnVoice(words.get(0));
			}
		}
	}

	/**
	 * setResult must come before finish so the caller's onActivityResult receives code 1001 rather
	 * than RESULT_CANCELED.
	 */
	private void returnVoice(String word) {
		setResult(1001, new Intent().putExtra("VOICE", word));
		finish();
	}
}
