/*
 * Runnable that PayDialog.Builder.create posts with a 500 ms delay. When run, it shows the soft
 * keyboard for the PIN field.
 */
package com.evvenor.app.utils.dialog;

import android.widget.EditText;

import com.evvenor.app.utils.helper.InputTools;

class ShowKeyboardLaterTask implements Runnable {
    ShowKeyboardLaterTask(PayDialog.Builder payDialogBuilder, EditText txt) {
        this.builder = payDialogBuilder;
        this.txt = txt;
    }

    public void run() {
        InputTools.ShowKeyboard(this.txt);
    }

    final PayDialog.Builder builder;
    private final EditText txt;
}
