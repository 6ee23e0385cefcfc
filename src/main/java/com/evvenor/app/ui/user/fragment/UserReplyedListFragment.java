/*
 * Lists questions that have received replies, loading them a page at a time from
 * "QuestionAction.getReplyQuestion". MyListViewWraper provides pull-to-refresh and load-more
 * callbacks that call refresh and loadMore, and tapping a row opens UserQuestionReplyedActivity
 * with that record's id. Paging state lives in mStart and mHasMore: each request sends mStart, and
 * each response replaces both fields with the server's next start and more-data flag. refresh
 * resets that state and clears the list before loading again, and the first page loads in
 * onViewCreated.
 */
package com.evvenor.app.ui.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.user.UserQuestionReplyedActivity;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.LoadMoreListView;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.RequestTask;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.pull.PullToRefreshView;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.ListItemClickListener;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

/**
 * 已回复问题列表
 * 
 */
public class UserReplyedListFragment extends Fragment {

	/**
	 * The same key is used in addViewType and addRecord, which ties each record to its renderer.
	 */
	private static final String VTYPE_REPLY_LIST_ITEM = "vtypeReplyListItem";

	MyListViewWraper mListViewWraper;

	protected RequestTask mRequestTask;
	/**
	 * This is the offset sent as "start" in the next request. It starts at 0 and is then set from
	 * each response.
	 */
	int mStart = 0;
	boolean mHasMore = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequestTask = new RequestTask(getActivity());
		mListViewWraper = new MyListViewWraper(getActivity(),
				new MyListViewData()
						.setRefreshListener(new PullToRefreshView.OnRefreshListener() {
							@Override
							public void onRefresh() {
								refresh();
							}
						}).setLoadmoreListener(new LoadMoreListView.OnLoadMoreListener() {
							@Override
							public void onLoadMore() {
								loadMore();
							}
						})).setOnItemClickListener(new ListItemClickListener() {
			@Override
			public void click(DataItem item, AdapterView<?> parent, View view,
					int position, long id) {
				// The item's data is the JSONObject that loadMore passed to addRecord.
				JSONObject data = (JSONObject) item.getData();
				// The question's "id" is passed under the "questionId" key, with request code 1.
				ViewHelper.openPage(UserReplyedListFragment.this.getActivity(),
						UserQuestionReplyedActivity.class,
						1, "questionId",
						data.getString("id"));
			}
		});
		mListViewWraper.addViewType(VTYPE_REPLY_LIST_ITEM, new VTypeAdapter() {
			@Override
			public View getView(Object record, int position, View convertView,
					ViewGroup parent, Context context,
					LayoutAdapter adapter) {
				JSONObject data = (JSONObject) record;
				// A new row is inflated for every call, and convertView is ignored.
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.user_question_reply_item, null);
				TextView titleView = (TextView) view
						.findViewById(R.id.user_question_reply_title);
				TextView dateView = (TextView) view
						.findViewById(R.id.user_question_reply_date);
				titleView.setText(data.getString("title"));
				dateView.setText(data.getString("questionDate"));
				return view;
			}
		});
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstance) {
		return mListViewWraper.getView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadMore();
	}

	/**
	 * The request body carries only the current offset.
	 */
	protected JSONObject query() {
		JSONObject query = new JSONObject();
		query.put("start", mStart);
		return query;
	}

	public void loadMore() {
		JSONObject query = query();
		mRequestTask.invoke("QuestionAction.getReplyQuestion", query,
				new RequestListener() {

					@Override
					public void execute(TaskData result) {
						if (result != null) {
							try {
								JSONObject json = (JSONObject) result
										.getData();
								// getInteger returns an Integer, so a missing "start" throws a
								// NullPointerException when it is unboxed into the int field.
								mStart = json.getInteger("start");
								mHasMore = json.getBooleanValue("hasMore");
								JSONArray array = (JSONArray) json.get("data");
								for (int i = 0; i < array.size(); i++) {
									mListViewWraper.addRecord(
											VTYPE_REPLY_LIST_ITEM,
											array.getJSONObject(i));
								}
							} finally {
								mListViewWraper.afterLoad(mHasMore);
							}
						} else {
							// A null result still ends the load, and the previous mHasMore is
							// kept.
							mListViewWraper.afterLoad(mHasMore);
						}
					}
				});
	}

	/**
	 * State is reset before clearAll and loadMore, so the new request sends start 0 and the list
	 * is refilled from the first page.
	 */
	final void refresh() {
		mStart = 0;
		mHasMore = true;
		mListViewWraper.clearAll();
		loadMore();
	}

}
