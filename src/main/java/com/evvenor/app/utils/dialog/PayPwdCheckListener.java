/*
 * Receives the result of the pay-password check. A true Boolean passes the PIN, carried as the
 * request's append value, to the caller's callback, then closes the dialog and hides the keyboard.
 * False reports an error and leaves the dialog open for another try.
 */
package com.evvenor.app.utils.dialog;

import android.widget.EditText;

import com.evvenor.app.utils.helper.InputTools;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.ViewHelper;

class PayPwdCheckListener extends RequestListener {
    PayPwdCheckListener(PayPwdConfirmClickListener payPwdConfirmClickListener, Object append, PayDialog dialog,
            EditText txt) {
        super(append);
        this.confirmClick = payPwdConfirmClickListener;
        this.dialog = dialog;
        this.txt = txt;
    }

    public void execute(TaskData data) {
        // data.getData() must be a non-null Boolean, or the cast and unboxing throw.
        if (((Boolean) data.getData()).booleanValue()) {
            this.confirmClick.builder.callback.afterInput((String) getAppend());
            this.dialog.dismiss();
            InputTools.HideKeyboard(this.txt);
            return;
        }
        ViewHelper.showError(this.confirmClick.builder.context, "支付密码验证失败");
    }

    final PayPwdConfirmClickListener confirmClick;
    private final PayDialog dialog;
    private final EditText txt;
}
