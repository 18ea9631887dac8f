/*
 * Connects the views of SelectedPositionActivity's layout to its fields and sends clicks and text
 * edits to its handler methods. bind finds each required view by id, casts it into the matching
 * field and attaches listeners: the confirm text and the delete image both send clicks through a
 * debouncing listener to onViewClick, and the keyword edit sends only onTextChanged to
 * onTextChange. unbind nulls the same six fields that bind sets.
 */
package com.lanletix.tinyhour.ui.post;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.tinyhour.R;

public class SelectedPositionActivity$$ViewBinder<T extends SelectedPositionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the source.
    // The same view object is then used for both the field and the click listener.
    view = finder.findRequiredView(source, R.id.text_search_position_ok, "field 'mSearchOkTextView' and method 'onViewClick'");
    target.mSearchOkTextView = finder.castView(view, R.id.text_search_position_ok, "field 'mSearchOkTextView'");
    // DebouncingOnClickListener drops further clicks that arrive before its reset has been posted
    // to the main thread, so a quick double tap reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_search_position_result, "field 'mSearchResultTextView'");
    target.mSearchResultTextView = finder.castView(view, R.id.text_search_position_result, "field 'mSearchResultTextView'");
    view = finder.findRequiredView(source, R.id.image_search_delete, "field 'mSearchDeleteImage' and method 'onViewClick'");
    target.mSearchDeleteImage = finder.castView(view, R.id.image_search_delete, "field 'mSearchDeleteImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_text_search_keyword, "field 'mKeywordEdit' and method 'onTextChange'");
    target.mKeywordEdit = finder.castView(view, R.id.edit_text_search_keyword, "field 'mKeywordEdit'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChange(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.recycler_view_search, "field 'mSearchResultRecyclerView'");
    target.mSearchResultRecyclerView = finder.castView(view, R.id.recycler_view_search, "field 'mSearchResultRecyclerView'");
    view = finder.findRequiredView(source, R.id.texture_map_selected_position, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.texture_map_selected_position, "field 'mMapView'");
  }

  /**
   * Drops the activity's references to the bound views. It does no view lookups.
   */
  @Override public void unbind(T target) {
    target.mSearchOkTextView = null;
    target.mSearchResultTextView = null;
    target.mSearchDeleteImage = null;
    target.mKeywordEdit = null;
    target.mSearchResultRecyclerView = null;
    target.mMapView = null;
  }
}
