/*
 * Callback that receives either the created chat conversation or an error message when creation
 * fails.
 */
package com.evvenor.app.ui.chat.msg.callback;

import com.avos.avoscloud.im.v2.AVIMConversation;

public interface CreateConversationCallback {
	
	void createConversationSuccess(AVIMConversation conversation);
	
	void createConversationFailed(String error);
}
