/*
 * Keeps the app ID and client key passed to AVOSCloud.initialize, plus a host URL.
 */
package com.evvenor.app.app;

public class Constants
{
  public static final String APPLICATION_ID = "YOUR_APPLICATION_ID";
  public static final String CLIENT_ID = "YOUR_CLIENT_KEY";
  public static final String HOST_URL = "http://api.example";
}
