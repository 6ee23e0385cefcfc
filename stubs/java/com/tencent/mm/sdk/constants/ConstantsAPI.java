/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by Maven Central): the kinds of
 * request and response WeChat exchanges with the app.
 */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {

	int COMMAND_PAY_BY_WX = 5;
}
