/*
 * Receives the PIN string once the pay-password check reports success.
 */
package com.evvenor.app.utils.dialog;

public interface PayPwdDialogCallback {
    void afterInput(String str);
}
