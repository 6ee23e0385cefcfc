package com.evvenor.app.ui.main.found;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

class LoadTask implements Runnable {
    final FoundMapActivity activity;
    private LatLng lt;

    public LoadTask(FoundMapActivity activity, LatLng lt) {
	this.activity = activity;
	this.lt = lt;
    }

    public void run() {
	try {
	    JSONObject jo = new JSONObject();
	    jo.put("lonlat", lt.longitude + "," + lt.latitude);
	    jo.put("distance", 30);
	    activity.mRequestTask.invoke("ActivityAction.findActivityMap", jo, false, new RequestListener() {

		@Override
		public void execute(TaskData task_data) {
		    activity.mBaiduMap.clear();
		    activity.drawActivityPosition((JSONArray) task_data.getData());
		}
	    });
	} catch (Exception e) {
	    activity.showToast("更新地图数据失败");
	    Globals.log(e);
	}
    }
}
