/*
 * Hosts two list fragments, one for replied questions and one for unreplied ones, in a FrameLayout
 * under a tab title bar, and swaps them with hide/show transactions. Fragments are looked up by
 * their class-name tag, so ones that already exist are reused. Only the replied list is added at
 * start; the other is added the first time its tab is chosen.
 */
package com.evvenor.app.ui.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.ui.user.fragment.UserReplyedListFragment;
import com.evvenor.app.ui.user.fragment.UserReplyingListFragment;
import com.evvenor.app.ui.view.list.viewtype.VTypeFactory;
import com.evvenor.app.utils.event.SysEvent;

public class UserReplyListActivity extends BaseHeadActivity {

	private FrameLayout mainView;
	private UserReplyingListFragment myReplyingListFragment;
	private UserReplyedListFragment myReplyedListFragment;
	
	@Override
	public Object getTitleBar() {
		// Tabs fire the actions "replyed" and "replying", which onAction maps to switchFragment.
		return VTypeFactory.create(this, "tab", JSONObject.parseArray("[{text:'已回复',action:'replyed'},{text:'未回复',action:'replying'}]"));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mainView = new FrameLayout(this);
		// The container needs this id because every fragment transaction targets
		// R.id.frame_fragment.
		mainView.setId(R.id.frame_fragment);
		RelativeLayout.LayoutParams mainViewPara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		getContentView().addView(mainView, mainViewPara);
		
		myReplyingListFragment = (UserReplyingListFragment) getSupportFragmentManager()
				.findFragmentByTag(UserReplyingListFragment.class.getName());
		myReplyedListFragment = (UserReplyedListFragment) getSupportFragmentManager()
				.findFragmentByTag(UserReplyedListFragment.class.getName());
		// The unreplied fragment is created here but not added; switchFragment adds it on first
		// use.
		if (myReplyingListFragment == null) {
			myReplyingListFragment = new UserReplyingListFragment();
		}
		if (myReplyedListFragment == null) {
			myReplyedListFragment = new UserReplyedListFragment();
			// Added only when newly created, since a fragment found by its tag is already
			// attached.
			addFragment(myReplyedListFragment);
		}
	}
	
	private void addFragment(Fragment fragment) {
		FragmentTransaction transaction = this.getSupportFragmentManager()
				.beginTransaction();

		// The class-name tag matches the findFragmentByTag lookups in onCreate.
		transaction.add(R.id.frame_fragment, fragment, fragment.getClass().getName());
		transaction.commit();
	}

	private void switchFragment(Fragment fragmentHidden, Fragment fragmentShow) {
		if (fragmentHidden == null || fragmentShow == null)
			return;

		FragmentTransaction transaction = this.getSupportFragmentManager()
				.beginTransaction();
		
		// On first show the fragment is added and the other hidden in one transaction; after that
		// the two are hidden and shown.
		if (!fragmentShow.isAdded()) {
			transaction.hide(fragmentHidden).add(R.id.frame_fragment, fragmentShow, fragmentShow.getClass().getName()).commit();
		}else{
			transaction.hide(fragmentHidden).show(fragmentShow).commit();
		}
	}
	
	@Override
	public boolean onAction(String action, SysEvent event) {
		
		if ("replyed".equals(action)) {
			switchFragment(myReplyingListFragment, myReplyedListFragment);
		}
		
		if ("replying".equals(action)) {
			switchFragment(myReplyedListFragment, myReplyingListFragment);
		}
		
		return super.onAction(action, event);
	}

}
