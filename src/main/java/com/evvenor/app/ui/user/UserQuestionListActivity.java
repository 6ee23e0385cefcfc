/*
 * Shows the user's own questions as a paged list loaded from "QuestionAction.getMineQuestion".
 * onCreate builds a MyListViewWraper whose pull-to-refresh calls refresh and whose load-more calls
 * loadMore, registers one row view type, then loads the first page. loadMore sends the mStart
 * cursor and stores the next cursor and hasMore flag that the server returns. refresh resets that
 * shared paging state and clears the rows before loading again. Tapping a question row opens
 * UserQuestionDetailActivity with that question's id.
 */
package com.evvenor.app.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.LoadMoreListView;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.pull.PullToRefreshView;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.ListItemClickListener;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

public class UserQuestionListActivity extends BaseHeadActivity {
    /**
     * Key used both to register the row renderer and to tag every record added in loadMore, so the
     * click handler can recognise question rows.
     */
    private static final String VTYPE_QUEST_LIST_ITEM = "vtypeQuestListItem";

    MyListViewWraper mListViewWraper;

    @Override
    public Object getTitleBar() {
        return "行家咨询";
    }

    /**
     * Paging cursor sent as "start". After each response it is replaced by the server's returned
     * start rather than advanced locally, and refresh sets it back to 0.
     */
    int mStart = 0;
    /**
     * Last hasMore value from the server, handed to afterLoad once each request finishes; it is
     * kept unchanged when a response carries no data.
     */
    boolean mHasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListViewWraper = new MyListViewWraper(this, new MyListViewData()
                .setRefreshListener(new PullToRefreshView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refresh();
                    }
                })
                .setLoadmoreListener(new LoadMoreListView.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        loadMore();
                    }
                }));
        mListViewWraper.setOnItemClickListener(new ListItemClickListener() {
            @Override
            public void click(DataItem dataItem, AdapterView<?> parent, View view, int position, long id) {
                // Only records tagged with the question view type navigate; their data is the
                // JSONObject added in loadMore, whose "id" becomes the detail page's questionId.
                if (VTYPE_QUEST_LIST_ITEM.equals(dataItem.getVtype())) {
                    JSONObject question = (JSONObject) dataItem.getData();
                    ViewHelper.openPage(mActivity, UserQuestionDetailActivity.class, 1, "questionId", question.getString("id"));
                }
            }
        });
        mListViewWraper.addViewType(VTYPE_QUEST_LIST_ITEM, new VTypeAdapter() {
            @Override
            public View getView(Object dataObj, int position, View convertView, ViewGroup parent, Context context, LayoutAdapter adapter) {
                // A new layout is inflated on every call, and convertView is never reused.
                View layout = LayoutInflater.from(mActivity).inflate(R.layout.view_user_question_list_item, null);
                JSONObject data = (JSONObject) dataObj;

                TextView tv = (TextView) layout.findViewById(R.id.tv_title);
                TextView tv_date = (TextView) layout.findViewById(R.id.tv_date);
                TextView tv_unread = (TextView) layout.findViewById(R.id.tv_unread);
                TextView tv_hasread = (TextView) layout.findViewById(R.id.tv_hasread);
                tv.setText(data.getString("title"));
                tv_date.setText(data.getString("questionDate"));
                // The unread badge shows only for a present, positive count: 3 shows "3", while 0
                // or a missing key clears the text and hides the badge.
                Integer unreadNo = data.getInteger("unreadCount");
                if (unreadNo != null && unreadNo > 0) {
                    tv_unread.setText(unreadNo.toString());
                    tv_unread.setVisibility(View.VISIBLE);
                } else {
                    tv_unread.setText("");
                    tv_unread.setVisibility(View.GONE);
                }

                // With total 5 this reads "共5人回复"; a missing total concatenates a null string and
                // reads "共null人回复".
                tv_hasread.setText("共" + data.getString("total") + "人回复");

                return layout;
            }
        });
        addToContentView(mListViewWraper.getView());
        // The first page is requested with mStart still 0.
        loadMore();
    }

    public void loadMore() {
        JSONObject param = new JSONObject();
        param.put("start", mStart);
        mRequestTask.invoke("QuestionAction.getMineQuestion", param, new RequestListener() {
            @Override
            public void execute(TaskData taskData) {
                try {
                    // A null taskData adds no rows, but the finally block still calls afterLoad
                    // with the previous hasMore.
                    if (taskData != null) {
                        JSONObject result = (JSONObject) taskData.getData();
                        mStart = result.getInteger("start");
                        mHasMore = result.getBooleanValue("hasMore");

                        JSONArray datas = (JSONArray) result.get("data");
                        for (int i = 0; i < datas.size(); i++) {
                            JSONObject one = datas.getJSONObject(i);
                            mListViewWraper.addRecord(VTYPE_QUEST_LIST_ITEM, one);
                        }
                    }
                } finally {
                    // Runs in finally so the wrapper is told the load ended even if reading the
                    // result throws, for example when "data" is absent.
                    mListViewWraper.afterLoad(mHasMore);
                }
            }
        });
    }

    /**
     * The cursor and rows are cleared before fetching, so page one replaces the list instead of
     * being appended to it.
     */
    final void refresh() {
        mStart = 0;
        mHasMore = true;
        mListViewWraper.clearAll();
        loadMore();
    }


}
