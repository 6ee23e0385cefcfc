/*
 * Reuses the question header from QuestionHeadAdapter but replaces the status badge with reply
 * handling. When "replyStatus" is "1", the reply view is shown. Otherwise the status view is
 * shown, and tapping it opens UserReplyEditActivity with this row's JSON under the "question" key.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.user.UserReplyEditActivity;
import com.evvenor.app.utils.view.ViewHelper;

public class ReplyQuestionHeadAdapter extends QuestionHeadAdapter{
    @Override
    public void viewCtl(final Context context,View convertView,final JSONObject object){
        TextView status = (TextView) convertView.findViewById(2131296567);
        TextView reply = (TextView) convertView.findViewById(2131296856);
        // Any value other than "1", including null, takes the else branch and offers the edit
        // page.
        String replyStatus = object.getString("replyStatus");
        if ("1".equals(replyStatus)){
            reply.setVisibility(View.VISIBLE);
            status.setVisibility(View.GONE);
        }else {
            reply.setVisibility(View.GONE);
            status.setVisibility(View.VISIBLE);
            status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.openPage(context, UserReplyEditActivity.class
                                ,1,"question",object);
                }
            });
        }
    }
}
