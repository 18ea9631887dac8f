/*
 * Hosts the four home tabs in a pager driven by a tab bar, keeps the tab badges in step with
 * UserService flags and registers the device for push. onCreateViewAfter registers on EventBus,
 * builds the tabs, sends the device id to the server and clears all notifications. Badges update
 * on each resume and MessageEvent. A new intent with the logout action, as sent by HomeMeFragment,
 * opens the login page and finishes this activity.
 */
package com.lanletix.tinyhour.ui.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import butterknife.Bind;

import com.lanletix.common.log.XCLOG;
import com.lanletix.common.tool.OSUtils;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.event.MessageEvent;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.ui.auth.LoginActivity;
import com.lanletix.tinyhour.ui.base.BaseActivity;
import com.lanletix.tinyhour.ui.base.BaseFragment;
import com.lanletix.tinyhour.widget.BanScrollViewPager;
import com.lanletix.tinyhour.widget.TabBar;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主分页
 */

public class MainTabActivity extends BaseActivity {

    @Bind(R.id.pager_main_container)
    BanScrollViewPager mMainContainerPager;

    @Bind(R.id.tab_main)
    TabBar mMainTabBar;

    /**
     * The list order is the tab order: feed, contacts, map, me. The badge indices 0, 1 and 3 in
     * checkIsShowBadge depend on this order.
     */
    private List<BaseFragment> mTabFragments = new ArrayList<>();

    public static final String MAIN_DISPATCH_ACTION_LOGOUT = "main_dispatch_action_logout";

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        EventBus.getDefault().register(this);

        initView();
        initData();
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Pending notifications are cleared on each new intent as well as at creation.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        // equals is called on the constant, so a null intent action simply fails the match.
        if (MAIN_DISPATCH_ACTION_LOGOUT.equals(intent.getAction())) {
            LoginActivity.openActivity(this, LoginActivity.class, null);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_main_tab;
    }

    @Override
    protected boolean toolbarIsEnable() {
        return false;
    }

    private void initView() {
        mTabFragments.add(HomeFeedFragment.newInstance());
        mTabFragments.add(HomeContactsFragment.newInstance());
        mTabFragments.add(HomeMapFragment.newInstance());
        mTabFragments.add(HomeMeFragment.newInstance());
        mMainContainerPager.setAdapter(new MainTabViewPagerAdapter(getSupportFragmentManager()));
        // A limit equal to the tab count (4) keeps all four pages within range of any selected
        // page. None of the fragments is torn down when tabs switch, so each keeps its state.
        mMainContainerPager.setOffscreenPageLimit(mTabFragments.size());
        mMainTabBar.setOnTabSelectedListener(new TabBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int itemIndex) {
                // Tapping the tab that is already shown does nothing. Otherwise the pager jumps
                // there with no scroll animation.
                if (itemIndex != mMainContainerPager.getCurrentItem()) {
                    mMainContainerPager.setCurrentItem(itemIndex, false);
                }
            }
        });
        // The bar and the pager both start on tab 0, so the two agree before any tap.
        mMainTabBar.setBadge(0);
        mMainTabBar.setCurrentTab(0);
        mMainContainerPager.setCurrentItem(0, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkIsShowBadge();
    }

    public void checkIsShowBadge() {

        if (null != mMainTabBar) {
            // Tab 1 shows a badge when either the new-friend or the new-join-group flag is set.
            // Tab 0 follows new-feed, and tab 3 follows the same comment flag that HomeMeFragment
            // uses. Tab 2 is not touched here.
            if (UserService.getInstance().getBadge(UserService.MSG_TYPE_NEW_FRIEND)
                    || UserService.getInstance().getBadge(UserService.MSG_TYPE_NEW_JOIN_GROUP)) {
                mMainTabBar.setTabBadge(1, true);
            } else {
                mMainTabBar.setTabBadge(1, false);
            }

            if (UserService.getInstance().getBadge(UserService.MSG_TYPE_NEW_FEED)) {
                mMainTabBar.setTabBadge(0, true);
            } else {
                mMainTabBar.setTabBadge(0, false);
            }

            if (UserService.getInstance().getBadge(UserService.MSG_TYPE_COMMENT)) {
                mMainTabBar.setTabBadge(3, true);
            } else {
                mMainTabBar.setTabBadge(3, false);
            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        checkIsShowBadge();
    }

    private void initData() {
        // The same value from OSUtils.getDeviceIDWithMD5 becomes the MiPushClient alias and is
        // sent as data[equipment], so the server and the push client use one identifier.
        String deviceIDWithMD5 = OSUtils.getDeviceIDWithMD5(UserService.getInstance().getUIDString(), this);
        MiPushClient.setAlias(this, deviceIDWithMD5, null);
        Map<String, String> params = new HashMap<>();
        params.put("data[uid]", UserService.getInstance().getUIDString());
        params.put("data[sign]", UserService.getInstance().getUserSign());
        params.put("data[equipment]", deviceIDWithMD5);
        params.put("data[device]", "2");
        Api.getInstance().commonSubmit("https://api.service.example/index.php?m=api&c=user&a=modify",
                params,
                new Callback<BaseEntity>() {
                    @Override
                    public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                        // Only success is logged; a failure is dropped with no retry.
                        if (isSuccess) {
                            XCLOG.d("bind use success");
                        }
                    }
                }
        );
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    /**
     * getItem returns the shared instances from mTabFragments, not new fragments, so the pager
     * shows exactly the fragments built in initView.
     */
    private class MainTabViewPagerAdapter extends FragmentStatePagerAdapter {
        public MainTabViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mTabFragments.get(position);
        }

        @Override
        public int getCount() {
            return mTabFragments.size();
        }
    }

}
