/*
 * Hosts the new-friend list screen. On creation the activity inflates a shared single-container
 * layout, sets the bar title, and adds NewFriendFragment into that container. Each resume clears
 * the new-friend and new-group-join badges in UserService. A new intent cancels the app's
 * notifications, and if it carries the logout action, the activity opens the login screen and
 * finishes. Share results from onActivityResult are passed to Umeng so that sharing started in the
 * fragment can report back.
 */
package com.lanletix.tinyhour.ui.relation;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.ui.auth.LoginActivity;
import com.lanletix.tinyhour.ui.base.BaseActivity;
import com.umeng.socialize.UMShareAPI;

/**
 * 类说明：新的朋友页面
 */
public class NewFriendActivity extends BaseActivity {

    /**
     * Intent action that onNewIntent checks; an intent delivered there with this action sends the
     * user to the login screen.
     */
    public static final String MAIN_DISPATCH_ACTION_LOGOUT = "main_dispatch_action_logout";

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_common_fragment;
    }


    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);

        setNavigationCenter("新的朋友");

        // The fragment is tagged with NewFriendFragment.TAG so it can be found again through the
        // fragment manager.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_common_fragment_container, NewFriendFragment.newInstance(), NewFriendFragment.TAG)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to Umeng's share API so the WeChat share started in
        // NewFriendFragment.shareToWeiXin can deliver its outcome to that fragment's share
        // listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Both badge types are cleared on every resume, not only the first, because group-join and
        // friend requests are listed together on this screen.
        UserService.getInstance().setBadge(UserService.MSG_TYPE_NEW_FRIEND, false);
        UserService.getInstance().setBadge(UserService.MSG_TYPE_NEW_JOIN_GROUP, false);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs before the action is read, so notifications are cancelled for every new intent,
        // whatever its action.
        nm.cancelAll();


        String action = intent.getAction();

        // equals is called on the constant, so an intent with a null action just skips the branch.
        if (MAIN_DISPATCH_ACTION_LOGOUT.equals(action)) {
            LoginActivity.openActivity(this, LoginActivity.class, null);
            // Finishing after starting login keeps Back on the login screen from returning here.
            finish();
        }
    }

}
