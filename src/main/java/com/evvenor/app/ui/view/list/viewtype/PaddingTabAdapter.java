/*
 * Builds a horizontal row of tab radio buttons from a JSON array, with 12dp side padding and 6dp
 * top and bottom padding on a white background. Each button comes from the base class's
 * createTabRadioButton and is then given its own text colors, background and 14sp text size here.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.DensityUtils;

/**
 * 两边留白的分页按钮，按钮平分宽度
 * <code>
 *  	[{"text":"", //显示的文字
 *  	"action":""}] //点中后发送的命令，事件数据为该项
 * </code>
 */
public class PaddingTabAdapter extends HeadTabAdapter {

	public PaddingTabAdapter(boolean sticky) {
		super(sticky);
	}

	@Override
	public View getView(Object sObj, int position, View convertView,
			ViewGroup parent, Context context, LayoutAdapter adapter) {
		JSONArray array = (JSONArray) sObj;
		RadioGroup group = new RadioGroup(context);
		group.setOrientation(LinearLayout.HORIZONTAL);
		group.setBackgroundColor(Color.WHITE);
		int padding = DensityUtils.dp2px(context, 12);
		group.setPadding(padding, DensityUtils.dp2px(context, 6), padding, DensityUtils.dp2px(context, 6));

		int itemH = DensityUtils.dp2px(context, 36);
		for (int i = 0; i < array.size(); i++) {
			// Width 0 with weight 1 splits the row evenly, so three tabs each get a third of the
			// width left after padding, all 36dp high.
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(0, itemH, 1);
			// The loop index is passed as the button id.
			group.addView(createTabRadioButton(context, array.getJSONObject(i), i), lp);
		}
		return group;
	}

	@Override
	protected RadioButton createTabRadioButton(Context context, JSONObject object, int id) {
		RadioButton btn = super.createTabRadioButton(context, object, id);
		btn.setTextColor(context.getResources().getColorStateList(R.color.toptabex_selected_text));
		btn.setBackgroundResource(R.drawable.toptab_ex_selector);
		btn.setTextSize(14);
		return btn;
	}
}
