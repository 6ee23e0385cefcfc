/*
 * Holds the image, title, like-count and label-container views of one list row, so
 * VillageResourceAdaper can rebind a recycled row without new lookups. It also keeps the adapter
 * that created it.
 */
package com.evvenor.app.ui.village.resource;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

class VillageResourceHolder {

    RoundedImageView mImageView;
    TextView mTitleTextView;
    TextView mLikeTextView;
    LinearLayout mLaberLinearLayout;

    final VillageResourceAdaper adaper;

    VillageResourceHolder(VillageResourceAdaper adaper) {
        this.adaper = adaper;
    }

}
