/*
 * Send-button handler for ReplyDialog. It rejects empty text and text over 128 characters with an
 * error. Otherwise it passes the text and clicked view to the callback and dismisses only if the
 * callback returns without throwing.
 */
package com.evvenor.app.utils.dialog;

import android.view.View;

import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.view.ViewHelper;

class ReplySendClickListener implements View.OnClickListener {
    ReplySendClickListener(ReplyDialog replyDialog) {
        this.dialog = replyDialog;
    }

    public void onClick(View v) {
        String content = this.dialog.mContentEditText.getEditableText().toString();
        if (Globals.isNull(content)) {
            ViewHelper.showError(this.dialog.mContext, "评论内容不能为空");
        } else if (content.length() > 128) {
            ViewHelper.showError(this.dialog.mContext, "评论内容不能超过128个字符");
        } else if (this.dialog.callback != null) {
            try {
                this.dialog.callback.send(content, v);
                this.dialog.dismiss();
            } catch (Exception e) {
                ViewHelper.showError(this.dialog.mContext, e.getMessage());
            }
        }
    }

    final ReplyDialog dialog;
}
