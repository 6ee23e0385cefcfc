/*
 * Wraps one adapter row: a view-type key, a payload (replaced by an empty JSONObject when null at
 * construction), an optional cached View and a lazily made tag map. The checked, enable and id
 * getters read explicit fields first and fall back to keys inside a JSONObject payload; getId also
 * reads a LineViewData payload.
 */
package com.evvenor.app.ui.view.comp;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.view.LineViewData;

import java.util.HashMap;
import java.util.Map;

public class DataItem {
	private String vtype;
	private Object data;
	private View view;
	/**
	 * Boxed Booleans so null means "not set explicitly", which lets the getters fall back to the
	 * payload.
	 */
	private Boolean checked;
	private Boolean enable;
	private Map<String, Object> tags = null;

	public DataItem(String vtype, Object data) {
		super();
		this.vtype = vtype;
		if (data == null)
			data = new JSONObject();
		this.data = data;
	}

	/**
	 * Returns true only from an explicit true or a JSON payload whose "checked" reads true; every
	 * other case gives false, never null.
	 */
	public Boolean getChecked() {
		if (this.checked != null) {
			return this.checked;
		} else if (this.data instanceof JSONObject) {
			JSONObject json = (JSONObject) this.data;
			if (json.containsKey("checked")&& json.getBooleanValue("checked"))
				return true;
		}
		return false;
	}

	public Object getTag(String key) {
		if (this.tags == null)
			return null;
		return this.tags.get(key);
	}

	/**
	 * Unlike getChecked, this returns null when neither an explicit value nor an "enable" key
	 * exists, so callers must handle three states.
	 */
	public Boolean getEnable() {
		if (this.enable != null) {
			return this.enable;
		} else if (this.data instanceof JSONObject) {
			JSONObject json = (JSONObject) this.data;
			if (json.containsKey("enable")) {
				return json.getBooleanValue("enable");
			}
		}
		return null;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	public void setTag(String key, Object value) {
		// The map is created on first use; before any setTag, getTag returns null for every key.
		if (this.tags == null) {
			this.tags = new HashMap<String, Object>();
		}
		this.tags.put(key, value);
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
	}

	public String getVtype() {
		return vtype;
	}

	public void setVtype(String vtype) {
		this.vtype = vtype;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * LayoutAdapter uses this as the key in getValues and getViewById; other payload types or a
	 * missing "id" key give null.
	 */
	public String getId() {
		if (this.data instanceof JSONObject) {
			JSONObject json = (JSONObject) this.data;
			if (json.containsKey("id")) {
				return json.getString("id");
			}
		} else if (this.data instanceof LineViewData) {
			return ((LineViewData) this.data).getId();
		}
		return null;
	}
}
