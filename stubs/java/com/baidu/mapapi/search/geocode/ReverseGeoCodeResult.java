/*
 * Stand-in for the Baidu Map SDK's ReverseGeoCodeResult (com.baidu.mapapi.search.geocode), which Maven Central
 * doesn't serve.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	public static class AddressComponent {
		public String province;
		public String city;
		public String district;
		public String street;
		public String streetNumber;
	}

	private final LatLng mLocation;
	private final String mAddress;
	private final AddressComponent mAddressDetail;

	ReverseGeoCodeResult(ERRORNO error, LatLng location, String address, AddressComponent addressDetail) {
		this.error = error;
		mLocation = location;
		mAddress = address;
		mAddressDetail = addressDetail;
	}

	public LatLng getLocation() {
		return mLocation;
	}

	public String getAddress() {
		return mAddress;
	}

	public AddressComponent getAddressDetail() {
		return mAddressDetail;
	}
}
