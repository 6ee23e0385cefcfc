/*
 * Stand-in for the Baidu Map SDK's GeoCoder (com.baidu.mapapi.search.geocode), which Maven Central doesn't serve;
 * Baidu's geocoding servers can't be had. A reverse geocode asks Android's Geocoder (with the context given to
 * SDKInitializer) for the address at the point and hands the result to the listener on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Resolves places through Android's Geocoder in a Chinese locale and takes the first match:
 * geocode joins city and address into one name, and reverseGeoCode fills in the address parts and
 * text. Results reach the listener through a main-thread handler, which destroy empties.
 */
public class GeoCoder {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	/**
	 * Unlike Baidu's SDK, which answers later, this stub does the lookup on the calling thread
	 * before returning and always returns true.
	 */
	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = locate(option);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null)
					mListener.onGetGeoCodeResult(result);
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = reverse(option.mLocation);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null)
					mListener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	private static GeoCodeResult locate(GeoCodeOption option) {
		String name = option.mAddress == null ? option.mCity
				: option.mCity == null || option.mAddress.startsWith(option.mCity) ? option.mAddress : option.mCity + option.mAddress;
		List<Address> addresses = findByName(name, 1);
		if (addresses == null)
			return new GeoCodeResult(SearchResult.ERRORNO.PERMISSION_UNFINISHED, null);
		if (addresses.isEmpty() || !addresses.get(0).hasLatitude())
			return new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		Address address = addresses.get(0);
		return new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, new LatLng(address.getLatitude(), address.getLongitude()));
	}

	/**
	 * The places Android's Geocoder finds by the name (empty when none or no name), or null before SDKInitializer has
	 * a context; used by the stand-in's own SuggestionSearch too.
	 */
	public static List<Address> findByName(String name, int max) {
		Context context = SDKInitializer.getContext();
		if (context == null)
			return null;
		if (name == null || !Geocoder.isPresent())
			return new ArrayList<Address>();
		try {
			List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocationName(name, max);
			return addresses == null ? new ArrayList<Address>() : addresses;
		} catch (IOException e) {
			return new ArrayList<Address>();
		}
	}

	private static ReverseGeoCodeResult reverse(LatLng point) {
		Context context = SDKInitializer.getContext();
		if (context == null)
			return new ReverseGeoCodeResult(SearchResult.ERRORNO.PERMISSION_UNFINISHED, point, null, null);
		if (point == null || !Geocoder.isPresent())
			return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, point, null, null);
		List<Address> addresses;
		try {
			addresses = new Geocoder(context, Locale.CHINA).getFromLocation(point.latitude, point.longitude, 1);
		} catch (IOException e) {
			addresses = null;
		}
		if (addresses == null || addresses.isEmpty())
			return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, point, null, null);

		Address address = addresses.get(0);
		ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
		detail.province = address.getAdminArea();
		detail.city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
		detail.district = address.getSubLocality();
		detail.street = address.getThoroughfare();
		detail.streetNumber = address.getSubThoroughfare();
		String text;
		if (address.getMaxAddressLineIndex() >= 0) {
			text = address.getAddressLine(0);
		} else {
			// 直辖市的省名与市名相同，只写一次
			StringBuilder sb = new StringBuilder();
			String last = null;
			for (String part : new String[] { detail.province, detail.city, detail.district, detail.street, detail.streetNumber }) {
				if (part != null && !part.equals(last))
					sb.append(part);
				last = part;
			}
			text = sb.toString();
		}
		return new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, point, text, detail);
	}
}
