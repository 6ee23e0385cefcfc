/*
 * Shows a paged, pull-to-refresh list of activities from the server, narrowed by four filter tabs:
 * type, city, time window and sort order. Tapping a tab sets mSelCode and fills one shared popup
 * adapter, either from fixed JSON or from a server call, then drops a popup under that tab.
 * Picking a popup row updates the matching filter field and calls refreshData, which resets paging
 * and fetches again. fetchActivity builds the request only from filter fields that are set, and
 * ActivitiesLoadedListener replaces or appends rows depending on whether a refresh is running. The
 * static listener classes each hold the fragment and read or write its fields directly.
 */
package com.evvenor.app.ui.main;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseFragment;
import com.evvenor.app.ui.a.AActivity_;
import com.evvenor.app.ui.search.FilterAAdapter;
import com.evvenor.app.ui.search.PopupAdapter;
import com.evvenor.app.ui.search.SearchAActivity_;
import com.evvenor.app.ui.view.list.LoadListView;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.JsonArrayBaseAdapter;
import com.evvenor.app.utils.SPUtils;
import com.evvenor.app.utils.helper.TimeHelper;
import com.evvenor.app.utils.map.MapHelper;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        LoadListView.OnLoadMoreListener {
    
    /**
     * Paging offset sent as "start"; onRefresh resets it to 0, and each response overwrites it
     * with the server's returned "start", so the next load-more continues from there.
     */
    int mStart;
    /**
     * Start and end of the time filter, in epoch milliseconds; 0 means no bound, and fetchActivity
     * then leaves that key out.
     */
    long mStartTime;
    long mEndTime;
    /**
     * Chosen activity type id; 0 (the prepended row) means any type and is not sent.
     */
    int mActivityType;
    /**
     * "lng,lat" string, set only when sort id 2 is chosen and cleared for sorts 0, 1 and 3.
     */
    String mLonlat;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LoadListView mListView;
    FilterAAdapter mActivityAdapter;
    TextView mTypeTextView;
    TextView mCityNameTextView;
    private PopupWindow mPopupWindow;

    ListView mFilterListView;
    ProgressBar mFilterProgressBar;
    JsonArrayBaseAdapter mPopupAdapter;
    /**
     * 选中的筛选方式
     * 1:活动类型
     * 2:地址选择
     * 3:时间筛选
     * 4:排序
     */
    int mSelCode = 1;
    /**
     * Id of the chosen sort row, always sent as "sortType".
     */
    int mSort = 0;
    /**
     * Label of the last picked popup row, shown on the matching tab; some cases replace it before
     * display.
     */
    String mSelName;
    String mCityName;
    TextView mTimeTextView;
    TextView mSortTextView;
    View mRootView;
    View mEmptyView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return View.inflate(mActivity, R.layout.fragment_a, null);
    }

    @Override
    public void onViewCreated(View rootView, Bundle bundle) {
        super.onViewCreated(rootView, bundle);
        rootView.findViewById(R.id.btn_search).setOnClickListener(new OpenSearchClickListener(this));
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mListView = (LoadListView) rootView.findViewById(R.id.listView);
        mTypeTextView = (TextView) rootView.findViewById(R.id.type_textview);
        mTypeTextView.setOnClickListener(this);
        mCityNameTextView = (TextView) rootView.findViewById(R.id.city_textview);
        mCityNameTextView.setOnClickListener(this);
        mTimeTextView = (TextView) rootView.findViewById(R.id.time_textview);
        mTimeTextView.setOnClickListener(this);
        mSortTextView = (TextView) rootView.findViewById(R.id.sort_textview);
        mSortTextView.setOnClickListener(this);
        this.mRootView = rootView;
        mEmptyView = rootView.findViewById(R.id.filter_empty);
        // Runs only after every view field above is assigned, because it wires those views and
        // starts the first fetch.
        buildComponent();
    }
    
    private void buildComponent() {
        mCityName = mActivity.getCityName();
        if (!TextUtils.isEmpty(mCityName)) {
            mCityNameTextView.setText(mCityName);
        }
        // Must be created before createPopupWindow, which hands this adapter to the popup's list;
        // swapping the two calls would give that list a null adapter.
        mPopupAdapter = new PopupAdapter(mActivity);
        createPopupWindow();
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.green1));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mActivityAdapter = new FilterAAdapter(mActivity);
        mListView.setAdapter(mActivityAdapter);
        mListView.setOnLoadMoreListener(this);
        mListView.setOnItemClickListener(new ActivityItemClickListener(this));
        // First load uses mStart 0 and whatever city was read above, with no other filters.
        fetchActivity();
    }
    
    /**
     * Id of the tab tapped last, 0 before the first tap; onClick uses it to clear the old tab's
     * selection and the dismiss listener clears it when the popup closes.
     */
    int mViewID;
    
    /**
     * 切换筛选类型，修改不同的内容
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // One adapter serves all four tabs, so it is emptied before the tab's own rows are added.
        mPopupAdapter.clear();
        switch (view.getId()) {
            case R.id.type_textview:
                mSelCode = 1;
                fetchAType();
                break;
            case R.id.city_textview:
                mSelCode = 2;
                // Cities arrive asynchronously, so the list is hidden behind the spinner until
                // CitiesLoadedListener swaps them back.
                mFilterListView.setVisibility(View.GONE);
                mFilterProgressBar.setVisibility(View.VISIBLE);
                fetchCityList();
                break;
            case R.id.time_textview:
                mSelCode = 3;
                mFilterListView.setVisibility(View.VISIBLE);
                mFilterProgressBar.setVisibility(View.GONE);
                // Fixed rows whose ids 0 to 6 are matched in case 3 of
                // ActivityFilterItemClickListener; id 6 opens a date picker instead of refreshing.
                mPopupAdapter
                        .addAll(JSON.parseArray("[{'id':0,'name':'全时段'},{'id':1,'name':'今天'},{'id':2,'name':'最近一天'},{'id':3,'name':'本周'},{'id':4,'name':'本周末'},{'id':5,'name':'下周末'},{'id':6,'name':'手动选择活动开始日期'}]"));
                break;
            case R.id.sort_textview:
                mSelCode = 4;
                mFilterListView.setVisibility(View.VISIBLE);
                mFilterProgressBar.setVisibility(View.GONE);
                // Ids 0 to 3 match the sort switch in the item listener; id 2 is the one that
                // needs the current location.
                mPopupAdapter.addAll(JSON
                        .parseArray("[{'id':0,'name':'默认'},{'id':1,'name':'价格升序'},{'id':2,'name':'离我最近'},{'id':3,'name':'人气最高'}]"));
                break;
        }
        // Marks a newly tapped tab selected, then clears the tab recorded in mViewID, which on a
        // repeat tap is the same tab.
        if (view.getId() != mViewID) {
            view.setSelected(true);
        }
        if (mViewID != 0) mRootView.findViewById(mViewID).setSelected(false);
        mViewID = view.getId();
        // A showing popup is closed first so it reopens anchored under the tapped tab, offset 2
        // pixels down.
        if (mPopupWindow.isShowing()) mPopupWindow.dismiss();
        mPopupWindow.showAsDropDown(view, 0, 2);
    }
    
    private void fetchAType() {
        mRequestTask.invoke("ActivityTypeAction.findAllType", null, new ActivityTypesLoadedListener(this),
                new InvokeConfig().setShowProcessFlag(false).setPageCacheAble(false));
    }
    
    private void fetchCityList() {
        mRequestTask.invoke("RegionAction.loadAllRegion", null, new CitiesLoadedListener(this),
                new InvokeConfig().setShowProcessFlag(false).setPageCacheAble(false));
    }
    
    /**
     * Only set filters are added, so an empty city, type 0 or a zero time bound simply narrows
     * nothing.
     */
    private void fetchActivity() {
        JSONObject params = new JSONObject();
        params.put("start", mStart);
        if (mActivityType > 0) {
            params.put("activityType", mActivityType);
        }
        params.put("sortType", mSort);
        if (mStartTime != 0) {
            params.put("stimeStart", mStartTime);
        }
        if (mEndTime != 0) {
            params.put("stimeEnd", mEndTime);
        }
        // The city is also left out when it equals the label of the id-0 entry that
        // CitiesLoadedListener prepends.
        if (!TextUtils.isEmpty(mCityName) && !"全国".equals(mCityName)) {
            params.put("city", mCityName);
        }
        if (!TextUtils.isEmpty(mLonlat)) {
            params.put("lonlat", mLonlat);
        }
        mRequestTask.invoke("V2ActivityAction.findActivity", params, false, new ActivitiesLoadedListener(this));
    }
    
    @Override
    public void onRefresh() {
        // Setting the refreshing flag here is what makes ActivitiesLoadedListener clear the old
        // rows rather than append; it matters when called from refreshData, where no swipe gesture
        // set it.
        mSwipeRefreshLayout.setRefreshing(true);
        mStart = 0;
        fetchActivity();
    }
    
    @Override
    public void onLoadMore() {
        // Keeps mStart from the last response, so the next page is appended after the current
        // rows.
        fetchActivity();
    }
    
    /**
     * 筛选数据重新刷新，并关闭弹窗
     */
    final void refreshData() {
        onRefresh();
        mPopupWindow.dismiss();
    }
    
    private void createPopupWindow() {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.popup_filter, null);
        mPopupWindow = new PopupWindow(mActivity);
        // Popup spans the full screen width and is 275dp tall; the background drawable with
        // outside-touch and focus lets a tap outside close it.
        mPopupWindow.setWidth(DensityUtils.getScreenWidth(mActivity));
        mPopupWindow.setHeight(DensityUtils.dp2px(mActivity, 275));
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mFilterListView = (ListView) contentView.findViewById(R.id.listview);
        mFilterListView.setAdapter(mPopupAdapter);
        mFilterProgressBar = (ProgressBar) contentView.findViewById(R.id.filter_progress);
        // Row taps go to ActivityFilterItemClickListener, which reads mSelCode to know which
        // filter they belong to.
        mFilterListView.setOnItemClickListener(new ActivityFilterItemClickListener(this));
        mPopupWindow.setOnDismissListener(new ActivityFilterDismissListener(this));
        mPopupWindow.setContentView(contentView);
    }
    
    static class OpenSearchClickListener implements View.OnClickListener {
        final AFragment fragment;

        @Override
        public void onClick(View view) {
            // Opens the search screen with action "btn".
            SearchAActivity_.intent(fragment.mActivity).mAction("btn").start();
        }

        OpenSearchClickListener(AFragment fragment) {
            this.fragment = fragment;
        }
    }

    static class ActivityItemClickListener implements AdapterView.OnItemClickListener {
        final AFragment fragment;

        @Override
        public void onItemClick(AdapterView adapterview, View view, int position, long id) {
            // The tapped row's JSON "id" is read as a long and passed to the detail screen.
            JSONObject object = fragment.mActivityAdapter.getItem(position);
            AActivity_.intent(fragment.mActivity).mAId(object.getLongValue("id")).start();
        }

        ActivityItemClickListener(AFragment fragment) {
            this.fragment = fragment;
        }
    }

    static class ActivityTypesLoadedListener
            extends RequestListener {
        final AFragment fragment;

        public void execute(TaskData taskdata) {
            // The spinner is hidden even when no data came back, leaving an empty list.
            fragment.mFilterListView.setVisibility(View.VISIBLE);
            fragment.mFilterProgressBar.setVisibility(View.GONE);
            if (taskdata.getData() != null) {
                JSONArray jsonArray = (JSONArray) taskdata.getData();
                // An id-0 row is put first; choosing it sets mActivityType to 0, which
                // fetchActivity omits.
                fragment.mPopupAdapter.addAll(JSON.parseArray("[{'name':'不限','id':0}]"));
                fragment.mPopupAdapter.addAll(jsonArray);
            }
        }

        ActivityTypesLoadedListener(AFragment fragment) {
            this.fragment = fragment;
        }
    }

    static class CitiesLoadedListener
            extends RequestListener {
        final AFragment fragment;

        public void execute(TaskData taskdata) {
            fragment.mFilterListView.setVisibility(View.VISIBLE);
            fragment.mFilterProgressBar.setVisibility(View.GONE);
            if (taskdata.getData() != null) {
                // An id-0 city row is put before the server list; choosing it clears mCityName so
                // no city is sent.
                fragment.mPopupAdapter.add(JSON.parseObject("{'id':0,'name':'全国'}"));
                JSONArray jsonArray = (JSONArray) taskdata.getData();
                fragment.mPopupAdapter.addAll(jsonArray);
            }
        }

        CitiesLoadedListener(AFragment fragment) {
            this.fragment = fragment;
        }
    }

    static class ActivitiesLoadedListener
            extends RequestListener {
        final AFragment fragment;

        public void execute(TaskData taskdata) {
            if (taskdata.getData() != null) {
                // The response object carries the rows in "data", the next offset in "start" and a
                // "hasMore" flag.
                JSONObject jsonObject = (JSONObject) taskdata.getData();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Only a refresh replaces the list; a load-more response is appended.
                if (fragment.mSwipeRefreshLayout.isRefreshing()) {
                    fragment.mActivityAdapter.clear();
                }
                fragment.mActivityAdapter.addAll(jsonArray);
                fragment.mSwipeRefreshLayout.setRefreshing(false);
                fragment.mStart = jsonObject.getIntValue("start");
                boolean flag = jsonObject.getBooleanValue("hasMore");
                // hasMore tells the list whether further load-more calls may fire.
                fragment.mListView.onLoadMoreComplete(flag);
                // An empty adapter after the update swaps the list for the empty view, and any
                // rows swap it back.
                if (fragment.mActivityAdapter.isEmpty()) {
                    fragment.mSwipeRefreshLayout.setVisibility(View.GONE);
                    fragment.mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    fragment.mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    fragment.mEmptyView.setVisibility(View.GONE);
                }
            }
        }

        ActivitiesLoadedListener(AFragment fragment) {
            this.fragment = fragment;
        }
    }

    static class ActivityFilterItemClickListener implements AdapterView.OnItemClickListener {

        final AFragment fragment;

        public void onItemClick(AdapterView adapterview, View view, int position, long id) {
            // The row label becomes mSelName by default; the cases below may replace it.
            JSONObject object = fragment.mPopupAdapter.getItem(position);
            fragment.mSelName = object.getString("name");
            int itemId = object.getIntValue("id");
            // mSelCode was set by the tab tap in onClick, so it tells which filter this row
            // belongs to.
            switch (fragment.mSelCode) {
                case 1:
                    if (itemId == 0) {
                        fragment.mSelName = "不限";
                    }
                    fragment.mTypeTextView.setText(fragment.mSelName);
                    fragment.mActivityType = itemId;
                    fragment.refreshData();
                    break;

                case 2:
                    // The city name is stored, and under "CITYNAME" in preferences; for id 0 it is
                    // stored as an empty string so fetchActivity sends no city.
                    fragment.mCityName = fragment.mSelName;
                    if (itemId == 0) {
                        fragment.mSelName = "全国";
                        fragment.mCityName = "";
                    }
                    SPUtils.put(fragment.mActivity, "CITYNAME", fragment.mCityName);
                    fragment.mCityNameTextView.setText(fragment.mSelName);
                    fragment.refreshData();
                    break;

                case 3:
                    // The label is shown at once even for id 6, and onDateSet later replaces it
                    // with the picked month and day.
                    fragment.mTimeTextView.setText(fragment.mSelName);
                    // Each preset sets both bounds from TimeHelper and refreshes; id 0 clears both
                    // bounds, removing the time filter.
                    switch (itemId) {
                        default:
                            break;
                        case 0:
                            fragment.mStartTime = 0L;
                            fragment.mEndTime = 0L;
                            fragment.refreshData();
                            break;

                        case 1:
                            fragment.mStartTime = TimeHelper.getCurrentStartTime();
                            fragment.mEndTime = TimeHelper.getCurrentEndTime();
                            fragment.refreshData();
                            break;

                        case 2:
                            fragment.mStartTime = TimeHelper.getCurrentStartTime();
                            fragment.mEndTime = TimeHelper.getNextDateTime(1);
                            fragment.refreshData();
                            break;

                        case 3:
                            fragment.mStartTime = TimeHelper.getFirstDayOfWeek();
                            fragment.mEndTime = TimeHelper.getEndDayOfWeek();
                            fragment.refreshData();
                            break;

                        case 4:
                            fragment.mStartTime = TimeHelper.getDayOfWeekSaturDay(0);
                            fragment.mEndTime = TimeHelper.getDayOfWeekSunDay(0);
                            fragment.refreshData();
                            break;

                        case 5:
                            fragment.mStartTime = TimeHelper.getDayOfWeekSaturDay(1);
                            fragment.mEndTime = TimeHelper.getDayOfWeekSunDay(1);
                            fragment.refreshData();
                            break;

                        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so the
                        // picker opens on today; nothing refreshes until a date is set.
                        case 6:
                            Calendar calendar = Calendar.getInstance();
                            DatePickerDialog datepickerdialog = DatePickerDialog
                                    .newInstance(new StartDateSetListener(this), calendar.get(1), calendar.get(2), calendar.get(5));
                            datepickerdialog.show(fragment.mActivity.getFragmentManager(), "\u9009\u62E9\u65E5\u671F");
                            break;
                    }
                    break;

                case 4:
                    // Every sort choice is stored as sortType and refreshes at the end; only id 2
                    // also sends a location.
                    fragment.mSort = itemId;
                    fragment.mSortTextView.setText(fragment.mSelName);
                    switch (itemId) {
                        default:
                            break;

                        case 0:
                        case 1:
                        case 3:
                            fragment.mLonlat = null;
                            break;

                        case 2:
                            // Current position from MapHelper; lng 12.5 and lat 34.25 become the
                            // string "12.5,34.25".
                            JSONObject jsonObject = MapHelper.getCurrentAddr(fragment.mActivity);
                            double lng = jsonObject.getDouble("lng").doubleValue();
                            double lat = jsonObject.getDouble("lat").doubleValue();
                            fragment.mLonlat = (new StringBuilder()).append(lng).append(",").append(lat).toString();
                            break;
                    }
                    fragment.refreshData();
                    break;
            }
        }

        ActivityFilterItemClickListener(AFragment fragment) {
            this.fragment = fragment;
        }
    }

    static class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
        final ActivityFilterItemClickListener listener;

        // 查询所选日期起三天内的活动
        public void onDateSet(DatePickerDialog datepickerdialog, int year, int monthOfYear, int dayOfMonth) {
            try {
                SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
                String s = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                Globals.log((new StringBuilder()).append("selDate:").append(s).toString());
                listener.fragment.mStartTime = simpledateformat.parse(s).getTime();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(simpledateformat.parse(s));
                calendar.add(Calendar.DATE, 3);
                // The date is formatted back to yyyy-MM-dd and " 23:59" is added, so the end bound
                // covers the whole third day after the pick.
                s = (new StringBuilder()).append(simpledateformat.format(calendar.getTime())).append(" 23:59").toString();
                Globals.log((new StringBuilder()).append("selENdDate:").append(s).toString());
                listener.fragment.mEndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s).getTime();
                listener.fragment.mSelName = (new StringBuilder()).append(monthOfYear + 1).append(".").append(dayOfMonth).toString();
                listener.fragment.mTimeTextView.setText(listener.fragment.mSelName);
                listener.fragment.refreshData();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        StartDateSetListener(ActivityFilterItemClickListener listener) {
            this.listener = listener;
        }
    }

    static class ActivityFilterDismissListener implements PopupWindow.OnDismissListener {
        final AFragment fragment;

        public void onDismiss() {
            // Clears the selection on whichever tab mViewID holds when the popup closes.
            fragment.mRootView.findViewById(fragment.mViewID).setSelected(false);
        }

        ActivityFilterDismissListener(AFragment fragment) {
            this.fragment = fragment;
        }
    }
}
