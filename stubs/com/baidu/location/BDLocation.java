/* Stand-in for the Baidu location SDK (a device and a cloud service, not rebuilt): see LocationClient. */
package com.baidu.location;

import android.location.Location;

/** A fix as the stand-in hands it on: locType 61 with the device's last known position, 62 without one. */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final int locType;

    BDLocation(Location fix) {
        latitude = fix == null ? 0 : fix.getLatitude();
        longitude = fix == null ? 0 : fix.getLongitude();
        locType = fix == null ? 62 : 61;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }
}
