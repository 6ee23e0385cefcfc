/*
 * Shows an activity card inside the chat. The message's msg_command JSON supplies a top-level
 * "title" and a "data" object with title, img, address, ctime and id. These fill the card's views,
 * and tapping the card opens the activity's detail page through ActivityService.
 */
package com.evvenor.app.ui.chat.adapter.type;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseAdapter_;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.chat.model.Msgs;
import com.evvenor.app.utils.photo.ImageHelper;

/**
 * 返回活动卡片的item
 */
public class ActChatItem implements ChatItem
{

    /**
     * The wrapped message is the source of both the JSON and getMsg.
     */
    private Msgs mMsg;

    public ActChatItem(Msgs msg)
    {
        mMsg = msg;
    }

    @Override
    public Msgs getMsg()
    {
        return mMsg;
    }

    @Override
    public int getLayout()
    {
        return R.layout.item_msg_act;
    }

    @Override
    public boolean isClickable()
    {
        return false;
    }

    @Override
    public int getViewType()
    {
        // View type 3 separates this card from the other item kinds, such as audio (1) and
        // activity referer (0).
        return 3;
    }
    
    @Override
    public View getView(final BaseActivity activity, int bg, int pos,
                    View convertView, BaseAdapter_<ChatItem> adapter, LayoutInflater inflater) {
        // A new view is inflated on every call, and the passed convertView is ignored.
        convertView = inflater.inflate(getLayout(), null);
        TextView titleTv = (TextView) convertView.findViewById(2131296633);
        TextView timeTv = (TextView) convertView.findViewById(R.id.itemTime);
        ImageView iconImg = (ImageView) convertView.findViewById(R.id.itemIcon);
        TextView itemTimeTv = (TextView) convertView.findViewById(2131296636);
        TextView itemAddressTv = (TextView) convertView.findViewById(2131296637);
        // If "data" is absent, getJSONObject yields null and the calls on dataObject below throw.
        final JSONObject jsonObject = JSON.parseObject(mMsg.getMsg_command());
        final JSONObject dataObject = jsonObject.getJSONObject("data");
        titleTv.setText(jsonObject.getString("title"));
        timeTv.setText(dataObject.getString("title"));
        ImageHelper.getInstance()
                .loadImg(dataObject.getString("img"), iconImg);
        // The address and the time each get a fixed label prefix.
        itemAddressTv.setText("\u5730\u5740\uff1a" + dataObject.getString("address"));
        itemTimeTv.setText("\u65f6\u95f4\uff1a" + dataObject.getString("ctime"));
        
        convertView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                // The id is read from the captured data when tapped; getLongValue gives 0 when
                // "id" is absent.
                long id = dataObject.getLongValue("id");
                ActivityService.openDetailPage(activity, id, false);
            }
        });
        return convertView;
    }

}
