package com.android.carwashing.netdata.param;

/** 充值 */
public class RechargeParam extends BaseParam {

}
