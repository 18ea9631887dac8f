/*
 * Binds the IndexableLayout with id indexableLayout into the target's mIndexAbleLayout, failing at
 * bind time if the view is missing or of the wrong type, and sets the field back to null on
 * unbind.
 */
package com.lanletix.tinyhour.ui.post;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.tinyhour.R;

import me.yokeyword.indexablerv.IndexableLayout;

// Generated code from Butter Knife. Do not modify!
public class SelectedMemberActivity$$ViewBinder<T extends SelectedMemberActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.indexableLayout, "field 'mIndexAbleLayout'");
    target.mIndexAbleLayout = (IndexableLayout) finder.castView(view, R.id.indexableLayout, "field 'mIndexAbleLayout'");
  }

  @Override public void unbind(T target) {
    target.mIndexAbleLayout = null;
  }
}
