/*
 * Shows the user's activities in up to four paged lists (owned, collected, joined and, in
 * selection mode, templates), switched by a tab row and fed by one shared request routine. The
 * field type picks which list and which start offset onAction, onLoadMore and onRefresh work on.
 * Each server reply writes its next offset back to the list whose type was captured when the
 * request was sent. onCreate shows the owned list first and loads its first page. In selection
 * mode a tapped row ends the activity with its id instead of opening its detail page.
 */
package com.evvenor.app.ui.main.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.activity.CreateAActivity;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LoadMoreListView;
import com.evvenor.app.ui.view.list.viewtype.VTypeFactory;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.pull.PullToRefreshView;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.ListItemClickListener;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

public class MyCircleActivity extends BaseHeadActivity implements
		LoadMoreListView.OnLoadMoreListener,
		PullToRefreshView.OnRefreshListener, ListItemClickListener {
	/**
	 * Intent extra compared with the string "true"; when it matches, the title changes, the
	 * template tab is added and a row tap returns its id.
	 */
	public final static String FOR_SEL_FLAG = "forselflag";

	private LinearLayout main;

	// collect
	private MyListViewWraper collectList = null;
	/**
	 * Offset of the next page for this list; 0 means not yet loaded or reset, and onLoadMore then
	 * clears the list before loading. The other start fields follow the same rule.
	 */
	int collectStart = 0;
	private MyListViewWraper joinList = null;
	int joinStart = 0;

	private MyListViewWraper ownerList = null;
	int ownerStart = 0;
	private MyListViewWraper tpllist = null;
	int tplStart = 0;

	private boolean forsel;
	int type = 1;// 1.收藏 2.参与 3.创建 4.模板

	@Override
	public Object getTitleBar() {
		return getIntent() != null
				&& "true".equals(getIntent().getStringExtra(FOR_SEL_FLAG)) ? "选择模板活动"
				: "我的活动";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.main = new LinearLayout(this);
		this.main.setOrientation(LinearLayout.VERTICAL);
		// Each tab's action string comes back through onAction; the array order is the tab order,
		// with the owned list first to match the list shown at start.
		JSONArray tabBtns = JSONArray
				.parseArray("[{'text':'创建的活动','action':'toowner'},{'text':'收藏的活动','action':'tocollect'},{'text':'参与的活动','action':'tojoin'}]");
		this.forsel = getIntent() != null
				&& "true".equals(getIntent().getStringExtra(FOR_SEL_FLAG));
		if (forsel) {
			tabBtns.add(JSONObject
					.parseObject("{'text':'美聚模板','action':'showtpl'}"));
		}
		View btns = VTypeFactory.create(this.mActivity, "avg_tab", tabBtns);
		main.addView(btns, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// All four wrappers send refresh and load-more to this same activity, so those callbacks
		// can only tell the lists apart by the current type.
		this.collectList = new MyListViewWraper(this, new MyListViewData()
				.setRefreshListener(this).setLoadmoreListener(this));
		this.joinList = new MyListViewWraper(this, new MyListViewData()
				.setRefreshListener(this).setLoadmoreListener(this));
		this.ownerList = new MyListViewWraper(this, new MyListViewData()
				.setRefreshListener(this).setLoadmoreListener(this));
		this.tpllist = new MyListViewWraper(this, new MyListViewData()
				.setRefreshListener(this).setLoadmoreListener(this));

		this.collectList.addViewType("item", ActivityService.getActLineVType());
		this.joinList.addViewType("item", ActivityService.getActLineVType());
		this.ownerList.addViewType("item", ActivityService.getActLineVType());
		this.tpllist.addViewType("item", ActivityService.getActLineVType());
		this.collectList.setOnItemClickListener(this);
		this.joinList.setOnItemClickListener(this);
		this.ownerList.setOnItemClickListener(this);
		this.tpllist.setOnItemClickListener(this);
		this.addToContentView(this.main);

		// main keeps the tab row at index 0 and the visible list at index 1; onAction swaps lists
		// by relying on this layout.
		main.addView(this.ownerList.getView(), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// type must be set before onLoadMore, which reads it to pick the owned list and its zero
		// offset.
		this.type = 3;
		this.onLoadMore();
	}

	@Override
	public boolean onAction(String action, SysEvent se) {
		if (action.equals("create")) {
			// Opens the create page with request code 1; on RESULT_OK it refreshes whichever tab
			// is showing at that moment.
			ViewHelper.openPage(this.mActivity, CreateAActivity.class, 1, null,
					null, new ActivityResultHandler() {
						@Override
						public void execute(Context context,
								int requestCode, int resultCode, Intent data) {
							if (resultCode==RESULT_OK) {
								onRefresh();
							}
						}
					});
		} else if (action.equals("tocollect") || action.equals("tojoin")
				|| action.equals("toowner") || action.equals("showtpl")) {
			int start;
			MyListViewWraper t;
			if (action.equals("tocollect")) {
				this.type = 1;
			} else if (action.equals("tojoin")) {
				this.type = 2;
			} else if (action.equals("toowner")) {
				this.type = 3;
			} else if (action.equals("showtpl")) {
				this.type = 4;
			}
			// For example, opening the joined tab the first time finds joinStart 0, so its first
			// page is requested; later visits reuse the rows already loaded.
			start = this.type == 1 ? this.collectStart
					: (this.type == 2 ? this.joinStart
							: (this.type == 3 ? this.ownerStart : this.tplStart));
			t = this.type == 1 ? this.collectList
					: (this.type == 2 ? this.joinList
							: (this.type == 3 ? this.ownerList : this.tpllist));
			if (start == 0) {
				this.onLoadMore();
			}
			// Drops the list shown before (index 1) so that only one list sits under the tabs.
			if (main.getChildCount()>1) {
				main.removeViewAt(1);
			}
			main.addView(t.getView(), new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// Every action, including create and the tab actions, is also passed to the base class.
		return super.onAction(action, se);
	}

	@Override
	public void onLoadMore() {
		int start;
		final MyListViewWraper t;
		// Captured so the reply updates the offset of the list that was requested, even if the
		// user switches tabs before it arrives.
		final int reqType = this.type;
		start = this.type == 1 ? this.collectStart : (this.type == 2 ? this.joinStart: (this.type == 3 ? this.ownerStart:this.tplStart));
		t = this.type == 1 ? this.collectList : (this.type == 2 ? this.joinList: (this.type == 3 ? this.ownerList:this.tpllist));
		if (start == 0) {
			t.clearAll();
		}
		Globals.log("nnnnnnnnnnnnnnnnnnnnnn:::"+this.type);
		this.mRequestTask.invoke("ActivityAction.loadMyActivitys",
				JSONObject.parse("{start:" + start+",type:"+this.type + "}"),
				new RequestListener() {
					@Override
					public void execute(TaskData taskData) {
						JSONObject dd = (JSONObject) taskData.getData();
						JSONArray ja = dd.getJSONArray("data");
						Globals.log("mmmmmmmmmmmmmmmmmmm:::"+ja);
						for (Object o : ja) {
							t.addRecord("item", o);
						}
						// The server's hasMore flag drives the list footer, and the start it
						// returns, not a local row count, becomes the next offset.
						t.afterLoad(dd.getBooleanValue("hasMore"));
						int start = dd.getIntValue("start");
						if (reqType==1) {
							collectStart = start;
						} else if (reqType == 2) {
							joinStart = start;
						} else if (reqType==3) {
							ownerStart = start;
						} else {
							tplStart = start;
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		// Resetting the offset makes onLoadMore clear the current list and fetch its first page
		// again.
		if (this.type == 1) {
			this.collectStart = 0;
		} else if (this.type == 2) {
			this.joinStart = 0;
		} else if (this.type == 3) {
			this.ownerStart = 0;
		} else if (this.type == 4) {
			this.tplStart = 0;
		}
		this.onLoadMore();
	}

	@Override
	public void click(DataItem dataItem, AdapterView<?> parent, View view,
			int position, long id) {
		if (this.getIntent() != null
				&& "true".equals(this.getIntent().getStringExtra(FOR_SEL_FLAG))) {
			// Selection mode returns the row id as a string extra named "id"; otherwise the detail
			// page is opened with the id read as a long.
			ViewHelper.finish(this, RESULT_OK, "id", ((JSONObject) dataItem
					.getData()).getString("id"));
		} else {
			ActivityService.openDetailPage(
					this,
					((JSONObject) dataItem.getData()).getLongValue("id"),false);
		}
	}

	@Override
	public Action[] getRightActions() {
		// The right-hand button sends the "create" action to onAction.
		return new Action[] { new Action("create", 2130837700) };
	}

}
