/* Stand-in for LeanCloud's AVIMConversationCreatedCallback (the IM SDK can't be had here): told the conversation that was found or made, or the error. */
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;

public abstract class AVIMConversationCreatedCallback {

	public abstract void done(AVIMConversation conversation, AVException e);
}
