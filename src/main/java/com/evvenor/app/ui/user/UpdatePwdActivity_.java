/*
 * Connects UpdatePwdActivity to its views in the same way. onCreate makes this instance's notifier
 * current while registering and running super.onCreate, restores the previous one, then sets a
 * fixed layout resource. Each setContentView overload fires the notifier, and onViewChanged stores
 * the old and new password fields and attaches click listeners to three views. Static intent
 * overloads create a builder from a Context, a platform Fragment or a v.
 */
package com.evvenor.app.ui.user;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.v;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evvenor.app.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UpdatePwdActivity_ extends UpdatePwdActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate so that registrations made
        // elsewhere afterwards are not routed to this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(2130968625);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, and onCreate has just made that this
        // instance's.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change fires onViewChanged, which repeats the lookups against the new
        // content.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UpdatePwdActivity_$IntentBuilder_ intent(Context context) {
        return new UpdatePwdActivity_$IntentBuilder_(context);
    }

    public static UpdatePwdActivity_$IntentBuilder_ intent(Fragment fragment) {
        return new UpdatePwdActivity_$IntentBuilder_(fragment);
    }

    public static UpdatePwdActivity_$IntentBuilder_ intent(v fragment) {
        return new UpdatePwdActivity_$IntentBuilder_(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before API level 5, a back press with a repeat count of 0 is passed to onBackPressed by
        // hand; a held key with a higher count is not, and super gets the event either way.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mOldEditText = ((EditText) hasViews.findViewById(R.id.oldEditText));
        mNewEditText = ((EditText) hasViews.findViewById(R.id.newEditText));
        {
            // Unlike the two edit texts, the three clickable views are not kept in fields; each
            // one is looked up only to attach its listener and is skipped if absent.
            View view = hasViews.findViewById(R.id.registerButton);
            if (view!= null) {
                view.setOnClickListener(new UpdatePwdActivity_$1(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.newPasswordVisibleImageView);
            if (view!= null) {
                view.setOnClickListener(new UpdatePwdActivity_$2(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.oldPasswordVisibleImageView);
            if (view!= null) {
                view.setOnClickListener(new UpdatePwdActivity_$3(this));
            }
        }
    }

}
