/*
 * Builds one vertical row view in code from a JSON record, for lists of photos and reviews.
 * Sections are added in a fixed order: poster header, content, score, photo strip, existing reply,
 * reply button. Each section appears only when its flag is set; photos and reply also need the
 * record to hold that field. The reply button posts a replyComment event carrying the record and
 * leaves the handling to listeners. newRowView is a thin wrapper that always builds a fresh row.
 */
package com.evvenor.app.ui.user;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.photo.ImageHelper;

/**
 * 个人主页中相册与评价的行：发布人、内容、评分、图片、回复
 */
public class PhotoListHelper {

	/**
	 * @param expand          expand[0]为true时内容全部显示，否则最多三行
	 * @param showUser        显示发布人头像、名字和时间
	 * @param showReplyButton 显示“回复”按钮（发出replyComment动作）
	 * @param showReply       显示已有的回复（replay）
	 * @param showPhotos      显示图片（photos）
	 * @param showScore       显示评分（score）
	 */
	public static View buildResponseRow(Context context, ListView listView, JSONObject record, boolean[] expand,
			boolean showUser, boolean showReplyButton, boolean showReply, boolean showPhotos, boolean showScore) {
		// Ten dp in pixels serves both as the row padding and as the horizontal gap around the
		// poster name.
		int padding = DensityUtils.dp2px(context, 10);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setBackgroundColor(Color.WHITE);
		row.setPadding(padding, padding, padding, padding);

		if (showUser) {
			LinearLayout user = new LinearLayout(context);
			user.setOrientation(LinearLayout.HORIZONTAL);
			user.setGravity(Gravity.CENTER_VERTICAL);
			ImageView icon = new ImageView(context);
			int size = DensityUtils.dp2px(context, 35);
			user.addView(icon, new LinearLayout.LayoutParams(size, size));
			ImageHelper.getInstance().loadImgR(record.getString("icon"), icon);
			TextView name = new TextView(context);
			name.setText(record.getString("name"));
			name.setPadding(padding, 0, padding, 0);
			// Zero width with weight 1 lets the name take all the space between the fixed 35dp
			// icon and the time text, which pushes the time to the right edge.
			user.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			TextView time = new TextView(context);
			time.setTextColor(Color.GRAY);
			time.setText(record.getString("time"));
			user.addView(time);
			row.addView(user);
		}

		TextView content = new TextView(context);
		content.setText(record.getString("content"));
		// Content collapses to three lines unless the caller passes a non-empty array whose first
		// element is true. A null array and an empty array both mean collapsed.
		if (expand == null || expand.length == 0 || !expand[0]) {
			content.setMaxLines(3);
		}
		row.addView(content);

		if (showScore) {
			TextView score = new TextView(context);
			score.setTextColor(Color.GRAY);
			// getIntValue yields 0 when score is missing, so with the flag on, a record without a
			// score shows a score of 0.
			score.setText("评分：" + record.getIntValue("score"));
			row.addView(score);
		}

		JSONArray photos = record.getJSONArray("photos");
		if (showPhotos && photos != null) {
			LinearLayout photoView = new LinearLayout(context);
			photoView.setOrientation(LinearLayout.HORIZONTAL);
			int size = DensityUtils.dp2px(context, 70);
			// Photos sit in one horizontal line of 70dp squares with 3dp right margins and no
			// wrapping, so each photo takes 73dp of width.
			for (int i = 0; i < photos.size(); i++) {
				ImageView photo = new ImageView(context);
				photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				params.rightMargin = DensityUtils.dp2px(context, 3);
				photoView.addView(photo, params);
				ImageHelper.getInstance().loadImg(photos.getString(i), photo);
			}
			row.addView(photoView);
		}

		// The reply is read from the key "replay". A value that is not text is shown through
		// String.valueOf.
		Object replay = record.get("replay");
		if (showReply && replay != null) {
			TextView reply = new TextView(context);
			reply.setText(replay instanceof CharSequence ? (CharSequence) replay : String.valueOf(replay));
			row.addView(reply);
		}

		if (showReplyButton) {
			// The event payload holds the record id under "id" (0 if absent, via getIntValue) and
			// the whole record under "data".
			final JSONObject replyData = new JSONObject();
			replyData.put("id", record.getIntValue("id"));
			replyData.put("data", record);
			TextView replyButton = new TextView(context);
			replyButton.setText("回复");
			replyButton.setGravity(Gravity.RIGHT);
			replyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The event is posted with the clicked view's own context, not the context
					// passed to the builder.
					SysEventHelper.post(v.getContext(), "replyComment", new SysEvent(v, replyData));
				}
			});
			row.addView(replyButton);
		}
		return row;
	}

	/**
	 * 自己的记录
	 */
	public static View newRowView(BaseActivity activity, int position, JSONObject record, View convertView,
			boolean[] expand, boolean showUser, boolean showReplyButton, boolean showReply, boolean showPhotos,
			boolean showScore) {
		// position and convertView are not used, so each call creates a new view and nothing is
		// recycled. listView is passed as null.
		return buildResponseRow(activity, null, record, expand, showUser, showReplyButton, showReply, showPhotos,
				showScore);
	}
}
