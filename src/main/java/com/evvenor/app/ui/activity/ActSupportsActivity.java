/*
 * Shows the sponsors of one activity in a list that supports pull-to-refresh and load-more, and
 * opens a sponsor's detail when a row is tapped. The activity id comes from the PARAMS_ACTIVITY_ID
 * intent extra and defaults to 0. loadMore sends that id with the paging offset start; the
 * response supplies the next start, hasMore, and a "data" array whose entries become "item" rows.
 * onRefresh clears the list and restarts from offset 0, while onLoadMore continues from the stored
 * offset.
 */
package com.evvenor.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LoadMoreListView;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.pull.PullToRefreshView.OnRefreshListener;
import com.evvenor.app.utils.wrap.ListItemClickListener;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

/**
 * 活动赞助列表
 * 
 */
public class ActSupportsActivity extends BaseHeadActivity implements LoadMoreListView.OnLoadMoreListener, OnRefreshListener, ListItemClickListener {

    /**
     * Callers must put the activity id under this exact key string, spelling included.
     */
    public static final String PARAMS_ACTIVITY_ID = "ACTIVIYT_ID";

    private Long activityId;

    MyListViewWraper mListView;

    /**
     * The paging offset is taken from the server's "start" in each response rather than counted
     * locally.
     */
    int start = 0;

    protected boolean hasMore = true;

    @Override
    public Object getTitleBar() {
        return "活动赞助";

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityId = getIntent().getLongExtra(PARAMS_ACTIVITY_ID, 0);
        initComponent();
        getContentView().addView(mListView.getView());
        loadMore();
    }

    private void initComponent() {
        // The wrapper calls back into this activity on scroll-to-end, on pull and on item tap.
        mListView = new MyListViewWraper(this, new MyListViewData().setLoadmoreListener(this).setRefreshListener(this));
        mListView.setOnItemClickListener(this);
        mListView.addViewType("item", ActivityService.getSupportLineVType());
    }

    @Override
    public boolean onAction(final String action, final SysEvent event) {
        return super.onAction(action, event);
    }

    public void loadMore() {
        JSONObject params = new JSONObject();
        params.put("activityId", activityId);
        params.put("start", start);
        mRequestTask.invoke("ActivitySponsorAction.findSponsorListByActivityId", params, new RequestListener() {

            @Override
            public void execute(TaskData data) {
                // The finally block runs afterLoad even when the response is null or parsing
                // throws, so the list always leaves its loading state; in that case hasMore keeps
                // its previous value.
                try {
                    if (data != null) {
                        JSONObject object = (JSONObject) data.getData();
                        start = object.getIntValue("start");
                        hasMore = object.getBooleanValue("hasMore");
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.size(); i++) {
                            mListView.addRecord("item", array.getJSONObject(i));
                        }
                    }
                } finally {
                    mListView.afterLoad(hasMore);
                }
            }
        }, new InvokeConfig().setShowProcessFlag(false));

    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    @Override
    public void onRefresh() {
        // Offset and flag are reset before clearing, so the next request fetches the first page
        // into an empty list.
        start = 0;
        hasMore = true;
        mListView.clearAll();
        loadMore();
    }

    @Override
    public void click(DataItem item, AdapterView<?> parent, View v, int position, long id) {
        JSONObject obj = (JSONObject) item.getData();
        // The row's "type" and "id" choose and identify the detail screen; fastjson returns 0 for
        // either key when it is missing.
        ActivityService.openSupportDetail(this, obj.getIntValue("type"),obj.getLongValue("id"));
    }

}
