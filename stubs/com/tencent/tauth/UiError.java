// Stand-in for the QQ (Tencent Open) SDK, which can't be had: the error of a failed QQ call (the
// stand-in reports none).
package com.tencent.tauth;

public class UiError {

	public String errorMessage;
}
