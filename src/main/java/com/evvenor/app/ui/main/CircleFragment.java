package com.evvenor.app.ui.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseFragment;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.user.HomeActivity2;
import com.evvenor.app.ui.view.list.LoadMoreListView.OnLoadMoreListener;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.pull.PullToRefreshView.OnRefreshListener;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

@SuppressLint("NewApi")
public class CircleFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    MyListViewWraper mListView;
    int mStart;

    @Override
    protected View addContentView(LayoutInflater inflater, ViewGroup container) {
        mListView = new MyListViewWraper(mActivity, new MyListViewData().setLoadmoreListener(this).setRefreshListener(this));
        mListView.getListView().setDividerHeight(DensityUtils.dp2px(mActivity, 8.0F));
        mListView.getListView().setSelector(android.R.color.transparent);

        addCircleItem();
        regEvent();

        return mListView.getView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onLoadMore();
    }

    @Override
    public void onRefresh() {
        mStart = 0;
        onLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.findViewById(R.id.a_num).setVisibility(View.GONE);
    }

    @Override
    public void onLoadMore() {
        JSONObject json = new JSONObject();
        json.put("start", mStart);

        mActivity.mRequestTask.invoke("ActivityAction.loadCircleData", json, new RequestListener() {
            @Override
            public void execute(TaskData msg) {
                JSONObject ret = (JSONObject) msg.getData();

                if (mStart == 0) {
                    mListView.clearAll();
                }

                JSONArray records = ret.getJSONArray("data");
                int count = records.size();
                for (int i = 0; i < count; i++) {
                    JSONObject record = records.getJSONObject(i);

                    if (mStart == 0 && i == 0) {
                        ((BaseActivity) mActivity).mLocalData.putString("_lastcircle", record.getString("sid"));
                    }

                    mListView.addRecord("act_item", record);
                }

                mStart = ret.getIntValue("start");
                mListView.afterLoad(ret.getBooleanValue("hasMore"));
            }
        }, new InvokeConfig().setShowProcessFlag(false));

    }

    @SuppressLint("NewApi")
    private void addCircleItem() {
        mListView.addViewType("act_item", new CircleFragmentClosure2(this));
    }

    final void doCommentData(JSONObject record, String value, long replyId) {
        JSONObject json = new JSONObject();
        json.put("subjectId", record.getLongValue("sid"));
        json.put("content", value);
        json.put("type", 2);
        if (replyId != 0) {
            json.put("forMid", replyId);
        }

        mActivity.mRequestTask.invoke("ActivitySubjectAction.comment", json, new CircleFragmentClosure3(this, record));
    }

    final void doClickGood(final JSONObject record, final boolean flag) {
        JSONObject json = new JSONObject();
        json.put("subjectId", record.getLong("sid"));
        json.put("flag", flag);
        mActivity.mRequestTask.invoke("ActivitySubjectAction.praise", json, new CircleFragmentClosure4(this, record, json));
    }

    private void regEvent() {
        SysEventHelper.setHandler(mActivity, "subjectdelete", new CircleFragmentClosure5(this));

        SysEventHelper.setHandler(mActivity, "doshowme", new CircleFragmentClosure6(this));

        SysEventHelper.setHandler(mActivity, "delownerreply", new CircleFragmentClosure7(this));

        SysEventHelper.setHandler(mActivity, "create_act_ablum", new CircleFragmentClosure8(this));
    }

    @Override
    public View addTitleBar() {
        return ViewHelper.createHeaderBar(mActivity, new Action[]{
                        new Action("doshowme", R.drawable.head_icon_more)
                }, "活动圈子", new Action[]{new Action("create_act_ablum", R.drawable.ac_btn)},
                false);
    }

    final void openUserHome(Long id) {
        ViewHelper.openPage(getActivity(), HomeActivity2.class, 1, "MEMBER_ID", id);
    }
}
