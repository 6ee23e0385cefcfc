package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
 * 两边留白的分页按钮，按钮平分宽度
 * <code>
 *  	[{"text":"", //显示的文字
 *  	"action":""}] //点中后发送的命令，事件数据为该项
 * </code>
 */
public class PaddingTabAdapter extends VTypeAdapter {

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
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(0, itemH, 1);
			group.addView(createTabRadioButton(context, array.getJSONObject(i), i), lp);
		}
		return group;
	}

	private RadioButton createTabRadioButton(final Context context, final JSONObject object, int id) {
		Resources res = context.getResources();
		RadioButton btn = new RadioButton(context);
		btn.setTextColor(res.getColorStateList(R.color.toptabex_selected_text));
		btn.setButtonDrawable(res.getDrawable(android.R.color.transparent));
		btn.setBackgroundResource(R.drawable.toptab_ex_selector);
		btn.setTextSize(14);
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

		if (id == 0) {
			btn.setChecked(true);
		}
		return btn;
	}
}
