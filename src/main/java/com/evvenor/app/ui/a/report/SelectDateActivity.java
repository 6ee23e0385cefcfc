/*
 * Lets the user pick a sign-up date for the activity whose id arrives as the mAId extra. On start
 * it calls V2ActivityAction.beforeOpenReport and adds the activity's startTime to a simple string
 * list. Tapping a row returns that string under "sel_date" with RESULT_OK and closes the screen.
 */
package com.evvenor.app.ui.a.report;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 选择活动时间：列出活动开放报名的时间，选中后以sel_date返回报名页
 */
@EActivity(R.layout.activity_select_date)
public class SelectDateActivity extends BaseActivity {

	@Extra
	long mAId;

	@ViewById(R.id.common_tv)
	TextView mTitleTextView;

	@ViewById(R.id.select_date_list)
	ListView mDateListView;

	@ViewById(R.id.select_date_empty)
	TextView mEmptyTextView;

	ArrayAdapter<String> mDateAdapter;

	@AfterViews
	void buildComponent() {
		mTitleTextView.setText("选择活动时间");
		// The list starts empty, so the empty view shows until the request adds a date.
		mDateAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1);
		mDateListView.setAdapter(mDateAdapter);
		mDateListView.setEmptyView(mEmptyTextView);
		fetchDate();
	}

	private void fetchDate() {
		// The response is handled in the listener, and it adds at most one row.
		mRequestTask.invoke("V2ActivityAction.beforeOpenReport", mAId, new RequestListener() {

			@Override
			public void execute(TaskData taskData) {
				// A null payload ends quietly and leaves the list empty.
				if (taskData.getData() == null) {
					return;
				}
				JSONObject data = (JSONObject) taskData.getData();
				// When success is false, the server's error text is shown as a toast and nothing
				// is added.
				if (!data.getBooleanValue("success")) {
					showToastError(data.getString("error"));
					return;
				}
				String startTime = data.getJSONObject("activityInfo").getString("startTime");
				// A blank or missing startTime also leaves the list empty, so the empty view
				// stays.
				if (!TextUtils.isEmpty(startTime)) {
					mDateAdapter.add(startTime);
				}
			}
		});
	}

	@ItemClick(R.id.select_date_list)
	void onDateClick(String date) {
		Intent data = new Intent();
		data.putExtra("sel_date", date);
		setResult(RESULT_OK, data);
		finish();
	}
}
