/*
 * Stand-in for the Baidu map SDK (a renderer, not served): a plain view and map object that keep
 * the overlays, status and listeners the app sets, so the app runs and a run can read them back.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.widget.FrameLayout;

public class MapViewLayoutParams extends FrameLayout.LayoutParams {
    public enum ELayoutMode { absoluteMode, mapMode }

    MapViewLayoutParams(int width, int height) {
        super(width, height);
    }

    public static class Builder {
        private Point point = new Point();
        private int width = WRAP_CONTENT;
        private int height = WRAP_CONTENT;

        public Builder layoutMode(ELayoutMode mode) {
            return this;
        }

        public Builder point(Point point) {
            this.point = point;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public MapViewLayoutParams build() {
            MapViewLayoutParams params = new MapViewLayoutParams(width, height);
            params.leftMargin = point.x;
            params.topMargin = point.y;
            return params;
        }
    }
}
