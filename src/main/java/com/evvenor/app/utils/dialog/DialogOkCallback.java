/*
 * A no-argument callback that a tip dialog runs when its positive button is tapped.
 */
package com.evvenor.app.utils.dialog;

public interface DialogOkCallback{
   public void execute();
}
