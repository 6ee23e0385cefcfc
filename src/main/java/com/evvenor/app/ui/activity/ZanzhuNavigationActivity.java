/*
 * A menu page with three sponsorship choices: points, funding and flowers. Each choice opens its
 * page for the same activity id with request code 1, and then this menu closes with RESULT_OK.
 */
package com.evvenor.app.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.utils.view.ViewHelper;

/**
 * 撒钱，赞助，送花的页面
 */
public class ZanzhuNavigationActivity extends BaseHeadActivity implements View.OnClickListener {

	/**
	 * Same key string as ZanZhuActivity, so the id is forwarded under the name the target pages
	 * read.
	 */
	public static final String PARAMS_ACTIVITY_ID = "ACTIVIYT_ID";
	private Long activityId;

	public Object getTitleBar() {
		return "赞助活动";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取参数
		this.activityId = getIntent().getLongExtra(PARAMS_ACTIVITY_ID, 0);
		addToContentView(R.layout.zanzhu_navigation_layout);
		initComponent();
	}

	private void initComponent() {
		// Only these three views get this listener, so onClick only ever sees their ids.
		findViewById(R.id.jifen).setOnClickListener(this);
		findViewById(R.id.zhongchou).setOnClickListener(this);
		findViewById(R.id.saqian).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jifen:// 积分赞助
			ViewHelper.openPage(this, CreateRedBagActivity.class, 1, PARAMS_ACTIVITY_ID, activityId);
			break;
		case R.id.zhongchou: // 经费赞助
			ViewHelper.openPage(this, ZanZhuActivity.class, 1, PARAMS_ACTIVITY_ID, activityId);
			break;

		case R.id.saqian: // 送花
			ViewHelper.openPage(this, GiveFlowerActivity.class, 1, PARAMS_ACTIVITY_ID, activityId);
			break;
		}
		// Runs after whichever page was opened, closing the menu with RESULT_OK.
		ViewHelper.finish(this, RESULT_OK, null, null);

	}
}
