/*
 * Builds a settings list for one activity from intent extras. The rows cover the QR code, who can
 * see the member's itinerary and the member's comment, and group users also get member management,
 * the unsettled amount, notice publishing and a tally toggle. onCreate adds each row with an
 * action string. onAction routes taps to pages, a popup menu or requests sent through
 * mRequestTask, and some responses rewrite a row by its id through setLineData. A notice created
 * on the notice page is passed back to this screen's caller, which then closes.
 */
package com.evvenor.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.decode.DecodeActivity;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.MyImageView;
import com.evvenor.app.utils.comp.SpaceLineView;
import com.evvenor.app.utils.comp.vo.ImageViewData;
import com.evvenor.app.utils.comp.vo.SpaceLineViewData;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.MyToggleButton;
import com.evvenor.app.utils.view.OptionItemClickCallback;
import com.evvenor.app.utils.view.ViewHelper;

/**
 * 设置
 */
public class ASettingsActivity extends BaseFormActivity2 {
	/**
	 * Extra key for the unsettled amount, read as a long defaulting to 0 and shown divided by 100.
	 */
	public static final String PARAMS_NOTBAMOUNT ="NOTBAMOUNT";
	/**
	 * 是否团体用户
	 */
	public static final String PARAMS_SETTINGS = "SETTINGS_";
	/**
	 * 公开类型
	 */
	public static final String PARAMS_PUBLIC_TYPE = "PUBLIC_TYPE";
	/**
	 * 记账开关初始状态
	 */
	public static final String PARAMS_PUBSUGGEST_FLAG = "PUBSUGGEST_FLAG";
	/**
	 * 二维码地址
	 */
	public static final String PARAMS_QR_CODE = "QR_CODE";
	public static final String PARAMS_COMMENT = "PARAMS_COMMENT";
	/**
	 * Set from the PARAMS_SETTINGS extra; when false, the spacer and the last four rows are never
	 * added.
	 */
	private boolean isOrg = false;

	/**
	 * 活动id
	 */
	long mActivityID;
	private int mLeftPadding;
	/**
	 * Forwarded unchanged to DecodeActivity and may be null if the extra is missing.
	 */
	private String mQrCodeUrl;
	/**
	 * 记账开关
	 */
	private MyToggleButton mTallyMyToggleButton;
	/**
	 * A null or empty value means no comment yet; once non-empty, the comment row refuses a new
	 * one.
	 */
	String comment;
	private long notBamount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		isOrg = intent.getBooleanExtra(PARAMS_SETTINGS, false);
		mActivityID = intent.getLongExtra("ACTIVIYT_ID", 0);
		mQrCodeUrl = intent.getStringExtra(PARAMS_QR_CODE);
		boolean isPubSuggest = intent.getBooleanExtra(PARAMS_PUBSUGGEST_FLAG,
				false);
		// An absent extra falls back to 3, which getPubType shows as fully public.
		int pubtype = intent.getIntExtra(PARAMS_PUBLIC_TYPE, 3);
		comment = intent.getStringExtra(PARAMS_COMMENT);
		notBamount=intent.getLongExtra(PARAMS_NOTBAMOUNT, 0l);
		
		// A zero dp width gives zero pixels, so every row's label padding is 0.
		mLeftPadding = DensityUtils.dp2px(mActivity, 0);
		
		mTallyMyToggleButton = new MyToggleButton(this);
		// The checked state is set before the listener is attached, so the initial value does not
		// send a request.
		mTallyMyToggleButton.setChecked(isPubSuggest);
		mTallyMyToggleButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each flip sends a request at once; the response only shows a toast and
						// leaves the toggle as the user set it.
						invokeSettings("ActivityAccountAction.settingPubflag",
								isChecked);
					}
				});

		addLine(new LineViewData().setAction("settings_decode")
				.setLabel("活动二维码").setLabelLeftPadding(mLeftPadding)
				.addMiddle(new MyImageView(this, new ImageViewData(2130837682))));

		addLine(new LineViewData().setId("settings_mypub")
				.setLabel("是否公开我的活动行程")
				.setLabelLeftPadding(mLeftPadding)
				.addMiddle(getPubType(pubtype)).setAction("changePubType"));

		// The id "commentline" is the key setLineData later uses to replace the shown comment.
		addLine(new LineViewData("commentline").setLabelLeftPadding(mLeftPadding)
				.setLabel("本次活动评价").setAction("settings_comment")
				.addMiddle(Globals.isNull(comment) ? "未评价" : comment));

		//团体成员增加成员管理入口
		
		if (isOrg) {

			addLine(new SpaceLineView(mActivity,new SpaceLineViewData().setHeight(8)));
			
			addLine(new LineViewData().setAction("settings_member")
					.setLabel("成员管理").setLabelLeftPadding(mLeftPadding));
			
			addLine(new LineViewData().setAction("clear_manager")
					.setLabel("未结算").setLabelLeftPadding(mLeftPadding).addMiddle("￥"+notBamount/100.0));
			
			addLine(new LineViewData().setAction("settings_notice")
					.setLabel("发布活动公告").setLabelLeftPadding(mLeftPadding));

			addLine(new LineViewData().setId("settings_public")
					.setLabel("所有团成员可记账").setLabelLeftPadding(mLeftPadding)
					.addMiddle(mTallyMyToggleButton).setAlign(2));
		}
	}

	/**
	 * Maps 1 and 2 to their labels, and 3, null or any other value to 完全公开; the popup relies on
	 * these labels to recover the code.
	 */
	final String getPubType(Integer pt) {
		pt = pt == null ? 3 : pt;
		return pt == 1 ? "仅团空间" : pt == 2 ? "活动圈与团空间可见" : pt == 3 ? "完全公开"
				: "完全公开";
	}

	@Override
	public boolean onAction(String action, SysEvent se) {
		if ("changePubType".equals(action)) {
			ViewHelper.popMenu(ASettingsActivity.this, new Object[] {
					getPubType(1), getPubType(2), getPubType(3) },
					new OptionItemClickCallback() {
						@Override
						public void execute(Context context, Object obj) {
							// Compares the picked label with the three labels to rebuild the code,
							// with 3 when nothing matches.
							int pt = obj.equals(getPubType(1)) ? 1 : obj
									.equals(getPubType(2)) ? 2 : obj
									.equals(getPubType(3)) ? 3 : 3;

							JSONObject params = new JSONObject();
							params.put("pubType", pt);
							params.put("activityId", mActivityID);
							// The response data is cast to Integer and passed to getPubType, so a
							// null result shows 完全公开.
							mRequestTask.invoke("ActivityMemberAction.settingPubflag",
									params, new RequestListener() {
										@Override
										public void execute(TaskData t) {
											setLineData("settings_mypub",
													getPubType((Integer) t
															.getData()));
										}
									});
						}
					});
		} else if ("settings_comment".equals(action)) {
			if (!Globals.isNull(comment)) {
				showError("您已评价不能再评价");
			} else {
				// The judge page returns its text in the "msg" extra; the row and field change
				// only on RESULT_OK.
				ViewHelper.openPage(mActivity, JudgeActivity.class,
						1, "ACTIVIYT_ID", mActivityID,
						new ActivityResultHandler() {
							@Override
							public void execute(Context context,
									int requestCode, int resultCode,
									Intent intent) {
								if (resultCode == Activity.RESULT_OK) {
									comment = intent.getStringExtra("msg");
									setLineData(
											"commentline",
											Globals.isNull(comment) ? "未评价"
													: comment);
								}
							}
						});
			}

		}else if ("settings_member".equals(action)) {
			ViewHelper.openPage(mActivity, MemberManagerActivity.class,
					1, "ACTIVIYT_ID", mActivityID, null);
		}
		else if ("cash_manager".equals(action)) {
			// 不做处理
		}
		else if ("settings_notice".equals(action)) {
			Intent notice=new Intent(mActivity,CreateNoticeActivity.class);
			notice.putExtra("ACTIVIYT_ID",mActivityID);
			// Request code 16 is the value onActivityResult checks to forward the notice.
			startActivityForResult(notice, 16);
		}

		// 二维码页面
		else if ("settings_decode".equals(action)) {
			Intent decode = new Intent(mActivity, DecodeActivity.class);
			decode.putExtra("decode_url", mQrCodeUrl);
			decode.putExtra("DECODE_TYPE", "act");
			decode.putExtra("decode_title", "扫描活动二维码");
			decode.putExtra("decode_tip", "扫描上方二维码，进入活动。");
			startActivity(decode);
		}
		else if("clear_manager".equals(action)){
			ViewHelper.openPage(mActivity, ClearActivity.class,  1, "ACTIVIYT_ID", mActivityID);
		
		}
		// Handled or not, every action still goes on to the base class.
		return super.onAction(action, se);
	}

	final void invokeSettings(String methodName, boolean isChecked) {
		JSONObject params = new JSONObject();
		params.put("activityId", mActivityID);
		params.put("pubflag", isChecked);

		mRequestTask.invoke(methodName, params, new RequestListener() {

			@Override
			public void execute(TaskData t) {
				// A null result shows no toast; non-null data other than Boolean.TRUE shows the
				// failure message.
				if (t.getData() != null) {
					boolean flag = t.getData() == Boolean.TRUE;
					if (flag) {
						showToast("设置成功。");
					} else {
						showToast("设置失败，请稍后再试。");
					}
				}
			}
		});
	}

	@Override
	public Object getTitleBar() {
		return "我的活动";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With non-null data from the notice page, the "data" text is returned with result code 16
		// and this screen finishes.
		if(requestCode==16 && data!=null){
			String notice=data.getStringExtra("data");
			Intent i=new Intent();
			i.putExtra("data", notice);
			setResult(16,i);
			finish();
		}
	}

}
