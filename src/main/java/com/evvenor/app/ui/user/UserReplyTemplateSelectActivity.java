/*
 * Lists the reply templates for the industry named in the intent and returns the tapped one to the
 * caller as "tplData" with RESULT_OK. loadMore fetches every template in one findAllTemplate
 * request and then reports no more pages; refresh clears the list and loads again. Edit mode shows
 * delete and complete buttons. Delete sends one request per checked template and counts the
 * pending requests, so the list refreshes once after the last one finishes, whether it succeeded
 * or failed.
 */
package com.evvenor.app.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.LoadMoreListView.OnLoadMoreListener;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.MyButton;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.pull.PullToRefreshView.OnRefreshListener;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.ListItemClickListener;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

import java.util.List;

/**
 * 回复模版选择
 */
public class UserReplyTemplateSelectActivity extends BaseHeadActivity {

	/**
	 * This view type links the records added in loadMore to the row adapter and the click filter.
	 */
	private static final String VTYPE_REPLY_LIST_ITEM = "vtypeReplyListItem";

	MyListViewWraper mListViewWraper;

	private String industryId;
	private int mStart = 0;
	boolean mHasMore = true;
	/**
	 * Number of delete requests still in flight.
	 */
	private int mPendingDeletes = 0;
	
	@Override
	public Object getTitleBar() {
		return "回复模版";
	}
	
	@Override
	public Action[] getRightActions() {
		return new Action[]{
				new Action("edit", "编辑")
		};
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be a decimal number string, because loadMore parses it with Long.parseLong.
		industryId = getIntent().getStringExtra("industryId");
		
		mListViewWraper = new MyListViewWraper(
				this,
				new MyListViewData().setRefreshListener(
						new OnRefreshListener() {
							@Override
							public void onRefresh() {
								refresh();
							}
						}).setLoadmoreListener(new OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						loadMore();
					}
				}))
				.resetEditActions(
						new View[] {
								new MyButton(mActivity,
										new CommonButtonData("delTpl", "删除")
										.setShowType(Integer.valueOf(3))
										),
								new MyButton(mActivity,
										new CommonButtonData("complete", "完成")
										.setShowType(Integer.valueOf(3))
										)
		})
				.setOnItemClickListener(new ListItemClickListener() {
					@Override
					public void click(DataItem item, AdapterView<?> parent, View view, int position, long id) {
						// Only template rows end the page; the row's JSONObject is sent back
						// whole.
						if (VTYPE_REPLY_LIST_ITEM.equals(item.getVtype())) {
							JSONObject data = (JSONObject) item.getData();
							ViewHelper.finish(mActivity, RESULT_OK, "tplData", data);
						}
					}
				});

		mListViewWraper.addViewType(VTYPE_REPLY_LIST_ITEM, new VTypeAdapter() {
			@Override
			public View getView(Object item, int index, View view,
					ViewGroup parent, Context context, LayoutAdapter adapter) {
				JSONObject dataObj = (JSONObject) item;

				// Inflates a new row on every call and shows the template's "content" text.
				View view2 = LayoutInflater.from(mActivity).inflate(
						R.layout.user_reply_template_item, null);

				TextView title1 = (TextView) view2.findViewById(R.id.content);
				title1.setText(dataObj.getString("content"));

				return view2;
			}
		});

		// 添加视图到容器中
		addToContentView(mListViewWraper.getView());

		loadMore();
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public boolean onAction(String action, SysEvent event) {
		if ("edit".equals(action)){
			mListViewWraper.setEditState(true, true);
		}
		
		if ("delTpl".equals(action)) {
			// Checked records are treated as JSONObjects; any record without an "id" is skipped.
			List<JSONObject> checks = (List<JSONObject>) (List) mListViewWraper.getAllChecks();
			for(JSONObject item:checks) {
				Long id = item.getLong("id");
				if (id != null) {
					deleteTplById(id);
				}
			}
		}
		
		if ("complete".equals(action)) {
			mListViewWraper.setEditState(false, false);
		}
		
		return super.onAction(action, event);
	}
	
	private void deleteTplById(Long id){
		// The counter is raised before the request is sent, so it already covers this request when
		// a callback runs.
		mPendingDeletes++;
		mRequestTask.invoke("IndustryMemberTemplateAction.delTemplateById", id, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				Globals.log("删除模板返回：" + taskData);
				deleteDone();
			}

			@Override
			public void onFailure(String errorMsg) {
				deleteDone();
			}
		}, new InvokeConfig());
	}

	/**
	 * For example, with 3 templates checked the counter starts at 3, and refresh runs only when
	 * the third callback brings it to 0; clamping keeps it from going below zero.
	 */
	private void deleteDone(){
		mPendingDeletes--;
		if (mPendingDeletes <= 0) {
			mPendingDeletes = 0;
			refresh();
		}
	}

	public void loadMore() {
		mRequestTask.invoke("IndustryMemberTemplateAction.findAllTemplate",
				Long.parseLong(industryId), new RequestListener() {
					@Override
					public void execute(TaskData taskData) {
						try {
							if (taskData != null) {
								// The whole list arrives in one response, so paging ends after the
								// first load.
								mHasMore = false;

								JSONArray userReplyJson = (JSONArray) taskData
										.getData();
								for (int i = 0; i < userReplyJson.size(); i++) {
									JSONObject data = userReplyJson
											.getJSONObject(i);
									mListViewWraper.addRecord(
											VTYPE_REPLY_LIST_ITEM, data);
								}
							}
						} finally {
							// Runs in finally so afterLoad is still called if reading the response
							// throws; a null taskData leaves mHasMore unchanged.
							mListViewWraper.afterLoad(mHasMore);
						}
					}
				});
	}

	/**
	 * Paging state is reset and the list cleared before reloading; this is called by
	 * pull-to-refresh and after deletes finish.
	 */
	final void refresh() {
		mStart = 0;
		mHasMore = true;
		mListViewWraper.clearAll();
		loadMore();
	}
}
