/*
 * Result callback for a notes update. Only when the response data reads as true does it show a
 * toast and finish the activity with RESULT_OK, returning the new notes under "data".
 */
package com.evvenor.app.ui.chat;

import android.app.Activity;

import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.ViewHelper;

class NotesUpdateListener extends RequestListener {

	private final String title;
	final ConfirmClickListener clickListener;

	NotesUpdateListener(ConfirmClickListener clickListener, String title) {
		this.clickListener = clickListener;
		this.title = title;
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvenor.app.utils.net.RequestListener#execute(com.evvenor.app.utils.net.TaskData)
	 */
	@Override
	public void execute(TaskData taskData) {
		if (taskData.getData() != null) {
			// Boolean.valueOf is true only for the text "true", in any letter case; any other
			// value leaves the screen open with no message.
			if (Boolean.valueOf(taskData.getData().toString())) {
				clickListener.activity.showToast("修改成功。");
				ViewHelper.finish(clickListener.activity.mActivity, Activity.RESULT_OK, "data", title);
			}
		}

	}

}
