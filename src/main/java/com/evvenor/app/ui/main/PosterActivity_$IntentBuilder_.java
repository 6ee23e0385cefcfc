/*
 * Builds the intent that launches PosterActivity_, with mId storing the poster id as a long under
 * "_ID". startForResult chooses how to launch from whichever context or fragment the builder was
 * created with. Each fragment constructor takes its context from the fragment's activity and
 * remembers the fragment so startForResult can launch through it.
 */
package com.evvenor.app.ui.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.a_2;
import android.support.v4.app.v;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class PosterActivity_$IntentBuilder_ 
	extends ActivityIntentBuilder<PosterActivity_$IntentBuilder_> 
{

	private Fragment fragment_;
	private v fragmentSupport_;

	public PosterActivity_$IntentBuilder_(Context context) {
		super(context, PosterActivity_.class);
	}

	public PosterActivity_$IntentBuilder_(Fragment fragment) {
		super(fragment.getActivity(), PosterActivity_.class);
		fragment_ = fragment;
	}

	public PosterActivity_$IntentBuilder_(v fragment) {
		super(fragment.getActivity(), PosterActivity_.class);
		fragmentSupport_ = fragment;
	}

	@Override
	public void startForResult(int requestCode) {
		if (fragmentSupport_ != null) {
			fragmentSupport_.startActivityForResult(intent, requestCode);
		} else if (fragment_ != null) {
			if (Build.VERSION.SDK_INT >= 16) {
				fragment_.startActivityForResult(intent, requestCode, lastOptions);
			} else {
				fragment_.startActivityForResult(intent, requestCode);
			}
		} else if (context instanceof Activity) {
			a_2.a((Activity) context, intent, requestCode, lastOptions);
		} else {
			// No activity or fragment is available here, so the request code is dropped and no
			// result comes back.
			if (Build.VERSION.SDK_INT >= 16) {
				context.startActivity(intent, lastOptions);
			} else {
				context.startActivity(intent);
			}
		}
	}

	public PosterActivity_$IntentBuilder_ mId(long mId) {
		return super.extra("_ID", mId);
	}

}
