package com.evvenor.app.ui.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

class SpaceActivityClosure2 implements SysEventHandler {
    final SpaceActivity activity;


    SpaceActivityClosure2(SpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMessage(final SysEvent e) {
        activity.ablumData = (JSONObject) e.getData();
        final JSONObject rec = activity.ablumData.getJSONObject("rec");
        activity.goodFlag = rec.getBooleanValue("goodFlag");
        activity.goodNum = rec.getIntValue("goodNum");
        final JSONArray goods = activity.ablumData.getJSONArray("goods");
        JSONObject params = new JSONObject();
        params.put("subjectId", rec.getInteger("subjectId"));
        activity.mRequestTask.invoke("ActivitySubjectAction.praise", params, new RequestListener() {
            @Override
            public void execute(TaskData data) {
                if (data.getData() != null) {
                    JSONObject json = (JSONObject) data.getData();
                    if (!activity.goodFlag) {
                        goods.add(json);
                        rec.put("goodFlag", true);
                        rec.put("goodNum", activity.goodNum + 1);
                    } else {
                        goods.remove(json);
                        rec.put("goodFlag", false);
                        rec.put("goodNum", activity.goodNum - 1);
                    }
                    activity.mListView.getmAdapter().notifyDataSetChanged();
                }
            }
        }, new InvokeConfig().setShowProcessFlag(false));
        return true;
    }
}
