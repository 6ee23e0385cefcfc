/* Stand-in for LeanCloud's AVIMConversationCallback (the IM SDK can't be had here): told when a message has been sent, with the error or null. */
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.AVException;

public abstract class AVIMConversationCallback {

	public abstract void done(AVException e);
}
