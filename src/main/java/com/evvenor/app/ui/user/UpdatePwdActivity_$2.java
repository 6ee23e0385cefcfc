/*
 * Click listener that UpdatePwdActivity_ attaches to the new_pwd_ctrl view; each click is passed
 * unchanged to the activity's onClick(View).
 */
package com.evvenor.app.ui.user;

import android.view.View;

class UpdatePwdActivity_$2
    implements View.OnClickListener
{

    final UpdatePwdActivity_ activity;

    UpdatePwdActivity_$2(UpdatePwdActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onClick(view);
    }

}
