/*
 * Stand-in for the Baidu Map SDK's RoutePlanSearch (com.baidu.mapapi.search.route), which Maven Central doesn't serve;
 * Baidu's route servers can't be had. A driving search answers with one route of one step straight from the start
 * to the end, its length the great-circle distance between the two points, handed to the listener on the main thread.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {

	private static final double EARTH_RADIUS = 6378137;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener mListener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		mListener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result;
		LatLng from = option.mFrom == null ? null : option.mFrom.mLocation;
		LatLng to = option.mTo == null ? null : option.mTo.mLocation;
		if (from == null || to == null) {
			result = new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		} else {
			int distance = (int) Math.round(distance(from, to));
			List<LatLng> points = new ArrayList<LatLng>();
			points.add(from);
			points.add(to);
			List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
			steps.add(new DrivingRouteLine.DrivingStep(points, distance));
			List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
			lines.add(new DrivingRouteLine(RouteNode.location(from), RouteNode.location(to), steps, distance));
			result = new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR, lines);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null)
					mListener.onGetDrivingRouteResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	/** Great-circle (haversine) distance in metres. */
	private static double distance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
