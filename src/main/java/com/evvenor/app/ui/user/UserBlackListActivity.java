/*
 * Shows the signed-in user's blocked list in a pull-to-refresh, load-more list filled from the
 * server action "MemberAction.findAllMemberBlackList". Each fetched row is appended to the list
 * and also written to BlackUserDao under the current user id, so the local store follows what the
 * screen shows. Long-pressing a row, or a "remove" action event, unblocks that user on the server.
 * When that request's listener runs, the local record is deleted and the list is reloaded from
 * scratch. Both the load-more and refresh callbacks end in loadMore, which calls afterLoad in a
 * finally block.
 */
package com.evvenor.app.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.ui.chat.dao.BlackUserDao;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.LoadMoreListView;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.dialog.DialogOkCallback;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.pull.PullToRefreshView;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

public class UserBlackListActivity extends BaseHeadActivity implements
		AdapterView.OnItemLongClickListener, LoadMoreListView.OnLoadMoreListener,
		PullToRefreshView.OnRefreshListener {
	/**
	 * List wrapper that holds the rows and their listeners; it stays null until initComponent
	 * runs, so onCreate must build it before adding its view or loading.
	 */
	MyListViewWraper mList;

	@Override
	public Object getTitleBar() {
		return "屏蔽的人";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initComponent();
		addToContentView(mList.getView());
		loadMore();
	}

	private void initComponent() {
		mList = new MyListViewWraper(this, new MyListViewData()
				.setLoadmoreListener(this).setRefreshListener(this));
		mList.getListView().setOnItemLongClickListener(this);

		// The "blackListItem" key must match the key that loadMore passes to addRecord. getView
		// inflates a new view on every call instead of reusing convertView, so each avatar
		// listener captures its own row's JSON object.
		mList.addViewType("blackListItem", new VTypeAdapter() {

			@Override
			public View getView(Object data, int position, View convertView,
					ViewGroup parent, Context context, LayoutAdapter adapter) {
				View convertView1 = LayoutInflater.from(context).inflate(
						R.layout._static_viewtype_blacklist, null);
				ImageView imgView = (ImageView) convertView1
						.findViewById(R.id._static_viewtype_blacklist_img);
				TextView titleView = (TextView) convertView1
						.findViewById(R.id._static_viewtype_blacklist_title);
				TextView noteView = (TextView) convertView1
						.findViewById(R.id._static_viewtype_blacklist_note);
				final JSONObject object = (JSONObject) data;
				final String uname = object.getString("name");

				ImageHelper.getInstance().loadImg(object.getString("icon"),
						imgView);
				titleView.setText(uname);
				noteView.setText(object.getString("notes"));

				// Tapping the avatar opens the home page of the blocked user, using the row's "id"
				// as a long.
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewHelper.startHomeActivity(mActivity,
								object.getLongValue("id"));
					}
				});
				return convertView1;
			}
		});
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public boolean onAction(String key, SysEvent event) {
		// A "remove" event carries a DataItem whose data is the row JSON. A row with no "id" is
		// ignored, and the event is still passed on to super either way.
		if ("remove".equals(key)) {
			DataItem dataItem = (DataItem) event.getData();
			Long id = ((JSONObject) dataItem.getData()).getLong("id");
			if (id != null) {
				removeItem(id);
			}
		}
		return super.onAction(key, event);
	}

	/**
	 * 加载用户屏蔽列表
	 */
	private void loadMore() {
		// Sends null as the parameters, so each call asks for the same full list and appends what
		// comes back. The response data is cast to JSONArray. The finally block calls
		// afterLoad(false) even if the cast or the DAO write throws, so the loading state ends;
		// the exception still propagates.
		mRequestTask.invoke("MemberAction.findAllMemberBlackList", null,
				new RequestListener() {
					@Override
					public void execute(TaskData event) {
						try {
							if (event != null) {
								JSONArray rst = (JSONArray) event.getData();
								// The user id is read once per response and reused for every DAO
								// write in the loop.
								long userId = Globals.getUserId(mActivity);

								for (int i = 0; i < rst.size(); i++) {
									mList.addRecord("blackListItem", rst
											.getJSONObject(i));
									BlackUserDao.addBlack(userId,
											rst.getJSONObject(i));
								}
							}
						} finally {
							mList.afterLoad(false);
						}
					}

				}, new InvokeConfig().setShowProcessFlag(false));
	}

	/**
	 * 刷新屏蔽列表
	 */
	final void refresh() {
		// The list must be cleared first because loadMore only appends; without this, every row
		// would appear twice after a refresh.
		mList.clearAll();
		loadMore();
	}

	/**
	 * 移除屏蔽用户
	 */
	final void removeItem(final Long id) {
		mRequestTask.invoke("MemberAction.recoveDisableFriend", id,
				new RequestListener() {
					@Override
					public void execute(TaskData event) {
						// The listener does not inspect the result. It drops the local record
						// first and then reloads the whole list from the server.
						removeLocalItem(id);
						refresh();
					}
				}, new InvokeConfig());
	}

	/**
	 * 删除本地屏蔽用户
	 */
	final void removeLocalItem(long id) {
		BlackUserDao.removeByUser(Globals.getUserId(this), id);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int index,
			long rowId) {
		// The adapter position is passed directly to mList.getData as the record index.
		final JSONObject data = (JSONObject) mList.getData(index);
		final Long itemId = data.getLong("id");

		DialogHelper.showTipDialog(this, "你确定要移除对" + data.getString("name")
				+ "的屏蔽吗？", "确定", new DialogOkCallback() {
			@Override
			public void execute() {
				removeItem(itemId);
			}
		});
		// Returning false reports the long press as not consumed.
		return false;
	}

}
