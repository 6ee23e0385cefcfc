/*
 * Callback interface that receives a chosen date as a string.
 */
package com.evvenor.app.utils.view;

public interface AfterSelectDate {
	public void callback(String date);
}
