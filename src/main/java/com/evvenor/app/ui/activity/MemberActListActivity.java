/*
 * Shows a paged list of one member's activities. onCreate registers the "item" row type and loads
 * the first page. Each loadMore posts the inherited start offset and the member id to
 * ActivityAction.loadMemberActivitys and appends the returned records. Tapping a row opens that
 * activity's detail page by its "id".
 */
package com.evvenor.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.PullableListViewActivity;
import com.evvenor.app.utils.wrap.ListItemClickListener;

public class MemberActListActivity extends PullableListViewActivity implements ListItemClickListener {
	public static final String PARAMS_MEMBER_ID = "MEMBER_ID";
	private long memberId ;
	@Override
	public Object getTitleBar() {
		return "Ta的活动" ;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, which is still sent as "mid".
		memberId = getIntent().getLongExtra(PARAMS_MEMBER_ID, 0L) ;
		
		this.wraper.addViewType("item", ActivityService.getActLineVType()) ;
		this.wraper.setOnItemClickListener(this);
		this.loadMore() ;
	}
	@Override
	public void click(DataItem item, AdapterView<?> parent, View view,
			int position, long id) {
		JSONObject data = (JSONObject) item.getData();
		// Rows hold the raw JSONObjects appended by loadMore, so "id" must be present in each
		// record.
		ActivityService.openDetailPage(mActivity, data.getLongValue("id"), true) ;
	}
	@Override
	public void loadMore() {
		final JSONObject params = new JSONObject() ;
		params.put("start", start) ;
		params.put("mid", memberId);
		mRequestTask.invoke("ActivityAction.loadMemberActivitys",params, new RequestListener() {
			@Override
			public void execute(TaskData data) {
				try {
					// Expects a JSONObject with a "data" array; the finally block stops the pull
					// animation even if this parsing throws.
					JSONObject obj = (JSONObject)data.getData() ;
					for (Object item : obj.getJSONArray("data")) {
						wraper.addRecord("item", item) ;
					}
				} finally {
					stopAnim(false) ;
				}
			}
		});
	}
}
