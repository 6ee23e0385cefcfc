/*
 * Builds the intent that opens ProvinceActivity_ and starts it for a result from a Context, a
 * platform Fragment or a fragment of type v. Each constructor records its source, and
 * startForResult picks the launch call from whichever source was set.
 */
package com.evvenor.app.ui.city;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.app.a_2;
import android.support.v4.app.v;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class ProvinceActivity_$IntentBuilder_ extends ActivityIntentBuilder<ProvinceActivity_$IntentBuilder_> {

    private Fragment fragment_;
    private v fragmentSupport_;

    public ProvinceActivity_$IntentBuilder_(Context context) {
        super(context, ProvinceActivity_.class);
    }

    public ProvinceActivity_$IntentBuilder_(Fragment fragment) {
        super(fragment.getActivity(), ProvinceActivity_.class);
        fragment_ = fragment;
    }

    public ProvinceActivity_$IntentBuilder_(v fragment) {
        super(fragment.getActivity(), ProvinceActivity_.class);
        fragmentSupport_ = fragment;
    }

    /**
     * The checks run in order: the v fragment first, then the platform Fragment, then an Activity
     * context. A plain Context can only start the activity, so requestCode is dropped there.
     * lastOptions is passed only on Jelly Bean and later, where the Bundle-taking overloads exist.
     */
    @Override
    public void startForResult(int requestCode) {
        if (fragmentSupport_ != null) {
            fragmentSupport_.startActivityForResult(intent, requestCode);
        } else if (fragment_ != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                fragment_.startActivityForResult(intent, requestCode);
            }
        } else if (context instanceof Activity) {
            a_2.a(((Activity) context), intent, requestCode, lastOptions);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                context.startActivity(intent, lastOptions);
            } else {
                context.startActivity(intent);
            }
        }
    }

}
