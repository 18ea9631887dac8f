/*
 * Covers group creation, joining, membership and ownership through the UI, with server.dispatch
 * used for setup and for reading results. A group is created from GroupListActivity and joined
 * twice through joinBySearch, once freely and once after join verification is turned on. The
 * second case is finished by the creator accepting in NewFriendActivity. The other tests run
 * GroupProfileActivity for kicking, leaving, renaming and deleting, and check the member count or
 * reply code on the server after each step.
 */
package com.lanletix.tinyhour;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanletix.tinyhour.model.entity.GroupEntity;
import com.lanletix.tinyhour.ui.group.GroupFeedActivity;
import com.lanletix.tinyhour.ui.group.GroupListActivity;
import com.lanletix.tinyhour.ui.group.GroupProfileActivity;
import com.lanletix.tinyhour.ui.relation.NewFriendActivity;
import com.lanletix.tinyhour.ui.relation.SearchUserActivity;
import com.lanletix.tinyhour.widget.SearchBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends AppTestBase {

    /**
     * Reads memberNumber from user/detailgroup. The creator counts as a member, so a new group
     * reports 1 and each join adds 1.
     */
    private int members(JsonObject group) {
        return server.dispatch("user/detailgroup", params("gid", group.get("id").getAsString())).getAsJsonObject("data").get("memberNumber").getAsInt();
    }

    /**
     * Logs in as the user and opens SearchUserActivity in group mode (key_common_integer 1). It
     * then searches, taps the group row, confirms the dialog and waits for the given toast. The
     * search term and row name are fixed, so it only fits the group made in the first test.
     */
    private void joinBySearch(JsonObject user, final String expectedToast) throws Exception {
        logIn(user);
        final SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class,
                new Intent().putExtra("key_common_integer", 1)).setup().get();
        ((SearchBarView) search.findViewById(R.id.search_user_view)).getSearchInput().setText("登山");
        final RecyclerView list = search.findViewById(R.id.recycler_view_base_fragment);
        waitFor(() -> {
            layout(search);
            return texts(list).contains("登山队");
        });
        rowWith(list, "登山队").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_positive_item).performClick();
        // The idle lets the join reply arrive before the toast is checked.
        idle(1000);
        waitFor(() -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void createAGroupThenJoinWithAndWithoutVerification() throws Exception {
        JsonObject creator = registerAccount("13900000071", "secret1", "队长");
        JsonObject first = registerAccount("13900000072", "secret1", "队员甲");
        JsonObject second = registerAccount("13900000073", "secret1", "队员乙");
        logIn(creator);

        final GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        // The right navigation button opens the create dialog, whose input takes the group name.
        groups.findViewById(R.id.text_navigation_right).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.edit_dialog_input)).setText("登山队");
        create.findViewById(R.id.text_dialog_positive_item).performClick();
        final RecyclerView list = groups.findViewById(R.id.recycler_view_group_list);
        waitFor(() -> {
            layout(groups);
            return texts(list).contains("登山队");
        });
        // Child 0 is the new group, the creator's only one.
        list.getChildAt(0).performClick();
        assertEquals(GroupFeedActivity.class.getName(), shadowOf(groups).getNextStartedActivity().getComponent().getClassName());
        // The group was created through the UI, so its id is found with user/search (uid 0, type
        // 1) and the first hit is taken.
        JsonObject group = server.dispatch("user/search", params("keyword", "登山", "uid", "0", "type", "1")).getAsJsonArray("data").get(0).getAsJsonObject();

        // No join check is set yet, so the first member joins at once and the count goes from 1 to
        // 2.
        joinBySearch(first, "入群成功");
        assertEquals(2, members(group));

        // With joinverify at 1, the second join only sends a request and the count stays 2 until
        // the creator accepts.
        server.dispatch("user/setgroup", params("data[uid]", creator.get("id").getAsString(), "data[gid]", group.get("id").getAsString(), "data[joinverify]", "1"));
        joinBySearch(second, "已发送请求，等待群主确认。");
        assertEquals(2, members(group));

        logIn(creator);
        final NewFriendActivity requests = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        final RecyclerView requestList = requests.findViewById(R.id.recycler_view_base_fragment);
        waitFor(() -> {
            layout(requests);
            return texts(requestList).contains("队员乙申请加入群登山队");
        });
        // Group join requests show in NewFriendActivity. Accepting this one takes the count to 3.
        rowWith(requestList, "队员乙申请加入群登山队").findViewById(R.id.text_user_receive).performClick();
        waitFor(() -> members(group) == 3);

        // Only the creator may change the group.
        assertEquals(0, server.dispatch("user/setgroup", params("data[uid]", first.get("id").getAsString(),
                "data[gid]", group.get("id").getAsString(), "data[name]", "改名")).get("code").getAsInt());
    }

    @Test
    public void theCreatorKicksAMemberAndAMemberLeaves() throws Exception {
        JsonObject creator = registerAccount("13900000074", "secret1", "群主");
        JsonObject stay = registerAccount("13900000075", "secret1", "留下");
        JsonObject kicked = registerAccount("13900000076", "secret1", "被踢");
        JsonObject group = server.dispatch("user/creategroup", params("data[uid]", creator.get("id").getAsString(), "data[name]", "书友会")).getAsJsonObject("data");
        // addmember takes the member ids as a JSON array of strings, adding both at once for a
        // count of 3.
        server.dispatch("user/addmember", params("data[uid]", creator.get("id").getAsString(), "data[gid]", group.get("id").getAsString(),
                "data[member]", "[\"" + stay.get("id").getAsString() + "\",\"" + kicked.get("id").getAsString() + "\"]"));
        assertEquals(3, members(group));
        logIn(creator);

        Intent intent = new Intent().putExtra("key_common_value", (android.os.Parcelable) new Gson().fromJson(group, GroupEntity.class));
        final GroupProfileActivity profile = Robolectric.buildActivity(GroupProfileActivity.class, intent).setup().get();
        final RecyclerView list = profile.findViewById(R.id.recycler_view_base_fragment);
        waitFor(() -> {
            layout(profile);
            return texts(list).contains("被踢");
        });
        assertTrue(texts(rowWith(list, "群主")).contains("群主"));
        assertTrue(texts(rowWith(list, "留下")).contains("成员"));
        // A long press on a member row offers removal. Confirming it drops the count to 2.
        rowWith(list, "被踢").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_positive_item).performClick();
        waitFor(() -> members(group) == 2);

        // The remaining member opens the same intent. Here the right navigation button leaves the
        // group and finishes the screen, which leaves the creator alone at 1.
        logIn(stay);
        final GroupProfileActivity memberView = Robolectric.buildActivity(GroupProfileActivity.class, intent).setup().get();
        memberView.findViewById(R.id.text_navigation_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_positive_item).performClick();
        waitFor(memberView::isFinishing);
        assertEquals(1, members(group));
    }

    @Test
    public void theCreatorRenamesThenDeletesTheGroup() throws Exception {
        JsonObject creator = registerAccount("13900000077", "secret1", "创建者");
        final JsonObject group = server.dispatch("user/creategroup", params("data[uid]", creator.get("id").getAsString(), "data[name]", "旧群名")).getAsJsonObject("data");
        logIn(creator);
        Intent intent = new Intent().putExtra("key_common_value", (android.os.Parcelable) new Gson().fromJson(group, GroupEntity.class));
        final GroupProfileActivity profile = Robolectric.buildActivity(GroupProfileActivity.class, intent).setup().get();
        // Idle then layout, so the name view exists and is measured before it is clicked.
        idle(300);
        layout(profile);
        // Tapping the name opens a rename dialog, and the new name is checked on the server.
        profile.findViewById(R.id.text_group_name).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_dialog_input)).setText("新群名");
        rename.findViewById(R.id.text_dialog_positive_item).performClick();
        waitFor(() -> "新群名".equals(server.dispatch("user/detailgroup", params("gid", group.get("id").getAsString())).getAsJsonObject("data").get("name").getAsString()));

        // For the creator the same right button deletes the group. After that, detailgroup answers
        // code 0 for its id.
        profile.findViewById(R.id.text_navigation_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_positive_item).performClick();
        waitFor(profile::isFinishing);
        assertEquals(0, server.dispatch("user/detailgroup", params("gid", group.get("id").getAsString())).get("code").getAsInt());
    }
}
