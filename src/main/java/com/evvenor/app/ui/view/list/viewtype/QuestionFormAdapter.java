/*
 * Inflates a read-only detail row showing a form item's label and the answer given. Items of type
 * bool show a yes or no text from getBooleanValue, so a missing val counts as no; other types show
 * val as text, with null turned into an empty string.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.LayoutAdapter;

/**
 * 提问详情中的表单项：标签及填写的值，bool类型显示为是/否
 * <code>
 *  	"label":"", //标签
 *  	"type":"", //值的类型
 *  	"val":"" //填写的值
 * </code>
 */
public class QuestionFormAdapter extends VTypeAdapter {

	@Override
	public View getView(Object data, int position, View convertView,
			ViewGroup parent, Context context, LayoutAdapter adapter) {
		// A fresh layout is inflated on each call; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.user_question_detail_form_item, null);
		TextView labelView = (TextView) view.findViewById(R.id.user_question_detail_label);
		TextView valView = (TextView) view.findViewById(R.id.user_question_detail_val);
		JSONObject item = (JSONObject) data;
		labelView.setText(item.getString("label"));
		if ("bool".equals(item.getString("type"))) {
			valView.setText(item.getBooleanValue("val") ? "是" : "否");
		} else {
			valView.setText(TextUtils.isEmpty(item.getString("val")) ? "" : item.getString("val"));
		}
		return view;
	}
}
