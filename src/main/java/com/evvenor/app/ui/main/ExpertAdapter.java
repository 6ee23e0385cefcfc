/*
 * Binds one expert JSON object to each list row. A row view is inflated once, and its children are
 * cached in an ExpertHolder stored as the view's tag, so recycled rows reuse that holder. Text
 * comes straight from named JSON fields, and the numeric level chooses a badge label, background
 * and text color. The owning fragment supplies the resources for the colors.
 */
package com.evvenor.app.ui.main;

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
 * 专家Adapter
 * 
 */
class ExpertAdapter extends JsonArrayBaseAdapter {

	final ExpertFragment fragment;

	ExpertAdapter(ExpertFragment fragment, BaseActivity baseActivity) {
		super(baseActivity);
		this.fragment = fragment;
	}

	@Override
	public View generateConvertView(JSONObject jsonObject, BaseActivity baseActivity, int position, View convertView, ViewGroup parent, LayoutInflater mInflater) {
		ExpertHolder holder = null;
		// A null convertView means no recycled row is available, so the row is inflated and all
		// nine child views are cached; otherwise the tag holds the holder set here earlier.
		if (convertView == null) {
			holder = new ExpertHolder(this);
			convertView = mInflater.inflate(R.layout.item_expert_list, parent, false);
			holder.mLogoSimpleDraweeView = (RoundedImageView) convertView.findViewById(R.id.logoSimpleDraweeView);
			holder.mNameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			holder.mCityTextView = (TextView) convertView.findViewById(R.id.cityTextView);
			holder.mTypeTextView = (TextView) convertView.findViewById(R.id.typeTextView);
			holder.mSignTextView = (TextView) convertView.findViewById(R.id.signTextView);
			holder.mAnumTextView = (TextView) convertView.findViewById(R.id.anumTextView);
			holder.mJoinnumTextView = (TextView) convertView.findViewById(R.id.joinnumTextView);
			holder.mCarenumTextView = (TextView) convertView.findViewById(R.id.carenumTextView);
			holder.mFansnumTextView = (TextView) convertView.findViewById(R.id.fansnumTextView);
			convertView.setTag(holder);
		} else {
			holder = (ExpertHolder) convertView.getTag();
		}
		mActivity.loadImg(jsonObject.getString("icon"), holder.mLogoSimpleDraweeView);
		holder.mNameTextView.setText(jsonObject.getString("name"));
		holder.mCityTextView.setText(jsonObject.getString("address"));
		// getIntValue yields 0 when level is absent, so a missing level falls through to the
		// ordinary badge below.
		int level = jsonObject.getIntValue("level");
		// Levels 1 to 4 each get their own label and drawable with white text. Every branch sets
		// all three properties, so a recycled row never keeps the previous row's badge.
		if (level == 1) {
			holder.mTypeTextView.setText("铜牌策划");
			holder.mTypeTextView.setBackgroundResource(R.drawable.ic_op_copper);
			holder.mTypeTextView.setTextColor(fragment.getResources().getColor(android.R.color.white));
		} else if (level == 2) {
			holder.mTypeTextView.setText("银牌策划");
			holder.mTypeTextView.setBackgroundResource(R.drawable.ic_op_silver);
			holder.mTypeTextView.setTextColor(fragment.getResources().getColor(android.R.color.white));
		} else if (level == 3) {
			holder.mTypeTextView.setText("金牌策划");
			holder.mTypeTextView.setBackgroundResource(R.drawable.ic_op_gold);
			holder.mTypeTextView.setTextColor(fragment.getResources().getColor(android.R.color.white));
		} else if (level == 4) {
			holder.mTypeTextView.setText("钻石策划");
			holder.mTypeTextView.setBackgroundResource(R.drawable.ic_op_diamond);
			holder.mTypeTextView.setTextColor(fragment.getResources().getColor(android.R.color.white));
		} else {
			holder.mTypeTextView.setText("普通策划");
			holder.mTypeTextView.setBackgroundResource(R.drawable.ic_op_ordinary);
			holder.mTypeTextView.setTextColor(fragment.getResources().getColor(R.color.filter_item_text_normal));
		}
		holder.mSignTextView.setText(jsonObject.getString("contents"));
		// Counts are read as strings; goodNum fills the view named carenum and personNum the one
		// named joinnum.
		holder.mAnumTextView.setText(jsonObject.getString("actNum"));
		holder.mCarenumTextView.setText(jsonObject.getString("goodNum"));
		holder.mJoinnumTextView.setText(jsonObject.getString("personNum"));
		holder.mFansnumTextView.setText(jsonObject.getString("fansNum"));
		return convertView;
	}
}
