/*
 * Shows a form for applying to join an industry, built from the industry JSON passed in the
 * launching intent, and sends it to the server. onCreate parses that extra, stacks a form grid and
 * a failure panel in the content view and picks a starting city. buildComponent then adds rows
 * whose set depends on industryStatus and forUpdate, and fillData prefills them from any earlier
 * member record. Action names from the rows and the title bar reach onAction, which routes them to
 * the city or address pickers, the status reset or the submit. The picked city, address and
 * coordinates live in fields that submit reads.
 */
package com.evvenor.app.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.city.CityActivity2;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.ui.view.list.BaseGridView;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.UploadPictureView;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.comp.vo.UploadPictureViewData;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.map.GetAddressActivity;
import com.evvenor.app.utils.map.MapHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.FormHelper;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.MyToggleButton;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.CheckBoxGridMiddleViewWrapper;
import com.evvenor.app.utils.wrap.vo.CheckBoxGridViewData;

import java.util.Map;

/**
 * 自雇提交申请
 */
public class JoinActivity extends BaseHeadActivity
{


	/**
	 * Parsed copy of the intent's industryInfo extra, read while building, prefilling, submitting
	 * and resetting, so onCreate sets it before buildComponent runs.
	 */
	private JSONObject industryInfo; // 选择的行业

	LayoutAdapter mAdapter;
	BaseGridView mainView;
	RelativeLayout failView;

	private CheckBoxGridMiddleViewWrapper mSkillGrid; // 服务类别　
	private EditTextWithDel mOtherSkillField; // 其他技能
	private EditTextWithDel mCredField; // 个人简介
	private EditTextWithDel mApplyReasonField; // 申请原因
	private UploadPictureView mUploadPictureView; // 上传资质照片
	private MyToggleButton mPublishField; // 公开信息
	private EditTextWithDel mAutoReplyField; // 自动回复

	/**
	 * Values sent on submit when the publish toggle and auto-reply field are not built, which
	 * happens when industryStatus is not "2".
	 */
	private boolean mPublish = false;
	private String mAutoReply = "";

	/**
	 * These three hold the chosen service location; submit requires city and address to be
	 * non-blank, while mLonlat is only set from the member record or from the address picker.
	 */
	String mCityName; // 服务城市
	String mAddress; // 服务地点
	String mLonlat; // 经纬度
	private TextView tvFailMsg;

	@Override
	public Object getTitleBar()
	{
		return "提交申请";
	}

	@Override
	public Action[] getRightActions()
	{
		return new Action[] {
				new Action("submit", "提交")
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Round-trips the serializable extra through a JSON string so that it becomes a fastjson
		// JSONObject with typed getters.
		industryInfo = (JSONObject)JSON.parseObject(JSON.toJSONString(getIntent().getSerializableExtra("industryInfo")));

		mainView = new BaseGridView(this);
		mAdapter = new LayoutAdapter(this);
		mainView.setAdapter(mAdapter);

		failView = new RelativeLayout(this);
		failView.setBackgroundResource(2131099648);
		failView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		failView.setLayoutParams(layoutParams);

		mainView.setLayoutParams(layoutParams);

		// Both views fill the content area and failView is added last, so it sits above mainView;
		// visibility decides which one is seen.
		getContentView().addView(mainView);
		getContentView().addView(failView);

		// The starting city comes from the current address, an explicit region in industryInfo
		// overrides it, and fillData may override it again from the member record.
		mCityName = MapHelper.pathToCity(MapHelper.getCurrentAddr(mActivity).getString("city"));

		if(industryInfo.containsKey("region"))
		{
			mCityName = industryInfo.getString("region");
		}


		buildComponent();
	}

	/**
	 * Returns false here; when it is true, the city, skill, other-skill, intro and photo rows are
	 * still built but not added to the list.
	 */
	public boolean forUpdate()
	{
		return false;
	}

	private void buildComponent()
	{
		if(this.industryInfo != null)
		{
			mAdapter.add(FormHelper.createTitleField(this, "您当前选择的行业是" + this.industryInfo.get("industryName").toString()));
		}

		LineViewData lineViewData;

		lineViewData = new LineViewData("usercity").setLabel("选择城市").setAction("selectCity").setHasSplitLine(true);
		if(mCityName != null)
		{
			lineViewData.addMiddle(mCityName);
		}
		if(!forUpdate())
		{
			mAdapter.add(lineViewData);
		}

		// Address and coordinates are seeded from an existing member record, so a resubmission
		// keeps its earlier location.
		if(industryInfo.containsKey("industryMemberInfo"))
		{
			this.mAddress = industryInfo.getJSONObject("industryMemberInfo").getString("address");
			this.mLonlat = industryInfo.getJSONObject("industryMemberInfo").getString("lonlat");
		}

		lineViewData = new LineViewData("selectAddr").setLabel("详细地址").setAction("selectAddr").setHasSplitLine(true);
		if(mAddress != null)
		{
			lineViewData.addMiddle(mAddress);
		}
		mAdapter.add(lineViewData);


		// The apply-reason row only exists when the status is not "2", which is why later code
		// checks mApplyReasonField for null.
		if(!"2".equals(industryInfo.getString("industryStatus"))) // 状态不为2时显示申请理由
		{
			mApplyReasonField = new EditTextWithDel(this);
			mApplyReasonField.setHint(2131230918);
			mAdapter.add(new LineViewData("mApplyReasonField").setLabel(getString(2131230917)).addMiddle(mApplyReasonField).setAlign(Gravity.LEFT).setHasSplitLine(true));
		}

		/** 服务类别　 */
		mSkillGrid = new CheckBoxGridMiddleViewWrapper(this, new CheckBoxGridViewData().setNumColumns(2).setTextStyle(2131361887));
		if(!forUpdate())
		{
			mAdapter.add(new LineViewData("mSkillGrid").setLabel(getString(2131230941)).setAlign(Gravity.LEFT).addMiddle(mSkillGrid.getView()).setHasSplitLine(true));
		}

		/** 其他技能 */
		mOtherSkillField = new EditTextWithDel(this);
		mOtherSkillField.setHint("请输入其他技能");
		if(!forUpdate())
		{
			mAdapter.add(new LineViewData("mOtherSkillField").setLabel("其他技能").setAlign(Gravity.LEFT).addMiddle(mOtherSkillField).setHasSplitLine(true));
		}

		/** 个人简介 */
		mCredField = new EditTextWithDel(this);
		mCredField.setHint(2131230922);
		if(!forUpdate())
		{
			mAdapter.add(new LineViewData("mCredField").setLabel(getString(2131230921)).setAlign(Gravity.LEFT).addMiddle(mCredField).setHasSplitLine(true));
		}

		/** 上传资质照片 */
		mUploadPictureView = new UploadPictureView(this, new UploadPictureViewData().setW(320).setH(320).setMaxNum(3));
		if(!forUpdate())
		{
			mAdapter.add(new LineViewData("uploadPhotoWraper").setLabel(getString(2131230923)).setAlign(Gravity.LEFT).addMiddle(mUploadPictureView).setHasSplitLine(true).setHaspadding(true));
		}

		// Status "2" adds the publish toggle and auto-reply rows instead; otherwise these fields
		// stay null.
		if("2".equals(industryInfo.getString("industryStatus")))
		{
			/** 允许客户搜索到我 */
			mPublishField = new MyToggleButton(this);
			mPublishField.setTextOff("");
			mPublishField.setTextOn("");
			mPublishField.setText("");

			mAdapter.add(new LineViewData("mPublishField").setLabel(getString(2131230924)).addMiddle(mPublishField).setHasSplitLine(true));
			mAdapter.add(new LineViewData().setLabel(getString(2131230925)).setAlign(Gravity.LEFT).setLabelStyle(2131361887).setHasSplitLine(true));

			mAutoReplyField = new EditTextWithDel(this);
			mAutoReplyField.setHint(2131230938);
			mAdapter.add(new LineViewData("mAutoReplyField").setLabel(getString(2131230937)).setAlign(Gravity.LEFT).addMiddle(mAutoReplyField).setHasSplitLine(true));
			mAdapter.add(new LineViewData().setLabel("当其他用户向您发送消息时自动回复的信息").setAlign(Gravity.LEFT).setLabelStyle(2131361887).setHasSplitLine(true));
		}

		// Failure panel: a message placed near the top and a redo button laid out below it by id,
		// so the text view needs an id.
		tvFailMsg = new TextView(this);
		tvFailMsg.setId(R.id.make_tv_failPrompt);
		tvFailMsg.setTextColor(0xffeb552c);
		tvFailMsg.setText("申请失败:\n");
		RelativeLayout.LayoutParams outParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		outParams.leftMargin = dp2px(50);
		outParams.rightMargin = dp2px(50);
		outParams.topMargin = dp2px(150);
		failView.addView(tvFailMsg, outParams);

		Button btnRedo = ViewHelper.createCommonButton(mActivity, new CommonButtonData().setText("重新申请").setAction("btnRedo"));
		btnRedo.setWidth(dp2px(290));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, tvFailMsg.getId());
		lp.topMargin = dp2px(50);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		failView.addView(btnRedo, lp);
		// Redo swaps back to the form and posts resetStatus, which onAction routes to
		// actionResetStatus.
		btnRedo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				failView.setVisibility(View.GONE);
				mainView.setVisibility(View.VISIBLE);
				SysEventHelper.post(mActivity, "resetStatus", new SysEvent());
			}
		});

		// Status "3" opens on the failure panel; any other value shows the form.
		if("3".equals(industryInfo.get("industryStatus").toString())) // 申请失败
		{
			mainView.setVisibility(View.GONE);
			failView.setVisibility(View.VISIBLE);
			failView.bringToFront();
		}
		else
		{
			mainView.setVisibility(View.VISIBLE);
			failView.setVisibility(View.GONE);
		}
		// Prefill runs after all rows exist, so that setLineData can find them by their keys.
		fillData(this.industryInfo);
	}

	/**
	 * 初始化信息
	 */
	private void fillData(JSONObject industryInfo)
	{
		// Skills fill the grid's options first, and the servDigit selection applied at the end of
		// this method picks among them.
		if(industryInfo.containsKey("skills"))
		{
			JSONArray skills = industryInfo.getJSONArray("skills");
			mSkillGrid.addItems(skills);
		}
		if(industryInfo.containsKey("industryReason"))
		{
			tvFailMsg.setText("申请失败:\n" + industryInfo.getString("industryReason"));
		}

		// Every value in this block comes from the earlier member record; region replaces the city
		// chosen in onCreate.
		if(industryInfo.containsKey("industryMemberInfo"))
		{
			JSONObject industryMemberInfo = industryInfo.getJSONObject("industryMemberInfo");
			mCityName = industryMemberInfo.getString("region");
			mAdapter.setLineData("usercity", mCityName);

			mAddress = industryMemberInfo.getString("address");
			mAdapter.setLineData("selectAddr", mAddress);

			if(mApplyReasonField != null)
			{
				mApplyReasonField.setText(industryMemberInfo.getString("applyNote"));
				mAdapter.setLineData("mApplyReasonField", mApplyReasonField);
			}

			mOtherSkillField.setText(industryMemberInfo.getString("customSkill"));

			// 信息
			mCredField.setText(industryMemberInfo.getString("myContents"));
			mAdapter.setLineData("mCredField", mCredField);

			// 认证
			JSONArray contents = industryMemberInfo.getJSONArray("certifications");
			if(contents != null)
				for (int i = 0; i < contents.size(); i++)
				{
					String path = contents.getString(i);
					mUploadPictureView.addOneItem(path);
				}

			if(mPublishField != null)
			{
				// 发布
				this.mPublishField.setChecked(industryMemberInfo.getBooleanValue("openSearchFlag"));
			}

			if(mAutoReplyField != null)
			{
				// 回复内容
				mAutoReplyField.setText(industryMemberInfo.getString("autoReply"));
			}

			// servDigit is stored as a JSON array string; if the grid value was 1,3, submit sent
			// [1,3], which parses back into the selection here.
			JSONArray servDigit = JSONArray.parseArray(industryMemberInfo.getString("servDigit"));
			if(servDigit != null)
			{
				mSkillGrid.setValue(servDigit);
			}

		}
	}

	@Override
	public boolean onAction(String action, SysEvent event)
	{

		// Known actions are handled here, and every action still goes on to the base class
		// handler.
		if("submit".equals(action))
		{
			actionSubmit();
		}
		else if("selectCity".equals(action))
		{
			actionSelectCity();
		}
		else if("resetStatus".equals(action))
		{
			actionResetStatus();
		}
		else if("selectAddr".equals(action))
		{
			actionSelectAddr();
		}

		return super.onAction(action, event);
	}

	private void actionSelectCity()
	{
		// Opens the city picker with request code 1; a different non-null selpath replaces the
		// city and clears the address, since an address from the old city no longer fits.
		ViewHelper.openPage(this, CityActivity2.class, 1, null, null, new ActivityResultHandler()
		{
			@Override
			public void execute(Context context, int requestCode, int resultCode, Intent data)
			{

				if(resultCode == Activity.RESULT_OK)
				{
					String selpath = data.getStringExtra("selpath");
					if(selpath != null && !selpath.equals(mCityName))
					{
						mCityName = data.getStringExtra("selpath");

						mAdapter.setLineData("usercity", mCityName);
						mAdapter.setLineData("selectAddr","");
						mAddress = "";
					}
				}
			}
		});
	}

	private void actionSubmit()
	{

		// Checks run in the order city, address, skill and stop at the first failure, so one error
		// shows at a time.
		if (this.mCityName == null || "".equals(this.mCityName.trim())) {
			showError("请选择城市");
			return;
		}

		if (this.mAddress == null || "".equals(this.mAddress.trim())) {
			showError("请选择地点");
			return;
		}

		if (this.mSkillGrid.getValue() == null || "".equals(this.mSkillGrid.getValue())) {
			showError("请选择行业分类");
			return;
		}

		JSONObject data = new JSONObject();

		// industryId is sent as a string whatever its JSON type.
		data.put("industryId", this.industryInfo.get("industryId").toString());
		data.put("region", this.mCityName);
		data.put("lonlat", this.mLonlat);
		data.put("address", this.mAddress);

		if(mApplyReasonField != null)
		{
			data.put("applyNote", this.mApplyReasonField.getText().toString());
		}

		if(mSkillGrid.getValue() != null && !"".equals(mSkillGrid.getValue()))
		{
			data.put("servDigit", "[" + mSkillGrid.getValue() + "]");
		}

		data.put("customSkill", this.mOtherSkillField.getText().toString());

		data.put("myContents", this.mCredField.getText().toString());

		// Photo ids are joined with commas: each id gets a trailing comma and the last one is cut,
		// so two photos give id1,id2; with no photos an empty string is sent.
		JSONArray photos = this.mUploadPictureView.getFileIds();
		String photoIdStrs = "";
		if(photos != null && photos.size() > 0)
		{
			for (int i = 0; i < photos.size(); i++)
			{
				photoIdStrs += FileHelper.getFileId(photos.getString(i)) + ",";
			}
			if(photoIdStrs.length() > 0)
				photoIdStrs = photoIdStrs.substring(0, photoIdStrs.length() - 1);
		}

		data.put("certifications", photoIdStrs);
		// Without the toggle, mPublish stays false and mAutoReply stays empty.
		if(this.mPublishField != null)
		{
			this.mPublish = this.mPublishField.isChecked();
		}
		data.put("openSearchFlag", this.mPublish);

		if(mAutoReplyField != null)
		{
			this.mAutoReply = this.mAutoReplyField.getText().toString();
		}

		data.put("autoReply", this.mAutoReply);

		// A non-null response closes the screen with RESULT_OK; a null one leaves the form open.
		mRequestTask.invoke("IndustryAction.saveOrUpdateIndustryMember", data, new RequestListener()
		{
			@Override
			public void execute(TaskData data)
			{
				if(data != null)
				{
					ViewHelper.finish(mActivity, Activity.RESULT_OK, null, null);
				}
			}
		});
	}

	/**
	 * Success message naming the industry; subclasses replace it.
	 */
	protected String getNotice()
	{
		return "您的" + this.industryInfo.get("industryName").toString() + "行业加入申请提交成功，将在3个工作日内审核完成。";
	}

	private void actionResetStatus()
	{

		// Sends only the industry id to changeStatus and ignores the response.
		String industryId = industryInfo.getString("industryId");

		mRequestTask.invoke("IndustryAction.changeStatus", industryId, new RequestListener()
		{
			@Override
			public void execute(TaskData data)
			{
			}
		});

	}

	private void actionSelectAddr()
	{
		JSONObject at = new JSONObject();

		// The address picker needs a city, so it is refused until one is set.
		if (this.mCityName == null || "".equals(this.mCityName.trim())) {
			showToast("请先选择城市");
			return;
		}
		at.put("city", this.mCityName);
		at.put("addr", this.mAddress);

		ViewHelper.openPage(mActivity, GetAddressActivity.class, 1, "addrParams", at, new ActivityResultHandler()
		{
			@Override
			public void execute(Context context, int requestCode, int resultCode, Intent data)
			{

				if(resultCode == Activity.RESULT_OK)
				{
					Bundle bd = data.getExtras();
					// The picker returns a map under data holding addr, lon and lat; coordinates
					// are stored as lon,lat, so lon 120.1 and lat 30.2 give 120.1,30.2.
					Map<String, Object> result = (Map<String, Object>)bd.get("data");
					Globals.log(result);
					mAdapter.setLineData("selectAddr", result.get("addr"));
					mAddress = (String)result.get("addr");
					mLonlat = result.get("lon").toString() + "," + result.get("lat").toString();
				}
			}
		});
	}
}
