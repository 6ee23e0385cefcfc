/*
 * Shows one special's page: a header with logo, description and title, above a paged list of its
 * activities, with a share button. The extra mExpertId keys all three server calls.
 * fetchExpertHead fills the header once. fetchExpert fetches a page from offset mStart and is
 * called again by the list's load-more callback. Tapping a row opens AActivity_ with that row's
 * id.
 */
package com.evvenor.app.ui.a.special;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.a.AActivity_;
import com.evvenor.app.ui.search.FilterAAdapter;
import com.evvenor.app.ui.view.list.LoadListView;
import com.evvenor.app.utils.share.ShareHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_special)
public class SpecialActivity extends BaseActivity {
	@Extra("A_ID")
	long mExpertId;

	/**
	 * Paging offset sent as "start". It begins at 0 and is replaced by the server's returned
	 * "start" after each page, so the next load-more continues from there.
	 */
	int mStart = 0;

	@ViewById(R.id.list)
	LoadListView mListView;
	
	/**
	 * These two live in the inflated special_header, not in the activity layout, so they are
	 * looked up by hand in buildComponent instead of being injected.
	 */
	RoundedImageView mLogoSimpleDraweeView;
	TextView mDescTextView;
	FilterAAdapter mFilterAdapter;
	
	@ViewById(R.id.title)
	TextView mTitleTextView;
	
	@ViewById(R.id.share)
	ImageView mShareImageView;

	/**
	 * The header is added before setAdapter, as ListView requires on older Android. The header
	 * request and the first page request then run independently.
	 */
	@AfterViews
	void buildComponent() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.headerLayout);
		titleBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		titleBar.findViewById(R.id.title).setVisibility(View.INVISIBLE);
		findViewById(R.id.back).setVisibility(View.INVISIBLE);
		
		mFilterAdapter = new FilterAAdapter(mActivity);
		View headerView = getLayoutInflater().inflate(R.layout.special_header,
				null);
		
		mLogoSimpleDraweeView = ((RoundedImageView) headerView
				.findViewById(R.id.logo));
		mDescTextView = (TextView) headerView.findViewById(R.id.desc);
		mListView.addHeaderView(headerView);
		mListView.setAdapter(mFilterAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list adapter wraps the header at position 0, whose item is null, so the
				// check below ignores header taps and empty rows.
				JSONObject objects = (JSONObject) (parent.getAdapter()
						.getItem(position));
				if (objects != null && !objects.isEmpty()) {
					AActivity_.intent(mActivity)
							.mAId(objects.getLongValue("id")).start();
				}
			}
		});
		mListView.setOnLoadMoreListener(new LoadListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Each load-more reuses the mStart left by the previous response.
				fetchExpert();
			}
		});
		fetchExpertHead();
		fetchExpert();
	}

	@Click(R.id.share)
	void onClick(View v){
		switch (v.getId()) {
		case R.id.share:
			// With null data nothing is shared; otherwise the returned title, content, content2,
			// url and imgUrl go straight to ShareHelper.
			mRequestTask.invoke("WxAppAction.shareActivitySpecial", mExpertId, new RequestListener() {

				@Override
				public void execute(TaskData resultData) {
					if (resultData.getData() != null) {
						JSONObject map = (JSONObject) resultData.getData();
						ShareHelper.openShare(mActivity, map.getString("title"),map.getString("content"),map.getString("content2"), map.getString("url"), map.getString("imgUrl"));
					}
				}
			});
			break;

		default:
			break;
		}
	}
	
	private void fetchExpertHead() {
		mRequestTask.invoke("ActivitySpecialAction.findSpecialInfo", mExpertId,
				false, new RequestListener() {

					@Override
					public void execute(TaskData resultData) {
						if (resultData.getData() != null) {
							JSONObject object = (JSONObject) resultData
									.getData();
							// Fills the logo, description and title bar from icon, contents and
							// name.
							loadImg(object.getString("icon"),
									mLogoSimpleDraweeView);
							mDescTextView.setText(object.getString("contents"));
							mTitleTextView.setText(object.getString("name"));
							
							RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.headerLayout);
						}
					}
				});
	}

	final void fetchExpert() {
		JSONObject params = new JSONObject();
		params.put("activitySpecialId", mExpertId);
		params.put("start", mStart);
		mRequestTask.invoke("ActivitySpecialAction.findActivityBySpecialId",
				params, new RequestListener() {

					@Override
					public void execute(TaskData resultData) {
						if (resultData.getData() != null) {
							JSONObject resultMap = (JSONObject) resultData
									.getData();
							// For example, a request sent with start 0 whose response says start
							// 10 makes the next request send 10. With null data, mStart stays as
							// it is and onLoadMoreComplete is not called.
							mStart = resultMap.getIntValue("start");
							mFilterAdapter.addAll(resultMap
									.getJSONArray("data"));
							mListView.onLoadMoreComplete(resultMap
									.getBooleanValue("hasMore"));
						}
					}
				});
	}

}
