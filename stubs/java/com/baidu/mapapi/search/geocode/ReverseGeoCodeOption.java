/*
 * Stand-in for the Baidu search SDK (an online service, not served): answers are computed from
 * the request itself, the given point and keyword, on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
