/*
 * Stand-in for the Baidu Map SDK's SuggestionResult (com.baidu.mapapi.search.sug), which Maven Central doesn't serve:
 * the places whose names complete the words typed.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {

	public static class SuggestionInfo {
		/**
		 * Only key; the SDK's SuggestionInfo also carries city, district, uid and location.
		 */
		public String key;
	}

	private final List<SuggestionInfo> mSuggestions;

	SuggestionResult(ERRORNO error, List<SuggestionInfo> suggestions) {
		this.error = error;
		mSuggestions = suggestions;
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return mSuggestions;
	}
}
