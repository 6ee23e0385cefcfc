/*
 * List adapter for strings that marks one chosen entry: setSelectItem stores the chosen string and
 * refreshes the list, and each row's text and icon are set selected when the row's string equals
 * it.
 */
package com.evvenor.app.ui.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseAdapter_;

/**
 * 可选中的文字列表项适配器
 * 
 * 
 */
public class GuideItemAdapter extends BaseAdapter_<String> {

	public GuideItemAdapter(BaseActivity context) {
		super(context);
	}

	private String mSelectItem;

	public void setSelectItem(String item) {
		this.mSelectItem = item;
		this.notifyDataSetChanged();
	}

	@Override
	public View generateConvertView(int position, View convertView, ViewGroup parent, LayoutInflater inflater,
			BaseActivity context) {
		// Inflates a new row for every position; convertView is not reused.
		View view = inflater.inflate(R.layout.guideitem, null);
		TextView tvItem = (TextView) view.findViewById(R.id.tvItem);
		ImageView ivItem = (ImageView) view.findViewById(R.id.ivItem);
		String data = getItem(position);
		tvItem.setText(data);
		// Compared with equals, so every row with the same string is marked, and a null selection
		// marks none.
		boolean sel = data.equals(mSelectItem);
		tvItem.setSelected(sel);
		ivItem.setSelected(sel);
		return view;
	}

}
