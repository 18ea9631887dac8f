/*
 * Stand-in for the Baidu search SDK (an online service, not served): answers are computed from
 * the request itself, the given point and keyword, on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
