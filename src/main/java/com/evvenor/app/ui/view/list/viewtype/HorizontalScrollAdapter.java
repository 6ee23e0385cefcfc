/*
 * Builds a horizontally scrolling strip of radio buttons from a JSON array. Each item's "name"
 * labels its button, and its "id" is both the tag and the name of the event posted on click with
 * the item. After posting, the click smoothly scrolls the strip so the tapped button's centre
 * lines up with the screen centre. The first button starts checked.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;

/**
 * 水平滚动适配器
 *
 */
public class HorizontalScrollAdapter extends VTypeAdapter {

	public HorizontalScrollAdapter(boolean sticky) {
		super(sticky);
	}

	@Override
	public View getView(Object sObj, int position, View convertView,
			ViewGroup parent, final Context context, LayoutAdapter adapter) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.horizontal_scroll, null);
		
		// Buttons go into a plain LinearLayout, so no RadioGroup links their checked states.
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.typeContainer);
		final HorizontalScrollView scrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollViewId);
		
		JSONArray array = (JSONArray) sObj;

		int probLen = array.size();
		for (int i = 0; i < probLen; i++) {
			linearLayout.addView(
					createTabRadioButton(context, array.getJSONObject(i), i, scrollView));
		}
		return view;
	}

	private RadioButton createTabRadioButton(final Context context, final JSONObject object, int id, final HorizontalScrollView scrollView) {
		Resources res = context.getResources();
		final RadioButton btn = new RadioButton(context);
		// RadioGroup.LayoutParams extends LinearLayout.LayoutParams, so the 80x40 dp size applies
		// inside the LinearLayout.
		btn.setLayoutParams(new RadioGroup.LayoutParams(DensityUtils.dp2px(context, 80), DensityUtils.dp2px(context, 40)));
		btn.setTextColor(res.getColorStateList(R.color.font_color_type2));
		btn.setButtonDrawable(res
				.getDrawable(android.R.color.transparent));
		
		btn.setBackgroundResource(R.drawable.tab_right_selected2);
		
		btn.setTextSize(14);
		btn.setGravity(Gravity.CENTER);

		btn.setText(object.getString("name"));
		btn.setTag(object.getString("id"));
		btn.setId(id);

		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 推送消息
				SysEventHelper.post(context, object.getString("id"),
						new SysEvent(v, object));
				// 滚动
				int scrollValue = btn.getMeasuredWidth() / 2 + btn.getLeft();
				// The view's context must be a BaseActivity, or this cast throws.
				int _allLen = ((BaseActivity) v.getContext()).getScreenWidth();
				int len = scrollValue - _allLen / 2;
				scrollView.smoothScrollTo(len, 0);
			}
		});

		if (id == 0) {
			btn.setChecked(true);
		}
		return btn;
	}

}
