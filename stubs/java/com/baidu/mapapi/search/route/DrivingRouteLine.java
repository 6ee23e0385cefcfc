/*
 * Stand-in for the Baidu Map SDK's DrivingRouteLine (com.baidu.mapapi.search.route), which Maven Central doesn't serve.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

public class DrivingRouteLine {

	/** One leg of the route. */
	public static class DrivingStep {
		private final List<LatLng> mWayPoints;
		private final int mDistance;

		DrivingStep(List<LatLng> wayPoints, int distance) {
			mWayPoints = wayPoints;
			mDistance = distance;
		}

		public List<LatLng> getWayPoints() {
			return mWayPoints;
		}

		/** Length in metres. */
		public int getDistance() {
			return mDistance;
		}
	}

	private final RouteNode mStarting;
	private final RouteNode mTerminal;
	private final List<DrivingStep> mSteps;
	private final int mDistance;

	DrivingRouteLine(RouteNode starting, RouteNode terminal, List<DrivingStep> steps, int distance) {
		mStarting = starting;
		mTerminal = terminal;
		mSteps = steps;
		mDistance = distance;
	}

	public RouteNode getStarting() {
		return mStarting;
	}

	public RouteNode getTerminal() {
		return mTerminal;
	}

	public List<DrivingStep> getAllStep() {
		return mSteps;
	}

	/** Length in metres. */
	public int getDistance() {
		return mDistance;
	}
}
