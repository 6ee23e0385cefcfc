/*
 * View-type adapter for one review row: the reviewer face on the left, the text in the middle and
 * a count on the right, laid out by FormHelper from a LineViewData. Tapping the row posts a
 * judgehuifu event with the whole review object. The sticky flag goes straight to VTypeAdapter.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.comp.LineView;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.view.FormHelper;
import com.evvenor.app.utils.view.LineViewData;

/**
 * 评价：左边评价人的头像和名字，中间评价内容，右边数量
 * <code>
 *  	"hphoto":"", //评价人头像
 *  	"rname":"", //评价人名字
 *  	"content":"", //评价内容
 *  	"num":"" //右边显示的数量
 * </code>
 * 点中后发送 judgehuifu 命令(回复该评价)，事件数据为该评价
 */
public class JudgeViewAdapter extends VTypeAdapter {

	public JudgeViewAdapter(boolean sticky) {
		super(sticky);
	}

	@Override
	public View getView(Object data, int position, View convertView,
			ViewGroup parent, final Context context, LayoutAdapter adapter) {
		// data must be a JSONObject. convertView is not reused, so each call builds a new view.
		final JSONObject item = (JSONObject) data;
		// The fields are copied into a new object, with rname renamed to realname, before it goes
		// to the face builder.
		JSONObject face = new JSONObject();
		face.put("hphoto", item.getString("hphoto"));
		face.put("realname", item.getString("rname"));

		TextView content = new TextView(context);
		content.setTextAppearance(context, R.style.TextViewStyleNormal);
		content.setText(item.getString("content"));

		LineViewData line = new LineViewData().setHaspadding(true).setHasSplitLine(true).setAlign(1)
				.addLeft(VTypeFactory.createFaceByItem(context, face))
				.addMiddle(content)
				.addRight(VTypeFactory.createGotoByItem(context, item.getString("num")));
		// The full review is also attached to the line as its data.
		line.setData(item);
		LineView view = FormHelper.createLineView(context, line);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The event is posted with the context argument, which is declared final so the
				// listener can capture it.
				SysEventHelper.post(context, "judgehuifu", new SysEvent(v, item));
			}
		});
		return view;
	}
}
