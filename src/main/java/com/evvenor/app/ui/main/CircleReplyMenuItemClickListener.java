/*
 * Carries out the entry chosen from a post's action menu. Praise and cancel go to the fragment's
 * doClickGood. Comment opens a text dialog whose send handler posts a top-level comment. Sponsor
 * and sign-up open the matching activity pages for the row's activity id. It reaches the fragment
 * through the chain parent.owner.outer, so it depends on ReplyMenuClickListener and
 * CircleRowViewType keeping those references.
 */
package com.evvenor.app.ui.main;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.dialog.OnReplyBtnClicked;

class CircleReplyMenuItemClickListener implements OnReplyBtnClicked {
    final CircleFragment.ReplyMenuClickListener    parent;
    private final JSONObject      json;
    private final Context         context;
    private final Long            activityId;

    CircleReplyMenuItemClickListener(final CircleFragment.ReplyMenuClickListener parent,
            final JSONObject json, final Context context,
            final Long activityId) {
        this.parent = parent;
        this.json = json;
        this.context = context;
        this.activityId = activityId;
    }

    @Override
    public void onClick(String caid, View v, Object tag) {
        if ("click_zan".equals(caid) || "click_cancel_zan".equals(caid)) {
            // Both praise ids arrive here, and only "click_zan" gives true, so "click_cancel_zan"
            // sends a withdrawal.
            boolean flag = caid.equals("click_zan");
            parent.owner.outer.doClickGood(json, flag);
        } else if ("click_comment".equals(caid)) {
            DialogHelper.showReplyDialog(context, "请输入...",
                    new CircleReplySendListener(this, json));
        } else if ("click_sponsor".equals(caid)) {// 赞助
            ActivityService.openSupportPage(context, activityId, null);
        } else if ("click_report".equals(caid)) {// 报名
            ActivityService.openReportPage(context, activityId, null);
        }
    }
}
