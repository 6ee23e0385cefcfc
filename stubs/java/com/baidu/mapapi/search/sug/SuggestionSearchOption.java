/*
 * Stand-in for the Baidu Map SDK's SuggestionSearchOption (com.baidu.mapapi.search.sug), which Maven Central doesn't
 * serve: the words typed so far, within a city.
 */
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {

	String mKeyword;
	String mCity;

	public SuggestionSearchOption keyword(String keyword) {
		mKeyword = keyword;
		return this;
	}

	public SuggestionSearchOption city(String city) {
		mCity = city;
		return this;
	}
}
