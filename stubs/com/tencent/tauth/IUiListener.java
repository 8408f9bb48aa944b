// Stand-in for the QQ (Tencent Open) SDK, which can't be had: the callback of a QQ sign-in or
// share.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
