/*
 * Renders a registration-success message. getView parses the command JSON and, from its nested
 * data object, loads the image URL in img into the icon and shows the text in msg.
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
import com.evvenor.app.utils.photo.ImageHelper;

public class RegisterSuccessChatItem implements ChatItem {
    private Msgs mMsg;

    public RegisterSuccessChatItem(Msgs msg) {
        mMsg = msg;
    }

    @Override
    public Msgs getMsg() {
        return mMsg;
    }

    @Override
    public int getLayout() {
        return R.layout.msgs_regester_success;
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
        // Both values come from data, not from the top level of the command, and the row has no
        // click handling.
        JSONObject o = JSONObject.parseObject(mMsg.getMsg_command());
        JSONObject data = o.getJSONObject("data");
        ImageView icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        // The image is loaded without a requested size, unlike the rows that pass dp dimensions.
        ImageHelper.getInstance().loadImg(data.getString("img"), icon);
        TextView name = (TextView) itemView.findViewById(R.id.tv_msg);
        name.setText(data.getString("msg"));
        return itemView;
    }
}
