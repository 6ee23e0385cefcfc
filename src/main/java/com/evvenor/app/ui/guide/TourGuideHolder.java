/*
 * Caches one row's child views so TourGuideAdapter can rebind without repeating findViewById; it
 * also keeps the adapter that created it.
 */
package com.evvenor.app.ui.guide;

import android.widget.ImageView;
import android.widget.TextView;

class TourGuideHolder {

	final TourGuideAdapter adapter;

	TourGuideHolder(TourGuideAdapter adapter) {
		this.adapter = adapter;
	}

	ImageView mPicImageView;

	TextView mSignTextView;

	ImageView mAuthImageView;

	TextView mDescTextView;

	ImageView mLogoImageView;

	TextView mNameTextView;

	ImageView mTipImageView;

}
