/*
 * Subclass of ProvinceActivity that wires its views and startup. onCreate puts a private notifier
 * in place around super.onCreate, and setContentView with the city layout then triggers
 * onViewChanged. That callback looks up the title and list views and calls buildComponent. Every
 * setContentView overload notifies the same notifier, so the views are bound again whenever the
 * content changes. The static intent methods return builders for launching from a Context or a
 * fragment.
 */
package com.evvenor.app.ui.city;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.v;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenor.app.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProvinceActivity_ extends ProvinceActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The private notifier is installed only for init_ and super.onCreate, so this activity
        // registers as a listener on its own notifier; the previous notifier is restored before
        // the content is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must come after the registration above; setting content earlier would notify no listener
        // and leave the view fields null.
        setContentView(R.layout.activity_city);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static ProvinceActivity_$IntentBuilder_ intent(Context context) {
        return new ProvinceActivity_$IntentBuilder_(context);
    }

    public static ProvinceActivity_$IntentBuilder_ intent(Fragment fragment) {
        return new ProvinceActivity_$IntentBuilder_(fragment);
    }

    public static ProvinceActivity_$IntentBuilder_ intent(v fragmentSupport) {
        return new ProvinceActivity_$IntentBuilder_(fragmentSupport);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 a first Back press is routed to onBackPressed here; the key event
        // still goes on to the superclass.
        if ((SdkVersionHelper.getSdkInt() < 5)
                && (keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are bound before buildComponent because it uses mTitleTextView and mListView
        // right away.
        mTitleTextView = (TextView) hasViews.findViewById(R.id.tv_tips);
        mListView = (ListView) hasViews.findViewById(R.id.lst_city);
        buildComponent();
    }

}
