/*
 * Backs a ListView with a flat list of DataItem rows, each tagged by a vtype string, and turns
 * each row into a View. Rows are added through the add, addRecord and addAll methods. getView
 * first reuses a cached view, then builds line views or uses raw View data, and otherwise hands
 * the data to a VTypeAdapter registered with addViewType or supplied by VTypeFactory. The order in
 * which types are registered fixes the item view type numbers. getValues later reads the cached
 * row views back into a JSONObject keyed by row id.
 */
package com.evvenor.app.ui.view.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeFactory;
import com.evvenor.app.ui.view.list.viewtype.ViewData;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.view.FormHelper;
import com.evvenor.app.utils.view.LineViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * 布局适配器
 */
public class LayoutAdapter extends BaseAdapter {
    /**
     * Rows in display order; getCount, getItem and getView index straight into it, and getAllData
     * hands out this same list.
     */
    private List<DataItem> mList = new ArrayList<DataItem>();
    private Context mContext;
    /**
     * Registered vtype handlers; a handler's index here is its item view type, so registration
     * order fixes the numbering.
     */
    private List<VtypeItem> adapters = new ArrayList<VtypeItem>();

    public LayoutAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * @param data 传一个JSONObject类型数据添加进data中
     */
    public LayoutAdapter addAll(String vtype, List<JSONObject> data) {
        // Wraps each object with the same vtype and does not call notifyDataSetChanged, so the
        // list redraws only once the caller notifies.
        for (JSONObject jsonData : data) {
            mList.add(new DataItem(vtype, jsonData));
        }
        return this;
    }

    /**
     * @param data 传一个JSONArray类型数据添加进data中
     */
    public LayoutAdapter addAll(String vtype, JSONArray data) {
        for (Object jsonData : data) {
            mList.add(new DataItem(vtype, jsonData));
        }
        return this;
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter must report at least one view type, so an adapter with no registered types
        // still returns 1.
        return adapters.isEmpty() ? 1 : adapters.size();
    }

    public int getItemViewType(int position) {
        DataItem di = (DataItem) getItem(position);
        int i = 0;
        for (i = 0; i < adapters.size(); i++) {
            if (adapters.get(i).vtype.equals(di.getVtype())) {
                break;
            }
        }
        // A vtype with no registered handler gets IGNORE_ITEM_VIEW_TYPE, so its views are not
        // recycled; with types [a, b], a row of vtype c runs the loop to i = 2 and gets
        // IGNORE_ITEM_VIEW_TYPE.
        return i >= adapters.size() ? IGNORE_ITEM_VIEW_TYPE : i;
    }

    public VTypeAdapter getByItemViewType(int position) {
        // Returns null when nothing is registered or the index is past the end of the registered
        // types.
        if (adapters.isEmpty() || position >= adapters.size()) {
            return null;
        }
        return adapters.get(position).vtypeAdapter;
    }

    /**
     * 添加item数据
     */
    public LayoutAdapter add(String vtype) {
        return add(vtype, null);
    }

    public LayoutAdapter add(final View view) {
        // The view is stored both as data and as the cached view, so getView returns it directly
        // for this row.
        DataItem di = new DataItem("_view", view);
        di.setView(view);
        mList.add(di);
        notifyDataSetChanged();
        return this;
    }

    public LayoutAdapter add(String vtype, Object data) {
        addRecord(vtype, data);
        return this;
    }

    public DataItem addRecord(String vtype, Object data) {
        DataItem di = new DataItem(vtype, data);
        mList.add(di);
        notifyDataSetChanged();
        return di;
    }

    /**
     * 在指定position下插入数据
     *
     * @param position (position)
     * @param vtype    (vtype)
     * @param data     (data)
     * @return
     */
    public LayoutAdapter add(int position, String vtype, Object data) {
        addRecord(position, vtype, data);
        return this;
    }

    public DataItem addRecord(int position, String vtype, Object data) {
        DataItem di = new DataItem(vtype, data);
        // An index at or past the last element appends: with 3 rows, position 2 or 5 adds at index
        // 3, while position 1 inserts at index 1.
        if (position >= (mList.size() - 1)) {
            mList.add(di);
        } else {
            mList.add(position, di);
        }
        notifyDataSetChanged();
        return di;
    }

    /**
     * 移除指定位置数据
     *
     * @param position (position)
     * @return
     */
    public LayoutAdapter remove(int position) {
        // Removes by index without calling notifyDataSetChanged.
        mList.remove(position);
        return this;
    }

    /**
     * 删除指定vtype类型的数据
     *
     * @param vtype (vtype)
     * @return
     */
    public LayoutAdapter clear(String vtype) {
        for (int i = 0; i < mList.size(); i++) {
            if (vtype.equals(mList.get(i).getVtype())) {
                mList.remove(i);
                // Step back after a removal because later rows shift down one place; with vtypes
                // [a, a, b], clearing a removes index 0, then rechecks index 0 and removes that
                // row too.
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
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so a row's id changes whenever rows are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            DataItem dataItem = mList.get(position);
            VTypeAdapter vtypeAdapter = null;
            View view = null;
            // A cached view is returned as is, and convertView is ignored for that row.
            if (dataItem.getView() != null) {
                view = dataItem.getView();
            } else if (dataItem.getData() instanceof LineViewData) {
                // Line rows are built once from their LineViewData and cached, which lets
                // getViewById and setLineData find them later.
                view = FormHelper.createLineView(mContext, (LineViewData) dataItem.getData());
                dataItem.setView(view);
            } else if (dataItem.getData() instanceof View) {
                view = (View) dataItem.getData();
            } else {
                // A handler registered with addViewType takes precedence over the one VTypeFactory
                // supplies for the same vtype.
                vtypeAdapter = getAdapter(dataItem.getVtype());
                if (vtypeAdapter == null) {
                    vtypeAdapter = VTypeFactory.getAdapterByType(dataItem.getVtype());
                }
                if (vtypeAdapter == null) {
                    // For an unknown vtype, a placeholder TextView naming the vtype is shown in
                    // place of the row.
                    view = new TextView(mContext);
                    ((TextView) view).setText("未找到对应的视图类型" + dataItem.getVtype());
                } else {
                    // The handler is first called with the raw data; a null result leads to a
                    // second call with the whole DataItem.
                    view = vtypeAdapter.getView(dataItem.getData(), position, convertView, parent, mContext, this);
                    if (view == null) {
                        view = vtypeAdapter.getView(dataItem, position, convertView, parent, mContext, this);
                    }
                    // Caching ties the view to the row, which getValues and getViewById rely on;
                    // uncached rows yield no value in getValues and a null view from getViewById.
                    if (vtypeAdapter.isNeedcache()) {
                        dataItem.setView(view);
                    }
                }
            }
            return view;
        } catch (Exception e) {
            Globals.log(e);
            TextView tv = new TextView(mContext);
            tv.setText("初始化出错,原因:" + e.getMessage());
            return tv;
        }
    }

    private VTypeAdapter getAdapter(String type) {
        for (VtypeItem item : adapters) {
            if (item.vtype.equals(type)) {
                return item.vtypeAdapter;
            }
        }
        return null;
    }

    /**
     * 增加视图类型
     */
    public LayoutAdapter addViewType(String vtype, VTypeAdapter vtypeAdapter) {
        // Only the first handler for a vtype is kept; registering the same vtype again changes
        // nothing.
        VTypeAdapter _adapter = getAdapter(vtype);

        if (_adapter == null) {
            adapters.add(new VtypeItem(vtype, vtypeAdapter));
        }
        return this;
    }

    /**
     * 获取所有vtype的值
     *
     * @return
     */
    public JSONObject getValues(boolean onlyName) {
        JSONObject JSONObject = new JSONObject();
        for (int i = 0; i < mList.size(); i++) {
            DataItem data = mList.get(i);
            // Only rows that carry an id and whose view has been built and cached contribute a
            // value.
            if (data.getView() == null) {
                continue;
            }

            String id = data.getId();
            if (id == null) {
                continue;
            }
            ViewData viewData = (ViewData) data.getView().getTag();
            if (viewData == null) {
                continue;
            }
            // A value set on the tag's ViewData takes precedence over reading the inner widget.
            if (viewData.getValue() == null) {
                // EditText and ToggleButton are both TextView subclasses, so they are tested
                // first; the order decides whether a toggle yields true/false or its label text.
                if (viewData.getInnerView() instanceof EditText) {
                    JSONObject.put(id, "" + ((EditText) viewData.getInnerView()).getText());
                } else if (viewData.getInnerView() instanceof ToggleButton) {
                    JSONObject.put(id, "" + ((ToggleButton) viewData.getInnerView()).isChecked());
                } else if (viewData.getInnerView() instanceof TextView) {
                    JSONObject.put(id, "" + ((TextView) viewData.getInnerView()).getText());
                }
            } else {
                JSONObject.put(id, viewData.getValue());
            }
        }

        return JSONObject;
    }

    public LayoutAdapter clearAll() {
        mList.clear();
        return this;
    }

    class VtypeItem {
        String vtype;
        VTypeAdapter vtypeAdapter;

        public VtypeItem(String vtype, VTypeAdapter vtypeAdapter) {
            this.vtype = vtype;
            this.vtypeAdapter = vtypeAdapter;
        }
    }

    public LayoutAdapter add(LineViewData data) {
        // The row starts without a view; getView sees the LineViewData and builds and caches the
        // view on first display.
        DataItem di = new DataItem("_lineview", data);
        mList.add(di);
        return this;
    }

    public View getViewById(String id) {
        for (DataItem item : mList) {
            // The reference check lets a null id match rows whose id is null; the first match
            // wins, and its view is null if the row was never built or cached.
            if (item.getId() == id || (id != null && id.equals(item.getId()))) {
                return item.getView();
            }
        }
        return null;
    }

    /**
     * Updates the middle part of a cached line view in place, then notifies so the list redraws;
     * does nothing if no view is found for the id.
     */
    public void setLineData(String id, Object... values) {
        View view = getViewById(id);
        Globals.log("find:" + view);
        if (view != null) {
            com.evvenor.app.utils.view.FormHelper.setLineViewMiddle(view, values);
            notifyDataSetChanged();
        }
    }

    public List<DataItem> getAllData() {
        return mList;
    }

    public LayoutAdapter removeByData(Object data) {
        for (int i = 0; i < mList.size(); i++) {
            // Only the first row whose data equals the argument is removed; rows with null data
            // never match.
            if (mList.get(i).getData() != null && mList.get(i).getData().equals(data)) {
                mList.remove(i);
                break;
            }
        }
        return this;
    }

    /**
     * The index must lie between 0 and the row count, and unlike add(View) this does not notify.
     */
    public LayoutAdapter add(final View view, int postion) {
        DataItem di = new DataItem("_view", view);
        di.setView(view);
        mList.add(postion, di);
        return this;
    }
}
