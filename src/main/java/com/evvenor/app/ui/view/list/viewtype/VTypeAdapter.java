/*
 * Base class for the adapters that build one kind of list row. The DataItem overload unwraps the
 * item's data and calls the Object overload, which returns null by default, so a subclass may
 * override either one. The needcache flag is only stored here for callers to read, and no swipe
 * actions are offered by default.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;

public abstract class VTypeAdapter {
	private boolean needcache = false;
	public VTypeAdapter() {
	}
	public VTypeAdapter(boolean needcache) {
		this.needcache = needcache;
	}
	public View getView(Object data, int position, View convertView, ViewGroup parent, Context context, LayoutAdapter root) {
		return null;
	}
	public View getView(DataItem item, int position, View convertView, ViewGroup parent, Context context, LayoutAdapter root) {
		return getView(item.getData(), position, convertView, parent, context, root);
	}

	public boolean isNeedcache() {
		return needcache;
	}

	public void setNeedcache(boolean needcache) {
		this.needcache = needcache;
	}
	public Action[] getSwipeActions(){
		return null;
	}
}
