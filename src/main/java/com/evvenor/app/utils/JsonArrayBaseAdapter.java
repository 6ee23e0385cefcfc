/*
 * Drives a list adapter from an in-memory fastjson JSONArray. add, addAll and clear change the
 * array and then call notifyDataSetChanged. getView hands each row's JSONObject, the activity and
 * one shared inflater to the subclass's generateConvertView. Rows are addressed only by their
 * position.
 */
package com.evvenor.app.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.BaseActivity;

/**
 * 以JSONArray为数据的列表适配器，子类只需生成每一行的视图
 */
public abstract class JsonArrayBaseAdapter extends BaseAdapter {

	protected BaseActivity mActivity;
	private LayoutInflater inflater;
	/**
	 * Starts empty rather than null, so getCount is 0 before any add.
	 */
	private JSONArray items = new JSONArray();

	public JsonArrayBaseAdapter(BaseActivity activity) {
		mActivity = activity;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * 生成一行的视图
	 */
	public abstract View generateConvertView(JSONObject item, BaseActivity activity, int position, View convertView,
			ViewGroup parent, LayoutInflater inflater);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return items.getJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so an id names a slot rather than a particular JSONObject; after
		// clear, the same ids name new rows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return generateConvertView(getItem(position), mActivity, position, convertView, parent, inflater);
	}

	public void add(JSONObject item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void addAll(JSONArray array) {
		// A null array adds nothing, but the list is still told to refresh.
		if (array != null)
			items.addAll(array);
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}
}
