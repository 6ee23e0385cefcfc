/*
 * Shows a paged list of activities loaded from the server, with pull-to-refresh, load-more and
 * checkable rows. onCreate builds the request task and list wrapper, wiring refresh gestures to
 * refresh(), load-more to loadMore() and row taps to the detail page. Each loadMore sends the
 * paging cursor mStart with the type from getActitityType(), then takes the next cursor and
 * hasMore flag from the reply and appends its rows. refresh resets the cursor and clears the rows
 * before loading again, and getCheckItem hands the first checked row to the hosting activity.
 */
package com.evvenor.app.ui.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LoadMoreListView.OnLoadMoreListener;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.RequestTask;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.pull.PullToRefreshView.OnRefreshListener;
import com.evvenor.app.utils.wrap.ListItemClickListener;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

public class MyActivityFragment extends Fragment implements UserActListActivity.ItemChecekDelegate{

	/**
	 * Paging cursor sent as "start"; after each reply it takes the server's returned "start"
	 * value, and refresh resets it to 0.
	 */
	protected int mStart = 0;
	/**
	 * Passed to afterLoad so the list knows whether to keep offering load-more.
	 */
	protected boolean mHasMore = true;
	protected RequestTask mRequestTask;
	protected MyListViewWraper mListView;
	protected static final String VTYPE_ACTIVITY_LIST_ITEM = "activityListItem";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequestTask = new RequestTask(getActivity());
		mListView = new MyListViewWraper(getActivity(), new MyListViewData().setRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				refresh();
			}
		}).setLoadmoreListener(new OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				loadMore();
			}
		})).setOnItemClickListener(new ListItemClickListener() {
			
			@Override
			public void click(DataItem dataItem, AdapterView<?> parent, View view, int position, long id) {
				JSONObject data = (JSONObject)dataItem.getData();
				ActivityService.openDetailPage(getActivity(), data.getLong("id"), false);
			}
		}); 
		mListView.setEditState(true, true);
		// The key registered here must match the one loadMore passes to addRecord, or rows have no
		// view type.
		mListView.addViewType(VTYPE_ACTIVITY_LIST_ITEM, ActivityService.getActLineVType());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The whole layout comes from the wrapper built in onCreate, so onCreate must run before
		// this.
		return mListView.getView();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first page is requested once the view exists, so rows have a list to go into.
		loadMore();
	}

	/**
	 * Subclasses override this to pick which list the server returns; the value is sent as "type".
	 */
	protected String getActitityType() {
		return "1";
	}
	
	protected void loadMore() {
		JSONObject params = new JSONObject();
		params.put("start", mStart);
		params.put("type", this.getActitityType());
		this.mRequestTask.invoke("ActivityAction.findCreateActivity", params, new RequestListener() {
			
			@Override
			public void onOffline(TaskData taskData) {
				// Offline results go through the same handling as online ones.
				execute(taskData);
			}
			
			@Override
			public void execute(TaskData taskData) {
				try {
					// With null taskData nothing is appended, but afterLoad still runs with the
					// previous mHasMore.
					if(taskData != null) {
						JSONObject data = (JSONObject)taskData.getData();
						// Example: a reply with start 20 makes the next request send start 20.
						mStart = data.getIntValue("start");
						mHasMore = data.getBooleanValue("hasMore");
						JSONArray array = data.getJSONArray("data");
						for(int i=0; i<array.size(); i++){
							mListView.addRecord(VTYPE_ACTIVITY_LIST_ITEM, array.getJSONObject(i));
						}
					}
				} finally {
					// In a finally block, so the list leaves its loading state even if parsing
					// throws, for example when "data" is absent.
					mListView.afterLoad(mHasMore);
				}
			}
			
		}, new InvokeConfig().setShowProcessFlag(false));
	}
	
	protected void refresh() {
		// The cursor and flag are reset before clearAll and loadMore, so the new request starts
		// from 0.
		mStart = 0;
		mHasMore = true;
		mListView.clearAll();
		loadMore();
	}

	@Override
	public JSONObject getCheckItem() {
		// Returns only the first checked row, or null when nothing is checked.
		if(mListView.getAllChecks().size() > 0){
			return (JSONObject) mListView.getAllChecks().get(0);
		}else {
			return null;
		}
	}
}
