/*
 * Shows a paged expert list with pull-to-refresh, load-more, keyword search and three filter tabs
 * that share one popup list. Filter and paging state sits in fields that fetchExperts turns into
 * the request, and the package's listener classes read and write those fields directly. Picking a
 * popup item updates a filter field and calls onRefresh, which resets mStart to 0 and refetches.
 */
package com.evvenor.app.ui.main;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseFragment;
import com.evvenor.app.ui.search.PopupAdapter;
import com.evvenor.app.ui.view.list.LoadListView;
import com.evvenor.app.ui.view.list.LoadMoreListView.OnLoadMoreListener;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.JsonArrayBaseAdapter;
import com.evvenor.app.utils.SPUtils;
import com.evvenor.app.utils.net.InvokeConfig;

/**
 * 专家Fragment
 * 
 */
public class ExpertFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnClickListener, OnLoadMoreListener {

	View mRootView;
	LoadListView mListView;
	SwipeRefreshLayout mSwipeRefreshLayout;
	PopupWindow mPopupWindow;
	ListView mFilterListView;
	ProgressBar mFilterProgressBar;
	TextView mCityTextView;
	TextView mSexTextView;
	TextView mSortTextView;
	/**
	 * Id of the filter tab tapped last, 0 until the first tap; it is used to deselect that tab on
	 * the next tap or when the popup closes.
	 */
	int mViewID;

	/**
	 * Records which tab filled the popup: 1 for city, 2 for sex, 3 for sort.
	 * FilterItemClickListener switches on this value.
	 */
	int mSelCode;
	String mSelName;
	JsonArrayBaseAdapter mExpertAdapter;
	PopupAdapter mPopupAdapter;
	String mSex;
	/**
	 * Paging offset sent as start; onRefresh resets it to 0, and each reply replaces it with the
	 * start value it returns.
	 */
	int mStart = 0;
	int mSort = 0;
	String mKeyWord;
	String mCityName;
	EditText mKeyWordEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The city saved by a previous selection; choosing the id-0 entry stores an empty value.
		mCityName = (String) SPUtils.get(mActivity, "CITYNAME");
		// The adapters must exist before createPopupWindow, which attaches mPopupAdapter to the
		// filter list; the first fetch starts here, before any view exists.
		mPopupAdapter = new PopupAdapter(mActivity);
		mExpertAdapter = new ExpertAdapter(this, mActivity);
		createPopupWindow();
		fetchExperts();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_expert, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mRootView = view;
		mKeyWordEditText = (EditText) mRootView.findViewById(R.id.keyWordEditText);
		mListView = (LoadListView) mRootView.findViewById(R.id.deptListView);
		mListView.setOnItemClickListener(new ExpertItemClickListener(this));
		mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
		mListView.setOnLoadMoreListener(this);
		mListView.setAdapter(mExpertAdapter);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.phoenix_red));
		mSwipeRefreshLayout.setOnRefreshListener(this);

		mCityTextView = (TextView) mRootView.findViewById(R.id.cityTextView);
		mCityTextView.setOnClickListener(this);
		mSexTextView = (TextView) mRootView.findViewById(R.id.sexTextView);
		mSexTextView.setOnClickListener(this);
		mSortTextView = (TextView) mRootView.findViewById(R.id.sortTextView);
		mSortTextView.setOnClickListener(this);
		mRootView.findViewById(R.id.searchLayout).setOnClickListener(new SearchClickListener(this));

	}

	@Override
	public void onClick(View view) {
		// Each tab's options replace the previous ones in the shared adapter.
		mPopupAdapter.clear();
		switch (view.getId()) {
		case R.id.cityTextView:
			mSelCode = 1;
			// City options come from the server, so the spinner shows until CityListListener fills
			// the list.
			mFilterListView.setVisibility(View.GONE);
			mFilterProgressBar.setVisibility(View.VISIBLE);
			fetchCityList();
			break;
		case R.id.sexTextView:
			mSelCode = 2;
			mFilterListView.setVisibility(View.VISIBLE);
			mFilterProgressBar.setVisibility(View.GONE);
			mPopupAdapter.addAll(JSON.parseArray("[{'id':0,'name':'不限'},{'id':1,'name':'男'},{'id':2,'name':'女'}]"));
			break;
		case R.id.sortTextView:
			mSelCode = 3;
			mFilterListView.setVisibility(View.VISIBLE);
			mFilterProgressBar.setVisibility(View.GONE);
			mPopupAdapter
					.addAll(JSON
							.parseArray("[{'id':0,'name':'默认'},{'id':1,'name':'组织活动数'},{'id':2,'name':'活动参与人数'},{'id':3,'name':'获得的赞'},{'id':4,'name':'粉丝数'},{'id':5,'name':'等级'}]"));
			break;
		default:
			break;
		}
		// Tapping the same tab again leaves it unselected, because the select step is skipped
		// while the deselect step below still runs on it.
		if (view.getId() != mViewID) {
			view.setSelected(true);
		}
		if (mViewID != 0) {
			mRootView.findViewById(mViewID).setSelected(false);
		}
		mViewID = view.getId();
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		mPopupWindow.showAsDropDown(view, (int) (0), 5);
	}

	@Override
	public void onRefresh() {
		// The refreshing flag tells ExpertListListener to clear the list before adding rows, so
		// filter and search changes replace the rows instead of appending to them.
		mSwipeRefreshLayout.setRefreshing(true);
		mStart = 0;
		fetchExperts();
	}

	@Override
	public void onLoadMore() {
		// Keeps mStart as the last reply set it, so the next page is appended.
		fetchExperts();
	}

	private void fetchExperts() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("start", mStart);
		jsonObject.put("cityName", mCityName);
		// An empty sex or keyword is left out of the request entirely, which the no-limit sex
		// choice and a blank search rely on.
		if (!TextUtils.isEmpty(mSex)) {
			jsonObject.put("sex", mSex);
		}
		jsonObject.put("type", mSort);
		if (!TextUtils.isEmpty(mKeyWord)) {
			jsonObject.put("keyword", mKeyWord);
		}
		mRequestTask.invoke("ActivityCreatorAction.findCreator", jsonObject, false, new ExpertListListener(this));
	}

	private void fetchCityList() {
		// Sends no parameters; the config turns off the process flag and page caching for this
		// call.
		mRequestTask.invoke("RegionAction.loadAllRegion", null, new CityListListener(this),
				new InvokeConfig().setShowProcessFlag(false).setPageCacheAble(false));
	}

	private void createPopupWindow() {
		View view = mActivity.getLayoutInflater().inflate(R.layout.popup_list_view, null);
		mPopupWindow = new PopupWindow(mActivity);
		mPopupWindow.setWidth((int) DensityUtils.getScreenWidth(mActivity));
		mPopupWindow.setHeight((int) DensityUtils.dp2px(mActivity, 253.0F));
		// A background drawable together with outside-touchable lets a touch outside the popup
		// close it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mFilterListView = (ListView) view.findViewById(R.id.filterListView);
		mFilterListView.setAdapter(mPopupAdapter);
		mFilterProgressBar = (ProgressBar) view.findViewById(R.id.filterProgressBar);
		mFilterListView.setOnItemClickListener(new FilterItemClickListener(this));
		mPopupWindow.setOnDismissListener(new FilterDismissListener(this));
		mPopupWindow.setContentView(view);
	}

}
