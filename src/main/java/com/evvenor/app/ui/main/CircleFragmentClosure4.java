package com.evvenor.app.ui.main;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

class CircleFragmentClosure4 extends RequestListener {
    final CircleFragment outer;
    private final JSONObject rec;
    private final JSONObject p;

    public void execute(TaskData data) {
        if (data.getData() != null) {
            rec.put("goodflag", p.getBooleanValue("flag"));
            JSONArray arr2 = rec.getJSONArray("goods");
            JSONObject res = (JSONObject) data.getData();
            if (p.getBooleanValue("flag")) {
                if (arr2 == null) {
                    arr2 = new JSONArray();
                }
                JSONObject c = new JSONObject();
                c.put("mid", res.getLongValue("id"));
                c.put("name", res.getString("name"));
                arr2.add(c);
                rec.put("goods", arr2);
            } else if(arr2 !=null){
                for (int i = 0; i < arr2.size(); i++) {
                    JSONObject c = arr2.getJSONObject(i);
                    if (c.getLongValue("mid") == res.getLongValue("id")) {
                        arr2.remove(i);
                        break;
                    }
                }
            }
            outer.mListView.notifyDatabaseChanged();
        }
    }

    CircleFragmentClosure4(CircleFragment fragment, JSONObject rec, JSONObject p) {
        this.outer = fragment;
        this.rec = rec;
        this.p = p;
    }
}
