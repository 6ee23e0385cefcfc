/*
 * Turns one JSON row into a line view whose middle holds an image instead of text. getView reads
 * the id, label, val and action fields, wraps val in an image description capped at 50 by 50, and
 * passes the finished line description to FormHelper.createLineView, returning its view.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.comp.vo.ImageViewData;
import com.evvenor.app.utils.view.FormHelper;
import com.evvenor.app.utils.view.LineViewData;

/**
 * 带图片的行，如头像行：左边标签，右边图片
 * <code>
 *  	"id":"", //行的id
 *  	"label":"", //左边的标签
 *  	"val":"", //图片的文件id或地址
 *  	"action":"" //点中后发送的命令
 * </code>
 */
public class LineImageViewAdapter extends VTypeAdapter {

	public LineImageViewAdapter(boolean sticky) {
		super(sticky);
	}

	@Override
	public View getView(Object data, int position, View convertView,
			ViewGroup parent, Context context, LayoutAdapter adapter) {
		JSONObject jo = (JSONObject) data;
		ImageViewData image = new ImageViewData().setUrl(jo.getString("val")).setMaxw(50).setMaxh(50);
		LineViewData line = new LineViewData(jo.getString("id")).setLabel(jo.getString("label"))
				.addMiddle(image).setAlign(2).setMinHeight(60)
				.setAction(jo.getString("action")).setHasSplitLine(true).setHaspadding(true);
		// The whole source JSON object is attached to the line, not just the fields copied above.
		line.setData(jo);
		return FormHelper.createLineView(context, line);
	}
}
