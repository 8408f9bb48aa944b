// Stand-in for the Getui push SDK, which can't be had (push service): no network. initialize
// turns push on in memory; the receipt of a push is accepted once it is on. Pushes and the
// client id reach utils.PushDemoReceiver as the broadcast it listens for, sent by the host.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	private boolean mOn;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		mOn = true;
	}

	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		return mOn && taskId != null && messageId != null;
	}
}
