/*
 * Detail view of a question the user has already answered. There are no title-bar actions, the
 * count-line hooks do nothing, isMyQuestion reports false, and the reply area is filled from
 * "QuestionAction.questionMyReply".
 */
package com.evvenor.app.ui.user;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

public class UserQuestionReplyedActivity extends UserQuestionDetailActivity {
    @Override
    public Object getTitleBar() {
        return "我的回复";
    }

    @Override
    public Action[] getRightActions() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Empty overrides, so no count line is built or filled on this screen.
     */
    @Override
    protected void initCountLine() {
    }

    @Override
    protected void fillCountLine(JSONObject jsonObject) {
    }

    @Override
    protected void initReplyPanel() {
        super.initReplyPanel();
    }

    @Override
    protected boolean isMyQuestion() {
        // Always false: the question shown here belongs to someone else, not the current user.
        return false;
    }

    @Override
    protected void queryReplyData() {
        mRequestTask.invoke("QuestionAction.questionMyReply", questionId, new RequestListener() {
            @Override
            public void execute(TaskData data) {
                // Both checks let a failed request or an empty reply add nothing, leaving the
                // reply list empty.
                if (data != null) {
                    JSONObject reply = (JSONObject) data.getData();
                    if (reply != null) {
                        mList.addRecord("question_reply", reply);
                    }
                }
            }
        });
    }
}
