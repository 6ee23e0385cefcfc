/*
 * Collects a new village's province, city, address, name, title, rich description and one cover
 * picture, then submits them to the server after the user confirms. On start it shows a
 * full-screen instruction image that closes when tapped. The description is written in
 * WriteDetailActivity under request code 1015; its result fills the summary field and mDescArray,
 * and mDescArray is sent back into the editor when it is opened again. The submit button checks
 * the fields in a fixed order, builds the request and hands it to commitClick. That method sends
 * it only after the confirm dialog's positive button.
 */
package com.evvenor.app.ui.village;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.view.comp.UploadPictureView;
import com.evvenor.app.ui.view.comp.UploadPictureViewData;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.helper.DialogHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import java.util.Arrays;

/**
 * 添加乡村界面<br/>
 * 
 */
public class VillageAddActivity extends BaseActivity implements View.OnClickListener {

	// 省市区、村名、行政地址、标题、简介、图片显示layout
	private EditText mProvinceEditText, mCityEditText, mAddreEditText,
			mVillageNameEditText, mTitleEditText, mAbstractEditText;
	/**
	 * Plain-text form of the description, returned by the editor and shown in the summary field.
	 */
	private String mdescStr;
	/**
	 * Structured description from the editor; it is sent as "breif" and passed back to the editor
	 * so earlier content can be edited.
	 */
	private JSONArray mDescArray;
	private TextView mVillageAddTitleTexView;
	private TextView mAlreadyVillage;
	private LinearLayout mAddImageLinearLayout;
	private Button mPresentButton;
	private long mUserId;
	private UploadPictureView mUploadPictureView;

	/**
	 * Instruction dialog shown on every creation; the image click listener below cancels it.
	 */
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_village_add);
		// Built in code so the image is the dialog's only content and its own click target.
		ImageView imageView = new ImageView(mActivity);
		imageView.setImageResource(R.drawable.village_add_instructions);
		dialog = new Dialog(this, R.style.Dialog);
		WindowManager.LayoutParams attributes=dialog.getWindow().getAttributes();
		getWindowManager();
		dialog.getWindow().setAttributes(attributes);
		dialog.setContentView(imageView);
		dialog.show();
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		// Read once here and sent later as the request's memberId.
		mUserId = Globals.getUserId(mActivity);
		// 启动时始终隐藏软键盘
		getWindow().setSoftInputMode(3);
		// Must run after setContentView, since every lookup in viewById searches that layout.
		viewById();

	}

	public void viewById() {
		mVillageAddTitleTexView = (TextView) findViewById(R.id.tv_villadle_bar_title);
		mVillageAddTitleTexView.setText("添加乡村");
		mAlreadyVillage = (TextView) findViewById(R.id.bar_more);
		mAlreadyVillage.setVisibility(View.VISIBLE);
		mAlreadyVillage.setTextColor(getResources().getColor(
				R.color.orignal_selected));
		mAlreadyVillage.setText("已有乡村");
		mAlreadyVillage.setOnClickListener(this);

		mProvinceEditText = (EditText) findViewById(R.id.ed_province);
		mCityEditText = (EditText) findViewById(R.id.ed_city);
		mAddreEditText = (EditText) findViewById(R.id.ed_add);
		mVillageNameEditText = (EditText) findViewById(R.id.ed_vallageName);
		mTitleEditText = (EditText) findViewById(R.id.ed_title);
		mAbstractEditText = (EditText) findViewById(R.id.ed_abstract);
		// The summary field opens the description editor on click instead of being typed into
		// directly.
		mAbstractEditText.setOnClickListener(this);
		mAddImageLinearLayout = (LinearLayout) findViewById(R.id.ll_addImages);
		mPresentButton = (Button) findViewById(R.id.bt_present);
		mPresentButton.setOnClickListener(this);

		// Inflated without attaching to a parent, then added first so it sits above the picture
		// picker in the layout.
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_quantity_view, null, false);
		mAddImageLinearLayout.addView(view);

		// Holds at most one picture, which becomes the village cover.
		mUploadPictureView = new UploadPictureView(mActivity,
				new UploadPictureViewData().setMaxNum(1));

		mAddImageLinearLayout.addView(mUploadPictureView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 乡村描述
		case R.id.ed_abstract:
			// Stays empty when nothing has been written yet, so the editor opens blank.
			String contentJson = "";
			if (mDescArray != null && !mDescArray.isEmpty()) {
				contentJson = mDescArray.toJSONString();
			}
			WriteDetailActivity_.intent(mActivity).mContentJson(contentJson)
					.startForResult(1015);
			break;

		// 发布
		case R.id.bt_present:
			// Each field is checked in order, and only the first empty one is reported; nothing is
			// sent until all six are filled.
			String province = getEditTextStr(mProvinceEditText);
			if (TextUtils.isEmpty(province)) {
				showToastError("请输入省份");
			} else {
				// 城市
				String city = getEditTextStr(mCityEditText);
				if (TextUtils.isEmpty(city)) {
					showToastError("请输入城市");
				} else {
					// 地址
					String address = getEditTextStr(mAddreEditText);
					if (TextUtils.isEmpty(address)) {
						showToastError("请输入地址");
					} else {
						// 村名
						String villageName = getEditTextStr(mVillageNameEditText);
						if (TextUtils.isEmpty(villageName)) {
							showToastError("请输入村名");
						} else {
							// 标题
							String title = getEditTextStr(mTitleEditText);
							if (TextUtils.isEmpty(title)) {
								showToastError("请输入标题");
							} else {
								// 描述
								String descrip = getEditTextStr(mAbstractEditText);
								if (TextUtils.isEmpty(descrip)) {
									showToastError("请输入简介");
								} else {
									JSONObject content = new JSONObject();
									content.put("provinceName", province);
									content.put("cityName", city);
									content.put("address", address);
									content.put("name", villageName);
									content.put("secondName", title);
									content.put("breif", mDescArray);
									// 图片
									JSONArray fileIds = mUploadPictureView.getFileIds();
									// The cover is checked last, after the content object is
									// already filled, so a missing picture still blocks the
									// submit.
									if (fileIds == null || fileIds.isEmpty()) {
										showToastError("请选择封面");
									} else {
										// Joins the ids into one string: ["11","12"] becomes "[11,
										// 12]", and dropping the first and last characters leaves
										// "11, 12".
										String fileIdsStr=Arrays.toString(fileIds.toArray(new String[fileIds.size()]));
										String iconStr=fileIdsStr.substring(1,fileIdsStr.length()-1);
										content.put("icon", iconStr);
										// Outer envelope: member id, a fixed type of 1, and the
										// village content nested under "contents".
										JSONObject object = new JSONObject();
										object.put("memberId", mUserId);// 会员ID
										object.put("type", 1);
										object.put("contents", content);
										commitClick(object);
									}
								}
							}
						}
					}
				}
			}

			break;
		// 已有乡村
		case R.id.bar_more:
			
			// Returns RESULT_OK with an empty intent so the calling screen can react to the choice
			// of an existing village.
			Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            // 关闭Activity
            finish();
			
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only editor results that came back with data are used; cancelling leaves the current
		// description unchanged.
		if (requestCode == 1015 && resultCode == RESULT_OK
				&& data != null) {
			mdescStr = data.getStringExtra("descStr");
			mAbstractEditText.setText(mdescStr);
			mDescArray = JSONArray
					.parseArray(data.getStringExtra("descArray"));
		}

	}

	/**
	 * 乡村信息发布
	 */
	private void commitClick(final JSONObject object) {
		// The request is built before this point, but it is sent only from the positive button;
		// cancelling only dismisses the dialog.
		DialogHelper.showTipDialog(mActivity, "是否确认提交", "取消", "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == DialogInterface.BUTTON_POSITIVE) {// 确定
							mRequestTask.invoke("UgcAction.saveUgcInfo", object,
									new RequestListener() {
										@Override
										public void execute(TaskData taskData) {
											// Runs only in the success callback, so the screen
											// stays open until the server answers.
											showToast("资料已提交,感谢您对美聚的支持");
											finish();
										}
									});
						}
					}
				});
	}

}
