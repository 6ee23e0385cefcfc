/*
 * Finds the device location, reverse-geocodes it, and reports one address JSONObject through a
 * callback. getCurrentAddress reuses the newest last-known fix or requests one update from network
 * or GPS. findAddress then runs the map SDK's GeoCoder, which relies on the SDK that init sets up.
 * Successful results are also saved in preferences, where getCurrentAddr reads them back.
 */
package com.evvenor.app.utils.map;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.SPUtils;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import java.util.List;

/**
 * 定位辅助类：取得当前位置与地址
 *
 * 地址信息为 JSONObject：success(是否成功)、lat、lng、addr(详细地址)、prov(省)、city(市)，失败时带 msg。
 */
public class MapHelper {

	/** 最近一次定位到的地址，存于本地 */
	private static final String KEY_CURRENT_ADDR = "CURRENT_ADDR";

	/**
	 * 初始化地图SDK
	 */
	public static void init(Application application) {
		SDKInitializer.initialize(application);
	}

	/**
	 * 最近一次定位到的地址，没有时为空对象
	 */
	public static JSONObject getCurrentAddr(Context context) {
		String addr = (String) SPUtils.get(context, KEY_CURRENT_ADDR);
		// The stored value is the JSON text written by findAddress. When none is stored, the empty
		// object has no success key, so getBooleanValue("success") reads false.
		return addr == null ? new JSONObject() : JSON.parseObject(addr);
	}

	/**
	 * 由城市路径（如“浙江省/杭州市”）取出城市名；空时原样返回
	 */
	public static String pathToCity(String path) {
		if (path == null)
			return null;
		// Splits on slashes, ASCII or full-width commas and whitespace, then keeps the last part:
		// "浙江省, 杭州市" gives "杭州市", and a blank path gives "".
		String[] parts = path.trim().split("[/,，\\s]+");
		return parts[parts.length - 1];
	}

	/**
	 * 定位并取得当前地址，成功时回调 execute，失败时回调 onFailure
	 */
	public static void getCurrentAddress(Activity activity, final RequestListener listener) {
		getCurrentAddress(activity, new GetCurrentAddrCallback() {
			@Override
			public void callback(JSONObject json) {
				if (json.getBooleanValue("success")) {
					listener.execute(new TaskData(json));
				} else {
					listener.onFailure(json.getString("msg"));
				}
			}
		});
	}

	/**
	 * 定位并取得当前地址，成功与否都回调
	 */
	public static void getCurrentAddress(Activity activity, final GetCurrentAddrCallback callback) {
		// The location listener and the geocoder callback keep the application context, not the
		// activity.
		final Context context = activity.getApplicationContext();
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// 先用系统已有的最新定位
			List<String> providers = manager.getProviders(true);
			Location last = null;
			for (String provider : providers) {
				Location location = manager.getLastKnownLocation(provider);
				// Takes the fix with the latest time across all enabled providers and uses it
				// without waiting for a new one.
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
			}
			if (last != null) {
				findAddress(context, last, callback);
				return;
			}

			// Network is preferred over GPS; other enabled providers are not asked for a fresh
			// fix.
			String provider = providers.contains(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
					: providers.contains(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
			if (provider == null) {
				callback.callback(failure("定位失败，请打开定位服务", null));
				return;
			}
			// The update is delivered on the main looper, so findAddress starts on the main
			// thread; if no fix ever arrives, the callback is never called.
			manager.requestSingleUpdate(provider, new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					findAddress(context, location, callback);
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			}, Looper.getMainLooper());
		} catch (SecurityException e) {
			// Missing location permission makes the provider calls throw, and this is reported as
			// a failure without coordinates.
			Globals.log(e);
			callback.callback(failure("定位失败，没有定位权限", null));
		}
	}

	/**
	 * 由位置查出地址
	 */
	private static void findAddress(final Context context, Location location, final GetCurrentAddrCallback callback) {
		final LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
		final GeoCoder geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// The GeoCoder is destroyed as soon as its single result arrives, whether the
				// lookup succeeded or not.
				geoCoder.destroy();
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					// The failure still carries the coordinates, so callers can use the position
					// without an address.
					callback.callback(failure("定位失败，未能取得地址", point));
					return;
				}
				JSONObject json = new JSONObject();
				json.put("success", true);
				json.put("lat", point.latitude);
				json.put("lng", point.longitude);
				json.put("addr", result.getAddress());
				json.put("prov", result.getAddressDetail().province);
				json.put("city", result.getAddressDetail().city);
				// Saved before the callback, so getCurrentAddr already returns this address inside
				// it.
				SPUtils.put(context, KEY_CURRENT_ADDR, json.toJSONString());
				callback.callback(json);
			}
		});
		// The reply comes back through the listener set above; onGetGeoCodeResult stays empty
		// because only a reverse lookup is started.
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
	}

	/**
	 * lat and lng are added only when a point is known.
	 */
	private static JSONObject failure(String msg, LatLng point) {
		JSONObject json = new JSONObject();
		json.put("success", false);
		json.put("msg", msg);
		if (point != null) {
			json.put("lat", point.latitude);
			json.put("lng", point.longitude);
		}
		return json;
	}
}
