/*
 * Shows consultation messages (type "-5") as cards built in code. Each card has a receive-time
 * title above a bordered block that holds a header grid and one form row per question detail.
 * Tapping either grid opens UserQuestionReplyedActivity for the question's id with request code 1.
 * New messages are appended at the bottom with a toast giving their count.
 */
package com.evvenor.app.ui.msg;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.user.UserQuestionReplyedActivity;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.ShowGridView;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.helper.ToastHelper;
import com.evvenor.app.utils.comp.vo.SpaceLineViewData;
import com.evvenor.app.utils.view.FormHelper;
import com.evvenor.app.utils.view.ViewHelper;

public class MsgQuestionReceiverActivity extends MsgBaseActivity {

	@Override
	public Object getTitleBar() {
		return "咨询消息";
	}

	@Override
	protected void initMsgList() {
		super.initMsgList();
		// Set after super.initMsgList has created the list.
		msgList.setDividerHeight(1);
	}
	
	@Override
	public String getMsgType() {
		return "-5";
	}


	@Override
	public View getMsgView(int position, View convertView, ViewGroup parent, 
			LayoutInflater mInflater, BaseActivity activity, final JSONObject obj) {
		//获取返回界面
		LinearLayout root_layout = new LinearLayout(mActivity);
		// Every call builds a new view tree, and convertView is not reused.
		root_layout.setOrientation(LinearLayout.VERTICAL);
		root_layout.setPadding(DensityUtils.dp2px(mActivity,10),0,DensityUtils.dp2px(mActivity,10),0);
		LinearLayout main_layout = new LinearLayout(mActivity);
		main_layout.setOrientation(LinearLayout.VERTICAL);
		main_layout.setPadding(1, 10, 1, 10);
		main_layout.setBackgroundResource(R.drawable.round_border_back);
		// The title shows the relative time set by addRecordToList, bottom-centred in a field of
		// height 30 on a white background.
		View view_title = FormHelper.createTitleField(mActivity, new SpaceLineViewData().
				setTxt(obj.getString("receiveTime")).setHeight(30).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		view_title.setBackgroundColor(getResources().getColor(R.color.white));
		
		// The question fields sit in a JSON string under the data key.
		final JSONObject data = JSONObject.parseObject(obj.getString("data"));
		data.put("replyStatus", obj.getString("replyStatus"));//回复状态加载带message中
		// recid is copied in as well, so the header record carries the stored message id.
		data.put("recid", obj.getString("recid"));
		
		//头部采用布局方式
		ShowGridView head_grid = new ShowGridView(mActivity);
		LayoutAdapter head_adapter = new LayoutAdapter(mActivity);
		head_grid.setAdapter(head_adapter);
		// The header grid holds a single record built from the whole data object.
		head_adapter.addRecord("question_reply_head", data);
		head_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ViewHelper.openPage(mActivity, UserQuestionReplyedActivity.class,1
						, "questionId", data.getString("questionId"));
			}
		});
		head_adapter.notifyDataSetChanged();
		
		
		ShowGridView question_grid = new ShowGridView(mActivity);
		LayoutAdapter question_adapter = new LayoutAdapter(mActivity);
		question_grid.setAdapter(question_adapter);
		question_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ViewHelper.openPage(mActivity, UserQuestionReplyedActivity.class,1
						, "questionId", data.getString("questionId"));
			}
		});
		//添加详细内容
		JSONArray qusDetails = data.getJSONArray("questionDetail");
		// Adds one question_form record per entry of questionDetail, in array order.
		for(int j=0; j<qusDetails.size(); j++){
			JSONObject qusDetail = qusDetails.getJSONObject(j);
			question_adapter.add("question_form", qusDetail);
		}
		question_adapter.notifyDataSetChanged();
		
		
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and a height fitted to
		// the content; the same params object is reused for the title, the header grid and the
		// card.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
		root_layout.addView(view_title, layoutParams);
		main_layout.addView(head_grid, layoutParams);
		int detailLayout_botMargin = DensityUtils.dp2px(mActivity, 5);
		LinearLayout.LayoutParams detail_layout = new LinearLayout.LayoutParams(-1, -2);
		// Leaves a 5dp gap below the question grid inside the card.
		detail_layout.bottomMargin = detailLayout_botMargin;
		main_layout.addView(question_grid, detail_layout);
		root_layout.addView(main_layout, layoutParams);
		return root_layout;
	}

	
	@Override
	public void addNewMsgToList() {
		if(newMsgs.size()>0){
			for(int j=0;j<newMsgs.size();j++){
				JSONObject row = newMsgs.getJSONObject(j);
				addRecordToList(row,null);
			}
			// The count is read before clear empties the pending list.
			ToastHelper.showToast(this, "收到"+newMsgs.size()+"条咨询通知");
			newMsgs.clear();
		}
	}
}
