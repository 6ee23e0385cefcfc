/*
 * Stand-in for the Baidu Map SDK's DrivingRoutePlanOption (com.baidu.mapapi.search.route), which Maven Central
 * doesn't serve.
 */
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {

	PlanNode mFrom;
	PlanNode mTo;

	public DrivingRoutePlanOption() {
	}

	public DrivingRoutePlanOption from(PlanNode from) {
		mFrom = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		mTo = to;
		return this;
	}
}
