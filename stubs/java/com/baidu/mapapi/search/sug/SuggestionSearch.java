/*
 * Stand-in for the Baidu Map SDK's SuggestionSearch (com.baidu.mapapi.search.sug), which Maven Central doesn't serve;
 * Baidu's place servers can't be had. It asks Android's Geocoder for places named by the words in the city and hands
 * their names, on the main thread, to the listener.
 */
package com.baidu.mapapi.search.sug;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

	private static final int MAX_SUGGESTIONS = 10;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener mListener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		mListener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		// The Geocoder lookup runs on the calling thread; only the answer is posted. The SDK
		// searches in the background.
		final SuggestionResult result = suggest(option);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null)
					mListener.onGetSuggestionResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	private static SuggestionResult suggest(SuggestionSearchOption option) {
		String city = option.mCity;
		String name = city == null || option.mKeyword.startsWith(city) ? option.mKeyword : city + option.mKeyword;
		List<Address> addresses = GeoCoder.findByName(name, MAX_SUGGESTIONS);
		if (addresses == null)
			return new SuggestionResult(SearchResult.ERRORNO.PERMISSION_UNFINISHED, null);
		List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
		for (Address address : addresses) {
			SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
			info.key = address.getFeatureName() != null ? address.getFeatureName()
					: address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
			if (info.key == null)
				continue;
			suggestions.add(info);
		}
		return new SuggestionResult(suggestions.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
				: SearchResult.ERRORNO.NO_ERROR, suggestions);
	}
}
