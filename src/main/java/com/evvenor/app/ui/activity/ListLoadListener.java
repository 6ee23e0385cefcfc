/*
 * Appends one page of records to the host's list and updates paging from the response fields
 * start, hasMore and data.
 */
package com.evvenor.app.ui.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import java.util.Iterator;

class ListLoadListener extends RequestListener {
    final DetailHomeActivity2 activity;

    ListLoadListener(DetailHomeActivity2 detailhomeactivity2)
    {
        super();
        activity = detailhomeactivity2;
    }

    public void execute(TaskData taskdata)
    {
        JSONObject jsonobject = (JSONObject)taskdata.getData();
        // Offset and hasMore are taken from the response as given; a missing field reads as 0 or
        // false.
        activity.start = jsonobject.getIntValue("start");
        activity.hasMore = jsonobject.getBooleanValue("hasMore");
        JSONArray jsonarray = jsonobject.getJSONArray("data");
        Object obj;
        // Each element is added under the host's currentVtype, so all rows of one page share one
        // view type.
        for(Iterator iterator = jsonarray.iterator(); iterator.hasNext(); activity.mListView.addRecord(activity.currentVtype, obj))
            obj = iterator.next();

        activity.mListView.afterLoad(activity.hasMore);
        // When no more pages remain and stateActive is not 3, a blankbg row with no data is added
        // after the last record.
        if(activity.stateActive != 3 && !activity.hasMore)
            activity.mListView.addRecord("blankbg", null);
    }
}
