// Stand-in for the QQ (Tencent Open) SDK, which can't be had: the app's QQ credentials, handed
// from QQAuth to QQShare.
package com.tencent.connect.auth;

public class QQToken {
}
