/*
 * Callback interface with one no-argument execute method.
 */
package com.evvenor.app.app;

public abstract interface OnDialogListener
{
  public abstract void execute();
}
