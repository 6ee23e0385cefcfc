/*
 * Shows the user's saved items in three tabs: village, activity and commodity. Each tab is backed
 * by its own list fragment shown in the contain frame. Clicking a tab builds a fresh fragment
 * carrying its type number (3, 2 or 1) in the arguments, records it in mPayFragment and
 * mFavStatus, loads its first page if it has no data, and swaps it in. fetchFavByStatus is the one
 * request path: it gives the fragment its start offset, asks the server for that type and offset,
 * and hands the response to the fragment. Returning from any started activity reloads the current
 * tab from the start.
 */
package com.evvenor.app.ui.a;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.order.BaseListFragment;
import com.evvenor.app.ui.user.favfragment.FavActivityFragment;
import com.evvenor.app.ui.user.favfragment.FavCommodityFragment;
import com.evvenor.app.ui.user.favfragment.FavVillageFragment;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

public class FavActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Argument key under which each fragment receives its type number.
     */
    public static final String PARAMS_FAV_TYPE = "FAV_TYPE";

    private TextView mTitleTextView;
    private RadioGroup mRadioGroup;
    private RadioButton mCommodityRadioButton;
    private RadioButton mActivityRadioButton;
    private RadioButton mVillageRadioButton;
    private BaseListFragment mPayFragment;
    private FrameLayout mContenFrameLayout;

    private FavCommodityFragment mFavCommodityFragment;
    private FavActivityFragment mFavActivityFragment;
    private FavVillageFragment mFavVillageFragment;
    /**
     * Type number of the tab on screen. It is paired with mPayFragment, and onClick sets both
     * together so that onActivityResult reloads the right list with the right type.
     */
    private int mFavStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_fav_list);
        innt();
    }

    public void innt() {
        mTitleTextView = (TextView) findViewById(R.id.title);
        mTitleTextView.setText("我的收藏");
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mCommodityRadioButton = (RadioButton) findViewById(R.id.rb_comodity);
        mCommodityRadioButton.setOnClickListener(this);
        mActivityRadioButton = (RadioButton) findViewById(R.id.rb_activity);
        mActivityRadioButton.setOnClickListener(this);
        mVillageRadioButton = (RadioButton) findViewById(R.id.rb_village);
        mVillageRadioButton.setOnClickListener(this);
        mContenFrameLayout = (FrameLayout) findViewById(R.id.contain);
        // Running the village button's click handler makes village the opening tab. It must come
        // after all three listeners are registered.
        mVillageRadioButton.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_village:
                // Each click builds a new fragment carrying type 3 in its arguments; the same
                // number is passed to the request below.
                mFavVillageFragment = new FavVillageFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putInt(PARAMS_FAV_TYPE, 3);
                mFavVillageFragment.setArguments(bundle1);
                mPayFragment = mFavVillageFragment;
                mFavStatus = 3;
                if (mFavVillageFragment.isEmpty()) {
                    fetchFavByStatus(mFavVillageFragment, 3, 0);
                }
                break;
            case R.id.rb_activity:
                mFavActivityFragment = new FavActivityFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(PARAMS_FAV_TYPE, 2);
                mFavActivityFragment.setArguments(bundle);
                mPayFragment = mFavActivityFragment;
                mFavStatus = 2;
                if (mFavActivityFragment.isEmpty()) {
                    fetchFavByStatus(mFavActivityFragment, 2, 0);
                }
                break;
            case R.id.rb_comodity:
                mFavCommodityFragment = new FavCommodityFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putInt(PARAMS_FAV_TYPE, 1);
                mFavCommodityFragment.setArguments(bundle2);
                mPayFragment = mFavCommodityFragment;
                mFavStatus = 1;
                if (mFavCommodityFragment.isEmpty()) {
                    fetchFavByStatus(mFavCommodityFragment, 1, 0);
                }
                break;
            default:
                break;
        }

        // Replacing rather than adding keeps a single fragment in the container. The switch sets
        // mPayFragment for each of the three tab ids, which are the only views given this
        // listener.
        getSupportFragmentManager().beginTransaction().replace(R.id.contain, mPayFragment).commit();
    }

    public void fetchFavByStatus(final BaseListFragment fragment, final int value, int start) {
        // The start offset is handed to the fragment before the request goes out; a tab switch or
        // reload passes 0, meaning the first page.
        fragment.setStart(start);

        JSONObject param = new JSONObject();
        param.put("type", value);
        param.put("start", start);
        // The callback delivers the raw TaskData to the fragment captured as a final parameter, so
        // a later tab switch does not redirect this response to another list.
        mRequestTask.invoke("MyActionV3.findMyCollect", param, false, new RequestListener() {
            @Override
            public void execute(TaskData taskData) {
                fragment.setData(taskData);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Globals.log("value--->" + mFavStatus);

        // Request and result codes are not checked, so any returning activity reloads the current
        // tab from offset 0.
        fetchFavByStatus(mPayFragment, mFavStatus, 0);
    }
}
