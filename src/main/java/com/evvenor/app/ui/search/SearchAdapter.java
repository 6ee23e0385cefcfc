/*
 * Binds each activity JSON item to an item_search row, caching the row's views in a holder kept in
 * the view's tag so recycled rows skip findViewById. The type string given at construction decides
 * how the rate line and the address and date fields are filled. MYFAV shows the signup count, and
 * FOLK shows city and time. EXPERT shows either the signup count or the good rating, depending on
 * status. Every other type, including SEARCH, hides the rate line.
 */
package com.evvenor.app.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.JsonArrayBaseAdapter;

/**
 * 精彩活动
 */
public class SearchAdapter extends JsonArrayBaseAdapter {

	class SearchHolder {
		RoundedImageView mImageView;
		TextView mTitleTextView;
		TextView mDateTextView;
		TextView mAddrTextView;
		TextView mRateTextView;
	}

	/**
	 * Compared with equals against the constants below, so null or an unknown value falls through
	 * to hiding the rate line.
	 */
	private String mType;

	public SearchAdapter(BaseActivity activity, String type) {
		super(activity);
		mType = type;
	}

	@Override
	public View generateConvertView(JSONObject jsonObject, BaseActivity activity, int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
		SearchHolder searchHolder;
		// Inflates and fills a holder only for a new row; a recycled row reuses the holder stored
		// in its tag.
		if (convertView == null) {
			searchHolder = new SearchHolder();
			convertView = inflater.inflate(R.layout.item_search, parent, false);
			searchHolder.mImageView = (RoundedImageView) convertView.findViewById(R.id.icon_iv);
			searchHolder.mTitleTextView = (TextView) convertView.findViewById(R.id.title_tv);
			searchHolder.mDateTextView = (TextView) convertView.findViewById(R.id.date_tv);
			searchHolder.mAddrTextView = (TextView) convertView.findViewById(R.id.address_tv);
			searchHolder.mRateTextView = (TextView) convertView.findViewById(R.id.rate_tv);
			convertView.setTag(searchHolder);

		} else {
			searchHolder = (SearchHolder) convertView.getTag();
		}
		// The base fields are set on every bind, so a recycled row never keeps the previous item's
		// text.
		activity.loadImg(jsonObject.getString("icon"), searchHolder.mImageView);
		searchHolder.mDateTextView.setText(jsonObject.getString("startTime"));
		searchHolder.mTitleTextView.setText(jsonObject.getString("title"));
		searchHolder.mAddrTextView.setText(jsonObject.getString("address"));

		/**设置已报名人数**/
		if (MYFAV_ACTIVITY.equals(mType)) {
			// The text is set only when rpnum is above zero; when it is zero, the old text stays
			// but the else-if further down hides the view.
			if (jsonObject.getIntValue("rpnum") > 0) {
				String promote = "已报名" + jsonObject.getIntValue("rpnum") + "人";
				searchHolder.mRateTextView.setText(promote);
			}
		}
		/**设置乡村习俗**/
		if (VILLAGE_FOLK.equals(mType)) {
			// Overrides the address and date just set from "address" and "startTime".
			searchHolder.mAddrTextView.setText(jsonObject.getString("city"));
			searchHolder.mDateTextView.setText(jsonObject.getString("time"));
		}
		/**设置体验活动**/
		if (ADAPTER_EXPERT.equals(mType)) {
			searchHolder.mRateTextView.setVisibility(View.VISIBLE);

			String promote = "已报名" + jsonObject.getIntValue("perNum") + "人";
			int colorId = 0;
			int status = jsonObject.getIntValue("status");
			int perNum = jsonObject.getIntValue("perNum");
			// Status 2 shows the signup count in sky blue, and only when perNum is above zero.
			// Status 3 shows goodRate, for example 95 gives "好评率95%", in red. Any other status
			// hides the line.
			if (status == 2) { //已报名人数
				colorId = R.color.color_skyblue;
				if (perNum > 0) {
					searchHolder.mRateTextView.setVisibility(View.VISIBLE);
				} else {
					searchHolder.mRateTextView.setVisibility(View.GONE);
				}
			} else if (status == 3) { //好评率
				searchHolder.mRateTextView.setVisibility(View.VISIBLE);
				colorId = R.color.color_red;
				promote = "好评率" + jsonObject.getIntValue("goodRate") + "%";
			} else { //非参与中和已完成的不显示
				searchHolder.mRateTextView.setVisibility(View.GONE);
			}
			// colorId stays 0 for other statuses, so the colour from the previous bind is left as
			// is, while the text is still set on the hidden view.
			if (colorId != 0) {
				searchHolder.mRateTextView.setTextColor(activity.getResources().getColor(colorId));
			}
			searchHolder.mRateTextView.setText(promote);
		} else if (MYFAV_ACTIVITY.equals(mType) && jsonObject.getIntValue("rpnum") > 0) {
			searchHolder.mRateTextView.setVisibility(View.VISIBLE);
		} else {
			searchHolder.mRateTextView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Type values passed to the constructor; SEARCH matches none of the branches, so search rows
	 * never show a rate line.
	 */
	public static final String ADAPTER_SEARCH = "SEARCH";
	/**
	 * 乡村风俗
	 */
	public static final String VILLAGE_FOLK = "FOLK";
	/**
	 * 体验活动
	 */
	public static final String ADAPTER_EXPERT = "EXPERT";
	/**我的收藏中的精彩活动
	 */
	public static final String MYFAV_ACTIVITY = "MYFAV";
}
