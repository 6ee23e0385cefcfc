/*
 * ListView adapter over an ordered list of DataItem rows, each tagged with a view-type string that
 * selects a registered VTypeAdapter to render it. Callers register types with addViewType, add
 * rows with add, addRecord or addAll, and the list drives getItemViewType and getView. Rows whose
 * views are cached can later be found by id and read back by getValues as form input. Only
 * add(View), add(String...), add(int...) and addRecord notify the list; the other mutators leave
 * notifyDataSetChanged to the caller.
 */
package com.evvenor.app.ui.view.comp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.view.list.viewtype.ViewData;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.view.LineViewData;

import java.util.ArrayList;
import java.util.List;

public class LayoutAdapter extends BaseAdapter {
	/**
	 * getAllData hands out this same list, so changes made through it affect the adapter directly.
	 */
	private List<DataItem> mList = new ArrayList<DataItem>();
	private Context mContext;
	/**
	 * Registration order defines view-type numbers: a type's index here is what getItemViewType
	 * returns.
	 */
	private List<VtypeItem> adapters;

	public LayoutAdapter addAll(String vtype, List<JSONObject> datas) {
		for (JSONObject data : datas) {
			mList.add(new DataItem(vtype, data));
		}
		return this;
	}

	public LayoutAdapter addAll(String vtype, JSONArray datas) {
		for (Object data : datas) {
			mList.add(new DataItem(vtype, data));
		}
		return this;
	}

	/**
	 * Linear search by vtype, e.g. registered ["a","b"] and a row of "b" gives 1; unregistered
	 * types give IGNORE_ITEM_VIEW_TYPE, so the list does not recycle views for them.
	 */
	@Override
	public int getItemViewType(int position) {
		DataItem item = (DataItem) this.getItem(position);
		for (int i = 0; i < adapters.size(); i++) {
			if (adapters.get(i).vtype.equals(item.getVtype()))
				return i;
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	/**
	 * BaseAdapter requires at least 1, hence the floor when no types are registered; ListView
	 * reads this when the adapter is set, so types should be registered before that.
	 */
	@Override
	public int getViewTypeCount() {
		if (adapters.isEmpty()){
			return 1;
		}
		return adapters.size();
	}
	/**
	 * Maps a view-type number back to its adapter, or null when out of range or nothing is
	 * registered.
	 */
	public VTypeAdapter getByItemViewType(int position){
		if (this.adapters.isEmpty()||position<0||position>=adapters.size())
			return null;
		return this.adapters.get(position).vtypeAdapter;
	}
	
	public LayoutAdapter(Context activity) {
		this.adapters = new ArrayList<VtypeItem>();
		this.mContext = activity;
	}

	public LayoutAdapter add(String vtype) {
		return this.add(vtype, null);
	}

	/**
	 * The view is both payload and cached view, so getView returns it directly without any
	 * adapter.
	 */
	public LayoutAdapter add(View view) {
		DataItem ditem = new DataItem("_view", view);
		ditem.setView(view);
		mList.add(ditem);
		this.notifyDataSetChanged();
		return this;
	}

	public LayoutAdapter add(String vtype, Object data) {
		this.addRecord(vtype, data);
		return this;
	}
	public DataItem addRecord(String vtype, Object data){
		DataItem ditem = new DataItem(vtype, data);
		mList.add(ditem);
		this.notifyDataSetChanged();
		return ditem;
	}
	public LayoutAdapter add(int i, String vtype, Object data) {
		this.addRecord(i, vtype, data);
		return this;
	}
	/**
	 * An index at or past the end appends, e.g. size 3 and i = 10 adds at index 3.
	 */
	public DataItem addRecord(int i, String vtype, Object data){
		DataItem ditem = new DataItem(vtype, data);
		if (i >= mList.size()) {
			mList.add(ditem);
		} else {
			mList.add(i, ditem);
		}
		this.notifyDataSetChanged();
		return ditem;
	}

	public LayoutAdapter remove(int idx) {
		mList.remove(idx);
		return this;
	}
	
	
	/**
	 * i-- steps back after each removal because later rows shift down; e.g. ["a","a","b"] with
	 * clear("a") removes index 0 twice and keeps "b".
	 */
	public LayoutAdapter clear(String vtype) {
		for (int i = 0; i < mList.size(); i++) {
			 if (vtype.equals(mList.get(i).getVtype())){
				 this.mList.remove(i);
				 i--;
			 }
		}
		return this;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int index) {
		return mList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	/**
	 * Tries in order: the cached view; a LineViewData payload, built as a LineView and cached; a
	 * View payload as is; the registered adapter, then VTypeFactory; a placeholder text when no
	 * adapter exists. Any exception is logged and turned into a TextView showing its message, so
	 * one bad row does not stop the list.
	 */
	@Override
	public View getView(int index, View cview, ViewGroup parent) {
		View view = null;
		try {
			DataItem ditem = (DataItem) this.mList.get(index);
			if (ditem.getView() != null) {
				view  = ditem.getView();
			} else {
				if (ditem.getData() instanceof LineViewData){
					view =  FormHelper.createLineView(
							mContext,(LineViewData)ditem.getData());
					ditem.setView(view);
				}else if (ditem.getData() instanceof View) {
					view = (View) ditem.getData();
				} else {
					VTypeAdapter adapter = this.getAdapter(ditem.getVtype());
					if (adapter == null){
						// A factory adapter is not registered here, so the lookup repeats on every
						// call for that row.
						adapter = VTypeFactory.getAdapterByType(ditem.getVtype());
					}
					if (adapter == null) {
						TextView mt = new TextView(mContext); 
						mt.setText("未找到对应的视图类型" + ditem.getVtype());
						view = mt;
					} else {
						view = adapter.getView(ditem.getData(), index, cview,
								parent, mContext, this);
						//如果用data构造view未成功
						if (view==null)
							view = adapter.getView(ditem, index, cview,
									parent, mContext, this);
						// Only caching adapters have their view stored; uncached rows are rebuilt
						// each call and cannot be found by getValues or getViewById.
						if (adapter.isNeedcache()) {
							ditem.setView(view);
						}
					}
				}
			}
		} catch (Exception e) {
			Globals.log(e);
			TextView mt = new TextView(mContext); 
			mt.setText("初始化出错,原因:" + e.getMessage());
			view  = mt;
		}
		return view;
	}

	private VTypeAdapter getAdapter(String vtype){
		for (VtypeItem ul:this.adapters){
			if (ul.vtype.equals(vtype)){
				return ul.vtypeAdapter;
			}
		}
		return null;
	}

	/**
	 * A duplicate vtype is ignored, so the first adapter registered for it stays in effect.
	 */
	public LayoutAdapter addViewType(String vtype, VTypeAdapter adapter) {
		if (this.getAdapter(vtype) == null)
			this.adapters.add(new VtypeItem(this,vtype, adapter));
		return this;
	}

	/**
	 * For each cached row with a non-null id, uses the ViewData tag's explicit value, or else the
	 * inner widget's text or checked state as a string. EditText and ToggleButton are both
	 * TextView subclasses, so their checks must stay ahead of the TextView branch. Rows without a
	 * ViewData tag are skipped.
	 */
	public JSONObject getValues(boolean includeEmpty) {
		JSONObject json = new JSONObject();
		for (int i = 0; i < mList.size(); i++) {
			DataItem ditem = (DataItem) this.mList.get(i);
			if (ditem.getView() != null) {
				String key = ditem.getId();
				if (key != null) {
					ViewData vd = (ViewData) ditem.getView().getTag();
					if (vd != null) {
						if (vd.getValue() == null) {
							if (vd.getInnerView() instanceof EditText) {
								json.put(key, "" + (((EditText) vd.getInnerView())
										.getText()));
							} else if (vd.getInnerView() instanceof ToggleButton) {
								json.put(
										key,
										"" + ((ToggleButton) vd.getInnerView())
												.isChecked());
							} else if (vd.getInnerView() instanceof TextView) {
								json.put(key, "" + (((TextView) vd.getInnerView())
										.getText()));
							}
						} else {
							json.put(key, vd.getValue());
						}
					}
				}
			}
		}
		return json;

	}

	public LayoutAdapter clearAll() {
		this.mList.clear();
		return this;
	}

	public LayoutAdapter add(LineViewData item) {
		mList.add(new DataItem("_lineview", item));
		return this;
	}

	/**
	 * Null-safe id match: a null id finds the first row whose getId is null; the result is that
	 * row's cached view, null if never built or cached.
	 */
	public View getViewById(String id) {
		for (DataItem item : this.mList) {
			if (id == null ? item.getId() == null : id.equals(item.getId())) {
				return item.getView();
			}
		}
		return null;
	}

	/**
	 * Has an effect only when the row's cached view is a LineView; otherwise the middles are
	 * dropped.
	 */
	public void setLineData(String id, Object... middles) {
		View view = getViewById(id);
		Globals.log("find:"+view);
		if (view != null) {
			FormHelper.setLineViewMiddle(view, middles);
			this.notifyDataSetChanged();
		}
	}
	
	public List<DataItem> getAllData(){
		return this.mList;
	}

	/**
	 * Removes at most the first row whose payload equals data; rows with a null payload never
	 * match.
	 */
	public LayoutAdapter removeByData(Object data) {
		for (int i = 0; i < mList.size(); i++) {
			if (this.mList.get(i).getData()!=null && this.mList.get(i).getData().equals(data)) {
				this.mList.remove(i);
				i--;
				break;
			}
		}
		return this;
	}

	/**
	 * position must lie in 0..size or List.add throws; unlike addRecord(int, ...) there is no
	 * append fallback.
	 */
	public LayoutAdapter add(View view, int position) {
		DataItem ditem = new DataItem("_view", view);
		ditem.setView(view);
		mList.add(position,ditem);
		return this;
	}
	

	
}
