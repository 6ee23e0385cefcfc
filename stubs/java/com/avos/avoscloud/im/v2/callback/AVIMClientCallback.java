/* Stand-in for LeanCloud's AVIMClientCallback (the IM SDK can't be had here): told when a client has opened or closed, with the error or null. */
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMClient;

public abstract class AVIMClientCallback {

	public abstract void done(AVIMClient client, AVException e);
}
