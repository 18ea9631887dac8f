/*
 * Hosts the comment message fragment. Each time the view is built it clears the comment badge in
 * UserService and posts a comment-type MessageEvent on the default EventBus, so subscribers can
 * update.
 */
package com.lanletix.tinyhour.ui.userinfo;

import android.os.Bundle;

import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.event.MessageEvent;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * The comment messages; showing them clears the comment badge.
 */
public class MessageActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_common_fragment;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("评论消息");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_common_fragment_container, MessageFragment.newInstance())
                    .commit();
        }
        // This sits outside the savedInstanceState check, so it runs on recreation too, not only
        // on the first start.
        UserService.getInstance().setBadge(UserService.MSG_TYPE_COMMENT, false);
        MessageEvent event = new MessageEvent();
        event.setType(UserService.MSG_TYPE_COMMENT);
        EventBus.getDefault().post(event);
    }
}
