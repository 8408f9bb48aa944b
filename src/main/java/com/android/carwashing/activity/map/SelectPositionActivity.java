package com.android.carwashing.activity.map;

import com.android.carwashing.activity.more.my.RepairLocationActivity;

/**
 * 在地图上选择位置: 与 RepairLocationActivity 是同一页面, 返回 1010, 带 "ADDRESS" 和 "LATLNG"("经度,纬度").
 */
public class SelectPositionActivity extends RepairLocationActivity {
}
