/*
 * Runs a keyword search over product source listings for the region and source type given by the
 * launching intent, and shows the results in a pull-to-refresh list that loads more pages. A
 * search click, a swipe refresh and a load-more all call queryDetail, which sends the current
 * offset mStart with the region, type and keyword. Search and refresh first reset mStart to 0, so
 * the response replaces the list. Load-more keeps the offset the server last returned, so its
 * results are appended. Tapping an item opens its detail screen with the item id and source type.
 */
package com.evvenor.app.ui.village.resource;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.view.list.LoadListView;
import com.evvenor.app.ui.view.list.LoadMoreListView.OnLoadMoreListener;
import com.evvenor.app.utils.KeyBoardUtils;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

public class ResourceSearchActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	private TextView mTitleTextView;
	private LinearLayout mInputLinearLayout;
	private EditText mKeyWordEditText;
	private Button mSearchButton;
	SwipeRefreshLayout mSwipeRefreshLayout;
	LoadListView mListView;
	VillageResourceAdaper mVillageResourceAdaper;
	int mSourceTypes;
	/**
	 * Offset sent with the next request; 0 marks a fresh query whose results replace the adapter
	 * contents.
	 */
	int mStart = 0;
	View mEmptyView;
	private int mCityId;
	/**
	 * Set from the text field in onClick; refresh and load-more reuse the last value read.
	 */
	private String mKeyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_resource);
		Intent intent = getIntent();
		// Both extras default to 0 when the intent lacks them.
		mCityId = intent.getIntExtra("cityid", 0);
		mSourceTypes = intent.getIntExtra("sourceTypes", 0);
		viewById();
	}

	public void viewById() {
		mTitleTextView = (TextView) findViewById(R.id.title_tv);
		mInputLinearLayout = (LinearLayout) findViewById(R.id.input_ll);
		mKeyWordEditText = (EditText) findViewById(R.id.search_keywordtxt);
		mSearchButton = (Button) findViewById(R.id.search_searchbtn);
		mSearchButton.setOnClickListener(this);

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mListView = (LoadListView) findViewById(R.id.list);
		mEmptyView = findViewById(R.id.empty_view_ll);

		mInputLinearLayout.setVisibility(View.VISIBLE);
		// The list stays hidden until the first response arrives.
		mListView.setVisibility(View.GONE);
		mInputLinearLayout.setVisibility(View.VISIBLE);
		KeyBoardUtils.openKeybord(mKeyWordEditText, mActivity);

		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.orangered));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mVillageResourceAdaper = new VillageResourceAdaper(mActivity);

		mListView.setAdapter(mVillageResourceAdaper);
		mListView.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				queryDetail();
			}
		});
		// The first item click installs the listener that opens the detail page, and hands that click on to it
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						ResourceDetailActivity_.intent(mActivity)
								.mResourceID(mVillageResourceAdaper.getItem(position).getLongValue("id"))
								.mType(mSourceTypes).start();
					}
				});
				// Replays the current click so the newly installed listener handles it as well.
				mListView.performItemClick(view, position, id);
			}
		});
	}

	final void queryDetail() {
		JSONObject data = new JSONObject();
		data.put("start", mStart);
		data.put("regionId", mCityId);
		data.put("sourceType", mSourceTypes);
		data.put("keyword", mKeyword);

		mRequestTask.invoke("ProductSourceAction.findProductSourceList", data, false, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				if (taskData.getData() != null) {
					JSONObject joJSONObject = (JSONObject) taskData.getData();
					JSONArray array = joJSONObject.getJSONArray("data");
					mListView.setVisibility(View.VISIBLE);
					// For example, a search resets mStart to 0, so the adapter is cleared and
					// filled. If the server then returns start 20, the next load-more sends 20 and
					// appends.
					if (mStart == 0) {
						mVillageResourceAdaper.clear();
					}
					mVillageResourceAdaper.addAll(array);
					mStart = joJSONObject.getIntValue("start");
					// hasMore tells the list whether a further load-more may fire.
					mListView.onLoadMoreComplete(joJSONObject.getBooleanValue("hasMore"));
					mSwipeRefreshLayout.setRefreshing(false);
					// An empty result hides the whole swipe container, not just the list, and
					// shows the empty view.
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
	public void onClick(View v) {
		mKeyword = mKeyWordEditText.getText().toString();
		switch (v.getId()) {
		case R.id.search_searchbtn:
			// A blank keyword starts no request, so earlier results stay on screen.
			if (mKeyword != null && !mKeyword.equals("")) {
				mStart = 0;
				queryDetail();
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		mSwipeRefreshLayout.setRefreshing(true);
		mStart = 0;
		queryDetail();
	}
	
	@Override
	public void finish() {
		// Hides the soft keyboard opened in viewById before the activity closes.
		KeyBoardUtils.closeKeybord(mKeyWordEditText, mActivity);
		super.finish();
	};
}
