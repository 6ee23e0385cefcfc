/*
 * Renders a business-card chat message. getView parses the message's command JSON, reads a nested
 * data object, and fills an avatar, a name and a notes line from it. Tapping the card opens the
 * card screen for the id in data.mid, but only when that id is present.
 */
package com.evvenor.app.ui.chat.adapter.type;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseAdapter_;
import com.evvenor.app.ui.chat.model.Msgs;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.view.ViewHelper;

public class BusinessCardChatItem implements ChatItem {
    private Msgs mMsg;

    public BusinessCardChatItem(Msgs msg) {
        mMsg = msg;
    }

    @Override
    public Msgs getMsg() {
        return mMsg;
    }

    @Override
    public int getLayout() {
        return R.layout.msgs_business_card;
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
        // The command is expected to hold an object under data; every field shown below comes from
        // that object, not from the top level.
        JSONObject o = JSONObject.parseObject(mMsg.getMsg_command());
        JSONObject data = o.getJSONObject("data");

        ImageView icon = (ImageView) itemView.findViewById(R.id.iv_photo);
        // The avatar is requested at 50 dp square, converted to pixels for this device.
        ImageHelper.getInstance().loadImg(data.getString("icon"), DensityUtils.dp2px(activity, 50), DensityUtils.dp2px(activity, 50), icon);
        ((TextView)itemView.findViewById(R.id.tv_name)).setText(data.getString("name"));
        ((TextView)itemView.findViewById(R.id.tv_notes)).setText(data.getString("notes"));

        // getLong yields null when mid is absent, and then the card gets no click listener.
        final Long mid = data.getLong("mid");
        if(mid!=null) {
            itemView.findViewById(R.id.ll_card).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHelper.startCardActivity(activity,mid);
                }
            });
        }
        return itemView;
    }
}
