/*
 * Tests the main tab activity with the test server behind it. The first test waits for the
 * timeline to show both the friend's and the user's own feed, then follows a friend's avatar and
 * the float button. It then opens the user's own feed page to edit and delete a row. The second
 * test starts with no friends, checks the empty hint, clicks each Me-tab row against a parallel
 * array of expected pages, switches tabs and drives the Me badge through UserService and an
 * EventBus MessageEvent.
 */
package com.lanletix.tinyhour;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.lanletix.tinyhour.ui.home.MainTabActivity;
import com.lanletix.tinyhour.ui.post.EditActivity;
import com.lanletix.tinyhour.ui.post.PreviewPostActivity;
import com.lanletix.tinyhour.ui.userinfo.FeedbackActivity;
import com.lanletix.tinyhour.ui.userinfo.MessageActivity;
import com.lanletix.tinyhour.ui.userinfo.MyGalleryActivity;
import com.lanletix.tinyhour.ui.userinfo.SettingActivity;
import com.lanletix.tinyhour.ui.userinfo.UserFavoriteActivity;
import com.lanletix.tinyhour.ui.userinfo.UserFeedActivity;
import com.lanletix.tinyhour.ui.userinfo.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends AppTestBase {

    /**
     * The lookup is scoped to the pager that holds the tab pages, and the first match for the
     * base-fragment recycler id there is taken as the timeline.
     */
    private static RecyclerView timeline(MainTabActivity tabs) {
        return (RecyclerView) tabs.findViewById(R.id.pager_main_container).findViewById(R.id.recycler_view_base_fragment);
    }

    @Test
    public void ownRowsDeleteAndAFriendsAvatarOpensTheirPage() throws Exception {
        JsonObject me = registerAccount("13500000001", "secret1", "我");
        JsonObject friend = registerAccount("13500000002", "secret2", "阿友");
        makeFriends(me, friend);
        postFeed(friend, "阿友的时光");
        postFeed(me, "要删的时光");
        logIn(me);
        final MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> {
            layout(tabs);
            // The wait ends on the user's own feed. The friend's feed is used right after without
            // a separate wait.
            return texts(timeline(tabs)).contains("要删的时光");
        });

        rowWith(timeline(tabs), "阿友的时光").findViewById(R.id.image_user_feed_avatar).performClick();
        // The avatar click may start the user page later, so the wait is for any started activity
        // before its class is checked.
        waitFor(() -> startedActivity(tabs) != null);
        assertEquals(UserFeedActivity.class.getName(), started(tabs));

        // The float button opens the post chooser.
        ViewGroup container = (ViewGroup) timeline(tabs).getParent().getParent();
        // Child 1 of the timeline's grandparent is taken as the float button, which depends on the
        // order of views on the tab page.
        container.getChildAt(1).performClick();
        assertEquals(PreviewPostActivity.class.getName(), started(tabs));

        // On the user's own feed page, own rows can be edited and deleted.
        Intent mine = new Intent().putExtra("key_common_value", logIn(me));
        // The value logIn returns is passed as key_common_value, so the page opens as the user's
        // own feed.
        final UserFeedActivity page = Robolectric.buildActivity(UserFeedActivity.class, mine).setup().get();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_view_base_fragment);
        waitFor(() -> {
            layout(page);
            return texts(list).contains("要删的时光");
        });
        rowWith(list, "要删的时光").findViewById(R.id.image_btn_feed_edit).performClick();
        assertEquals(EditActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Delete needs the dialog confirm. After the row is gone, the type 2 list for the user
        // must hold exactly one feed.
        rowWith(list, "要删的时光").findViewById(R.id.image_btn_feed_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_positive_item).performClick();
        waitFor(() -> {
            layout(page);
            return !texts(list).contains("要删的时光");
        });
        assertEquals(1, server.dispatch("feed/list", params("uid", me.get("id").getAsString(), "puid", me.get("id").getAsString(), "type", "2", "page", "1")).getAsJsonArray("data").size());
    }

    @Test
    public void emptyTimelineShowsTheHintAndTheMeTabOpensItsPages() throws Exception {
        JsonObject me = registerAccount("13500000003", "secret3", "小李");
        logIn(me);
        final MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // With no friends, the empty-timeline hint must be on screen after a fixed idle.
        idle(500);
        layout(tabs);
        assertTrue(texts(tabs.getWindow().getDecorView()).contains("快点添加好友"));
        assertTrue(texts(tabs.findViewById(R.id.text_me_nickname).getRootView()).contains("小李"));

        // rows and pages are parallel arrays: each row must start the page at the same index.
        int[] rows = {R.id.rl_me_profile_item, R.id.rl_me_feed, R.id.rl_me_favorite, R.id.rl_me_comment_manager,
                R.id.rl_me_feedback, R.id.rl_me_gallery, R.id.rl_me_setting};
        Class<?>[] pages = {UserInfoActivity.class, UserFeedActivity.class, UserFavoriteActivity.class, MessageActivity.class,
                FeedbackActivity.class, MyGalleryActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(tabs, rows[i]);
            assertEquals(pages[i].getName(), started(tabs));
        }

        // The tab bar switches the pages; a comment badge shows on the Me tab's dot.
        tabs.findViewById(R.id.tab_me_btn).performClick();
        // Index 3 of the pager is the Me page.
        assertEquals(3, ((android.support.v4.view.ViewPager) tabs.findViewById(R.id.pager_main_container)).getCurrentItem());
        // Badge type 3 is set in UserService and a MessageEvent of the same type is posted on the
        // default EventBus. The Me dot must then be visible.
        com.lanletix.tinyhour.service.UserService.getInstance().setBadge(3, true);
        com.lanletix.tinyhour.event.MessageEvent event = new com.lanletix.tinyhour.event.MessageEvent();
        event.setType(3);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
        idle(50);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.view_me_badge).getVisibility());
        // The map tab has no badge to show.
        ((com.lanletix.tinyhour.widget.TabBar) tabs.findViewById(R.id.tab_main)).setTabBadge(2, true);
        // Setting a badge on tab 2 must leave the activity running; no view change is checked.
        assertFalse(tabs.isFinishing());
    }
}
