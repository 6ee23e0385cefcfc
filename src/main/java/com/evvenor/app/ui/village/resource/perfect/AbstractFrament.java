/*
 * Collects the introduction text for a village and submits it as a supplementary-info request.
 * Tapping the text field opens the detail editor from the hosting activity, so the result lands in
 * that activity's onActivityResult. The activity then pushes the display text and the JSON array
 * back in through setAbstractEditText and setAbstractcontent. Submitting checks that the field is
 * not empty, wraps the stored array in a request with the user and village ids, and sends it
 * through UgcAction.saveUgcInfo only after the user confirms a dialog.
 */
package com.evvenor.app.ui.village.resource.perfect;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseFragment;
import com.evvenor.app.ui.village.WriteDetailActivity_;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.helper.DialogHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

@SuppressLint("ValidFragment")
public class AbstractFrament extends BaseFragment implements View.OnClickListener {

	/**
	 * Request code for the detail editor; PerfectResourceActivity matches on it to route the
	 * result to this fragment rather than to SortFrament (1010).
	 */
	public static final int ABSTRACT_ABSTRACT_DETAIL = 1011;
	private long mVillageId;
	private long mUserId;
	private EditText mAbstractEditText;
	private Button mPresentButton;
	private JSONArray mDescArray;

	public AbstractFrament() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mUserId = Globals.getUserId(mActivity);
		// Requires arguments with VILLAGE_ID, which PerfectResourceActivity.showFragment supplies
		// when it first creates this fragment.
		mVillageId = getArguments().getLong("VILLAGE_ID");
		return inflater.inflate(R.layout.fragment_perfect_resource_abstract_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAbstractEditText = (EditText) view.findViewById(R.id.ids_perfect_resource_et_abstract);
		mAbstractEditText.setOnClickListener(this);
		mPresentButton = (Button) view.findViewById(R.id.id_perfect_resource_submit);
		mPresentButton.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ids_perfect_resource_et_abstract:
			String descStr;
			// A null or empty array sends an empty string, so the editor opens blank instead of
			// with "[]".
			if (mDescArray != null && !mDescArray.isEmpty()) {
				descStr = mDescArray.toString();
			} else {
				descStr = "";
			}
			WriteDetailActivity_.intent(mActivity).mContentJson(descStr).startForResult(ABSTRACT_ABSTRACT_DETAIL);
			break;
		case R.id.id_perfect_resource_submit:
			// 提交
			if (TextUtils.isEmpty(getEditTextStr(mAbstractEditText))) {
				showToastError("请输入简介");
				return;
			}
			JSONObject content = new JSONObject();
			// The stored array is sent as-is; the field's text is only checked for emptiness and
			// is not sent itself.
			content.put("breif", mDescArray);

			JSONObject reqParams = new JSONObject();
			reqParams.put("memberId", mUserId);
			// This screen sends type 2 with the village id as updateId, while SortFrament sends 3
			// or 4.
			reqParams.put("type", 2);
			reqParams.put("updateId", mVillageId);
			reqParams.put("contents", content);
			commitClick(reqParams);
			break;
		}

	}

	/**
	 * Called by the hosting activity with the editor's display text; the view must already be
	 * created.
	 */
	public void setAbstractEditText(String descStr) {
		mAbstractEditText.setText(descStr);
	}

	public void setAbstractcontent(JSONArray descArray) {
		mDescArray = descArray;
	}

	/**
	 * 补充信息提交
	 */
	private void commitClick(final JSONObject reqParams) {
		// The request is built before the dialog and captured, so later edits to the field do not
		// change what is sent.
		DialogHelper.showTipDialog(mActivity, "是否确认提交", "取消", "确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed for either button, but only the positive button sends
				// the request; on its callback the toast is shown and the hosting activity is
				// closed.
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
