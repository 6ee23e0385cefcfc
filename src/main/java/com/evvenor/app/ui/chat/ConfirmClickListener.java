/*
 * Handles the confirm tap on the edit screen. It reads the typed text and stops with an error if
 * it is empty. Otherwise it sends a ConvAction.convUpdate request whose parameters and result
 * listener depend on the activity's action.
 */
package com.evvenor.app.ui.chat;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

class ConfirmClickListener implements View.OnClickListener {

	final ModifyMutilChatActivity activity;

	ConfirmClickListener(ModifyMutilChatActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		String title = activity.getEditTextStr(activity.mTitleEditText);
		// Only null or zero-length text is rejected; text made only of spaces passes.
		if (TextUtils.isEmpty(title)) {
			activity.showError("标题不能为空。");
			return;
		}

		// The "notes" action updates a member's notes, keyed by mMemberId. Any other action,
		// including a null one, renames the conversation, keyed by the room's convId.
		if ("notes".equals(activity.mAction)) {
			JSONObject params = new JSONObject();
			params.put("memberId", activity.mMemberId);
			params.put("notes", title);
			activity.mRequestTask.invoke("ConvAction.convUpdate", params, new NotesUpdateListener(this, title));
		} else {
			JSONObject params = new JSONObject();
			params.put("convId", activity.mItem.getConvId());
			params.put("title", title);
			activity.mRequestTask.invoke("ConvAction.convUpdate", params, new TitleUpdateListener(this, title));
		}

	}

}
