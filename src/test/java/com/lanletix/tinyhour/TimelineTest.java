/*
 * Drives MainTabActivity against the test server to check the home timeline and the Me tab badge.
 * Feeds are posted by a friend, a stranger and the user, and the timeline must show the friend's
 * and the user's own but not the stranger's. An UploadEvent posted on EventBus must make the
 * timeline show a feed posted after the first load. Then the friend's comment makes the server
 * queue pushes for this device's MiPush alias. Each push is broadcast to the app as a received
 * MiPush message, after which UserService must hold the comment badge and the Me tab must show its
 * badge view.
 */
package com.lanletix.tinyhour;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.ui.home.MainTabActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimelineTest extends AppTestBase {

    /**
     * Searches only within the pager container for the base fragment's RecyclerView id.
     */
    private RecyclerView timeline(MainTabActivity tabs) {
        View page = tabs.findViewById(R.id.pager_main_container);
        return (RecyclerView) page.findViewById(R.id.recycler_view_base_fragment);
    }

    @Test
    public void timelineShowsFriendsFeedsAndPushedCommentsBadgeTheMeTab() throws Exception {
        JsonObject me = registerAccount("13700000001", "secret1", "我");
        JsonObject friend = registerAccount("13700000002", "secret2", "朋友");
        JsonObject stranger = registerAccount("13700000003", "secret3", "路人");
        makeFriends(me, friend);
        postFeed(friend, "朋友的时光");
        postFeed(stranger, "路人的时光");
        JsonObject mine = postFeed(me, "我的时光");
        logIn(me);

        final MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> {
            layout(tabs);
            return texts(timeline(tabs)).contains("朋友的时光");
        });
        String shown = texts(timeline(tabs));
        assertTrue(shown.contains("我的时光"));
        assertFalse(shown.contains("路人的时光"));

        // A finished upload reloads the timeline.
        postFeed(friend, "刚发的时光");
        // UploadEvent(null, 1, true) is posted straight to the default EventBus, with no real
        // upload behind it, as the signal that should trigger the reload.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.lanletix.tinyhour.event.UploadEvent(null, 1, true));
        waitFor(() -> {
            layout(tabs);
            return texts(timeline(tabs)).contains("刚发的时光");
        });

        // A friend comments on my feed: the server pushes it, the receiver badges the Me tab.
        waitFor(() -> server.dispatch("user/info", params("data[uid]", me.get("id").getAsString())).getAsJsonObject("data").has("equipment"));
        // The comment targets the id of the user's own feed, taken from the postFeed response, so
        // that the notice is pushed to the user.
        server.dispatch("feed/comment", params("data[uid]", friend.get("id").getAsString(), "data[sid]", mine.getAsJsonObject("feed").get("id").getAsString(), "data[content]", "赞"));
        // Every queued push is delivered as a MiPush receive broadcast limited to the app's own
        // package, so only the app's receiver handles it.
        for (String content : server.takePushes(MiPushClient.getAlias())) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                    .putExtra(PushMessageReceiver.EXTRA_CONTENT, content));
        }
        // The broadcasts are handled on the main looper, so time is given before the badge state
        // is read.
        idle(200);
        assertTrue(UserService.getInstance().getBadge(UserService.MSG_TYPE_COMMENT));
        View meTab = tabs.findViewById(R.id.tab_me_btn);
        // The badge view is the second child of the Me tab's first child; a change to that tab
        // layout breaks this cast.
        TextView badge = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) meTab).getChildAt(0)).getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());
    }
}
