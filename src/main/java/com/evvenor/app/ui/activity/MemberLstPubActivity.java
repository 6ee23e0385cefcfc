/*
 * Lists, page by page, the members that the pubActivityMember endpoint returns for one activity.
 * onCreate takes the activity id, registers the memberListItem row renderer and loads the first
 * page through loadMore. Each reply carries the next start cursor and a hasMore flag that the
 * wrapper uses to decide on further loads, and its records are appended as rows. A row tap opens
 * HomeActivity2 with the member's id.
 */
package com.evvenor.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.user.HomeActivity2;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.view.PullableListViewActivity;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.MyListViewWraper;

/**
 * 成员列表页
 * 
 */
public class MemberLstPubActivity extends PullableListViewActivity {

	/**
	 * Refers to the inherited wraper; set first in onCreate because later steps use it.
	 */
	MyListViewWraper localWrapper;
	private Long activityId;

	@Override
	public Object getTitleBar() {
		return "活动成员";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the extra under the key ACTIVIYT_ID, spelled as the opener writes it; 0 if absent.
		activityId = getIntent().getLongExtra("ACTIVIYT_ID", 0l);
		localWrapper = wraper;
		this.localWrapper.getListView().setDividerHeight(2);
		// Registration must come before loading, since loaded records use this row type.
		initViewTpe();
		loadMore();
	}

	@Override
	public void loadMore() {
		JSONObject param = new JSONObject();
		param.put("activityId", this.activityId);
		// Cursor from the previous reply, sent so the server returns the next page.
		param.put("start", start);

		this.mRequestTask.invoke("ActivityMemberAction.pubActivityMember", param, true,
				new RequestListener() {

					@Override
					public void execute(TaskData data) {
						JSONObject rootNode = (JSONObject) data.getData();
						// Overwrites the cursor and more-flag with the server's values for the
						// following call.
						start = rootNode.getIntValue("start");
						hasMore = rootNode.getBooleanValue("hasMore");
						JSONArray list = rootNode.getJSONArray("data");

						for (Object obj : list) {
							// Each record becomes a memberListItem row, drawn by the adapter
							// registered in initViewTpe.
							localWrapper.addRecord("memberListItem", obj);
						}

						localWrapper.afterLoad(hasMore);
						MemberLstPubActivity.this.stopAnim();
					}

				}, false, true);
	}

	private void initViewTpe() {
		this.localWrapper.addViewType("memberListItem", new VTypeAdapter() {

			@Override
			public View getView(DataItem item, int position, View convertView, ViewGroup parent,
					Context context, LayoutAdapter layoutAdapter) {
				final JSONObject data = (JSONObject) item.getData();

				// Inflates a new layout per row instead of reusing convertView.
				View view = LayoutInflater.from(context).inflate(R.layout.listitem_member_info,
						null);
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ViewHelper.openPage(mActivity, HomeActivity2.class,
								1, "MEMBER_ID",
								data.getLongValue("memberId"));
					}
				});
				ImageView iv = (ImageView) view.findViewById(R.id.iv_icon_member);
				ImageHelper.getInstance().loadImgR(data.getString("icon"), iv);
	
				TextView tv = (TextView) view.findViewById(R.id.tv_member_name);
				tv.setText(data.getString("nickName"));
				tv = (TextView) view.findViewById(R.id.tv_member_time);
				tv.setText(data.getString("reportTime"));
				// Only members with registrationFlag set get "已签到"; others keep the layout's
				// default text.
				if(data.getBooleanValue("registrationFlag")){
					tv = (TextView) view.findViewById(R.id.tv_member_qd);
					tv.setText("已签到");
				}
				tv = (TextView) view.findViewById(R.id.tv_member_status);
				// Appends reportNum as a string, so 5 shows as "报名人数 5".
				tv.setText("报名人数 " + data.getString("reportNum"));
				return view;
			}
		});
	}
   
}
