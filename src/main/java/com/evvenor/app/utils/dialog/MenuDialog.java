/*
 * A dialog that lists menu entries from a JSON array and reacts to taps. Each entry is a JSON
 * object whose text field is shown and whose action field names the action. A tap hands the action
 * to the hosting activity and posts it as a SysEvent, then calls the optional listener, then
 * dismisses. Both constructors set the fields first and then call addContentView, which reads
 * them.
 */
package com.evvenor.app.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;

public class MenuDialog extends Dialog{
	private JSONArray mArrays;
	Context mContext;
	private ListView mListView;
	
	public interface OnMenuItemClickListener{
		public  void onMenuItemClick(JSONObject menuItem,int position,View view);
	}
	
	OnMenuItemClickListener mListener;
	
	/**
	 * With no listener, taps still reach the activity and the event bus.
	 */
	public MenuDialog(Context context, JSONArray arrays) {
		super(context, R.style.dialog);
		setCanceledOnTouchOutside(true);
		mContext=context;
		mArrays=arrays;
		addContentView();
	}
	
	public MenuDialog(Context context, JSONArray arrays,OnMenuItemClickListener listener) {
		super(context, R.style.dialog);
		setCanceledOnTouchOutside(true);
		mListener=listener;
		mContext=context;
		mArrays=arrays;
		addContentView();
	}

	/**
	 * Needs mContext and mArrays already set, which is why each constructor assigns them first.
	 */
	private void addContentView() {
		setContentView(R.layout.layout_menu_dialog);
		mListView=(ListView)findViewById(R.id.menu_list);
		final MenuDialogAdapter adapter=new MenuDialogAdapter(this, mArrays, mContext);
		mListView.setAdapter(adapter);
		// A grey colour resource is used as the divider drawable, 1 dp high.
		mListView.setDivider(mContext.getResources().getDrawable(R.color.grey));
		mListView.setDividerHeight(DensityUtils.dp2px(mContext, 1));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JSONObject object=adapter.getItem(position);
				// Runs only when the dialog was created from an Activity. onAction and
				// SysEventHelper.post each get their own SysEvent wrapping the same item.
				if(mContext instanceof Activity){
					((BaseActivity)mContext).onAction(object.getString("action"), new SysEvent(object));
					SysEventHelper.post(mContext, object.getString("action"),new SysEvent(object));
				}
				if(mListener!=null){
					mListener.onMenuItemClick(adapter.getItem(position), position, view);
				}
				// Dismissal comes after both callbacks, so the listener runs while the dialog is
				// still showing.
				dismiss();
			}
		});
	}
	
 static class MenuDialogAdapter extends BaseAdapter{

	 final MenuDialog dialog;
	 
    private Context mContext;
	private JSONArray mArrays;
	
	public  MenuDialogAdapter(MenuDialog dialog,JSONArray arrays,Context context){
		this.dialog=dialog;
		mContext=context;
		mArrays=arrays;
	}
	
	@Override
	public int getCount() {
		return mArrays.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return mArrays.getJSONObject(position);
	}

	@Override
	public long getItemId(int id) {
		// The position doubles as the item id.
		return id;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		// Builds a fresh view on every call and ignores the recycled one. Text is black at 16 sp,
		// with 20 dp left padding and 15 dp top and bottom.
		LinearLayout layout=new LinearLayout(mContext);
		TextView text=new TextView(mContext);
		text.setTextColor(Color.BLACK);
		text.setTextSize(16);
		text.setText(getItem(position).getString("text"));
		text.setPadding(DensityUtils.dp2px(mContext, 20),DensityUtils.dp2px(mContext, 15), 0, DensityUtils.dp2px(mContext, 15));
		layout.addView(text,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return layout;
	}
	
	}

}
