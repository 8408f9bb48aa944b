package com.android.carwashing.activity.more.my;

/**
 * 我的可用优惠券列表: 即不带 TYPE 打开的 MyCouponListActivity (我的优惠券).
 */
public class CanUseCouListActivity extends MyCouponListActivity {
}
