/*
 * Shows one consultation question as a reply list whose header stacks three grids: publisher head,
 * form entries and a broadcast count line, each fed by its own LayoutAdapter. onCreate reads the
 * question id from the intent and builds the header before the list wrapper that embeds it. It
 * then adds the list to the content view and starts two requests, both keyed by that id. The
 * detail response fills all three grids, and the reply response refills the list. A confirmed
 * cancelPublish action sends a cancel request, and a true result reloads both detail and replies.
 */
package com.evvenor.app.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.ShowGridView;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.SpannableUtils;
import com.evvenor.app.utils.helper.ToastHelper;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.dialog.DialogOkCallback;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

public class UserQuestionDetailActivity extends BaseHeadActivity{

	/**
	 * Intent extra key whose value becomes questionId, the parameter sent with every request in
	 * this activity.
	 */
	public static final String PARAMS_ACTIVITY_ID = "questionId";

	private ShowGridView publisherView;//详情头部信息布局
	private ShowGridView formView ;//详情表单布局
	private ShowGridView countView;//统计数据布局
	protected MyListViewWraper mList;//消息回复列表
	
	private LayoutAdapter publisherAdapter;
	private LayoutAdapter formAdapter;
	private LayoutAdapter countAdapter;
	protected LinearLayout detailContainer;
	protected String questionId;
	
	@Override
	public Object getTitleBar() {
		return "我的咨询";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		questionId = getIntent().getStringExtra(PARAMS_ACTIVITY_ID);
		
		// initDetailPanel has to run before initReplyPanel, because the list wrapper takes
		// detailContainer as its header view and would otherwise receive null.
		initDetailPanel();
		initReplyPanel();
		resetContentView();
		queryQuestionDetail();
		queryReplyData();
	}
	
	@Override
	public boolean onAction(String action, SysEvent evt) {
		// Only cancelPublish is handled here; every action, this one included, still goes to the
		// superclass, whose result is returned.
		if("cancelPublish".equals(action)){
			DialogHelper.showTipDialog(mActivity, "您确定要取消这条消息的广播吗？", "确定", new DialogOkCallback() {
				@Override
				public void execute() {
					cancelBroadcast();
				}
			});
		}
		return super.onAction(action, evt);
	}

	protected void resetContentView(){
		getContentView().addView(mList.getView());
	}

	/**
	 * 定义详情布局
	 */
	protected void initDetailPanel(){
		detailContainer = new LinearLayout(this);
		// The value 1 is LinearLayout.VERTICAL, so the head, form and count grids stack in the
		// order the three init methods add them.
		detailContainer.setOrientation(1);

		initDetailHead();
		initDetailForm();
		initCountLine();
	}

	/**
	 * 详情头部信息布局
	 */
	protected void initDetailHead(){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		publisherView = new ShowGridView(this);
		publisherAdapter = new LayoutAdapter(this);
		publisherView.setAdapter(publisherAdapter);
		detailContainer.addView(publisherView, lp);
	}

	/**
	 * 详情表单布局
	 */
	protected void initDetailForm(){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		formView = new ShowGridView(this);
		formAdapter = new LayoutAdapter(this);
		formView.setAdapter(formAdapter);
		detailContainer.addView(formView, lp);
	}

	/**
	 * 统计数据布局
	 */
	protected void initCountLine(){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		countView = new ShowGridView(this);
		countAdapter = new LayoutAdapter(this);
		countView.setAdapter(countAdapter);
		detailContainer.addView(countView,lp);
		
		// Renderer for records added with type questionBroadcastLine by fillCountLine; it inflates
		// a new layout on each call and does not reuse curView.
		countAdapter.addViewType("questionBroadcastLine", new VTypeAdapter() {
			@Override
			public View getView(Object record, int position, View curView, ViewGroup parent, Context ctx, LayoutAdapter adapter) {
				View view = LayoutInflater.from(mActivity).inflate(R.layout.question_broad_count_layout, null);
				JSONObject broadCast = (JSONObject)record;

				TextView countview = (TextView)view.findViewById(R.id.countText);
				countview.setText("");
				int broadcountcount = broadCast.getIntValue("broadcastCount");
				int totalcount = broadCast.getIntValue("total");
				String s0 = "已广播"+broadcountcount;
				String s1 = "位达人，已回复"+totalcount;
				// The three-character prefix of s0 stays plain and the count after it is coloured;
				// e.g. broadcastCount 12 gives "已广播12" with "12" highlighted. s1 has a
				// seven-character prefix, so index 7 highlights the total. Missing keys read as 0
				// through getIntValue.
				countview.append(SpannableUtils.getSpannableStringExclusive(mActivity, s0, 3, s0.length(), R.color.type_font_selected));
				countview.append(SpannableUtils.getSpannableStringExclusive(mActivity, s1, 7, s1.length(), R.color.type_font_selected));
				countview.append("人");
				return view;
			}
		});
	}
	/**
	 * 填充详情页头部信息
	 * @param questionDetail
	 */
	protected void fillDetailHead(JSONObject questionDetail) {
		publisherAdapter.clearAll();
		// Flags the record for the head renderer; the same object is later passed to fillCountLine
		// too.
		questionDetail.put("showStatus", true);
		String status = questionDetail.getString("status");
		// The right-hand action is cleared first, so a reload after cancelling (status "3") drops
		// the cancel button instead of keeping the old one.
		mHeadView.clearRight();
		if(isMyQuestion()&&!"3".equals(status)){//如果为本人发布&&未取消
			mHeadView.resetRight(new Action[]{new Action("cancelPublish", "取消广播")});//取消广播按钮
		}
		publisherAdapter.addRecord("question_head", questionDetail);
		publisherAdapter.notifyDataSetChanged();
	}

	/**
	 * 填充详情表单
	 * @param questionForm
	 */
	protected void fillDetailForm(JSONArray questionForm) {
		formAdapter.clearAll();
		// Each form element becomes one question_form record in array order; an empty array leaves
		// the form grid empty.
		for (int i = 0; i < questionForm.size(); i++) {
			formAdapter.add("question_form", questionForm.getJSONObject(i));
		}
		formAdapter.notifyDataSetChanged();
	}

	/**
	 * 填充统计数据Line
	 * @param questionBroadcast
	 */
	protected void fillCountLine(JSONObject questionBroadcast) {
		countAdapter.clearAll();
		countAdapter.add("questionBroadcastLine", questionBroadcast);
		countAdapter.notifyDataSetChanged();
	}

	/**
	 * 回复列表
	 */
	protected void initReplyPanel(){
		mList = new MyListViewWraper(this, new MyListViewData().setHeadView(detailContainer));
	}
	
	protected void queryReplyData() {
		RequestListener listener = new RequestListener() {
			@Override
			public void execute(TaskData result) {
				if(result != null){
					// The list is cleared before re-adding, so a reload after cancelling does not
					// duplicate replies; each reply gets showButton set to true for its renderer.
					JSONArray searchData = (JSONArray)result.getData();
					mList.clearAll();
					for (int i = 0; i < searchData.size(); i++) {
						JSONObject jo = searchData.getJSONObject(i);
						jo.put("showButton", true);
						mList.addRecord("question_reply", jo);
					}
				}
			}
		};
		mRequestTask.invoke("QuestionAction.questionReplys", questionId, listener);
	}

	protected void queryQuestionDetail() {
		RequestListener listener = new RequestListener() {
			@Override
			public void execute(TaskData result) {
				if(result != null){
					JSONObject questionDetail = (JSONObject)result.getData();
					fillDetailHead(questionDetail);
					// The form entries sit in the questionDetail array inside the detail object.
					// The whole object is also the count-line record, which reads broadcastCount
					// and total from it.
					JSONArray questionForm = questionDetail.getJSONArray("questionDetail");
					fillDetailForm(questionForm );
					fillCountLine(questionDetail);
				}
			}
		};
		mRequestTask.invoke("QuestionAction.questionDetail", questionId, listener);
	}

	/**
	 * 取消广播
	 */
	final void cancelBroadcast(){
		RequestListener listener = new RequestListener() {
			@Override
			public void execute(TaskData result) {
				if(result != null){
					// Only a true result shows the toast and reloads both detail and replies; a
					// false result changes nothing on screen.
					boolean data = (Boolean)result.getData();
					if(data){
						ToastHelper.showError(mActivity, "取消成功");
						queryQuestionDetail();
						queryReplyData();
					}
				}
			}
		};
		mRequestTask.invoke("QuestionAction.cancelBroadcast", questionId, listener);
	}

	/**
	 * Always true here, so the cancel button depends only on status; an override returning false
	 * hides it for every status.
	 */
	protected boolean isMyQuestion(){
		return true;
	}

}
