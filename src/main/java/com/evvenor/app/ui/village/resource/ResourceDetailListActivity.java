/*
 * Paged list of resources of one type within the stored city. The type and title come from the
 * intent and the city id from preferences. queryResource requests the page starting at mStart, and
 * the response supplies the next start and whether more remain. Pull-to-refresh resets mStart to
 * 0, so the next response replaces the list instead of extending it.
 */
package com.evvenor.app.ui.village.resource;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.view.list.LoadListView;
import com.evvenor.app.utils.SPUtils;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

/**
 * 首页分类(悦目、民俗、舌尖、特产)的资源列表：当前城市内该类资源
 */
public class ResourceDetailListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	SwipeRefreshLayout mSwipeRefreshLayout;
	LoadListView mListView;
	View mEmptyView;
	VillageResourceAdaper mVillageResourceAdaper;
	/**
	 * 资源类型 1悦目 2民俗 3舌尖 4特产
	 */
	int mSourceType;
	String mTitle;
	int mCityId;
	int mStart = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource_detail_list);
		Intent intent = getIntent();
		mSourceType = intent.getIntExtra("sourceType", 0);
		mTitle = intent.getStringExtra("sourceTypeTitle");
		// The stored city id is read back as an int, with 0 when none is stored.
		mCityId = (int) SPUtils.get(mActivity, "CITYID", 0);
		viewById();
		queryResource();
	}

	public void viewById() {
		((TextView) findViewById(R.id.common_tv)).setText(mTitle);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.detaillist_refresh);
		mListView = (LoadListView) findViewById(R.id.detaillist_list);
		mEmptyView = findViewById(R.id.detaillist_empty);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		mVillageResourceAdaper = new VillageResourceAdaper(mActivity);
		mListView.setAdapter(mVillageResourceAdaper);
		mListView.setOnLoadMoreListener(new LoadListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				queryResource();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject data = mVillageResourceAdaper.getItem(position);
				// Opens the detail screen with this screen's resource type and the tapped item's
				// id.
				ResourceDetailActivity_.intent(mActivity).mType(mSourceType)
						.mResourceID(data.getLongValue("id")).start();
			}
		});
	}

	final void queryResource() {
		JSONObject data = new JSONObject();
		data.put("start", mStart);
		data.put("regionId", mCityId);
		data.put("sourceType", mSourceType);
		data.put("keyword", "");
		mRequestTask.invoke("ProductSourceAction.findProductSourceList", data, false, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				if (taskData.getData() != null) {
					JSONObject jsonObject = (JSONObject) taskData.getData();
					JSONArray array = jsonObject.getJSONArray("data");
					// Only a request from offset 0 clears the adapter first; load-more pages are
					// appended.
					if (mStart == 0) {
						mVillageResourceAdaper.clear();
					}
					mVillageResourceAdaper.addAll(array);
					// The next offset is taken from the server's reply, not counted locally.
					mStart = jsonObject.getIntValue("start");
					mListView.onLoadMoreComplete(jsonObject.getBooleanValue("hasMore"));
					mSwipeRefreshLayout.setRefreshing(false);
					// With no items at all, the empty view replaces the refresh layout, and the
					// list inside it is hidden too.
					if (mVillageResourceAdaper.isEmpty()) {
						mEmptyView.setVisibility(View.VISIBLE);
						mSwipeRefreshLayout.setVisibility(View.GONE);
					} else {
						mEmptyView.setVisibility(View.GONE);
						mSwipeRefreshLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// The spinner is turned on here and turned off by the response handler.
		mSwipeRefreshLayout.setRefreshing(true);
		mStart = 0;
		queryResource();
	}
}
