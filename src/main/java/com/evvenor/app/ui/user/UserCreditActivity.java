/*
 * Builds a form that collects real-name identity details (name, sex, ID number, one ID photo) and
 * a withdrawal account, then validates them and submits them to MemberAction.saveMemberAuthInfo on
 * the save action. onCreate builds the layout once through initMGridView. The input widgets are
 * kept in fields so that onAction can read them back later. Sex is picked from a popup menu and
 * cached in mSex. When the server reports success, a user-info change event is broadcast and the
 * page closes with RESULT_OK.
 */
package com.evvenor.app.ui.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.utils.comp.SpaceLineView;
import com.evvenor.app.utils.comp.vo.SpaceLineViewData;
import com.evvenor.app.utils.comp.vo.UploadPictureViewData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.FormHelper;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.OptionItemClickCallback;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.UploadPhotoMiddleViewWraper;

/**
 * 实名认证信息与提现支付宝帐户填写
 */
public class UserCreditActivity extends BaseFormActivity2 {
	private EditTextWithDel mNameField;

	private EditTextWithDel mCardField;

	/**
	 * Upload wrapper capped at one picture by setMaxNum(1). On save only the first file id is
	 * read, and null is sent when nothing has been uploaded.
	 */
	private UploadPhotoMiddleViewWraper mCardPhoto;

	/**
	 * Holds the option picked from the sex popup menu. It stays null until a choice is made, so
	 * the save validation stops at the sex check until then.
	 */
	String mSex;

	private EditTextWithDel mCardBank;

	private EditTextWithDel mCardNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMGridView();
	}

	@Override
	public Action[] getRightActions() {
		return new Action[] { new Action("save", "提交") };
	}

	private void initMGridView() {
		addLine(new SpaceLineView(this, new SpaceLineViewData().setTxt("真实身份信息")));

		mNameField = new EditTextWithDel(this);
		mCardField = new EditTextWithDel(this);

		mCardPhoto = new UploadPhotoMiddleViewWraper(this, new UploadPictureViewData().setSampleImage(
				2130838039).setMaxNum(1));

		addLine(new LineViewData("name").setLabel("真实姓名").addMiddle(mNameField).setAlign(Gravity.LEFT));
		// This row has no input widget. Tapping it raises the doselsex action handled in onAction,
		// and its shown value is later filled through setLineData.
		addLine(new LineViewData("sex").setLabel("性别").setAction("doselsex"));
		addLine(new LineViewData("cardno").setLabel("身份证号码").addMiddle(mCardField).setAlign(Gravity.LEFT));
		addLine(new LineViewData("cardphoto").setLabel("身份证照").addMiddle(mCardPhoto.getView()).setNotes("请参考样图，手持身份证拍照上传")
				.setMinHeight(80));

		addLine(FormHelper.createTitleField(this, "提现绑定支付宝帐户"));
		mCardBank = new EditTextWithDel(this);
		mCardNo = new EditTextWithDel(this);
		mCardNo.setHint("提交后不可再修改");
		addLine(new LineViewData("cardbank").setLabel("支付宝绑定真实姓名").addMiddle(mCardBank).setAlign(Gravity.LEFT));
		addLine(new LineViewData("cardno").setLabel("支付宝帐号").addMiddle(mCardNo).setAlign(Gravity.LEFT));
	}

	@Override
	public boolean onAction(String id, SysEvent event) {
		if (id.equals("doselsex")) {
			// The callback's data is the chosen menu string, so it is written both to the visible
			// sex row and to mSex. This branch does not return, so super.onAction still runs
			// afterwards.
			ViewHelper.popMenu(this, new String[] { "男", "女" }, new OptionItemClickCallback() {
				@Override
				public void execute(Context context, Object data) {
					setLineData("sex", data);
					mSex = (String) data;
				}
			});
		}

		if (id.equals("save")) {
			JSONObject obj = new JSONObject();
			obj.put("authName", "" + mNameField.getText());
			obj.put("authCardPhoto", mCardPhoto.getFileIds().isEmpty() ? null : mCardPhoto.getFileIds()
					.getString(0));
			obj.put("sex", mSex);
			obj.put("authCardNo", "" + mCardField.getText());
			obj.put("bankName", "" + mCardBank.getText());
			obj.put("bankCardNo", "" + mCardNo.getText());
			obj.put("bankCardName", "" + mNameField.getText());

			// The checks run in this order and stop at the first failure. A toast is shown and
			// true is returned, so neither the request nor super.onAction runs.
			if (TextUtils.isEmpty(obj.getString("authName"))) {
				showToast("真实姓名不能为空");
				return true;
			}

			if (TextUtils.isEmpty(obj.getString("authCardPhoto"))) {
				showToast("身份证照不能为空");
				return true;
			}

			if (TextUtils.isEmpty(obj.getString("sex"))) {
				showToast("性别必需选择");
				return true;
			}

			if (TextUtils.isEmpty(obj.getString("authCardNo"))) {
				showToast("身份证号不能为空");
				return true;
			}

			if (TextUtils.isEmpty(obj.getString("bankName"))) {
				showToast("开户行不能为空");
				return true;
			}

			if (TextUtils.isEmpty(obj.getString("bankCardNo"))) {
				showToast("卡号必需填写");
				return true;
			}

			// On server success the change is posted to all listeners under ON_USERINFO_CHANGED,
			// and only then does the page close with RESULT_OK.
			mRequestTask.invoke("MemberAction.saveMemberAuthInfo", obj, new RequestListener() {
				@Override
				public void execute(TaskData data) {
					SysEventHelper.postAll("ON_USERINFO_CHANGED", new SysEvent());
					ViewHelper.finish(UserCreditActivity.this, Activity.RESULT_OK, null, null);
				}
			});
		}
		return super.onAction(id, event);
	}
}
