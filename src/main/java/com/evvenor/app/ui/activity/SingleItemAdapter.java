/*
 * Builds one row of the activity home list in one of three modes chosen by flags. The reply flag
 * renders the record's detailInfo items through ActivityService. The ask flag renders the
 * question, each reply and a "回复" link handled by AskingReplyClickListener. With neither flag, it
 * shows a past activity's title and time and opens its detail page on tap.
 */
package com.evvenor.app.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.DensityUtils;

/**
 * 活动主页列表中的一条记录：活动详情、报名咨询（问与答，可回复）、往期活动
 */
public class SingleItemAdapter extends VTypeAdapter {
	private boolean mReplyFlag;// 活动详情
	private boolean mAskFlag;// 报名咨询
	/**
	 * Set from the context only in ask mode, which needs the context to be a DetailHomeActivity2.
	 */
	DetailHomeActivity2 activity;// 报名咨询所在的活动主页

	public VTypeAdapter setReplyFlag(boolean replyFlag) {
		mReplyFlag = replyFlag;
		return this;
	}

	public VTypeAdapter setAskFlag(boolean askFlag) {
		mAskFlag = askFlag;
		return this;
	}

	@Override
	public View getView(Object data, int position, View convertView, ViewGroup parent, final Context context,
			LayoutAdapter root) {
		final JSONObject record = (JSONObject) data;
		// Checked first, so this mode wins even when mAskFlag is also set. A missing detailInfo
		// passes null items.
		if (mReplyFlag) {
			JSONObject detail = record.getJSONObject("detailInfo");
			return ActivityService.createDetailView(detail == null ? null : detail.getJSONArray("items"), context,
					false);
		}
		int padding = DensityUtils.dp2px(context, 12);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setBackgroundColor(Color.WHITE);
		row.setPadding(padding, padding, padding, padding);
		if (mAskFlag) {
			activity = (DetailHomeActivity2) context;
			row.addView(createText(context, "问：" + record.getString("questionContent"), Color.BLACK));
			JSONArray replys = record.getJSONArray("replys");
			// One gray line per reply, in array order, formatted as the name followed by " 答：" and
			// the content.
			for (int i = 0; i < replys.size(); i++) {
				JSONObject reply = replys.getJSONObject(i);
				row.addView(createText(context, reply.getString("replyMemberName") + " 答：" + reply.getString("replyContent"), Color.GRAY));
			}
			TextView replyText = createText(context, "回复", Color.BLUE);
			// The listener receives this adapter, the record and its reply array.
			replyText.setOnClickListener(new AskingReplyClickListener(this, record, replys));
			row.addView(replyText);
		} else {
			// 往期活动
			row.addView(createText(context, record.getString("title"), Color.BLACK));
			row.addView(createText(context, record.getString("time"), Color.GRAY));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The detail page is opened by the record's "id" field.
					ActivityService.openDetailPage(context, record.getLong("id"), false);
				}
			});
		}
		return row;
	}

	private TextView createText(Context context, String text, int color) {
		TextView textView = new TextView(context);
		textView.setTextColor(color);
		textView.setText(text);
		return textView;
	}
}
