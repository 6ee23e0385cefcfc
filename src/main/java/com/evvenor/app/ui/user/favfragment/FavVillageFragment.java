/*
 * Lists the user's favourite villages page by page, with rows drawn by FavVillageAdapter and data
 * fetched by the host FavActivity. onRefreshData resets mStart to 0 and calls loadMore, which
 * hands this fragment, its FAV_TYPE status and the offset to fetchFavByStatus. setData clears the
 * adapter when the offset is 0, appends the data array, stores the returned start and passes
 * hasMore to the list. Row taps are handled inside the adapter, not here.
 */
package com.evvenor.app.ui.user.favfragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.a.FavActivity;
import com.evvenor.app.ui.order.BaseListFragment;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.JsonArrayBaseAdapter;
import com.evvenor.app.utils.net.TaskData;

public class FavVillageFragment extends BaseListFragment {
	public static final String PARAMS_FAV_TYPE = "FAV_TYPE";
	public int mStart, mStatus;
	private FavVillageAdapter mFavVillageAdapter;
	private FavActivity mFavActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFavActivity = (FavActivity) getActivity();
		mFavVillageAdapter = new FavVillageAdapter(mFavActivity);
		Bundle bundle = getArguments();
		mStatus = bundle.getInt(PARAMS_FAV_TYPE);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the default separator with a transparent one, 5 dp tall after conversion by
        // DensityUtils, so rows are spaced apart with no visible line.
        mListView.setDivider(getResources().getDrawable(android.R.color.transparent));
        mListView.setDividerHeight(DensityUtils.dp2px(mActivity, 5.0f));
    }

	@Override
	public void setData(TaskData td) {
		if (td.getData() != null) {
			JSONObject obj = (JSONObject) td.getData();
			// An offset of 0 marks a fresh load, either the first one, one after onRefreshData, or
			// one after setStart(0), so the old rows are dropped.
			if (mStart == 0) {
				mFavVillageAdapter.clear();
			}
			JSONArray array = obj.getJSONArray("data");
			mFavVillageAdapter.addAll(array);
			mSwipeRefreshLayout.setRefreshing(false);
			mStart = obj.getIntValue("start");
			mListView.onLoadMoreComplete(obj.getBooleanValue("hasMore"));
		}
		loadComplete();
	}

	@Override
	public void loadComplete() {
		super.loadComplete();
	}

	/**
	 * Left empty because each row already gets its own click listener in FavVillageAdapter.
	 */
	@Override
	public void itemClick(final JSONObject data, AdapterView<?> parent, View view, int position) {
		// 不做任何操作
	}

	@Override
	public void loadMore() {
		mFavActivity.fetchFavByStatus(this, mStatus, mStart);
	}

	@Override
	public void onRefreshData() {
		mStart = 0;
		mSwipeRefreshLayout.setRefreshing(true);
		loadMore();
	}

	@Override
	public void setStart(int mStart) {
		this.mStart = mStart;
	}

	public int getStart() {
		return mStart;
	}

	@Override
	public JsonArrayBaseAdapter getAdapter() {
		return mFavVillageAdapter;
	}

	@Override
	public boolean isEmpty() {
		return this.getAdapter() == null || this.getAdapter().isEmpty();
	}
}
