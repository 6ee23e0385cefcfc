/*
 * Shows an activity referral inside the chat from the message's msg_command JSON. The top-level
 * "content" becomes the heading, and the "data" object supplies icon, title, ctime, address and
 * activityId. A button on the card opens DetailHomeActivity2 for that activity.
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
import com.evvenor.app.ui.activity.DetailHomeActivity2;
import com.evvenor.app.ui.chat.model.Msgs;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.view.ViewHelper;

public class ActivityRefererChatItem implements ChatItem {

	private Msgs mMsg;

	public ActivityRefererChatItem(Msgs msg) {
		mMsg = msg;
	}

	@Override
	public Msgs getMsg() {
		return mMsg;
	}

	@Override
	public int getLayout() {
		return R.layout.item_activity_referer;
	}

	@Override
	public boolean isClickable() {
		return false;
	}

	@Override
	public int getViewType() {
		// This kind reports view type 0, while audio uses 1 and activity cards use 3.
		return 0;
	}

	@Override
	public View getView(final BaseActivity activity, int bg, int pos,
			View convertView, BaseAdapter_<ChatItem> adapter,
			LayoutInflater inflater) {
		convertView = inflater.inflate(getLayout(), null);
		final JSONObject jsonObject = JSONObject.parseObject(mMsg.getMsg_command());
		final JSONObject dataObject = jsonObject.getJSONObject("data");
		TextView titleTv = (TextView) convertView
				.findViewById(R.id.referer_title_text);
		titleTv.setText(jsonObject.getString("content"));
		ImageView iconImg = (ImageView) convertView
				.findViewById(R.id.icon_image);
		// The icon is requested at 43 by 50 dp, converted to pixels for the current screen.
		ImageHelper.getInstance().loadImg(dataObject.getString("icon"), DensityUtils.dp2px(activity, 43),
                DensityUtils.dp2px(activity, 50), iconImg);
		TextView timeTv = (TextView) convertView.findViewById(R.id.itemTitle);
		timeTv.setText(dataObject.getString("title"));
		TextView itemTimeTv = (TextView) convertView.findViewById(R.id.itemTimeTV);
		itemTimeTv.setText(dataObject.getString("ctime"));
		TextView itemAddressTv = (TextView) convertView.findViewById(R.id.itemAddressTV);
		itemAddressTv.setText(dataObject.getString("address"));
		// getLong returns null when "activityId" is missing. In that case no click handler is
		// attached, and the button does nothing.
		final Long activityId = dataObject.getLong("activityId");
		if (activityId != null){
			convertView.findViewById(R.id.btnActivity).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The id travels under the key "ACTIVIYT_ID", so the opened page must read
					// exactly that key.
					ViewHelper.openPage(activity, DetailHomeActivity2.class, 1, "ACTIVIYT_ID", activityId);
				}
			});
		}
		return convertView;
	}
}
