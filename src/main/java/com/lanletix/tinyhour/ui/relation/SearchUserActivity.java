/*
 * Reads the integer extra once to pick both the title and the fragment for the common container. A
 * missing extra reads as 0, so it gets user search.
 */
package com.lanletix.tinyhour.ui.relation;

import android.os.Bundle;

import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.ui.base.BaseActivity;

/**
 * Search for users, or with key_common_integer 1 for groups.
 */
public class SearchUserActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_common_fragment;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        boolean groups = getIntent().getIntExtra(Extras.KEY_COMMON_INTEGER, 0) == 1;
        setNavigationCenter(groups ? "搜索群" : "搜索用户");
        // A recreated activity gets its fragment back from the fragment manager, so adding only on
        // a fresh start keeps one search fragment in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_common_fragment_container, groups ? SearchGroupFragment.newInstance() : SearchUserFragment.newInstance())
                    .commit();
        }
    }
}
