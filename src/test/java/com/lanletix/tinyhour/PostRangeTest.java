/*
 * Checks the visible range of a post: a chosen-friends range that needs at least one friend, the
 * result codes of the range screen itself, and posting to a group. The range picker's answer is
 * faked with receiveResult, while the group list is actually run in pick mode. Who can see a post
 * is judged from each account's server timeline (feed/list, type 2).
 */
package com.lanletix.tinyhour;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.ui.group.GroupListActivity;
import com.lanletix.tinyhour.ui.post.PostActivity;
import com.lanletix.tinyhour.ui.post.PostPublicRangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostRangeTest extends AppTestBase {

    private int timelineSize(JsonObject viewer) {
        // A JSON null data field means an empty timeline and counts as 0.
        JsonObject reply = server.dispatch("feed/list", params("uid", viewer.get("id").getAsString(), "puid", viewer.get("id").getAsString(), "type", "2", "page", "1"));
        return reply.get("data").isJsonNull() ? 0 : reply.getAsJsonArray("data").size();
    }

    @Test
    public void friendsOnlyNeedsAFriendAndOnlyThoseFriendsSeeIt() throws Exception {
        final JsonObject me = registerAccount("13900000021", "secret1", "发布者");
        JsonObject chosen = registerAccount("13900000011", "secret1", "被选");
        JsonObject other = registerAccount("13900000012", "secret1", "没选");
        makeFriends(me, chosen);
        makeFriends(me, other);
        logIn(me);

        final PostActivity form = Robolectric.buildActivity(PostActivity.class).setup().get();
        idle(300);
        click(form, R.id.rl_post_feed_public_range);
        Intent range = shadowOf(form).getNextStartedActivity();
        // Range code 3 comes with an empty friend list, so the submit below is refused with a
        // toast asking for friends or another range.
        shadowOf(form).receiveResult(range, Activity.RESULT_OK, new Intent().putExtra("key_common_integer", 3)
                .putParcelableArrayListExtra("key_common_result", new ArrayList<UserEntity>()));
        type(form, R.id.edit_text_post_feed_words, "只给你看");
        form.findViewById(R.id.text_navigation_right).performClick();
        assertEquals("请设置可见的好友或者把\"设置好友可见\"更改成其他公开范围", ShadowToast.getTextOfLatestToast());

        ArrayList<UserEntity> picked = new ArrayList<>();
        // The chosen account's registration reply is turned into a UserEntity with Gson so it can
        // be passed as a parcelable list.
        picked.add(new Gson().fromJson(chosen, UserEntity.class));
        shadowOf(form).receiveResult(range, Activity.RESULT_OK, new Intent().putExtra("key_common_integer", 3)
                .putParcelableArrayListExtra("key_common_result", picked));
        form.findViewById(R.id.text_navigation_right).performClick();
        // Once the post is on the author's timeline, the chosen friend sees one post and the
        // friend left out sees none.
        waitFor(() -> timelineSize(me) == 1);
        assertEquals(1, timelineSize(chosen));
        assertEquals(0, timelineSize(other));
    }

    @Test
    public void theRangeStaysAsShownWhenTheFriendPickerBringsNoOne() {
        PostPublicRangeActivity range = Robolectric.buildActivity(PostPublicRangeActivity.class).setup().get();
        // Cancelled: "all friends" is still the choice.
        click(range, R.id.rl_public_range_friend);
        // A cancelled friend picker with no data keeps the starting choice, whose code is 1.
        shadowOf(range).receiveResult(shadowOf(range).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        range.findViewById(R.id.text_navigation_right).performClick();
        assertEquals(1, shadowOf(range).getResultIntent().getIntExtra("key_common_integer", 0));

        // Back without a list, then "private".
        range = Robolectric.buildActivity(PostPublicRangeActivity.class).setup().get();
        click(range, R.id.rl_public_range_friend);
        // An OK result carrying no list, followed by the private row, gives code 2.
        shadowOf(range).receiveResult(shadowOf(range).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        click(range, R.id.rl_public_range_private);
        range.findViewById(R.id.text_navigation_right).performClick();
        assertEquals(2, shadowOf(range).getResultIntent().getIntExtra("key_common_integer", 0));
    }

    @Test
    public void aFeedPostedToAGroupShowsOnTheGroupPage() throws Exception {
        final JsonObject me = registerAccount("13900000022", "secret1", "群主");
        // The group is created directly on the server, and its reply data carries the id used
        // below as puid.
        JsonObject group = server.dispatch("user/creategroup", params("data[uid]", me.get("id").getAsString(), "data[name]", "读书会")).getAsJsonObject("data");
        logIn(me);
        final PostActivity form = Robolectric.buildActivity(PostActivity.class).setup().get();
        idle(300);
        click(form, R.id.rl_post_feed_public_range);
        Intent range = shadowOf(form).getNextStartedActivity();
        // Code 4 is returned without a friend list, and the group itself is chosen through the
        // group row next.
        shadowOf(form).receiveResult(range, Activity.RESULT_OK, new Intent().putExtra("key_common_integer", 4));

        // Pick the group in the group list's pick mode.
        click(form, R.id.rl_post_feed_group_range);
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(GroupListActivity.class.getName(), pick.getComponent().getClassName());
        final GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class, pick).setup().get();
        // The group list is not filled at setup, so each poll lays out the screen before looking
        // for the group's name.
        waitFor(() -> {
            layout(groups);
            return texts(groups.getWindow().getDecorView()).contains("读书会");
        });
        ((RecyclerView) groups.findViewById(R.id.recycler_view_group_list)).getChildAt(0).performClick();
        // The first row, this account's only group, has been tapped and is now confirmed with the
        // right navigation button.
        groups.findViewById(R.id.text_navigation_right).performClick();
        // The group list's own result intent is handed straight back to the form.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(groups).getResultIntent());

        type(form, R.id.edit_text_post_feed_words, "今晚读书");
        form.findViewById(R.id.text_navigation_right).performClick();
        // Group feeds are listed with type 4 and the group's id as puid.
        waitFor(() -> !server.dispatch("feed/list", params("uid", me.get("id").getAsString(), "puid", group.get("id").getAsString(), "type", "4", "page", "1")).get("data").isJsonNull());
        assertTrue(server.dispatch("feed/list", params("uid", me.get("id").getAsString(), "puid", group.get("id").getAsString(), "type", "4", "page", "1"))
                .toString().contains("今晚读书"));
    }
}
