/*
 * Renders a location message backed by an AVIMLocationMessage. getView loads a preview image from
 * the message attributes and shows the message text. Tapping the row packs latitude, longitude and
 * the text into a JSON string and opens NavRouteActivity with it under the key location.
 */
package com.evvenor.app.ui.chat.adapter.type;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseAdapter_;
import com.evvenor.app.ui.chat.NavRouteActivity;
import com.evvenor.app.ui.chat.model.Msgs;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.view.ViewHelper;

import java.util.Map;

public class LocationChatItem implements ChatItem {
    private Msgs mMsg;

    public LocationChatItem(Msgs msg) {
        mMsg = msg;
    }

    @Override
    public Msgs getMsg() {
        return mMsg;
    }

    @Override
    public int getLayout() {
        return R.layout.msgs_location_item;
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
        ImageView imageView = (ImageView) itemView.findViewById(2131296653);
        TextView textView = (TextView) itemView.findViewById(2131296654);
        // The cast requires the wrapped message to be a location message; final lets the click
        // listener read it later.
        final AVIMLocationMessage locationMsg = (AVIMLocationMessage) mMsg.getMessage();
        Map<String, Object> attrs = locationMsg.getAttrs();
        // The preview image is loaded only when the attributes exist and are not empty; its URL
        // comes from the path entry.
        if (attrs != null && !attrs.isEmpty()) {
            String path = attrs.get("path").toString();
            ImageHelper.getInstance().loadImg(path, imageView);
        }
        textView.setText(locationMsg.getText());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Coordinates are read from the message at tap time, and the JSON keys sent are
                // lat, lon and addr.
                JSONObject object = new JSONObject();
                object.put("lat", locationMsg.getLocation().getLatitude());
                object.put("lon", locationMsg.getLocation().getLongitude());
                object.put("addr", locationMsg.getText());
                ViewHelper.openPage(activity, NavRouteActivity.class, 12, "location", object.toJSONString());
            }
        });
        return itemView;
    }
}
