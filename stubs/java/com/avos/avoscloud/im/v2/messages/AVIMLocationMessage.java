/* Stand-in for LeanCloud's AVIMLocationMessage (the IM SDK can't be had here): a location message, kind -5: a point, its address text and attributes. */
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.util.Map;

public class AVIMLocationMessage extends AVIMTypedMessage {

	public AVIMLocationMessage() {
		super(-5);
	}

	public AVGeoPoint getLocation() {
		return location;
	}

	public void setLocation(AVGeoPoint location) {
		this.location = location;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Map<String, Object> getAttrs() {
		return attrs;
	}

	public void setAttrs(Map<String, Object> attrs) {
		this.attrs = attrs;
	}
}
