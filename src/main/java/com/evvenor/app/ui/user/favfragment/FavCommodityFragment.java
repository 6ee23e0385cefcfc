/*
 * Lists the user's favourite commodities page by page, with rows drawn by a CommoditylistAdapter
 * and data fetched through the host FavActivity. onRefreshData zeroes mStart and calls loadMore,
 * which hands this fragment, its FAV_TYPE status and the offset to fetchFavByStatus. setData then
 * clears the list if the offset is still 0, appends the returned data array, takes the server's
 * start as the next offset and passes hasMore to the list.
 */
package com.evvenor.app.ui.user.favfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.a.FavActivity;
import com.evvenor.app.ui.order.BaseListFragment;
import com.evvenor.app.ui.village.commodity.CommodityDetailsActivity;
import com.evvenor.app.ui.village.commodity.CommoditylistAdapter;
import com.evvenor.app.utils.JsonArrayBaseAdapter;
import com.evvenor.app.utils.net.TaskData;

public class FavCommodityFragment extends BaseListFragment {
	public int mStart, mStatus;

	private CommoditylistAdapter mCommoditylistAdapter;
	private FavActivity mFavActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFavActivity = (FavActivity) getActivity();
		Bundle bundle = getArguments();
		// Reads the same key that FavActivityFragment defines, so the arguments bundle for this
		// tab is built the same way as for that one.
		mStatus = bundle.getInt(FavActivityFragment.PARAMS_FAV_TYPE);
		mCommoditylistAdapter = new CommoditylistAdapter(mFavActivity);
	}

	@Override
	public void setData(TaskData td) {
		if (td.getData() != null) {
			JSONObject data = (JSONObject) td.getData();
			if (mStart == 0) {
				mCommoditylistAdapter.clear();
			}
			mCommoditylistAdapter.addAll(data.getJSONArray("data"));
			mStart = data.getIntValue("start");
			mListView.onLoadMoreComplete(data.getBooleanValue("hasMore"));
			mSwipeRefreshLayout.setRefreshing(false);
		}
		// loadComplete runs whether or not data came back, while the adapter and offset change
		// only when it did.
		loadComplete();
	}

	@Override
	public void loadComplete() {
		super.loadComplete();
	}

	@Override
	public void itemClick(final JSONObject data, AdapterView<?> parent, View view, int position) {
		// 查看详情
		Long id = data.getLong("id");
		// Opens the detail screen for the tapped commodity, passing its id under CommodityId with
		// request code 1.
		Intent intent = new Intent(mActivity, CommodityDetailsActivity.class);
		intent.putExtra("CommodityId", id);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onRefreshData() {
		mStart = 0;
		mSwipeRefreshLayout.setRefreshing(true);
		loadMore();
	}

	@Override
	public void loadMore() {
		mFavActivity.fetchFavByStatus(this, mStatus, mStart);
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
		return mCommoditylistAdapter;
	}

	@Override
	public boolean isEmpty() {
		return this.getAdapter() == null || this.getAdapter().isEmpty();
	}
}
