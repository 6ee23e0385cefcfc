/*
 * Shows a paged, pull-to-refresh list of goods of type 3 for one village, whose id comes from the
 * fragment arguments. onViewCreated wires up the swipe layout, the load-more list, item taps that
 * open a detail screen and a supply link in the empty view, then loads the first page. Paging
 * state lives in mStart: onRefresh resets it to 0, each response replaces it with the server's
 * next offset, and load-more sends it again. When the last page arrives, a supply-entry row is
 * appended after the goods.
 */
package com.evvenor.app.ui.village;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseFragment;
import com.evvenor.app.ui.view.list.LoadListView;
import com.evvenor.app.ui.village.commodity.CommodityDetailsActivity;
import com.evvenor.app.ui.village.commodity.CommoditylistAdapter;
import com.evvenor.app.ui.village.supply.SupplyActivity;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

public class VillageStayFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout mSwipeRefreshLayout;
    LoadListView mListView;
    CommoditylistAdapter mCommoditylistAdapter;

    /**
     * Offset sent as "start"; 0 marks the first page, which makes the response clear the adapter
     * before adding rows.
     */
    int mStart = 0;
    View mEmptyView;

    private int mSourceTypes;
    private long mVillageId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Read before the view exists so the first request already carries it; getArguments() must
        // be non-null, and a missing key gives 0.
        mVillageId = getArguments().getLong("VILLAGE_ID");

        return inflater.inflate(R.layout.fragment_village_selling, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Goods type sent with every page request; it matches the literal 3 passed as
        // COMMODITY_TYPE to the supply screen.
        mSourceTypes = 3;

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mListView = (LoadListView) view.findViewById(R.id.LoadListView);
        mEmptyView = view.findViewById(R.id.empty_view);

        ((TextView) mEmptyView.findViewById(R.id.tv_go_here)).setVisibility(View.GONE);
        TextView tvGetGift = (TextView) mEmptyView.findViewById(R.id.tv_get_gift);
        tvGetGift.setVisibility(View.VISIBLE);
        tvGetGift.setText("商品不足？我要供货 >");

        tvGetGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The supply screen opens only when checkLoginStatus calls back through this
                // listener.
                Globals.checkLoginStatus(mActivity, new RequestListener() {
                    @Override
                    public void execute(TaskData taskData) {
                        Intent intent = new Intent(mActivity, SupplyActivity.class);
                        intent.putExtra("COMMODITY_TYPE", 3);
                        mActivity.startActivity(intent);
                    }
                });
            }
        });

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mCommoditylistAdapter = new CommoditylistAdapter(mActivity, "STAY");
        mListView.setAdapter(mCommoditylistAdapter);
        mListView.setOnLoadMoreListener(new LoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are JSON objects; the "id" long is passed on as CommodityId.
                JSONObject item = mCommoditylistAdapter.getItem(position);

                Intent intent = new Intent(mActivity, CommodityDetailsActivity.class);
                intent.putExtra("CommodityId", item.getLong("id"));
                startActivity(intent);
            }
        });


        // First load runs with mStart still 0.
        refreshData();
    }


    /**
     * Shared entry point for the initial load, load-more and pull-to-refresh.
     */
    public void refreshData() {
        fetchBannerList();
    }

    /**
     * Builds the page query from the offset, goods type and village id, then applies the response
     * to the list, the footer and the empty view.
     */
    private void fetchBannerList() {
        JSONObject object = new JSONObject();
        object.put("start", mStart);
        object.put("goodType", mSourceTypes);
        object.put("villageId", mVillageId);

        mRequestTask.invoke("ActivityActionV3.findForPage", object, false, new RequestListener() {
            @Override
            public void execute(TaskData taskData) {
                // When data is null nothing on screen changes, including the refresh indicator.
                if (taskData.getData() != null) {
                    JSONObject entity = (JSONObject) taskData.getData();
                    JSONArray result = entity.getJSONArray("data");

                    mListView.setVisibility(View.VISIBLE);

                    // Only a first-page response replaces the list; later pages append.
                    if (mStart == 0) {
                        mCommoditylistAdapter.clear();
                    }
                    mCommoditylistAdapter.addAll(result);

                    // The server returns the next offset; for example, a request with start 0
                    // answered with start 20 makes the next load-more ask for 20.
                    mStart = entity.getIntValue("start");
                    mListView.onLoadMoreComplete(entity.getBooleanValue("hasMore"));
                    mSwipeRefreshLayout.setRefreshing(false); //请求完毕之后停止刷新

                    // With no rows, the whole swipe layout is hidden so the empty view and its
                    // supply link show instead.
                    if (mCommoditylistAdapter.isEmpty()) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);

                        // On the last page, a row carrying textname, action and COMMODITY_TYPE is
                        // added after the goods instead of a goods entry.
                        if (!entity.getBooleanValue("hasMore")) {
                            JSONObject banner = new JSONObject();
                            banner.put("textname", "商品不足？我要供货 >");
                            banner.put("action", "ASDF");
                            banner.put("COMMODITY_TYPE", 3);
                            mCommoditylistAdapter.add(banner);
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        // The indicator is set explicitly so that programmatic calls show it too; resetting the
        // offset makes the response clear the old rows.
        mSwipeRefreshLayout.setRefreshing(true);
        mStart = 0;
        refreshData();
    }
}
