/*
 * Turns a JSON row description into a horizontal line of text and image pieces, for settings-style
 * lists. The "val" entry is first normalized into a list of components. Each component is rendered
 * as an ImageView when its type is "img" and as a TextView otherwise. The mere presence of an
 * "action" key adds a right arrow at the end of the line.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.DensityUtils;

/**
 * 一般用于显示 带 有标签的行 
 * {@code 如 设置 等}
 */
public class CommonLineViewAdapter extends VTypeAdapter {
	
	public CommonLineViewAdapter(boolean changeFlag) {
		super(changeFlag);
	}

	@Override
	public View getView(Object data, int position, View convertView,
			ViewGroup pparent, final Context context, LayoutAdapter parentAdapter) {
		final JSONObject jo = (JSONObject)data;
		// A record without "val" produces no view at all: getView returns null.
		if(jo.containsKey("val")){
			LinearLayout v = new LinearLayout(context);
			v.setOrientation(LinearLayout.HORIZONTAL);
			v.setGravity(Gravity.LEFT);
			if(jo.containsKey("height")){
				// height is given in dp and defaults to 40dp.
				v.setMinimumHeight(DensityUtils.dp2px(context, jo.getInteger("height")));
			}else{
				v.setMinimumHeight(DensityUtils.dp2px(context, 40));
			}
			v.setBackgroundResource(R.drawable.list_background);
			v.setPadding(DensityUtils.dp2px(context, 12), DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 12), DensityUtils.dp2px(context, 10));
			JSONArray ja;
			
			// Normalization works by type. An array is used as is and a single object is wrapped
			// in a new array. Anything else, such as a string or number, becomes one txt component
			// holding its toString, and null becomes empty text.
			Object val = jo.get("val");
			if(val instanceof JSONArray){
				ja = (JSONArray)val;
			}else if(val instanceof JSONObject){
				ja = new JSONArray();
				ja.add(val);
			}else{
				ja = new JSONArray();
				JSONObject jo2 = new JSONObject();
				jo2.put("type", "txt");
				jo2.put("content", val == null? "": val.toString());
				ja.add(jo2);
			}
			
			for(int i = 0; i < ja.size(); i ++){
				JSONObject comp = ja.getJSONObject(i);
				View comView = null;
				// An img component without resid yields an empty ImageView; for text pieces, style
				// is a text appearance resource id.
				if("img".equals(comp.getString("type"))){
					ImageView tv = new ImageView(context);
					if(comp.containsKey("resid"))
						tv.setImageResource(comp.getIntValue("resid"));
					comView = tv;
				}else{
					TextView tv = new TextView(context);
					tv.setText(comp.containsKey("content")?comp.getString("content"):"");
					if(comp.containsKey("style")){
						tv.setTextAppearance(context, comp.getInteger("style"));
					}else{
						tv.setTextAppearance(context, R.style.TextViewStyleNormal);
					}
					comView = tv;
				}
				v.addView(comView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}

			// Only the key's presence is checked here, not its value; the arrow box fills the
			// remaining width and pushes the arrow to the right edge.
			if(jo.containsKey("action")){
				LinearLayout action = new LinearLayout(context);
				action.setOrientation(LinearLayout.HORIZONTAL);

				ImageView imageView= new ImageView(context);    
				imageView.setImageResource(R.drawable.ic_arrow_right);  
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
				action.setGravity(Gravity.RIGHT);
				action.addView(imageView, lp);
				v.addView(action, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			}
			
			return v;
		}
		return null;
	}
}
