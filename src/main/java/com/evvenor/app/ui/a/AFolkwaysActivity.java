/*
 * Shows a paged, pull-to-refresh list of items for one source, whose id and title arrive as intent
 * extras. onCreate reads the extras and then calls viewById, which wires the views and adapter and
 * starts the first page load. queryCommodityList is the single request path for the first load,
 * load-more and refresh. All three share mStart, the paging offset that the server returns with
 * each page, and a response that arrives while mStart is zero replaces the list instead of
 * appending to it. Tapping a row opens AActivity_ with that row's id.
 */
package com.evvenor.app.ui.a;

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
import com.evvenor.app.ui.search.SearchAdapter;
import com.evvenor.app.ui.view.list.LoadListView;
import com.evvenor.app.utils.JsonArrayBaseAdapter;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

public class AFolkwaysActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private long mSourceId;
    private String mTitle;
    /**
     * Paging offset sent as "start". At zero the next response replaces the list, otherwise it is
     * appended. It is overwritten by the server's "start" after each page and reset to zero by
     * onRefresh.
     */
    int mStart = 0;

    SwipeRefreshLayout mSwipeRefreshLayout;
    LoadListView mLoadListView;
    View mEmptyView;

    private TextView mTitleBarTextView;
    JsonArrayBaseAdapter mSearchAdapter;

    public void viewById() {
        mTitleBarTextView = (TextView) findViewById(R.id.title);
        // mTitle must already be set here, which is why onCreate reads the extras before calling
        // viewById.
        mTitleBarTextView.setText(mTitle);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mLoadListView = (LoadListView) findViewById(R.id.listview);
        mEmptyView = findViewById(R.id.empty_view);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.title_text_color));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mSearchAdapter = new SearchAdapter(this, "MYFAV");
        mLoadListView.setAdapter(mSearchAdapter);
        mLoadListView.setOnLoadMoreListener(new LoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Fetches the next page from the current mStart offset; the list is told through
                // onLoadMoreComplete whether more pages remain.
                queryCommodityList();
            }
        });

        mLoadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject jsonObject = mSearchAdapter.getItem(position);
                // getLongValue yields 0 when the row has no "id", so the next screen then receives
                // 0.
                AActivity_.intent(mActivity).mAId(jsonObject.getLongValue("id")).start();
            }
        });

        queryCommodityList();
    }

    public void queryCommodityList() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("start", mStart);
        jsonObject.put("productSourceId", mSourceId);
        jsonObject.put("productType", 2);
        // The request carries the offset, the source id and a fixed productType of 2. A response
        // with null data is ignored entirely, so neither the list nor the refresh indicator
        // changes.
        mRequestTask.invoke("ActivityActionV3.findForPage", jsonObject, false, new RequestListener() {
            @Override
            public void execute(TaskData taskData) {
                if (taskData.getData() != null) {
                    JSONObject jsonObject = (JSONObject) taskData.getData();
                    JSONArray datas = jsonObject.getJSONArray("data");
                    // Clearing only on the first page lets refresh replace the old rows while
                    // load-more appends. For example, refresh sets mStart to 0, so this response
                    // clears and adds page one, then stores the server's next offset so the
                    // following load-more appends.
                    if (mStart == 0) {
                        mSearchAdapter.clear();
                    }
                    mSearchAdapter.addAll(datas);
                    mStart = jsonObject.getIntValue("start");
                    mLoadListView.onLoadMoreComplete(jsonObject.getBooleanValue("hasMore"));
                    mSwipeRefreshLayout.setRefreshing(false);

                    // When the merged list is empty, the whole refresh layout is hidden and the
                    // empty view is shown in its place.
                    if (mSearchAdapter.isEmpty()) {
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
        mSwipeRefreshLayout.setRefreshing(true);
        // Resetting the offset before the request is what makes the response clear the adapter
        // rather than append to it.
        mStart = 0;

        queryCommodityList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activities_list_activity);

        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent; the value is sent unchanged as productSourceId.
        mSourceId = intent.getLongExtra("RESOURCE_ID", 0);
        mTitle = intent.getStringExtra("title");
        viewById();
    }
}
