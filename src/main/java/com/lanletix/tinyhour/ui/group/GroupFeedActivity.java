/*
 * Hosts a group's feed fragment under a transparent, floating toolbar whose look the fragment
 * drives through onChangeColor. The group comes in as a parcelable extra and names the screen; the
 * fragment is added only on first creation. The toolbar, its shadow and the status bar start
 * transparent with a white back icon and hidden title, and onChangeColor later paints the bar and
 * restores the title once alpha reaches 1. Group change events from EventBus update the title;
 * registration here is paired with unregistration in onDestroy.
 */
package com.lanletix.tinyhour.ui.group;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.lanletix.common.tool.DimensionTool;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.event.GroupEvent;
import com.lanletix.tinyhour.model.entity.GroupEntity;
import com.lanletix.tinyhour.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GroupFeedActivity extends BaseActivity implements GroupFeedFragment.OnChangeColor {

    private LinearLayout linearLayout;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_common_fragment_float;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        EventBus.getDefault().register(this);
        GroupEntity group = getIntent().getParcelableExtra(Extras.KEY_COMMON_VALUE);
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_common_fragment_container, GroupFeedFragment.newInstance(group), "GroupFeedFragment").commit();
        }
        // The title is set now even though it is hidden below, so it is ready when onChangeColor
        // shows it.
        setNavigationCenter(group.getName());
        //隐藏ToolBar浮层
        final View shadow = findViewById(R.id.view_toolbar_shadow);
        shadow.setBackgroundColor(Color.TRANSPARENT);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        linearLayout = (LinearLayout) mToolbar.getParent();
        // The window draws under a transparent status bar, so 25 dp of top padding on the
        // toolbar's parent keeps the toolbar below it.
        linearLayout.setPadding(0, DimensionTool.dp2px(this, 25), 0, 0);    // 留出状态栏高度
        mToolbar.setNavigationIcon(R.drawable.toolbar_back_white);
        mNavigationCenterText.setVisibility(View.GONE);//隐藏标题
    }

    @Override
    protected void decorationWithToolBar(Toolbar toolbar) {
        super.decorationWithToolBar(toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);    //设置ToolBar 透明颜色
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    public void onChangeColor(int color, float alpha) {
        // The colour goes on the parent layout, so it also fills the padded status bar area above
        // the toolbar.
        linearLayout.setBackgroundColor(color);
        // Only an exact 1.0 switches to the opaque look with title and dark back icon; any lower
        // value such as 0.99 keeps the white icon and hidden title.
        if (alpha == 1.0f) {
            mNavigationCenterText.setVisibility(View.VISIBLE);
            mToolbar.setNavigationIcon(R.drawable.icon_navi_back);
        } else {
            mNavigationCenterText.setVisibility(View.GONE);
            mToolbar.setNavigationIcon(R.drawable.toolbar_back_white);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onGroupChangeEvent(GroupEvent event) {
        // Updates the title text even while it is hidden, so a rename shows once the bar becomes
        // opaque.
        setNavigationCenter(event.getGroupEntity().getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE_GO_GROUP returning OK closes this screen and passes OK back to its caller.
        if (requestCode == Extras.REQUEST_CODE_GO_GROUP && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
