/*
 * Stand-in for the Baidu search SDK (an online service, not served): answers are computed from
 * the request itself, the given point and keyword, on the main thread; the point's city and
 * address are what the host's geocoder gives for it.
 */
package com.baidu.mapapi.search.poi;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.core.PoiInfo;
import com.lanletix.tinyhour.THApplication;

import java.util.ArrayList;
import java.util.Locale;

public class PoiSearch {
    private OnGetPoiSearchResultListener mListener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    /**
     * Answers one place named by the keyword at the searched point (none past the first page).
     */
    public boolean searchNearby(PoiNearbySearchOption option) {
        final PoiResult result = new PoiResult();
        result.pois = new ArrayList<>();
        if (option.pageNum == 0 && option.keyword != null && !option.keyword.isEmpty()) {
            PoiInfo info = new PoiInfo();
            info.name = option.keyword;
            info.location = option.location;
            info.address = String.format(Locale.US, "%.5f,%.5f", option.location.latitude, option.location.longitude);
            info.city = "";
            // Without an address the place answers with its coordinates alone.
            Address a = LocationClient.address(THApplication.sContext, option.location.latitude, option.location.longitude);
            if (a != null) {
                info.city = a.getLocality();
                if (a.getMaxAddressLineIndex() >= 0) {
                    info.address = a.getAddressLine(0);
                }
            }
            result.pois.add(info);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
