/*
 * Hosts the favourites list: it uses the shared single-container layout, sets the title, and adds
 * a UserFavoriteFragment to that container under the fragment's TAG, so the fragment can later be
 * found by that tag.
 */
package com.lanletix.tinyhour.ui.userinfo;

import android.os.Bundle;

import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.ui.base.BaseActivity;

public class UserFavoriteActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_common_fragment;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);

        setNavigationCenter("收藏列表");

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_common_fragment_container, UserFavoriteFragment.newInstance(), UserFavoriteFragment.TAG)
                .commit();
    }
}
