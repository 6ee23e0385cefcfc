/*
 * Shows four relation lists as tabs keyed "1" to "4", each backed by one cached RelationFragment.
 * The first tab comes from the PARAMS_RELATION extra, or "1" when the extra is empty. The tab bar
 * is built from a JSON list of those keys, and regEvent binds each key to selectTabItem. The
 * starting tab is chosen by clicking the view tagged with its key. queryRelation fetches rows over
 * the request task and pushes each JSON object into the fragment for that tab.
 */
package com.evvenor.app.ui.main;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.ui.main.circle.RelationFragment;
import com.evvenor.app.ui.view.list.viewtype.VTypeFactory;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import java.util.HashMap;
import java.util.Map;

/**
 * 好友，关注，名片
 * 
 */
public class RelationActivity extends BaseHeadActivity {
	public static final String PARAMS_RELATION = "RELATION_FLAG";
	private static final String ACTION_FRIEND = "1";
	private static final String ACTION_Care = "2";
	private static final String ACTION_CARD = "3";
	private static final String ACTION_fans = "4";
	/**
	 * Current tab's action key, returned by getCurrType.
	 */
	private String mSelectTab = ACTION_FRIEND;
	/**
	 * One fragment per action key, created on first selection and reused afterwards, so each tab
	 * keeps its loaded rows.
	 */
	private Map<String, RelationFragment> mChildFragment = new HashMap<>();
	private LinearLayout mHeadLinearlayout;
	RelationFragment mCacheRelationFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tmp = getIntent().getStringExtra(PARAMS_RELATION);
		if (!TextUtils.isEmpty(tmp)) {
			mSelectTab = tmp;
		}
		addToContentView(R.layout.activity_relation);
		mHeadLinearlayout = (LinearLayout) findViewById(R.id.ar_head_linearlaout);
		buildComponent();

	}

	private void buildComponent() {

		JSONArray array = JSONArray
				.parseArray("[{'text':'我的好友','action':'1'},{'text':'我的关注','action':'2'},{'text':'我的名片','action':'3'},{'text':'我的粉丝','action':'4'}]");
		mHeadLinearlayout.addView(VTypeFactory.create(mActivity, "avg_tab", array));
		regEvent();
		// Handlers are registered just above, before this click, so the click on the view tagged
		// with mSelectTab can reach selectTabItem.
		mHeadLinearlayout.findViewWithTag(mSelectTab).performClick();

	}

	final void selectTabItem(String action) {
		mSelectTab = action;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		mCacheRelationFragment = mChildFragment.get(action);
		if (mCacheRelationFragment == null) {
			mCacheRelationFragment = new RelationFragment(this, action);
			mChildFragment.put(action, mCacheRelationFragment);
		}
		// Data is fetched only while the fragment is empty, so revisiting a tab reuses its rows
		// unless queryRelation is called again with isRefresh.
		if (mCacheRelationFragment.isEmpty()) {
			queryRelation(action, false);
		}
		if (!mCacheRelationFragment.isAdded())// 已显示的(r7的replace会去掉它的容器)
			transaction.replace(R.id.ar_fragment_id, mCacheRelationFragment);
		transaction.commit();

	}

	/**
	 * Sends the action key to CircleAction.findAllRelation and, when data comes back, feeds each
	 * JSON object to the fragment cached for that key, then calls afterLoad. With isRefresh the
	 * fragment is cleared first, so rows are replaced rather than appended; a null result changes
	 * nothing.
	 */
	public void queryRelation(final String action, final boolean isRefresh) {
		// The fragment is looked up once at call time, so the reply fills that tab even if another
		// tab is selected before it arrives.
		final RelationFragment fragment = mChildFragment.get(action);
		mActivity.mRequestTask.invoke("CircleAction.findAllRelation", action, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				if (taskData.getData() != null) {
					JSONArray array = (JSONArray) taskData.getData();
					if (isRefresh) {
						fragment.clearAll();
					}
					for (int i = 0, len = array.size(); i < len; i++) {
						JSONObject j = array.getJSONObject(i);
						fragment.setData(j);
					}
					fragment.afterLoad();
				}
			}
		});

	}

	private void regEvent() {
		SysEventHelper.setHandler(mActivity, ACTION_FRIEND, new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {
				selectTabItem(ACTION_FRIEND);
				return false;
			}
		});
		SysEventHelper.setHandler(mActivity, ACTION_Care, new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {
				selectTabItem(ACTION_Care);
				return false;
			}
		});
		SysEventHelper.setHandler(mActivity, ACTION_CARD, new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {
				selectTabItem(ACTION_CARD);
				return false;
			}
		});
		SysEventHelper.setHandler(mActivity, ACTION_fans, new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {
				selectTabItem(ACTION_fans);
				return false;
			}
		});
	}

	public String getCurrType() {
		return mSelectTab;
	}

	@Override
	public Object getTitleBar() {
		return "我的通讯录";
	}

}
