/*
 * A BaseListFragment whose overrides neither load nor show data: its list callbacks are empty and
 * it supplies no adapter.
 */
package com.evvenor.app.ui.order;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.JsonArrayBaseAdapter;
import com.evvenor.app.utils.net.TaskData;

public class UnPayFragment extends BaseListFragment {


    @Override
    public void setData(TaskData taskData) {

    }

    @Override
    public void setStart(int i) {

    }

    @Override
    public void loadMore() {

    }

    @Override
    public void onRefreshData() {

    }

    @Override
    public void itemClick(JSONObject item, AdapterView<?> adapterView, View view, int position) {


    }

    @Override
    public JsonArrayBaseAdapter getAdapter() {
        return null;
    }

    /**
     * Because getAdapter returns null, isEmpty always reports true.
     */
    @Override
    public boolean isEmpty() {
        return getAdapter() == null || getAdapter().isEmpty();
    }
}
