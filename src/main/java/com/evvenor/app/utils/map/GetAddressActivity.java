/*
 * Lets the user pick a point on a Baidu map and returns its coordinates, address and city to the
 * calling page as JSON. A selection can come from four places: the device location
 * (lockCurrentPos), a long press on the map, a tapped search suggestion, or a city picked on
 * another page. Long presses go straight to a reverse geocode. Suggestions and city picks first go
 * through a forward geocode and then a reverse geocode. Every successful reverse geocode writes
 * the shared fields currentPoint and currentAddr and then calls showCurPoint to fill the search
 * box and place the marker. Typing in the search box requests suggestions for the current city and
 * shows up to eight of them over the map. On confirm, if an action was passed in, a map snapshot
 * is uploaded first and its URL is added to the result.
 */
package com.evvenor.app.utils.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult.AddressComponent;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.city.CityActivity2;
import com.evvenor.app.ui.view.list.BaseGridView;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.UploadCallback;
import com.evvenor.app.utils.BitmapUtils;
import com.evvenor.app.utils.view.FormHelper;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

import java.util.Map;

/**
 * The activity is its own listener for search text, suggestion taps, geocoder results and
 * suggestion results, so all of these callbacks read and write the same fields below.
 */
public class GetAddressActivity extends BaseHeadActivity implements TextWatcher, AdapterView.OnItemClickListener,
        OnGetGeoCoderResultListener, OnGetSuggestionResultListener {
    @Override
    public Object getTitleBar() {
        return "选择地址";
    }

    /**
     * This point and the address below form the current selection; confirm is refused until both
     * are non-null.
     */
    LatLng currentPoint = null;
    String currentAddr = null;
    private EditText mEditText = null;
    BaseGridView mListView = null;
    private LayoutAdapter mLayoutAdapter = null;
    /**
     * When true, the next call to onTextChanged skips its suggestion request and resets this flag
     * to false.
     */
    private boolean stoponechange = false;

    @SuppressWarnings("deprecation")
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "addrParams" extra supplies the starting "city" and an optional "action"; a
        // non-empty action makes confirm upload a map snapshot.
        @SuppressWarnings("unchecked")
        Map<String, Object> addrparm = (Map<String, Object>) (getIntent() == null ? null : getIntent()
                .getSerializableExtra("addrParams"));
        city = (String) addrparm.get("city");
        city = MapHelper.pathToCity(city);
        mAction = (String) addrparm.get("action");
        JSONObject curAddr = MapHelper.getCurrentAddr(this);
        // The device's own city is compared with the requested city to decide where the map opens.
        locateCity = MapHelper.pathToCity(curAddr.getString("city"));
        if (TextUtils.isEmpty(city)) {
            // An empty city becomes placeholder text before the comparison below, so the empty
            // check there no longer matches.
            city = "请选择";
        }
        RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.address_layout, null);
        BaiduMapOptions opts = new BaiduMapOptions();
        opts.scaleControlEnabled(false);
        opts.zoomControlsEnabled(true);
        // 构造MapView
        mapView = new MapView(this, opts);
        mBaiduMap = mapView.getMap();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        // The map and the suggestion grid both sit 45dp below the top; the grid is added after the
        // map, so it is drawn over the map's upper part.
        lp.topMargin = DensityUtils.dp2px(this, 45);
        layout.addView(mapView, lp);

        mListView = new BaseGridView(this);
        RelativeLayout.LayoutParams lpGrid = new RelativeLayout.LayoutParams(-1, -2);
        lpGrid.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpGrid.topMargin = DensityUtils.dp2px(this, 45);
        mLayoutAdapter = new LayoutAdapter(this);
        mListView.setAdapter(mLayoutAdapter);
        layout.addView(mListView, lpGrid);
        getContentView().addView(layout, new android.view.ViewGroup.LayoutParams(-1, -1));

        View selCityView = layout.findViewById(R.id.stb_city_choose);
        mapCity = (TextView) layout.findViewById(R.id.stb_city);
        mapCity.setText(city);
        selCityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Choosing a city goes through the "selCity" event, which onAction handles by
                // opening the city picker.
                SysEventHelper.post(mActivity, "selCity", new SysEvent());
            }
        });
        mEditText = (EditText) layout.findViewById(R.id.et_sreach);
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        // Each suggestion record is drawn with the "line" view type as a single left-aligned text
        // line.
        mLayoutAdapter.addViewType("line", new VTypeAdapter() {

            @SuppressWarnings("deprecation")
            @Override
            public View getView(DataItem dataItem, int pos, View converview, ViewGroup parent, Context context,
                    LayoutAdapter adapter) {
                return FormHelper.createLineView(mActivity, new LineViewData().addMiddle("" + dataItem.getData())
                        .setAlign(Gravity.LEFT));
            }
        });
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        mListView.setOnItemClickListener(this);
        ImageView currentLocBtn = (ImageView) layout.findViewById(R.id.im_locate);
        currentLocBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                lockCurrentPos();
            }
        });
        // The map opens on the device's position only when the requested city equals the located
        // city; otherwise the map geocodes the requested city.
        if (TextUtils.isEmpty(city) || !city.equals(locateCity)) {
            toCityMap(city);
        } else {
            lockCurrentPos();
        }
        // Tapping the content background hides the suggestion grid.
        getContentView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mListView.setVisibility(View.GONE);
            }
        });
        BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                hidePops();
                return false;
            }

            @Override
            public void onMapClick(LatLng arg0) {
                hidePops();
            }
        };
        mapView.getMap().setOnMapClickListener(mapClickListener);
        // A long press sets longclick so that the reverse-geocode result places the marker without
        // moving the map.
        BaiduMap.OnMapLongClickListener longClickListener = new BaiduMap.OnMapLongClickListener() {

            @Override
            public void onMapLongClick(LatLng arg0) {
                hidePops();
                longclick = true;
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(arg0));
            }
        };
        mapView.getMap().setOnMapLongClickListener(longClickListener);
        // Half a second after setup this closes the keyboard and any visible suggestion grid.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                hidePops();
            }
        }, 500);
    }

    TextView mapCity;
    String city;
    private String mAction;
    private String locateCity;

    /**
     * Shows a progress dialog while MapHelper looks up the device location. On success it replaces
     * the city and the point, trims the country and province from the address with cutAddress, and
     * recenters the map on the result. On failure it only shows a toast.
     */
    final void lockCurrentPos() {
        showProgressDialog("正在定位");
        MapHelper.getCurrentAddress(this, new GetCurrentAddrCallback() {

            @Override
            public void callback(JSONObject json) {
                dismissProgressDialog();
                if (!Boolean.TRUE.equals(json.getBoolean("success"))) {
                    showToast("定位当前位置失败");
                } else {
                    city = json.getString("city");
                    mapCity.setText(city);
                    currentAddr = cutAddress(json.getString("addr"), json.getString("country"), json.getString("prov"));
                    currentPoint = new LatLng(json.getDoubleValue("lat"), json.getDoubleValue("lng"));
                    showCurPoint(true);
                }
            }
        });
    }

    private MapView mapView;
    private BaiduMap mBaiduMap;

    private SuggestionSearch mSuggestionSearch;

    /**
     * Geocodes the city name, passed as both city and address. The result runs through
     * onGetGeoCodeResult and then the reverse geocode, so the selection becomes the point the
     * geocoder returns for that city. Errors are only logged.
     */
    final void toCityMap(String city) {
        try {
            hidePops();
            geoCoder.geocode(new GeoCodeOption().city(city).address(city));
        } catch (Exception e) {
            Globals.log(e);
        }
    }

    final void hidePops() {
        ViewHelper.closeInputMethod(this);
        if (mListView != null && mListView.isShown()) {
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onAction(String action, SysEvent sysEvent) {
        if (action.equals("ok")) {
            // Confirm stops here, keeping the page open, until a point and an address have both
            // been resolved.
            if (currentPoint == null || currentAddr == null) {
                showError("请选择一个地址");
                return true;
            }
            // With an action set, a 250x180 area from the map's top-left corner is captured, saved
            // and uploaded. The result is only sent once the upload succeeds, and it adds
            // "picUrl".
            if (!TextUtils.isEmpty(mAction)) {
                BaiduMap.SnapshotReadyCallback callback = new BaiduMap.SnapshotReadyCallback() {

                    @Override
                    public void onSnapshotReady(Bitmap snapshot) {
                        final Bitmap bm = snapshot;
                        // The snapshot callback moves to the UI thread before it saves and uploads
                        // the bitmap.
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                FileHelper.uploadImageFile(BitmapUtils.saveBitmapToPath(bm), null, mActivity,
                                        new UploadCallback() {

                                            @Override
                                            public void onSuccess(String targetPhotoUrl, String sourcePhotoUrl) {
                                                JSONObject res = new JSONObject();
                                                res.put("lat", currentPoint.latitude);
                                                res.put("lon", currentPoint.longitude);
                                                // A leading city name is removed from the address:
                                                // city "Hangzhou" with address "HangzhouWest Lake
                                                // Rd" gives "West Lake Rd". If the city does not
                                                // appear at index 0, the address is kept whole.
                                                res.put("addr", currentAddr.indexOf(city) == 0 ? currentAddr
                                                        .substring(city.length()) : currentAddr);
                                                res.put("city", city);
                                                res.put("picUrl", sourcePhotoUrl);
                                                ViewHelper.finish(mActivity, Activity.RESULT_OK, "data", res);
                                            }
                                        });
                            }
                        });
                    }
                };
                mBaiduMap.snapshotScope(new Rect(0, 0, 250, 180), callback);
            } else {
                JSONObject res = new JSONObject();
                res.put("lat", currentPoint.latitude);
                res.put("lon", currentPoint.longitude);
                res.put("addr", currentAddr.indexOf(city) == 0 ? currentAddr.substring(city.length()) : currentAddr);
                res.put("city", city);
                ViewHelper.finish(mActivity, Activity.RESULT_OK, "data", res);
            }
        }
        // Opens the city picker. On RESULT_OK with a "selpath" different from the current city, it
        // updates the label and moves the map to that city.
        if ("selCity".equals(action)) {
            ViewHelper.openPage(mActivity, CityActivity2.class, Activity.RESULT_FIRST_USER, null, null,
                    new ActivityResultHandler() {

                        @Override
                        public void execute(Context ctx, int requestCode, int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK) {
                                String dat = data.getStringExtra("selpath");
                                if (dat != null && !dat.equals(city)) {
                                    city = dat;
                                    mapCity.setText(city);
                                    toCityMap(city);
                                }
                            }
                        }
                    });
        }
        // Every action, including "ok" and "selCity", is also passed on to the superclass.
        return super.onAction(action, sysEvent);
    };

    /**
     * Shows the current selection. The text listener is removed while the box is filled, so
     * filling it in code does not start a suggestion search. Clearing the map first keeps exactly
     * one marker, and cutCenter recenters the map at zoom 14.
     */
    final void showCurPoint(boolean cutCenter) {
        mEditText.removeTextChangedListener(this);
        mEditText.setText(currentAddr == null ? "" : currentAddr);
        mEditText.addTextChangedListener(this);
        if (currentPoint != null) {
            // 构建Marker图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_hb_loc);
            // 构建MarkerOption，用于在地图上添加Marker
            MarkerOptions option = new MarkerOptions().position(currentPoint).icon(bitmap);
            mapView.getMap().clear();
            mapView.getMap().addOverlay(option);
            if (cutCenter) {
                mapView.getMap().setMapStatus(
                        MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(currentPoint).zoom(14)
                                .build()));
            }
        }
        hidePops();
    }

    @Override
    public Action[] getRightActions() {
        return new Action[] { new Action("ok", "确定") };
    }

    /**
     * Releases the map view and both search clients along with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        mSuggestionSearch.destroy();
        geoCoder.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Each edit whose text is not blank requests suggestions limited to the current city; the
     * results arrive in onGetSuggestionResult.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (stoponechange) {
            stoponechange = false;
        } else {
            String keyWord = s + "";
            if (!TextUtils.isEmpty(keyWord) && !keyWord.trim().equals("")) {
                try {
                    mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(keyWord).city(
                            city));
                } catch (Exception e) {
                    Globals.log(e);
                }
            }
        }
    }

    /**
     * Tapping a suggestion keeps its text in lastsel and geocodes it within the current city; the
     * point then goes through the reverse geocode for its address.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DataItem item = (DataItem) mLayoutAdapter.getItem(position);
        try {
            hidePops();
            lastsel = item.getData() + "";
            geoCoder.geocode(new GeoCodeOption().address(lastsel).city(city));
        } catch (Exception e) {
            Globals.log(e);
        }
    }

    // 去掉地址开头的国家，以及省份及其之前的部分
    final String cutAddress(String addr, String country, String remSuff) {
        if (country != null && addr.startsWith(country)) {
            addr = addr.substring(country.length());
        }
        if (remSuff != null && addr.indexOf(remSuff) >= 0) {
            addr = addr.substring(addr.indexOf(remSuff) + remSuff.length());
        }
        return addr;
    }

    /**
     * Set by a long press and reset after each successful reverse geocode, so only that one result
     * leaves the map centre unchanged.
     */
    boolean longclick = false;
    GeoCoder geoCoder = null;
    /**
     * Holds the tapped suggestion text until its reverse-geocode result arrives and labels it.
     */
    private String lastsel = null;

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A forward geocode gives only a point, so a reverse geocode follows to get the address
        // text. Failed or null results change nothing.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            currentPoint = result.getLocation();
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentPoint));
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            currentPoint = result.getLocation();
            AddressComponent address = result.getAddressDetail();
            // Passing a null country trims only the province and everything before it.
            currentAddr = cutAddress(result.getAddress(), null, address.province);
            // Suggestion text missing from the resolved address is added in parentheses, for
            // example "Main St" becomes "Main St(City Library)".
            if (lastsel != null && currentAddr.indexOf(lastsel) < 0) {
                currentAddr += "(" + lastsel + ")";
            }
            // Cleared so that later long-press or city results are not labelled with an old
            // suggestion.
            lastsel = null;
            showCurPoint(!longclick);
            longclick = false;
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult result) {
        // The list is cleared on every result. A null or empty result hides the grid instead of
        // showing an empty one.
        mLayoutAdapter.clearAll().notifyDataSetChanged();
        if (result == null || result.getAllSuggestions() == null || result.getAllSuggestions().isEmpty()) {
            mListView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            int i = 0;
            for (SuggestionInfo date : result.getAllSuggestions()) {
                mLayoutAdapter.addRecord("line", date.key);
                i++;
                // Only the first eight suggestions are shown.
                if (i >= 8)
                    break;
            }
        }
    }

}
