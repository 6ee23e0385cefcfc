/*
 * Stand-in for the Baidu Map SDK's MapView (com.baidu.mapapi.map), which Maven Central doesn't serve and whose
 * renderer needs native libraries. A plain View holding its BaiduMap (overlays and status); it draws no map. A tap
 * on it is a map click at the map's centre, a long press a long click there.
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
		setClickable(true);
		setLongClickable(true);
	}

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		mZoomControlsShown = options.mZoomControlsEnabled;
		setClickable(true);
		setLongClickable(true);
	}

	@Override
	public boolean performClick() {
		mMap.onClick();
		return super.performClick();
	}

	@Override
	public boolean performLongClick() {
		mMap.onLongClick();
		return super.performLongClick();
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void showZoomControls(boolean show) {
		mZoomControlsShown = show;
	}

	/** Without a renderer there is nothing to pause, resume or free. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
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
