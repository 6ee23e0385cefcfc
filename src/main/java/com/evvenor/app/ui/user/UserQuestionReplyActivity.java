/*
 * Shows one question's details as a list, with a reply button at the bottom, using the list
 * adapter and request task from UserQuestionDetailBaseActivity. onCreate starts a request. Its
 * callback fills panelData with a fixed array of labelled fields and then calls reset(). The
 * overridden hooks register a reply layout view type and add a button row that carries the action
 * id "reply".
 */
package com.evvenor.app.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

public class UserQuestionReplyActivity extends UserQuestionDetailBaseActivity {
    private EditTextWithDel mReplyField;

    @Override
    public Object getTitleBar() {
        return "我的回复";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs after super.onCreate, so the base class setup is done before the request
        // starts.
        queryQuestionDetail();
    }

    @Override
    public void addBottonViewType() {
        // Every call inflates a new layout without a parent and ignores convertView, so rows of
        // this type are never reused.
        mAdapter.addViewType("questionDetailReply", new VTypeAdapter() {
            @Override
            public View getView(Object params, int position, View convertView, ViewGroup parent, Context context, LayoutAdapter adapter) {
                View layout = LayoutInflater.from(mActivity).inflate(R.layout.view_user_question_detail_reply_replyed, null);
                return layout;
            }
        });
    }

    @Override
    public void fillBottonData() {
        // The action id "reply" reaches onAction. Here onAction passes every action to the base
        // class.
        mAdapter.add(new LineViewData().addMiddle(ViewHelper.createCommonButton(this, new CommonButtonData("reply", "立即回复"))).setAlign(3));
    }


    private void queryQuestionDetail() {
        mRequestTask.invoke("IndustryAction.checkIndustry", "1", new RequestListener() {
            @Override
            public void execute(TaskData data) {
                // fixed sample panel data; the response itself is not used
                StringBuffer buffer = new StringBuffer();
                // Keys are unquoted and strings use single quotes, which fastjson's default parser
                // accepts. The 'txt' entry has no val, and the 'list' entry adds an option array.
                buffer.append("[")
                        .append("{type:'city',label:'城市',val:'厦门市'},")
                        .append("{type:'addr',label:'地点',val:'示例大道8号'},")
                        .append("{type:'date',label:'日期',val:'2015-11-11'},")
                        .append("{type:'time',label:'时间',val:'14:14'},")
                        .append("{type:'int',label:'费用',val:'300'},")
                        .append("{type:'bool',label:'是否AA',val:true},")
                        .append("{type:'list',label:'方式',val:'公交',option:['走路','公交','自驾']},")
                        .append("{type:'txt',label:'备注'}")
                        .append("]");

                panelData = JSONArray.parseArray(buffer.toString());
                // Assign panelData first, because reset() rebuilds the screen from it.
                reset();
            }
        });
    }

    @Override
    public boolean onAction(String action, SysEvent e) {
        return super.onAction(action, e);
    }

}
