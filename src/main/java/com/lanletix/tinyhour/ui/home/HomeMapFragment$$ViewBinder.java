/*
 * Connects HomeMapFragment's mMapView to the layout: bind finds the required view by its id, casts
 * it to MapView and stores it, and unbind clears the field again.
 */
package com.lanletix.tinyhour.ui.home;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.lanletix.tinyhour.R;

public class HomeMapFragment$$ViewBinder<T extends HomeMapFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.map_view_main_home, "field 'mMapView'");
    target.mMapView = (MapView) finder.castView(view, R.id.map_view_main_home, "field 'mMapView'");
  }

  @Override
  public void unbind(T target) {
    target.mMapView = null;
  }
}
