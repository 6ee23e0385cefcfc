/*
 * The concrete activity that is actually launched. onCreate reads the "_ID" extra into mId, then
 * setContentView inflates the layout and notifies onViewChanged. onViewChanged binds the four
 * views, routes both clicks to onClick and finally calls buildComponent. That order guarantees mId
 * is set before fetchData sends its request, and the static intent methods return the builder used
 * to start it.
 */
package com.evvenor.app.ui.main;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.v;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenor.app.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PosterActivity_
    extends PosterActivity
    implements HasViews, OnViewChangedListener
{

    public final static String M_ID_EXTRA = "_ID";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swapped-in notifier is active only during init_ and super.onCreate, so the listener
        // registered in init_ lands on this instance's notifier; the previous one is then put
        // back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation here triggers onViewChanged through the overridden setContentView, so view
        // binding and the network fetch both start inside onCreate.
        setContentView(R.layout.activity_poster);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so each call rebinds the views and runs
        // buildComponent again, issuing another fetch.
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

    public static PosterActivity_$IntentBuilder_ intent(Context context) {
        return new PosterActivity_$IntentBuilder_(context);
    }

    public static PosterActivity_$IntentBuilder_ intent(Fragment supportFragment) {
        return new PosterActivity_$IntentBuilder_(supportFragment);
    }

    public static PosterActivity_$IntentBuilder_ intent(v supportFragment) {
        return new PosterActivity_$IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // KEYCODE_BACK: below SDK level 5 the first press is turned into onBackPressed, and
            // the event still passes on to the superclass either way.
            case  4 :
                if (SdkVersionHelper.getSdkInt() < 5) {
                    if ((event.getRepeatCount() == 0)) {
                        this.onBackPressed();
                    }
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mServerImageView = ((ImageView) hasViews.findViewById(R.id.mServerImageView));
        mOpenButton = ((Button) hasViews.findViewById(R.id.mOpenButton));
        mCommonTextView = ((TextView) hasViews.findViewById(R.id.mCommonTextView));
        mWebView = ((WebView) hasViews.findViewById(R.id.mWebView));
        // The null checks let a layout without these ids skip click wiring instead of throwing.
        if (mOpenButton!= null) {
            mOpenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PosterActivity_ .this.onClick(view);
                }
            });
        }
        if (mServerImageView!= null) {
            mServerImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PosterActivity_ .this.onClick(view);
                }
            });
        }
        // Runs last so that fetchData's callback finds every view field assigned.
        buildComponent();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras or no "_ID" key, mId keeps its earlier value, which is 0 on first launch.
        if (extras_!= null) {
            if (extras_.containsKey(M_ID_EXTRA)) {
                mId = extras_.getLong(M_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent updates mId but starts no new fetch, so the poster on screen stays
        // the old one until buildComponent runs again.
        injectExtras_();
    }

}
