/*
 * Shows a static complaint guide screen: all of its content comes from the layout, and the toolbar
 * centre title is set once after the view is created.
 */
package com.lanletix.tinyhour.ui.auth;

import android.os.Bundle;

import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.ui.base.BaseActivity;

public class ComplainGuideActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_complain_guide_info;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("违规行为投诉指引");
    }
}
