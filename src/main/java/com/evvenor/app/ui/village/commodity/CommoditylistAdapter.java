/*
 * Renders the JSON rows of the commodity list as two kinds of row. An entry whose "action" is
 * "ASDF" becomes a freshly built centred text link that opens SupplyActivity after a login check.
 * Every other entry uses the recycled item_commodity layout, whose views are cached in a
 * VillagCommodityHolder stored as the view's tag. The sold count comes from "rpnum" or "rpNum".
 * Its label depends on whether mType equals COMMODITY_STAY.
 */
package com.evvenor.app.ui.village.commodity;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.village.supply.SupplyActivity;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.JsonArrayBaseAdapter;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

public class CommoditylistAdapter extends JsonArrayBaseAdapter {
	/**
	 * Set only by the two-argument constructor; with the one-argument constructor used by
	 * CommodityListActivity it stays null, so the "已售" label is used.
	 */
	private String mType;

	public static final String COMMODITY_STAY = "STAY";

	public CommoditylistAdapter(BaseActivity mActivity) {
		super(mActivity);
	}

	public CommoditylistAdapter(BaseActivity mActivity, String comduleIdity) {
		super(mActivity);
		mType = comduleIdity;
	}

	@Override
	public View generateConvertView(final JSONObject jsonObject, final BaseActivity activity, int position,
			View convertView, ViewGroup parent, LayoutInflater layoutInflater) {

		String action = jsonObject.getString("action");
		// "ASDF" marks the footer entry added by the list activity
		if ("ASDF".equals(action)) {
			// The footer view is built anew on every call and carries no tag, so it is never
			// reused as a footer.
			convertView = createTextView(jsonObject);
		} else {
			VillagCommodityHolder villagCommodityHolder;
			// The tag check keeps a recycled footer frame, whose tag is null, from being reused as
			// a commodity row; such a view is replaced by a new inflated row.
			if (convertView == null || !(convertView.getTag() instanceof VillagCommodityHolder)) {
				villagCommodityHolder = new VillagCommodityHolder();
				convertView = layoutInflater.inflate(R.layout.item_commodity, parent, false);

				villagCommodityHolder.mImageView = (RoundedImageView) convertView.findViewById(R.id.icon);
				villagCommodityHolder.mTitleTextView = (TextView) convertView.findViewById(R.id.title);
				villagCommodityHolder.mContTextView = (TextView) convertView.findViewById(R.id.cont);
				villagCommodityHolder.mSoldTextView = (TextView) convertView.findViewById(R.id.sold);
				villagCommodityHolder.mVillageTextView = (TextView) convertView.findViewById(R.id.village);

				convertView.setTag(villagCommodityHolder);
			} else {
				villagCommodityHolder = (VillagCommodityHolder) convertView.getTag();
			}
			mActivity.loadImg(jsonObject.getString("icon"), villagCommodityHolder.mImageView);
			villagCommodityHolder.mTitleTextView.setText(jsonObject.getString("title"));
			villagCommodityHolder.mContTextView.setText(jsonObject.getString("secondTitle"));
			// Either key spelling may appear; if both are present, "rpNum" is handled second and
			// its label wins. Long.parseLong needs a numeric string. For example, "0" hides the
			// sold text, and "12" shows it as "已售 12".
			if (jsonObject.containsKey("rpnum")) {
				Long othLong = Long.parseLong(jsonObject.getString("rpnum"));
				if (othLong == 0 && othLong != null) {
					villagCommodityHolder.mSoldTextView.setVisibility(View.GONE);
				} else {
					villagCommodityHolder.mSoldTextView.setVisibility(View.VISIBLE);
				}
				if (COMMODITY_STAY.equals(mType)) {
					villagCommodityHolder.mSoldTextView.setText("销量 " + jsonObject.getLong("rpnum"));
				} else {
					villagCommodityHolder.mSoldTextView.setText("已售 " + jsonObject.getLong("rpnum"));
				}
			}
			if (jsonObject.containsKey("rpNum")) {
				Long othLong = Long.parseLong(jsonObject.getString("rpNum"));
				if (othLong == 0 && othLong != null) {
					villagCommodityHolder.mSoldTextView.setVisibility(View.GONE);
				} else {
					villagCommodityHolder.mSoldTextView.setVisibility(View.VISIBLE);
				}
				if (COMMODITY_STAY.equals(mType)) {
					villagCommodityHolder.mSoldTextView.setText("销量 " + jsonObject.getLong("rpNum"));
				} else {
					villagCommodityHolder.mSoldTextView.setText("已售 " + jsonObject.getLong("rpNum"));
				}
			}
			villagCommodityHolder.mVillageTextView.setText(jsonObject.getString("villageName"));
		}
		return convertView;
	}

	private View createTextView(final JSONObject jsonObject) {
		// The link is 30dp high, fills the width and is centred vertically in its frame.
		final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mActivity, 30));
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		final FrameLayout frameLayout = new FrameLayout(mActivity);
		final TextView textView = new TextView(mActivity);
		textView.setText(jsonObject.getString("textname"));
		textView.setTextColor(mActivity.getResources().getColor(R.color.main_green_1));
		// The size is converted with DensityUtils.px2sp before being passed to setTextSize.
		textView.setTextSize(DensityUtils.px2sp(mActivity, 30));
		textView.setGravity(Gravity.CENTER);
		frameLayout.addView(textView, layoutParams);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Globals.checkLoginStatus(mActivity, new RequestListener() {
					@Override
					public void execute(TaskData taskData) {
						Intent intent = new Intent(mActivity, SupplyActivity.class);
						// Uses the type stored in the footer JSON by the activity, so the supply
						// page gets the same type as the list.
						intent.putExtra(CommodityListActivity.PARAM_COMMODITY_TYPE,
								jsonObject.getIntValue("COMMODITY_TYPE"));
						mActivity.startActivity(intent);

					}
				});
			}
		});
		return frameLayout;
	}

	/**
	 * Caches the row's child views so that recycled rows skip the findViewById lookups.
	 */
	static class VillagCommodityHolder {
		RoundedImageView mImageView;
		TextView mTitleTextView;
		TextView mContTextView;
		TextView mSoldTextView;
		TextView mVillageTextView;
	}

}
