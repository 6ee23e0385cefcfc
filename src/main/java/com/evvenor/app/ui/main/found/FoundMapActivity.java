/*
 * Shows activities on a Baidu map around the user and draws a driving route from the user's
 * position to a tapped activity. If the intent carries a "data" JSON array, only those activities
 * are drawn and the title comes from the first one. Otherwise, each finished map move schedules a
 * delayed LoadTask that fetches activities around the map centre and redraws them. The markers and
 * mJsonArray stay linked through the z-index: activity markers carry their array index and the
 * user marker carries -1, so onMarkerClick can map a marker back to its record. mCurrentLatLng is
 * filled in later by MapHelper.getCurrentAddress, and routes are planned only once it is known.
 */
package com.evvenor.app.ui.main.found;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.map.GetCurrentAddrCallback;
import com.evvenor.app.utils.map.MapHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;

public class FoundMapActivity extends BaseHeadActivity implements OnMarkerClickListener {

    public static final String ACTION_MAP_ADDR = "MAP_ADDR";

    /**
     * The records currently drawn on the map; the z-index of each activity marker is its index in
     * this array.
     */
    private JSONArray mJsonArray;

    private MapView mMapView;

    BaiduMap mBaiduMap;

    private RoutePlanSearch mRoutePlanSearch;

    LatLng mCurrentLatLng;
    /**
     * True when the intent supplied fixed activities. In that mode the map does not reload when it
     * moves, and tapping the info window redraws the route instead of opening details.
     */
    boolean isCurrentAct = false;

    /**
     * Holds the last route drawn so the next marker tap can remove it first, which keeps only one
     * route on the map.
     */
    DrivingRouteOverlay mDrivingRouteOverlay;

    private Handler handler;
    private LoadTask lasttask;

    /**
     * Debounces loading. Any pending task is removed and a new one is posted 500 ms later. If two
     * map moves finish 200 ms apart, the first task is cancelled and only the second runs, 500 ms
     * after the second move.
     */
    final void lazyLoadActivitys(LatLng ll) {
	if (handler != null) {
	    try {
		handler.removeCallbacks(lasttask);
		handler = null;
	    } catch (Exception e) {
		// nothing
	    }
	}

	handler = new Handler();

	lasttask = new LoadTask(this, ll);
	handler.postDelayed(lasttask, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	addToContentView(R.layout.layout_baidu_map);

	mMapView = (MapView) findViewById(R.id.baiduMap);
	mBaiduMap = mMapView.getMap();
	// Tilts the view with an overlook of -30, animated over 1000 ms.
	MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().overlook(-30).build());
	mBaiduMap.animateMapStatus(u, 1000);

	mBaiduMap.setOnMarkerClickListener(this);
	mBaiduMap.setMyLocationEnabled(false);

	findViewById(R.id.baiduMapTopAddress).setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View arg0) {
		moveToCurrentPosition(mCurrentLatLng);
	    }
	});

	String data = getIntent().getStringExtra("data");
	if (!TextUtils.isEmpty(data)) {
	    isCurrentAct = true;
	    mJsonArray = JSON.parseArray(data);
	    mHeadView.resetMiddle(mJsonArray.getJSONObject(0).getString("title"), 3);
	    drawActivityPosition(mJsonArray);
	} else {
	    // The status-change listener is installed only when no fixed data was given, so only that
	    // mode reloads activities as the user pans.
	    mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus arg0) {
		    if (arg0 != null && arg0.target != null) {
			lazyLoadActivitys(arg0.target);
		    }
		}

		@Override
		public void onMapStatusChange(MapStatus arg0) {
		}
	    });
	}

	MapHelper.getCurrentAddress(mActivity, new GetCurrentAddrCallback() {

	    @Override
	    public void callback(JSONObject jsonObject) {
		// The location callback reads "lat"/"lng", while activity records are read with
		// "lat"/"lon".
		mCurrentLatLng = new LatLng(jsonObject.getDoubleValue("lat"), jsonObject
			.getDoubleValue("lng"));

		drawPosition(mCurrentLatLng, -1, R.drawable.mark);
		moveToCurrentPosition(mCurrentLatLng);

		// In fixed mode the supplied markers are already drawn, so no server load is started.
		if (!isCurrentAct)
		    lazyLoadActivitys(mCurrentLatLng);
	    }
	});
    }

    /**
     * Clears all overlays, redraws the user marker if the position is known, then adds one flag
     * marker per record with z-index i. This keeps the marker-to-record mapping in step with the
     * new array.
     */
    final void drawActivityPosition(JSONArray result) {
	mJsonArray = result;

	mBaiduMap.clear();

	if (mCurrentLatLng != null) {
	    drawPosition(mCurrentLatLng, -1, R.drawable.mark);
	}

	if (result != null) {
	    int s = result.size();
	    JSONObject jo = null;
	    LatLng lt = null;
	    for (int i = 0; i < s; i++) {
		jo = result.getJSONObject(i);

		lt = new LatLng(jo.getDoubleValue("lat"), jo.getDoubleValue("lon"));
		drawPosition(lt, i, R.drawable.map_flag);
	    }
	}
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
	try {
	    // The z-index was set by drawPosition. A negative value means the user's own marker, which
	    // has no record.
	    int index = marker.getZIndex();
	    if (index < 0 || mJsonArray == null)
		return true;// 非活动marker，跳过
	    final JSONObject jo = mJsonArray.getJSONObject(index);
	    final LatLng lt = marker.getPosition();
	    // A route is planned only once the user's position is known; the old route overlay is
	    // removed first.
	    if (mCurrentLatLng != null) {
		if (mDrivingRouteOverlay != null)
		    mDrivingRouteOverlay.removeFromMap();
		drawRouteLine(lt);
	    }

	    View infoWindowView = getLayoutInflater().inflate(R.layout.found_map_info_window, null);
	    final ImageView giconIv = (ImageView) infoWindowView.findViewById(R.id.infoWindowGicon);
	    TextView g_nameTv = (TextView) infoWindowView.findViewById(R.id.infoWindowGname);
	    TextView addrTv = (TextView) infoWindowView.findViewById(R.id.infoWindowAddr);
	    TextView startTimeTv = (TextView) infoWindowView.findViewById(R.id.infoWindowStartTime);

	    ImageHelper.getInstance().loadImg(jo.getString("gicon"), giconIv);
	    g_nameTv.setText(jo.getString("title"));
	    addrTv.setText(jo.getString("address"));
	    startTimeTv.setText(jo.getString("startTime") + "   " + jo.getString("distance"));

	    // The info window is drawn from the inflated view, anchored at the marker position with a
	    // y offset of -120.
	    InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoWindowView), lt, -120,
		    new OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
			    if (isCurrentAct)// 当前路径
				drawRouteLine(marker.getPosition());
			    else {
				long id = jo.getLongValue("id");
				ActivityService.openDetailPage(mActivity, id, false);
			    }
			}
		    });
	    mBaiduMap.showInfoWindow(mInfoWindow);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	// Returns true on every path, including after a caught exception.
	return true;
    }

    /**
     * 绘制驾车线路
     */
    final void drawRouteLine(LatLng lt) {
	LatLng startLt = mCurrentLatLng;

	// A new search instance is created on each call and stored in the field, which onDestroy later
	// destroys.
	mRoutePlanSearch = RoutePlanSearch.newInstance();
	mRoutePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

	    @Override
	    public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
	    }

	    @Override
	    public void onGetTransitRouteResult(TransitRouteResult arg0) {
	    }

	    @Override
	    public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result or any error shows a toast. On success, the first route line is drawn,
		// kept in mDrivingRouteOverlay, and the map zooms to fit it.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
		    showToast("没有找到合适的路线。");
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
		    // 地址有歧义时不绘制
		    return;
		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
		    DrivingRouteLine routeLine = result.getRouteLines().get(0);

		    DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
		    mDrivingRouteOverlay = overlay;
		    overlay.setData(routeLine);
		    overlay.addToMap();
		    overlay.zoomToSpan();
		}
	    }
	});

	PlanNode stNode = PlanNode.withLocation(startLt);
	PlanNode enNode = PlanNode.withLocation(lt);
	mRoutePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
    }

    /**
     * The index is stored as the marker's z-index so clicks can find the record. The user marker
     * uses -1.
     */
    final void drawPosition(LatLng lt, int index, int resourceId) {
	BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(resourceId);
	MarkerOptions option = new MarkerOptions().zIndex(index).position(lt).icon(bitmap);
	mBaiduMap.addOverlay(option);
    }

    final void moveToCurrentPosition(LatLng lt) {
	// Centres on the given point at zoom level 16 without animation.
	MapStatus currentMapP = new MapStatus.Builder().target(lt).zoom(16).build();
	MapStatusUpdate currentMapU = MapStatusUpdateFactory.newMapStatus(currentMapP);
	mBaiduMap.setMapStatus(currentMapU);
    }

    @Override
    protected void onResume() {
	super.onResume();
	// The MapView has to receive the activity's lifecycle calls; onPause and onDestroy forward
	// them the same way.
	mMapView.onResume();
    }

    @Override
    protected void onPause() {
	mMapView.onPause();
	super.onPause();
    }

    @Override
    protected void onDestroy() {
	mMapView.onDestroy();
	super.onDestroy();

	if (mRoutePlanSearch != null) {
	    mRoutePlanSearch.destroy();
	}
    }

    @Override
    public Object getTitleBar() {
	return "附近活动";
    }

    /**
     * A static nested class holding an explicit activity reference, posted through the Handler by
     * lazyLoadActivitys.
     */
    static class LoadTask implements Runnable {
	final FoundMapActivity activity;
	private LatLng lt;

	public LoadTask(FoundMapActivity activity, LatLng lt) {
	    this.activity = activity;
	    this.lt = lt;
	}

	public void run() {
	    try {
		JSONObject jo = new JSONObject();
		// Coordinates are sent longitude first, e.g. "116.4,39.9", together with a fixed distance
		// of 30.
		jo.put("lonlat", lt.longitude + "," + lt.latitude);
		jo.put("distance", 30);
		activity.mRequestTask.invoke("ActivityAction.findActivityMap", jo, false, new RequestListener() {

		    @Override
		    public void execute(TaskData task_data) {
			// Each successful load clears the map and redraws markers for the returned array,
			// replacing the previous set.
			activity.mBaiduMap.clear();
			activity.drawActivityPosition((JSONArray) task_data.getData());
		    }
		});
	    } catch (Exception e) {
		// Failures while building or sending the request show a toast and are logged, instead of
		// being thrown out of the Handler callback.
		activity.showToast("更新地图数据失败");
		Globals.log(e);
	    }
	}
    }

    /**
     * 继承DrivingRouteOverlay的驾车线路覆盖物
     */
    static class MyDrivingRouteOverlay extends DrivingRouteOverlay {

	/**
	 * Adds nothing to DrivingRouteOverlay; it only passes the map to the superclass.
	 */
	public MyDrivingRouteOverlay(BaiduMap baiduMap) {
	    super(baiduMap);
	}
    }

}
