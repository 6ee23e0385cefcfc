/*
 * Stand-in for the Baidu Map SDK's MapView (com.baidu.mapapi.map), which Maven Central doesn't serve and whose
 * renderer needs native libraries. A plain View holding its BaiduMap (overlays and status); it draws no map.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap mMap = new BaiduMap();
	private boolean mZoomControlsShown = true;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void showZoomControls(boolean show) {
		mZoomControlsShown = show;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			@Override
			public void run() {
				mMap.onLoaded();
			}
		});
	}
}
