/*
 * Holds one expert row's child views so the adapter can rebind a recycled row without looking them
 * up again; the holder is stored as the row view's tag.
 */
package com.evvenor.app.ui.main;

import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

class ExpertHolder {
	final ExpertAdapter adapter;
    ExpertHolder(ExpertAdapter adapter) {
		this.adapter = adapter;
	}

	RoundedImageView mLogoSimpleDraweeView;
	TextView mSignTextView;
	TextView mNameTextView;
	TextView mCityTextView;
	TextView mTypeTextView;
	TextView mAnumTextView;
	TextView mJoinnumTextView;
	TextView mCarenumTextView;
	TextView mFansnumTextView;
}
