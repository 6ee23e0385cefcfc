/*
 * Renders a notice as a linked line. getView reuses the plain notice layout, adds an announcement
 * icon on the left and link colouring, shows the content, and then has regEvent make the text
 * clickable. A tap opens the reply detail screen for the numeric id in the command's data field.
 */
package com.evvenor.app.ui.chat.adapter.type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseAdapter_;
import com.evvenor.app.ui.chat.model.Msgs;
import com.evvenor.app.utils.view.ViewHelper;

public class NoticeChatItem implements ChatItem {
    private Msgs mMsg;

    public NoticeChatItem(Msgs msg) {
        mMsg = msg;
    }

    @Override
    public Msgs getMsg() {
        return mMsg;
    }

    @Override
    public int getLayout() {
        return R.layout.msgs_notice_local_item;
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
    public View getView(BaseActivity activity, int poition, int type, View convertView, BaseAdapter_<ChatItem> adapter, LayoutInflater inflater) {
        View itemView = inflater.inflate(getLayout(), null);
        TextView textView = (TextView) itemView.findViewById(R.id.tv_noti);
        // Only the left drawable is set; the zeros clear the top, right and bottom positions.
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_announcement,0,0,0);
        textView.setTextColor(activity.getResources().getColor(R.color.link_url));
        textView.setText(mMsg.getContent());
        regEvent(activity,textView, mMsg.getMsg_command());
        return itemView;
    }
    /**
     * Called after the text is set; parsing happens once, at bind time, and the click listener
     * captures the parsed id.
     */
    private void regEvent(final Context context, View view, String command) {
        try {
            JSONObject o = JSONObject.parseObject(command);
            final Long data = o.getLong("data");
            // A command without data yields null, and the text is left without a listener.
            if(data!=null){
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewHelper.startMyReplyDetail(context,data);
                    }
                });
            }
        }catch(Exception e){
            // a malformed command leaves the notice unclickable
        }
    }
}
