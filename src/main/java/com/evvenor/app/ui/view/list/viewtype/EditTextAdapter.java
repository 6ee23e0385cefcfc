/*
 * Supplies the middle view of a text-input form field: an EditTextWithDel inflated from a layout,
 * prefilled from val and hint and stretched to full width. The rest of the row is built by
 * BaseFormFieldAdapter around this view.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.ui.view.list.LayoutAdapter;

/**
 * 输入框联动Adapter
 * <code>
 *  	"val":"", //输入值
 *  	"hint":"", //提示字符串
 * </code>
 */
public class EditTextAdapter extends BaseFormFieldAdapter {

	@Override
	public View createMiddleView(JSONObject jo, int position, View convertView, ViewGroup parent,	Context context, LayoutAdapter parentAdapter, final View rootView) {
		EditTextWithDel etTxt = (EditTextWithDel)LayoutInflater.from(context).inflate(R.layout.edittext_view, null);
		// A missing hint or val shows as empty.
		etTxt.setHint(jo.containsKey("hint")?jo.getString("hint"):"");
		etTxt.setText(jo.containsKey("val")?jo.getString("val"):"");
		etTxt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return etTxt;
	}

}
