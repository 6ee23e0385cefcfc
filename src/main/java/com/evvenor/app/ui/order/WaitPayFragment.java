/*
 * A paged list of orders for one status, taken from the ORDER_TYPE argument and backed by an
 * OrderAdapter. Paging and refresh go through the host OrderActivity's fetchOrderByStatus, which
 * stores the offset here via setStart and hands the response back to setData. Tapping an item
 * opens the order detail for result 1009, which the activity handles.
 */
package com.evvenor.app.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.JsonArrayBaseAdapter;
import com.evvenor.app.utils.net.TaskData;

public class WaitPayFragment extends BaseListFragment {

    public static final String PARAMS_ORDER_TYPE = "ORDER_TYPE";
    public int mStart;
    public int mStatus;
    private OrderActivity mOrderActivity;
    private OrderAdapter mOrderAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an OrderActivity host and ORDER_TYPE arguments, both of which OrderActivity
        // supplies.
        mOrderActivity = (OrderActivity) getActivity();
        mOrderAdapter = new OrderAdapter(mOrderActivity);
        mStatus = getArguments().getInt(PARAMS_ORDER_TYPE);
    }

    @Override
    public void setData(TaskData taskData) {
        if (taskData.getData() != null) {
            JSONObject jsonObject = (JSONObject) taskData.getData();
            // Offset 0 means a first page or a refresh, so old rows are cleared; later pages
            // append.
            if (mStart == 0) {
                mOrderAdapter.clear();
            }

            mOrderAdapter.addAll(jsonObject.getJSONArray("data"));
            mSwipeRefreshLayout.setRefreshing(false);
            // The server's start becomes the offset for the next loadMore, and hasMore tells the
            // list whether to keep offering more.
            mStart = jsonObject.getIntValue("start");
            mListView.onLoadMoreComplete(jsonObject.getBooleanValue("hasMore"));
        }

        // Called even when the payload is null, so loading always ends; the spinner and the
        // load-more state change only when data arrives.
        loadComplete();
    }

    @Override
    public void setStart(int mStart) {
        this.mStart = mStart;
    }

    @Override
    public JsonArrayBaseAdapter getAdapter() {
        return mOrderAdapter;
    }

    @Override
    public boolean isEmpty() {
        return getAdapter() == null || getAdapter().isEmpty();
    }

    @Override
    public void loadMore() {
        mOrderActivity.fetchOrderByStatus(this, mStatus, mStart);
    }

    @Override
    public void itemClick(JSONObject item, AdapterView<?> adapterView, View view, int position) {
        OrderDetailActivity_.intent(mOrderActivity)
                .mOrderId(item.getLongValue("id"))
                .mHasReply(item.getBooleanValue("hasReply")).startForResult(1009);
    }

    @Override
    public void onRefreshData() {
        // Resetting to 0 makes the response clear the list before its rows are added.
        mStart = 0;
        mSwipeRefreshLayout.setRefreshing(true);
        loadMore();
    }
}
