package com.lanletix.tinyhour;

import android.app.Application;
import android.content.Context;

import java.util.Locale;

/**
 * The app's Application: holds the application context for the process-wide services.
 */
public class THApplication extends Application {

    public static Context sContext;

    private static final String STATIC_MAP_URL = "http://api.map.example/staticimage?width=%d&height=%d&center=%s&markers=%s&zoom=15";

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    /**
     * Static map image centred on and marking the given "lng,lat" point.
     */
    public static String getStaticMapURL(String markers, int width, int height) {
        return String.format(Locale.US, STATIC_MAP_URL, width, height, markers, markers);
    }
}
