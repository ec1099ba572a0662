/* Stand-in for the Baidu location SDK (a device and a cloud service, not rebuilt): see LocationClient. */
package com.baidu.location;

/** Only the scan span acts here: fixes are handed on as the device gives them. */
public class LocationClientOption {
    int scanSpan;

    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
