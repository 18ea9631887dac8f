/*
 * Exercises DetailFeedActivity and the screens it opens against the test server. Feeds, comments
 * and likes are created with server.dispatch, then the viewer logs in and open builds the activity
 * from the feed JSON. The first test covers shown text, comment checks and posting, the like
 * toggle, the share sheet and the comment manager. The second follows a video cover into
 * VideoPlayerActivity and counts timer threads around repeated starts; the third waits for the map
 * image of a feed with a position. Counts are read from the server through dispatch, not from
 * views.
 */
package com.lanletix.tinyhour;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanletix.tinyhour.model.entity.FeedEntity;
import com.lanletix.tinyhour.ui.common.CommentManagerActivity;
import com.lanletix.tinyhour.ui.home.DetailFeedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedDetailTest extends AppTestBase {

    /**
     * Passes the feed as a FeedEntity under key_common_value and runs the full setup, returning
     * the live activity.
     */
    private DetailFeedActivity open(JsonObject feed) {
        Intent intent = new Intent().putExtra("key_common_value", new Gson().fromJson(feed, FeedEntity.class));
        return Robolectric.buildActivity(DetailFeedActivity.class, intent).setup().get();
    }

    /**
     * Counts a feed's likes by listing them; an answer without data, or with null data, counts as
     * zero. listthumbup is dispatched up to three times, and the size comes from the last answer.
     */
    private int likes(String sid) {
        return server.dispatch("feed/listthumbup", params("sid", sid)).has("data")
                && !server.dispatch("feed/listthumbup", params("sid", sid)).get("data").isJsonNull()
                ? server.dispatch("feed/listthumbup", params("sid", sid)).getAsJsonArray("data").size() : 0;
    }

    @Test
    public void detailShowsTheFeedTakesCommentsAndTogglesTheLike() throws Exception {
        JsonObject me = registerAccount("13600000001", "secret1", "我");
        JsonObject friend = registerAccount("13600000002", "secret2", "阿朋");
        makeFriends(me, friend);
        JsonObject feed = postFeed(friend, "今天天气很好");
        String sid = feed.getAsJsonObject("feed").get("id").getAsString();
        // The friend's comment and like are made before the viewer opens the screen, so both
        // counts start at 1.
        server.dispatch("feed/comment", params("data[uid]", friend.get("id").getAsString(), "data[sid]", sid, "data[content]", "第一条评论"));
        server.dispatch("feed/thumbup", params("data[uid]", friend.get("id").getAsString(), "data[sid]", sid));
        logIn(me);

        final DetailFeedActivity detail = open(feed);
        // Comments load after the screen opens, so the check lays it out again until the friend's
        // comment appears among the decor view's text.
        waitFor(() -> {
            layout(detail);
            return texts(detail.getWindow().getDecorView()).contains("第一条评论");
        });
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.contains("今天天气很好"));
        // The comment box and its send stay on the screen.
        int[] at = new int[2];
        // getLocationInWindow fills at with x then y. The send button's bottom edge (y plus
        // height) must not pass 1920, the screen height this check assumes.
        detail.findViewById(R.id.text_feed_comment_submit).getLocationInWindow(at);
        assertTrue(at[1] + detail.findViewById(R.id.text_feed_comment_submit).getHeight() <= 1920);
        assertTrue(shown.contains("阿朋"));

        // An empty comment is refused; a comment is sent and shown at the top.
        click(detail, R.id.text_feed_comment_submit);
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.edit_text_feed_comment)).setText("我来评论");
        click(detail, R.id.text_feed_comment_submit);
        // The first wait is on the server's list and the second on the detail's comment container,
        // since the server can hold the comment before the screen shows it.
        waitFor(() -> server.dispatch("feed/commentlist", params("sid", sid, "page", "1")).getAsJsonArray("data").size() == 2);
        waitFor(() -> texts(detail.findViewById(R.id.ll_feed_detail_comment)).contains("我来评论"));
        // Page 1 lists the newest comment first, so the new comment is at index 0.
        assertEquals("我来评论", server.dispatch("feed/commentlist", params("sid", sid, "page", "1"))
                .getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("comment").get("content").getAsString());

        // The like follows the server: on, then off again.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_favorite));
        // The viewer's like takes the count from 1 (the friend's) to 2. The idle lets that settle
        // before the second tap, which must bring it back to 1.
        waitFor(() -> likes(sid) == 2);
        idle(100);
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_favorite));
        waitFor(() -> likes(sid) == 1);

        // Share: the sheet offers the platforms; the share service is not available here.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // The share sheet is the latest dialog. Its WeChat item is clicked and the failure toast
        // is checked after a short idle.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ll_share_item_weixin).performClick();
        idle(50);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // The comment manager opens for this feed.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_comment));
        // The comment action only starts an intent, so the test builds CommentManagerActivity from
        // that same intent and its extras.
        Intent manager = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentManagerActivity.class.getName(), manager.getComponent().getClassName());
        final CommentManagerActivity comments = Robolectric.buildActivity(CommentManagerActivity.class, manager).setup().get();
        waitFor(() -> {
            layout(comments);
            return texts(comments.getWindow().getDecorView()).contains("第一条评论");
        });
        type(comments, R.id.edit_text_feed_comment, "管理页评论");
        click(comments, R.id.text_feed_comment_submit);
        // The count of 3 is the friend's comment, the viewer's comment from the detail screen and
        // this one.
        waitFor(() -> server.dispatch("feed/commentlist", params("sid", sid, "page", "1")).getAsJsonArray("data").size() == 3);
        // The viewer unliked earlier, so the thumb-up on the manager screen takes the count back
        // to 2.
        click(comments, R.id.image_comment_manager_thumbup_action);
        waitFor(() -> likes(sid) == 2);
    }

    @Test
    public void aVideoFeedsCoverOpensThePlayerWhichPlaysIt() throws Exception {
        JsonObject me = registerAccount("13600000003", "secret1", "放映员");
        String video = "http://media.example/clip-key";
        // The feed has a video URL and a cover. Child 0 of the media container is the view whose
        // click starts the player.
        JsonObject feed = server.dispatch("feed/postfeed", params("data[uid]", me.get("id").getAsString(), "data[words]", "短片",
                "data[video]", video, "data[videoCover]", "http://media.example/cover-key", "data[openState]", "1")).getAsJsonObject("data");
        logIn(me);
        DetailFeedActivity detail = open(feed);
        ((android.view.ViewGroup) detail.findViewById(R.id.ll_feed_detail_media_container)).getChildAt(0).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.lanletix.tinyhour.ui.common.VideoPlayerActivity.class.getName(), play.getComponent().getClassName());

        // ShadowMediaPlayer needs media info registered for the data source before it can prepare
        // it. 5000 is the duration asserted below and 0 the preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(video),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
        final android.app.Activity player = Robolectric.buildActivity(com.lanletix.tinyhour.ui.common.VideoPlayerActivity.class, play).setup().get();
        final com.lanletix.tinyhour.widget.player.TextureVideoView view = player.findViewById(R.id.textureview);
        // A down then an up event 50 ms apart at the same point make a tap on the texture view,
        // and playback must then start.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor(view::isPlaying);
        assertEquals(5000, view.getDuration());

        // Started again, it keeps one position timer.
        final long timers = timerThreads();
        com.lanletix.tinyhour.widget.player.QXVideoView videoView = player.findViewById(R.id.video_show_chat_play);
        videoView.start();
        videoView.start();
        idle(500);
        waitFor(() -> timerThreads() == timers);
    }

    /**
     * java.util.Timer names an unnamed timer's thread "Timer-" plus a number, so this counts live
     * timers created without a name.
     */
    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void aLocatedFeedShowsTheStaticMapPictureTheServerDraws() throws Exception {
        JsonObject me = registerAccount("13600000004", "secret1", "行者");
        // A latitude, a longitude and a position name make this a located feed.
        JsonObject feed = server.dispatch("feed/postfeed", params("data[uid]", me.get("id").getAsString(), "data[words]", "山顶",
                "data[openState]", "1", "data[latitude]", "30.25", "data[longitude]", "120.15", "data[position]", "杭州")).getAsJsonObject("data");
        logIn(me);
        final DetailFeedActivity detail = open(feed);
        final android.widget.ImageView map = detail.findViewById(R.id.image_feed_map_track);
        // The wait ends once the ImageView holds a GlideBitmapDrawable, that is, once Glide has
        // loaded a bitmap into it.
        waitFor(() -> {
            layout(detail);
            return map.getDrawable() instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
        });
        assertTrue(texts(detail.getWindow().getDecorView()).contains("杭州"));
    }
}
