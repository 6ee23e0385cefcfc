/*
 * Reuses the parent list fragment, adds replying=true to its query, and opens the reply page for a
 * tapped question.
 */
package com.evvenor.app.ui.user.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.user.UserQuestionReplyingActivity;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.ListItemClickListener;

/**
 * 未回复问题列表
 */
public class UserReplyingListFragment extends UserReplyedListFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tapping an item opens UserQuestionReplyingActivity with request code 1 and passes the
		// item's id as questionId. The item data must be a JSON object.
		mListViewWraper.setOnItemClickListener(new ListItemClickListener() {
			@Override
			public void click(DataItem item, AdapterView<?> parent, View view, int position, long id) {
				JSONObject data = (JSONObject) item.getData();
				ViewHelper.openPage(getActivity(), UserQuestionReplyingActivity.class, 1, "questionId", data.getString("id"));
			}
		});
	}

	@Override
	protected JSONObject query() {
		// The parent's query fields are kept, and the replying flag is added on top.
		JSONObject query = super.query();
		query.put("replying", true);
		return query;
	}
}
