/*
 * Lists the industries the user can join, loaded page by page from the server, and routes a tap
 * through a credit check and a status check to the join or update screen. onCreate builds the list
 * and calls loadMore, which appends rows and keeps the server's paging cursor in start. Tapping a
 * row posts ACTION_INDUSTRY_APPLY, which comes back through onAction into checkIndustryStatus,
 * then openIndustry. When the join or update page returns RESULT_OK, refesh resets the cursor,
 * clears the list and loads again from the first page.
 */
package com.evvenor.app.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.evvenor.app.ui.user.UserCreditActivity;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.dialog.DialogOkCallback;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.msg.MsgHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.ListItemClickListener;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

public class SelectIndustryActivity extends BaseHeadActivity {

	private static final String VTYPE_SELECT_INDUSTRY_ITEM = "vtypeSelectIndustryItem";

	MyListViewWraper mListView;
	
	int start = 0;

	private static final String ACTION_INDUSTRY_APPLY = "action_industry_apply";

	@Override
	public Object getTitleBar() {
		return this.getString(R.string.selectIndustry);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		buildComponent();
		
		this.loadMore();
	}

	private void buildComponent() {
		initList();

		this.getContentView().addView(mListView.getView());
	}

	private void initList() {
		View headview = LayoutInflater.from(this).inflate(
				R.layout.activity_selectindustry_head, null);

		MyListViewData listViewData = new MyListViewData().setHeadView(headview);

		mListView = new MyListViewWraper(mActivity, listViewData);

		mListView.setOnItemClickListener(new ListItemClickListener() {

			public void click(DataItem item, AdapterView<?> parent, View view,
					int position, long id) {
				// Only rows of this view type react; the click posts an event instead of calling
				// checkIndustryStatus directly, so the request starts from onAction. The posted
				// data is the JSONObject that loadMore added, which must carry "id" and "title".
				if (VTYPE_SELECT_INDUSTRY_ITEM.equals(item.getVtype())) {
					SysEventHelper.post(mActivity, ACTION_INDUSTRY_APPLY,
							new SysEvent(item.getData()));
				}
			}

		});
		
		mListView.addViewType(VTYPE_SELECT_INDUSTRY_ITEM, new VTypeAdapter(
				true) {

			@Override
			public View getView(Object data, int position, View convertView,
					ViewGroup parent, Context context,
					LayoutAdapter mLayoutAdapter) {
				// Each call inflates a new row and ignores convertView, so no recycled view is
				// reused.
				View view = LayoutInflater.from(mActivity).inflate(
						R.layout.activity_selectindustry_item, null);

				JSONObject jsonobj = (JSONObject) data;

				TextView tv = (TextView) view.findViewById(R.id.tvTitle);
				tv.setText(jsonobj.getString("title"));

				tv = (TextView) view.findViewById(R.id.tvNumInfo);
				tv.setText(jsonobj.getString("secondTitle"));

				TextView statusView = (TextView) view
						.findViewById(R.id.tvStatus);

				String status = jsonobj.getString("industryStatus"); // 0表示可以申请，1表示申请中，2表示已经申请通过
				// Maps the status to a label and color: "2" is applied (red), "1" is under review
				// (green), "3" is not passed (green), and any other value, including null or "0",
				// is available to apply.
				if ("2".equals(status)) {
					statusView.setText("已申请");
					statusView.setTextColor(getResources().getColor(R.color.red));

				} else if ("1".equals(status)) {
					statusView.setText("审核中");
					statusView.setTextColor(getResources().getColor(
							R.color.green));

				} else if ("3".equals(status)) {
					statusView.setText("未通过");
					statusView.setTextColor(getResources().getColor(
							R.color.green));

				} else {
					statusView.setText("可申请");
					statusView.setTextColor(getResources().getColor(R.color.dod));
				}
				return view;
			}
		});

	}

	public void loadMore() {
		JSONObject jsonobj = new JSONObject();
		jsonobj.put("start", start);

		mRequestTask.invoke("IndustryAction.joinIndustryList", jsonobj, new RequestListener() {

			public void execute(TaskData mTaskData) {
				// A null TaskData adds nothing and leaves start unchanged, so the next call asks
				// for the same page again.
				if (mTaskData != null) {
					JSONObject jsonobj = (JSONObject) mTaskData.getData();
					// The server's returned start replaces the local cursor, so the next loadMore
					// continues where this reply ended. The reply must carry both "start" and
					// "data".
					start = jsonobj.getInteger("start");
					JSONArray jsonarray = (JSONArray) jsonobj.get("data");
					for (int i = 0; i < jsonarray.size(); i++) {
						mListView.addRecord(VTYPE_SELECT_INDUSTRY_ITEM, jsonarray.getJSONObject(i));
					}
				}
			}
		});
	}

	public void refesh() {
		// The cursor is reset before loadMore runs, so the request asks for the first page into
		// the just-cleared list.
		start = 0;
		mListView.clearAll();
		loadMore();
	}

	final void openIndustry(final String industryId, final String industryName) {
		mRequestTask.invoke("IndustryAction.checkIndustry", industryId, new RequestListener() {

			public void execute(TaskData mTaskData) {
				if (mTaskData != null) {
					JSONObject jsonObject = (JSONObject) mTaskData.getData();
					String status = jsonObject.getString("industryStatus");
					// Status "1" only shows a message page saying the request was submitted and
					// will be reviewed within three working days. No join page is opened.
					if ("1".equals(status)) { // 1为申请中
						String content = "您的" + industryName + "行业加入申请已提交，将在3个工作日内审核完成。";
						MsgHelper.openMsgPage(mActivity, null, null, content);
					} else {
						// The id and name are added to the reply object, so the opened page
						// receives them together with the status under "industryInfo".
						jsonObject.put("industryId", industryId);
						jsonObject.put("industryName", industryName);
						
						if ("2".equals(status)) {
							ViewHelper.openPage(mActivity, JoinUpdateActivity.class,
									1, "industryInfo", jsonObject, new ActivityResultHandler() {
										@Override
										public void execute(Context mActivity, int requestCode, int resultCode, Intent data) {
											if (resultCode == Activity.RESULT_OK) {
												refesh();
											}
										}
									});
						} else {
							ViewHelper.openPage(mActivity, JoinActivity.class,
									1, "industryInfo", jsonObject, new ActivityResultHandler() {
										@Override
										public void execute(Context mActivity, int requestCode, int resultCode, Intent data) {
											if (resultCode == Activity.RESULT_OK) {
												refesh();
											}
										}
									});
						}
					}
				}
			}
		});
	}

	private void checkIndustryStatus(final String industryId, final String industryName) {
		mRequestTask.invoke("IndustryAction.hasCredit",null, new RequestListener() {
			public void execute(TaskData mTaskData) {
				// Boolean.TRUE.equals treats null or any non-Boolean data as no credit, which
				// leads to the confirmation dialog.
				if (Boolean.TRUE.equals(mTaskData.getData())) {
					openIndustry(industryId, industryName);
				} else {
					// 提示需要实名认证
					String tip = "申请行家需要提交实名认证资料，是否继续？";
					DialogHelper.showTipDialog(mActivity, tip, "确定", new DialogOkCallback() {
						public void execute() {
							// Only RESULT_OK continues to openIndustry, after a toast. Any other
							// result ends the flow, and the user must tap the row again.
							ViewHelper.openPageInLogin(mActivity, UserCreditActivity.class, 1, null, null, new ActivityResultHandler() {
								public void execute(Context mActivity, int requestCode, int resultCode, Intent data) {
									if (resultCode == Activity.RESULT_OK) {
										showToast("实名认证资料已提交，请继续选择行家提交行家资料");
										openIndustry(industryId, industryName);
									}
								}
							});
						}
					});
				}
			}
		});
	}

	public boolean onAction(String action, SysEvent event) {
		if (ACTION_INDUSTRY_APPLY.equals(action)) {
			JSONObject data = (JSONObject) event.getData();
			checkIndustryStatus(data.getString("id"), data.getString("title"));
		}

		// The base class still receives every action, including the one handled here.
		return super.onAction(action, event);
	}

}
