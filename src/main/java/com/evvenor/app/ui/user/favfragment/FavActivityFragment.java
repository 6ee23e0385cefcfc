/*
 * Shows the user's favourites of one type as a paged list, with rows drawn by a SearchAdapter and
 * data fetched through the host FavActivity. onRefreshData resets mStart to 0 and calls loadMore,
 * which passes this fragment, its status and the offset to fetchFavByStatus. The result comes back
 * through setData, which appends the rows, stores the next offset and tells the list whether more
 * pages exist. The host must be a FavActivity and the arguments must carry FAV_TYPE, because
 * onCreate casts the host and reads that key.
 */
package com.evvenor.app.ui.user.favfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.a.AActivity_;
import com.evvenor.app.ui.a.FavActivity;
import com.evvenor.app.ui.order.BaseListFragment;
import com.evvenor.app.ui.search.SearchAdapter;
import com.evvenor.app.utils.JsonArrayBaseAdapter;
import com.evvenor.app.utils.net.TaskData;

/**
 * 我的收藏 的首页的ListView中的Fragment
 */
public class FavActivityFragment extends BaseListFragment {
	public static final String PARAMS_FAV_TYPE = "FAV_TYPE";
	/**
	 * mStart is the offset sent with each fetch; while it is 0 the next result replaces the list
	 * instead of extending it.
	 */
	public int mStart, mStatus;
	private SearchAdapter mSearchAdapter;
	private FavActivity mFavActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFavActivity = (FavActivity) getActivity();
		mSearchAdapter = new SearchAdapter(mFavActivity, "MYFAV");
		Bundle bundle = getArguments();
		mStatus = bundle.getInt(PARAMS_FAV_TYPE);
	}

	@Override
	public void setData(TaskData td) {
		// When the task has no data, the rows and the offset stay as they were and only
		// loadComplete runs.
		if (td.getData() != null) {
			JSONObject obj = (JSONObject) td.getData();
			if (mStart == 0) {
				mSearchAdapter.clear();
			}
			JSONArray array = obj.getJSONArray("data");
			mSearchAdapter.addAll(array);
			mSwipeRefreshLayout.setRefreshing(false);
			// The server's start becomes the next offset: a first page that answers start 10 makes
			// the next loadMore send 10.
			mStart = obj.getIntValue("start");
			mListView.onLoadMoreComplete(obj.getBooleanValue("hasMore"));
		}
		loadComplete();
	}

	@Override
	public void loadComplete() {
		super.loadComplete();
	}

	@Override
	public void itemClick(final JSONObject data, AdapterView<?> parent, View view, int position) {
		long id = data.getLongValue("id");
		AActivity_.intent(mActivity).mAId(id).startForResult(2);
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
		return mSearchAdapter;
	}

	@Override
	public boolean isEmpty() {
		return this.getAdapter() == null || this.getAdapter().isEmpty();
	}
}
