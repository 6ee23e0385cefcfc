/*
 * Runs a keyword search page and appends the results to a wrapped list view, one page at a time.
 * The remote action is chosen by the "searchType" extra. onCreate reads "keyword" and "searchType"
 * from the "params" map, builds the search box and the list, then runs the first search. The
 * search box raises "dosearch" on submit and "doOnChangedSearch" as the text changes; the second
 * is debounced through a Handler message before it refreshes. Each response appends rows and
 * stores the server's next "start" and "hasMore" values, which onLoadMore reuses for the next
 * page.
 */
package com.evvenor.app.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.ui.activity.DetailHomeActivity2;
import com.evvenor.app.ui.user.HomeActivity2;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.LoadMoreListView.OnLoadMoreListener;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeFactory;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.pull.PullToRefreshView.OnRefreshListener;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.ListItemClickListener;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

import java.util.Map;

@SuppressLint("HandlerLeak")
public class DetailSearchActivity extends BaseHeadActivity implements
		OnLoadMoreListener, OnRefreshListener, ListItemClickListener {

	/**
	 * Wraps the ListView, its registered row view types and its load-more and refresh callbacks.
	 */
	protected MyListViewWraper mList;

	/**
	 * Paging offset sent as "start". refresh sets it to 0, and each response replaces it with the
	 * value the server returns.
	 */
	protected int mStart = 0;
	/**
	 * Set from the server's "hasMore" and passed to mList.afterLoad after each response.
	 */
	protected boolean mHasMore = true;

	protected LinearLayout searchBar;
	protected RelativeLayout searchContent;

	protected String searchType;
	protected String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addToContentView(R.layout.activity_search);

		// The extra may be absent, leaving keyword and searchType null. With a null searchType,
		// doSearch sends no request.
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>) this.getIntent()
				.getSerializableExtra("params");
		if (map != null) {
			keyword = map.get("keyword");
			searchType = map.get("searchType");
		}
		// initComponent must run before initData, because the search callbacks add rows to mList.
		this.initComponent();
		this.initData();

	}

	protected void initData() {
		doSearch();
	}

	protected void initComponent() {
		searchBar = (LinearLayout) findViewById(R.id.searchBar);
		searchContent = (RelativeLayout) findViewById(R.id.searchContent);

		// The box's "action" and "onChangedAction" are the event names onAction handles, and "val"
		// pre-fills it with the incoming keyword.
		JSONObject cfg = new JSONObject();
		cfg.put("action", "dosearch");
		cfg.put("hint", "搜索关键字");
		cfg.put("onChangedAction", "doOnChangedSearch");
		if (keyword != null)
			cfg.put("val", keyword);
		View searhBox = (View) VTypeFactory.create(this, "searchinput", cfg);
		LinearLayout.LayoutParams bfl = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.searchBar.addView(searhBox, bfl);

		// This activity listens for both events, so reaching the end of the list calls onLoadMore
		// and pulling down calls onRefresh.
		mList = new MyListViewWraper(this, new MyListViewData()
				.setLoadmoreListener(this).setRefreshListener(this));

		mList.setOnItemClickListener(this);
		// 添加ListView
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		this.searchContent.addView(mList.getView(), rlp);
		// View types are registered by name here, before addMembers and addActivitys add records
		// under those names.
		this.regVtype();

	}

	/**
	 * Each renderer is keyed by the vtype name passed to addRecord and inflates a fresh layout on
	 * every call, without reusing initView.
	 */
	protected void regVtype() {

		mList.addViewType("typeItem", new VTypeAdapter() {
			@Override
			public View getView(Object data, int position, View initView,
					ViewGroup parent, Context context, LayoutAdapter adapter) {
				View convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.list_vitem_timeline_plain, null);
				TextView rowItem = (TextView) convertView.findViewById(R.id.title);
				rowItem.setText(data.toString());
				return convertView;
			}
		});
		mList.addViewType("memberItem", new VTypeAdapter() {
			@Override
			public View getView(Object data, int position, View initView,
					ViewGroup parent, Context context, LayoutAdapter adapter) {
				View convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.list_vitem_search_member, null);

				ImageView headIcon = (ImageView) convertView
						.findViewById(R.id.headIcon);
				TextView name = (TextView) convertView.findViewById(R.id.name);
				TextView nameNotes = (TextView) convertView
						.findViewById(R.id.nameNotes);

				// A memberItem row's data is a JSONObject read for "name" and "nameNotes".
				JSONObject json = (JSONObject) data;
				name.setText(json.getString("name"));
				nameNotes.setText(json.getString("nameNotes"));

				return convertView;
			}
		});

		mList.addViewType("activityItem", new VTypeAdapter() {
			@Override
			public View getView(Object data, int position, View initView,
					ViewGroup parent, Context context, LayoutAdapter adapter) {
				View convertView = LayoutInflater.from(context).inflate(
						R.layout.list_vitem_search_activity, null);

				ImageView face = (ImageView) convertView.findViewById(R.id.headIcon);
				TextView title = (TextView) convertView
						.findViewById(R.id.title);
				TextView startTime = (TextView) convertView
						.findViewById(R.id.startTime);
				TextView address = (TextView) convertView
						.findViewById(R.id.address);
				// An activityItem row's data is a JSONObject read for "imgUrl", "title",
				// "startTime" and "address", with the image loaded into the headIcon view.
				JSONObject json = (JSONObject) data;
				ImageHelper.getInstance().loadImg(json.getString("imgUrl"),
						DensityUtils.dp2px(context, 2.1311652E09F),
						DensityUtils.dp2px(context, 2.1311652E09F), face);
				title.setText(json.getString("title"));

				startTime.setText(json.getString("startTime"));

				address.setText(json.getString("address"));
				return convertView;
			}
		});

	}

	/**
	 * Appends one memberItem row per element without removing existing rows, so successive pages
	 * accumulate.
	 */
	protected void addMembers(JSONArray members) {
		for (int i = 0; i < members.size(); i++) {
			mList.addRecord("memberItem", members.getJSONObject(i));
		}
	}

	protected void addActivitys(JSONArray activitys) {
		for (int i = 0; i < activitys.size(); i++) {
			mList.addRecord("activityItem", activitys.getJSONObject(i));
		}
	}

	public Object getTitleBar() {
		return "搜索";
	}

	/**
	 * Both search events update keyword before acting, and every event still reaches
	 * super.onAction.
	 */
	@Override
	public boolean onAction(String eventName, SysEvent event) {
		if ("dosearch".equals(eventName)) {
			keyword = (String) event.getData();
			// The text is trimmed before the blank check, so "  " shows a toast and leaves the
			// current list untouched.
			if (keyword == null || "".equals(keyword.trim())) {
				this.showToast("请输入搜索关键字");
			} else {
				refresh();
			}
		}

		if ("doOnChangedSearch".equals(eventName)) {
			keyword = (String) event.getData();
			this.onChangedSearchDelay();
		}

		return super.onAction(eventName, event);
	}

	/**
	 * Opens the member or activity page, passing the row's "id" as a long extra; rows of any other
	 * vtype do nothing on click.
	 */
	@Override
	public void click(DataItem dataItem, AdapterView<?> parent, View view,
			int position, long id) {

		if ("memberItem".equals(dataItem.getVtype())) {
			ViewHelper.openPage(this, HomeActivity2.class, 1, "MEMBER_ID",
					((JSONObject) dataItem.getData()).getLong("id"));
		}

		if ("activityItem".equals(dataItem.getVtype())) {
			ViewHelper.openPage(this, DetailHomeActivity2.class, 1,
					"ACTIVIYT_ID",
					((JSONObject) dataItem.getData()).getLong("id"));
		}
	}

	/**
	 * Resetting the offset and clearing the rows makes the next doSearch start at offset 0 instead
	 * of appending to old results.
	 */
	protected void refresh() {
		mStart = 0;
		mHasMore = true;
		mList.clearAll();
		doSearch();
	}

	/**
	 * lastSearchTime records when a delayed search was last scheduled. waittingSearch stays true
	 * from scheduling until a response, a failure or an empty-keyword clear.
	 */
	protected long searchDelay = 500;
	protected long lastSearchTime = System.currentTimeMillis();
	protected boolean waittingSearch = false;

	/**
	 * Message what=1 is the delayed search trigger posted by onChangedSearchDelay.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				onChangedSearch();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Normally each text change replaces the queued trigger with a new one searchDelay later, so a
	 * search fires only after input pauses. For example, changes at t=0 and t=300 produce one
	 * search at t=800.
	 */
	protected void onChangedSearchDelay() {
		long currentTime = System.currentTimeMillis();
		boolean doNow = true;
		// a pending search that has already waited past the delay is left alone
		if (currentTime - lastSearchTime >= searchDelay && waittingSearch) {
			doNow = false;
		}
		if (doNow) {
			waittingSearch = true;
			lastSearchTime = currentTime;
			// Removing the queued message first keeps at most one trigger pending.
			handler.removeMessages(1);
			android.os.Message msg = new android.os.Message();
			msg.what = 1;
			handler.sendMessageDelayed(msg, searchDelay);
		}
	}

	/**
	 * The keyword is not trimmed here, unlike in onAction, so whitespace-only text goes to
	 * refresh; an empty or null keyword only clears the rows.
	 */
	protected void onChangedSearch() {
		if (keyword == null || "".equals(keyword)) {
			mList.clearAll();
			waittingSearch = false;
		} else {
			refresh();
		}
	}

	/**
	 * searchType picks the remote action, and any value other than the two shown sends nothing.
	 */
	protected void doSearch() {
		JSONObject json = new JSONObject();
		json.put("start", mStart);
		json.put("keyword", keyword);

		if ("moreMember".equals(searchType)) {
			this.mRequestTask.invoke("GlobalAction.globalSearchMember", json,
					new RequestListener() {
						@Override
						public void execute(TaskData taskData) {
							try {
								if (taskData != null) {
									JSONObject data = (JSONObject) taskData
											.getData();
									// In the response, "data" holds this page's rows, "start" the
									// next offset and "hasMore" whether further pages exist.
									addMembers(data.getJSONArray("data"));
									mStart = data.getIntValue("start");
									mHasMore = data.getBooleanValue("hasMore");
								}
							} finally {
								// This runs in finally, so the pending flag is cleared and the
								// list told whether to offer more even if parsing the response
								// throws.
								waittingSearch = false;
								mList.afterLoad(mHasMore);
							}
						}

						@Override
						public void onFailure(String msg) {
							super.onFailure(msg);
							// Clearing the flag on failure lets a later text change schedule a new
							// search.
							waittingSearch = false;
						}

					}, new InvokeConfig());
		}

		// Handled the same way as the member branch, but the rows become activityItem records.
		if ("moreActivity".equals(searchType)) {
			this.mRequestTask.invoke("GlobalAction.globalSearchActivity", json,
					new RequestListener() {
						@Override
						public void execute(TaskData taskData) {
							try {
								if (taskData != null) {
									JSONObject data = (JSONObject) taskData
											.getData();
									addActivitys(data.getJSONArray("data"));
									mStart = data.getIntValue("start");
									mHasMore = data.getBooleanValue("hasMore");
								}
							} finally {
								waittingSearch = false;
								mList.afterLoad(mHasMore);
							}
						}

						@Override
						public void onFailure(String msg) {
							super.onFailure(msg);
							waittingSearch = false;
						}
					}, new InvokeConfig());
		}
	}

	/**
	 * Requests the next page from the mStart left by the last response.
	 */
	public void onLoadMore() {
		doSearch();
	}

	public void onRefresh() {
		refresh();
	}
}
