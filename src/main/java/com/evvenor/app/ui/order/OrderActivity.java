/*
 * Hosts the order list screen, where two radio buttons switch between orders of status 1 and
 * status 2. Each click builds a new WaitPayFragment for that status, records it and the status as
 * the current selection, requests the first page through fetchOrderByStatus and swaps the fragment
 * into list_layout. The fragment calls back into fetchOrderByStatus for further pages. A RESULT_OK
 * from the detail screen (request 1009) reloads the current list from offset 0.
 */
package com.evvenor.app.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_order)
public class OrderActivity extends BaseActivity {

    public static final String PARAMS_ORDER_TYPE = "ORDER_TYPE";
    /**
     * Chooses the initial tab: 2 opens the second status tab, and any other value, including an
     * absent extra left at 0, opens the first.
     */
    @Extra(PARAMS_ORDER_TYPE)
    int mOrderType;

    @ViewById(R.id.title_text)
    TextView mTitleTextView;
    @ViewById(R.id.status_radio_group_0)
    RadioButton mWaitRadioButton;
    @ViewById(R.id.status_radio_group_1)
    RadioButton mPayedRadioButton;

    /**
     * Fragment and status of the tab now shown, kept so onResult can refresh the same list.
     */
    private BaseListFragment mPayFragment;
    private int mOrderStatus;

    @AfterViews
    void buildComponent() {
        mTitleTextView.setText("我的订单");

        // performClick runs the @Click handler, so the initial tab is loaded exactly as a user tap
        // would load it.
        if (mOrderType == 2) {
            mPayedRadioButton.performClick();
        } else {
            mWaitRadioButton.performClick();
        }

    }

    @Click({R.id.status_radio_group_0, R.id.status_radio_group_1})
    void onClick(View view) {

        BaseListFragment fragment = null;
        switch (view.getId()) {
            case R.id.status_radio_group_0:
                fragment = new WaitPayFragment();
                Bundle bundle0 = new Bundle();
                bundle0.putInt(WaitPayFragment.PARAMS_ORDER_TYPE, 1);
                fragment.setArguments(bundle0);
                mPayFragment = fragment;
                mOrderStatus = 1;

                // The fragment was just created and has not gone through onCreate yet, so its
                // adapter is still null and isEmpty returns true; each tap therefore starts a
                // fetch from offset 0.
                if (fragment.isEmpty()) {
                    fetchOrderByStatus(fragment, 1, 0);
                }
                break;
            case R.id.status_radio_group_1:
                fragment = new WaitPayFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putInt(WaitPayFragment.PARAMS_ORDER_TYPE, 2);
                fragment.setArguments(bundle1);
                mPayFragment = fragment;
                mOrderStatus = 2;

                if (fragment.isEmpty()) {
                    fetchOrderByStatus(fragment, 2, 0);
                }
                break;
        }

        // Replacing removes the previous tab's fragment; the new one receives its rows through
        // setData when the request returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.list_layout, fragment).commit();
    }

    /**
     * Stores the offset on the fragment first, so that its setData knows whether to clear (offset
     * 0) or append. It then calls AccountAction.loadPayOrder with type and start and hands the
     * response to the fragment's setData.
     */
    public void fetchOrderByStatus(final BaseListFragment fragment, int status, int start) {
        fragment.setStart(start);
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("type", status);
        jsonBody.put("start", start);


        mRequestTask.invoke("AccountAction.loadPayOrder", jsonBody, false, new RequestListener() {

            @Override
            public void execute(TaskData taskData) {
                fragment.setData(taskData);
            }
        });
    }

    /**
     * Request 1009 is the order detail screen opened from the list; its finish always reports
     * RESULT_OK, so returning from it reloads the current tab from the start.
     */
    @OnActivityResult(1009)
    void onResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            fetchOrderByStatus(mPayFragment, mOrderStatus, 0);
        }
    }


}
