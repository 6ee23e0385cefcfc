/*
 * Stand-in for DrivingRouteOverlay of Baidu's overlayutil (demo source shipped with the Baidu Map SDK, not on Maven
 * Central). It puts a driving route on a BaiduMap: a marker at the start, one at the end and a line through the
 * route's way points, and moves the map over the route.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {

	protected BaiduMap mBaiduMap;
	private DrivingRouteLine mRouteLine;
	private final List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public void setData(DrivingRouteLine line) {
		mRouteLine = line;
	}

	public final void addToMap() {
		removeFromMap();
		if (mRouteLine == null)
			return;
		mOverlayList.add(mBaiduMap.addOverlay(new MarkerOptions().position(mRouteLine.getStarting().getLocation())));
		mOverlayList.add(mBaiduMap.addOverlay(new MarkerOptions().position(mRouteLine.getTerminal().getLocation())));
		List<LatLng> points = routePoints();
		if (points.size() >= 2)
			mOverlayList.add(mBaiduMap.addOverlay(new PolylineOptions().points(points)));
	}

	public final void removeFromMap() {
		for (Overlay overlay : mOverlayList)
			overlay.remove();
		mOverlayList.clear();
	}

	/** Centres the map on the route and zooms so that its span fits. */
	public void zoomToSpan() {
		List<LatLng> points = routePoints();
		if (points.isEmpty())
			return;
		double north = -90, south = 90, east = -180, west = 180;
		for (LatLng p : points) {
			north = Math.max(north, p.latitude);
			south = Math.min(south, p.latitude);
			east = Math.max(east, p.longitude);
			west = Math.min(west, p.longitude);
		}
		MapStatus.Builder builder = new MapStatus.Builder().target(new LatLng((north + south) / 2, (east + west) / 2));
		double span = Math.max(east - west, (north - south) * 2);
		if (span > 0) {
			// 级别每升一级，一屏能放下的经度跨度减半
			float zoom = (float) Math.floor(Math.log(360 / span) / Math.log(2));
			builder.zoom(Math.max(3, Math.min(21, zoom)));
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
	}

	private List<LatLng> routePoints() {
		List<LatLng> points = new ArrayList<LatLng>();
		if (mRouteLine == null)
			return points;
		if (mRouteLine.getAllStep() != null)
			for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep())
				if (step.getWayPoints() != null)
					points.addAll(step.getWayPoints());
		return points;
	}
}
