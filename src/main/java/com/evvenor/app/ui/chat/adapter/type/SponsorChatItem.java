/*
 * Shows a chat message whose command string holds a JSON object as a clickable sponsorship card.
 * getView parses that string, shows its "content" field under a fixed title, and on a tap passes
 * the "data" field as a long to ActivityService.openSupportDetail. View type 3 sets this row apart
 * from the other chat item kinds in the adapter.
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

public class SponsorChatItem implements ChatItem {
	private Msgs mSponsorMsg;

	public SponsorChatItem(Msgs m) {
		mSponsorMsg = m;
	}

	@Override
	public Msgs getMsg() {
		return mSponsorMsg;
	}

	@Override
	public int getLayout() {
		return 2130903163;
	}

	@Override
	public boolean isClickable() {
		return true;
	}

	@Override
	public int getViewType() {
		return 3;
	}

	@Override
	public View getView(final BaseActivity activity, int resId, int posit,
			View convertView, BaseAdapter_<ChatItem> adapterClass,
			LayoutInflater mInflater) {
		// A new row is inflated on every call and convertView is not reused, so nothing carries
		// over from a recycled row.
		View cell = mInflater.inflate(getLayout(), null);
		TextView titleView = (TextView) cell.findViewById(R.id.tv0);
		TextView detailView = (TextView) cell.findViewById(R.id.tv1);
		// The listener below captures this parsed object, so the id read on a tap comes from the
		// same payload whose content is shown.
		final JSONObject valueObj = JSON.parseObject(mSponsorMsg
				.getMsg_command());
		titleView.setText("活动赞助");
		detailView.setText(valueObj.getString("content"));

		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityService.openSupportDetail(activity,1,valueObj.getLong("data"));
			}
		});
		return cell;
	}
}
