/*
 * Renders one kind of row for LayoutAdapter. The DataItem overload unwraps the item and forwards
 * it to the Object overload, which returns null, so subclasses override one of the two.
 */
package com.evvenor.app.ui.view.comp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class VTypeAdapter {
	private boolean needcache = false;

	public VTypeAdapter(){
		
	}

	public VTypeAdapter(boolean needcache){
		this.needcache=needcache;
	}

	public View getView(Object data, int position, View convertView, ViewGroup parent, Context activity, LayoutAdapter adapter) {
		return null;
	}
	/**
	 * Subclasses that need the item's tags, such as UploadPictureView, override this overload.
	 */
	public View getView(DataItem data, int position, View convertView, ViewGroup parent, Context activity, LayoutAdapter adapter) {
		return getView(data.getData(),position,convertView,parent,activity,adapter);
	}
	public boolean isNeedcache() {
		return needcache;
	}

	public void setNeedcache(boolean needcache) {
		this.needcache = needcache;
	}
}
