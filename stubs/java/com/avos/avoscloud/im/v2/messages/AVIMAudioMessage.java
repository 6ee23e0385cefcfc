/* Stand-in for LeanCloud's AVIMAudioMessage (the IM SDK can't be had here): a voice message, kind -3, whose attributes hold its "duration". */
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.util.Map;

public class AVIMAudioMessage extends AVIMTypedMessage {

	private Map<String, Object> attrs;

	public AVIMAudioMessage() {
		super(-3);
	}

	public Map<String, Object> getAttrs() {
		return attrs;
	}
}
