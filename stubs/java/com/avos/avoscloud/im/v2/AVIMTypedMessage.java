/* Stand-in for LeanCloud's AVIMTypedMessage (the IM SDK can't be had here): a chat message of a known kind (-1 text, -2 image, -3 audio, -5 location); its content is the JSON the service carries and keeps. */
package com.avos.avoscloud.im.v2;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVGeoPoint;

import java.util.Map;

public class AVIMTypedMessage extends AVIMMessage {

	private final int messageType;
	protected String text;
	protected Map<String, Object> attrs;
	protected AVFile file;
	protected AVGeoPoint location;
	protected int width;
	protected int height;

	protected AVIMTypedMessage(int messageType) {
		this.messageType = messageType;
	}

	public int getMessageType() {
		return messageType;
	}

	/** The message as the service carries it: {_lctype, _lctext, _lcattrs, _lcfile: {url, metaData: {width, height}}, _lcloc: {latitude, longitude}}. */
	public String getContent() {
		JSONObject content = new JSONObject();
		content.put("_lctype", messageType);
		content.put("_lctext", text);
		content.put("_lcattrs", attrs);
		if (file != null)
			content.put("_lcfile", new JSONObject().fluentPut("url", file.getUrl()).fluentPut("metaData", new JSONObject().fluentPut("width", width).fluentPut("height", height)));
		if (location != null)
			content.put("_lcloc", new JSONObject().fluentPut("latitude", location.getLatitude()).fluentPut("longitude", location.getLongitude()));
		return content.toJSONString();
	}

	void setContent(JSONObject content) {
		text = content.getString("_lctext");
		attrs = content.getJSONObject("_lcattrs");
		JSONObject f = content.getJSONObject("_lcfile");
		file = f == null ? null : new AVFile(f.getString("url"));
		if (f != null && f.getJSONObject("metaData") != null) {
			width = f.getJSONObject("metaData").getIntValue("width");
			height = f.getJSONObject("metaData").getIntValue("height");
		}
		JSONObject loc = content.getJSONObject("_lcloc");
		location = loc == null ? null : new AVGeoPoint(loc.getDoubleValue("latitude"), loc.getDoubleValue("longitude"));
	}
}
