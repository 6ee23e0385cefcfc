/*
 * Shows every comment for one item, fetched page by page from the server, and lets the user open
 * the write screen when the server allows it. The caller supplies, through extras, the request key
 * for the item id, the id itself and, optionally, the action name. The first page, pull-to-refresh
 * and load-more all call fetchComment, which shares the offset mStart with the refresh listener.
 * Each response sets mStart, fills the adapter, reports whether more pages exist and sets the
 * write button from canReply.
 */
package com.evvenor.app.ui.a.comment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.view.list.LoadListView;
import com.evvenor.app.utils.JsonArrayBaseAdapter;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;


/**
 * 全部评论
 */
@EActivity(R.layout.activity_list_comment)
public class CommentActivity extends BaseActivity {

    @Extra("A_ID")
    long mAId;

    @Extra("NAME_ID")
    String mParamName;

    @Extra("action_name")
    String mAction;

    @ViewById(R.id.swipe_container)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewById(R.id.listview_comment)
    LoadListView mListView;

    @ViewById(R.id.top_back_title)
    TextView mTitleTextView;

    @ViewById(R.id.top_back_write)
    ImageView mWriteImageView;

    /**
     * Model 0 is passed below, so this adapter hides each comment's picture row.
     */
    JsonArrayBaseAdapter mCommentAdapter;

    int mStart = 0;
    /**
     * Stays false until a response says otherwise, so tapping write before the first reply only
     * shows the toast.
     */
    boolean mCanReply = false;

    @AfterViews
    void buildComponent() {
        mTitleTextView.setText("全部评价");
        mCommentAdapter = new CommentAdapter(this, 0);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_base));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both steps must come before the fetch: offset 0 asks for the first page, and the
                // refreshing flag is what the response checks to clear the old rows instead of
                // appending to them.
                mStart = 0;
                mSwipeRefreshLayout.setRefreshing(true);
                fetchComment();
            }
        });

        mListView.setAdapter(mCommentAdapter);
        mListView.setOnLoadMoreListener(new LoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                fetchComment();
            }
        });

        // The first load runs while not refreshing, so its rows are simply added to the empty
        // adapter.
        fetchComment();
    }

    @Click({
            R.id.top_back_write
    })
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back_write:
                if (!mCanReply) {
                    showToastError("您已经评价过了哦！");

                } else if (mCanReply) {
                    // The write screen gets the same key name and id so its post is keyed like
                    // this list; the action name is fixed here and does not use mAction.
                    WriteActivity_.intent(mActivity)
                            .mActionName("ActivityActionV3.commentByActivity")
                            .mParamsName(mParamName)
                            .mAId(mAId)
                            .start();
                } else {
                    showToastError("您已经评价过了哦，不能在评价了");
                }
                break;
        }
    }

    final void fetchComment() {
        JSONObject data = new JSONObject();
        // The key comes from the caller's extra, so one screen can query comments by different id
        // fields.
        data.put(mParamName, mAId);
        data.put("start", mStart);

        String action = mAction;
        if (TextUtils.isEmpty(action))
            action = "V2ActivityAction.getComments";

        mRequestTask.invoke(action, data, false, new RequestListener() {
            @Override
            public void execute(TaskData taskData) {
                // With no data, nothing changes: the list, the refresh spinner and the load-more
                // state stay as they were.
                if (taskData.getData() != null) {
                    JSONObject json = (JSONObject) taskData.getData();
                    // The server returns the next offset. For example, a reply with start 20 makes
                    // the next load-more send start 20, while a refresh resets it to 0.
                    mStart = json.getIntValue("start");
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mCommentAdapter.clear();
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    mCommentAdapter.addAll(json.getJSONArray("data"));
                    // The hasMore flag tells the list whether to keep offering load-more; a
                    // missing flag reads as false.
                    mListView.onLoadMoreComplete(json.getBooleanValue("hasMore"));
                    mCanReply = json.getBooleanValue("canReply");

                    if (mCanReply) {
                        mWriteImageView.setVisibility(View.VISIBLE);
                    } else {
                        mWriteImageView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
