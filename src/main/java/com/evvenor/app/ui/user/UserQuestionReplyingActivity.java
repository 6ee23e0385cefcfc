/*
 * Detail view of a question the user is about to answer. It swaps the base content layout for the
 * detail container plus a grid holding one centred "立即回复" button. Tapping the button opens
 * UserReplyEditActivity with the question id and a fixed industry id. There are no right actions,
 * and the count-line hooks are empty.
 */
package com.evvenor.app.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.ShowGridView;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.comp.MyButton;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.view.ViewHelper;

public class UserQuestionReplyingActivity extends UserQuestionDetailActivity {

    /**
     * Created in initReplyPanel and used by resetContentView, which adds it to detailContainer, so
     * the panel must be built first.
     */
    private ShowGridView replyingView;
    private LayoutAdapter replyingAdapter;

    @Override
    public Object getTitleBar() {
        return "我的回复";
    }

    @Override
    public Action[] getRightActions() {
        return null;
    }

    @Override
    protected void resetContentView() {
        // The grid is placed inside detailContainer, which then fills the content view at full
        // width and height.
        detailContainer.addView(replyingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getContentView().addView(detailContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initCountLine() {
    }

    @Override
    protected void fillCountLine(JSONObject jsonObject) {
    }

    @Override
    protected void initReplyPanel() {
        // The base reply panel is set up first, then this screen's own grid and adapter.
        super.initReplyPanel();
        replyingView = new ShowGridView(this);
        replyingAdapter = new LayoutAdapter(this);
        replyingView.setAdapter(replyingAdapter);

        replyingAdapter.addViewType("questionReplyingPanel", new VTypeAdapter() {
            @Override
            public View getView(Object params, int position, View convertView, ViewGroup parent, Context context, LayoutAdapter adapter) {
                RelativeLayout layout = new RelativeLayout(mActivity);

                // Width is 290dp with 20dp above and 15dp below, and the RelativeLayout's gravity
                // centres it horizontally.
                MyButton button = (MyButton) ViewHelper.createCommonButton(mActivity, new CommonButtonData("reply", "立即回复"));
                button.setWidth(dp2px(290));
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.topMargin = dp2px(20);
                param.bottomMargin = dp2px(15);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);
                layout.addView(button, param);

                return layout;
            }
        });
    }


    /**
     * Replaces the base reply fetch: no request is made, and only the button panel record is
     * added.
     */
    @Override
    protected void queryReplyData() {
        // a single placeholder record that shows the reply button
        replyingAdapter.addRecord("questionReplyingPanel", "");
    }

    @Override
    public boolean onAction(String action, SysEvent e) {
        boolean doProcess;
        // "reply" is handled here and returns false. Every other action goes to the superclass and
        // returns its result.
        if ("reply".equals(action)) {
            JSONObject param = new JSONObject();
            param.put("questionId", questionId);
            // Industry id fixed to "1", the same literal UserQuestionReplyActivity sends in its
            // request.
            param.put("industryId", "1");
            ViewHelper.openPage(mActivity, UserReplyEditActivity.class, 1, "question", param);
            doProcess = false;
        } else {
            doProcess = super.onAction(action, e);
        }
        return doProcess;
    }
}
