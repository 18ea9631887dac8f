/*
 * Finds the pager and tab bar in MainTabActivity's layout, fails at once if either id is missing,
 * casts them to their field types and assigns them; unbind clears both fields.
 */
package com.lanletix.tinyhour.ui.home;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.widget.BanScrollViewPager;
import com.lanletix.tinyhour.widget.TabBar;

public class MainTabActivity$$ViewBinder<T extends MainTabActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pager_main_container, "field 'mMainContainerPager'");
        target.mMainContainerPager = finder.castView(view, R.id.pager_main_container, "field 'mMainContainerPager'");
        view = finder.findRequiredView(source, R.id.tab_main, "field 'mMainTabBar'");
        target.mMainTabBar = finder.castView(view, R.id.tab_main, "field 'mMainTabBar'");
    }

    @Override public void unbind(T target) {
        target.mMainContainerPager = null;
        target.mMainTabBar = null;
    }
}
