/*
 * Builds a horizontally centred bottom bar on the app blue background, with one icon-and-text
 * button per JSON entry, each taking an equal share of the screen width. Entries supply text,
 * action and resid for the icon, and may supply textColor. Tapping a button posts its action, with
 * its JSON object, through SysEventHelper.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;

public class CommonBottomButtonsAdapter extends VTypeAdapter {
	public CommonBottomButtonsAdapter(boolean isSelfLayout) {
		super(isSelfLayout);
	}

	@Override
	public View getView(Object currItem, int position, View convertView, ViewGroup parent,
			Context context, LayoutAdapter layoutAdapter) {
		JSONArray array = (JSONArray) currItem;
		LayoutInflater inflater = LayoutInflater.from(context);
		View frame = inflater.inflate(R.layout.common_bottom_button, null);

		LinearLayout sv = (LinearLayout) frame.findViewById(R.id.bottom_button_frame_host);
		// Orientation, gravity and background are set in code, over whatever common_bottom_button
		// gives the host.
		sv.setOrientation(LinearLayout.HORIZONTAL);
		sv.setGravity(Gravity.CENTER);
		sv.setBackgroundColor(context.getResources().getColor(R.color.app_blue_color));

		int num = array.size();
		// This uses the same equal split as the other bars, so 1080 px over 3 entries gives 360 px
		// each; the array must not be empty.
		int itemW = DensityUtils.getScreenWidth(context) / num;
		int itemH = DensityUtils.dp2px(context, 45);

		for (int i = 0; i < num; i++) {
			JSONObject o = array.getJSONObject(i);
			ImageTextButton button = createTabRadioButton(context, o, i, itemW, itemH);
			sv.addView(button);
		}
		return frame;
	}

	@SuppressLint("NewApi")
	private ImageTextButton createTabRadioButton(final Context context, final JSONObject object,
			int id, int w, int h) {
		Resources res = context.getResources();
		ImageTextButton button = new ImageTextButton(context, null);
		// The height is MATCH_PARENT, so the bar's height comes from the host layout.
		button.setLayoutParams(new RadioGroup.LayoutParams(w, RadioGroup.LayoutParams.MATCH_PARENT));
		// 设置按钮
		int color = 0;
		// textColor is optional here; without it color stays 0 and the default resource is used.
		if (object.containsKey("textColor")) {
			color = object.getIntValue("textColor");
		}
		button.setTextColor(res.getColor(color <= 0 ? R.color.toptabex_selected_text : color));
		button.setBackgroundResource(R.drawable.base_clear_selector);
		// Each entry needs resid, an image resource id for the icon.
		button.setImgResource(object.getInteger("resid"));
		button.setTextSize(15);
		button.setGravity(Gravity.CENTER);
		button.setText(object.getString("text"));
		button.setTextColor(context.getResources().getColorStateList(R.color.bottom_bar_btn_color_selector));
		button.setTag(object.getString("action"));
		button.setId(id);

		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SysEventHelper.post(context, object.getString("action"), new SysEvent(v, object));
			}
		});
		return button;
	}
}
