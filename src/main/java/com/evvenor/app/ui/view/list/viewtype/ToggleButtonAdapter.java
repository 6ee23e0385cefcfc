/*
 * Renders a form field as a toggle button whose checked state comes from "val". getView moves any
 * "action" key to "toggleaction", so the base adapter no longer sees an action while the toggle
 * still has it. Each change of the checked state posts a SysEvent carrying the button and its new
 * state under that action name.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;

public class ToggleButtonAdapter extends BaseFormFieldAdapter {
	@Override
	public View getView(Object data, int position, View convertView, ViewGroup parent, android.content.Context context, LayoutAdapter root) {
		JSONObject datajo;
		if (data == null) {
			datajo = new JSONObject();
		} else {
			datajo = (JSONObject) data;
		}
		datajo.put("align", 1);
		if (datajo.containsKey("action")) {
			datajo.put("toggleaction", datajo.get("action"));
			datajo.remove("action");
		}
		return super.getView(data, position, convertView, parent, context, root);
	}

	@Override
	public View createMiddleView(JSONObject data, int position, View convertview, ViewGroup parent, final Context context, LayoutAdapter root, View formlayout) {
		ToggleButton button = (ToggleButton) LayoutInflater.from(context).inflate(R.layout.form_toggle_box, null);
		boolean select = false;
		// Only a Boolean true checks the button; a string such as "true" leaves it unchecked.
		if (Boolean.TRUE.equals(data.get("val"))) {
			select = true;
		}
		button.setSelected(select);
		button.setChecked(select);

		final String action = data.getString("toggleaction");
		// Without an action, or outside a BaseActivity, toggling posts nothing.
		if (action != null && context instanceof BaseActivity) {
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					SysEventHelper.post(context, action, new SysEvent(buttonView, isChecked));
				}
			});
		}
		return button;
	}

}
