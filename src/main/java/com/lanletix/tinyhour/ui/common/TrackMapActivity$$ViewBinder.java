/*
 * Copies the view with id map_view_track_map into the activity's mMapView field when bound,
 * failing if the layout lacks it, and sets the field back to null on unbind.
 */
package com.lanletix.tinyhour.ui.common;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.lanletix.tinyhour.R;

public class TrackMapActivity$$ViewBinder<T extends TrackMapActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.map_view_track_map, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map_view_track_map, "field 'mMapView'");
  }

  @Override public void unbind(T target) {
    target.mMapView = null;
  }
}
