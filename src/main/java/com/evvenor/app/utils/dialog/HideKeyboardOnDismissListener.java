/*
 * Dismiss listener that PayDialog.Builder.create attaches. It hides the soft keyboard whenever the
 * pay dialog closes, whether through the delete control, a confirmed PIN or a cancel.
 */
package com.evvenor.app.utils.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.evvenor.app.utils.helper.InputTools;

class HideKeyboardOnDismissListener implements DialogInterface.OnDismissListener {
    HideKeyboardOnDismissListener(PayDialog.Builder payDialogBuilder, EditText txt) {
        this.builder = payDialogBuilder;
        this.txt = txt;
    }

    public void onDismiss(DialogInterface dialog) {
        // Any exception is caught and dropped, so a failure here never propagates out of the
        // dismiss callback. This covers a context that is not an Activity and a null current
        // focus.
        try {
            InputTools.HideKeyboard(this.txt);
            InputTools.HideKeyboard((View) ((Activity) this.builder.context).getCurrentFocus().getWindowToken());
        } catch (Exception e) {
        }
    }

    final PayDialog.Builder builder;
    private final EditText txt;
}
