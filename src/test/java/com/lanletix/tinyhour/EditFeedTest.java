package com.lanletix.tinyhour;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanletix.tinyhour.model.entity.FeedEntity;
import com.lanletix.tinyhour.ui.post.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EditFeedTest extends AppTestBase {

    private JsonObject feedOf(JsonObject me) {
        return server.dispatch("feed/list", params("uid", me.get("id").getAsString(), "puid", me.get("id").getAsString(), "type", "1", "page", "1"))
                .getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("feed");
    }

    @Test
    public void editingATextFeedChangesItOnTheServer() throws Exception {
        final JsonObject me = registerAccount("13800000031", "secret1", "改稿人");
        JsonObject feed = postFeed(me, "初稿");
        logIn(me);
        Intent intent = new Intent().putExtra("key_common_value", new Gson().fromJson(feed, FeedEntity.class)).putExtra("key_category_type", 1);
        final EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle(300);
        assertEquals("初稿", ((android.widget.EditText) edit.findViewById(R.id.edit_text_post_feed_words)).getText().toString());
        type(edit, R.id.edit_text_post_feed_words, "定稿");
        edit.findViewById(R.id.text_navigation_right).performClick();
        waitFor(() -> "定稿".equals(feedOf(me).get("words").getAsString()));
        assertEquals(feed.getAsJsonObject("feed").get("id").getAsInt(), feedOf(me).get("id").getAsInt());
    }
}
