// Stand-in for the Baidu location listener (a device's callback).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
