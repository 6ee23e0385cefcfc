/*
 * Builds a consultation broadcast form for one industry. The incoming queryObject extra supplies
 * the city, the industry id and, optionally, preselected skill tags under condition. On creation
 * it lays out the rows, then fires three requests whose responses fill the skill grid, replace the
 * question panel and show how many experts match. Changing the skills or the city edits
 * queryObject and recounts. Submitting reuses the last count response as the publish payload, adds
 * the answers and the chosen hours to it, and closes the page on success.
 */
package com.evvenor.app.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.city.CityActivity2;
import com.evvenor.app.ui.view.QuestionPanel;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.FormHelper;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.CheckBoxGridMiddleViewWrapper;
import com.evvenor.app.utils.wrap.vo.CheckBoxGridViewData;

/**
 * 页面功能： 咨询广播
 *
 */
public class AskThemActivity extends BaseFormActivity2 {
	/**
	 * Currently selected city, kept in step with queryObject's city so that picking the same city
	 * again triggers no recount.
	 */
	String mCityName=null;
	/**
	 * Filter sent to the count request; the city picker and the skill checks rewrite its city and
	 * condition.tags in place.
	 */
	JSONObject queryObject;
	/** 行家技能 */
	JSONArray skills;
	/** 符合条件的人数统计结果 */
	JSONObject countData;
	int countPerson=0;
	/** 表单数据 */
	JSONArray formData;
	/** 问答面板 */
	private QuestionPanel mQuestionPanel;
	/** 技能面板 */
	private CheckBoxGridMiddleViewWrapper skillsGrid;
	/** 广播时间段 */
	private CheckBoxGridMiddleViewWrapper timeGrid;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is serialized with fastjson and parsed back so it can be read as a JSONObject;
		// when this yields null, an empty object is used so that later getString calls return null
		// instead of failing.
		queryObject = JSONObject.parseObject(JSONObject.toJSONString(getIntent().getSerializableExtra("queryObject")));
		if(queryObject==null){
			queryObject=new JSONObject();
		}
		mCityName=queryObject.getString("city");
		
		// The rows must exist before the requests start, since the callbacks update the skills
		// grid, formPanel and countLine by reference or key.
		this.buildComponent();
		this.loadIndustrySkill();
		this.loadIndustryForm();
		this.countPerson();
	}

	@Override
	public Object getTitleBar() {
		return "咨询广播";
	}

	@Override
	public Action[] getRightActions() {
		return new Action[] { new Action("submit","提交") };
	}

	private void buildComponent() {
		// Placeholder panel with no questions, so onAction and submit have a panel to call before
		// the form request answers; setForm replaces it.
		mQuestionPanel = new QuestionPanel(this, new JSONArray(), true);
		addLine(FormHelper.createTitleField(this, "咨询范围"));
		addLine(new LineViewData("locCity").setLabel("选择城市").setAction("selLocCity").addMiddle(queryObject.getString("city")));
		skillsGrid = new CheckBoxGridMiddleViewWrapper(this, new CheckBoxGridViewData().setNumColumns(2).setW(100).setTextStyle(R.style.font_raisednone));
		addLine(new LineViewData().setLabel("服务分类").addMiddle(skillsGrid.getView()));
		addLine(new LineViewData("countLine").addMiddle("共0人符合条件").setAlign(4));
		addLine(FormHelper.createTitleField(this, "咨询内容"));
		addLine(new LineViewData("formPanel").addMiddle(mQuestionPanel.getView()).setAlign(Gravity.LEFT));
		//广播有效期（小时）
		timeGrid=new CheckBoxGridMiddleViewWrapper(this, new CheckBoxGridViewData().setNumColumns(3)
				.setW(100).setSelectModel(1)
				.setDatas(JSONArray.parseArray("[{id:1,name:'1小時'},{id:6,name:'6小時'},{id:12,name:'12小時'}]"))
				.setTextStyle(R.style.font_raisednone));
		// Single-selection grid whose option ids 1, 6 and 12 match the hour counts; the selected
		// value is parsed as an int at submit.
		addLine(new LineViewData().setLabel("广播有效期").addMiddle(timeGrid.getView()));
	}
	/** 设置行业技能分类 */
	final void setSkills() {
		skillsGrid.addItems(skills);
		// Preselects the skills passed in through condition.tags, so a page opened with a filter
		// starts with those boxes checked.
		if(queryObject.containsKey("condition")){
			JSONArray tags=queryObject.getJSONObject("condition").getJSONArray("tags");
			if(tags!=null){
				skillsGrid.setValue(tags);
			}
		}
	}
	/** 设置表单 */
	final void setForm() {
		// A new panel is built from the loaded form definition and swapped into the formPanel row.
		mQuestionPanel = new QuestionPanel(this, formData, true);
		this.setLineData("formPanel", mQuestionPanel.getView());
	}

	@Override
	public boolean onAction(String action, SysEvent event) {
		if ("submit".equals(action) ) {
			JSONArray formObject = mQuestionPanel.getFormVal();
			// A filled form is refused while no count response has arrived; when getFormVal
			// returns null, nothing is submitted.
			if (formObject != null && countData == null) {
				this.showError("无符合条件行家，无法咨询");
			} else if (formObject != null) {
				Globals.log("表单结果：" + formObject.toJSONString());
				// The last count response becomes the publish payload: its countPerson entry is
				// dropped, and the answers plus the hours parsed from the selected validity option
				// are added.
				countData.remove("countPerson");
				countData.put("formVal", formObject);
				int hours=Integer.parseInt(timeGrid.getValue());
				countData.put("hours", hours);
				this.submitQuestion(countData);
			}
		}
		//点击行业技能时，重新统计符合条件的人数
		if("cbItemCheck".equals(action)){
			// The selected skill ids replace condition.tags, creating condition when absent, and
			// then the match count is refreshed.
			JSONArray tags = skillsGrid.getSelectedIds();
			if (tags != null) {
				JSONObject condition = queryObject.getJSONObject("condition");
				if(condition==null){
					condition=new JSONObject();
				}
				condition.put("tags", tags);
				queryObject.put("condition", condition);
				countPerson();
			}
		}
		if ("selLocCity".equals(action)) {
			// Opens the city picker with request code 7; the handler checks that same code and
			// RESULT_OK before reading selpath.
			ViewHelper.openPage(mActivity, CityActivity2.class,7, null,null,new ActivityResultHandler(){
				public void execute(Context context, int requestCode,int resultCode, Intent data) {
					if(requestCode==7 && resultCode==Activity.RESULT_OK){
						String path=data.getStringExtra("selpath");
						// A missing or unchanged selection leaves the query and the count
						// untouched.
						if(path!=null&&!path.equals(mCityName)){
							mCityName=path;
							queryObject.put("city", mCityName);
							setLineData("locCity", mCityName);
							countPerson();
						}
					}
				}
			});
		}
		// Every action, including those handled above, is also forwarded to the current question
		// panel and then to the base class.
		mQuestionPanel.onAction(action, event);
		return super.onAction(action, event);
	}
	/** 提交问答 */
	private void submitQuestion(JSONObject queryObject) {
		// Guards on the count from the latest response; the parameter here is the count payload,
		// not the queryObject field.
		if(countPerson<=0){
			this.showError("无符合条件行家，无法咨询");
		}else{
			Globals.log("发布咨询参数："+queryObject.toJSONString());
			mRequestTask.invoke("QuestionAction.publishQuestion",queryObject, new RequestListener() {
				public void execute(TaskData taskData) {
					Globals.log("发布咨询成功");
					showToast("发布咨询成功");
					ViewHelper.finish(mActivity, 1,null,null);
				}
			});
		}
	}

	/** 加载表单 */
	private void loadIndustryForm() {
		mRequestTask.invoke("IndustryAction.loadIndustryForm", queryObject.getString("industryId"),
				new RequestListener() {
					public void execute(TaskData taskData) {
						if (taskData != null) {
							String formval=taskData.getData().toString();
							// A blank response keeps the empty placeholder panel.
							if(formval!=null&&!"".equals(formval.trim())){
								formData = JSONArray.parseArray(formval);
								setForm();
							}
						}
					}
				});
	}
	/** 加载行业技能分类 */
	private void loadIndustrySkill() {
		mRequestTask.invoke("IndustryAction.industrySkills", queryObject.getString("industryId"),
				new RequestListener() {
					public void execute(TaskData taskData) {
						if (taskData != null) {
							JSONObject skillData = (JSONObject) taskData.getData();
							skills = skillData.getJSONArray("skills");
							setSkills();
						}
					}
				});
	}
	/** 统计符合条件的个数 */
	final void countPerson(){
		mRequestTask.invoke("QuestionAction.countPerson",queryObject,new RequestListener() {
			public void execute(TaskData taskData) {
				if (taskData != null) {
					countData = (JSONObject) taskData.getData();
					// Every response overwrites both countData and countPerson, so the latest
					// completed count decides what submit checks and sends.
					countPerson=countData.getIntValue("countPerson");
					setLineData("countLine", "共"+countPerson+"人符合条件");
				}
			}
		});
	}
}
