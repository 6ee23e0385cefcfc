/*
 * Wraps a message that acts as a date divider in the chat list and renders its content text in a
 * plain text row.
 */
package com.evvenor.app.ui.chat.adapter.type;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseAdapter_;
import com.evvenor.app.ui.chat.model.Msgs;

public class DateChatItem implements ChatItem {
    private Msgs mMsg;

    public DateChatItem(Msgs msg) {
        mMsg = msg;
    }

    @Override
    public Msgs getMsg() {
        return mMsg;
    }

    @Override
    public int getLayout() {
        return R.layout.msgs_date_item;
    }

    @Override
    public int getViewType() {
        // Among the chat item types, only this one returns view type 2, which keeps date rows
        // apart from the other rows.
        return 2;
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public View getView(BaseActivity activity, int poition, int type, View convertView, BaseAdapter_<ChatItem> adapter, LayoutInflater inflater) {
        View itemView = inflater.inflate(getLayout(), null);
        TextView textView = (TextView) itemView.findViewById(R.id.text_view);
        // The content is shown as stored; no date formatting happens here.
        textView.setText(mMsg.getContent());
        return itemView;
    }
}
