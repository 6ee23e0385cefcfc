/*
 * Renders a flower message as a text row that shows the message content. Tapping the row parses
 * the command JSON and opens the support detail screen for the id stored in its data field.
 */
package com.evvenor.app.ui.chat.adapter.type;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseAdapter_;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.chat.model.Msgs;

public class FlowerChatItem implements ChatItem {
    private Msgs mMsg;

    public FlowerChatItem(Msgs msg) {
        mMsg = msg;
    }

    @Override
    public Msgs getMsg() {
        return mMsg;
    }

    @Override
    public int getLayout() {
        return R.layout.msgs_flower;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public View getView(final BaseActivity activity, int poition, int type, View convertView, BaseAdapter_<ChatItem> adapter, LayoutInflater inflater) {
        View itemView = inflater.inflate(getLayout(), null);
        TextView textView = (TextView) itemView.findViewById(R.id.tv_flower);
        textView.setText(getMsg().getContent());
        // The command is parsed at tap time, not when the row is built, so a bad command only
        // surfaces when the user taps.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject o = JSON.parseObject(getMsg().getMsg_command());
                // getLongValue returns 0 rather than null when data is missing, so the detail
                // screen still opens, with id 0.
                ActivityService.openSupportDetail(activity,2,o.getLongValue("data"));
            }
        });
        return itemView;
    }
}
