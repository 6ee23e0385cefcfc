/*
 * Builds the Intent that opens RegisterActivity_ and launches it from a Context, a Fragment or a
 * v, whichever the constructor received. startForResult tries the launchers in a fixed order: the
 * v first, then the Fragment, then the Context, using the intent and lastOptions kept by the base
 * builder.
 */
package com.evvenor.app.ui.user;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.a_2;
import android.support.v4.app.v;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class RegisterActivity_$IntentBuilder_
    extends ActivityIntentBuilder<RegisterActivity_$IntentBuilder_>
{

    /**
     * The matching constructor sets at most one of these fields, and the Context constructor sets
     * neither, which selects the branch in startForResult.
     */
    private Fragment fragment_;
    private v fragmentSupport_;

    public RegisterActivity_$IntentBuilder_(Context context) {
        super(context, RegisterActivity_.class);
    }

    public RegisterActivity_$IntentBuilder_(Fragment fragment) {
        super(fragment.getActivity(), RegisterActivity_.class);
        fragment_ = fragment;
    }

    public RegisterActivity_$IntentBuilder_(v fragment) {
        super(fragment.getActivity(), RegisterActivity_.class);
        fragmentSupport_ = fragment;
    }

    @Override
    public void startForResult(int requestCode) {
        // When built from a v, only it launches, and lastOptions is not passed along.
        if (fragmentSupport_!= null) {
            fragmentSupport_.startActivityForResult(intent, requestCode);
        } else {
            if (fragment_!= null) {
                // The Fragment call that takes an options Bundle exists only from Jelly Bean (API
                // 16); older devices launch without lastOptions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment_.startActivityForResult(intent, requestCode);
                }
            } else {
                // A non-Activity Context uses plain startActivity, so requestCode is ignored and
                // no result returns; an Activity context goes to a_2.a with the request code and
                // lastOptions.
                if (context instanceof Activity) {
                    a_2.a(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

}
