/*
 * Stand-in for the Baidu map SDK (a renderer, not served): a plain view and map object that keep
 * the overlays, status and listeners the app sets, so the app runs and a run can read them back.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;
    final Float zoom;

    MapStatusUpdate(MapStatus status, Float zoom) {
        this.status = status;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus current) {
        MapStatus.Builder builder = new MapStatus.Builder(current);
        if (status != null) {
            builder.target(status.target).overlook(status.overlook);
            if (zoom == null) {
                builder.zoom(status.zoom);
            }
        }
        if (zoom != null) {
            builder.zoom(zoom);
        }
        return builder.build();
    }
}
