/*
 * Turns each JSON object of a list into a row of the item_publish_list layout, showing a photo, a
 * title, a time with participant count, an address, and the creator's icon and name. Rows are
 * built in generateConvertView, which caches view lookups in a holder stored as the row's tag and
 * loads images through the hosting BaseActivity's loadImg.
 */
package com.evvenor.app.ui.main.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.JsonArrayBaseAdapter;

public class MainActivityAdapter extends JsonArrayBaseAdapter {

	public MainActivityAdapter(BaseActivity activity) {
		super(activity);
	}

	@Override
	public View generateConvertView(JSONObject item, BaseActivity activity, int position, View convertView,
			ViewGroup parent, LayoutInflater layoutInflater) {

		PublishHolder holder = null;

		// A null convertView means there is no row to reuse, so one is inflated, its six child
		// views are looked up once and kept in the holder attached with setTag; reused rows then
		// skip findViewById.
		if (convertView == null) {

			holder = new PublishHolder();
			convertView = layoutInflater.inflate(R.layout.item_publish_list, parent, false);
			holder.mBlankSimpleDraweeView = (RoundedImageView) convertView.findViewById(R.id.avatar_img);
			holder.mTitleTextView = (TextView) convertView.findViewById(R.id.title_text);
			holder.mStartTimeTextView = (TextView) convertView.findViewById(R.id.start_time_text);
			holder.mAddrTextView = (TextView) convertView.findViewById(R.id.addr_text);
			holder.mIconSimpleDraweeView = (RoundedImageView) convertView.findViewById(R.id.icon_img);
			holder.mNameTextView = (TextView) convertView.findViewById(R.id.name_text);

			convertView.setTag(holder);
		} else {
			// A reused row carries the holder set when it was first inflated; every field below is
			// rewritten, so nothing from the previous item stays on screen.
			holder = (PublishHolder) convertView.getTag();
		}
		mActivity.loadImg(item.getString("photo"),holder.mBlankSimpleDraweeView);

		holder.mTitleTextView.setText(item.getString("title"));

		String startTime = item.getString("time");
		// The participant count is appended only when it is positive, e.g. time "10:00" with
		// reportNum 3 shows "10:00   3人参加"; zero or a missing key (read as 0) leaves the time
		// alone.
		if (item.getIntValue("reportNum") > 0) {
			startTime += "   " + item.getString("reportNum") + "人参加";
		}
		holder.mStartTimeTextView.setText(startTime);
		holder.mAddrTextView.setText(item.getString("address"));
		mActivity.loadImg(item.getString("creatorIcon"), holder.mIconSimpleDraweeView);
		holder.mNameTextView.setText(" By " + item.getString("creatorName"));

		return convertView;
	}

	/**
	 * Cached child views of one row, filled once at inflation and read back for every later item
	 * bound to that same row.
	 */
	class PublishHolder {

		RoundedImageView mBlankSimpleDraweeView;
		TextView mTitleTextView;
		TextView mStartTimeTextView;
		TextView mAddrTextView;
		RoundedImageView mIconSimpleDraweeView;
		TextView mNameTextView;
	}
}
