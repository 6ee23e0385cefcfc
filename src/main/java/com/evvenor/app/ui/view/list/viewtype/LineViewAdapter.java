/*
 * Renders a list row as a line view from either a ready LineViewData or a JSON row. A JSON row is
 * converted field by field into a LineViewData with a split line and padding, and both paths end
 * in FormHelper.createLineView.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.view.FormHelper;
import com.evvenor.app.utils.view.LineViewData;

/**
 * 显示为一行(LineView)：数据是LineViewData时直接使用，是JSONObject时按下面的字段生成
 * <code>
 *  	"id":"", //行的id
 *  	"label":"", //左边的标签
 *  	"val":"", //中间显示的内容
 *  	"action":"" //点中后发送的命令，有时显示箭头
 * </code>
 */
public class LineViewAdapter extends VTypeAdapter {

	@Override
	public View getView(Object data, int position, View convertView,
			ViewGroup parent, Context context, LayoutAdapter adapter) {
		LineViewData line;
		if (data instanceof LineViewData) {
			line = (LineViewData) data;
		} else {
			JSONObject jo = (JSONObject) data;
			line = new LineViewData(jo.getString("id")).setLabel(jo.getString("label"))
					.setAction(jo.getString("action")).setHasSplitLine(true).setHaspadding(true);
			// Middle content is added only when the key exists, so a row without val shows just
			// its label and action.
			if (jo.containsKey("val")) {
				line.addMiddle(jo.getString("val"));
			}
			line.setData(jo);
		}
		return FormHelper.createLineView(context, line);
	}
}
