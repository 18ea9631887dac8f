/*
 * Shows the user-help screen: a fixed layout with a navigation title and no other behavior.
 */
package com.lanletix.tinyhour.ui.auth;

import android.os.Bundle;

import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.ui.base.BaseActivity;

/**
 * 用户帮助
 */
public class UserHelpActivity extends BaseActivity {
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_user_help_info;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("用户帮助");
    }
}
