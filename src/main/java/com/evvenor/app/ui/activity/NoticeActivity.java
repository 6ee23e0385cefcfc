/*
 * Lists the notices of one event, fetched in a single ActivityNoticeAction.getAllNotice request
 * with no paging. It lets the event's creator open CreateNoticeActivity to publish a new notice.
 * onCreate turns hasMore off, registers the activityNotice row type, reads the event id and
 * creator flag, adds the publish button only for creators and loads the list. The
 * noticeListRefresh action code clears the rows and loads them again. Long notices show an expand
 * link that hides itself once tapped.
 */
package com.evvenor.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.PullableListViewActivity;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.MyListViewWraper;

public class NoticeActivity extends PullableListViewActivity {
    /**
     * Key for the event id, read from the incoming intent and reused to pass the id to
     * CreateNoticeActivity.
     */
    public static final String PARAMS_ACTIVITY_ID = "ACTIVIYT_ID";
    public static final String PARAMS_CREATOR_FLAG = "CREATOR_FLAG";
    MyListViewWraper localWrapper;
    private Long activityId;
    /**
     * Set from the intent; only when true does the header get the publish action.
     */
    private boolean creatorFlag;
    private static final String activityNotice = "activityNotice";
    /**
     * Action code that makes onAction clear and reload the list.
     */
    public static final String ACTION_NOTICE_LIST_REFRESH = "noticeListRefresh";

    @Override
    public Object getTitleBar() {
        return "活动公告";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localWrapper = wraper;
        localWrapper.getListView().setDividerHeight(0);
        localWrapper.getListView().setBackgroundColor(
                getResources().getColor(R.color.bg_gray_f2));
        // All notices come back in one response, so further loading is off from the start.
        hasMore = false;
        initVType();
        activityId = getIntent().getLongExtra(PARAMS_ACTIVITY_ID, 0);
        creatorFlag = getIntent().getBooleanExtra(PARAMS_CREATOR_FLAG, false);
        if (creatorFlag) {
            resetRight();
        }
        loadMore();
    }

    private void resetRight() {
        mHeadView.resetRight(new Action[]{new Action("publish", "发布公告")});

    }

    private void initVType() {
        // This adapter is built with true, and its getView receives the record itself rather than
        // a DataItem, so node is cast straight to JSONObject.
        localWrapper.addViewType(activityNotice, new VTypeAdapter(true) {
            @Override
            public View getView(Object node, int position, View oldView,
                                ViewGroup parent, Context context,
                                LayoutAdapter wraper) {

                LayoutInflater li = LayoutInflater.from(NoticeActivity.this);
                View view = li.inflate(R.layout.list_notice_item, null);
                JSONObject obj = (JSONObject) node;
                TextView txtTime = (TextView) view.findViewById(R.id.time);
                txtTime.setText(obj.getString("createTime"));
                String content = obj.getString("content");

                final TextView txtNoticeContent = (TextView) view
                        .findViewById(R.id.txt_notice_content);
                // Two leading spaces indent the first line of the notice.
                txtNoticeContent.setText("  " + content);

                // long notices get an "expand" link
                if (content.length() / 26 >= 2) {
                    // The check uses integer division by 26. Content of 52 characters (52/26 = 2)
                    // shows the link, while 51 characters (51/26 = 1) leaves the layout's own
                    // visibility.
                    view.findViewById(R.id.all_content).setVisibility(
                            View.VISIBLE);
                }

                view.findViewById(R.id.all_content).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Multi-line display is turned on only when the text currently
                                // spans exactly two lines, and the link is hidden in every case,
                                // so it works once per row view.
                                if (txtNoticeContent.getLineCount() == 2) {
                                    txtNoticeContent.setSingleLine(false);
                                }
                                v.setVisibility(View.GONE);
                            }
                        });
                return view;
            }
        });
    }

    @Override
    public boolean onAction(String code, SysEvent event) {
        if ("publish".equals(code)) {
            ViewHelper
                    .openPage(mActivity, CreateNoticeActivity.class, 1,
                            PARAMS_ACTIVITY_ID, activityId);
        }
        // The rows are cleared first because loadMore only appends.
        if (ACTION_NOTICE_LIST_REFRESH.equals(code)) {
            localWrapper.clearAll();
            loadMore();
        }
        return super.onAction(code, event);
    }

    @Override
    public void loadMore() {
        // Only activityId is sent, with no start offset, since the whole list comes back at once.
        mRequestTask.invoke("ActivityNoticeAction.getAllNotice", activityId,
                new RequestListener() {
                    @Override
                    public void execute(TaskData data) {
                        // A null payload adds no rows and leaves stopAnim uncalled.
                        if (data.getData() != null) {
                            JSONArray obj = (JSONArray) data.getData();
                            for (int i = 0; i < obj.size(); i++) {
                                JSONObject jsonObject = obj.getJSONObject(i);
                                localWrapper.addRecord(activityNotice,
                                        jsonObject);
                            }
                            hasMore = false;
                            stopAnim();
                        }
                    }
                });
    }

}
