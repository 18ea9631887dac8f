package com.lanletix.tinyhour.location;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Runs the location client for a screen that is also its LocationUICallback; each fix reaches the
 * screen through LocationListener.
 */
public class LocationModel {
    private final LocationClient mLocationClient;

    public LocationModel(Context context) {
        mLocationClient = new LocationClient(context.getApplicationContext());
        mLocationClient.registerLocationListener(new LocationListener((LocationUICallback) context));
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
    }

    public void start() {
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    /**
     * Asks for a fresh fix, as after the location permission was granted.
     */
    public void notifyLocationChanged() {
        mLocationClient.stop();
        mLocationClient.start();
    }

    public void stop() {
        mLocationClient.stop();
    }
}
