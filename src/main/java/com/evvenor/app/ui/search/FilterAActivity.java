/*
 * Shows a paged, pull-to-refresh list of activities narrowed by four filters: type, city, time
 * range and sort order. buildComponent parses the launch extra once to preset one filter. After
 * that, all filter state lives in fields that fetchActivity copies into each request, leaving out
 * any field still at its zero or empty default. Tapping a filter button records which filter is
 * open in mSelCode, fills the shared popup adapter and drops the single popup below the button;
 * the time and sort options are built in, while the type and city options come from the server.
 * Picking a row updates the matching fields and label, and refreshData then resets paging,
 * refetches and closes the popup.
 */
package com.evvenor.app.ui.search;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.a.AActivity_;
import com.evvenor.app.ui.view.list.LoadListView;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.JsonArrayBaseAdapter;
import com.evvenor.app.utils.SPUtils;
import com.evvenor.app.utils.map.MapHelper;
import com.evvenor.app.utils.helper.TimeHelper;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 筛选某项活动
 */
@EActivity(R.layout.activity_filter)
public class FilterAActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.OnLoadMoreListener {

    /**
     * Intent extra key under which the caller passes a JSON object describing the preset filter;
     * its text lands in mArgsData.
     */
    public static final String PARAMS_DATA = "DATA_";
    @ViewById(R.id.listview)
    LoadListView mListView;
    @ViewById(R.id.root_view)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewById(R.id.empty_view)
    View mEmptyView;
    /**
     * 标题
     */
    @ViewById(R.id.title)
    TextView mTitleTextView;
    @ViewById(R.id.filter_city)
    TextView mCityNameTextView;
    FilterAAdapter mActivityAdapter;
    @Extra(PARAMS_DATA)
    String mArgsData;
    /**
     * Parsed form of mArgsData, checked for null before use in buildComponent.
     */
    private JSONObject mObject;
    /**
     * Which filter the popup is serving (1 type, 2 city, 3 time, 4 sort); the popup row handler
     * switches on it to decide which fields a picked row changes.
     */
    int mSelCode = 1;
    /**
     * 当前选中的筛选按钮id
     */
    int mViewID;
    /**
     * Popup parts created in createPopupWindow; onClick uses them directly, so the popup must be
     * built in buildComponent before any filter button can be tapped.
     */
    ListView mFilterListView;
    private PopupWindow mPopupWindow;
    String mSelName;
    ProgressBar mFilterProgressBar;
    JsonArrayBaseAdapter mPopupAdapter;


    @AfterViews
    void buildComponent() {
        mObject = JSON.parseObject(mArgsData);
        if (mObject != null) {
            // A key named icon marks the extra as an activity type: its id becomes the type
            // filter, and its name becomes both the title and the type button label.
            if (mObject.containsKey("icon")) {
                //代表是活动类型
                mSelName = mObject.getString("name");
                mTitleTextView.setText(mSelName);
                mActivityType = mObject.getIntValue("id");
                mTypeTextView.setText(mSelName);
            } else {
                // Otherwise a startTime key means a preset time range with its own name; any other
                // object is taken as a sort option with id and name.
                if (mObject.containsKey("startTime")) {
                    mStartTime = mObject.getLongValue("startTime");
                    mEndTime = mObject.getLongValue("endTime");
                    mTimeTextView.setText(mObject.getString("name"));
                } else {
                    mSort = mObject.getIntValue("id");
                    mSelName = mObject.getString("name");
                    mSortTextView.setText(mSelName);
                }
                // Both non-type presets also send the current position, as longitude then latitude
                // joined by a comma, the same format the sort popup builds for its distance
                // option.
                JSONObject addr = MapHelper.getCurrentAddr(this);
                mLonlat = addr.getDouble("lng").doubleValue() + "," + addr.getDouble("lat").doubleValue();
                mTitleTextView.setText("活动");
            }
        }
        // getCityName comes from the base class; an empty result keeps the layout's own city label
        // and leaves city out of the request.
        mCityName = getCityName();
        if (!TextUtils.isEmpty(mCityName)) {
            mCityNameTextView.setText(mCityName);
        }
        // The popup adapter must exist before createPopupWindow runs, because that method binds it
        // to the popup list.
        mPopupAdapter = new PopupAdapter(mActivity);
        createPopupWindow();
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_theme_color));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mActivityAdapter = new FilterAAdapter(mActivity);
        mListView.setAdapter(mActivityAdapter);
        mListView.setOnLoadMoreListener(this);
        // Opens the detail screen for the tapped activity, passing its numeric id.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                JSONObject object = mActivityAdapter.getItem(i);
                AActivity_.intent(mActivity).mAId(object.getLongValue("id")).start();
            }
        });
        // The first page is requested with mStart still 0.
        fetchActivity();
    }

    /**
     * Filter state read by fetchActivity: a type of 0, start or end times of 0, and an empty city
     * or location are all left out of the request. mStart is the paging offset from the last
     * response.
     */
    int mActivityType;
    long mStartTime;
    long mEndTime;
    String mLonlat;
    int mSort = 0;
    String mCityName;
    int mStart;

    @Click({R.id.type, R.id.filter_city, R.id.time, R.id.sort})
    void onClick(View v) {
        //清除弹出adapter中的内容
        mPopupAdapter.clear();
        switch (v.getId()) {
            case R.id.type:
                // The type options appear only once their request returns; until then the list and
                // progress bar keep whatever visibility they had before.
                mSelCode = 1;
                fetchAType();
                break;
            case R.id.filter_city:
                // The city list comes from the server, so the progress bar replaces the list until
                // the reply arrives.
                mSelCode = 2;
                mFilterListView.setVisibility(View.GONE);
                mFilterProgressBar.setVisibility(View.VISIBLE);
                fetchCityList();
                break;
            case R.id.time:
                // Time and sort options are fixed lists whose ids the popup row handler matches;
                // time id 6 opens a date picker instead of applying a range.
                mSelCode = 3;
                mFilterListView.setVisibility(View.VISIBLE);
                mFilterProgressBar.setVisibility(View.GONE);
                mPopupAdapter.addAll(JSON.parseArray("[{'id':0,'name':'\u5168\u65f6\u6bb5'},{'id':1,'name':'\u4eca\u5929'},{'id':2,'name':'\u6700\u8fd1\u4e00\u5929'},{'id':3,'name':'\u672c\u5468'},{'id':4,'name':'\u672c\u5468\u672b'},{'id':5,'name':'\u4e0b\u5468\u672b'},{'id':6,'name':'\u624b\u52a8\u9009\u62e9\u6d3b\u52a8\u5f00\u59cb\u65e5\u671f'}]"));
                break;
            case R.id.sort:
                mSelCode = 4;
                //排序
                mFilterListView.setVisibility(View.VISIBLE);
                mFilterProgressBar.setVisibility(View.GONE);
                //开始加载排序方式
                mPopupAdapter.addAll(JSON.parseArray("[{'id':0,'name':'\u9ed8\u8ba4'},{'id':1,'name':'\u4ef7\u683c\u5347\u5e8f'},{'id':2,'name':'\u79bb\u6211\u6700\u8fd1'},{'id':3,'name':'\u4eba\u6c14\u6700\u9ad8'}]"));
                break;
        }

        // Marks the tapped button and clears the previous one, with mViewID 0 meaning none yet;
        // tapping the same button twice leaves it unselected, since it is both v and mViewID.
        if (v.getId() != mViewID) {
            v.setSelected(true);
        }
        if (mViewID != 0) {
            findViewById(mViewID).setSelected(false);
        }
        mViewID = v.getId();
        // Dismissing runs the dismiss listener, which clears the selected state of mViewID,
        // already updated to the tapped button, before the popup reopens under it.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

        // Drops the popup 2 pixels below the tapped button, at full screen width.
        mPopupWindow.showAsDropDown(v, 0, 2);
    }

    @ViewById(R.id.type)
    TextView mTypeTextView;
    @ViewById(R.id.time)
    TextView mTimeTextView;
    @ViewById(R.id.sort)
    TextView mSortTextView;

    /**
     * 请求活动分类
     */
    private void fetchAType() {
        // The reply is an array of types; an extra entry with id 0 is put first, and the row
        // handler treats that id as no type filter.
        mRequestTask.invoke("ActivityTypeAction.findAllType", null, new RequestListener() {
            @Override
            public void execute(TaskData data) {
                mFilterListView.setVisibility(View.VISIBLE);
                mFilterProgressBar.setVisibility(View.GONE);
                if (data.getData() != null) {

                    JSONArray array = (JSONArray) data.getData();
                    mPopupAdapter.addAll(JSON.parseArray("[{'name':'不限','id':0}]"));
                    mPopupAdapter.addAll(array);
                }
            }
        }, new InvokeConfig().setShowProcessFlag(false).setPageCacheAble(false));

    }

    /**
     * 请求城市列表
     */
    private void fetchCityList() {
        // An entry with id 0 goes first and maps to no city filter; the server's regions follow
        // it.
        mRequestTask.invoke("RegionAction.loadAllRegion", null, new RequestListener() {
            @Override
            public void execute(TaskData data) {
                mFilterListView.setVisibility(View.VISIBLE);
                mFilterProgressBar.setVisibility(View.GONE);
                if (data.getData() != null) {
                    mPopupAdapter.add(JSON.parseObject("{'id':0,'name':'全国'}"));
                    JSONArray array = (JSONArray) data.getData();
                    mPopupAdapter.addAll(array);
                }
            }
        }, new InvokeConfig().setShowProcessFlag(false).setPageCacheAble(false));
    }

    /**
     * 加载活动，根据参数加载
     */
    private void fetchActivity() {

        // Request body for the activity search: start and sortType are always sent, the other keys
        // only when their field is set.
        JSONObject object = new JSONObject();
        object.put("start", mStart);
        if (mActivityType > 0) {
            object.put("activityType", mActivityType);
        }
        object.put("sortType", mSort);
        if (mStartTime != 0) {
            object.put("stimeStart", mStartTime);
        }
        if (mEndTime != 0) {
            object.put("stimeEnd", mEndTime);
        }
        if (!TextUtils.isEmpty(mCityName)) {
            object.put("city", mCityName);
        }
        if (!TextUtils.isEmpty(mLonlat)) {
            object.put("lonlat", mLonlat);
        }
        mRequestTask.invoke("V2ActivityAction.findActivity", object, false, new RequestListener() {
            @Override
            public void execute(TaskData data) {
                if (data.getData() != null) {

                    JSONObject result = (JSONObject) data.getData();
                    JSONArray array = result.getJSONArray("data");
                    // A refresh replaces the list, while load-more appends to it. onRefresh turns
                    // the refreshing flag on before fetching, so the flag tells the two cases
                    // apart.
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mActivityAdapter.clear();
                    }
                    mActivityAdapter.addAll(array);
                    mSwipeRefreshLayout.setRefreshing(false);
                    // The server supplies the next offset, which the following load-more sends
                    // back as start.
                    mStart = result.getIntValue("start");
                    boolean hasMore = result.getBooleanValue("hasMore");
                    mListView.onLoadMoreComplete(hasMore);
                    // An empty result after either path hides the list and shows the empty view
                    // instead.
                    if (mActivityAdapter.isEmpty()) {
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The refreshing flag is set before the fetch because the response handler clears the
        // adapter only while it is on; mStart 0 asks for the first page.
        mSwipeRefreshLayout.setRefreshing(true);
        mStart = 0;
        fetchActivity();
    }

    @Override
    public void onLoadMore() {
        // Continues from the mStart saved by the last response.
        fetchActivity();
    }


    /**
     * 构造一个展示列表
     */
    private void createPopupWindow() {
        View v = mActivity.getLayoutInflater().inflate(R.layout.layout_activity_filter, null);
        mPopupWindow = new PopupWindow(mActivity);
        mPopupWindow.setWidth(DensityUtils.getScreenWidth(mActivity));
        mPopupWindow.setHeight(DensityUtils.dp2px(mActivity, 275));
        // A background drawable is set together with outside-touchable and focusable, so a touch
        // outside or the back key dismisses the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // The popup's list and progress bar are kept in fields so onClick can swap their
        // visibility for each filter.
        mFilterListView = (ListView) v.findViewById(R.id.filter_listview);
        mFilterListView.setAdapter(mPopupAdapter);
        mFilterProgressBar = (ProgressBar) v.findViewById(R.id.progress_root);
        mFilterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Every row carries a name and an id; what the id means depends on mSelCode.
                JSONObject object = mPopupAdapter.getItem(i);
                mSelName = object.getString("name");
                int sortID = object.getIntValue("id");
                switch (mSelCode) {
                    case 1:
                        //活动
                        if (sortID == 0) {
                            mSelName = "不限";
                            mTitleTextView.setText("活动");
                        } else {
                            mTitleTextView.setText(mSelName);
                        }
                        mTypeTextView.setText(mSelName);
                        mActivityType = sortID;
                        refreshData();
                        break;
                    case 2:
                        //城市
                        mCityName = mSelName;
                        if (sortID == 0) {
                            mSelName = "全国";
                            mCityName = "";
                        }
                        SPUtils.put(mActivity, "CITYNAME", mCityName);
                        mCityNameTextView.setText(mSelName);
                        refreshData();
                        break;
                    case 3:
                        //时间
                        mTimeTextView.setText(mSelName);
                        // The time id picks a range from TimeHelper; id 0 zeroes both bounds so
                        // neither is sent, and ids 4 and 5 pass offsets 0 and 1.
                        switch (sortID) {
                            case 0:
                                mStartTime = 0;
                                mEndTime = 0;
                                refreshData();
                                break;
                            case 1:
                                mStartTime = TimeHelper.getCurrentStartTime();
                                mEndTime = TimeHelper.getCurrentEndTime();
                                refreshData();
                                break;
                            case 2:
                                mStartTime = TimeHelper.getCurrentStartTime();
                                mEndTime = TimeHelper.getNextDateTime(1);
                                refreshData();
                                break;
                            case 3:
                                mStartTime = TimeHelper.getFirstDayOfWeek();
                                mEndTime = TimeHelper.getEndDayOfWeek();
                                refreshData();
                                break;
                            case 4:
                                mStartTime = TimeHelper.getDayOfWeekSaturDay(0);
                                mEndTime = TimeHelper.getDayOfWeekSunDay(0);
                                refreshData();

                                break;
                            case 5:
                                mStartTime = TimeHelper.getDayOfWeekSaturDay(1);
                                mEndTime = TimeHelper.getDayOfWeekSunDay(1);
                                refreshData();

                                break;
                            case 6:
                                // The picker opens on today; if it is closed without a date, the
                                // popup stays open and no refresh runs.
                                Calendar now = Calendar.getInstance();
                                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                                        new com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {
                                            @Override
                                            public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog, int i, int i1, int i2) {
                                                try{
                                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                                    // The picker's month is zero-based, hence the +1;
                                                    // yyyy-MM-dd also parses the unpadded month and day
                                                    // built here.
                                                    String selDate = i+"-"+(i1+1)+"-"+i2;
                                                    Globals.log("selDate:"+selDate);
                                                    // The start is midnight of the chosen day in the
                                                    // device time zone.
                                                    mStartTime = dateFormat.parse(selDate).getTime();
                                                    //结束时间延长3天
                                                    Calendar endCalendar = Calendar.getInstance();
                                                    endCalendar.setTime(dateFormat.parse(selDate));
                                                    endCalendar.add(Calendar.DAY_OF_MONTH,3);
                                                    // The end bound is 23:59 on the third day after the
                                                    // chosen one, so the range spans four calendar days.
                                                    String selENdDate = dateFormat.format(endCalendar.getTime())+" 23:59";
                                                    Globals.log("selENdDate:"+selENdDate);
                                                    SimpleDateFormat endFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                                    mEndTime = endFormat.parse(selENdDate).getTime();
                                                    // The label is month then day joined by a dot, with
                                                    // the month made one-based.
                                                    mSelName = (i1 + 1) + "." + i2;
                                                    mTimeTextView.setText(mSelName);
                                                    refreshData();
                                                }catch(Exception e){
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                                datePickerDialog.show(getFragmentManager(), "选择日期");
                                break;
                        }
                        break;
                    case 4:
                        //排序
                        mSort = sortID;
                        mSortTextView.setText(mSelName);
                        JSONObject addr = null;
                        switch (sortID) {

                            case 0:
                            case 1:
                                //价格，不需要坐标
                            case 3:
                                //人气
                                mLonlat = null;
                                break;
                            case 2:
                                //距离
                                addr = MapHelper.getCurrentAddr(mActivity);
                                double lng = addr.getDouble("lng");
                                double lat = addr.getDouble("lat");
                                mLonlat = lng + "," + lat;
                                break;
                        }
                        refreshData();

                        break;
                }

            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the selected look of whichever button mViewID holds when the popup
                // closes.
                findViewById(mViewID).setSelected(false);
            }
        });
        mPopupWindow.setContentView(v);
    }

    /**
     * 刷新数据
     */
    final void refreshData() {
        //下拉刷新
        onRefresh();
        //关闭弹窗
        mPopupWindow.dismiss();
    }

}
