/*
 * Opens the user's own UserFeedActivity with one feed posted at a fixed latitude and longitude,
 * then checks that the feed text and the nickname are shown. Clicking the track tip must start
 * TrackMapActivity, whose map must hold one overlay for the one located feed. Last, clicking the
 * cover, then picking and cropping a generated green picture, must end with the server's user info
 * holding a background URL that starts with UserFeedFragment.QN_HOST. Native graphics mode is set
 * so that generated pictures and views are really drawn.
 */
package com.lanletix.tinyhour;

import android.content.Intent;
import android.graphics.Color;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.lanletix.tinyhour.ui.common.TrackMapActivity;
import com.lanletix.tinyhour.ui.userinfo.UserFeedActivity;
import com.lanletix.tinyhour.ui.userinfo.UserFeedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserPageTest extends AppTestBase {

    @Test
    public void ownPageShowsTheHeaderOpensTheTrackAndChangesTheCover() throws Exception {
        JsonObject me = registerAccount("13200000001", "secret1", "旅人");
        // The feed carries coordinates, which makes it a located feed and gives the track map its
        // one marker.
        server.dispatch("feed/postfeed", params("data[uid]", me.get("id").getAsString(), "data[words]", "西湖边",
                "data[openState]", "1", "data[latitude]", "30.25", "data[longitude]", "120.15", "data[position]", "杭州"));
        // The user that logIn returns is handed over under key_common_value as the owner of the
        // page.
        Intent intent = new Intent().putExtra("key_common_value", logIn(me));
        final UserFeedActivity page = Robolectric.buildActivity(UserFeedActivity.class, intent).setup().get();
        waitFor(() -> {
            layout(page);
            return texts(page.getWindow().getDecorView()).contains("西湖边");
        });
        assertTrue(texts(page.findViewById(R.id.text_user_nick)).contains("旅人"));

        // The track tip opens the track map, with one marker per located feed.
        page.findViewById(R.id.image_tip_avatar).performClick();
        Intent track = shadowOf(page).getNextStartedActivity();
        assertEquals(TrackMapActivity.class.getName(), track.getComponent().getClassName());
        // The started intent is replayed into a new TrackMapActivity, so the map is built from the
        // same extras the page sent.
        TrackMapActivity map = Robolectric.buildActivity(TrackMapActivity.class, track).setup().get();
        idle(200);
        // The map stub keeps every overlay the app adds, so the overlay count stands for the
        // markers: one located feed gives one.
        assertEquals(1, ((MapView) map.findViewById(R.id.map_view_track_map)).getMap().getOverlays().size());

        // The cover: pick, crop, upload, and the server keeps it as the background.
        page.findViewById(R.id.image_user_feed_cover).performClick();
        pickAndCrop(page, pictureFile(page, "cover.png", 300, 200, Color.GREEN));
        waitFor(() -> {
            JsonObject user = server.dispatch("user/info", params("data[uid]", me.get("id").getAsString())).getAsJsonObject("data");
            // Waiting on the server rather than on the screen proves that the crop was uploaded
            // and the new address saved as the background.
            return user.has("background") && user.get("background").getAsString().startsWith(UserFeedFragment.QN_HOST);
        });
    }
}
