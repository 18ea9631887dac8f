/*
 * Drives the contacts screens under Robolectric against the test server. Accounts are registered
 * and befriended through the base class, then activities are built and their views clicked. The
 * first test checks that the contacts tab lists a friend, and that each fixed entry row and the
 * friend's row start the expected activity. The second searches for a user, sends a friend request
 * from the dialog, then logs in as that user to accept it. The results are read back from
 * server.feeds as well as from the screen.
 */
package com.lanletix.tinyhour;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.ui.common.ScanQRCodeActivity;
import com.lanletix.tinyhour.ui.group.GroupListActivity;
import com.lanletix.tinyhour.ui.home.MainTabActivity;
import com.lanletix.tinyhour.ui.relation.NewFriendActivity;
import com.lanletix.tinyhour.ui.relation.SearchUserActivity;
import com.lanletix.tinyhour.ui.userinfo.UserFeedActivity;
import com.lanletix.tinyhour.widget.SearchBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends AppTestBase {

    /**
     * The same base-fragment recycler id holds the list on both SearchUserActivity and
     * NewFriendActivity, so one lookup serves both screens.
     */
    private static RecyclerView list(android.app.Activity activity) {
        return activity.findViewById(R.id.recycler_view_base_fragment);
    }

    @Test
    public void contactsTabListsFriendsAndOpensItsEntries() throws Exception {
        JsonObject me = registerAccount("13900000061", "secret1", "我");
        JsonObject friend = registerAccount("13900000062", "secret1", "老同学");
        makeFriends(me, friend);
        logIn(me);
        final MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The contacts tab fills in after setup, so each check lays the activity out again before
        // reading all text under the root view of the group entry row.
        waitFor(() -> {
            layout(tabs);
            return texts(tabs.findViewById(R.id.rl_contacts_group).getRootView()).contains("老同学");
        });
        // entries and pages are parallel arrays: a click on entries[i] must start pages[i], so a
        // new entry needs its page at the same index.
        int[] entries = {R.id.rl_contacts_new_friend, R.id.rl_contacts_group, R.id.rl_contacts_search, R.id.rl_contacts_scan};
        Class<?>[] pages = {NewFriendActivity.class, GroupListActivity.class, SearchUserActivity.class, ScanQRCodeActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tabs.findViewById(entries[i]).performClick();
            assertEquals(pages[i].getName(), started(tabs));
        }
        // The contacts list is reached as the grandparent of the group entry row. This assumes the
        // entry sits two levels inside the RecyclerView; if that nesting changes, the cast fails.
        RecyclerView contacts = (RecyclerView) tabs.findViewById(R.id.rl_contacts_group).getParent().getParent();
        rowWith(contacts, "老同学").performClick();
        assertEquals(UserFeedActivity.class.getName(), started(tabs));
    }

    @Test
    public void searchAUserSendARequestAndTheyAcceptIt() throws Exception {
        JsonObject me = registerAccount("13900000063", "secret1", "小明");
        JsonObject other = registerAccount("13900000064", "secret1", "小红");
        logIn(me);
        final SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        ((SearchBarView) search.findViewById(R.id.search_user_view)).getSearchInput().setText("小红");
        // Setting the input text starts the search and the result shows later, so the wait lays
        // the screen out until the name appears.
        waitFor(() -> {
            layout(search);
            return texts(list(search)).contains("小红");
        });
        // A user who is not yet a friend carries the non-friend label in the result row.
        assertTrue(texts(list(search)).contains("非好友"));
        rowWith(list(search), "小红").performClick();
        // Confirming the latest dialog sends the request, which the server records as the sender
        // id, a colon, then the receiver id.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_positive_item).performClick();
        waitFor(() -> server.feeds.requests.contains(me.get("id").getAsInt() + ":" + other.get("id").getAsInt()));
        ((SearchBarView) search.findViewById(R.id.search_user_view)).getSearchInput().setText("无此人");
        // A query with no match must clear the earlier result, so the wait checks that the name is
        // gone.
        waitFor(() -> {
            layout(search);
            return !texts(list(search)).contains("小红");
        });

        // The other user sees the request and accepts it; opening the screen clears the badges.
        logIn(other);
        // The badge is turned on first. Without this, the assertFalse after setup would pass
        // without the screen clearing anything.
        UserService.getInstance().setBadge(UserService.MSG_TYPE_NEW_FRIEND, true);
        final NewFriendActivity requests = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        assertFalse(UserService.getInstance().getBadge(UserService.MSG_TYPE_NEW_FRIEND));
        waitFor(() -> {
            layout(requests);
            return texts(list(requests)).contains("小明申请加为好友");
        });
        // The invite row is expected to end in the share-failure toast in this environment.
        requests.findViewById(R.id.rl_nf_invite_weixin).performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // Accepting goes through the receive button inside the request row. The toast is waited
        // for, then the friendship is checked on the server.
        rowWith(list(requests), "小明申请加为好友").findViewById(R.id.text_user_receive).performClick();
        waitFor(() -> "接受成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.feeds.areFriends(me.get("id").getAsInt(), other.get("id").getAsInt()));
    }
}
