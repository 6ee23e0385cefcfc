/*
 * OK-button handler that joins the digit cells' tags into the PIN string. It sends that string
 * with the "UserAction.checkUserPayPwd" request and lets PayPwdCheckListener handle the reply.
 */
package com.evvenor.app.utils.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenor.app.utils.net.RequestTask;

import java.util.List;

class PayPwdConfirmClickListener implements View.OnClickListener {
    PayPwdConfirmClickListener(PayDialog.Builder payDialogBuilder, List list, PayDialog dialog, EditText txt) {
        this.builder = payDialogBuilder;
        this.digitViews = list;
        this.dialog = dialog;
        this.txt = txt;
    }

    public void onClick(View v) {
        String pin = "";
        // Each tag is the Character that PinTextWatcher stored. Cells tagged '1' through '6' yield
        // "123456".
        for (TextView dv : (List<TextView>) this.digitViews) {
            pin = pin + dv.getTag();
        }
        // With no callback nothing is sent, and the dialog stays open.
        if (this.builder.callback != null) {
            new RequestTask(this.builder.context).invoke("UserAction.checkUserPayPwd", pin,
                    new PayPwdCheckListener(this, pin, this.dialog, this.txt));
        }
    }

    final PayDialog.Builder builder;
    private final List digitViews;
    private final PayDialog dialog;
    private final EditText txt;
}
