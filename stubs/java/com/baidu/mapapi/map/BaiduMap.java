/*
 * Stand-in for the Baidu Map SDK's BaiduMap (com.baidu.mapapi.map), which Maven Central doesn't serve and whose
 * renderer needs native libraries. It keeps the overlays, the info window and the map status it is given and tells
 * the status listener of each change; nothing is drawn, so a snapshot is a blank picture of the asked size.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	private final UiSettings mUiSettings = new UiSettings();
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private MapStatus mMapStatus = new MapStatus(null, 12, 0);
	private InfoWindow mInfoWindow;
	private boolean mMyLocationEnabled;
	private boolean mLoaded;
	private OnMarkerClickListener mMarkerClickListener;
	private OnMapStatusChangeListener mStatusChangeListener;
	private OnMapLoadedCallback mLoadedCallback;
	private OnMapClickListener mClickListener;
	private OnMapLongClickListener mLongClickListener;

	BaiduMap() {
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public MapStatus getMapStatus() {
		return mMapStatus;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	/** Without a renderer there is nothing to animate: the status changes at once. */
	public void animateMapStatus(MapStatusUpdate update, int durationMs) {
		changeStatus(update);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.mMap = this;
		mOverlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		mOverlays.remove(overlay);
	}

	public void clear() {
		for (Overlay overlay : mOverlays)
			overlay.mMap = null;
		mOverlays.clear();
		mInfoWindow = null;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mStatusChangeListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mLoadedCallback = callback;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mLongClickListener = listener;
	}

	/** Hands the callback, on the main thread, a blank picture of the part of the map in the rectangle. */
	public void snapshotScope(Rect rect, final SnapshotReadyCallback callback) {
		final Bitmap snapshot = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSnapshotReady(snapshot);
			}
		});
	}

	/** Called by MapView on a tap: a click at the centre of the map. */
	void onClick() {
		if (mClickListener != null)
			mClickListener.onMapClick(mMapStatus.target);
	}

	/** Called by MapView on a long press: a long click at the centre of the map. */
	void onLongClick() {
		if (mLongClickListener != null)
			mLongClickListener.onMapLongClick(mMapStatus.target);
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
	}

	/** Called by MapView once it is attached to a window. */
	void onLoaded() {
		if (mLoaded)
			return;
		mLoaded = true;
		if (mLoadedCallback != null)
			mLoadedCallback.onMapLoaded();
	}

	private void changeStatus(MapStatusUpdate update) {
		MapStatus old = mMapStatus;
		MapStatus status = update.applyTo(old);
		if (mStatusChangeListener != null)
			mStatusChangeListener.onMapStatusChangeStart(old);
		mMapStatus = status;
		if (mStatusChangeListener != null) {
			mStatusChangeListener.onMapStatusChange(status);
			mStatusChangeListener.onMapStatusChangeFinish(status);
		}
	}
}
