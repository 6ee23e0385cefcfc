/*
 * Click listener that LoginActivity_ attaches to the forget_pwd view; each click goes straight to
 * the activity's onClick(View).
 */
package com.evvenor.app.ui.user;

import android.view.View;

class LoginActivity_$4
    implements View.OnClickListener
{

    final LoginActivity_ activity;

    LoginActivity_$4(LoginActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onClick(view);
    }

}
