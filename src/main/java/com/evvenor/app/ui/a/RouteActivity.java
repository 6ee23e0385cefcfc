/*
 * Shows one location on a Baidu map with its title, address and icon, and offers navigation to it
 * through any app that handles geo URIs. The location arrives as a JSON string extra.
 * buildComponent, which runs once views are injected, parses that string, fills the header, drops
 * a marker and centres the map on it. The locate button asks MapHelper for the device position,
 * stores it in mCurrentLatLng, and marks and centres that position too. The map view's lifecycle
 * follows the activity's through the onResume, onPause and onDestroy overrides.
 */
package com.evvenor.app.ui.a;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.map.MapHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Layout, injected views, the extra and the click handler come from AndroidAnnotations, so the
 * annotated fields are filled by the time buildComponent runs.
 */
@EActivity(R.layout.a_route_activity)
public class RouteActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback {
    public static final String PARAMS_LOCATION_A = "LOCATION_A";
    /**
     * Parsed form of mLocationA, read for its address, title, icon, lat and lon keys;
     * buildComponent guards against it being null.
     */
    private JSONObject mJsonObject;
    private RoutePlanSearch mRoutePlanSearch;
    BaiduMap mBaiduMap;

    @ViewById(R.id.title)
    TextView mTitleTextView;
    @ViewById(R.id.a_empty_icon)
    RoundedImageView mIconSimpleDraweeView;
    @ViewById(R.id.a_empty)
    TextView mATitleTextView;
    @ViewById(R.id.a_empty_addr)
    TextView mAddrTextView;
    @ViewById(R.id.navTv)
    TextView mNavTextView;

    /**
     * JSON text of the destination, passed by the starter under LOCATION_A.
     */
    @Extra(PARAMS_LOCATION_A)
    String mLocationA;
    @ViewById(R.id.map)
    MapView mMapView;

    @AfterViews
    void buildComponent() {
        mNavTextView.setVisibility(View.VISIBLE);
        mNavTextView.setTextColor(getResources().getColor(R.color.title_text_color));
        mNavTextView.setText("导航");

        mBaiduMap = mMapView.getMap();
        mJsonObject = JSON.parseObject(mLocationA);
        if (mJsonObject != null) {
            mAddrTextView.setText(mJsonObject.getString("address"));
            mATitleTextView.setText(mJsonObject.getString("title"));
            loadImg(mJsonObject.getString("icon"), mIconSimpleDraweeView);

            // lat and lon are read as strings and parsed with Double.valueOf, so a missing or
            // non-numeric value throws here and stops the rest of setup.
            LatLng latLngA = new LatLng(Double.valueOf(mJsonObject.getString("lat")), Double.valueOf(mJsonObject.getString("lon")));
            // The destination and the device position use the same icon and zIndex -1.
            drawPosition(latLngA, -1, R.drawable.ic_me_loc);
            moveToPosition(latLngA);
        }
        mTitleTextView.setText("导航");

        // Tilts the map with an overlook of -30 and animates the change over 1000 ms. This runs
        // whether or not a location was parsed.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().overlook(-30).build());
        mBaiduMap.animateMapStatus(mapStatusUpdate, 1000);

        mBaiduMap.setOnMapLoadedCallback(this);
        findViewById(R.id.loc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMyPosition();
            }
        });
    }

    /**
     * Last device position found by the locate button; it stays null until the first lookup
     * returns.
     */
    LatLng mCurrentLatLng;

    final void getMyPosition() {
        MapHelper.getCurrentAddress(mActivity, new RequestListener() {
            @Override
            public void execute(TaskData taskData) {
                JSONObject jsonObject = (JSONObject) taskData.getData();
                // The device position uses the key "lng" while the destination JSON uses "lon";
                // getDoubleValue reads a missing key as 0.
                mCurrentLatLng = new LatLng(jsonObject.getDoubleValue("lat"), jsonObject.getDoubleValue("lng"));

                // Nothing in this class removes earlier markers, so each tap adds another one.
                drawPosition(mCurrentLatLng, -1, R.drawable.ic_me_loc);
                moveToPosition(mCurrentLatLng);
            }
        });
    }

    final void drawPosition(LatLng latLng, int zIndex, int resourceId) {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(resourceId);
        MarkerOptions markerOption = new MarkerOptions().zIndex(zIndex).position(latLng).icon(bitmapDescriptor);
        mBaiduMap.addOverlay(markerOption);
    }

    final void moveToPosition(LatLng latLng) {
        // Centres on the point at zoom level 16 without animation, unlike the animated tilt in
        // buildComponent.
        MapStatusUpdate msu = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().target(latLng).zoom(16).build());
        mBaiduMap.setMapStatus(msu);
    }

    @Click(R.id.navTv)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.navTv:
                try {
                    // The geo URI with 0,0 coordinates and a q query asks the handling map app to
                    // search for the address text. If no app handles it, or mJsonObject is null,
                    // the exception is caught and a toast is shown.
                    Uri uri = Uri.parse("geo:0,0?q=" + mJsonObject.getString("address"));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                    showToast("没有找到可用的地图。");
                }
                break;
        }
    }

    private void drawRouteLine(LatLng endLatlng) {
        LatLng startLatlng = mCurrentLatLng;
        mRoutePlanSearch = RoutePlanSearch.newInstance();
        mRoutePlanSearch
                .setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
                    @Override
                    public void onGetWalkingRouteResult(
                            WalkingRouteResult result) {
                    }

                    @Override
                    public void onGetTransitRouteResult(
                            TransitRouteResult result) {
                    }

                    @Override
                    public void onGetDrivingRouteResult(DrivingRouteResult result) {
                        if (result != null && (result.error == SearchResult.ERRORNO.NO_ERROR)) {
                            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

                            } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                                DrivingRouteLine routeLine = result.getRouteLines().get(0);

                                DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
                                overlay.setData(routeLine);
                                overlay.addToMap();
                                overlay.zoomToSpan();
                            }
                        } else {
                            showToast("没有找到合适的路线。");
                        }
                    }
                });
        PlanNode stNode = PlanNode.withLocation(startLatlng);
        PlanNode endNode = PlanNode.withLocation(endLatlng);
        mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(endNode));
    }

    @SuppressWarnings("deprecation")
    class MyDrivingRouteOverlay extends DrivingRouteOverlay {
        public MyDrivingRouteOverlay(BaiduMap mBaiduMap) {
            super(mBaiduMap);
        }
    }

    @Override
    public void onMapLoaded() {
        if (mJsonObject != null && !mJsonObject.isEmpty()) {
            LatLng latLngA = new LatLng(mJsonObject.getDoubleValue("lat"), mJsonObject.getDoubleValue("lon"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view resumes after the activity does and pauses before it, mirroring the
        // activity's own order.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before the super call. The route search is created only in
        // drawRouteLine, so it is released only if that ran.
        mMapView.onDestroy();
        super.onDestroy();

        if (mRoutePlanSearch != null)
            mRoutePlanSearch.destroy();
    }
}
