/* Stand-in for LeanCloud's AVIMClientEventHandler (the IM SDK can't be had here): told when a client's connection is paused or resumed. */
package com.avos.avoscloud.im.v2;

public abstract class AVIMClientEventHandler {

	public abstract void onConnectionPaused(AVIMClient client);

	public abstract void onConnectionResume(AVIMClient client);
}
