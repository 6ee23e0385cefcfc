/*
 * Stand-in for the Baidu Map SDK's GeoCodeOption (com.baidu.mapapi.search.geocode), which Maven Central doesn't
 * serve: the address to find, within a city.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

	String mCity;
	String mAddress;

	public GeoCodeOption city(String city) {
		mCity = city;
		return this;
	}

	public GeoCodeOption address(String address) {
		mAddress = address;
		return this;
	}
}
