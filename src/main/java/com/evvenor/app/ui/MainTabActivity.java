/*
 * Hosts the app's bottom-tab home screen. onCreate checks for an update, asks for the current
 * location with a listener that ignores the result, then builds four tabs whose fragments
 * TabManager creates and swaps on selection. Results from other screens come back to
 * onActivityResult, which routes them by request code to the matching fragment through references
 * TabManager holds. Back needs two presses within EXIT_TIME to close the app.
 */
package com.evvenor.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.city.ProvinceActivity_;
import com.evvenor.app.ui.main.AFragment;
import com.evvenor.app.ui.main.MainFragment;
import com.evvenor.app.ui.main.UserFragment;
import com.evvenor.app.ui.main.VillageFragment;
import com.evvenor.app.utils.SPUtils;
import com.evvenor.app.utils.map.MapHelper;
import com.evvenor.app.utils.helper.ToastHelper;
import com.evvenor.app.utils.helper.UpdateHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

/**
 * 主界面
 */
public class MainTabActivity extends BaseActivity {

    private static final long EXIT_TIME = 2500;
    private static final String PARAM_TAB = "TAB_MAIN";
    private static final String MAIN_TAB_INDEX = "TAB_INDEX";
    private static final String MAIN_TAB_SEARCH = "TAB_SEARCH";
    private static final String MAIN_TAB_VILLAGE = "TAB_VILLAGE";
    private static final String MAIN_TAB_EXPERT = "TAB_EXPERT";
    private static final String MAIN_TAB_A = "TAB_A";
    private static final String MAIN_TAB_USER = "TAB_USER";
    private TabHost mTabHost;
    private TabManager mTabManager;
    /**
     * Time of the last back press that only showed the toast; starts at 0.
     */
    private long mTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        UpdateHelper.checkRegrade(mActivity, false);
        getCurrentAddr();
        buildComponent();
    }

    private void buildComponent() {
        mTabHost = (TabHost)this.findViewById(android.R.id.tabhost);
        mTabHost.setup();
        // The activity is passed twice, as host and as the context used for fragments and tab
        // content.
        mTabManager = new TabManager(this, this, mTabHost, R.id.fragment_layout);
        TabSpec tabIndex = mTabHost.newTabSpec(MAIN_TAB_INDEX)
                .setIndicator(getContentView(R.layout.tab_indicator_index));
        TabSpec tabVillage = mTabHost.newTabSpec(MAIN_TAB_VILLAGE)
                .setIndicator(getContentView(R.layout.tab_indicator_village));
        TabSpec tabA = mTabHost.newTabSpec(MAIN_TAB_A)
        		.setIndicator(getContentView(R.layout.tab_indicator_a));
        TabSpec tabUser = mTabHost.newTabSpec(MAIN_TAB_USER)
                .setIndicator(getContentView(R.layout.tab_indicator_user));

        // Tabs appear in the order added, each keyed by its tag string inside TabManager.
        mTabManager.addTabs(tabIndex,MainFragment.class, null);
        mTabManager.addTabs(tabVillage,VillageFragment.class, null);
        mTabManager.addTabs(tabA, AFragment.class, null);
        mTabManager.addTabs(tabUser, UserFragment.class, null);

    }

    private View getContentView(int layoutId) {
        return getLayoutInflater().inflate(layoutId, null);
    }
    
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putString(PARAM_TAB, mTabHost.getCurrentTabTag());
	}
	   // 获取当前地址
    public void getCurrentAddr() {
        MapHelper.getCurrentAddress(this, new RequestListener() {
                @Override
                public void execute(TaskData input) {
                    // 定位结果无需处理
                }
            });
    }

    @Override
    public void onBackPressed() {
        // E.g. a press at 10 000 ms stores mTime; another at 11 000 ms is before 12 500 and exits,
        // while one at 13 000 ms shows the toast again and restarts the window. On the first press
        // mTime is 0, so the toast shows.
        if (System.currentTimeMillis() < mTime + EXIT_TIME) {
            super.onBackPressed();
            System.exit(0);
        } else {
            ToastHelper.showToast(mActivity, "这就走啦？再陪小美玩会呗");
            mTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // 修改了个人信息
            if (requestCode == 1001) {
                // Fragment references stay null until TabManager first shows that tab, so each
                // branch checks before calling.
                if (mTabManager.mUserFragment != null) {
                    mTabManager.mUserFragment.fetchUserData();
                }
            }
            else if (requestCode == 1005) {
                if (mTabManager.mMainFragment != null) {
                    // The new city is read from SPUtils under CITYNAME, falling back to an empty
                    // string, not from the result intent.
                    mTabManager.mMainFragment.setCityName((String) SPUtils.get(mActivity, "CITYNAME", ""));
                    // 刷新数据
                    mTabManager.mMainFragment.refreshData();
                }
            } else if (requestCode == 1002) {
                if (mTabManager.mUserFragment != null && data != null) {
                    String userName = data.getStringExtra("USER_NAME");
                    if (!TextUtils.isEmpty(userName)) {
                        mTabManager.mUserFragment.setUserName(userName);
                    }
                }
            } else if (requestCode == 1015) {
                if (mTabManager.mVillageFragment != null && data != null) {
                    // id falls back to 0 when the result carries none.
                    int id = data.getIntExtra("id", 0);
                    String name = data.getStringExtra("name");
                    mTabManager.mVillageFragment.refreshData(id, name);
                }
            } else if (requestCode == 10) {
                // Request 10 chains to the province picker, whose result arrives here again under
                // 1015 and reaches the village tab.
                ProvinceActivity_.intent(mActivity).startForResult(1015);
            }
        } catch (Exception e) {
            // Any exception from the fragments is printed and swallowed, leaving the screen as it
            // was.
            e.printStackTrace();
        }
    }
}
