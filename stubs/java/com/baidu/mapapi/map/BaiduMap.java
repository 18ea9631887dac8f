/*
 * Stand-in for the Baidu map SDK (a renderer, not served): a plain view and map object that keep
 * the overlays, status and listeners the app sets, so the app runs and a run can read them back.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private final List<Overlay> mOverlays = new ArrayList<>();
    private final List<OnMarkerClickListener> mMarkerClickListeners = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private MapStatus mMapStatus = new MapStatus.Builder().build();
    private OnMapStatusChangeListener mStatusChangeListener;
    private MyLocationConfiguration mMyLocationConfiguration;
    private boolean mMyLocationEnabled;
    private int mMapType = MAP_TYPE_NORMAL;

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        mOverlays.add(overlay);
        return overlay;
    }

    public List<Overlay> getOverlays() {
        return new ArrayList<>(mOverlays);
    }

    public void clear() {
        mOverlays.clear();
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public int getMapType() {
        return mMapType;
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /**
     * durationMs is ignored: the status changes at once, and the start, change and finish
     * callbacks all run within this call, whereas the Baidu SDK animates the change over the given
     * duration.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        changeStatus(update);
    }

    private void changeStatus(MapStatusUpdate update) {
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onMapStatusChangeStart(mMapStatus);
        }
        mMapStatus = update.applyTo(mMapStatus);
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onMapStatusChange(mMapStatus);
            mStatusChangeListener.onMapStatusChangeFinish(mMapStatus);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListeners.add(listener);
    }

    public void removeMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListeners.remove(listener);
    }

    /**
     * What a tap on the marker does: the listeners in turn until one takes it.
     */
    public boolean performMarkerClick(Marker marker) {
        for (OnMarkerClickListener listener : new ArrayList<>(mMarkerClickListeners)) {
            if (listener.onMarkerClick(marker)) {
                return true;
            }
        }
        return false;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
