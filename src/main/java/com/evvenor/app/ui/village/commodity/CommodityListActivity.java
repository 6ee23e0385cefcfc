/*
 * Shows a paged list of commodities fetched from the "ActivityActionV3.findForPage" request,
 * filtered by the type, source id and village id passed in the starting intent. The mStart field
 * carries the paging position between requests. Zero means the next response replaces the list,
 * and the server's reply supplies the next value. A swipe refresh resets it to zero, and the
 * list's load-more callback continues from it. When nothing comes back, an empty view offers a
 * link to SupplyActivity. When the last page arrives, a footer entry for the adapter is appended
 * that offers the same link.
 */
package com.evvenor.app.ui.village.commodity;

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
import com.evvenor.app.ui.village.supply.SupplyActivity;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

public class CommodityListActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Intent extra key under which the chosen item's "id" is sent to CommodityDetailsActivity.
	 */
	public final static String PARAM_COMMODITY_ID = "COMMODITY_ID";
	/**
	 * Intent extra key for the goods type sent to SupplyActivity, used here and by the adapter's
	 * footer.
	 */
	public final static String PARAM_COMMODITY_TYPE = "COMMODITY_TYPE";

	SwipeRefreshLayout mSwipeRefreshLayout;
	LoadListView mLoadListView;
	View mEmptyView;
	/**
	 * Paging position sent as "start"; 0 marks a fresh first page, and each response overwrites it
	 * with the server's next value.
	 */
	int mStart = 0;
	int mSourceTypes;

	CommoditylistAdapter mCommoditylistAdapter;
	private long mSourceId;
	private long mVillageId;
	private String mTitle;
	private TextView mTitleBarTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commoditylist);
		Intent mIntent = getIntent();
		// Extras default to 0; a source id or village id of 0 means that filter is left out of the
		// request.
		mSourceTypes = mIntent.getIntExtra("RESOURCE_TYPE", 0);
		mSourceId = mIntent.getLongExtra("RESOURCE_ID", 0);
		mVillageId = mIntent.getLongExtra("VILLAGE_ID", 0);
		mTitle = mIntent.getStringExtra("title");
		// Type 3 is sent to the server and to SupplyActivity as type 2.
		if (mSourceTypes == 3) {
			mSourceTypes = 2;
		}
		// Must follow setContentView and the extra reads, because viewById sets the title and
		// starts the first query.
		viewById();
	}

	public void viewById() {
		mTitleBarTextView = (TextView) findViewById(R.id.titlebar_text);
		mTitleBarTextView.setText(mTitle);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
		mLoadListView = (LoadListView) findViewById(R.id.listView);
		mEmptyView = findViewById(R.id.emptyView);
		((TextView) mEmptyView.findViewById(R.id.hint_text)).setVisibility(View.GONE);
		TextView textView = (TextView) mEmptyView.findViewById(R.id.hint_text_another);
		textView.setVisibility(View.VISIBLE);
		textView.setText("商品不足？我要供货 >");
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SupplyActivity is started from the listener given to Globals.checkLoginStatus
				// and carries the current goods type.
				Globals.checkLoginStatus(mActivity, new RequestListener() {
					@Override
					public void execute(TaskData taskData) {
						Intent intent = new Intent(mActivity, SupplyActivity.class);
						intent.putExtra(CommodityListActivity.PARAM_COMMODITY_TYPE, mSourceTypes);
						mActivity.startActivity(intent);
					}
				});
			}
		});
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_green_1));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mCommoditylistAdapter = new CommoditylistAdapter(mActivity);

		mLoadListView.setAdapter(mCommoditylistAdapter);

		mLoadListView.setOnLoadMoreListener(new LoadListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Continues from the mStart left by the previous response, so new rows are
				// appended.
				queryCommodityList();
			}
		});

		mLoadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's JSON "id" is read as a Long and passed on under PARAM_COMMODITY_ID.
				Long commodityId = mCommoditylistAdapter.getItem(position).getLong("id");
				Intent mIntent = new Intent(mActivity, CommodityDetailsActivity.class);
				mIntent.putExtra(PARAM_COMMODITY_ID, commodityId);
				startActivity(mIntent);
			}
		});
		queryCommodityList();
	}

	public void queryCommodityList() {
		JSONObject paramsJson = new JSONObject();
		paramsJson.put("start", mStart);
		if (mSourceId != 0) {
			paramsJson.put("productSourceId", mSourceId);
		}
		paramsJson.put("goodType", mSourceTypes);
		if (mVillageId != 0) {
			paramsJson.put("villageId", mVillageId);
		}
		mRequestTask.invoke("ActivityActionV3.findForPage", paramsJson, false, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				// A response without data is ignored, and the list and views stay as they were.
				if (taskData.getData() != null) {
					JSONObject newJson = (JSONObject) taskData.getData();

					JSONArray array = newJson.getJSONArray("data");
					// Clearing only on the first page makes a refresh replace the rows while
					// load-more appends to them.
					if (mStart == 0) {
						mCommoditylistAdapter.clear();
					}
					mCommoditylistAdapter.addAll(array);
					// The next offset comes from the response rather than being counted locally;
					// for example, a reply with start 20 makes the next load-more request send
					// start 20.
					mStart = newJson.getIntValue("start");
					// When hasMore is false, the list stops asking for more pages.
					mLoadListView.onLoadMoreComplete(newJson.getBooleanValue("hasMore"));
					mSwipeRefreshLayout.setRefreshing(false);

					// Checked after adding rows, so a first page with no items shows the empty
					// view instead of the list.
					if (mCommoditylistAdapter.isEmpty()) {
						mEmptyView.setVisibility(View.VISIBLE);
						mSwipeRefreshLayout.setVisibility(View.GONE);
					} else {
						mEmptyView.setVisibility(View.GONE);
						mSwipeRefreshLayout.setVisibility(View.VISIBLE);
						// footer entry that leads to the supply page
						JSONObject json = new JSONObject();
						json.put("textname", "商品不足？我来完善 >");
						json.put("action", "ASDF");
						json.put("COMMODITY_TYPE", mSourceTypes);
						// The footer is added only with the last page, so it always sits at the
						// end of the list.
						if (!newJson.getBooleanValue("hasMore")) {
							mCommoditylistAdapter.add(json);
						}

					}

				}
			}
		});
	}

	@Override
	public void onRefresh() {
		mSwipeRefreshLayout.setRefreshing(true);
		// Resetting to 0 makes the response clear the adapter before adding the new first page.
		mStart = 0;
		queryCommodityList();
	}
}
