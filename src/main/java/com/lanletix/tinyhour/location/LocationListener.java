/*
 * Receives position fixes from the Baidu location SDK, logs what kind of fix arrived, and forwards
 * a string map of the result to the UI callback given at construction. Each fix leads to exactly
 * one onLocationCallback call, whether it succeeded or failed; onTimeLocationCallback is never
 * called from this class.
 */
package com.lanletix.tinyhour.location;

import android.support.annotation.NonNull;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lanletix.common.log.XCLOG;

import java.util.HashMap;
import java.util.Map;

public class LocationListener implements BDLocationListener {
    private LocationUICallback mCallback;

    public LocationListener(@NonNull LocationUICallback callback) {
        mCallback = callback;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        XCLOG.d("onReceiveLocation is called");
        // This chain only logs and does not decide success; a type not listed here logs nothing
        // beyond the first line.
        if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
            XCLOG.d("onReceiveLocation GPS定位成功:" + location.getAddrStr());
        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
            XCLOG.d("onReceiveLocation 网络定位成功:" + location.getAddrStr() + "\n省市:" + location.getProvince() + "\n城市:" + location.getCity());
        } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
            XCLOG.d("onReceiveLocation 离线定位成功:" + location.getAddrStr());
        } else if (location.getLocType() == BDLocation.TypeServerError) {
            XCLOG.d("onReceiveLocation 服务端网络定位失败");
        } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
            XCLOG.d("onReceiveLocation 网络不同导致定位失败");
        } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
            XCLOG.d("onReceiveLocation 无法获取有效定位依据导致定位失败");
        }


        // Forwarded for every fix, failures included, so the callback must check locationSuccess
        // before reading other keys.
        mCallback.onLocationCallback(filterLocationResult(location));
    }

    /**
     * Only the three error types map to failure; every other type, including ones the logging
     * chain skips, counts as success. A failure map holds only locationSuccess "NO"; a success map
     * holds all eight keys, for example latitude 39.9 becomes the string "39.9" and LocType its
     * numeric code as text. Address, description, province and city are stored exactly as the SDK
     * returns them, so they may be null.
     */
    private Map<LocationUICallback.LocationResult, String> filterLocationResult(BDLocation location) {
        Map<LocationUICallback.LocationResult, String> locationResultStringMap = new HashMap<>(6);
        if (location.getLocType() == BDLocation.TypeServerError
                || location.getLocType() == BDLocation.TypeNetWorkException
                || location.getLocType() == BDLocation.TypeCriteriaException) {
            locationResultStringMap.put(LocationUICallback.LocationResult.locationSuccess, "NO");
            XCLOG.d("location is no");
        } else {
            XCLOG.d("location is YES " + location.getProvince());
            locationResultStringMap.put(LocationUICallback.LocationResult.locationSuccess, "YES");
            locationResultStringMap.put(LocationUICallback.LocationResult.Latitude, String.valueOf(location.getLatitude()));
            locationResultStringMap.put(LocationUICallback.LocationResult.Longitude, String.valueOf(location.getLongitude()));
            locationResultStringMap.put(LocationUICallback.LocationResult.addressStr, location.getAddrStr());
            locationResultStringMap.put(LocationUICallback.LocationResult.LocType, String.valueOf(location.getLocType()));
            locationResultStringMap.put(LocationUICallback.LocationResult.LocationDescribe, location.getLocationDescribe());
            locationResultStringMap.put(LocationUICallback.LocationResult.locationProvince, location.getProvince());
            locationResultStringMap.put(LocationUICallback.LocationResult.locationCity, location.getCity());
        }
        return locationResultStringMap;
    }
}
