/*
 * Swaps fragments in one container as the user changes bottom tabs. Tabs are registered in
 * addTabs, keyed by tag; onTabChanged detaches the previously shown fragment and either creates
 * the new tab's fragment on first selection or re-attaches the one it made before. It keeps typed
 * references to the main, village and user fragments once created, which MainTabActivity uses to
 * push results into them.
 */
package com.evvenor.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TabHost;

import com.evvenor.app.ui.main.MainFragment;
import com.evvenor.app.ui.main.UserFragment;
import com.evvenor.app.ui.main.VillageFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 底部导航管理类
 */
public class TabManager implements TabHost.OnTabChangeListener {

	private final MainTabActivity hostActivity;

	private TabHost mTabHost;

	private int mContainerID;

	private Map<String, TabInfo> mTabs;

	private TabInfo mLastTab;

	private MainTabActivity mActivity;

	MainFragment mMainFragment;

	VillageFragment mVillageFragment;
	
	UserFragment mUserFragment;

	public TabManager(MainTabActivity hostActivity,
			MainTabActivity activity, TabHost tabHost, int containerID) {
		this.hostActivity = hostActivity;
		mTabs = new HashMap<String, TabInfo>();
		mActivity = activity;
		mTabHost = tabHost;
		mContainerID = containerID;
		mTabHost.setOnTabChangedListener(this);
	}

	public void addTabs(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new TabFactory(this,mActivity));
		String tag = tabSpec.getTag();
		TabInfo info = new TabInfo(this,tag, clss, args);
		// After the activity is recreated the fragment manager may already hold this tab's
		// fragment; detaching it leaves only the selected tab's fragment shown.
		info.fragment = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
		if (info.fragment != null && !((Fragment) info.fragment).isDetached()) {
			FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
			ft.detach((Fragment) info.fragment);
			ft.commit();
		}
		mTabs.put(tag, info);
		mTabHost.addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {
		TabInfo newTab = mTabs.get(tabId);
		// Reselecting the current tab does nothing.
		if (mLastTab != newTab) {
			FragmentManager fm = mActivity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (mLastTab != null) {
				if (mLastTab.fragment != null) {
					ft.detach((Fragment)mLastTab.fragment);
				}
			}
			if (newTab != null) {
				if (newTab.fragment == null) {
					newTab.fragment = Fragment.instantiate(mActivity, newTab.clss.getName(),
							newTab.args);
					if (newTab.fragment instanceof UserFragment) {
						mUserFragment = (UserFragment) newTab.fragment;
					} else if (newTab.fragment instanceof MainFragment) {
						mMainFragment = (MainFragment) newTab.fragment;
					} else if (newTab.fragment instanceof VillageFragment) {
						mVillageFragment = (VillageFragment) newTab.fragment;
					}
					// Added under the tab's tag so addTabs can find it by tag after the activity
					// is recreated.
					ft.add(mContainerID, newTab.fragment, newTab.tag);
				} else {
					ft.attach((Fragment)newTab.fragment);

				}
			}
			mLastTab = newTab;
			ft.commit();
			// Runs the transaction now so the fragment is in place when this returns.
			fm.executePendingTransactions();
		}
	}
}
