/*
 * Turns a JSON array of tab descriptors into radio buttons inside an inflated RadioGroup, each
 * 70x30 dp. Each entry's "text" labels its button. Its "action" becomes both the button's tag and
 * the name of the event posted on click, which carries the entry. Only the first button gets the
 * left-tab background and starts checked; all others use the right-tab background.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;

/**
 * 头部分页按钮
 *
 */
public class HeadTabAdapter extends VTypeAdapter {

	public HeadTabAdapter(boolean sticky) {
		super(sticky);
	}

	@Override
	public View getView(Object sObj, int position, View convertView,
			ViewGroup parent, Context context, LayoutAdapter adapter) {
		// sObj must be a JSONArray whose elements are JSONObjects, or the casts and getJSONObject
		// fail.
		JSONArray array = (JSONArray) sObj;
		RadioGroup radio = (RadioGroup) LayoutInflater.from(context).inflate(
				R.layout.head_filter_header, null);
		
		int probLen = array.size();
		RadioGroup.LayoutParams radioLayParams = new RadioGroup.LayoutParams(
				DensityUtils.dp2px(context, 70), DensityUtils.dp2px(context, 30));
		for (int i = 0; i < probLen; i++) {
			// Button ids are the array indexes 0..n-1, so the RadioGroup's checked id is the tab's
			// position.
			radio.addView(createTabRadioButton(context, array.getJSONObject(i), i), radioLayParams);
		}
		return radio;
	}

	protected RadioButton createTabRadioButton(final Context context, final JSONObject object, int id) {
		Resources res = context.getResources();
		RadioButton btn = new RadioButton(context);
		
		btn.setTextColor(res.getColorStateList(R.color.font_color_type4));
		// A transparent button drawable hides the radio circle, so only the tab background shows.
		btn.setButtonDrawable(res.getDrawable(android.R.color.transparent));
		if (id == 0) {
			btn.setBackgroundResource(R.drawable.tab_left_selected);
		} else {
			btn.setBackgroundResource(R.drawable.tab_right_selected);
		}
		btn.setTextSize(13);
		btn.setGravity(Gravity.CENTER);

		btn.setText(object.getString("text"));
		btn.setTag(object.getString("action"));
		btn.setId(id);
		
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 推送消息
				SysEventHelper.post(context, object.getString("action"), new SysEvent(v, object));
			}
		});

		// The first button is checked before it is added to the group, so the group starts with
		// tab 0 selected. setChecked does not call the click listener, so no event is posted for
		// this initial state.
		if (id == 0) {
			btn.setChecked(true);
		}
		return btn;
	}
}
