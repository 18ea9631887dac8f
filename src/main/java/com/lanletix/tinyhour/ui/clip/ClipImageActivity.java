/*
 * Decodes an image from the intent's Uri, shows it with an OK button, and on tap cuts the largest
 * centred region of the requested shape. The crop is scaled down to at most MAX_SIDE wide, saved
 * as a JPEG in the cache directory, and its absolute path is returned under KEY_FILE with
 * RESULT_OK.
 */
package com.lanletix.tinyhour.ui.clip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the image at the given Uri and crops its centre, square for an avatar or 3:2 for a
 * cover, into a JPEG file whose path it returns in "file".
 */
public class ClipImageActivity extends AppCompatActivity {
    public static final String KEY_FILE = "file";
    private static final String KEY_COVER = "key_cover";
    private static final int MAX_SIDE = 1080;
    private Bitmap mBitmap;

    /**
     * This form sets no cover flag, so the crop is always square.
     */
    public static void openActivity(Activity activity, Uri uri, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ClipImageActivity.class).setData(uri), requestCode);
    }

    public static void openActivity(Fragment fragment, Uri uri, boolean cover, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), ClipImageActivity.class)
                .setData(uri).putExtra(KEY_COVER, cover), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An unreadable Uri or a failed decode leaves mBitmap null, and the activity finishes with
        // a toast before building any views.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            mBitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            mBitmap = null;
        }
        if (mBitmap == null) {
            Toast.makeText(this, "图片无法打开", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView ok = new TextView(this);
        ok.setText("确定");
        ok.setTextSize(18);
        ok.setPadding(32, 32, 32, 32);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clip();
            }
        });
        root.addView(ok);
        ImageView image = new ImageView(this);
        image.setImageBitmap(mBitmap);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Zero height with weight 1 lets the image take all the space below the button.
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void clip() {
        boolean cover = getIntent().getBooleanExtra(KEY_COVER, false);
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        // For a cover the width is capped at 1.5 times the height, and the height follows at two
        // thirds of the width. E.g. 4000x3000 gives a 4000x2666 cover at offset (0, 167), or a
        // 3000x3000 square at offset (500, 0).
        int cropW = cover ? Math.min(w, h * 3 / 2) : Math.min(w, h);
        int cropH = cover ? cropW * 2 / 3 : cropW;
        Bitmap crop = Bitmap.createBitmap(mBitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        // Keeps the aspect ratio: the 4000x2666 cover becomes 1080x719, because 1080*2666/4000
        // rounds down.
        if (cropW > MAX_SIDE) {
            crop = Bitmap.createScaledBitmap(crop, MAX_SIDE, MAX_SIDE * cropH / cropW, true);
        }
        // The timestamp gives each crop its own file.
        File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            // On a write failure the activity stays open so the user can tap again.
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(KEY_FILE, file.getAbsolutePath()));
        finish();
    }
}
