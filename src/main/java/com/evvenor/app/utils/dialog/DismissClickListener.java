/*
 * Click handler for the pay dialog's delete control. It dismisses the dialog and then hides the
 * soft keyboard bound to the PIN field.
 */
package com.evvenor.app.utils.dialog;

import android.view.View;
import android.widget.EditText;

import com.evvenor.app.utils.helper.InputTools;

class DismissClickListener implements View.OnClickListener {
    DismissClickListener(PayDialog.Builder payDialogBuilder, PayDialog dialog, EditText txt) {
        this.builder = payDialogBuilder;
        this.dialog = dialog;
        this.txt = txt;
    }

    public void onClick(View v) {
        // Dismissing also fires the dismiss listener that PayDialog.Builder.create attached, so
        // the keyboard is hidden from there too.
        this.dialog.dismiss();
        InputTools.HideKeyboard(this.txt);
    }

    final PayDialog.Builder builder;
    private final PayDialog dialog;
    private final EditText txt;
}
