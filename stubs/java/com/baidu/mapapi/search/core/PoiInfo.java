/*
 * Stand-in for the Baidu search SDK (an online service, not served): answers are computed from
 * the request itself, the given point and keyword, on the main thread.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
