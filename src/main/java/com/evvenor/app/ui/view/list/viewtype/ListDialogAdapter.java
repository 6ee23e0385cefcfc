/*
 * Form field that shows the current choice as text and opens a dialog listing the options when
 * tapped. getView fills in a default action before the base adapter builds the field, and
 * createMiddleView renders the text for the current value. onClick updates the text view, the
 * tag's ViewData and the JSON row's val, then posts the action event with the chosen option.
 * Options may be JSON objects with text and val, or plain values.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;

/**
 * 列表选择控件，点中后弹出选项列表
 * <code>
 *  	"val":"", //当前值
 *  	"options":[{"text":"","val":""}], //可选项，也可以是字符串数组
 *  	"action":"" //选中后发送的命令，事件数据为选中的项
 * </code>
 */
public class ListDialogAdapter extends BaseFormFieldAdapter {

	@Override
	public View getView(Object data, int position, View convertView, ViewGroup pparent,
			Context context, LayoutAdapter parentAdapter) {
		// A null row becomes a fresh object; otherwise the caller's object is changed in place, so
		// the default action stays on it.
		JSONObject object = data == null ? new JSONObject() : (JSONObject) data;
		if (!object.containsKey("action")) {
			object.put("action", "listoption");
		}
		return super.getView(object, position, convertView, pparent, context, parentAdapter);
	}

	@Override
	public View createMiddleView(JSONObject object, int position, View convertView,
			ViewGroup parent, Context context, LayoutAdapter layoutAdapter, View subView) {
		TextView tv = new TextView(context);
		String text = getText(object.getJSONArray("options"), object.get("val"));
		// getText yields null only when val is null, and that case shows a fixed hint text in the
		// hint style.
		if (text == null) {
			tv.setText("\u8bf7\u9009\u62e9");
			tv.setTextAppearance(context, R.style.base_hint_txt_more);
		} else {
			tv.setText(text);
			tv.setTextAppearance(context, R.style.TextViewStyleNormal);
		}
		return tv;
	}

	@Override
	public boolean onClick(final JSONObject object, final int position,
			final View convertView, final ViewGroup parent, final Context context,
			final LayoutAdapter layoutAdapter, final View subView) {
		final JSONArray options = object.getJSONArray("options");
		if (options == null || options.isEmpty()) {
			return true;
		}
		// Dialog labels are the text field of object options or String.valueOf for plain ones, so
		// ["A",{"text":"B","val":2}] lists A and B.
		String[] texts = new String[options.size()];
		for (int i = 0; i < options.size(); i++) {
			Object option = options.get(i);
			texts[i] = option instanceof JSONObject ? ((JSONObject) option).getString("text") : String.valueOf(option);
		}
		new AlertDialog.Builder(context).setTitle(object.getString("label"))
				.setItems(texts, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Object option = options.get(which);
						Object val = option instanceof JSONObject ? ((JSONObject) option).get("val") : option;
						// The field view's tag must hold a ViewData whose inner view is the
						// TextView built by createMiddleView, or this cast fails.
						TextView innerView = (TextView) ((ViewData) subView.getTag()).getInnerView();
						innerView.setText(getText(options, val));
						innerView.setTextAppearance(context, R.style.TextViewStyleNormal);
						((ViewData) subView.getTag()).setValue(val); //加入值
						object.put("val", val);
						SysEventHelper.post(context, object.getString("action"), new SysEvent(subView, option));
					}
				}).show();
		return true;
	}

	/**
	 * 取得值对应的选项文字，没有选中时返回null
	 */
	private String getText(JSONArray options, Object val) {
		if (val == null) {
			return null;
		}
		if (options != null) {
			for (Object option : options) {
				// Matching compares string forms, so a numeric val 2 finds an option whose val is
				// "2"; with no match, or only plain options, the value itself is shown.
				if (option instanceof JSONObject && String.valueOf(val).equals(((JSONObject) option).getString("val"))) {
					return ((JSONObject) option).getString("text");
				}
			}
		}
		return String.valueOf(val);
	}
}
