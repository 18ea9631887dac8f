/*
 * Lists device images from MediaStore in a three-column grid, newest first, and lets the user
 * toggle up to mMax of them or take a new photo with the camera. mPaths holds the grid contents,
 * with the CAMERA_CELL marker first when the camera cell is shown. mSelected keeps the chosen
 * paths in the order they were picked. Tapping the done label returns the selection, and a
 * successful capture returns only the new photo; both go through finishWith under KEY_PHOTO_URL.
 */
package com.lanletix.lib_gallery.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to a maximum of local images from MediaStore, or takes one with the camera, and
 * returns their paths in "key_photo_url".
 */
public class PhotoGridActivity extends AppCompatActivity {
    public static final String KEY_PHOTO_URL = "key_photo_url";
    private static final String KEY_MAX = "key_max";
    private static final String KEY_TAKE_PHOTO = "key_take_photo";
    private static final String KEY_SHOW_CAMERA = "key_show_camera";
    private static final int REQUEST_CODE_CAMERA = 1;
    /**
     * Marker entry for the camera cell in mPaths; the click handler and getView compare paths
     * against this constant.
     */
    private static final String CAMERA_CELL = "";

    private final List<String> mPaths = new ArrayList<>();
    /**
     * Declared as an ArrayList so it can be put into the result intent, and it keeps the order in
     * which items were picked.
     */
    private final ArrayList<String> mSelected = new ArrayList<>();
    private int mMax;
    /**
     * Target file of the pending camera capture, which onActivityResult checks.
     */
    private File mCameraFile;
    private TextView mDoneView;

    /**
     * The camera cell is on by default. The other openActivity overloads can change this, because
     * a later putExtra with the same key replaces the earlier value.
     */
    public static Intent buildIntentForStart(Context context, int max) {
        return new Intent(context, PhotoGridActivity.class).putExtra(KEY_MAX, max).putExtra(KEY_SHOW_CAMERA, true);
    }

    public static void openActivity(Activity activity, int max, int requestCode) {
        activity.startActivityForResult(buildIntentForStart(activity, max), requestCode);
    }

    /**
     * takePhoto opens the camera at once; showCamera offers a camera cell first in the grid.
     */
    public static void openActivity(Activity activity, int max, boolean takePhoto, boolean showCamera, int requestCode) {
        activity.startActivityForResult(buildIntentForStart(activity, max)
                .putExtra(KEY_TAKE_PHOTO, takePhoto).putExtra(KEY_SHOW_CAMERA, showCamera), requestCode);
    }

    public static void openActivity(Fragment fragment, int max, int requestCode, boolean showCamera) {
        fragment.startActivityForResult(buildIntentForStart(fragment.getActivity(), max)
                .putExtra(KEY_SHOW_CAMERA, showCamera), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The limit defaults to 9 and is never below 1: a missing extra gives 9, while 0 or -3
        // give 1.
        mMax = Math.max(getIntent().getIntExtra(KEY_MAX, 9), 1);
        if (getIntent().getBooleanExtra(KEY_SHOW_CAMERA, false)) {
            // Added before loadImages, so the camera cell comes first in the grid.
            mPaths.add(CAMERA_CELL);
        }
        loadImages();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mDoneView = new TextView(this);
        mDoneView.setTextSize(18);
        mDoneView.setPadding(32, 32, 32, 32);
        mDoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(mSelected);
            }
        });
        root.addView(mDoneView);
        final GridView grid = new GridView(this);
        grid.setId(android.R.id.list);
        grid.setNumColumns(3);
        final PhotoAdapter adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mPaths.get(position);
                // The checks run in order: camera cell, deselect, select while under the limit,
                // otherwise a toast naming the limit. With mMax 3 and three items picked, a fourth
                // tap only shows the toast, while tapping a picked item frees a slot.
                if (CAMERA_CELL.equals(path)) {
                    takePhoto();
                } else if (mSelected.contains(path)) {
                    mSelected.remove(path);
                } else if (mSelected.size() < mMax) {
                    mSelected.add(path);
                } else {
                    Toast.makeText(PhotoGridActivity.this, "最多选择" + mMax + "张", Toast.LENGTH_SHORT).show();
                }
                updateDone();
                // Redraws every cell so each selection tint follows the change.
                adapter.notifyDataSetChanged();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateDone();
        // Runs only on first creation, so a recreated activity does not launch the camera again.
        if (savedInstanceState == null && getIntent().getBooleanExtra(KEY_TAKE_PHOTO, false)) {
            takePhoto();
        }
    }

    private void updateDone() {
        mDoneView.setText("完成(" + mSelected.size() + "/" + mMax + ")");
    }

    private void loadImages() {
        // Reads only the file-path column, ordered by date added with the newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Skips rows that have no path or whose file no longer exists, so the grid shows
                // only files that can be loaded.
                if (path != null && new File(path).exists()) {
                    mPaths.add(path);
                }
            }
        } finally {
            // Closing in finally releases the cursor even if reading throws.
            cursor.close();
        }
    }

    private void takePhoto() {
        // Falls back to the internal files directory when external storage is unavailable; mkdirs
        // does nothing when the folder already exists.
        File dir = getExternalFilesDir("camera");
        if (dir == null) {
            dir = new File(getFilesDir(), "camera");
        }
        dir.mkdirs();
        mCameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The camera app writes through a content Uri of the app's file provider.
        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mCameraFile);
        // The write grant lets the camera app write to the content Uri.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // When no app can handle the capture intent, a toast is shown and nothing is started.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture whose file exists finishes the screen; a cancelled capture
        // leaves the grid as it was. The result holds only the new photo, not the grid selection.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK && mCameraFile != null && mCameraFile.exists()) {
            ArrayList<String> result = new ArrayList<>();
            result.add(mCameraFile.getAbsolutePath());
            finishWith(result);
        }
    }

    private void finishWith(ArrayList<String> paths) {
        // Puts a new list into the intent, so later changes to mSelected do not alter the result.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_PHOTO_URL, new ArrayList<>(paths)));
        finish();
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell when it is an ImageView, and otherwise builds a new one.
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(PhotoGridActivity.this);
            // Cells are a third of the grid width tall. Before layout the width is 0, so 240
            // pixels is used instead.
            int size = parent.getWidth() / 3;
            view.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : 240));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = mPaths.get(position);
            if (CAMERA_CELL.equals(path)) {
                view.setImageResource(android.R.drawable.ic_menu_camera);
                view.setBackgroundColor(Color.DKGRAY);
            } else {
                Glide.with(PhotoGridActivity.this).load(new File(path)).into(view);
                // The background is reset because a recycled cell may have been the camera cell.
                view.setBackgroundColor(Color.TRANSPARENT);
            }
            // Selected cells get a half-transparent tint, and a fully transparent filter clears it
            // on recycled cells that are not selected.
            view.setColorFilter(mSelected.contains(path) ? 0x8000A0FF : 0);
            return view;
        }
    }
}
