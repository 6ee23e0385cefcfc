/*
 * Collects feedback text and sends it as "content" with the "MemberAction.suggest" request. When
 * the request's callback runs, it shows a thank-you toast and closes the screen.
 */
package com.evvenor.app.ui.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_feedback)
public class FeedBackActivity extends BaseActivity {
	@ViewById(R.id.common_tv)
	TextView mTitleTextView;
	@ViewById(R.id.detail_et)
	EditText mContentEditText;

	@AfterViews
	void buildComponent() {
		mTitleTextView.setText("意见反馈");
	}

	@Click({R.id.confirm_btn})
	void onClick(View view) {
		switch (view.getId()) {
			case R.id.confirm_btn:
				String content = getEditTextStr(mContentEditText);
				// Empty input shows an error and leaves the switch before any request is built.
				if (TextUtils.isEmpty(content)) {
					showToastError("请输入内容");
					break;
				}
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("content", content);
				mRequestTask.invoke("MemberAction.suggest", jsonObject, new RequestListener() {
					@Override
					public void execute(TaskData taskData) {
						showToast("提交成功，感谢您的反馈！");
						finish();
					}
				});
				break;
		}
	}
}
