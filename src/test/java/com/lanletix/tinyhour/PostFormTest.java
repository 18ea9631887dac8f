/*
 * Exercises three parts of the post form under native graphics: the record-time wheels, a resume
 * without location permission, and deleting a photo through the preview screen. all walks a view
 * tree depth-first to find the date dialog's pickers and its confirm button. Results are read back
 * from the server's feed/list endpoint and from the form's own views.
 */
package com.lanletix.tinyhour;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanletix.tinyhour.ui.post.PostActivity;
import com.lanletix.tinyhour.ui.post.PreviewPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostFormTest extends AppTestBase {

    /**
     * Adds every view of the given type in pre-order, with each parent before its children, to the
     * list passed in, which is also returned; a view that is not a ViewGroup ends its branch.
     */
    private static List<View> all(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    @Test
    public void theRecordTimeIsPickedFromTheWheelsAndSent() throws Exception {
        final JsonObject me = registerAccount("13600000071", "secret1", "记录者");
        logIn(me);
        final PostActivity form = Robolectric.buildActivity(PostActivity.class).setup().get();
        idle(300);
        click(form, R.id.rl_post_feed_date);
        View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first picker in pre-order is taken as the year wheel; 1999 is set inside its range,
        // whose lower bound is checked as 1980.
        List<View> pickers = all(wheels, NumberPicker.class, new ArrayList<View>());
        ((NumberPicker) pickers.get(0)).setValue(1999);
        assertEquals(1980, ((NumberPicker) pickers.get(0)).getMinValue());
        // The confirm button is found by its text rather than by an id, and every view with that
        // text is clicked.
        for (View view : all(wheels, TextView.class, new ArrayList<View>())) {
            if ("确定".contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
        assertTrue(((TextView) form.findViewById(R.id.text_post_feed_date)).getText().toString().startsWith("1999年"));
        type(form, R.id.edit_text_post_feed_words, "旧时光");
        form.findViewById(R.id.text_navigation_right).performClick();
        // The post is not stored during the click, so the author's own list (type 1) is polled
        // until its data is no longer JSON null.
        waitFor(() -> !server.dispatch("feed/list", params("uid", me.get("id").getAsString(), "puid", me.get("id").getAsString(), "type", "1", "page", "1")).get("data").isJsonNull());
        // The year must be 1999, and the rest of recordTime must fit the "yyyy-MM-dd HH:mm:ss"
        // shape, with the other fields checked only as digits.
        assertTrue(server.dispatch("feed/list", params("uid", me.get("id").getAsString(), "puid", me.get("id").getAsString(), "type", "1", "page", "1"))
                .getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("feed").get("recordTime").getAsString().matches("1999-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void withoutTheLocationPermissionAResumeLooksForNoPlace() throws Exception {
        logIn(registerAccount("13600000073", "secret1", "不给定位"));
        // A fix exists, but location permission is never granted in this test.
        gpsFix();
        org.robolectric.android.controller.ActivityController<PostActivity> controller = Robolectric.buildActivity(PostActivity.class).setup();
        idle(300);
        // The permission dialog pauses and resumes the screen; the user says no.
        controller.pause().resume();
        idle(300);
        // After the resume the place must still be empty.
        assertEquals("", ((TextView) controller.get().findViewById(R.id.text_post_feed_position)).getText().toString());
    }

    @Test
    public void deletingAPhotoInThePreviewDropsItFromTheForm() throws Exception {
        logIn(registerAccount("13600000072", "secret1", "相册"));
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Two 40 by 40 PNG files are written so the form has real file paths to show.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        // key_photo_url carries the two paths, and key_common_integer is set to 6 for the form.
        Intent intent = new Intent().putExtra("key_common_integer", 6).putStringArrayListExtra("key_photo_url", paths);
        final PostActivity form = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        idle(300);
        ViewGroup grid = form.findViewById(R.id.grid_layout_create_story_photo);
        // Two photos give three cells, one more than the photo count; tapping the first cell's
        // first child opens the preview for that photo.
        assertEquals(3, grid.getChildCount());
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        Intent preview = shadowOf(form).getNextStartedActivity();
        assertEquals(PreviewPhotoActivity.class.getName(), preview.getComponent().getClassName());
        PreviewPhotoActivity photos = Robolectric.buildActivity(PreviewPhotoActivity.class, preview).setup().get();
        photos.findViewById(R.id.text_navigation_right).performClick();
        idle(100);
        // After the preview deletes a photo, the form has one cell fewer, and the first cell's
        // PhotoDataEntity tag now holds the second path.
        assertEquals(2, grid.getChildCount());
        assertEquals(paths.get(1), ((com.lanletix.tinyhour.model.entity.PhotoDataEntity) grid.getChildAt(0).getTag()).getPath());
    }
}
