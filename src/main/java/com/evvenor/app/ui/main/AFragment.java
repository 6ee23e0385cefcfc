package com.evvenor.app.ui.main;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseFragment;
import com.evvenor.app.ui.search.FilterAAdapter;
import com.evvenor.app.ui.search.PopupAdapter;
import com.evvenor.app.ui.view.list.LoadListView;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.JsonArrayBaseAdapter;
import com.evvenor.app.utils.net.InvokeConfig;

public class AFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        LoadListView.OnLoadMoreListener {
    
    int mStart;
    long mStartTime;
    long mEndTime;
    int mActivityType;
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
    int mSort = 0;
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
        rootView.findViewById(R.id.btn_search).setOnClickListener(new AFragment$1(this));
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
        buildComponent();
    }
    
    private void buildComponent() {
        mCityName = mActivity.getCityName();
        if (!TextUtils.isEmpty(mCityName)) {
            mCityNameTextView.setText(mCityName);
        }
        mPopupAdapter = new PopupAdapter(mActivity);
        createPopupWindow();
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.green1));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mActivityAdapter = new FilterAAdapter(mActivity);
        mListView.setAdapter(mActivityAdapter);
        mListView.setOnLoadMoreListener(this);
        mListView.setOnItemClickListener(new AFragment$2(this));
        fetchActivity();
    }
    
    int mViewID;
    
    /**
     * 切换筛选类型，修改不同的内容
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        mPopupAdapter.clear();
        switch (view.getId()) {
            case R.id.type_textview:
                mSelCode = 1;
                fetchAType();
                break;
            case R.id.city_textview:
                mSelCode = 2;
                mFilterListView.setVisibility(View.GONE);
                mFilterProgressBar.setVisibility(View.VISIBLE);
                fetchCityList();
                break;
            case R.id.time_textview:
                mSelCode = 3;
                mFilterListView.setVisibility(View.VISIBLE);
                mFilterProgressBar.setVisibility(View.GONE);
                mPopupAdapter
                        .addAll(JSON.parseArray("[{'id':0,'name':'全时段'},{'id':1,'name':'今天'},{'id':2,'name':'最近一天'},{'id':3,'name':'本周'},{'id':4,'name':'本周末'},{'id':5,'name':'下周末'},{'id':6,'name':'手动选择活动开始日期'}]"));
                break;
            case R.id.sort_textview:
                mSelCode = 4;
                mFilterListView.setVisibility(View.VISIBLE);
                mFilterProgressBar.setVisibility(View.GONE);
                mPopupAdapter.addAll(JSON
                        .parseArray("[{'id':0,'name':'默认'},{'id':1,'name':'价格升序'},{'id':2,'name':'离我最近'},{'id':3,'name':'人气最高'}]"));
                break;
        }
        if (view.getId() != mViewID) {
            view.setSelected(true);
        }
        if (mViewID != 0) mRootView.findViewById(mViewID).setSelected(false);
        mViewID = view.getId();
        if (mPopupWindow.isShowing()) mPopupWindow.dismiss();
        mPopupWindow.showAsDropDown(view, 0, 2);
    }
    
    private void fetchAType() {
        mRequestTask.invoke("ActivityTypeAction.findAllType", null, new AFragment$3(this),
                new InvokeConfig().setShowProcessFlag(false).setPageCacheAble(false));
    }
    
    private void fetchCityList() {
        mRequestTask.invoke("RegionAction.loadAllRegion", null, new AFragment$4(this),
                new InvokeConfig().setShowProcessFlag(false).setPageCacheAble(false));
    }
    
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
        if (!TextUtils.isEmpty(mCityName) && !"全国".equals(mCityName)) {
            params.put("city", mCityName);
        }
        if (!TextUtils.isEmpty(mLonlat)) {
            params.put("lonlat", mLonlat);
        }
        mRequestTask.invoke("V2ActivityAction.findActivity", params, false, new AFragment$5(this));
    }
    
    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        mStart = 0;
        fetchActivity();
    }
    
    @Override
    public void onLoadMore() {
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
        mPopupWindow.setWidth(DensityUtils.getScreenWidth(mActivity));
        mPopupWindow.setHeight(DensityUtils.dp2px(mActivity, 275));
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mFilterListView = (ListView) contentView.findViewById(R.id.listview);
        mFilterListView.setAdapter(mPopupAdapter);
        mFilterProgressBar = (ProgressBar) contentView.findViewById(R.id.filter_progress);
        mFilterListView.setOnItemClickListener(new AFragment$6(this));
        mPopupWindow.setOnDismissListener(new AFragment$7(this));
        mPopupWindow.setContentView(contentView);
    }
    
}
