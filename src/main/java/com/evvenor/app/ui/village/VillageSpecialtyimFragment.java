/*
 * Shows a paged, pull-to-refresh list of resources of type 4 for one village, read from the
 * fragment arguments. The first load, pull-to-refresh and load-more all go through
 * fetchBannerList, with mStart as the shared offset that onRefresh resets to 0. Fetched rows are
 * kept in mItems, and the adapter is rebuilt from mItems on every response. A supplement row is
 * then appended when the list is not empty, so that row always ends up last. An empty view with a
 * supplement link replaces the list when there are no rows, and tapping a row or the link opens
 * another activity.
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
import com.evvenor.app.ui.village.resource.ResourceDetailActivity_;
import com.evvenor.app.ui.village.resource.VillageResourceAdaper;
import com.evvenor.app.ui.village.resource.perfect.PerfectResourceActivity;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

public class VillageSpecialtyimFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout mSwipeRefreshLayout;
    LoadListView mListView;
    long mVillageId;
    String mVillageName;
    int mStart = 0;
    VillageResourceAdaper mVillageResourceAdaper;
    View mEmptyView;
    private long mCityId;
    /**
     * Server rows gathered across pages. It is kept apart from the adapter so the supplement row
     * can be dropped and re-added after each page.
     */
    private JSONArray mItems = new JSONArray();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mVillageId = getArguments().getLong("VILLAGE_ID");
        // The default is the field's current value, 0 on first creation.
        mCityId = getArguments().getLong("CITY_ID",mCityId);
        mVillageName = getArguments().getString("TITLE_NAME");
        return inflater.inflate(R.layout.layout_list_view,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_layout);
        mListView = (LoadListView) view.findViewById(R.id.id_list_view);
        // Hidden until a response with data arrives.
        mListView.setVisibility(View.GONE);
        mEmptyView = view.findViewById(R.id.view_no_search_result);

        TextView textNoResult = (TextView) mEmptyView.findViewById(R.id.tv_no_search_result);
        // The shared empty layout shows only the supplement link here, not the no-result text.
        textNoResult.setVisibility(View.GONE);

        TextView textSupplement = (TextView) mEmptyView.findViewById(R.id.tv_to_supplement);
        textSupplement.setVisibility(View.VISIBLE);
        textSupplement.setText("资源不足？我来补充 >");
        textSupplement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The supplement screen opens only once checkLoginStatus calls back, with resource
                // type 4 and this village.
                Globals.checkLoginStatus(mActivity,new RequestListener() {
                    @Override
                    public void execute(TaskData taskData) {
                        Intent intent = new Intent(mActivity , PerfectResourceActivity.class);
                        intent.putExtra("RESOURCE_TYPE" , 4);
                        intent.putExtra("VILLAGE_ID" , mVillageId);
                        intent.putExtra("TITLE_NAME" , mVillageName);
                        intent.putExtra("SKIP_TYPE" , "VillageResourListActivity");
                        mActivity.startActivity(intent);
                    }
                });
            }
        });
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_green));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mVillageResourceAdaper = new VillageResourceAdaper(mActivity);
        mListView.setAdapter(mVillageResourceAdaper);
        // The offset is not reset, so the next page goes into mItems after the current rows.
        mListView.setOnLoadMoreListener(new LoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen opens with type 4 and the row's "id", or 0 if it has none.
                JSONObject data = mVillageResourceAdaper.getItem(position);
                ResourceDetailActivity_.intent(mActivity).mType(4)
                        .mResourceID(data.getLongValue("id"))
                        .mVillageID(mVillageId).start();
            }
        });

        // First load; mStart is 0, so mItems starts out empty.
        refreshData();
    }

    public void refreshData() {
        fetchBannerList();
    }

    /**
     * Same query as the other resource list but with source type 4. The response rebuilds the
     * adapter from mItems and updates mStart.
     */
    private void fetchBannerList() {
        JSONObject data = new JSONObject();
        data.put("start", mStart);
        data.put("villageId" , mVillageId);
        data.put("regionId" , mCityId);
        data.put("sourceType" , 4);
        data.put("keyword" , "");
        mRequestTask.invoke("ProductSourceAction.findProductSourceList" , data, false,new RequestListener() {
            @Override
            public void execute(TaskData taskData) {
                if (taskData.getData() != null) {
                    JSONObject jsonObject = (JSONObject) taskData.getData();
                    JSONArray array = jsonObject.getJSONArray("data");
                    mListView.setVisibility(View.VISIBLE);
                    // Only an offset-0 request discards the earlier pages.
                    if (mStart == 0) {
                        mItems.clear();
                    }
                    // A response without "data" still updates the offset and the views, and adds
                    // no rows.
                    if (array != null) {
                        mItems.addAll(array);
                    }
                    // Rebuilding from mItems removes the supplement row added after the previous
                    // page. For example, 20 rows plus 1 extra become 40 rows plus 1 extra after
                    // the second page.
                    mVillageResourceAdaper.clear();
                    mVillageResourceAdaper.addAll(mItems);
                    // The next load-more sends the offset the server returned.
                    mStart = jsonObject.getIntValue("start");
                    mListView.onLoadMoreComplete(jsonObject.getBooleanValue("hasMore"));
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Only the server rows are in the adapter at this point, so the check ignores
                    // the supplement row.
                    if (mVillageResourceAdaper.isEmpty()) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    }else {
                        mEmptyView.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        // Unlike the type-1 list, this row is appended after every non-empty page,
                        // whatever "hasMore" says.
                        JSONObject itemData = new JSONObject();
                        itemData.put("textname" , "资源不足？我来补充 >");
                        itemData.put("action" , "ASDF");
                        itemData.put("RESOURCE_TYPE" , 4);
                        itemData.put("VILLAGE_ID" , mVillageId);
                        itemData.put("TITLE_NAME" , mVillageName);
                        mVillageResourceAdaper.add(itemData);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Shows the spinner and resets the offset so mItems is cleared when the response arrives.
        mSwipeRefreshLayout.setRefreshing(true);
        mStart = 0;
        refreshData();
    }
}
