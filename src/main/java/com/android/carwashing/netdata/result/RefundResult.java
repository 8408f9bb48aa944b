/*
 * Extends BaseResult without adding any field or method.
 */
package com.android.carwashing.netdata.result;

public class RefundResult extends BaseResult {

}
