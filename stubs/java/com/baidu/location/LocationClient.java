/*
 * Stand-in for the Baidu location SDK (a device service, not served): reports the fix that
 * Android's LocationManager (GPS provider) holds, described by Android's geocoder, or a failure
 * type when there is none.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context mContext;
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Reports the current fix once, on the main thread.
     */
    public void start() {
        mStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                BDLocation location = currentLocation();
                for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    private static Geocoder sGeocoder;

    /**
     * The host's geocoder that describes the fixes.
     */
    public static synchronized Geocoder geocoder(Context context) {
        if (sGeocoder == null) {
            sGeocoder = new Geocoder(context.getApplicationContext(), Locale.CHINA);
        }
        return sGeocoder;
    }

    /**
     * The first address the host's geocoder gives for the point, or null when it gives none.
     */
    public static Address address(Context context, double latitude, double longitude) {
        try {
            List<Address> found = geocoder(context).getFromLocation(latitude, longitude, 1);
            return found != null && !found.isEmpty() ? found.get(0) : null;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /**
     * Fills in the address that Android's geocoder, where the host has one, gives for the fix;
     * without one the fix keeps its coordinates alone.
     */
    private void describe(BDLocation result, Location fix) {
        Address a = Geocoder.isPresent() ? address(mContext, fix.getLatitude(), fix.getLongitude()) : null;
        if (a != null) {
            result.address.province = a.getAdminArea();
            result.address.city = a.getLocality();
            result.address.district = a.getSubLocality();
            result.address.street = a.getThoroughfare();
            result.address.country = a.getCountryName();
            result.address.countryCode = a.getCountryCode();
            if (a.getMaxAddressLineIndex() >= 0) {
                result.address.address = a.getAddressLine(0);
            }
        }
    }

    private BDLocation currentLocation() {
        BDLocation result = new BDLocation();
        Location fix = null;
        try {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            fix = null;
        }
        if (fix != null) {
            result.locType = BDLocation.TypeGpsLocation;
            result.latitude = fix.getLatitude();
            result.longitude = fix.getLongitude();
            result.address.address = String.format(Locale.US, "%.5f,%.5f", fix.getLatitude(), fix.getLongitude());
            describe(result, fix);
        }
        return result;
    }
}
