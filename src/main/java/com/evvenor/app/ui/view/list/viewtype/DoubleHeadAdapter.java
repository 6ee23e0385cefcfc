/*
 * Builds a header row with a left and a right label, taken from the optional labelleft and
 * labelright keys; the optional height key sets the row's minimum height and so the spacing
 * between headers.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.DensityUtils;

/**
 * 组列标题 adapter
 *<code>
 *	显示左右两边的标题
 *	jo{
 *		"labelleft":"左侧标题",
 *		"labelright":"右侧标题",
 *		"height":15,	//高度，单位是dp，可以通过height来控制标题间的间隔
 *	}
 *</code>
 *
 */
public class DoubleHeadAdapter extends VTypeAdapter {

	public DoubleHeadAdapter() {
		super(false);
	}

	@Override
	public View getView(Object data, int position, View convertView,
			ViewGroup pparent, Context context, LayoutAdapter parentAdapter) {
		JSONObject jo = (JSONObject)data;
		// Null data is treated as an empty object, which gives blank labels and the default
		// height.
		if(jo == null)
			jo = new JSONObject();
		
		View v = LayoutInflater.from(context).inflate(R.layout.double_head_view, null);
		((TextView)v.findViewById(R.id.leftLabel)).setText(jo.containsKey("labelleft")?jo.getString("labelleft"):"");
		((TextView)v.findViewById(R.id.rightLabel)).setText(jo.containsKey("labelright")?jo.getString("labelright"):"");
		if(jo.containsKey("height")){
			// The height is converted from dp and defaults to 10dp when absent.
			v.setMinimumHeight(DensityUtils.dp2px(context, jo.getIntValue("height")));
		}else{
			v.setMinimumHeight(DensityUtils.dp2px(context, 10));
		}
		return v;
	}

}
