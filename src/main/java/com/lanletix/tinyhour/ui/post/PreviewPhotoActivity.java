/*
 * Shows a list of photo paths full screen in a swipeable pager, starting at a given index, with a
 * position counter as the title. In edit mode a delete button removes the current photo, rebuilds
 * the pages, updates the counter and posts an EditFeedEvent with the removed path. The screen
 * closes when no photos are left. Tapping a photo also closes the screen, through onClickBack.
 */
package com.lanletix.tinyhour.ui.post;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.event.EditFeedEvent;
import com.lanletix.tinyhour.tool.ImageLoader;
import com.lanletix.tinyhour.ui.base.BaseActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PreviewPhotoActivity extends BaseActivity {


    @Bind(R.id.vp_preview_photo)
    ViewPager mViewPager;

    /**
     * Paths from the intent. When they are null the pager is empty and no counter is shown.
     * deletePhoto removes items from this list in place.
     */
    private List<String> mPhotoPaths;
    private int mCurrentIndex;

    /**
     * Defaults to true, so delete is offered unless the caller passes "edit" as false.
     */
    private boolean isEditMode;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_preview_photo;
    }

    @Override
    protected void onReceiveRequestIntent(Intent intent) {
        super.onReceiveRequestIntent(intent);
        mPhotoPaths = intent.getStringArrayListExtra(Extras.KEY_COMMON_VALUE);
        mCurrentIndex = intent.getIntExtra(Extras.KEY_COMMON_INTEGER, 0);
        isEditMode = intent.getBooleanExtra("edit", true);
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);

        if (isEditMode) {
            setNavigationRight(R.drawable.feed_delete);
            setNavigationRight(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deletePhoto(mViewPager.getCurrentItem());
                }
            });
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPhotoPaths == null ? 0 : mPhotoPaths.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a new zoomable PhotoView added to the container. The view itself
                // serves as the page key, which isViewFromObject and destroyItem rely on.
                PhotoView view = new PhotoView(container.getContext());
                container.addView(view, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                ImageLoader.getInstance().loadImage(PreviewPhotoActivity.this,
                        mPhotoPaths.get(position),
                        R.drawable.place_holder_sp,
                        view);

                view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        onClickBack();
                    }
                });
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }


            // POSITION_NONE makes notifyDataSetChanged discard and rebuild every page, so after a
            // delete the removed photo's view is not kept at its old position.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });

        if (mPhotoPaths != null) {
            // Jumps to the start photo before the listener is added, so the counter for this first
            // page is set explicitly below.
            mViewPager.setCurrentItem(mCurrentIndex);

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    setNavigationCenter((position + 1) + "/" + mPhotoPaths.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            setNavigationCenter((mCurrentIndex + 1) + "/" + mPhotoPaths.size());
        }
    }


    /**
     * Removes the photo at the given index and fixes the counter. With 3 photos, deleting index 0
     * shows 1/2. Deleting index 2 leaves 2 photos with index 2 past the end, so the counter shows
     * 2/2. Indices at or past the old size are ignored.
     */
    private void deletePhoto(int nCurrentIndex) {

        int nOldSize = mPhotoPaths == null ? 0 : mPhotoPaths.size();
        if (mPhotoPaths != null && nCurrentIndex < nOldSize) {
            String strPath = mPhotoPaths.remove(nCurrentIndex);

            if (nCurrentIndex < mPhotoPaths.size()) {
                setNavigationCenter((nCurrentIndex + 1) + "/" + mPhotoPaths.size());
            } else {
                setNavigationCenter(mPhotoPaths.size() + "/" + mPhotoPaths.size());
            }

            mViewPager.getAdapter().notifyDataSetChanged();
            // Subscribers on the default EventBus receive the removed path so they can drop it
            // from their own data.
            EventBus.getDefault().post(new EditFeedEvent(EditFeedEvent.PHOTO_DELETE_ACTION, strPath));
            // Deleting the last photo closes the screen with the same exit animation that
            // onClickBack uses.
            if (mPhotoPaths.isEmpty()) {
                finish();
                overridePendingTransition(R.anim.anim_activity_static, R.anim.anim_picker_exit);
            }
        }
    }

    @Override
    protected void onClickBack() {
        super.onClickBack();
        // Applies the exit animation right after the base back handling.
        overridePendingTransition(R.anim.anim_activity_static, R.anim.anim_picker_exit);
    }
}
