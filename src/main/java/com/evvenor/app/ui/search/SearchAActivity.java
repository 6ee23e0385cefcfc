/*
 * Shows a paged list of activities returned by a server request, filtered either by a tag passed
 * in as a JSON string or by a keyword typed after tapping a search button. buildComponent picks
 * the mode from the extras and wires up the adapter, pull-to-refresh, load-more and item clicks.
 * Refresh, load-more and the query button all call queryActivity. It builds the request from the
 * keyword, the tag's fields and the shared offset mStart. Its callback replaces or appends rows
 * depending on whether mStart was zero, then stores the server's next start. Refresh and the query
 * button reset mStart first; load-more keeps it.
 */
package com.evvenor.app.ui.search;

import android.content.res.Resources;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.a.AActivity_;
import com.evvenor.app.ui.view.list.LoadListView;
import com.evvenor.app.utils.JsonArrayBaseAdapter;
import com.evvenor.app.utils.KeyBoardUtils;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 标签搜索
 * 搜索按钮
 * 默认请求 V2ActivityAction.findActivity
 * PARAMS_ACTION_TAG 2 个值
 * 1.tag 2.btn
 */
@EActivity(R.layout.activity_search)
public class SearchAActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Chooses the mode: "tag" or "btn". Any other value skips both branches, so no first request
	 * is made and nothing is shown until the user refreshes.
	 */
	@Extra(PARAMS_ACTION_TAG)
	String mAction;
	/**
	 * JSON object string, parsed only in tag mode; its "name" becomes the title, and its keys
	 * decide which filter fields each request carries.
	 */
	@Extra(PARAMS_TAG_VALUE)
	String mTagValue;
	/**
	 * Request action name; when empty, queryActivity fills in the default on its first call and
	 * keeps it for later calls.
	 */
	@Extra(REQUEST_TASK)
	String mTaskAction;

	@ViewById(R.id.query_layout)
	LinearLayout mInputLinearLayout;
	@ViewById(R.id.keyword_et)
	EditText mKeyWordEditText;
	@ViewById(R.id.lv_content)
	LoadListView mListView;
	@ViewById(R.id.swipe_refresh)
	SwipeRefreshLayout mSwipeRefreshLayout;
	@ViewById(R.id.title_tv)
	TextView mTitleTextView;
	@ViewById(R.id.nodata)
	View mEmptyView;

	/**
	 * Parsed tag; it stays null in btn mode, so no filter fields are added there.
	 */
	private JSONObject mJsonObject;
	/**
	 * Offset sent as "start"; it is overwritten with the server's "start" after each response with
	 * data, and zero means the next result replaces the list.
	 */
	int mStart = 0;

	JsonArrayBaseAdapter mSearchAdapter;

	@AfterViews
	void buildComponent() {
		if ("tag".equals(mAction)) {
			mJsonObject = JSON.parseObject(mTagValue);
			mTitleTextView.setVisibility(View.VISIBLE);
			mTitleTextView.setText(mJsonObject.getString("name"));
			queryActivity();
		} else if ("btn".equals(mAction)) {
			// The list stays hidden until a response with data makes it visible.
			mListView.setVisibility(View.GONE);
			mInputLinearLayout.setVisibility(View.VISIBLE);
			KeyBoardUtils.openKeybord(mKeyWordEditText, mActivity);
		}
		mSearchAdapter = new SearchAdapter(SearchAActivity.this, SearchAdapter.ADAPTER_SEARCH);
		mListView.setAdapter(mSearchAdapter);
		Resources res = getResources();
		mSwipeRefreshLayout.setColorSchemeColors(res.getColor(R.color.color_skyblue));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(new LoadListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				queryActivity();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject jsonObject = mSearchAdapter.getItem(position);
				// getLongValue gives 0 when the item has no "id".
				AActivity_.intent(mActivity).mAId(jsonObject.getLongValue("id")).start();
			}
		});

	}

	@Click({R.id.query_btn})
	void onClick(View view) {
		switch (view.getId()) {
			case R.id.query_btn:
				// A new search must start from the first page, so its results replace the old ones
				// instead of being appended.
				mStart = 0;
				queryActivity();
				break;
		}
	}

	@Override
	public void onRefresh() {
		mSwipeRefreshLayout.setRefreshing(true);
		mStart = 0;
		queryActivity();
	}

	void queryActivity() {

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("start", mStart);
		jsonObject.put("keyword", getEditTextStr(mKeyWordEditText));
		// Only the presence of "type" matters: the constant 5 is sent whatever its value. "tag"
		// sends the tag's "name", not its own value. For example, {"name":"X","tag":1} with an
		// empty keyword gives {"start":0,"keyword":"","tag":"X"}.
		if (mJsonObject != null) {
			if (mJsonObject.containsKey("type")) {
				jsonObject.put("type", 5);
			}
			if (mJsonObject.containsKey("tag")) {
				jsonObject.put("tag", mJsonObject.getString("name"));
			}
			if (mJsonObject.containsKey("productType")) {
				jsonObject.put("productType", mJsonObject.getIntValue("productType"));
			}
			if (mJsonObject.containsKey("villageId")) {
				jsonObject.put("villageId", mJsonObject.getLongValue("villageId"));
			}
		}
		if (TextUtils.isEmpty(mTaskAction)) {
			mTaskAction = "V2ActivityAction.findActivity";
		}
		mRequestTask.invoke(mTaskAction, jsonObject, false, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				if (taskData.getData() != null) {
					JSONObject jsonObject = (JSONObject) taskData.getData();
					JSONArray activitys = jsonObject.getJSONArray("data");
					mListView.setVisibility(View.VISIBLE);
					// mStart still holds the offset that was sent, because it is updated only
					// below, so zero means the first page.
					if (mStart == 0) {
						mSearchAdapter.clear();
					}
					mSearchAdapter.addAll(activitys);
					// For example, sending start 0 and getting back start 20 makes the next
					// load-more send 20.
					mStart = jsonObject.getIntValue("start");
					// hasMore decides whether load-more may fire again; the no-data branch passes
					// false so paging stops, and both branches end the refresh spinner.
					mListView.onLoadMoreComplete(jsonObject.getBooleanValue("hasMore"));
					mSwipeRefreshLayout.setRefreshing(false);
					// An empty result hides the refresh layout and shows the empty view; a
					// non-empty later result swaps them back.
					if (mSearchAdapter.isEmpty()) {
						mEmptyView.setVisibility(View.VISIBLE);
						mSwipeRefreshLayout.setVisibility(View.GONE);
					} else {
						mEmptyView.setVisibility(View.GONE);
						mSwipeRefreshLayout.setVisibility(View.VISIBLE);
					}
				} else {
					mListView.onLoadMoreComplete(false);
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}

	public static final String PARAMS_ACTION_TAG = "ACTION_TAG"; //ACTION_TAG的参数，字符串类型
	public static final String PARAMS_TAG_VALUE = "TAG_VALUE";
	public static final String REQUEST_TASK = "REQUEST_TASK";
}
