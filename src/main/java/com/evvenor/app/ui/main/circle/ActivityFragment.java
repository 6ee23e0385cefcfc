/*
 * Shows four activity lists behind one tab bar, with one child fragment per tab, created the first
 * time its tab is chosen. Selecting a tab records its key, builds the child if needed and fires
 * one request whose reply fills it. The child is then swapped into the list container. The tab
 * items and the event handlers use the same four action keys, so both route through selectTabItem.
 */
package com.evvenor.app.ui.main.circle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.view.list.viewtype.VTypeFactory;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

/**
 * 朋友圈Fragment
 */
public class ActivityFragment extends Fragment {
	/**
	 * Set only by the one-argument constructor. It provides the request task and the event scope,
	 * and stays null when the no-argument constructor is used.
	 */
	private BaseActivity mActivity;
	/**
	 * These four keys double as the tab items' action values and as the event names in regEvent,
	 * so all three places must agree.
	 */
	private static final String ACTION_CIRCLE_ACTIVITY = "circle_activity";
	private static final String ACTION_MY_CREATEACTIVITY = "my_create_activity";
	private static final String ACTION_MY_JOIN_ACTIVITY = "my_join_activity";
	private static final String ACTION_MY_FAV_ACTIVITY = "my_fav_activity";
	/**
	 * Holds the last selected tab's key, exposed through getActionkey.
	 */
	private String mActionKey = ACTION_CIRCLE_ACTIVITY;

	/**
	 * Each child is built once and then reused, so its first-page request is sent only on
	 * creation. The types map 1 to circle, 2 to created, 3 to joined and 4 to favourites.
	 */
	private ChildActivityFragment mChildActivityFragment;
	private ChildActivityFragment mCreateChildActivityFragment;
	private ChildActivityFragment mJoinChildActivityFragment;
	private ChildActivityFragment mFavChildActivityFragment;

	public ActivityFragment() {

	}

	public ActivityFragment(BaseActivity activity) {
		mActivity = activity;
		// Handlers are registered here, before any view exists.
		regEvent();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The action values match the ACTION_ constants one for one.
		final JSONArray items = JSONArray.parseArray("[{'text':'圈子活动','action':'circle_activity'},{'text':'我创建的','action':'my_create_activity'},{'text':'我参与的','action':'my_join_activity'},{'text':'我收藏的','action':'my_fav_activity'}]");
		LinearLayout tab = (LinearLayout) getView().findViewById(R.id.tab);
		tab.addView(VTypeFactory.create(mActivity, "avg_tab", items));
		// Selecting the first tab here creates the type-1 child and issues its first request.
		selectTabItem(ACTION_CIRCLE_ACTIVITY);
	}

	/**
	 * Sends type and start as the request parameters. A reply with null data is ignored, so the
	 * child keeps whatever it already shows.
	 */
	public void queryActivityData(final ChildActivityFragment fragment, String actionKey,int type,int start) {
		JSONObject params = new JSONObject();
		params.put("type", type);
		params.put("start", start);
		mActivity.mRequestTask.invoke("CircleAction.findFriendActivity", params, false, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				if (taskData.getData() != null) {
					fragment.setData(taskData);
				}
				
			}
		});

	}

	/**
	 * For example, the first "my_join_activity" call creates a type-3 child, queries with its
	 * getStartPage value and puts it into list_content. A later call finds the field set and only
	 * reattaches the existing child.
	 */
	final void selectTabItem(String actionKey) {
		this.mActionKey = actionKey;
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ChildActivityFragment fragment = null;
		if (ACTION_CIRCLE_ACTIVITY.equals(actionKey)) {
			if (mChildActivityFragment == null) {
				mChildActivityFragment = new ChildActivityFragment(mActivity, ActivityFragment.this,1);
				queryActivityData(mChildActivityFragment, mActionKey,mChildActivityFragment.getType(),mChildActivityFragment.getStartPage());
			}
			fragment = mChildActivityFragment;
		} else if (ACTION_MY_CREATEACTIVITY.equals(actionKey)) {
			if (mCreateChildActivityFragment == null) {
				mCreateChildActivityFragment = new ChildActivityFragment(mActivity, ActivityFragment.this,2);
				queryActivityData(mCreateChildActivityFragment, mActionKey,mCreateChildActivityFragment.getType(),mCreateChildActivityFragment.getStartPage());
			}
			fragment = mCreateChildActivityFragment;
		} else if (ACTION_MY_JOIN_ACTIVITY.equals(actionKey)) {
			if (mJoinChildActivityFragment == null) {
				mJoinChildActivityFragment = new ChildActivityFragment(mActivity, ActivityFragment.this,3);
				queryActivityData(mJoinChildActivityFragment, mActionKey,mJoinChildActivityFragment.getType(),mJoinChildActivityFragment.getStartPage());
			}
			fragment = mJoinChildActivityFragment;
		} else if (ACTION_MY_FAV_ACTIVITY.equals(actionKey)) {
			if (mFavChildActivityFragment == null) {
				mFavChildActivityFragment = new ChildActivityFragment(mActivity, ActivityFragment.this,4);
				queryActivityData(mFavChildActivityFragment, mActionKey,mFavChildActivityFragment.getType(),mFavChildActivityFragment.getStartPage());
			}
			fragment = mFavChildActivityFragment;
		}
		// Replace only when the child is not attached, so reselecting the current tab commits an
		// empty transaction.
		if (!fragment.isAdded())// 已显示的(r7的replace会去掉它的容器)
			ft.replace(R.id.list_content, fragment);
		ft.commit();
	}

	public String getActionkey() {
		return mActionKey;
	}

	private void regEvent() {
		// Each handler only switches to its own tab and returns false.
		SysEventHelper.setHandler(mActivity, ACTION_CIRCLE_ACTIVITY, new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {
				selectTabItem(ACTION_CIRCLE_ACTIVITY);
				return false;
			}
		});
		SysEventHelper.setHandler(mActivity, ACTION_MY_CREATEACTIVITY, new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {
				selectTabItem(ACTION_MY_CREATEACTIVITY);
				return false;
			}
		});
		SysEventHelper.setHandler(mActivity, ACTION_MY_JOIN_ACTIVITY, new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {
				selectTabItem(ACTION_MY_JOIN_ACTIVITY);
				return false;
			}
		});
		SysEventHelper.setHandler(mActivity, ACTION_MY_FAV_ACTIVITY, new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {
				selectTabItem(ACTION_MY_FAV_ACTIVITY);
				return false;
			}
		});
	}
}
