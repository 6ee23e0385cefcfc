/*
 * Draws a driving route on a Baidu map from the device's current position to a place given as JSON
 * in the "location" extra. Two asynchronous events must both happen first: the map finishing
 * loading (onMapLoaded) and the current-address lookup started in buildComponent. Each side checks
 * whether the other has already happened, so the route search starts from whichever finishes last.
 * The map view's lifecycle calls are forwarded, and the route searcher is released on destroy.
 */
package com.evvenor.app.ui.chat;

import android.os.Bundle;
import android.view.View;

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
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.utils.map.GetCurrentAddrCallback;
import com.evvenor.app.utils.map.MapHelper;

public class NavRouteActivity extends BaseHeadActivity implements BaiduMap.OnMapLoadedCallback {
	private MapView mMapView;
	BaiduMap mBaiduMap;
	private JSONObject mJsonObject;
	private RoutePlanSearch mRoutePlanSearch;// 路线搜索
	LatLng mCurrentLatLng;
	private boolean mMapLoaded;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addToContentView(R.layout.activity_nav_route);
		mMapView=(MapView) findViewById(R.id.bmapView);
		mBaiduMap=mMapView.getMap();
		// The JSON is read for "addr", shown in the header, and "lat"/"lon" for the destination.
		mJsonObject=JSON.parseObject(getIntent().getStringExtra("location"));
		mHeadView.resetMiddle(mJsonObject.getString("addr"), 1);
		// Tilts the map by an overlook of -30, animated over 1000 ms.
		MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().overlook(-30).build());
		mBaiduMap.animateMapStatus(update, 1000);
		mBaiduMap.setOnMapLoadedCallback(this);
		findViewById(R.id.back_to_position).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mCurrentLatLng stays null until the address callback has run.
				moveToCurrentPosition(mCurrentLatLng);
			}
		});
		buildComponent();
	}

	private void buildComponent(){
		MapHelper.getCurrentAddress(mActivity, new GetCurrentAddrCallback() {
			@Override
			public void callback(JSONObject jsonObject) {
				mCurrentLatLng=new LatLng(jsonObject.getDoubleValue("lat"), jsonObject.getDoubleValue("lng"));
				drawPosition(mCurrentLatLng, -1, R.drawable.icon_position_cu);
				moveToCurrentPosition(mCurrentLatLng);
				// If the map loaded first, calling onMapLoaded again now starts the route;
				// otherwise onMapLoaded starts it when it fires.
				if (mMapLoaded) {
					onMapLoaded();
				}
			}
		});
	}

	/**
	 * Adds one marker at point; the current position is drawn at zIndex -1.
	 */
	final void drawPosition(LatLng point,int zIndex,int resId){
		BitmapDescriptor bd = BitmapDescriptorFactory
				.fromResource(resId);
		MarkerOptions mo = new MarkerOptions().zIndex(zIndex).position(point).icon(bd);
		mBaiduMap.addOverlay(mo);
	}

	/**
	 * Centres the map on latLng at zoom level 16.
	 */
	final void moveToCurrentPosition(LatLng latLng){
		MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(16).build());
		mBaiduMap.setMapStatus(update);
	}

	/**
	 * Starts an asynchronous driving search from mCurrentLatLng to latLngFrom; the reply draws the
	 * first route line and zooms the map to fit it.
	 */
	private void drawRouteLine(LatLng latLngFrom){
		LatLng mCurrentLatLng2 = mCurrentLatLng;
		mRoutePlanSearch=RoutePlanSearch.newInstance();
		mRoutePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult result) {
			}

			@Override
			public void onGetTransitRouteResult(TransitRouteResult result) {
			}

			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult result) {
				// A null result or any error code shows the no-route toast and stops.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					showToast("没有找到合适的路线。");
					return;
				}
				if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
					return;
				}
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					DrivingRouteLine route = result.getRouteLines().get(0);
					MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(
							mBaiduMap);
					overlay.setData(route);
					overlay.addToMap();
					overlay.zoomToSpan();
				}
			}
		});
		PlanNode stNode = PlanNode.withLocation(mCurrentLatLng2);
		PlanNode enNode = PlanNode.withLocation(latLngFrom);
		mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
	}

	@Override
	public Object getTitleBar() {
		return "附近活动";
	}

	@Override
	public void onMapLoaded() {
		mMapLoaded = true;
		// The destination uses the "lon" key, unlike the "lng" key read for the current position;
		// missing or empty JSON skips the route.
		if (mCurrentLatLng!=null&&mJsonObject!=null&&!mJsonObject.isEmpty()) {
			drawRouteLine(new LatLng(mJsonObject.getDoubleValue("lat"),mJsonObject.getDoubleValue("lon")));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The searcher exists only if a route search was started.
		if (mRoutePlanSearch != null) {
			mRoutePlanSearch.destroy();
		}
		mMapView.onDestroy();
	}

	/**
	 * Uses DrivingRouteOverlay's default drawing with no overrides.
	 */
	class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
	}
}
