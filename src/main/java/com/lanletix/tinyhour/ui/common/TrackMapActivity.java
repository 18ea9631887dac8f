/*
 * Shows a list of feed entries as markers on a Baidu map and opens a feed's detail screen when its
 * marker is tapped. The list arrives as a parcelable in the request intent, and setupMark builds
 * markers from mTrackFeedEntities, so it only sees that list if onReceiveRequestIntent has already
 * run. Text feeds get their marker at once, while video and photo feeds add theirs only after
 * Glide delivers a cover bitmap, so markers can appear late and in any order. Each marker carries
 * its feed in an extra-info bundle that the click listener reads back. The map view is told of the
 * activity's resume, pause and destroy.
 */
package com.lanletix.tinyhour.ui.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.model.entity.FeedEntity;
import com.lanletix.tinyhour.model.entity.FeedListEntity;
import com.lanletix.tinyhour.ui.base.BaseActivity;
import com.lanletix.tinyhour.ui.home.DetailFeedActivity;

import java.util.ArrayList;
import java.util.List;

public class TrackMapActivity extends BaseActivity {

    @Bind(R.id.map_view_track_map)
    MapView mMapView;

    BaiduMap mBaiDuMap;
    /**
     * Starts as an empty list so setupMark returns early when the intent carries no extras.
     */
    List<FeedEntity> mTrackFeedEntities = new ArrayList<>();

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_track_map;
    }

    @Override
    protected void onReceiveRequestIntent(Intent intent) {
        super.onReceiveRequestIntent(intent);
        //获取数据
        Bundle b = intent.getExtras();
        if (b != null) {
            FeedListEntity data = b.getParcelable(Extras.KEY_COMMON_VALUE);
            if (data != null) {
                // May replace the default with whatever the entity holds; setupMark also guards
                // against a null list.
                mTrackFeedEntities = data.getFeedList();
            }
        }
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("轨迹");
        //init 地图参数
        mBaiDuMap = mMapView.getMap();
        //添加对应的Mark 和信息窗
        setupMark();

    }

    /**
     * 添加mark，以及信息窗
     */
    private void setupMark() {
        if (mTrackFeedEntities == null || mTrackFeedEntities.isEmpty()) return;
        // index counts only feeds with coordinates, so latLon comes from the first usable feed:
        // for feeds at (0, 0), (30.5, 114.3) and (31.2, 121.4) the map centres on (30.5, 114.3).
        int index = 0;
        LatLng latLon = null;
        for (final FeedEntity feed : mTrackFeedEntities) {
            //必须有经纬度数据
            if (feed.getFeed().getLatitude() == 0 || feed.getFeed().getLongitude() == 0) continue;
            if (index == 0) latLon = new LatLng(feed.getFeed().getLatitude(), feed.getFeed().getLongitude());
            index++;
            // Each feed inflates its own view because the Glide callbacks fill it in later;
            // fromView turns the view into the icon when the marker is created, so text, image and
            // badge must be set before then.
            final View markView = LayoutInflater.from(this).inflate(R.layout.view_track_tip, null);
            final ImageView imageView = (ImageView) markView.findViewById(R.id.image_tip_avatar);
            final TextView textView = (TextView) markView.findViewById(R.id.text_tip_words);
            final TextView badgeTextView = (TextView) markView.findViewById(R.id.text_tip_badge);
            if (feed.isTextFeed()) {
                textView.setText(feed.getFeed().getWords());
                final MarkerOptions options = new MarkerOptions().position(new LatLng(feed.getFeed().getLatitude(), feed.getFeed().getLongitude())).icon(BitmapDescriptorFactory.fromView(markView)).zIndex(7);
                final Bundle b = new Bundle();
                b.putParcelable(Extras.KEY_COMMON_VALUE, feed);
                // The feed travels with the marker in this bundle so the click listener can
                // recover it without a separate lookup.
                mBaiDuMap.addOverlay(options).setExtraInfo(b);
            } else if (feed.isVideoFeed()) {
                // The marker is only added inside the callback, so a video whose cover never loads
                // gets no marker at all.
                Glide.with(this).load(feed.getFeed().getVideoCover()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        drawable.setCornerRadius(8);
                        imageView.setImageDrawable(drawable);
                        final MarkerOptions options = new MarkerOptions().position(new LatLng(feed.getFeed().getLatitude(), feed.getFeed().getLongitude())).icon(BitmapDescriptorFactory.fromView(markView)).zIndex(7);
                        final Bundle b = new Bundle();
                        b.putParcelable(Extras.KEY_COMMON_VALUE, feed);
                        mBaiDuMap.addOverlay(options).setExtraInfo(b);
                    }
                });
            } else if (feed.isOnePhotoFeed() || feed.isTwoPhotoFeed() || feed.isThreePhotoFeed()) {
                // The first picture serves as the cover for one, two and three photo feeds alike.
                Glide.with(this).load(feed.getFeedPicture().get(0)).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        drawable.setCornerRadius(8);
                        imageView.setImageDrawable(drawable);
                        final MarkerOptions options = new MarkerOptions().position(new LatLng(feed.getFeed().getLatitude(), feed.getFeed().getLongitude())).icon(BitmapDescriptorFactory.fromView(markView)).zIndex(7);
                        final Bundle b = new Bundle();
                        b.putParcelable(Extras.KEY_COMMON_VALUE, feed);
                        mBaiDuMap.addOverlay(options).setExtraInfo(b);
                    }
                });
                // This runs right away, before the bitmap arrives, so the badge is already in the
                // view when the callback builds the icon; a three-photo feed shows "3", a
                // one-photo feed no badge.
                if (!feed.isOnePhotoFeed()) {
                    badgeTextView.setVisibility(View.VISIBLE);
                    badgeTextView.setText(String.valueOf(feed.getFeed().getPictures().size()));
                }

            }
        }
        // Called before any asynchronous marker is added; if no feed had coordinates latLon is
        // null and the map is left where it is.
        changeLocationOnMap(latLon);
        //设置信息窗响应
        mBaiDuMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                final Bundle b = marker.getExtraInfo();
                if (b != null) {
                    final FeedEntity feedEntity = b.getParcelable(Extras.KEY_COMMON_VALUE);
                    if (feedEntity != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(Extras.KEY_COMMON_VALUE, feedEntity);
                        DetailFeedActivity.openActivity(TrackMapActivity.this, DetailFeedActivity.class, bundle);
                    }
                }
                return false;
            }
        });
    }

    /**
     * 更换地图中心
     */
    private void changeLocationOnMap(LatLng latLon) {
        if (latLon != null) {
            MapStatus.Builder mapStatus = new MapStatus.Builder();
            // Zoom level 12 around the first usable feed.
            mapStatus.target(latLon).zoom(12);
            mBaiDuMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus.build()));
        }
    }

    @Override
    public void onResume() {
        // The map view receives the same lifecycle calls as the activity; onDestroy below releases
        // it after the activity's own teardown.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

}
