/*
 * Shows a grid of amount choices, each drawn as a TextView with the amount followed by "元", and
 * records the one the user taps. reset builds the items from NumberSelectViewData: it sets the
 * column count and creates one JSONObject per number holding the number and the shared width and
 * height. A tap stores the position, which getView uses to pick the highlighted background, strips
 * the "元" suffix to keep the plain amount as value, and posts an "itemclick" event with it. Only
 * the constructor taking NumberSelectViewData calls reset; the others leave the grid empty until
 * reset is called.
 */
package com.evvenor.app.utils.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.ShowGridView;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.comp.vo.NumberSelectViewData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;

public class NumberSelectView extends ShowGridView implements
		AdapterView.OnItemClickListener {
	private LayoutAdapter mAdapter;
	/**
	 * Position of the tapped item; -1 means none, so every item starts with the plain background.
	 */
	int selPos = -1;
	private String value;

	public NumberSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public NumberSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NumberSelectView(Context context, NumberSelectViewData nsvd) {
		super(context);
		init();
		reset(nsvd);
	}

	private void init() {
		mAdapter = new LayoutAdapter(getContext());
		setAdapter(mAdapter);
		setOnItemClickListener(this);
	}

	public void reset(NumberSelectViewData nsvd) {
		mAdapter.clearAll();
		setNumColumns(nsvd.getColumnNum());
		setVerticalSpacing(30);
		setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		setGravity(Gravity.CENTER);
		mAdapter.addViewType("item", new VTypeAdapter() {

			@Override
			public View getView(Object obj,  int position, final View convertView8,
					final ViewGroup parent, Context context, LayoutAdapter mAdapter) {
				final JSONObject item = (JSONObject) obj;
				// Builds a new TextView on every call and ignores the view passed in.
				View convertView = new TextView(context);
				((TextView) convertView).setTextSize(12);
				if (selPos == position)
					((TextView) convertView)
							.setBackgroundResource(R.drawable.img_tjmoney);
				else
					((TextView) convertView)
							.setBackgroundResource(R.drawable.radio_bg);
				((TextView) convertView).setText(item.getString("number")
						+ "元");
				((TextView) convertView).setGravity(Gravity.CENTER);
				android.widget.AbsListView.LayoutParams params = (android.widget.AbsListView.LayoutParams) convertView
						.getLayoutParams();
				// A new TextView has no layout params, so this sizes the cell from the item's
				// width and height.
				if (params == null) {
					params = new android.widget.AbsListView.LayoutParams(
							item.getIntValue("width"), item.getIntValue("height"));
				}
				convertView.setLayoutParams(params);
				return convertView;
			}
		});
		// A null number list leaves the grid with no items.
		if (nsvd.getNumbers() != null) {
			int width = nsvd.getWidth();
			int height = nsvd.getHeight();
			for (String number : nsvd.getNumbers()) {
				JSONObject item = new JSONObject();
				item.put("number", number);
				item.put("width", width);
				item.put("height", height);
				mAdapter.add("item", item);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selPos = position;
		String v = ((TextView) view).getText().toString();
		// "50元" becomes "50"; text without the suffix is kept whole.
		if (v.contains("元"))
			setValue(v.substring(0, v.length() - 1));
		else
			setValue(v);
		SysEvent event = new SysEvent(this, getValue());
		SysEventHelper.post(getContext(), "itemclick", event);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public LayoutAdapter getmAdapter() {
		return mAdapter;
	}
}
