/*
 * Base screen for a question detail page, built as one full-screen grid whose rows all go through
 * a single LayoutAdapter. initView is called from onCreate before the grid is added to the
 * content. It registers the head row's view type, then lets a subclass register its own through
 * addBottonViewType. reset rebuilds the rows in a fixed order: the head, a one-pixel separator,
 * the question panel, a count title, then the subclass rows from fillBottonData. setPanelData must
 * be called before reset, since fillPanelData hands panelData to the panel.
 */
package com.evvenor.app.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.ui.view.QuestionPanel;
import com.evvenor.app.ui.view.list.BaseGridView;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.comp.SpaceLineView;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.view.FormHelper;
import com.evvenor.app.utils.view.LineViewData;

/**
 * 咨询详情页
 *
 */
public abstract class UserQuestionDetailBaseActivity extends BaseHeadActivity{

	@Override
	public Object getTitleBar() {
		return "我的咨询";
	}
	
	protected BaseGridView mainView;//主列表
	
	protected LayoutAdapter mAdapter;
	
	protected JSONObject headData;
	protected JSONArray panelData;
	protected QuestionPanel mQuestionPanel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainView = new BaseGridView(this);
		mAdapter = new LayoutAdapter(this);
		mainView.setAdapter(mAdapter);
		
		initView();
		
		getContentView().addView(mainView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	protected void initView(){
		// Created once with an empty array; each reset replaces its data through fillPanelData.
		mQuestionPanel = new QuestionPanel(this, new JSONArray(), false);
		mAdapter.addViewType("questionDetailHead", new VTypeAdapter() {//头像信息
			@Override
			public View getView(Object record, int position, View curView, ViewGroup parent, Context ctx, LayoutAdapter adapter) {
				View view = LayoutInflater.from(mActivity).inflate(R.layout.question_detailhead_layout, null);
				ImageView icon = (ImageView)view.findViewById(R.id.head_icon);
				TextView name = (TextView)view.findViewById(R.id.head_name);
				TextView createTime = (TextView)view.findViewById(R.id.head_time);//发表时间
				view.findViewById(R.id.head_status);
				
				JSONObject jo = (JSONObject)record;
				ImageHelper.getInstance().loadImg(jo.getString("icon"), dp2px(2.1311652E09F), dp2px(2.1311652E09F), icon);
				name.setText(jo.getString("name"));
				createTime.setText(jo.getString("createTime"));
				return view;
			}
		});
		addBottonViewType();
	}
	
	public void fillHeadData(){
		mAdapter.add("questionDetailHead", "");
		// A title field with empty text, colored with chat_line and held to a minimum height of 1,
		// serves as the separator line between the head and the panel.
		SpaceLineView lineview = FormHelper.createTitleField(mActivity, "", 1);//用于分割不同区域的空白线
		lineview.setBackgroundResource(R.color.chat_line);
		mAdapter.add(new LineViewData().addMiddle(lineview).setAlign(3).setMinHeight(1));
	}
	
	public void fillPanelData(){
		mQuestionPanel.setData(panelData);
		// The same panel view is added as a row again on each reset, after clearAll has removed
		// the previous rows.
		mAdapter.add(new LineViewData("questionDetail").addMiddle(mQuestionPanel.getView()).setAlign(3).setHaspadding(false).setHasSplitLine(true));
	}
	
	public abstract void fillBottonData();
	
	public abstract void addBottonViewType();
	
	protected void reset(){
		mAdapter.clearAll();
		fillHeadData();
		fillPanelData();
		// Fixed text with both counts at zero; it is not filled from any data.
		mAdapter.add(new LineViewData("countTitle").addMiddle("已广播0位达人，已回复0人").setAlign(4));
		fillBottonData();
	}

	public void setHeadData(JSONObject headData) {
		this.headData = headData;
	}

	public void setPanelData(JSONArray panelData) {
		this.panelData = panelData;
	}
}
