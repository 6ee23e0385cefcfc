/*
 * Mirrors the PIN field into the six digit cells after every edit. It enables the OK button only
 * when six digits are filled.
 */
package com.evvenor.app.utils.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

class PinTextWatcher implements TextWatcher {
    PinTextWatcher(PayDialog.Builder payDialogBuilder, List list, Button okButton) {
        this.builder = payDialogBuilder;
        this.digitViews = list;
        this.okButton = okButton;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public void afterTextChanged(Editable s) {
        String content = s + "";
        String str = "";
        int ipos = 0;
        int ipos2 = 0;
        // Scans no more characters than there are cells and skips non-digits. So "a123456" fills
        // only five cells, from 'a', '1' to '5', and leaves OK disabled.
        while (ipos < content.length() && ipos < ((List) this.digitViews).size()) {
            char c = content.charAt(ipos);
            if (c >= '0' && c <= '9') {
                ((TextView) ((List) this.digitViews).get(ipos2)).setText("•");
                ((TextView) ((List) this.digitViews).get(ipos2)).setTag(Character.valueOf(c));
                ipos2++;
                str += "";
            }
            ipos++;
        }
        if (ipos2 == 6) {
            this.okButton.setEnabled(true);
        } else {
            this.okButton.setEnabled(false);
            if (ipos2 < ((List) this.digitViews).size()) {
                // Cells past the last digit are blanked; going from four digits to three clears
                // cell 3. Only their text is reset here, not their tags.
                while (ipos2 < ((List) this.digitViews).size()) {
                    ((TextView) ((List) this.digitViews).get(ipos2)).setText("");
                    ipos2++;
                }
            }
        }
    }

    final PayDialog.Builder builder;
    private final List digitViews;
    private final Button okButton;
}
