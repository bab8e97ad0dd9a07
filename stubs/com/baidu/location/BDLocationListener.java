// Stand-in for the Baidu location SDK (a device), 5.x/6.x style: the one callback of a fix.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
