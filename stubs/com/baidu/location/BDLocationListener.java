/*
 * Stand-in for the Baidu location SDK (a device, which can't be had): the listener that
 * LocationClient reports each fix to.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
