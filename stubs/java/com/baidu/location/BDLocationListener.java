/*
 * Stand-in for the Baidu location SDK (a device service, not served): reports the fix that
 * Android's LocationManager (GPS provider) holds, or a failure type when there is none.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
