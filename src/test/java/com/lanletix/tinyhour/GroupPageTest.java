/*
 * Runs GroupFeedActivity with native graphics so real bitmaps can be drawn and cropped. A group
 * and a feed posted into it (openState 4 with the group id in gids) are set up on the server. The
 * page then opens with the group as a GroupEntity parcelable. The first test covers recreation,
 * the post button and the creator's cover change, which must end with a background URL under
 * GroupFeedFragment.QN_HOST. The second taps a member's avatar and confirms a friend request from
 * the creator to that member.
 */
package com.lanletix.tinyhour;

import android.content.Intent;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanletix.tinyhour.model.entity.GroupEntity;
import com.lanletix.tinyhour.ui.group.GroupFeedActivity;
import com.lanletix.tinyhour.ui.group.GroupFeedFragment;
import com.lanletix.tinyhour.ui.post.PreviewPostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupPageTest extends AppTestBase {

    @Test
    public void groupPageShowsItsFeedsPostsToItAndTheCreatorChangesTheCover() throws Exception {
        JsonObject creator = registerAccount("13900000091", "secret1", "社长");
        // The data object of the creategroup reply is the group itself and is reused for its id
        // and for the intent.
        final JsonObject group = server.dispatch("user/creategroup", params("data[uid]", creator.get("id").getAsString(), "data[name]", "摄影社")).getAsJsonObject("data");
        server.dispatch("feed/postfeed", params("data[uid]", creator.get("id").getAsString(), "data[words]", "社团活动",
                "data[openState]", "4", "data[gids]", group.get("id").getAsString()));
        logIn(creator);
        // The cast to Parcelable picks the putExtra overload that stores the entity as a
        // parcelable, which getParcelableExtra reads back below.
        Intent intent = new Intent().putExtra("key_common_value", (android.os.Parcelable) new Gson().fromJson(group, GroupEntity.class));
        // A turned screen is made again and still shows one page of feeds.
        final GroupFeedActivity page = Robolectric.buildActivity(GroupFeedActivity.class, intent).setup().recreate().get();
        assertEquals(1, page.getSupportFragmentManager().getFragments().size());
        waitFor(() -> {
            layout(page);
            return texts(page.getWindow().getDecorView()).contains("社团活动");
        });

        FrameLayout container = page.findViewById(R.id.fl_view_container_base_fragment);
        // The last child of the fragment container is taken as the post button. Its intent must
        // carry this group's id.
        container.getChildAt(container.getChildCount() - 1).performClick();
        Intent post = shadowOf(page).getNextStartedActivity();
        assertEquals(PreviewPostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(group.get("id").getAsInt(), ((GroupEntity) post.getParcelableExtra("key_common_value")).getId());

        // pickAndCrop answers the picker and crop steps with the generated image. The group's
        // background on the server must then point at the upload host.
        page.findViewById(R.id.image_user_feed_cover).performClick();
        pickAndCrop(page, pictureFile(page, "club.png", 300, 200, Color.MAGENTA));
        waitFor(() -> server.dispatch("user/detailgroup", params("gid", group.get("id").getAsString()))
                .getAsJsonObject("data").get("background").getAsString().startsWith(GroupFeedFragment.QN_HOST));
    }

    @Test
    public void aNonFriendsAvatarOnTheGroupPageOffersToAddThem() throws Exception {
        JsonObject creator = registerAccount("13900000092", "secret1", "社长");
        JsonObject member = registerAccount("13900000093", "secret1", "新社员");
        final JsonObject group = server.dispatch("user/creategroup", params("data[uid]", creator.get("id").getAsString(), "data[name]", "跑团")).getAsJsonObject("data");
        // The member joins through relation/requestgroup before posting into the group, so the
        // creator sees a non-friend's feed.
        server.dispatch("relation/requestgroup", params("data[uid]", member.get("id").getAsString(), "data[gid]", group.get("id").getAsString()));
        server.dispatch("feed/postfeed", params("data[uid]", member.get("id").getAsString(), "data[words]", "晨跑打卡",
                "data[openState]", "4", "data[gids]", group.get("id").getAsString()));
        logIn(creator);
        Intent intent = new Intent().putExtra("key_common_value", (android.os.Parcelable) new Gson().fromJson(group, GroupEntity.class));
        final GroupFeedActivity page = Robolectric.buildActivity(GroupFeedActivity.class, intent).setup().get();
        final android.support.v7.widget.RecyclerView list = page.findViewById(R.id.recycler_view_base_fragment);
        waitFor(() -> {
            layout(page);
            return texts(list).contains("晨跑打卡");
        });
        // The wait is for a TheAlertDialog specifically. Confirming it must record a request from
        // the creator to the member.
        rowWith(list, "晨跑打卡").findViewById(R.id.image_user_feed_avatar).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.lanletix.tinyhour.widget.TheAlertDialog);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_positive_item).performClick();
        waitFor(() -> server.feeds.requests.contains(creator.get("id").getAsInt() + ":" + member.get("id").getAsInt()));
    }
}
