/*
 * Shows another user's feed under a toolbar that starts transparent. The user comes from the
 * launching intent under Extras.KEY_COMMON_VALUE and is handed to a UserFeedFragment. The fragment
 * calls onChangeColor with a color and an alpha ratio, which paints the toolbar's parent. Only
 * when the ratio is exactly 1.0 does it show the title and swap in the dark back icon.
 */
package com.lanletix.tinyhour.ui.userinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.lanletix.common.tool.DimensionTool;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.ui.base.BaseActivity;

public class UserFeedActivity extends BaseActivity implements UserFeedFragment.OnChangeColor {
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_common_fragment_float;
    }


    private LinearLayout linearLayout;

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);

        UserEntity userEntity = getIntent().getParcelableExtra(Extras.KEY_COMMON_VALUE);

        setNavigationCenter(userEntity.getNickName());

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_common_fragment_container, UserFeedFragment.newInstance(userEntity), "UserFeedFragment")
                .commit();


        View view = findViewById(R.id.view_toolbar_shadow);
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        view.setBackgroundColor(Color.TRANSPARENT);

        this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        // The parent is kept in a field because onChangeColor recolours it. Its 25dp top padding
        // pushes the toolbar below the transparent status bar.
        linearLayout = (LinearLayout) mToolbar.getParent();
        linearLayout.setPadding(0, DimensionTool.dp2px(this, 25), 0, 0);
        mToolbar.setNavigationIcon(R.drawable.toolbar_back_white);

        mNavigationCenterText.setVisibility(View.GONE);
    }


    @Override
    protected void decorationWithToolBar(Toolbar toolbar) {
        super.decorationWithToolBar(toolbar);

        toolbar.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 是否需要动态设置状态栏颜色
     */
    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    public void onChangeColor(int color, float alphaRatio) {
        linearLayout.setBackgroundColor(color);

        // Only a ratio of exactly 1.0 counts as opaque. Any lower ratio, such as 0.99, keeps the
        // title hidden and the white back icon.
        if (alphaRatio == 1.0f) {
            mNavigationCenterText.setVisibility(View.VISIBLE);
            mToolbar.setNavigationIcon(R.drawable.icon_navi_back);
        } else {
            mNavigationCenterText.setVisibility(View.GONE);
            mToolbar.setNavigationIcon(R.drawable.toolbar_back_white);
        }

    }
}
