/*
 * Checks that EditActivity changes an existing feed in place. A feed is posted to the test server,
 * turned into a FeedEntity with Gson and passed in the intent. It is then changed on screen and
 * submitted with the right navigation button. Each test reads the owner's first feed back through
 * feedOf until the change shows. The cases are a text change that keeps the same id, a video feed
 * saved with empty words, and an added photo whose upload runs in TaskService, started by hand
 * from the intent the activity sent.
 */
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

    /**
     * Lists the user's own feeds (uid and puid both the user, type 1, page 1) and returns the
     * inner feed object of entry 0. Each test posts exactly one feed for a fresh account, so entry
     * 0 is that feed; an empty data array makes get(0) throw.
     */
    private JsonObject feedOf(JsonObject me) {
        return server.dispatch("feed/list", params("uid", me.get("id").getAsString(), "puid", me.get("id").getAsString(), "type", "1", "page", "1"))
                .getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("feed");
    }

    @Test
    public void editingATextFeedChangesItOnTheServer() throws Exception {
        final JsonObject me = registerAccount("13800000031", "secret1", "改稿人");
        JsonObject feed = postFeed(me, "初稿");
        logIn(me);
        // The intent carries the feed under key_common_value and category 1 under
        // key_category_type. The whole postFeed result is deserialized, including its nested feed
        // object.
        Intent intent = new Intent().putExtra("key_common_value", new Gson().fromJson(feed, FeedEntity.class)).putExtra("key_category_type", 1);
        final EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // The idle gives the activity time to fill the edit box from the feed before its text is
        // read.
        idle(300);
        assertEquals("初稿", ((android.widget.EditText) edit.findViewById(R.id.edit_text_post_feed_words)).getText().toString());
        type(edit, R.id.edit_text_post_feed_words, "定稿");
        edit.findViewById(R.id.text_navigation_right).performClick();
        // The save is asynchronous, so the test waits on the server copy. The id check afterwards
        // shows the feed was changed, because a newly posted feed would come back with a different
        // id.
        waitFor(() -> "定稿".equals(feedOf(me).get("words").getAsString()));
        assertEquals(feed.getAsJsonObject("feed").get("id").getAsInt(), feedOf(me).get("id").getAsInt());
    }

    @Test
    public void aVideoFeedThatKeepsItsVideoNeedsNoWords() throws Exception {
        final JsonObject me = registerAccount("13800000033", "secret1", "剪辑师");
        // The feed is posted with a video and a cover but no pictures, so the screen starts with a
        // video attached.
        JsonObject feed = server.dispatch("feed/postfeed", params("data[uid]", me.get("id").getAsString(), "data[words]", "片花",
                "data[openState]", "1", "data[video]", "http://media.example/clip", "data[videoCover]", "http://media.example/cover")).getAsJsonObject("data");
        logIn(me);
        Intent intent = new Intent().putExtra("key_common_value", new Gson().fromJson(feed, FeedEntity.class)).putExtra("key_category_type", 1);
        final EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle(300);
        // The words are cleared on purpose: with the video still attached the save must still go
        // through, and the video URL must come back unchanged.
        type(edit, R.id.edit_text_post_feed_words, "");
        edit.findViewById(R.id.text_navigation_right).performClick();
        waitFor(() -> feedOf(me).get("words").getAsString().isEmpty());
        assertEquals("http://media.example/clip", feedOf(me).get("video").getAsString());
    }

    @Test
    public void addingAPhotoUploadsItThroughTheTaskServiceAndKeepsTheOldOne() throws Exception {
        final JsonObject me = registerAccount("13800000032", "secret1", "补图人");
        JsonObject feed = server.dispatch("feed/postfeed", params("data[uid]", me.get("id").getAsString(), "data[words]", "有图",
                "data[openState]", "1", "data[pictures]", "[{\"path\":\"http://cdn.example/old\",\"width\":10,\"height\":10}]")).getAsJsonObject("data");
        logIn(me);
        Intent intent = new Intent().putExtra("key_common_value", new Gson().fromJson(feed, FeedEntity.class)).putExtra("key_category_type", 1);
        final EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle(300);
        // The photo button starts a picker. The test takes that intent and answers it with
        // RESULT_OK and a one-item list of local paths under key_photo_url.
        click(edit, R.id.image_post_feed_photo);
        Intent pick = org.robolectric.Shadows.shadowOf(edit).getNextStartedActivity();
        java.io.File picture = pictureFile(edit, "more.png", 60, 40, android.graphics.Color.CYAN);
        org.robolectric.Shadows.shadowOf(edit).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("key_photo_url", new java.util.ArrayList<>(java.util.Collections.singletonList(picture.getPath()))));
        edit.findViewById(R.id.text_navigation_right).performClick();
        // Submitting starts a service. Robolectric does not run started services by itself, so its
        // intent is taken from the application shadow and TaskService is created and started by
        // hand.
        Intent task = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(com.lanletix.tinyhour.service.TaskService.class, task).create().startCommand(0, 1);
        // The old picture must stay at index 0 and the new one at index 1. The last path segment
        // of the new URL must be a key in server.files.
        waitFor(() -> feedOf(me).getAsJsonArray("pictures").size() == 2);
        assertEquals("http://cdn.example/old", feedOf(me).getAsJsonArray("pictures").get(0).getAsJsonObject().get("path").getAsString());
        String added = feedOf(me).getAsJsonArray("pictures").get(1).getAsJsonObject().get("path").getAsString();
        assertEquals(true, server.files.containsKey(added.substring(added.lastIndexOf('/') + 1)));
    }
}
