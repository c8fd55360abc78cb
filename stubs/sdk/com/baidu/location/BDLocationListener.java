// Stand-in for the outside location SDK (com.baidu.location): the listener that LocationClient
// calls on the main thread.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
