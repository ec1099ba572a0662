/* Stand-in for the Baidu location SDK (a device and a cloud service, not rebuilt): see LocationClient. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
