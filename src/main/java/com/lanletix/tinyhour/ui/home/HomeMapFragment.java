/*
 * Shows a Baidu map centred on the device's location, with markers for nearby users. initMap sets
 * up the map and a location client, and starts the client either at once or after the location
 * permission is granted. Each fix goes through MyLocationListener, which first moves the own
 * marker and camera via changeLocation and then calls onReceiveLocation. That method stores the
 * fix, submits the coordinates with the user's identity and fetches nearby users, whose markers
 * setupInfoWindow redraws with each user attached. Tapping a user marker opens a HomePopupWindow
 * that is handed m_HandlerHomeMap, and a RefreshMapEvent replays the stored fix.
 */
package com.lanletix.tinyhour.ui.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanletix.common.log.XCLOG;
import com.lanletix.common.tool.OSUtils;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.event.RefreshMapEvent;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.ui.base.BaseFragment;
import com.lanletix.tinyhour.ui.home.view.HomePopupWindow;
import com.lanletix.tinyhour.util.Constant;
import com.lanletix.tinyhour.util.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeMapFragment extends BaseFragment {

  /**
   * Creates the fragment with an empty arguments bundle.
   */
  public static HomeMapFragment newInstance() {
    Bundle args = new Bundle();
    HomeMapFragment fragment = new HomeMapFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Filled by ButterKnife.bind in initView and set to null in onDestroy; the location listener and
   * the nearby-user callback test it for null to tell whether the fragment has been destroyed.
   */
  @Bind(R.id.map_view_main_home)  MapView mMapView;

  /**
   * Passed to requestPermissions in initMap and matched in onRequestPermissionsResult; other
   * request codes fall through to the default branch and do nothing.
   */
  public static final int REQUEST_CODE_PERMISSION_LOCATION = 1;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Unregistered first thing in onDestroy, so onRefreshEvent is delivered on the main thread
    // only while the fragment exists.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onResume() {
    // MapView needs the host lifecycle forwarded to it, so resume and pause are passed on
    // alongside the fragment's own.
    mMapView.onResume();
    super.onResume();
  }

  @Override
  public void onPause() {
    mMapView.onPause();
    super.onPause();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRefreshEvent(RefreshMapEvent refreshMapEvent) {
    // Replays the last stored fix, which resubmits the position and reloads nearby users;
    // changeLocation is not called, so the camera stays put. Before the first fix nothing happens.
    if (mBDLocation != null) {
      onReceiveLocation(mBDLocation);
    }
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    // The client is stopped and the location layer disabled before the MapView is destroyed.
    // mMapView is then nulled so late callbacks bail out, and the marker icon is recycled only
    // once the map no longer draws it.
    mLocClient.stop();
    mBaiduMap.setMyLocationEnabled(false);
    mMapView.onDestroy();
    mMapView = null;
    if (mCurrentMarker != null) {
      mCurrentMarker.recycle();
      mCurrentMarker = null;
    }
    super.onDestroy();
  }

  @Override protected int getRootViewLayout() {
    return R.layout.fragment_home_map;
  }

  @Override protected void initView(View parentView) {
    ButterKnife.bind(this, parentView);
    initMap();
  }

  BaiduMap mBaiduMap;
  LocationClient mLocClient;
  MyLocationListener mLocationListener;
  /**
   * Icon shared by the location layer, the own marker and that marker's re-creation in
   * setupInfoWindow; recycled in onDestroy.
   */
  BitmapDescriptor mCurrentMarker;
  Marker mMarker;
  /**
   * Last fix of any type handed to onReceiveLocation, kept so onRefreshEvent can replay it.
   */
  BDLocation mBDLocation;
  /**
   * True until the first fix creates mMarker; after that changeLocation only moves that marker.
   */
  boolean isFirst = true;

  /**
   * Order matters: the icon must exist before the location configuration and markers use it, and
   * the listener and options are set on the client before it is started.
   */
  private void initMap() {
    //定位图标
    mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.tab_map_hl);

    //获取地图控制器
    mBaiduMap = mMapView.getMap();
    //允许显示地图点
    mBaiduMap.setMyLocationEnabled(true);


    //注册定位监听接口
    mLocationListener = new MyLocationListener(this);

    //定位初始化
    mLocClient = new LocationClient(getContext());
    mLocClient.registerLocationListener(mLocationListener);

    mBaiduMap.setMyLocationConfiguration(new
        MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));

    MapStatus.Builder builder = new MapStatus.Builder();
    // Resets the tilt to 0 so the map is seen flat from above.
    builder.overlook(0);
    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

    LocationClientOption option = new LocationClientOption();

    option.setOpenGps(true);// 打开gps

    option.setCoorType("bd09ll"); // 设置坐标类型

    option.setScanSpan(0);
    // Asks for an address so that getAddrStr can supply the optional position parameter in
    // onReceiveLocation.
    option.setIsNeedAddress(true);

    mLocClient.setLocOption(option);

    //兼容6.0
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // 判断是否有权限
      if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        // On API 23 and later without the permission, the client is not started here;
        // onRequestPermissionsResult starts it on grant. Below API 23 the permission is granted at
        // install, so it starts at once.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_PERMISSION_LOCATION);
      } else {
        mLocClient.start();
      }
    } else {
      mLocClient.start();
    }

  }

  /**
   * 回调函数，当用户操作权限弹窗时，系统会自动回调这个方法
   *
   * @param requestCode  应用程序自己定义的请求码，和申请的时候传入的请求码保持一致
   * @param permissions  保存了权限的数组
   * @param grantResults 保存了申请结果，里面存放的是PERMISSION_GRANTED或者PERMISSION_DENIED
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      // An empty grantResults, as when the request is interrupted, counts as denial: a toast is
      // shown and the client is not started.
      case REQUEST_CODE_PERMISSION_LOCATION:
        // 判断用户是否同意获取权限
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // 授权成功
          mLocClient.start();
        } else {
          showToast("定位权限申请失败，请到设置页面手动打开");
        }
        break;
      default:
        break;
    }
  }

  /**
   * Static and holding the fragment only weakly, so the location client keeps the listener without
   * keeping the fragment alive; once the fragment is collected, fixes are dropped.
   */
  public static class MyLocationListener implements BDLocationListener {

    WeakReference<HomeMapFragment> weakReference;

    public MyLocationListener(HomeMapFragment fragment) {
      weakReference = new WeakReference<>(fragment);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
      if (weakReference != null) {
        HomeMapFragment homeMapFragment = weakReference.get();
        if (homeMapFragment != null) {
          // MapView 销毁后不在处理新回调接
          if (location == null || homeMapFragment.mMapView == null)
            return;
          // The marker and camera follow every non-null fix whatever its type; only
          // onReceiveLocation filters by type. changeLocation runs first, so the map moves before
          // any network request.
          LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
          homeMapFragment.changeLocation(ll);
          homeMapFragment.onReceiveLocation(location);
        }
      }
    }

  }

  /**
   * Example: the first fix adds a draggable marker at zIndex 9 with a drop animation; each later
   * fix moves that same marker. Every fix animates the camera to centre on it at zoom 18. A null
   * position does nothing.
   */
  public void changeLocation(LatLng ll) {
    if (ll != null) {
      Log.d("TAG", "----------changeLocation---------->" + ll.toString());
      if (isFirst) {
        MarkerOptions markerOptions = new MarkerOptions().position(ll).icon(mCurrentMarker).zIndex(9).draggable(true);
        markerOptions.animateType(MarkerOptions.MarkerAnimateType.drop);
        //在地图上添加Marker，并显示
        mMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
        isFirst = false;
      } else {
        // setupInfoWindow replaces mMarker after clearing the map, so this moves the marker
        // actually shown.
        mMarker.setPosition(ll);
      }
      MapStatus.Builder builder = new MapStatus.Builder();
      builder.target(ll).zoom(18.0f);
      mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }
  }

  public void onReceiveLocation(BDLocation location) {
    double longitude = 0.0;
    double latitude = 0.0;

    // Stored even when the type yields no coordinates, so a refresh replays it as well.
    mBDLocation = location;

    String position = null;

    // GPS, network and offline fixes are read the same way; any other type leaves both values at
    // 0.0.
    if (location.getLocType() == BDLocation.TypeGpsLocation) {
      longitude = location.getLongitude();
      latitude = location.getLatitude();
      position = location.getAddrStr();
    } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
      longitude = location.getLongitude();
      latitude = location.getLatitude();
      position = location.getAddrStr();
    } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
      longitude = location.getLongitude();
      latitude = location.getLatitude();
      position = location.getAddrStr();
    }

    // Only strictly positive coordinates pass. A 0.0 from an unhandled type skips both requests,
    // and so does any negative value, e.g. latitude -33.9 or longitude -70.6.
    if (longitude > 0.0 && latitude > 0.0) {
      Map<String, String> params = new HashMap<>();
      params.put("data[longitude]", String.valueOf(longitude));
      params.put("data[latitude]", String.valueOf(latitude));
      if (!TextUtils.isEmpty(position)) {
        params.put("data[position]", position);
      }
      // The user id feeds both the uid parameter and the hashed device id, so the equipment value
      // depends on the user.
      params.put("data[uid]", UserService.getInstance().getUIDString());
      params.put("data[sign]", UserService.getInstance().getUserSign());
      params.put("data[equipment]",
          OSUtils.getDeviceIDWithMD5(UserService.getInstance().getUIDString(), getCurrentActivity()));
      params.put("data[device]", "1");

      // The result is only logged on success; a failure neither toasts nor stops the nearby-user
      // fetch below.
      Api.getInstance().commonSubmit("https://api.example/index.php?m=api&c=user&a=modify", params, new Callback<BaseEntity>() {
        @Override
        public void onComplete(boolean isSuccess, String reason, DataResponse<BaseEntity> httpResponse) {
          if (isSuccess) {
            XCLOG.d("bind use success");
          }
        }
      });

      // Checked after the submit has been sent, so offline the submit is still attempted; only the
      // nearby fetch is skipped, with a toast.
      boolean isNetworkConnected = HttpUtils.isNetworkConnected(getCurrentActivity());
      if (!isNetworkConnected) {
        showToast(getCurrentActivity().getString(R.string.no_network));
        return;
      }

      // Sends the coordinates as strings, a fixed distance argument of 25 and the user id; the
      // list arrives asynchronously.
      Api.getInstance().commonFetchUser(String.format("https://api.example/index.php?m=api&c=user&a=nearbyuser&longitude=%s&latitude=%s&distance=%s&uid=%s",
          String.valueOf(longitude), String.valueOf(latitude), "25", UserService.getInstance().getUIDString()), new Callback<List<UserEntity>>() {
        @Override
        public void onComplete(boolean isSuccess, String reason, DataResponse<List<UserEntity>> response) {
          // A destroyed fragment has no map left to draw on.
          if (isSuccess && mMapView != null) {
            setupInfoWindow(response.data);
          }
        }
      });
    }

  }

  /**
   * A null or empty list leaves the map as it was, old markers included. Otherwise the click
   * listener is detached, the map cleared and rebuilt, and the listener attached again once every
   * marker has been added or queued.
   */
  private void setupInfoWindow(List<UserEntity> userEntities) {
    if (userEntities != null && userEntities.size() > 0) {
      mBaiduMap.removeMarkerClickListener(onMarkerClickListener);
      mBaiduMap.clear();
      // clear() takes the own location marker too; it goes back at the same place.
      if (mMarker != null) {
        // Reassigning mMarker keeps changeLocation working on the visible marker rather than the
        // removed one.
        mMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(mMarker.getPosition()).icon(mCurrentMarker).zIndex(9).draggable(true));
      }
      for (final UserEntity userEntity : userEntities) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_map_info_window, null, false);
        final CircleImageView circleImageView = (CircleImageView) view.findViewById(R.id.image_map_avatar);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_map_status);
        // Type 2 gets the online dot; every other type shows offline.
        if (userEntity.getType() != 2) {
          imageView.setImageResource(R.drawable.shape_point_offline);
        } else {
          imageView.setImageResource(R.drawable.shape_point_online);
        }
        // With an avatar, the marker is added only when Glide finishes or fails, possibly after
        // the click listener is set again; without one it is added at once.
        if (userEntity.getAvatar() != null && !userEntity.getAvatar().isEmpty()) {
          Glide.with(getContext())//
              .load(userEntity.getAvatar()).asBitmap()//
              .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                  circleImageView.setImageBitmap(resource);
                  // fromView draws the inflated view after the avatar is set, so the marker shows
                  // it. zIndex 7 keeps user markers below the own marker at 9.
                  OverlayOptions options = new MarkerOptions().position
                  (new LatLng(userEntity.getLatitude(), userEntity.getLongitude()))
                      .icon(BitmapDescriptorFactory.fromView(view)).zIndex(7);
                  // The user rides along in the marker's extra info; onMarkerClickListener reads
                  // it back under the same key.
                  Bundle extraBundle = new Bundle();
                  extraBundle.putParcelable(Extras.KEY_COMMON_VALUE, userEntity);
                  mBaiduMap.addOverlay(options).setExtraInfo(extraBundle);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                  super.onLoadFailed(e, errorDrawable);
                  // A failed load falls back to the default avatar, so a user with an avatar URL
                  // still gets a marker.
                  circleImageView.setImageResource(R.drawable.map_default_avatarpng);
                  OverlayOptions options = new MarkerOptions().position
                  (new LatLng(userEntity.getLatitude(), userEntity.getLongitude()))
                      .icon(BitmapDescriptorFactory.fromView(view)).zIndex(7);
                  Bundle extraBundle = new Bundle();
                  extraBundle.putParcelable(Extras.KEY_COMMON_VALUE, userEntity);
                  mBaiduMap.addOverlay(options).setExtraInfo(extraBundle);
                }
              });
        } else {
          circleImageView.setImageResource(R.drawable.map_default_avatarpng);
          OverlayOptions options = new MarkerOptions().position(new LatLng(userEntity.getLatitude(), userEntity.getLongitude()))
              .icon(BitmapDescriptorFactory.fromView(view)).zIndex(7);
          Bundle extraBundle = new Bundle();
          extraBundle.putParcelable(Extras.KEY_COMMON_VALUE, userEntity);
          mBaiduMap.addOverlay(options).setExtraInfo(extraBundle);
        }
      }
      mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);
    }
  }

  /**
   * Created without a Looper argument, so it runs on the looper of the thread that constructs the
   * fragment. It is handed to each HomePopupWindow. Success and failure of adding a friend both
   * toast the message under RETURN_ADDFRIEND_MSG_KEY, or an empty string if the key is missing.
   * Unknown codes are ignored.
   */
  private Handler m_HandlerHomeMap = new Handler()
  {
    @Override
    public void handleMessage(Message msg){
      super.handleMessage(msg);

      switch (msg.what)
      {
        case Constant.MSG_SHOW_PROGRESS: {

          showProgress();

          break;
        }
        case Constant.MSG_DISMISS_PROGRESS: {

          dismissProgress();

          break;
        }
        case Constant.MSG_SEND_ADDFRIEND_SUSS:
        {
          Bundle bundle = msg.getData();
          if(bundle != null)
          {
            String strMsg = bundle.getString(Constant.RETURN_ADDFRIEND_MSG_KEY, "");
            showToast(strMsg);
          }
          break;
        }
        case Constant.MSG_SEND_ADDFRIEND_FAIL:
        {
          Bundle bundle = msg.getData();
          if(bundle != null)
          {
            String strMsg = bundle.getString(Constant.RETURN_ADDFRIEND_MSG_KEY, "");
            showToast(strMsg);
          }
          break;
        }
      }
    }
  };

  /**
   * A marker without extra info, such as the own location marker, or with no user under the key
   * does nothing. Each tap on a user marker builds a new HomePopupWindow anchored to the map view.
   */
  BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
    @Override
    public boolean onMarkerClick(Marker marker) {
      Bundle bundle = marker.getExtraInfo();
      if(bundle != null)
      {
        UserEntity userEntity = bundle.getParcelable(Extras.KEY_COMMON_VALUE);
        if(userEntity != null)
        {
          HomePopupWindow popupWindow = new HomePopupWindow(getContext(), userEntity, m_HandlerHomeMap);
          popupWindow.showPopupWindow(mMapView);
        }
      }
      return false;
    }
  };

}
