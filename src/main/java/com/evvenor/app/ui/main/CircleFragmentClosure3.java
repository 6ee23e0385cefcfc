package com.evvenor.app.ui.main;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

class CircleFragmentClosure3 extends RequestListener {
    final CircleFragment outer;
    private final JSONObject object;

    public void execute(TaskData data) {
        if (data.getData() != null) {
            JSONObject rec = (JSONObject) data.getData();
            JSONArray replys = object.getJSONArray("replys");
            if (replys == null) {
                replys = new JSONArray();
            }
            JSONObject c = new JSONObject();
            c.put("content", rec.getString("content"));
            c.put("tomid", rec.getLongValue("tomid"));
            c.put("toname", rec.getString("toname"));
            c.put("name", Globals.getUserData(outer.mActivity).getString("name"));
            c.put("mid", Globals.getUserId(outer.mActivity));
            c.put("id", rec.getLongValue("id"));
            replys.add(c);
            object.put("replys", replys);
            outer.mListView.notifyDatabaseChanged();
        }
    }

    CircleFragmentClosure3(CircleFragment fragment, JSONObject object) {
        this.outer = fragment;
        this.object = object;
    }
}
