/*
 * Lets the user pick a place for a post and returns it to the caller as a PostLocationEntity under
 * Extras.KEY_COMMON_RESULT. On creation it sets up the result list, the map, a nearby POI search
 * and a one-shot location request. The device fix centres the map and seeds mDragLocation, and
 * each finished map move reverse-geocodes the map centre, where a fixed marker image sits, back
 * into mDragLocation. Typing a keyword runs a nearby search around mCurrentLatLng and fills the
 * list. Tapping a row returns that POI, the confirm text returns mDragLocation, and the toolbar's
 * right button returns an Intent with no extra.
 */
package com.lanletix.tinyhour.ui.post;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.lanletix.common.adapter.CommonAdapter;
import com.lanletix.common.adapter.MultiItemTypeAdapter;
import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.log.XCLOG;
import com.lanletix.common.tool.DimensionTool;
import com.lanletix.common.tool.PermissionUtils;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.model.entity.PostLocationEntity;
import com.lanletix.tinyhour.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索地点
 */

public class SelectedPositionActivity extends BaseActivity {
    @Bind(R.id.text_search_position_ok)
    TextView mSearchOkTextView;
    @Bind(R.id.text_search_position_result)
    TextView mSearchResultTextView;
    @Bind(R.id.image_search_delete)
    ImageView mSearchDeleteImage;
    @Bind(R.id.edit_text_search_keyword)
    EditText mKeywordEdit;
    @Bind(R.id.recycler_view_search)
    RecyclerView mSearchResultRecyclerView;
    @Bind(R.id.texture_map_selected_position)
    MapView mMapView;

    /**
     * Map controller taken from mMapView in onCreateViewAfter. All later map type, zoom and
     * position changes go through it.
     */
    private BaiduMap mBaiDuMap;

    /**
     * Holds the current POI search results. A clicked row's position indexes into its data list.
     */
    private ResultAdapter mResultAdapter;

    /**
     * Place returned by the confirm text. It stays null until a location fix or a reverse geocode
     * succeeds; after that each success overwrites it, so the later of the two wins.
     */
    private PostLocationEntity mDragLocation;

    /**
     * True while a map move is in progress. It is set by the first onMapStatusChangeStart of a
     * move and cleared in onMapStatusChangeFinish, so the keyword field is hidden and shown once
     * per move.
     */
    private boolean m_bMapFocusable;

    private PoiSearch mPoiSearch;

    /**
     * Device position from the last accepted location fix. doSearch does nothing while this is
     * null, so keywords typed before the first fix produce no results.
     */
    private LatLng mCurrentLatLng;

    private LocationClient mLocationClient;

    /**
     * Request code matched in onRequestPermissionsResult to start location after the fine-location
     * prompt.
     */
    private final static int REQUEST_CODE_LOCATION = 1;

    /**
     * Zoom level applied on creation and again in moveMapToPosition.
     */
    private static final float MAP_ZOOM_VALUE = 14.5f;

    /**
     * Marker pinned at the map centre. It stays null until the first window focus change creates
     * it.
     */
    private ImageView mLocationMarkImageView;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_selected_position;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        // Starts with no map move in progress.
        m_bMapFocusable = false;
        mNavigationRightButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        mNavigationRightButton.setText("不显示");
        mNavigationRightButton.setVisibility(View.VISIBLE);
        // The right toolbar button finishes with RESULT_OK and an empty Intent, so the caller gets
        // success with no location extra.
        mNavigationRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
        });
        mResultAdapter = new ResultAdapter(SelectedPositionActivity.this);
        mSearchResultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSearchResultRecyclerView.setAdapter(mResultAdapter);
        mResultAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes the adapter's current list. The address is city + "." + name;
                // for example, city "A" and name "B" give "A.B".
                PoiInfo poiInfo = mResultAdapter.getDatas().get(position);
                PostLocationEntity locationEntity = new PostLocationEntity();
                locationEntity.setAddress(poiInfo.city + "." + poiInfo.name);
                locationEntity.setLatitude(poiInfo.location.latitude);
                locationEntity.setLongitude(poiInfo.location.longitude);
                XCLOG.d("lat:" + poiInfo.location.latitude + "\n lat2:" + poiInfo.location.latitudeE6);
                Intent intent = new Intent();
                intent.putExtra(Extras.KEY_COMMON_RESULT, locationEntity);
                setResult(Activity.RESULT_OK, intent);
                SelectedPositionActivity.this.finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Zoom buttons are hidden; the zoom is set only from code, by MAP_ZOOM_VALUE.
        mMapView.showZoomControls(false);
        mBaiDuMap = mMapView.getMap();
        mBaiDuMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiDuMap.setMapStatus(MapStatusUpdateFactory.zoomTo(MAP_ZOOM_VALUE));
        // Both start overloads run the same body. The flag makes sure only the first start
        // callback of a move acts, whichever overload the SDK calls.
        mBaiDuMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变时callback此接口
             * 参数：	mapStatus - 地图状态改变开始时的地图状态
             */
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                XCLOG.d("onMapStatusChangeStart");
                Log.i("***wzy***", "onMapStatusChangeStart" + "-" + "int = " + i);
                // On the first start callback of a move, makes the map focusable and hides the
                // keyword field, then sets the flag so repeated start callbacks do nothing.
                if (m_bMapFocusable == false) {
                    Log.i("***wzy***", "flag set");
                    mMapView.setFocusable(true);
                    mMapView.setFocusableInTouchMode(true);
                    mKeywordEdit.setVisibility(View.INVISIBLE);
                    m_bMapFocusable = true;
                }
            }

            /**
             * 因某种操作导致地图状态开始改变。
             * 参数：	mapStatus - 地图状态改变开始时的地图状态
             */
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                XCLOG.d("onMapStatusChangeStart");
                Log.i("***wzy***", "onMapStatusChangeStart");
                Log.i("***wzy***", "flag1" + " = " + m_bMapFocusable);
                if (m_bMapFocusable == false) {
                    Log.i("***wzy***", "flag set");
                    mMapView.setFocusable(true);
                    mMapView.setFocusableInTouchMode(true);
                    mKeywordEdit.setVisibility(View.INVISIBLE);
                    m_bMapFocusable = true;
                }
            }

            /**
             * 地图状态变化中
             * 参数：	mapStatus - 当前地图状态
             */
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                XCLOG.d("onMapStatusChange");
                Log.i("***wzy***", "onMapStatusChange");
            }

            /**
             * 地图状态改变结束
             * 参数：	mapStatus - 地图状态改变结束后的地图状态
             */
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                XCLOG.d("onMapStatusChangeFinish");
                Log.i("***wzy***", "onMapStatusChangeFinish" + "-" + "flag=" + m_bMapFocusable);

                // Reverses the start-of-move changes: the map loses focus, the keyword field shows
                // again, and the flag clears for the next move.
                if (m_bMapFocusable) {
                    mMapView.setFocusable(false);
                    mMapView.setFocusableInTouchMode(false);
                    mKeywordEdit.setVisibility(View.VISIBLE);
                    m_bMapFocusable = false;
                }

                // A new GeoCoder is made after every finished move and destroyed once it answers.
                // If it is null, or the lookup fails, mDragLocation keeps its earlier value.
                final GeoCoder geoCoder = GeoCoder.newInstance();
                if (geoCoder == null) {
                    Log.i("***wzy***", "geoCoder is null");
                    return;
                } else {
                    geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                            Log.i("***wzy***", "onGetGeoCodeResult");
                        }

                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                            // Destroyed before the error check, so a failed lookup still releases
                            // this GeoCoder.
                            geoCoder.destroy();
                            // On a null result or any error, mDragLocation and the shown address
                            // text stay as they were.
                            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                                return;
                            }
                            XCLOG.d("province:" + reverseGeoCodeResult.getAddressDetail().province + "\n" + reverseGeoCodeResult.getAddressDetail().city + "\n" + reverseGeoCodeResult.getAddressDetail().district);
                            Log.i("***wzy***", "onGetReverseGeoCodeResult");
                            String address = reverseGeoCodeResult.getAddress();
                            Log.i("***wzy***", "address" + "=" + address);
                            if (mDragLocation == null) {
                                mDragLocation = new PostLocationEntity();
                            }
                            XCLOG.d("lat:" + reverseGeoCodeResult.getLocation().latitude + "\n lat2:" + reverseGeoCodeResult.getLocation().latitudeE6);
                            // Stores city + "." + full address, the same city-prefixed form that
                            // the row click and the location fix use.
                            mDragLocation.setAddress(reverseGeoCodeResult.getAddressDetail().city + "." + address);
                            mDragLocation.setLatitude(reverseGeoCodeResult.getLocation().latitude);
                            mDragLocation.setLongitude(reverseGeoCodeResult.getLocation().longitude);
                            mSearchResultTextView.setText(address);
                            mBaiDuMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                        }
                    });
                    // Looks up the address at mapStatus.target, the centre under the fixed marker.
                    // The answer arrives later in onGetReverseGeoCodeResult above.
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));
                    mBaiDuMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                }
            }
        });
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

            /**
             * 获取POI搜索结果
             */
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // The keyword is checked after the search returns. If the field was emptied while
                // the search ran, the result is dropped and the cleared list stays hidden.
                List<PoiInfo> poiInfos = poiResult.getAllPoi();
                if (TextUtils.isEmpty(mKeywordEdit.getText().toString())) return;
                // A null list means no matches: a toast is shown, and the list keeps its earlier
                // contents and visibility.
                if (poiInfos != null) {
                    for (PoiInfo poiInfo : poiInfos) {
                        XCLOG.d(poiInfo.name + "\n" + poiInfo.address);
                    }
                    mSearchResultRecyclerView.setVisibility(View.VISIBLE);
                    mResultAdapter.refreshData(poiInfos);
                    mResultAdapter.notifyDataSetChanged();
                } else {
                    showToast("搜索结果为空");
                }
            }

            /**
             * 获取POI详情搜索结果，得到searchPoiDetail返回的搜索结果
             */
            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(final BDLocation bdLocation) {
                // GPS, network and offline fixes count as success. Any other type, including the
                // two exception types, shows a failure toast but still goes on to the coordinate
                // check below.
                boolean isLocationSuccess = false;
                if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
                    isLocationSuccess = true;
                } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                    isLocationSuccess = true;
                } else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
                    isLocationSuccess = true;
                } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {

                } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                }
                if (!isLocationSuccess) {
                    showToast("定位失败");
                }
                // sb is built only for the debug log written at the end of the callback.
                StringBuilder sb = new StringBuilder();
                sb.append(bdLocation.getLongitude() + "\n");
                sb.append(bdLocation.getLatitude() + "\n");
                sb.append(bdLocation.getAddress().address + "\n");
                sb.append(bdLocation.getAddress().city + "\n");
                sb.append(bdLocation.getAddress().cityCode + "\n");
                sb.append(bdLocation.getAddress().country + "\n");
                sb.append(bdLocation.getAddress().countryCode + "\n");
                sb.append(bdLocation.getAddress().district + "\n");
                sb.append(bdLocation.getAddress().province + "\n");
                sb.append(bdLocation.getAddress().street + "\n");
                sb.append("streetNumber:" + bdLocation.getAddress().streetNumber + "\n");
                sb.append("locationDescribe:" + bdLocation.getLocationDescribe() + "\n");
                sb.append("lat:" + bdLocation.getLatitude() + "\n");
                sb.append("lng:" + bdLocation.getLongitude() + "\n");
                // The fix is used only if longitude is a non-zero, finite number and a city name
                // is present. For example, longitude 0.0 or an empty city leaves mCurrentLatLng
                // and mDragLocation unchanged, so keyword searches stay disabled.
                if (bdLocation.getLongitude() != 0.0 && !(Double.isInfinite(bdLocation.getLongitude()))
                    && !(Double.isNaN(bdLocation.getLongitude())) && !TextUtils.isEmpty(bdLocation.getCity())) {
                    mCurrentLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    if (mDragLocation == null) {
                        mDragLocation = new PostLocationEntity();
                    }
                    mDragLocation.setAddress(bdLocation.getCity() + "." + bdLocation.getAddrStr());
                    mDragLocation.setLatitude(bdLocation.getLatitude());
                    mDragLocation.setLongitude(bdLocation.getLongitude());
                    // Posted with runOnUiThread so the text view update runs on the main thread,
                    // whatever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSearchResultTextView.setText(bdLocation.getAddrStr());
                            mBaiDuMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                        }
                    });
                    // Centring the map moves its status, so the status-change listener can
                    // reverse-geocode the new centre and overwrite mDragLocation with that result.
                    moveMapToPosition(mCurrentLatLng);
                }
                XCLOG.d(sb.toString());
            }
        });
        // Called last, so the location listener above is registered before any fix can arrive.
        initLocation();
    }

    /**
     * Configures a single high-accuracy fix with address, description and POI list, then starts
     * the client. On Android M and later it first needs fine-location permission; if that is
     * missing it asks, and onRequestPermissionsResult starts the client once granted.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(0);//0即仅定位一次
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setOpenGps(true);//设置使用gps
        option.setLocationNotify(true);//设置当gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//设置需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//设置在stop的时候杀死定位SDK的service进程
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);//设置过滤gps仿真结果
        mLocationClient.setLocOption(option);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.checkPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                mLocationClient.start();
            } else {
                ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_LOCATION);
            }
        } else {
            mLocationClient.start();
        }
    }

    /**
     * Searches within a radius of 100000 metres of the device position, nearest first, asking for
     * page 0 with up to 20 POIs. Results arrive in onGetPoiResult. With no fix yet the call is
     * skipped and the list is not touched.
     */
    private void doSearch(String keyWord) {
        if (mCurrentLatLng != null) {
            mPoiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword(keyWord)
                .location(mCurrentLatLng)
                .radius(100000)
                .sortType(PoiSortType.distance_from_near_to_far)
                .pageNum(0)
                .pageCapacity(20));
        }
    }

    /**
     * Animates the centre to latLng and sets the zoom to MAP_ZOOM_VALUE, so every move to the
     * device position ends at the same zoom.
     */
    private void moveMapToPosition(LatLng latLng) {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiDuMap.animateMapStatus(mapStatusUpdate);
        mBaiDuMap.setMapStatus(MapStatusUpdateFactory.zoomTo(MAP_ZOOM_VALUE));
        mBaiDuMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once: the null check keeps later focus changes from adding a second marker. The map
        // has its laid-out size by the time focus arrives. Half the width and height is the
        // centre; for example, a 1080x1500 view puts the point at (540, 750). The marker is 21 by
        // 35 dp.
        if (mLocationMarkImageView == null) {
            Point point = new Point(mMapView.getWidth() / 2, mMapView.getHeight() / 2);
            MapViewLayoutParams layoutParams = new MapViewLayoutParams.Builder()
                .layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode)
                .height(DimensionTool.dp2px(this, 35))
                .width(DimensionTool.dp2px(this, 21))
                .point(point).build();
            mLocationMarkImageView = new ImageView(this);
            mLocationMarkImageView.setImageResource(R.drawable.ic_location);
            mMapView.addView(mLocationMarkImageView, layoutParams);
            mMapView.refreshDrawableState();
            mBaiDuMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        }
    }

    @OnClick({R.id.image_search_delete, R.id.text_search_position_ok})
    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        // Clears and hides the results, then empties the text. Emptying the text also fires
        // onTextChange with empty input, which runs the same clearing again.
        if (view.getId() == R.id.image_search_delete) {
            mResultAdapter.refreshData(new ArrayList<PoiInfo>());
            mResultAdapter.notifyDataSetChanged();
            mSearchResultRecyclerView.setVisibility(View.GONE);
            mSearchDeleteImage.setVisibility(View.INVISIBLE);
            mKeywordEdit.setText("");
        } else if (view.getId() == R.id.text_search_position_ok) {
            // Confirm needs a location from either the device fix or a finished map move. Without
            // one, a toast is shown and the activity stays open.
            if (mDragLocation == null) {
                showToast("请确定位置");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(Extras.KEY_COMMON_RESULT, mDragLocation);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @OnTextChanged(R.id.edit_text_search_keyword)
    public void onTextChange(CharSequence s, int start, int before, int count) {
        // Empty text clears and hides the results. Any other text starts a new search on each
        // change; for example, typing "ab" searches "a" and then "ab", and each answer replaces
        // the list.
        if (TextUtils.isEmpty(s)) {
            mResultAdapter.refreshData(new ArrayList<PoiInfo>());
            mResultAdapter.notifyDataSetChanged();
            mSearchDeleteImage.setVisibility(View.INVISIBLE);
            mSearchResultRecyclerView.setVisibility(View.GONE);
        } else {
            mSearchDeleteImage.setVisibility(View.VISIBLE);
            doSearch(s.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs the activity's resume, pause and destroy calls forwarded to it.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Stops a running location request when the activity is paused.
        if (mLocationClient.isStarted()) {
            XCLOG.d("定位暂停");
            mLocationClient.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Releases the POI search created in onCreateViewAfter.
        mPoiSearch.destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts location only when the request code matches and verifyPermissions accepts the
        // grant results. Any other case shows a failure toast.
        if (REQUEST_CODE_LOCATION == requestCode && PermissionUtils.verifyPermissions(grantResults)) {
            mLocationClient.start();
        } else {
            showToast("定位获取失败");
        }
    }

    /**
     * Binds each PoiInfo to an item_poi row, with the name as title and the address as
     * description. The adapter starts with an empty list and is filled through refreshData.
     */
    private class ResultAdapter extends CommonAdapter<PoiInfo> {

        public ResultAdapter(Context context) {
            this(context, R.layout.item_poi, new ArrayList<PoiInfo>());
        }

        public ResultAdapter(Context context, int layoutId, List<PoiInfo> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, PoiInfo poiInfo, int position) {
            holder.setText(R.id.text_search_poi_title, poiInfo.name);
            holder.setText(R.id.text_search_poi_description, poiInfo.address);
        }
    }
}
