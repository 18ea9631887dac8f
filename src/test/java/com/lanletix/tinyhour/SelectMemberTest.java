/*
 * Robolectric tests of the member picker: they register accounts on the test server, make them
 * friends of the logged-in user, open SelectedMemberActivity and read the picked users from the
 * result intent it sets when its right-hand navigation text is clicked. The first test checks that
 * friends appear under index letters and that a clicked row comes back as the only pick. The
 * second checks that a friend passed in as already chosen comes back even though that friend's row
 * is never shown.
 */
package com.lanletix.tinyhour;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.ui.post.SelectedMemberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import me.yokeyword.indexablerv.IndexableLayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectMemberTest extends AppTestBase {

    @Test
    public void friendsAreListedUnderTheirIndexAndThePickedOnesReturned() throws Exception {
        JsonObject me = registerAccount("13900000101", "secret1", "我");
        makeFriends(me, registerAccount("13900000102", "secret1", "Bob"));
        makeFriends(me, registerAccount("13900000103", "secret1", "Amy"));
        logIn(me);
        final SelectedMemberActivity select = Robolectric.buildActivity(SelectedMemberActivity.class).setup().get();
        final RecyclerView list = ((IndexableLayout) select.findViewById(R.id.indexableLayout)).getRecyclerView();
        waitFor(() -> {
            layout(select);
            return texts(list).contains("Bob");
        });
        // Collapsing runs of '|' lets the expected string ignore empty texts; header A then Amy,
        // then header B then Bob, means the list is sorted by index letter, not by the order the
        // friendships were made (Bob first).
        assertEquals("A|Amy|B|Bob|", texts(list).replaceAll("\\|+", "|"));
        // Clicking the row text marks Bob as picked; Amy is left unclicked, which is why the
        // result below must hold exactly one user.
        rowWith(list, "Bob").performClick();
        select.findViewById(R.id.text_navigation_right).performClick();
        // key_common_result is the extra the activity fills with the picked users when the confirm
        // text is clicked.
        ArrayList<UserEntity> picked = shadowOf(select).getResultIntent().getParcelableArrayListExtra("key_common_result");
        assertEquals(1, picked.size());
        assertEquals("Bob", picked.get(0).getNickName());
    }

    @Test
    public void friendsChosenBeforeStayChosenWhenTheirRowsAreNeverShown() throws Exception {
        JsonObject me = registerAccount("13900000104", "secret1", "我");
        JsonObject zoe = registerAccount("13900000105", "secret1", "Zoe");
        makeFriends(me, zoe);
        // Thirty friends named A0 to A29 sort ahead of Zoe, so her row lies far below the first
        // screen.
        for (int i = 0; i < 30; i++) {
            makeFriends(me, registerAccount(String.valueOf(13900000110L + i), "secret1", "A" + i));
        }
        logIn(me);
        ArrayList<UserEntity> chosen = new ArrayList<>();
        // Zoe is sent in as already chosen under key_common_value, built from the same JSON the
        // server returned when her account was registered.
        chosen.add(new com.google.gson.Gson().fromJson(zoe, UserEntity.class));
        final SelectedMemberActivity select = Robolectric.buildActivity(SelectedMemberActivity.class,
                new android.content.Intent().putParcelableArrayListExtra("key_common_value", chosen)).setup().get();
        // Zoe's row sits below thirty others, out of sight.
        waitFor(() -> {
            // The confirm click sits inside the condition, so it is retried while the friend list
            // may still be loading, until the activity has set a result.
            select.findViewById(R.id.text_navigation_right).performClick();
            return shadowOf(select).getResultIntent() != null;
        });
        ArrayList<UserEntity> picked = shadowOf(select).getResultIntent().getParcelableArrayListExtra("key_common_result");
        assertEquals(1, picked.size());
        assertEquals("Zoe", picked.get(0).getNickName());
    }
}
