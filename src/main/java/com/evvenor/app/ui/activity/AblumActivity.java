/*
 * Shows one activity subject as a single list record and lets the user reply to it, delete replies
 * or the subject, and toggle a praise. onCreate starts the detail request, builds a reply input
 * bar that is not yet on screen, and registers named event handlers plus the send button's
 * listener. The "huifu" handler attaches the bar and stores subjectId, rec and mReplyJsonArray,
 * and the send button reads those fields, so a reply can only go out after a "huifu" event. Each
 * server callback edits the JSON objects in place and then calls notifyDataSetChanged so the list
 * redraws from them.
 */
package com.evvenor.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.MyButton;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.PullableListViewActivity;
import com.evvenor.app.utils.wrap.MyListViewWraper;

public class AblumActivity extends PullableListViewActivity {
	/**
	 * Holds the inherited wraper, captured in onCreate; every handler reaches the list, its
	 * adapter and its root view through it.
	 */
	MyListViewWraper localWrapper;

	LinearLayout mSendMsgView = null;
	EditTextWithDel mSendMsgField = null;
	private Button mSendMsgBtn = null;

	/**
	 * Reply list and record set by the "replydelete" or "huifu" handlers; later server callbacks
	 * add to, remove from or recount them in place.
	 */
	JSONArray mReplyJsonArray;
	JSONObject rec;
	/**
	 * Set only by the "huifu" handler and sent by the send button; it stays null until that event
	 * fires.
	 */
	Long subjectId;
	JSONObject ablumData;
	/**
	 * goodFlag and goodNum are copied from the record when "dianzan" fires; the praise callback
	 * uses this copy to decide between adding and removing and to compute the new count.
	 */
	boolean goodFlag;
	int goodNum;

	@Override
	public Object getTitleBar() {
		return "查看全部回复";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		localWrapper = this.wraper;
		localWrapper.getListView().setDividerHeight(0);
		loadMore();

		// The bar must be built before registerEvent, because registerEvent attaches a click
		// listener to mSendMsgBtn, which is null until initSendMsgView runs.
		initSendMsgView();
		registerEvent();
		
	}

	/**
	 * hide the keyboard and remove the reply input bar
	 */
	final void removeSendMsgView() {
		// Called both before the bar is re-added and after a reply is sent, so it must tolerate a
		// bar that is not attached; any exception is dropped.
		try {
			if (mSendMsgView != null) {
				InputMethodManager imm = (InputMethodManager) mSendMsgField
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSendMsgField.getWindowToken(), 0);
				localWrapper.getmView().removeView(mSendMsgView);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the bar once without attaching it; the "huifu" handler adds it to the bottom of the
	 * list's root view.
	 */
	private void initSendMsgView() {
		mSendMsgView = new LinearLayout(this);
		mSendMsgView.setBackgroundColor(getResources().getColor(
				2131099671));
		mSendMsgView.setOrientation(LinearLayout.HORIZONTAL);

		mSendMsgField = new EditTextWithDel(this);
		mSendMsgField.setBackgroundResource(2130837519);
		mSendMsgField.setSingleLine();
		mSendMsgField.setTextSize(12);
		mSendMsgField.setText("");
		mSendMsgField.setTextColor(getResources().getColor(2131099719));

		mSendMsgBtn = new MyButton(this, new CommonButtonData("sendmsg", "发送"));
		mSendMsgBtn.setBackgroundResource(2130837527);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Weight 1 on a WRAP_CONTENT width lets the field take whatever width the button leaves
		// over.
		params.weight = 1;
		params.leftMargin = DensityUtils.dp2px(this, 10);
		params.bottomMargin = DensityUtils.dp2px(this, 8);
		mSendMsgView.addView(mSendMsgField, params);
		// A fresh params object is needed because the first one now belongs to the field.
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.leftMargin = DensityUtils.dp2px(this, 15);
		params.rightMargin = DensityUtils.dp2px(this, 2);
		params.bottomMargin = DensityUtils.dp2px(this, 8);
		mSendMsgView.addView(mSendMsgBtn, params);
	}

	private void registerEvent() {
		SysEventHelper.setHandler(this, "replydelete", new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {
				final JSONObject data = (JSONObject) event.getData();
				mReplyJsonArray = (JSONArray) data.get("replyinfos");
				rec = (JSONObject) data.get("rec");
				JSONObject obj = new JSONObject();
				obj.put("subjectReplyId", data.getLong("id"));
				// On success, the reply object is removed from the array by equality and the
				// record's count drops, e.g. replyNum 5 becomes 4.
				mRequestTask.invoke("ActivitySubjectAction.removeComment", obj,
						new RequestListener() {
							@Override
							public void execute(TaskData taskData) {
								mReplyJsonArray.remove(data
										.getJSONObject("replyInfo"));
								rec.put("replyNum", rec.getIntValue("replyNum") - 1);
								localWrapper.getmAdapter()
										.notifyDataSetChanged();
							}
						});
				return true;
			}
		});

		SysEventHelper.setHandler(this, "subjectdelete", new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {
				JSONObject data = (JSONObject) event.getData();
				JSONObject obj = new JSONObject();
				obj.put("subjectId", data.getInteger("id"));
				mRequestTask.invoke("ActivitySubjectAction.removeSubject", obj,
						new RequestListener() {
							@Override
							public void execute(TaskData data) {
								// Resets paging to the first page and reloads through the
								// inherited onLoadMore.
								start = 0;
								onLoadMore();
							}
						});
				return true;
			}
		});

		SysEventHelper.setHandler(this, "huifu", new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {
				// Removes any attached bar first, because addView throws if the view already has a
				// parent.
				removeSendMsgView();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						DensityUtils.dp2px(AblumActivity.this, 40));
				// Pins the 40dp bar to the bottom edge of the root view.
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				mSendMsgField.setText("");
				localWrapper.getmView().addView(mSendMsgView, params);
				JSONObject data = (JSONObject) event.getData();
				rec = data.getJSONObject("rec");
				subjectId = rec.getLong("subjectId");
				mReplyJsonArray = (JSONArray) data.get("replyinfos");
				boolean v = (event.getData() != null);
				if (v) {
					mSendMsgField.requestFocus();
					InputMethodManager imm = (InputMethodManager) mSendMsgField
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					// toggleSoftInput flips the keyboard state, so it opens the keyboard when the
					// keyboard is hidden.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return v;
			}
		});

		SysEventHelper.setHandler(this, "dianzan", new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {
				ablumData = (JSONObject) event.getData();
				Globals.log("mmmmmmmm:::" + ablumData);
				final JSONObject jsonObject = ablumData.getJSONObject("rec");
				goodFlag = jsonObject.getBooleanValue("goodFlag");
				goodNum = jsonObject.getIntValue("goodNum");

				final JSONArray jsonArray = ablumData.getJSONArray("goods");
				JSONObject obj = new JSONObject();
				obj.put("subjectId", jsonObject.getLongValue("subjectId"));
				Globals.log("mmmmmmmm:::" + jsonObject.getInteger("subjectId"));
				mRequestTask.invoke("ActivitySubjectAction.praise", obj, new RequestListener() {
					@Override
					public void execute(TaskData data) {
						if (data.getData() != null){
							Globals.log("mmmmmmmm:::" + data.getData());
							JSONObject mjsonObj = (JSONObject)data.getData();
							// Example: with goodFlag false and goodNum 3, the returned praise is
							// appended, the flag becomes true and the count becomes 4; with
							// goodFlag true, that object is removed and the count becomes 2.
							if (!goodFlag) {
								jsonArray.add(mjsonObj);
								jsonObject.put("goodFlag", true);
								jsonObject.put("goodNum", goodNum + 1);
							} else {
								jsonArray.remove(mjsonObj);
								jsonObject.put("goodFlag", false);
								jsonObject.put("goodNum", goodNum - 1);
							}
							localWrapper.getmAdapter().notifyDataSetChanged();
						}
					}
				});

				return true;
			}
		});

		// Posts the field text for the subjectId stored by the last "huifu" event.
		mSendMsgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject obj = new JSONObject();
				obj.put("subjectId", subjectId);
				obj.put("content", mSendMsgField.getText());
				mRequestTask.invoke("ActivitySubjectAction.comment", obj, new RequestListener() {
					@Override
					public void execute(TaskData data) {
						if (data.getData() != null){
							JSONObject mjson = (JSONObject)data.getData();
							Long replyId = mjson.getLongValue("id");
							Globals.log("cccccc");
							JSONObject obj = new JSONObject();
							obj.put("id", replyId);
							obj.put("name", mjson.getString("name"));
							// The new reply is built locally from the server's id and name plus
							// the field text, then inserted at index 0 so it appears first before
							// the bar is removed.
							obj.put("content", mSendMsgField.getText().toString());
							obj.put("selfFlag", true);
							mReplyJsonArray.add(0, obj);
							rec.put("replyNum", rec.getInteger("replyNum") + 1);
							localWrapper.getmAdapter().notifyDataSetChanged();
							removeSendMsgView();
						} 
					}
					
				});
			}
		});
	}

	@Override
	public void loadMore() {
		// Sends the subjectId extra, or 1 if absent. The response is flattened into one
		// "commonimagetitle" record with allflag true, and the counts and flags are copied as
		// strings. hasMore is set false because the detail is a single record, so no further pages
		// are requested.
		mRequestTask.invoke("ActivityAction.activitySubjectDetail",
				getIntent().getLongExtra("subjectId", 1), new RequestListener() {
					@Override
					public void execute(TaskData data) {
						if (data.getData() != null) {
							JSONObject object = (JSONObject) data.getData();
							JSONObject obj = new JSONObject();
							obj.put("title", object.getString("title"));
							obj.put("subjectId",
									object.getLongValue("subjectId"));
							obj.put("perIcon", object.getString("memberIcon"));
							obj.put("perName", object.getString("memberName"));
							obj.put("cTime", object.getString("cTime"));
							obj.put("goodNum", object.getString("goodNum"));
							obj.put("goods", object.getJSONArray("goods"));
							obj.put("goodFlag", object.getString("goodFlag"));
							obj.put("replyNum", object.getString("replyNum"));
							obj.put("selfFlag", object.getString("selfFlag"));
							obj.put("memberId", object.getString("memberId"));
							obj.put("replys", object.getJSONArray("replys"));
							obj.put("photos", object.getJSONArray("photos"));
							obj.put("allflag", true);
							wraper.addRecord("commonimagetitle", obj);
							hasMore = false;
							stopAnim();
						}
					}
				});
	}
	
	/**
	 * Any item tap also hides the keyboard and the reply bar.
	 */
	@Override
	public void onItemClick(DataItem item, AdapterView<?> parent, View v,
			int position, long id) {
		super.onItemClick(item, parent, v, position, id);
		removeSendMsgView();
	}
}
