/*
 * Form screen that edits the expert search model (city, keyword, sex and skill tags) and hands it
 * back to the caller. onCreate parses the model from the SEARCH_PARAM extra, builds four lines,
 * then requests the industry's skill list. That list fills types, which getTagNames uses to turn
 * tag ids into names. Each line's action opens a picker or sub-page, and the result is written
 * into model and shown on the line through setLineData. "confirm" finishes with RESULT_OK and the
 * model as JSON under "model", which ExpertListActivity merges into its own.
 */
package com.evvenor.app.ui.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.activity.SelActTypeActivity;
import com.evvenor.app.ui.city.CityActivity2;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.page.EditTextActivity;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.OptionItemClickCallback;
import com.evvenor.app.utils.view.ViewHelper;

import java.util.Arrays;

public class FilterActivity extends BaseFormActivity2 {

	// / 过滤行家列表界面
	public final static int FILTER_LIST_REQUEST_CODE = 101;

	public final static int FILTER_FALL_REQUEST_CODE = 102;

	/** 类型 */
	JSONArray types = new JSONArray();

	private String industryId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the SEARCH_PARAM extra and parses it directly.
		model = JSONObject.parseObject(getIntent().getStringExtra(
				ExpertListActivity.SEARCH_PARAM));

		// Industry id used by queryData to request that industry's skills.
		industryId = model.getString("industryId");

		initComponent();

		queryData();
	}

	@Override
	public Action[] getRightActions() {
		Action a1 = new Action("confirm", "提交查询");

		return new Action[] { a1 };
	}

	/** 根据标签id取得标签名称 */
	final String getTagNames(String ids) {
		// Splits the comma-separated ids and looks up each one in types by numeric id, then joins
		// the matching names with commas in id order. Unknown ids are skipped. An empty input
		// gives "", but if no id matches the result stays null. Example: ids "3,7" with types [{id
		// 7,"A"},{id 3,"B"}] gives "B,A".
		String result = null;
		if (Globals.isNull(ids)) {
			result = "";
		} else {
			String[] idSplits = ids.split(",");
			for (String id : idSplits) {
				for (int i = 0; i < types.size(); i++) {
					JSONObject tag = types.getJSONObject(i);
					if (tag.getLong("id").equals(Long.valueOf(id))) {
						// 拼接名称
						if (result == null) {
							result = tag.getString("name");
						} else {
							result += "," + tag.getString("name");
						}
						// Stops at the first matching tag for each id.
						break;
					}
				}
			}
		}// 循环标签
		return result;
	}

	@SuppressWarnings("unchecked")
	private void initComponent() {
		// The city line starts blank when the model has no city.
		addLine(new LineViewData("cityline")
				.addMiddle(
						Globals.isNull(model.getString("city")) ? "" : model
								.getString("city")).setAction("do_sel_city")
				.setLabel("城市"));

		addLine(new LineViewData("keywordline").addMiddle(
				model.containsKey("keyword") ? model.getString("keyword") : "")
				.setAction("do_get_keyword").setLabel("关键词过滤"));

		addLine(new LineViewData("sexline").addMiddle(
				model.containsKey("sex") ? model.getString("sex") : "")
				.setAction("do_get_sex").setLabel("性别"));

		// The tags line starts without text; queryData fills it once the skills arrive.
		addLine(new LineViewData("tagsline").setAction("do_get_tags").setLabel(
				"行业技能"));
	}

	@Override
	public Object getTitleBar() {
		return "筛 选";
	}

	JSONObject model;

	public boolean onAction(String actionType, SysEvent arg1) {
		if ("do_get_sex".equals(actionType)) {
			ViewHelper.popMenu(this, new String[] { "男", "女" },
					new OptionItemClickCallback() {
						@Override
						public void execute(Context context, Object item) {
							// Stores the chosen menu string as the sex value.
							model.put("sex", item);
							setLineData("sexline", item + "");
						}
					});
		}

		if ("do_get_tags".equals(actionType)) {
			JSONObject param = new JSONObject();
			// The tag picker receives the full skill list plus the current ids as the comma string
			// "sels"; "sels" is left out when no tags are set.
			param.put("types", types);

			JSONArray tags = model.getJSONArray("tags");

			if (tags != null) {
				String sels = null;
				for (final Object tag : tags) {
					if (sels == null) {
						sels = tag.toString();
					} else {
						sels += "," + tag.toString();
					}
				}
				param.put("sels", sels);
			}

			ViewHelper.openPage(this, SelActTypeActivity.class,
					1, "param",
					param.toJSONString(), new ActivityResultHandler() {
						@Override
						public void execute(Context context, int requestCode,
								int resultCode, Intent data) {
							if (resultCode == RESULT_OK) {
								/** 得到用户选择的标签 */
								String ids = data.getStringExtra("types");
								JSONArray tags = new JSONArray();
								if (!Globals.isNull(ids)) {
									String split[] = ids.split(",");
									tags.addAll(Arrays.asList(split));
								}
								model.put("tags", tags);
								setLineData("tagsline", getTagNames(ids));
							}
						}
					});
		}

		if ("do_sel_city".equals(actionType)) {// 选择城市
			ViewHelper.openPage(this, CityActivity2.class,
					1, null, null,
					new ActivityResultHandler() {
						public void execute(Context context, int requestCode,
								int resultCode, Intent data) {
							if (resultCode == RESULT_OK) {
								model.put("city",
										data.getStringExtra("selpath"));
								setLineData("cityline",
										model.getString("city"));
							}
						}
					});
		}

		if ("do_get_keyword".equals(actionType)) {// 输入关键词
			ViewHelper.openPage(this, EditTextActivity.class,
					1, "content",
					model.getString("keyword"), new ActivityResultHandler() {
						public void execute(Context context, int requestCode,
								int resultCode, Intent data) {
							if (resultCode == RESULT_OK) {
								model.put("keyword",
										data.getStringExtra("content"));
								setLineData("keywordline",
										model.getString("keyword"));
							}
						}
					});
		}

		if ("confirm".equals(actionType)) {
			// Returns the whole edited model as JSON under "model".
			ViewHelper.finish(mActivity, RESULT_OK, "model",
					model.toJSONString());
		}

		return super.onAction(actionType, arg1);
	}

	/**
	 * 从服务器端请求标签关键词
	 */
	private void queryData() {
		mRequestTask.invoke("IndustryAction.industrySkills", industryId,
				new RequestListener() {
					@Override
					public void execute(TaskData taskData) {
						// A null result is ignored and leaves types unchanged.
						if (taskData != null) {
							JSONObject data = (JSONObject) taskData.getData();
							JSONArray skills = data.getJSONArray("skills");
							types = skills;
							
							// Joins the current tag ids the same way as do_get_tags, so tags
							// chosen earlier appear by name once the skill list arrives.
							JSONArray tags = model.getJSONArray("tags");
			
							String ids = null;
							if (tags != null) {
								for (final Object tag : tags) {
									if (ids == null) {
										ids = tag.toString();
									} else {
										ids += "," + tag.toString();
									}
								}
							}
							
							setLineData("tagsline", getTagNames(ids));
						}
					}
				});
	}

}
