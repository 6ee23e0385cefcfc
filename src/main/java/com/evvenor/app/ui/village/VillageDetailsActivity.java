/*
 * Shows one village's detail screen: a zooming header above scrollable content, filled from a
 * single "VillageAction.findDetail" request keyed by the village id from the launching intent.
 * onCreate attaches the header, zoom and content views and sizes the header, then viewById binds
 * the views and starts the fetch. When the response arrives, initData stores it in mObject and
 * fills the texts, the brief HTML, the activity list and the map marker. Click handlers read
 * mObject and the fields initData sets (mTitlename, mLon, mLat, mCareFlag) to open tab screens,
 * toggle the favourite, share or open routing, and the MapView follows the activity lifecycle.
 */
package com.evvenor.app.ui.village;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.a.AActivity_;
import com.evvenor.app.ui.a.RouteActivity_;
import com.evvenor.app.ui.search.SearchAActivity_;
import com.evvenor.app.ui.search.SearchAdapter;
import com.evvenor.app.ui.view.list.ShowListView;
import com.evvenor.app.ui.view.pulltozoomscrllview.PullToZoomScrollViewEx;
import com.evvenor.app.ui.village.resource.perfect.PerfectResourceActivity;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.share.ShareHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

/***********************************
 * 村落详情
 ***********************************/
public class VillageDetailsActivity extends BaseActivity implements View.OnClickListener, PullToZoomScrollViewEx.OnScrollChangedListener {

    private PullToZoomScrollViewEx mScrollView;//折叠头VIEW

    /**
     * Intent extra key sent to PerfectResourceActivity with this class's simple name as value, so
     * that screen can tell it was opened from here.
     */
    public static final String PARAM_SKIP_TYPE = "SKIP_TYPE";//跳转到完善村落的类型

    private RelativeLayout topBar;

    private ImageView mShareImageView;
    private TextView mVillageTitleTexView;

    //header
    private ImageView mBackDraweeView;
    private TextView mVillageTiteTextView;//iconTitle
    private TextView mMoodsTexView;//人气
    ImageView mThunmbImageView;//收藏
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private ImageView mLookingImageView;
    private ImageView mApexiImageView;
    private ImageView mStayImageView;
    private ImageView mSpecialtyImageView;

    private WebView mIntroeWebView;
    private TextView mReplenishTextView;
    private TextView mAddTexView;

    //最近活动
    private LinearLayout mContenLinearLayout;
    private ShowListView mFolkwayListview;
    private TextView mLookmoreText;

    /**
     * Read from the VILLAGE_ID extra (0 if absent) and passed to every request and to every screen
     * opened from here.
     */
    Long mVillageid;
    private Long mCityId;
    String mTitlename;
    /**
     * Set from the response's "lickFlag", then flipped locally after each doCollect callback
     * instead of being re-read from the server.
     */
    boolean mCareFlag;//是否已经收藏
    /**
     * mLon and mLat stay null when the response has no usable "lonlat"; the map button then sends
     * null coordinates.
     */
    private String mLon;//经度
    private String mLat;//纬度

    private TextView mTitleTextView;
    /**
     * Stays null until findDetail returns non-null data; the share and map handlers do nothing
     * while it is null.
     */
    JSONObject mObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.village_details_activity);

        Intent intent = getIntent();
        mVillageid = intent.getLongExtra("VILLAGE_ID", 0);
        mCityId = intent.getLongExtra("CITY_ID", 0);

        mScrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);

        loadViewForCode();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mScreenHeight = metrics.heightPixels;
        int mScreenWidth = metrics.widthPixels;
        // Header is 16:9 of the screen width, e.g. 1080 px wide gives 9 * (1080 / 16.0) = 607.5,
        // cast to 607 px high.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(mScreenWidth, (int) (9.0F * (mScreenWidth / 16.0F)));
        mScrollView.setHeaderLayoutParams(headerParams);
        // Width stays the full screen width, while 196 dp is converted to pixels for the current
        // density.
        mScrollView.setHeaderViewSize(mScreenWidth, DensityUtils.dp2px(mActivity, 196));
        mScrollView.setOnScrollChangeListener(this);

        viewById();
    }

    /**
     * Inflates the three layouts with no parent and hands them to the scroll view as its header,
     * zoom and content parts.
     */
    private void loadViewForCode() {
        View headView = LayoutInflater.from(this).inflate(R.layout.village_details_activity_header, null, false);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.village_details_activity_zoom_view, null, false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.village_details_activity_zoom_content, null, false);

        mScrollView.setHeaderView(headView);
        mScrollView.setZoomView(zoomView);
        mScrollView.setScrollContentView(contentView);
    }

    //绑定视图
    public void viewById() {
        mVillageTitleTexView = (TextView) findViewById(R.id.villageTitle);
        mShareImageView = (ImageView) findViewById(R.id.share);
        mShareImageView.setVisibility(View.VISIBLE);
        mShareImageView.setOnClickListener(this);

        //header
        mBackDraweeView = (ImageView) findViewById(R.id.villageDreaw);

        mVillageTiteTextView = (TextView) findViewById(R.id.title);
        mMoodsTexView = (TextView) findViewById(R.id.mood);
        mThunmbImageView = (ImageView) findViewById(R.id.thumb);
        mThunmbImageView.setOnClickListener(this);
        mMapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mMapView.getMap();
        // All map gestures are turned off and zoom controls hidden, so the embedded map is a fixed
        // preview; mapBtn opens the route screen instead.
        mBaiduMap.getUiSettings().setAllGesturesEnabled(false);//屏蔽地图响应事件
        mBaiduMap.getUiSettings().setZoomGesturesEnabled(false);
        mBaiduMap.getUiSettings().setScrollGesturesEnabled(false);
        mMapView.showZoomControls(false);
        findViewById(R.id.mapBtn).setOnClickListener(this);

        mLookingImageView = (ImageView) findViewById(R.id.looking);
        mLookingImageView.setOnClickListener(this);
        mApexiImageView = (ImageView) findViewById(R.id.apexim);
        mApexiImageView.setOnClickListener(this);
        mStayImageView = (ImageView) findViewById(R.id.stay);
        mStayImageView.setOnClickListener(this);
        mSpecialtyImageView = (ImageView) findViewById(R.id.specialty);
        mSpecialtyImageView.setOnClickListener(this);

        mIntroeWebView = (WebView) findViewById(R.id.introWebview);
        mIntroeWebView.getSettings().setJavaScriptEnabled(true);
        mIntroeWebView.getSettings().setLoadWithOverviewMode(true);//适应屏幕

        mIntroeWebView.setWebChromeClient(new WebChromeClient());
        mReplenishTextView = (TextView) findViewById(R.id.raplenish);
        mReplenishTextView.setOnClickListener(this);
        mAddTexView = (TextView) findViewById(R.id.add);

        //最近活动
        mContenLinearLayout = (LinearLayout) findViewById(R.id.rencentActive);
        mFolkwayListview = (ShowListView) findViewById(R.id.folkwayListView);
        mLookmoreText = (TextView) findViewById(R.id.lookMore);
        mLookmoreText.setOnClickListener(this);

        topBar = (RelativeLayout) findViewById(R.id.topBar);
        // The top bar starts transparent with its title and separator hidden; onScrollListener
        // switches them as the page scrolls.
        topBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        topBar.findViewById(R.id.villageTitle).setVisibility(View.INVISIBLE);
        findViewById(R.id.common_title_seperator).setVisibility(View.INVISIBLE);
        mTitleTextView = (TextView) findViewById(R.id.villageTitle);

        // The request starts only after every view field is bound, so initData, run from the
        // callback, finds no null views.
        fetchDetails();
    }

    private void fetchDetails() {
        mRequestTask.invoke("VillageAction.findDetail", mVillageid, false, new RequestListener() {
            @Override
            public void execute(TaskData taskData) {
                // Null data is ignored, leaving the views empty and mObject null, so share and
                // navigation stay inert.
                if (taskData.getData() != null) {
                    mObject = (JSONObject) taskData.getData();
                    initData();
                }
            }
        });
    }

    /**
     * Must run only after mObject is set; every field lookup below reads it directly.
     */
    final void initData() {
        mTitleTextView.setText(mObject.getString("name"));
        mTitlename = mObject.getString("name");
        loadImg(mObject.getString("icon"), mBackDraweeView);
        mVillageTiteTextView.setText(mObject.getString("secondName"));
        mMoodsTexView.setText("人气 " + mObject.getString("clickNum"));//人气

        // fastjson's getBooleanValue yields false when the key is missing, so an absent flag shows
        // as not favourited.
        mCareFlag = mObject.getBooleanValue("lickFlag");//是否已经收藏
        mThunmbImageView.setSelected(mCareFlag);

        mAddTexView.setText(mObject.getString("address"));
        String brief = mObject.getString("brief");
        // An empty brief leaves the WebView blank; otherwise it passes through
        // Globals.getContentDetail and getHtmlData before loading as UTF-8 HTML with no base URL.
        if (!TextUtils.isEmpty(brief)) {
            mIntroeWebView.loadDataWithBaseURL(null, Globals.getHtmlData(Globals.getContentDetail(mActivity, brief, true)), "text/html", "utf-8", null);
        }

        //近期活动
        final SearchAdapter adapter = new SearchAdapter(mActivity, "FOLK");
        // A missing or empty "activitys" array hides the whole section; more than three items also
        // shows "look more", e.g. 5 items show it and 3 hide it.
        JSONArray jsonArray = mObject.getJSONArray("activitys");
        if (jsonArray == null || jsonArray.isEmpty()) {
            mContenLinearLayout.setVisibility(View.GONE);
        } else {
            if (jsonArray.size() > 3) {
                mLookmoreText.setVisibility(View.VISIBLE);
            } else {
                mLookmoreText.setVisibility(View.GONE);
            }
            mContenLinearLayout.setVisibility(View.VISIBLE);
            adapter.addAll(jsonArray);
            mFolkwayListview.setAdapter(adapter);
        }

        // When clicked, an activity row opens AActivity_ with that row's "id"; the listener is
        // attached even while the section is hidden.
        mFolkwayListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject mObject = adapter.getItem(position);
                AActivity_.intent(mActivity).mAId(mObject.getLongValue("id")).start();
            }
        });

        //地图标注
        String lonlat = mObject.getString("lonlat");
        // "lonlat" is read as longitude first, then latitude: "116.40,39.91" gives LatLng(39.91,
        // 116.40); parts after the second are ignored, and a non-numeric part makes Double.valueOf
        // throw NumberFormatException.
        if (!TextUtils.isEmpty(lonlat)) {
            String[] ss = lonlat.split(",");
            if (ss.length >= 2) {
                mLon = ss[0];
                mLat = ss[1];
                double lng = Double.valueOf(mLon);//经度
                double lat = Double.valueOf(mLat);//纬度
                LatLng getLatlng = new LatLng(lat, lng);
                // A marker is placed at the point, then the map is centred there at zoom 16.
                drawPosition(getLatlng, R.drawable.navi_map_gps_locked);
                moveToCurrentPosition(getLatlng);
            }
        }
    }

    @Override
    public void onClick(View arg0) {
        // Tab buttons pass 1 to 4 to startVillageDetailTabs, which VillageDetailsMoreActivity maps
        // to its looking, apexim, stay and specialty tabs.
        switch (arg0.getId()) {
            case R.id.looking://观光
                //跳转到VillageDetailsMoreActivity
                startVillageDetailTabs(1);
                break;
            case R.id.apexim://风貌
                //跳转到VillageDetailsMoreActivity
                startVillageDetailTabs(2);
                break;
            case R.id.stay://住宿
                //跳转到VillageDetailsMoreActivity
                startVillageDetailTabs(3);
                break;
            case R.id.specialty://特产
                //跳转到VillageDetailsMoreActivity
                startVillageDetailTabs(4);
                break;
            case R.id.thumb://收藏
                doFav();
                break;
            case R.id.raplenish://完善资料
                // The completion screen is launched from inside Globals.checkLoginStatus's
                // callback rather than directly.
                Globals.checkLoginStatus(mActivity, new RequestListener() {
                    @Override
                    public void execute(TaskData taskData) {
                        Intent intent = new Intent(mActivity,
                                PerfectResourceActivity.class);
                        intent.putExtra("VILLAGE_ID", mVillageid);
                        // The title goes under VILLAGE_TITLE_NAME here, while
                        // startVillageDetailTabs sends it under "titlename".
                        intent.putExtra(VillageDetailsMoreActivity.VILLAGE_TITLE_NAME, mTitlename);
                        intent.putExtra(PARAM_SKIP_TYPE,
                                "VillageDetailsActivity");
                        startActivity(intent);
                    }
                });
                break;
            case R.id.share://分享

                if (mObject == null) break;
                String content = "";
                // The brief is treated as a JSON array of {type, val} items: content takes the
                // first "txt" val and imgIcon the first "img" val resolved by FileHelper; e.g.
                // [txt A, img B, txt C] gives content A and image B, and the loop stops at C.
                JSONArray jsonArray = JSON.parseArray(mObject.getString("brief"));
                String imgIcon = "";
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String type = jsonObject.getString("type");
                        if ("txt".equals(type) && TextUtils.isEmpty(content)) {
                            content = jsonObject.getString("val");
                        } else if ("img".equals(type) && TextUtils.isEmpty(imgIcon)) {
                            imgIcon = FileHelper.getImageUrl(jsonObject.getString("val"), null, mActivity);
                        } else {
                            if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(imgIcon)) break;//内容和封面来自不同文本
                        }
                    }
                }
                String title = mObject.getString("name");
                String url = mObject.getString("shareUrl");


                // If the brief has no text or image item, content or imgIcon goes out as an empty
                // string.
                ShareHelper.openShare(mActivity, title, content, null, url, imgIcon);
                break;
            case R.id.lookMore:

                // Opens the search list in tag mode; e.g. village id 12 produces the tag string
                // "{'productType':2,'name':'全部民俗','villageId':12}".
                SearchAActivity_.intent(mActivity).mAction("tag").mTaskAction("ActivityActionV3.findForPage").mTagValue("{'productType':2,'name':'全部民俗','villageId':" + mVillageid + "}").start();
                break;
            case R.id.mapBtn://地图导航

                //跳转导航
                if (mObject == null) break;
                // Route payload combines the stored coordinates with the name, icon, startTime and
                // address from the detail response, serialised to a JSON string.
                JSONObject object = new JSONObject();
                object.put("lat", mLat);
                object.put("lon", mLon);
                object.put("title", mObject.getString("name"));
                object.put("icon", mObject.getString("icon"));
                object.put("date", mObject.getString("startTime"));
                object.put("address", mObject.getString("address"));

                RouteActivity_.intent(mActivity).mLocationA(object.toJSONString()).start();
                break;
        }
    }

    /**
     * 显示位置标记
     */
    private void drawPosition(LatLng getLatlng, int drawableId) {
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(drawableId);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().zIndex(0).position(getLatlng)
                .icon(bitmap);
        // Each call adds another overlay; nothing here removes earlier markers.
        mBaiduMap.addOverlay(option);
    }

    /**
     * 将地图中心移动到指定位置
     */
    private void moveToCurrentPosition(LatLng getLatlng) {

        // Builds a status with the given point as target at zoom level 16 and applies it in one
        // update.
        MapStatusUpdate msUpdate = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().target(getLatlng).zoom(16)
                        .build());
        mBaiduMap.setMapStatus(msUpdate);
    }

    /**
     * Passes id, city id, title and tab type 1 to 4; VillageDetailsMoreActivity opens the
     * specialty tab for any other type.
     */
    private void startVillageDetailTabs(int type) {
        Intent intent = new Intent(mActivity, VillageDetailsMoreActivity.class);
        intent.putExtra("VILLAGE_ID", mVillageid);
        intent.putExtra("CITY_ID", mCityId);
        intent.putExtra("titlename", mTitlename);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * 关注
     */
    private void doFav() {
        // The same request is sent to add or remove the favourite; the callback toggles mCareFlag
        // and the icon's selected state without reading the response.
        mRequestTask.invoke("VillageAction.doCollect", mVillageid, new RequestListener() {
            @Override
            public void execute(TaskData taskData) {
                mCareFlag = !mCareFlag;
                mThunmbImageView.setSelected(mCareFlag);
            }
        });
    }

    @Override
    public void onScrollListener(int Y) {
        // Scroll offsets of 392 or more make the bar opaque white_nl with the title and separator
        // visible, e.g. Y = 400; anything below, e.g. Y = 100, restores the transparent bar, so
        // the second test is always true when reached.
        if (Y >= 392) {
            topBar.setBackgroundColor(getResources().getColor(R.color.white_nl));
            topBar.findViewById(R.id.villageTitle).setVisibility(View.VISIBLE);
            findViewById(R.id.common_title_seperator).setVisibility(View.VISIBLE);

        } else if (Y < 392) {
            topBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            topBar.findViewById(R.id.villageTitle).setVisibility(View.INVISIBLE);
            findViewById(R.id.common_title_seperator).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The embedded MapView receives resume, pause and destroy calls from this activity, and in
        // onPause and onDestroy it is called before super.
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
    }


}
