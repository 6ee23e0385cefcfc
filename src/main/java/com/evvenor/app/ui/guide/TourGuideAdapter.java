/*
 * Binds TourGuide items to the rows of a list. Each row's child views are looked up once, when the
 * row is first inflated, and cached in a TourGuideHolder stored as the view's tag; recycled rows
 * reuse that holder. Every call then fills the cached views from the item at the given position,
 * loading the background and icon images through ImageHelper.
 */
package com.evvenor.app.ui.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseAdapter_;
import com.evvenor.app.model.TourGuide;
import com.evvenor.app.utils.photo.ImageHelper;

public class TourGuideAdapter extends BaseAdapter_<TourGuide> {

	public TourGuideAdapter(BaseActivity activity) {
		super(activity);
	}

	@Override
	public View generateConvertView(int position, View convertView,
			ViewGroup parent, LayoutInflater inflater, BaseActivity activity) {
		TourGuideHolder holder;
		// A null convertView means no row is available to recycle, so a new one is inflated and
		// its views are resolved once.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_tour_guide, null);
			holder = new TourGuideHolder(this);
			holder.mPicImageView = (ImageView) convertView
					.findViewById(R.id.pic_img);
			holder.mSignTextView = (TextView) convertView
					.findViewById(R.id.sign_txt);
			holder.mAuthImageView = (ImageView) convertView
					.findViewById(R.id.auth_img);
			holder.mDescTextView = (TextView) convertView
					.findViewById(R.id.desc_txt);
			holder.mLogoImageView = (ImageView) convertView
					.findViewById(R.id.logo_img);
			holder.mNameTextView = (TextView) convertView
					.findViewById(R.id.name_txt);
			holder.mTipImageView = (ImageView) convertView.findViewById(R.id.auth_img);
			convertView.setTag(holder);
		} else {
			holder = (TourGuideHolder) convertView.getTag();
		}
		TourGuide data = getItem(position);
		ImageHelper.getInstance().loadImg(data.getBackimg(),
				holder.mPicImageView);
		holder.mSignTextView.setText(data.getNameNotes());
		ImageHelper.getInstance().loadImg(data.getIcon(),
				holder.mLogoImageView);
		holder.mNameTextView.setText(data.getName());
		// The count and rate are formatted into the string resource, then a percent sign is
		// appended outside it.
		holder.mDescTextView.setText(activity.getString(R.string.tour_guide_tip_description, data.getActivityNum(), data.getGoodReplyRate()) + "%");
		// This runs on every bind, so a recycled row never keeps the auth_img view visible.
		holder.mTipImageView.setVisibility(View.GONE);
		return convertView;
	}

}
