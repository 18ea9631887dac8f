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
        assertEquals("A|Amy|B|Bob|", texts(list).replaceAll("\\|+", "|"));
        rowWith(list, "Bob").performClick();
        select.findViewById(R.id.text_navigation_right).performClick();
        ArrayList<UserEntity> picked = shadowOf(select).getResultIntent().getParcelableArrayListExtra("key_common_result");
        assertEquals(1, picked.size());
        assertEquals("Bob", picked.get(0).getNickName());
    }
}
