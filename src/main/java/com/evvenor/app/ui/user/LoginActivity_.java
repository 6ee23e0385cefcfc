/*
 * Subclass of LoginActivity that binds its layout into the inherited view fields and click
 * handlers, and offers intent builders for starting it. onCreate makes this activity's
 * OnViewChangedNotifier the current one while super.onCreate runs, restores the old one, and then
 * sets the layout. Each setContentView overload then calls onViewChanged, which looks up the
 * views, stores them in the fields, attaches forwarding click listeners and finally calls
 * buildComponent. onActivityResult passes request code 1 on to onResult, and onKeyDown maps the
 * back key to onBackPressed on platforms before API 5.
 */
package com.evvenor.app.ui.user;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.v;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenor.app.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_ extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Listeners registered by init_ end up here, and the setContentView overloads notify it after
     * each content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the static current one so that init_, and any registration made
        // during super.onCreate, attach to it; the previous notifier is saved so it can be put
        // back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back, so registrations made elsewhere after this point are
        // not captured by this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, so this class fills the view fields only
        // after super.onCreate has returned, not while it runs.
        setContentView(2130968599);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload sets the content first and only then notifies, so onViewChanged searches
        // the new view tree; a later setContentView call binds all fields and listeners again.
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

    /**
     * Returns a new builder on each call, tied to the given Context; the two overloads below tie
     * it to a Fragment or a v instead.
     */
    public static LoginActivity_$IntentBuilder_ intent(Context context) {
        return new LoginActivity_$IntentBuilder_(context);
    }

    public static LoginActivity_$IntentBuilder_ intent(Fragment fragment) {
        return new LoginActivity_$IntentBuilder_(fragment);
    }

    public static LoginActivity_$IntentBuilder_ intent(v fragment) {
        return new LoginActivity_$IntentBuilder_(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed exists only from API 5; on older platforms the first back press (repeat
        // count 0) calls it directly, held-key repeats do not, and the key still goes on to
        // super.onKeyDown.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent handles every result first; only request code 1 is then passed to onResult
        // with its result code and data, and any other code stops here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                onResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an ID absent from the layout, which leaves that field
        // null; a view of another type makes the cast throw ClassCastException.
        mMobileEditText = ((EditText) hasViews.findViewById(R.id.mobile));
        mVerifyEditText = ((EditText) hasViews.findViewById(R.id.verify));
        mVerifyButton = ((Button) hasViews.findViewById(R.id.btn_verify));
        mTitleTextView = ((TextView) hasViews.findViewById(R.id.title_view));
        mAgreeTextView = ((TextView) hasViews.findViewById(R.id.tv_agree));
        mPasswordEditText = ((EditText) hasViews.findViewById(R.id.password));
        mForgetPwdLinearLayout = ((LinearLayout) hasViews.findViewById(R.id.login_form_forget_pwd));
        mPwdEditText = ((EditText) hasViews.findViewById(R.id.pwd));
        mCancelButton = ((Button) hasViews.findViewById(R.id.btnCancel));
        mDoLoginRelativeLayout = ((RelativeLayout) hasViews.findViewById(R.id.dologin_form));
        mAccountEditText = ((EditText) hasViews.findViewById(R.id.account));
        {
            // This view is found by a raw ID rather than an R.id constant; like every clickable
            // view here, it gets a listener only if the lookup finds it.
            View view = hasViews.findViewById(2131427381);
            if (view!= null) {
                view.setOnClickListener(new LoginActivity_$1(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.pwd_visibility_ctrl_img);
            if (view!= null) {
                view.setOnClickListener(new LoginActivity_$2(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.upd_pwd);
            if (view!= null) {
                view.setOnClickListener(new LoginActivity_$3(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.forget_pwd);
            if (view!= null) {
                view.setOnClickListener(new LoginActivity_$4(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_register);
            if (view!= null) {
                view.setOnClickListener(new LoginActivity_$5(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_find_pwd);
            if (view!= null) {
                view.setOnClickListener(new LoginActivity_$6(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.bind_mobile);
            if (view!= null) {
                view.setOnClickListener(new LoginActivity_$7(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.back_img);
            if (view!= null) {
                view.setOnClickListener(new LoginActivity_$8(this));
            }
        }
        // The cancel and verify buttons reuse the fields bound above instead of a second lookup,
        // under the same null guard.
        if (mCancelButton!= null) {
            mCancelButton.setOnClickListener(new LoginActivity_$9(this));
        }
        {
            View view = hasViews.findViewById(R.id.login_tv);
            if (view!= null) {
                view.setOnClickListener(new LoginActivity_$10(this));
            }
        }
        if (mVerifyButton!= null) {
            mVerifyButton.setOnClickListener(new LoginActivity_$11(this));
        }
        // Runs only after every field and listener above is set, and again on each later view
        // change.
        buildComponent();
    }

}
