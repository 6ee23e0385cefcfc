package com.evvenor.app.ui.main;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.utils.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

class CircleFragmentClosure2x2 implements View.OnClickListener {
    final CircleFragmentClosure2             owner;
    private final JSONObject   json;
    private final Context      context;
    private final TextView     time;
    private final Long         activityId;

    CircleFragmentClosure2x2(final CircleFragmentClosure2 owner,
            final JSONObject json, final Context context,
            final TextView time, final Long activityId) {
        this.owner = owner;
        this.json = json;
        this.context = context;
        this.time = time;
        this.activityId = activityId;
    }

    @Override
    public void onClick(final View v) {
        boolean goodFlag = json.getBooleanValue("goodflag");
        boolean reportable = json.getBooleanValue("reportable");
        boolean sponsorable = json.getBooleanValue("sponsorable");

        List<Action> menuList = new ArrayList<Action>();
        if (goodFlag) {
            menuList.add(new Action("click_cancel_zan",
                    R.drawable.ac_icon_digg, "取消"));
        } else {
            menuList.add(new Action("click_zan", R.drawable.ac_icon_digg,
                    "点赞"));
        }
        menuList.add(new Action("click_comment", R.drawable.ac_icon_write, "评论"));
        if (sponsorable) {
            menuList.add(new Action("click_sponsor",
                    R.drawable.ac_icon_sponsor, "赞助"));
        }
        if (reportable) {
            menuList.add(new Action("click_report", R.drawable.ac_mpc_report,
                    "报名"));
        }

        Action[] menuArray = new Action[menuList.size()];
        DialogHelper.showReplyTipDialog(context, time,
                menuList.toArray(menuArray), new CircleReplyMenuItemClickListener(this,
                        json, context, activityId));
    }
}
