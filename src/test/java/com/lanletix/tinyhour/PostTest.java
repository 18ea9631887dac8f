/*
 * Publishes feeds from the post screens and checks them through the server's feed/list endpoint
 * for the author (type 1). A text post is stored without any service. Photo and video posts start
 * TaskService instead, and the test takes that intent and runs the service itself. Uploaded bytes
 * appear in server.files under the key that follows TaskService.QN_HOST in each stored URL. Other
 * tests queue three tasks so that failures end only their own task, and follow a camera shot from
 * the gallery grid to the post form.
 */
package com.lanletix.tinyhour;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanletix.tinyhour.service.TaskService;
import com.lanletix.tinyhour.ui.post.PostActivity;
import com.lanletix.tinyhour.ui.post.PreviewPostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostTest extends AppTestBase {

    private JsonArray feedsOf(JsonObject user) {
        // JSON null data counts as no feeds, so callers can compare sizes without checking for
        // null.
        JsonObject reply = server.dispatch("feed/list", params("uid", user.get("id").getAsString(), "puid", user.get("id").getAsString(), "type", "1", "page", "1"));
        return reply.get("data").isJsonNull() ? new JsonArray() : reply.getAsJsonArray("data");
    }

    @Test
    public void textFeedIsPublishedAndAnEmptyOneRefused() throws Exception {
        final JsonObject me = registerAccount("13100000001", "secret1", "作者");
        logIn(me);
        PreviewPostActivity preview = Robolectric.buildActivity(PreviewPostActivity.class).setup().get();
        // The preview's feed button starts PostActivity, and its intent is reused so the form
        // opens as the preview asked.
        click(preview, R.id.image_post_feed);
        Intent post = shadowOf(preview).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());

        final PostActivity form = Robolectric.buildActivity(PostActivity.class, post).setup().get();
        idle(300);
        form.findViewById(R.id.text_navigation_right).performClick();
        assertEquals("故事介绍不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_text_post_feed_title, "周末");
        type(form, R.id.edit_text_post_feed_words, "去爬山了");
        form.findViewById(R.id.text_navigation_right).performClick();
        waitFor(() -> feedsOf(me).size() == 1);
        JsonObject feed = feedsOf(me).get(0).getAsJsonObject().getAsJsonObject("feed");
        assertEquals("去爬山了", feed.get("words").getAsString());
        assertEquals("周末", feed.get("title").getAsString());
        // With no range chosen, the feed is stored with openState 1.
        assertEquals(1, feed.get("openState").getAsInt());
    }

    @Test
    public void photoFeedIsUploadedByTheTaskServiceThenPublished() throws Exception {
        final JsonObject me = registerAccount("13100000002", "secret1", "摄影");
        logIn(me);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hill.png");
        // A 120 by 80 yellow PNG gives the upload a known width to check afterwards.
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PreviewPostActivity preview = Robolectric.buildActivity(PreviewPostActivity.class).setup().get();
        click(preview, R.id.image_post_photo);
        Intent pick = shadowOf(preview).getNextStartedActivity();
        // Returning a single path under key_photo_url makes the preview start the post form with
        // that photo.
        shadowOf(preview).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("key_photo_url", new ArrayList<>(Arrays.asList(photo.getPath()))));
        Intent post = shadowOf(preview).getNextStartedActivity();

        final PostActivity form = Robolectric.buildActivity(PostActivity.class, post).setup().get();
        idle(500);
        type(form, R.id.edit_text_post_feed_words, "山顶");
        form.findViewById(R.id.text_navigation_right).performClick();
        // The photo post starts TaskService rather than being stored directly, so the test builds
        // the service from that intent and runs it with start id 1.
        Intent task = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TaskService.class.getName(), task.getComponent().getClassName());
        Robolectric.buildService(TaskService.class, task).create().startCommand(0, 1);
        waitFor(() -> feedsOf(me).size() == 1);
        JsonObject feed = feedsOf(me).get(0).getAsJsonObject().getAsJsonObject("feed");
        JsonObject picture = feed.getAsJsonArray("pictures").get(0).getAsJsonObject();
        // The stored path is QN_HOST followed by the upload key, so removing the host gives the
        // key that is looked up in server.files; 120 is the bitmap's own width.
        assertTrue(picture.get("path").getAsString().startsWith(TaskService.QN_HOST));
        assertEquals(120, picture.get("width").getAsInt());
        String key = picture.get("path").getAsString().substring(TaskService.QN_HOST.length());
        assertTrue(server.files.containsKey(key));
    }

    /**
     * Builds a TaskService intent by hand from three parts: a FeedEntity parsed from JSON with one
     * 30 by 20 picture at the given path, the post task type, and the submit fields as a Gson
     * string of the params map.
     */
    private static Intent photoTask(String uid, File photo, String words) {
        com.lanletix.tinyhour.model.entity.FeedEntity feed = new com.google.gson.Gson().fromJson(
                "{\"feed\":{\"pictures\":[{\"path\":\"" + photo.getPath() + "\",\"width\":30,\"height\":20}]}}",
                com.lanletix.tinyhour.model.entity.FeedEntity.class);
        return new Intent(RuntimeEnvironment.getApplication(), TaskService.class)
                .putExtra(TaskService.EXTRA_UPLOAD_ENTITY, feed)
                .putExtra(TaskService.EXTRA_UPLOAD_TYPE, TaskService.TASK_POST)
                .putExtra(TaskService.EXTRA_SUBMIT_PARAMS, new com.google.gson.Gson().toJson(params("data[uid]", uid, "data[words]", words, "data[openState]", "1")));
    }

    @Test
    public void theTaskServiceEndsAFailedTaskAndGoesOnToTheNext() throws Exception {
        final JsonObject me = registerAccount("13100000005", "secret1", "排队");
        logIn(me);
        // The upload token comes from the server's token/null endpoint and is set on UserService
        // before the service runs.
        com.lanletix.tinyhour.service.UserService.getInstance().setUploadToken(server.dispatch("token/null", params()).get("data").getAsString());
        File photo = pictureFile(RuntimeEnvironment.getApplication(), "queued.png", 30, 20, Color.RED);
        // A single service instance receives all three commands, with start ids 1, 2 and 3.
        TaskService service = Robolectric.buildService(TaskService.class).create().get();
        // Queued at once: an upload that fails, a post the server refuses, then a good one.
        service.onStartCommand(photoTask(me.get("id").getAsString(), new File(photo.getParent(), "gone.png"), "丢了"), 0, 1);
        service.onStartCommand(photoTask("0", photo, "无主"), 0, 2);
        service.onStartCommand(photoTask(me.get("id").getAsString(), photo, "到了"), 0, 3);
        // Only the third feed reaches the author's list, which shows that the two earlier failures
        // ended only their own tasks.
        waitFor(() -> feedsOf(me).size() == 1);
        assertEquals("到了", feedsOf(me).get(0).getAsJsonObject().getAsJsonObject("feed").get("words").getAsString());
    }

    @Test
    public void videoFeedUploadsTheVideoThenItsCover() throws Exception {
        final JsonObject me = registerAccount("13100000003", "secret1", "导演");
        logIn(me);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File video = new File(dir, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The video file is 12 bytes, and that length is compared with the stored upload to
            // tell the video apart from its cover.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        File cover = new File(dir, "clip.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The 64 by 48 JPEG cover is expected to encode to more than 12 bytes, so the two uploads
        // can be told apart.
        try (FileOutputStream out = new FileOutputStream(cover)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        com.lanletix.tinyhour.po.VideoResult result = new com.lanletix.tinyhour.po.VideoResult();
        result.videoPath = video.getPath();
        // The VideoResult fields are set directly and returned under "extra_video_result" as if
        // MediaRecorderActivity had recorded them.
        result.thumbnail = cover.getPath();

        PreviewPostActivity preview = Robolectric.buildActivity(PreviewPostActivity.class).setup().get();
        click(preview, R.id.image_post_video);
        Intent record = shadowOf(preview).getNextStartedActivity();
        assertEquals(com.lanletix.tinyhour.ui.record.MediaRecorderActivity.class.getName(), record.getComponent().getClassName());
        shadowOf(preview).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("extra_video_result", result));
        final PostActivity form = Robolectric.buildActivity(PostActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
        idle(500);
        form.findViewById(R.id.text_navigation_right).performClick();
        // The started TaskService intent runs with start id 1, as in the photo test.
        Robolectric.buildService(TaskService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> feedsOf(me).size() == 1);
        JsonObject feed = feedsOf(me).get(0).getAsJsonObject().getAsJsonObject("feed");
        // QN_HOST is removed from both URLs to find the stored bytes of the video and of the
        // cover.
        String videoKey = feed.get("video").getAsString().substring(TaskService.QN_HOST.length());
        String coverKey = feed.get("videoCover").getAsString().substring(TaskService.QN_HOST.length());
        assertEquals(12, server.files.get(videoKey).length);
        assertTrue(server.files.get(coverKey).length > 12);
    }

    @Test
    public void theCameraPhotoBecomesThePostsPhoto() throws Exception {
        logIn(registerAccount("13100000004", "secret1", "随手拍"));
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registering a ResolveInfo makes ACTION_IMAGE_CAPTURE resolve to an activity in the
        // package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);

        PreviewPostActivity preview = Robolectric.buildActivity(PreviewPostActivity.class).setup().get();
        click(preview, R.id.image_post_camera);
        Intent gridIntent = shadowOf(preview).getNextStartedActivity();
        com.lanletix.lib_gallery.ui.PhotoGridActivity grid = Robolectric.buildActivity(com.lanletix.lib_gallery.ui.PhotoGridActivity.class, gridIntent).setup().get();
        // PhotoGridActivity is expected to start the capture intent itself, with an EXTRA_OUTPUT
        // uri to write to.
        Intent capture = shadowOf(grid).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        android.net.Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The shot is written to that uri through the content resolver, and the capture then
        // returns OK with no data.
        try (java.io.OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(grid).receiveResult(capture, Activity.RESULT_OK, null);
        Intent picked = shadowOf(grid).getResultIntent();
        // The grid's result goes to the preview, which then starts the post form with the shot as
        // its first photo path.
        shadowOf(preview).receiveResult(gridIntent, Activity.RESULT_OK, picked);
        Intent post = shadowOf(preview).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        File shot = new File(post.getStringArrayListExtra("key_photo_url").get(0));
        // A non-empty file shows that the form received the image written above.
        assertTrue(shot.length() > 0);
    }
}
