package com.evvenor.app.ui.main.found;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;

/**
 * 继承DrivingRouteOverlay的驾车线路覆盖物
 */
class MyDrivingRouteOverlay extends DrivingRouteOverlay {

    public MyDrivingRouteOverlay(BaiduMap baiduMap) {
	super(baiduMap);
    }
}
