/* Stand-in for LeanCloud's AVIMAudioMessage (the IM SDK can't be had here): a voice message, kind -3, whose attributes hold its "duration"; its file is kept by the IM stand-in. */
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.io.IOException;
import java.util.Map;

public class AVIMAudioMessage extends AVIMTypedMessage {

	public AVIMAudioMessage() {
		super(-3);
	}

	public AVIMAudioMessage(String localPath) throws IOException {
		super(-3);
		file = AVIMImageMessage.keep(localPath);
	}

	public Map<String, Object> getAttrs() {
		return attrs;
	}

	public void setAttrs(Map<String, Object> attrs) {
		this.attrs = attrs;
	}

	public AVFile getAVFile() {
		return file;
	}
}
