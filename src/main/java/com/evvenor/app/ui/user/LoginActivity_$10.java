/*
 * Click listener that LoginActivity_ attaches to the login_tv view; each click goes straight to
 * the activity's onClick(View).
 */
package com.evvenor.app.ui.user;

import android.view.View;

class LoginActivity_$10
    implements View.OnClickListener
{

    final LoginActivity_ activity;

    LoginActivity_$10(LoginActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onClick(view);
    }

}
