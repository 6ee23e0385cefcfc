/*
 * Shows consultation replies, with the title "咨询回复" and the type code "-4". Each stored record
 * holds a "detail" JSON string whose "data" field is another JSON string. addRecordToList parses
 * both levels, stamps the inner object with its receive time and display flags, and puts it in the
 * adapter. getMsgView then builds each row in code: a time header over a bordered box that holds a
 * one-item grid. That grid's adapter draws the reply, and a tap on it opens the question's detail
 * page.
 */
package com.evvenor.app.ui.msg;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.user.UserQuestionDetailActivity;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.ShowGridView;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.helper.ToastHelper;
import com.evvenor.app.utils.comp.vo.SpaceLineViewData;
import com.evvenor.app.utils.view.FormHelper;
import com.evvenor.app.utils.view.ViewHelper;

public class MsgReplyReceiverActivity extends MsgBaseActivity {

	@Override
	protected void initMsgList() {
		super.initMsgList();
	}
	
	@Override
	public Object getTitleBar() {
		return "咨询回复";
	}

	@Override
	public String getMsgType() {
		return "-4";
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getMsgView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, BaseActivity activity, final JSONObject r) {
		// The row is built in code on every call and convertView is not reused.
		LinearLayout mView = new LinearLayout(mActivity);
		mView.setOrientation(LinearLayout.VERTICAL);
		mView.setPadding(DensityUtils.dp2px(mActivity, 10), 0, DensityUtils.dp2px(mActivity, 10), 0);
		
		LinearLayout contentLayout = new LinearLayout(mActivity);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setPadding(1, 1, 1, 1);
		// Blocking descendant focus keeps inner views from taking focus, which can otherwise stop
		// the grid's item clicks from firing; the outer layout and the grid do the same.
		contentLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		contentLayout.setBackgroundResource(2131099648);
		
		// The header shows the "receiveTime" string that addRecordToList stored on the data. It is
		// 30 high, centred horizontally and aligned to the bottom.
		View titleLine = FormHelper.createTitleField(mActivity, new SpaceLineViewData().setTxt(r.getString("receiveTime")).setHeight(30).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		titleLine.setBackgroundColor(getResources().getColor(R.color.color_line));
		
		ShowGridView listView = new ShowGridView(mActivity);
		listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		LayoutAdapter adapter = new LayoutAdapter(mActivity);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// r is final so the listener can read it; any item in this row opens the detail
				// page with this record's questionId.
				ViewHelper.openPage(mActivity, UserQuestionDetailActivity.class,1, "questionId", r.getString("questionId"));
			}
		});
		adapter.add("question_reply",r);
		adapter.notifyDataSetChanged();
		
		// One MATCH_PARENT by WRAP_CONTENT params object is shared by the header, the grid and the
		// box, so each fills the row's width and takes its own height.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mView.addView(titleLine,mParams);
		
		contentLayout.addView(listView,mParams);
		mView.addView(contentLayout, mParams);
		mView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		
		return mView;
	}
	
	@Override
	protected void addRecordToList(JSONObject record,Integer index) {
		// A missing "createtime" reads as 0.
		long createtime = record.getLongValue("createtime");
		
		JSONObject detailobj = JSONObject.parseObject(record.getString("detail"));
		JSONObject data = JSONObject.parseObject(detailobj.getString("data"));
		
		// A record whose inner "data" parses to nothing is skipped and adds no row.
		if(data != null){
			data.put("receiveTime", covertTime2String(createtime));
			data.put("hideTime", true);
			data.put("showButton", true);
			
			// A null index appends the row at the end; otherwise it is inserted at that position.
			if(index != null){
				mAdapter.add(index.intValue(), data);
			}else{
				mAdapter.add(data);
			}
		}
	}

	@Override
	public void addNewMsgToList() {
		if(newMsgs.size()>0){
			for(int i =0;i<newMsgs.size();i++){
				addRecordToList(newMsgs.getJSONObject(i), null);
			}
			// The toast reports the count before the pending list is cleared, so a second call
			// adds nothing twice.
			ToastHelper.showToast(this, "收到"+newMsgs.size()+"条咨询回复");
			newMsgs.clear();
		}
	}
}
