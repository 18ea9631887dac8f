/*
 * Stand-in for the Baidu search SDK (an online service, not served): answers are computed from
 * the request itself, the given point and keyword, on the main thread; the point's address is
 * what the host's geocoder gives for it.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.lanletix.tinyhour.THApplication;

import java.util.Locale;

public class GeoCoder {
    private OnGetGeoCoderResultListener mListener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /**
     * Answers with the point itself, its address written from its coordinates.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        result.address = String.format(Locale.US, "%.5f,%.5f", option.location.latitude, option.location.longitude);
        result.addressDetail.province = "";
        result.addressDetail.city = "";
        result.addressDetail.district = "";
        // Without an address the point answers with its coordinates alone.
        Address a = LocationClient.address(THApplication.sContext, option.location.latitude, option.location.longitude);
        if (a != null) {
            result.addressDetail.province = a.getAdminArea();
            result.addressDetail.city = a.getLocality();
            result.addressDetail.district = a.getSubLocality();
            if (a.getMaxAddressLineIndex() >= 0) {
                result.address = a.getAddressLine(0);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
