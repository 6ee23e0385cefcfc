/*
 * Edits the user's business card, which has one photo slot and nine text fields, each laid out as
 * a line keyed by the same name the server JSON uses. onCreate builds the fields, lays them out
 * and then calls resetData. resetData fetches "UserAction.getCardData" and copies each key into
 * its field. The "save" action gathers the fields back under the same keys, posts them to
 * "UserAction.updateCardData" and finishes with RESULT_OK when the listener runs. The line ids and
 * the keys used in resetData and in onAction have to stay in step.
 */
package com.evvenor.app.ui.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.utils.comp.SpaceLineView;
import com.evvenor.app.utils.comp.UploadPictureView;
import com.evvenor.app.utils.comp.vo.SpaceLineViewData;
import com.evvenor.app.utils.comp.vo.UploadPictureViewData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

/**
 * 名片设置
 */
public class UserCardSettingActivity extends BaseFormActivity2 {
	EditTextWithDel linkNameField;
	EditTextWithDel linkCompanyField;
	EditTextWithDel linkPositionField;
	EditTextWithDel linkMobileField;
	EditTextWithDel linkTelphoneField;
	EditTextWithDel linkEmailField;
	EditTextWithDel linkAddressField;
	EditTextWithDel linkPostCodeField;
	EditTextWithDel linkQQField;

	UploadPictureView linkPictureField;

	/**
	 * Holds the last card JSON fetched by resetData. The save path builds a new object and does
	 * not read this field.
	 */
	JSONObject model;

	@Override
	public Object getTitleBar() {
		return "设置名片";
	}

	@Override
	public Action[] getRightActions() {
		return new Action[] { new Action("save", "保存") };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A note line placed above the form, added before any field line so it shows first.
		SpaceLineView line = new SpaceLineView(this,
				new SpaceLineViewData().setTxt("名片数据只有经由您授权的用户才能查看，请放心使用"));

		addLine(line);

		linkNameField = new EditTextWithDel(this);
		linkCompanyField = new EditTextWithDel(this);
		linkPositionField = new EditTextWithDel(this);
		// Mobile, postcode and QQ fields get numeric input; the landline and email fields keep the
		// default input type.
		linkMobileField = new EditTextWithDel(this).setInputTypeForNum();
		linkTelphoneField = new EditTextWithDel(this);
		linkEmailField = new EditTextWithDel(this);
		linkAddressField = new EditTextWithDel(this);
		// 默认最大40个汉字
		linkAddressField
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						40) });
		linkPostCodeField = new EditTextWithDel(this).setInputTypeForNum();
		linkQQField = new EditTextWithDel(this).setInputTypeForNum();

		// Only one picture is allowed (setMaxNum(1)), which matches the single value read back
		// with getOneFile on save.
		linkPictureField = new UploadPictureView(this,
				new UploadPictureViewData().setMaxNum(1).setW(410).setH(720));

		// 规则布局
		addLine(new LineViewData("linkPicture").setLabel("个人照片")
				.addMiddle(linkPictureField).setAlign(Gravity.CENTER_HORIZONTAL)
				.setMinHeight(100));

		addLine(new LineViewData("linkName").setLabel("真实姓名")
				.addMiddle(linkNameField).setAlign(Gravity.LEFT));

		addLine(new LineViewData("linkCompany").setLabel("单位名称")
				.addMiddle(linkCompanyField).setAlign(Gravity.LEFT));

		addLine(new LineViewData("linkPosition").setLabel("职位")
				.addMiddle(linkPositionField).setAlign(Gravity.LEFT));

		addLine(new LineViewData("linkMobile").setLabel("联系手机")
				.addMiddle(linkMobileField).setAlign(Gravity.LEFT));

		addLine(new LineViewData("linkTelphone").setLabel("座机号码")
				.addMiddle(linkTelphoneField).setAlign(Gravity.LEFT));

		addLine(new LineViewData("linkEmail").setLabel("邮箱地址")
				.addMiddle(linkEmailField).setAlign(Gravity.LEFT));

		addLine(new LineViewData("linkAddress").setLabel("地址")
				.addMiddle(linkAddressField).setAlign(Gravity.LEFT));

		addLine(new LineViewData("linkPostCode").setLabel("邮编")
				.addMiddle(linkPostCodeField).setAlign(Gravity.LEFT));

		addLine(new LineViewData("linkQQ").setLabel("QQ号码")
				.addMiddle(linkQQField).setAlign(Gravity.LEFT));

		addLine(new SpaceLineView(this, new SpaceLineViewData().setHeight(8)));

		// resetData is called only after every field exists, because its callback writes into all
		// of them.
		resetData();
	}

	/**
	 * 重置数据
	 */
	public void resetData() {
		mRequestTask.invoke("UserAction.getCardData", null,
				new RequestListener() {
					@Override
					public void execute(TaskData resultData) {
						model = (JSONObject) resultData.getData();

						// The array always has one element, even when "linkPicture" is missing
						// from the response, in which case that element is null.
						linkPictureField.setFileIds(new String[] { model
								.getString("linkPicture") });
						linkNameField.setText(model.getString("linkName"));
						linkCompanyField.setText(model.getString("linkCompany"));
						linkPositionField
								.setText(model.getString("linkPosition"));
						linkMobileField.setText(model.getString("linkMobile"));
						linkTelphoneField.setText(model
								.getString("linkTelphone"));
						linkEmailField.setText(model.getString("linkEmail"));
						linkAddressField.setText(model.getString("linkAddress"));
						linkPostCodeField
								.setText(model.getString("linkPostCode"));

						linkQQField.setText(model.getString("linkQQ"));
					}
				});
	}

	@Override
	public boolean onAction(String key, SysEvent event) {
		if ("save".equals(key)) {
			JSONObject info = new JSONObject();
			info.put("linkPicture", linkPictureField.getOneFile());
			// Only the first three values are turned into Strings by concatenation; the remaining
			// fields store whatever getText returns.
			info.put("linkName", linkNameField.getText() + "");
			info.put("linkCompany", linkCompanyField.getText() + "");
			info.put("linkPosition", linkPositionField.getText() + "");
			info.put("linkMobile", linkMobileField.getText());
			info.put("linkTelphone", linkTelphoneField.getText());
			info.put("linkEmail", linkEmailField.getText());
			info.put("linkAddress", linkAddressField.getText());
			info.put("linkPostCode", linkPostCodeField.getText());
			info.put("linkQQ", linkQQField.getText());
			// "linkSetting" is sent as true on every save.
			info.put("linkSetting", true); // 标记有设值

			mRequestTask.invoke("UserAction.updateCardData", info,
					new RequestListener() {
						@Override
						public void execute(TaskData resultData) {
							ViewHelper.finish(UserCardSettingActivity.this,
									Activity.RESULT_OK, null, null);
						}
					});
		}
		// super.onAction runs for every key, including "save", after the request has been started.
		return super.onAction(key, event);
	}

}
