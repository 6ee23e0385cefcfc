/*
 * Stand-in for the Baidu Map SDK's PlanNode (com.baidu.mapapi.search.route), which Maven Central doesn't serve.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {

	final LatLng mLocation;

	private PlanNode(LatLng location) {
		mLocation = location;
	}

	public static PlanNode withLocation(LatLng location) {
		return new PlanNode(location);
	}
}
