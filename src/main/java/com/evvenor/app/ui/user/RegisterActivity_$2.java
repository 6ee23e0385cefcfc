/*
 * Click listener that RegisterActivity_ attaches to the back_img view; each click is forwarded
 * unchanged to the activity's OnClick(View).
 */
package com.evvenor.app.ui.user;

import android.view.View;

class RegisterActivity_$2
    implements View.OnClickListener
{

    final RegisterActivity_ activity;

    RegisterActivity_$2(RegisterActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.OnClick(view);
    }

}
