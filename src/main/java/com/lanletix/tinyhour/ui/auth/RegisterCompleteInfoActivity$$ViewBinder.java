/*
 * Binds the registration-completion screen's views to its activity. For each view ID, bind looks
 * up the required view in source, casts it and stores it in the matching target field. The avatar,
 * the two gender images and the OK button each get a click listener that forwards the clicked view
 * to target.onViewClick. The description strings name the field or method the finder reports if a
 * view cannot be found or cast. unbind clears only the five stored view fields and leaves the
 * listeners attached.
 */
package com.lanletix.tinyhour.ui.auth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.tinyhour.R;

public class RegisterCompleteInfoActivity$$ViewBinder<T extends RegisterCompleteInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image_complete_avatar, "field 'mAvatarImageView' and method 'onViewClick'");
        target.mAvatarImageView = finder.castView(view, R.id.image_complete_avatar, "field 'mAvatarImageView'");
        // A debouncing listener suppresses rapid repeat clicks, so a double tap does not reach
        // onViewClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.edit_text_complete_nick, "field 'mNickEditText'");
        target.mNickEditText = finder.castView(view, R.id.edit_text_complete_nick, "field 'mNickEditText'");
        view = finder.findRequiredView(source, R.id.image_complete_gender_female, "field 'mFemaleCheckbox' and method 'onViewClick'");
        target.mFemaleCheckbox = finder.castView(view, R.id.image_complete_gender_female, "field 'mFemaleCheckbox'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.image_complete_gender_male, "field 'mMaleCheckbox' and method 'onViewClick'");
        target.mMaleCheckbox = finder.castView(view, R.id.image_complete_gender_male, "field 'mMaleCheckbox'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.text_complete_user_protocol, "field 'mUserProtocolTextView'");
        target.mUserProtocolTextView = finder.castView(view, R.id.text_complete_user_protocol, "field 'mUserProtocolTextView'");
        // The OK button is found only to attach its listener and is stored in no field, so unbind
        // has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.button_complete_ok, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    /**
     * Nulling the fields stops the activity from keeping references to its views once they are
     * unbound; calling bind again restores them.
     */
    @Override public void unbind(T target) {
        target.mAvatarImageView = null;
        target.mNickEditText = null;
        target.mFemaleCheckbox = null;
        target.mMaleCheckbox = null;
        target.mUserProtocolTextView = null;
    }
}
