package com.lanletix.tinyhour.location;

import java.util.Map;

public interface LocationUICallback {
    /**
     * The required function is to receive the location data
     * @param locationResult
     */
    void onLocationCallback(Map<LocationResult,String> locationResult);
    void onTimeLocationCallback(Map<LocationResult, String> location);
    /**
     * These are the keys of the result map, and every value is a string. locationSuccess holds
     * "YES" or "NO".
     */
    enum LocationResult {
        Latitude, Longitude, addressStr, LocType, LocationDescribe, locationSuccess,locationProvince,locationCity
    };
}
