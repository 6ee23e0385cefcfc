/*
 * Form for adding or updating a village resource: a category radio group, a title, an introduction
 * backed by a JSON array from the detail editor, and a single cover picture. onCreateView reads
 * the arguments set by PerfectResourceActivity. onViewCreated builds the views, preselects and
 * possibly locks the category and title based on SKIP_TYPE, and then starts tracking category
 * changes in mCommitSourceType. On submit the title, introduction and cover are validated in that
 * order. The contents object and request are then built, and the request is sent through
 * UgcAction.saveUgcInfo after confirmation. Editor results come back through the hosting activity
 * into setAbstractEditText and setAbstractcontent.
 */
package com.evvenor.app.ui.village.resource.perfect;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseFragment;
import com.evvenor.app.ui.view.comp.UploadPictureView;
import com.evvenor.app.ui.view.comp.UploadPictureViewData;
import com.evvenor.app.ui.village.WriteDetailActivity_;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.helper.DialogHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import java.util.Arrays;

@SuppressLint("ValidFragment")
public class SortFrament extends BaseFragment implements View.OnClickListener {

	private RadioGroup mRadioGroup;
	RadioButton mLookingRadioButton;
	RadioButton mApexRadioButton;
	RadioButton mSpecialityRadioButton;
	private EditText mResourceTitleEditText;
	private LinearLayout mPicLinearLayout;
	private UploadPictureView mUploadPictureView;
	private EditText mAvstractEditiText;
	private Button mPresentButton;
	private RadioButton mStartRadioButton;
	private long mVillageId;
	private int mSourceType;
	/**
	 * Key shared with PerfectResourceActivity for both its launch extra and this fragment's
	 * argument.
	 */
	public static final String PARAMS_RESSOURCE_TYPE = "RESOURCE_TYPE";
	private long mResourceID;
	private String mResurcename;
	private String mSkipType;
	/**
	 * Stays 0 until the user changes the radio selection; submit then falls back to the argument
	 * type.
	 */
	int mCommitSourceType;
	private long mUserId;
	private JSONArray mDescArray;
	/**
	 * Request code the activity matches to route editor results here.
	 */
	public static final int SORT_ABSTRACT_DETAIL = 1010;

	public SortFrament() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeps the soft keyboard hidden when the screen opens.
		mActivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mSourceType = getArguments().getInt(
				SortFrament.PARAMS_RESSOURCE_TYPE);
		mVillageId = getArguments().getLong(
				"VILLAGE_ID");
		mResourceID = getArguments().getLong(
				"RESOURCE_ID");
		mResurcename = getArguments().getString(
				"RESURCE_NAME");
		mSkipType = getArguments().getString("SKIP_TYPE");
		mUserId = Globals.getUserId(mActivity);
		return inflater.inflate(R.layout.fragment_perfect_resource_sort_detail,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mRadioGroup = (RadioGroup) view.findViewById(R.id.id_perfect_resource_rg);
		mLookingRadioButton = (RadioButton) view.findViewById(R.id.id_village_looking);
		mApexRadioButton = (RadioButton) view.findViewById(R.id.id_village_apex);
		mStartRadioButton = (RadioButton) view.findViewById(R.id.id_village_starting);
		mSpecialityRadioButton = (RadioButton) view.findViewById(R.id.id_village_speciality);
		mResourceTitleEditText = (EditText) view.findViewById(R.id.id_perfect_resource_et_title);
		mAvstractEditiText = (EditText) view.findViewById(R.id.ids_perfect_resource_et_abstract);
		mAvstractEditiText.setOnClickListener(this);
		mPicLinearLayout = (LinearLayout) view.findViewById(R.id.ids_perfect_resource_pic);
		mPresentButton = (Button) view.findViewById(R.id.id_perfect_resource_submit);
		mPresentButton.setOnClickListener(this);

		// The add-picture layout is inserted above the upload view inside the same container.
		View addVIew = LayoutInflater.from(mActivity).inflate(
				R.layout.layout_perfect_resource_add_pic, null, false);
		mPicLinearLayout.addView(addVIew);
		// The upload view accepts at most one picture, which serves as the cover.
		int num = 1;
		UploadPictureViewData uploadPictureViewData = new UploadPictureViewData()
				.setMaxNum(num);
		mUploadPictureView = new UploadPictureView(mActivity,
				uploadPictureViewData);
		mPicLinearLayout.addView(mUploadPictureView);

		// Only types 1, 3 and 4 are preselected; a type-2 (starting) selection is made only by the
		// user. From the resource detail screen the other buttons are also disabled, which locks
		// the category.
		if ("VillageResourListActivity".equals(mSkipType)) {
			if (mSourceType == 1) {
				mLookingRadioButton.setChecked(true);
			} else if (mSourceType == 3) {
				mApexRadioButton.setChecked(true);
			} else if (mSourceType == 4) {
				mSpecialityRadioButton.setChecked(true);
			}
		} else if ("DesourcedetailActivity".equals(mSkipType)) {
			if (mSourceType == 1) {
				mLookingRadioButton.setChecked(true);
				mApexRadioButton.setEnabled(false);
				mStartRadioButton.setEnabled(false);
				mSpecialityRadioButton.setEnabled(false);
			} else if (mSourceType == 3) {
				mApexRadioButton.setChecked(true);
				mLookingRadioButton.setEnabled(false);
				mStartRadioButton.setEnabled(false);
				mSpecialityRadioButton.setEnabled(false);
			} else if (mSourceType == 4) {
				mSpecialityRadioButton.setChecked(true);
				mApexRadioButton.setEnabled(false);
				mStartRadioButton.setEnabled(false);
				mLookingRadioButton.setEnabled(false);
			}
		}

		// A passed-in resource name fills the title and makes it non-focusable, so it cannot be
		// edited.
		if (mResurcename != null && !mResurcename.isEmpty()) {
			mResourceTitleEditText.setText(mResurcename);
			mResourceTitleEditText.setFocusable(false);
		}

		// Registered after the preselection above, so that setChecked does not set
		// mCommitSourceType. For example, with type 3 the apex button starts checked,
		// mCommitSourceType stays 0, and submit sends 3; if the user then picks starting, it sends
		// 2.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				if (id == mLookingRadioButton.getId()) {
					mCommitSourceType = 1;
				} else if (id == mStartRadioButton.getId()) {
					mCommitSourceType = 2;
				} else if (id == mApexRadioButton.getId()) {
					mCommitSourceType = 3;
				} else if (id == mSpecialityRadioButton.getId()) {
					mCommitSourceType = 4;
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ids_perfect_resource_et_abstract:
			String descStr;
			if (mDescArray != null && !mDescArray.isEmpty()) {
				// An empty or null array opens the editor blank instead of with "[]".
				descStr = mDescArray.toJSONString();
			} else {
				descStr = "";
			}
			WriteDetailActivity_.intent(mActivity).mContentJson(descStr).startForResult(SORT_ABSTRACT_DETAIL);
			break;
		case R.id.id_perfect_resource_submit:

			String resourceTitle = getEditTextStr(mResourceTitleEditText);
			if (TextUtils.isEmpty(resourceTitle)) {
				showToastError("请输入资源标题");
				return;
			}
			// 简介
			if (TextUtils.isEmpty(getEditTextStr(mAvstractEditiText))) {
				showToastError("请输入简介");
				return;
			}

			 JSONObject content = new JSONObject();
			// 故事板
			 content.put("details", mDescArray);

			// Zero means the user never changed the category, so the type passed in as an argument
			// is sent.
			if (mCommitSourceType == 0) {
				content.put("type", mSourceType);
			} else {
				content.put("type", mCommitSourceType);
			}

			 content.put("name", resourceTitle);
			 content.put("villageId", mVillageId);

			// 补充图片
			JSONArray jsonArray = mUploadPictureView.getFileIds();
			String mGetPicIDStr = "";
			// Arrays.toString gives "[a, b]" and the brackets are stripped, leaving "a, b". With
			// one picture, the id "x" becomes "[x]" and then "x".
			if (jsonArray != null && !jsonArray.isEmpty()) {
				String[] ids = new String[jsonArray.size()];
				ids = jsonArray.toArray(ids);
				mGetPicIDStr = Arrays.toString(ids);
				mGetPicIDStr = mGetPicIDStr.substring(1, mGetPicIDStr.length() - 1);
			} else {
				// A cover is required; this is checked only after the title and introduction pass.
				showToastError("请选择封面");
				return;
			}
			content.put("icon", mGetPicIDStr);

			final JSONObject reqParams = new JSONObject();
			reqParams.put("memberId", mUserId);
			// From the resource detail screen the request updates the existing resource (type 4
			// with its id); otherwise it adds a new one (type 3).
			if ("DesourcedetailActivity".equals(mSkipType)) {
				reqParams.put("type", 4);
				reqParams.put("updateId", mResourceID);
			} else {
				reqParams.put("type", 3);
			}
			reqParams.put("contents", content);
			commitClick(reqParams);
			break;
		}

	}

	public void setAbstractEditText(String descStr) {
		mAvstractEditiText.setText(descStr);
	}

	public void setAbstractcontent(JSONArray descArray) {
		mDescArray = descArray;
	}

	/**
	 * 补充信息提交
	 */
	private void commitClick(final JSONObject reqParams) {
		// The request is built before the dialog, so later edits do not change it. The dialog is
		// dismissed for either button, and only the positive button sends the request; on its
		// callback the toast is shown and the hosting activity is closed.
		DialogHelper.showTipDialog(mActivity, "是否确认提交", "取消", "确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which == DialogInterface.BUTTON_POSITIVE) {
					mRequestTask.invoke("UgcAction.saveUgcInfo", reqParams, new RequestListener() {
								public void execute(TaskData data) {
									showToast("补充资料已提交,感谢您对美聚的支持");
									mActivity.finish();
								};
							});
				}
			}
		});
	}

}
