/*
 * Stand-in for the Baidu Map SDK's MapStatusUpdate (com.baidu.mapapi.map), which Maven Central doesn't serve.
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

	private final MapStatus mStatus;

	MapStatusUpdate(MapStatus status) {
		mStatus = status;
	}

	/** The status after this update: the fields it sets, the others from current. */
	MapStatus applyTo(MapStatus current) {
		return new MapStatus(mStatus.target != null ? mStatus.target : current.target,
				Float.isNaN(mStatus.zoom) ? current.zoom : mStatus.zoom,
				Float.isNaN(mStatus.overlook) ? current.overlook : mStatus.overlook);
	}
}
