/*
 * Keeps list rows in an in-memory List. getCount, getItem and getItemId read that list, and
 * getView passes each row to the subclass's generateConvertView together with the shared inflater
 * and activity. Every mutator changes the list and then calls notifyDataSetChanged so the bound
 * list view redraws.
 */
package com.evvenor.app.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 以List为数据的通用列表适配器，子类只需生成每一行的视图
 */
public abstract class BaseAdapter_<T> extends BaseAdapter {

	protected BaseActivity mContext;
	protected LayoutInflater mInflater;
	/**
	 * The adapter owns this list from construction, so it is never null.
	 */
	private List<T> mList = new ArrayList<T>();

	public BaseAdapter_(BaseActivity context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 生成一行的视图
	 */
	public abstract View generateConvertView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater, BaseActivity activity);

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the row index, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return generateConvertView(position, convertView, parent, mInflater, mContext);
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * A null argument adds nothing, but a refresh still fires.
	 */
	public void addAll(List<T> items) {
		if (items != null)
			mList.addAll(items);
		notifyDataSetChanged();
	}

	public void add(T item) {
		mList.add(item);
		notifyDataSetChanged();
	}

	public void add(int position, T item) {
		mList.add(position, item);
		notifyDataSetChanged();
	}

	public void remove(int position) {
		mList.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live backing list itself; edits made through it show only after
	 * notifyDataSetChanged.
	 */
	public List<T> getData() {
		return mList;
	}
}
