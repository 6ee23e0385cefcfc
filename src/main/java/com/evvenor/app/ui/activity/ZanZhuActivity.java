/*
 * Builds the money-sponsorship form for one activity and sends the amount to payment. The form has
 * a row of amount choices, an amount input, a message field, a line to link one of the user's own
 * activities, an anonymity toggle and a submit button. An "itemclick" system event carrying a
 * string replaces the amount input's content with that string. The "toZanzhu" action runs toPay,
 * which checks the amount and builds a PayInfo whose append JSON holds the linked activity id, the
 * public flag and the message. On a successful payment it posts "refresh_space", opens the
 * sponsorship detail page and closes this screen.
 */
package com.evvenor.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.user.UserActListActivity;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.MyButton;
import com.evvenor.app.utils.comp.NumberInputView;
import com.evvenor.app.utils.comp.NumberSelectView;
import com.evvenor.app.utils.comp.SpliteLine;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.comp.vo.NumberInputViewData;
import com.evvenor.app.utils.comp.vo.NumberSelectViewData;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.pay.PayCallback;
import com.evvenor.app.utils.pay.PayHelper;
import com.evvenor.app.utils.pay.PayInfo;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.MyToggleButton;
import com.evvenor.app.utils.view.ViewHelper;

import java.util.Map;

/**
 * 赞助activity
 */
public class ZanZhuActivity extends BaseFormActivity2 {

	/**
	 * Intent extra key for the sponsored activity's id; ZanzhuNavigationActivity passes its id
	 * under the same key string.
	 */
	public static final String PARAMS_ACTIVITY_ID = "ACTIVIYT_ID";
	/**
	 * Becomes 0 when the caller sends no id, because getLongExtra falls back to its default of 0.
	 */
	private Long activityId;
	private MyButton myButton;
	NumberSelectView numberSelectView;
	NumberInputView mNumberInputView;
	private MyToggleButton myToggleButton;
	private EditTextWithDel editSayOnewWord;
	/**
	 * Set only from the result of the activity list opened by "linkactive"; stays null until then,
	 * and toPay sends it only when it is non-empty.
	 */
	String linkActivityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取参数
		this.activityId = getIntent().getLongExtra(PARAMS_ACTIVITY_ID, 0);
		// buildComp runs before registerEvent, so numberSelectView and mNumberInputView already
		// exist whenever the itemclick handler runs.
		buildComp();
		registerEvent();
		// A touch on the bare content area hides the soft keyboard; returning true consumes that
		// touch.
		getContentView().setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				ViewHelper.closeInputMethod(mActivity);
				return true;
			}
		});
	}

	private void registerEvent() {
		// The event data is cast to String, so any other payload type throws here.
		SysEventHelper.setHandler(this, "itemclick", new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {
				String obj = (String) event.getData();
				Globals.log("number:::" + obj);
				
				numberSelectView.getmAdapter().notifyDataSetChanged();
				
				// The input is rebuilt with a single entry whose number is the clicked string. For
				// example, "50" becomes [{label:'',number:'50',type:2}], which replaces whatever
				// was typed before.
				NumberInputViewData numberInputViewData = new NumberInputViewData().setDatas(
						JSONObject.parseArray("[{label:'',number:'" + obj + "',type:2}]"));
				mNumberInputView.setDatas(numberInputViewData);
				mNumberInputView.getMAdapter().notifyDataSetChanged();
				return true;
			}
		});

	}

	public Object getTitleBar() {
		return "经费赞助";
	}

	/**
	 * Children are added in display order: header text and divider, amount choices, the amount
	 * row, then the form lines appended through addLine.
	 */
	private void buildComp() {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(getResources().getColor(R.color.meiju_line_bg));
		LayoutParams pv = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(pv);
		{
			TextView text = new TextView(this);
			text.setText("请选择赞助金额");
			text.setTextSize(15);
			text.setTextColor(getResources().getColor(R.color.meiju_tip_label_color));
			text.setGravity(Gravity.CENTER_VERTICAL);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 40));
			lp.leftMargin = DensityUtils.dp2px(this, 12);
			linearLayout.addView(text, lp);
			{
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				layoutParams.leftMargin = DensityUtils.dp2px(this, 12);
				linearLayout.addView(new SpliteLine(this, 0), layoutParams);
			}
		}

		{
			// The data for the amount choices gets the full screen width in pixels and 30dp
			// converted to pixels.
			NumberSelectViewData data = new NumberSelectViewData(DensityUtils.getScreenWidth(this), DensityUtils.dp2px(this, 30));
			numberSelectView = new NumberSelectView(this, data);
			numberSelectView.setBackgroundColor(getResources().getColor(R.color.meiju_line_bg));
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.topMargin = DensityUtils.dp2px(this, 20);
			lp.bottomMargin = DensityUtils.dp2px(this, 45);
			linearLayout.addView(numberSelectView, lp);
		}

		{
			LinearLayout lineLayout = new LinearLayout(this);
			lineLayout.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams pl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lineLayout.setLayoutParams(pl);
			{
				TextView label = new TextView(this);
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				label.setText("金额");
				label.setTextSize(15);
				label.setTextColor(getResources().getColor(R.color.meiju_tip_label_color));
				label.setGravity(Gravity.CENTER_VERTICAL);
				lp.leftMargin = DensityUtils.dp2px(this, 12);
				lineLayout.addView(label, lp);
			}
			{
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.rightMargin = DensityUtils.dp2px(this, 12);
				// The input starts with a single entry whose number is 0. If the amount is left at
				// 0, toPay rejects the submission.
				NumberInputViewData numberInputViewData = new NumberInputViewData().setDatas(JSONObject.parseArray("[{label:'',number:0,type:2}]"));
				mNumberInputView = new NumberInputView(this).setDatas(numberInputViewData);
				lineLayout.addView(mNumberInputView, lp);
			}
			linearLayout.addView(lineLayout);
		}
		// The hand-built layout is appended as a form line before the lines described by
		// LineViewData.
		addLine(linearLayout);

		// 说一句
		editSayOnewWord = new EditTextWithDel(this);
		addLine(new LineViewData("sayoneword").setLabel("说一句").addMiddle(editSayOnewWord).setAlign(Gravity.LEFT));
		// Tapping this line raises the "linkactive" action. The chosen activity's title is later
		// written into this line through its key "linkmyactive".
		addLine(new LineViewData("linkmyactive").setLabel("链接到我的活动").setAction("linkactive"));
		{
			myToggleButton = new MyToggleButton(this);
		}
		// A checked toggle means anonymous. toPay sends the opposite value as openFlag.
		addLine(new LineViewData("nonamezanzhu").setLabel("匿名赞助").addMiddle(myToggleButton));

		{
			// The action name "toZanzhu" is what onAction routes to toPay.
			myButton = new MyButton(this, new CommonButtonData("toZanzhu", "立即赞助"));
			addLine(new LineViewData().addMiddle(myButton).setAlign(Gravity.LEFT));
		}

	}

	/**
	 * Both handled actions fall through to super.onAction, so the base class still sees every
	 * action.
	 */
	public boolean onAction(String action, SysEvent event) {

		if ("linkactive".equals(action)) {
			// The user's activity list opens with request code 1. On RESULT_OK, the "actInfo" map
			// supplies "title" for display and "id" for linkActivityId; any other result code
			// leaves both unchanged.
			ViewHelper.openPage(mActivity, UserActListActivity.class, 1, null, null, new ActivityResultHandler() {
				@Override
				public void execute(Context context, int requestCode, int resultCode, Intent data) {
					if (resultCode == RESULT_OK) {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) data.getExtras().get("actInfo");
						if (map != null) {
							setLineData("linkmyactive", map.get("title"));
							linkActivityId = map.get("id").toString();
						}
					}
				}
			});
		}
		if ("toZanzhu".equals(action)) {
			toPay();
		}
		return super.onAction(action, event);
	}

	/**
	 * 跳转支付页面
	 */
	private void toPay() {
		PayInfo payInfo = new PayInfo();
		// The PayInfo type is set to 3 and its source id to the activity being sponsored.
		payInfo.setType(3);
		payInfo.setSrcId(activityId);
		// Only the first input entry is read. If getValues is null or empty, the amount check is
		// skipped and the amount is never set on payInfo.
		JSONArray as = (JSONArray) mNumberInputView.getValues();
		if (as != null && as.size() > 0) {
			JSONObject a = as.getJSONObject(0);
			// Examples: a value of 0 or -5 shows the error and stops before any order is created,
			// while 50 sets the amount to 50.0.
			double v = a.getDoubleValue("number");
			if (v <= 0) {
				showError("金额必须大于0，请确认。");
				return;
			}
			payInfo.setAmount(v);
		}

		JSONObject jsonObject = new JSONObject();
		// Null and empty string are both treated as no linked activity, and the key is then left
		// out.
		if (linkActivityId != null && !linkActivityId.equals(""))
			jsonObject.put("activityId", linkActivityId);

		ViewHelper.closeInputMethod(mActivity);

		// The toggle is inverted, so an unchecked (named) sponsorship gives openFlag true.
		jsonObject.put("openFlag", !myToggleButton.isChecked());// 是否公开
		jsonObject.put("remark", editSayOnewWord.getText().toString());// 支持的留言
		// The append is the JSON serialised as a string, for example
		// {"activityId":"12","openFlag":true,"remark":"hi"}.
		payInfo.setAppend(jsonObject.toJSONString());

		PayHelper.createPayOrder(this, payInfo, new PayCallback() {

			@Override
			public void callback(boolean result, JSONObject sourceResult, JSONObject cbkParams) {
				if (result) {
					showToast("支付成功");
					// Only the success branch reads cbkParams; getLong gives null if "sponsorId"
					// is absent, and that null is passed on to the detail page.
					Long sponsorId = cbkParams.getLong("sponsorId");
					SysEventHelper.postAll("refresh_space", new SysEvent());
					// 打开赞助详情
					ActivityService.openSupportDetail(mActivity, 1, sponsorId);
					// 调用成功之后，直接结束当前界面
					finish();
				} else
					showToast("支付失败");
			}
		});
	}
}
