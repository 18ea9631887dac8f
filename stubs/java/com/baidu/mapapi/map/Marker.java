/*
 * Stand-in for the Baidu map SDK (a renderer, not served): a plain view and map object that keep
 * the overlays, status and listeners the app sets, so the app runs and a run can read them back.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    boolean draggable;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
