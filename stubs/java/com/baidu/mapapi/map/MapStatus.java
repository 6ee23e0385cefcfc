/*
 * Stand-in for the Baidu Map SDK's MapStatus (com.baidu.mapapi.map), which Maven Central doesn't serve.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	public final LatLng target;
	public final float zoom;
	public final float overlook;

	MapStatus(LatLng target, float zoom, float overlook) {
		this.target = target;
		this.zoom = zoom;
		this.overlook = overlook;
	}

	/** What is not set stays as the map has it when the status is applied. */
	public static final class Builder {
		private LatLng mTarget;
		private float mZoom = Float.NaN;
		private float mOverlook = Float.NaN;

		public Builder() {
		}

		public Builder target(LatLng target) {
			mTarget = target;
			return this;
		}

		public Builder zoom(float zoom) {
			mZoom = zoom;
			return this;
		}

		public Builder overlook(float overlook) {
			mOverlook = overlook;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(mTarget, mZoom, mOverlook);
		}
	}
}
