/*
 * Lets the user pick one activity from two tabs, the ones they created and the ones they
 * collected, each held in its own fragment inside a FrameLayout added to the content view. A tab
 * action swaps the visible fragment and points delegate at it. "confirm" asks delegate for its
 * checked item. If there is one, the page finishes with RESULT_OK and the item under "actInfo";
 * otherwise a toast asks for a choice.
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
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.list.viewtype.VTypeFactory;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.view.ViewHelper;

public class UserActListActivity extends BaseHeadActivity{

	private FrameLayout mainView;
	private MyActivityFragment myActivityFragment;
	private MyCollectionFragment myCollectionFragment;
	/**
	 * delegate holds the fragment of the tab picked most recently. Both fragment types are
	 * assigned to it, so both implement ItemChecekDelegate.
	 */
	private ItemChecekDelegate delegate;
	@Override
	public Object getTitleBar() {
		Object o = VTypeFactory.create(this, "tab", JSONObject.parseArray("[{text:'我创建的',action:'myActivity'},{text:'我收藏的',action:'myCollection'}]"));
		return o;
	}
	
	@Override
	public Action[] getRightActions() {
		return new Action[]{new Action("confirm","确定")};
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView = new FrameLayout(this);
		mainView.setId(R.id.mainView);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		getContentView().addView(mainView,params);
		// Fragments are found by their class name, the same tag that addFragment and
		// switchFragment use. Instances the fragment manager kept are therefore reused instead of
		// added twice.
		myActivityFragment = (MyActivityFragment) getSupportFragmentManager()
				.findFragmentByTag(MyActivityFragment.class.getName());
		myCollectionFragment = (MyCollectionFragment) getSupportFragmentManager()
				.findFragmentByTag(MyCollectionFragment.class.getName());
		// The collection fragment is only created here. It joins the container the first time
		// switchFragment shows it.
		if (myCollectionFragment == null) {
			myCollectionFragment = new MyCollectionFragment();
		}
		if (myActivityFragment == null) {
			myActivityFragment = new MyActivityFragment();
			addFragment(myActivityFragment);
		}
		delegate = myActivityFragment;
	}
	
    private void addFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction =
                getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.mainView, fragment, fragment.getClass().getName());
        fragmentTransaction.commit();
    }
	
    /**
     * 切换Fragment
     * @param fromFragment
     * @param toFragment
     */
    private void switchFragment(Fragment fromFragment, Fragment toFragment) {
        // Hides fromFragment, then adds toFragment under its class-name tag or shows it if it was
        // already added. If either argument is null, nothing happens.
        if(fromFragment != null && toFragment != null){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            //先判断是否被add过
            if (!toFragment.isAdded()) {
                transaction.hide(fromFragment)
                        .add(R.id.mainView, toFragment, toFragment.getClass().getName())
                        .commit();
            } else {
                transaction.hide(fromFragment)
                        .show(toFragment)
                        .commit();
            }
        }
    }

    @Override
    public boolean onAction(String action,SysEvent event){
       	if("myActivity".equals(action)){
    		switchFragment(myCollectionFragment, myActivityFragment);
    		delegate = myActivityFragment;
    	}
    	if("myCollection".equals(action)){
    		switchFragment(myActivityFragment, myCollectionFragment);
    		delegate = myCollectionFragment;
    	}
    	// If no item is checked, the page stays open and shows a prompt instead of finishing.
    	if("confirm".equals(action) && delegate!=null){
    		JSONObject actInfo = delegate.getCheckItem();
    		if(actInfo!=null){
    			ViewHelper.finish(mActivity, RESULT_OK, "actInfo", actInfo);
    		}else{
    			showToast("请选择记录");
    		}
    	}
    	// Every action, including the tab switches, is also passed on to the base class.
    	return super.onAction(action, event);
    }
    
    public interface ItemChecekDelegate{
    	public JSONObject getCheckItem();
    }
}
