/*
 * Shows a grid of selectable labels built from SelectGridViewData: an optional "all" entry first,
 * then the data items, then blank cells that fill the last row. Cells are marked through view tags
 * while they render. Clicks read those tags to ignore blanks, make the "all" entry exclusive, and
 * apply single or multiple selection. The adapter keeps the selection in a map keyed by the
 * position as a string. getSelectedLabels returns the labels of the selected items, leaving out
 * the "all" label.
 */
package com.evvenor.app.utils.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseAdapter_;
import com.evvenor.app.ui.view.list.ShowGridView;
import com.evvenor.app.utils.comp.vo.SelectGridViewData;

import java.util.HashMap;
import java.util.Map;

/**
 * 可选择的GridView
 */
public class SelectGridView extends ShowGridView implements AdapterView.OnItemClickListener {

    private SelectGridViewAdapter mAdapter;

    /**
     * Markers placed as view tags on rendered cells and checked in onItemClick.
     */
    String ALL_TAG = "_all";
    String EMPTY_TAG = "_empty";

    /**
     * Only the model constructor sets this, and reset and setData both read it.
     */
    SelectGridViewData model;

    public SelectGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public SelectGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectGridView(Context context, SelectGridViewData model) {
        super(context);

        this.model = model;
        reset();
    }

    public void setData(JSONArray jsonArray) {
        // The data is replaced on the model and the adapter is rebuilt, so the earlier selection
        // is dropped and position 0 is selected again.
        model.setDatas(jsonArray);

        reset();
    }

    /***
     * 重新设置选择
     */
    public void resetSelect() {
        // Leaves only position 0 selected: the "all" entry when one is configured, otherwise the
        // first data item.
        mAdapter.onlySelect(0);
        mAdapter.notifyDataSetChanged();
    }

    /***
     * 重新设置数据
     */
    public void reset() {
        setBackgroundColor(0xFFFFFFFF);

        setNumColumns(model.getNumColumns());

        // The context is cast to BaseActivity, as the adapter requires.
        mAdapter = new SelectGridViewAdapter((BaseActivity) getContext());
        setAdapter(mAdapter);

        setOnItemClickListener(this);

        int addCount = 0;
        if (model.getAllTag() != null) {
            mAdapter.add(model.getAllTag());
            addCount++;
        }

        if (model.getDatas() != null) {
            for (int i = 0; i < model.getDatas().size(); i++) {
                addCount++;
                mAdapter.add(model.getDatas().get(i));
            }
        }

        // 用空白项补满最后一行
        int fillEnd = model.getNumColumns() - (addCount % model.getNumColumns() == 0 ? model.getNumColumns() : (addCount % model.getNumColumns()));
        // fillEnd is the number of blank cells that completes the last row. With 4 columns and 6
        // items, 6 % 4 = 2, so 2 blanks are added; with 8 items the remainder is 0, so fillEnd is
        // 4 − 4 = 0.
        for (int i = 1; i <= fillEnd; i++) {
            mAdapter.add(EMPTY_TAG);
        }

        // Position 0 starts selected.
        mAdapter.select(0);
    }

    /***
     * 获取选择的结果
     */
    public JSONArray getSelectedLabels() {
        return mAdapter.getSelectedLabels();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        //判断是不是选择的空
        if (EMPTY_TAG.equals(view.getTag())) {
            // Blank filler cells ignore clicks.
            return;
        }

        // The "all" entry and single mode both replace the whole selection with the tapped cell.
        // In multi mode a selected cell is unselected only if another cell stays selected, so
        // clicks never empty the selection.
        if (ALL_TAG.equals(view.getTag())) {
            mAdapter.onlySelect(position);
        } else if (model.getSelectModel() == 1) {
            //选择一个
            mAdapter.onlySelect(position);
        } else {
            //多选
            if (mAdapter.isSelected(position)) {
                //以前是已经选择了的
                if (mAdapter.getSelectedCount() > 1) {
                    //取消掉
                    mAdapter.unselect(position);
                }
            } else {
                //移除All标记
                if (model.getAllTag() != null) {
                    // Position 0 holds the "all" entry when one is configured, so choosing any
                    // item drops it.
                    mAdapter.unselect(0);
                }

                //选择
                mAdapter.select(position);
            }
        }

        // The grid is redrawn so generateConvertView reads the updated map.
        mAdapter.notifyDataSetChanged();
    }

    /***
     * 处理选择
     */
    public void doSelect(int position) {
        // Adds to the selection without clearing other entries or refreshing the grid, so the
        // change shows at the next redraw.
        mAdapter.select(position);
    }

    /**
     * 用于处理选择器的
     */
    class SelectGridViewAdapter extends BaseAdapter_<Object> {

        // key是position
        private Map<String, Object> selectedMap = new HashMap<String, Object>();

        public SelectGridViewAdapter(BaseActivity context) {
            super(context);
        }

        /***
         * 获取选择数量
         */
        public int getSelectedCount() {
            return selectedMap.size();
        }

        public void select(int position) {
            // The item itself is stored under its position string, so getSelectedLabels can read
            // labels without going back to the grid.
            selectedMap.put(position + "", this.getItem(position));
        }

        public void unselect(int position) {
            selectedMap.remove(position + "");
        }

        public boolean isSelected(int position) {
            return selectedMap.containsKey(position + "");
        }

        /**
         * Clears every entry, then selects just the given position.
         */
        public void onlySelect(int position) {
            selectedMap.clear();
            selectedMap.put(position + "", this.getItem(position));
        }

        /***
         * 子类实现，并且持有Converview实际引用
         */
        @Override
        public View generateConvertView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, BaseActivity context) {
            // A new cell is inflated on every call, and its tags are set from the content of that
            // position.
            convertView = inflater.inflate(2130903240, null);
            TextView label = (TextView) convertView.findViewById(R.id.label);
            ImageView select = (ImageView) convertView.findViewById(R.id.select);

            String data = getLabel(getItem(position));
            // Blank filler cells get EMPTY_TAG and show no text.
            if (SelectGridView.this.EMPTY_TAG.equals(data)) {
                convertView.setTag(SelectGridView.this.EMPTY_TAG);
                data = "";
            }

            label.setText(data);

            if (selectedMap.containsKey(position + "")) {
                label.setTextAppearance(SelectGridView.this.getContext(), 2131361883);
                select.setVisibility(View.VISIBLE);
            } else {
                label.setTextAppearance(SelectGridView.this.getContext(), 2131361882);
                select.setVisibility(View.GONE);
            }

            //处理是否设置了全部
            if (SelectGridView.this.model.getAllTag() != null &&
                    data.equals(SelectGridView.this.model.getAllTag())) {
                // Any cell whose label equals the "all" label gets ALL_TAG, so it is handled as
                // the exclusive "all" choice when clicked.
                convertView.setTag(SelectGridView.this.ALL_TAG);
            }

            return convertView;
        }

        /***
         * 获取选择的文本信息
         */
        public JSONArray getSelectedLabels() {
            // The labels come out in HashMap key order, not grid order.
            JSONArray array = new JSONArray();

            for (String key : selectedMap.keySet()) {
                String selected = getLabel(selectedMap.get(key));
                // The "all" label is left out, so a selection holding only "all" gives an empty
                // array.
                if (SelectGridView.this.model.getAllTag() == null
                        || !SelectGridView.this.model.getAllTag().equals(selected)) {
                    array.add(selected);
                }
            }

            return array;
        }

        /***
         * 根据选择的数据对象来获取文本信息
         */
        private String getLabel(Object item) {
            // A JSONObject item is labeled by its showLabel field; any other item, including the
            // blank and "all" strings, uses its toString.
            if (item instanceof JSONObject) {
                return ((JSONObject) item).getString(SelectGridView.this.model.getShowLabel());
            } else {
                return item.toString();
            }
        }
    }
}
