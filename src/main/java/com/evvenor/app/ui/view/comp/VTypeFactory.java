package com.evvenor.app.ui.view.comp;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a static registry of renderers keyed by type name and builds standalone views from it.
 */
public class VTypeFactory {
	private static Map<String, VTypeAdapter> map = null;
	
	/**
	 * Creates the map on first use; with no locking, this assumes calls come from one thread.
	 */
	private static Map<String, VTypeAdapter> getMap(){
		if(map==null){
			map = new HashMap<String, VTypeAdapter>();
		}
		return map;
	}
	
	public static VTypeAdapter getAdapterByType(String type){
		VTypeAdapter t = getMap().get(type);
		return t;
	}
	
	/**
	 * Renders at position 0 with no convertView, parent or adapter; an unregistered type returns a
	 * null adapter and the call throws NullPointerException.
	 */
	public static View create(Context context, String type, Object data) {
		VTypeAdapter t = getAdapterByType( type);
		View v = t.getView(data, 0, null, null, context, null);
		return v;
	}
	
}
